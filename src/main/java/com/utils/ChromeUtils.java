package com.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * Opens a web address (a product's PDF) in a browser; callers pass the application context.
 */
public class ChromeUtils {

    public static void OpenBrowser(Context context, String url) {
        // Only spaces are escaped, and url must not be null.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url.replaceAll(" ", "%20")));
        // Needed because the browser is started from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "Browser tidak tersedia.", Toast.LENGTH_SHORT).show();
        }
    }
}
