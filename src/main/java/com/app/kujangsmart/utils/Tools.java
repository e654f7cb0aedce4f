/*
 * Static helpers with no shared state, covering device and app version details, the status bar
 * colour, date text, email checks and image loading through Picasso.
 */
package com.app.kujangsmart.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.Patterns;
import android.widget.ImageView;

import com.app.kujangsmart.R;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Tools {

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Avoids repeating the maker: manufacturer M with model "M 5" gives "M 5", and with model
        // "5" gives "M 5". The test is case-sensitive.
        return model.startsWith(manufacturer) ? model : manufacturer + " " + model;
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE + "";
    }

    public static int getVersionCode(Context ctx) {
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns -1 when the package cannot be found, and versionName falls back to an empty
            // string the same way.
            return -1;
        }
    }

    public static String getVersionNamePlain(Context ctx) {
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The status bar in the app's dark colour. */
    public static void systemBarLolipop(Activity act) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            act.getWindow().setStatusBarColor(ContextCompat.getColor(act, R.color.colorPrimaryDark));
        }
    }

    public static String getFormattedDateSimple(Long dateTime) {
        // Uses the Indonesian locale with full month names, and dateTime must not be null because
        // it is unboxed for Date.
        return new SimpleDateFormat("dd MMMM yyyy", new Locale("id")).format(new Date(dateTime));
    }

    public static boolean isValidEmail(String email) {
        // The whole string must match Android's email pattern, not just part of it.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static void displayImageOriginal(Context ctx, ImageView img, String url) {
        Picasso.with(ctx).load(url).into(img);
    }
}
