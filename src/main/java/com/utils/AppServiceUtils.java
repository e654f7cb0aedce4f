/*
 * Stores and reads one badge-count integer in the app's private shared preferences. The saver and
 * reader use the same file and key, so the reader returns the last saved value.
 */
package com.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.kujangsmart.data.AppConfig;

public class AppServiceUtils {

    /**
     * Commit writes synchronously, so a following read sees the value.
     */
    public static void savePreferenceInt(final Context context, final int value) {

        final SharedPreferences.Editor sp = context.getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, Context.MODE_PRIVATE).edit();
        sp.putInt(AppConfig.COUNT_BADGE_NOTIFICATION, value);
        sp.commit();
    }

    public static int getPreferenceInt(final Context context) {


        // Returns 0 when no count has been saved yet.
        return context.getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, Context.MODE_PRIVATE).getInt(AppConfig.COUNT_BADGE_NOTIFICATION, 0);

    }

}
