package com.app.kujangsmart.data;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPref {

    private static final String OPEN_APP_COUNTER = "open_app_counter";
    // the device is registered again after this many starts
    private static final int MAX_OPEN_COUNTER = 10;

    private SharedPreferences sharedPreferences;

    public SharedPref(Context context) {
        sharedPreferences = context.getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, Context.MODE_PRIVATE);
    }

    public boolean isOpenAppCounterReach() {
        int counter = sharedPreferences.getInt(OPEN_APP_COUNTER, MAX_OPEN_COUNTER);
        setOpenAppCounter(counter + 1);
        return counter >= MAX_OPEN_COUNTER;
    }

    public void setOpenAppCounter(int val) {
        sharedPreferences.edit().putInt(OPEN_APP_COUNTER, val).apply();
    }
}
