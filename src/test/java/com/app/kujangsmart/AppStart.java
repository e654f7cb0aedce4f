package com.app.kujangsmart;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (not a test): runs the app as a phone would, against the replacement server, from the launcher
 * activity that the manifest names, then prints what its screen shows and saves a screenshot under target/.
 * mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context().getPackageName());
        // get(0) takes the first launcher activity the manifest declares; with none, this throws
        // instead of starting anything.
        ResolveInfo info = context().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> first = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        Activity activity = Robolectric.buildActivity(first).setup().get();
        // The condition already holds, so only the final idle runs: work the first screen posted
        // for now runs before its text is read.
        waitFor("the first screen", () -> true);
        System.out.println("Server: " + server.host);
        System.out.println("Screen: " + first.getSimpleName() + " - " + activity.getTitle());
        System.out.print(screenText(activity));
        View decor = activity.getWindow().getDecorView();
        // The decor must have a size from setup()'s layout, since createBitmap refuses a zero
        // width or height.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and target/ must already exist or the
        // stream fails to open.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getPath());
    }
}
