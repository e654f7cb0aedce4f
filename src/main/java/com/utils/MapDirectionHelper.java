package com.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * Hands a place's coordinates to a maps app for directions, or to a browser's maps page when no
 * maps app takes the navigation intent.
 */
public class MapDirectionHelper {

    public static void showDirection(Activity activity, String latitude, String longitude) {
        // latitude and longitude go in as the given text, joined by a comma.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + latitude + "," + longitude));
        // Null means no app handles google.navigation, so the web maps address is used instead.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.com/maps/dir/?api=1&destination=" + latitude + "," + longitude));
        }
        try {
            // Still guarded, because even the web address fails when no browser is installed.
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "Aplikasi peta tidak tersedia.", Toast.LENGTH_SHORT).show();
        }
    }
}
