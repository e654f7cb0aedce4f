/*
 * Reads and writes app settings in the private preferences file named by
 * AppConfig.APP_PUPUKKUJANG_MART. It keeps a start counter and the buyer profile as Gson JSON, and
 * builds the fixed shop settings in code.
 */
package com.app.kujangsmart.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.kujangsmart.model.BuyerProfile;
import com.app.kujangsmart.model.Info;
import com.google.gson.Gson;

import java.util.Arrays;

public class SharedPref {

    private static final String OPEN_APP_COUNTER = "open_app_counter";
    // the device is registered again after this many starts
    private static final int MAX_OPEN_COUNTER = 10;
    private static final String BUYER_PROFILE = "buyer_profile";
    // the shop's settings, which nothing stores: the couriers of the checkout and the tax (percent)
    private static final String[] SHIPPING = {"JNE", "POS", "TIKI"};
    private static final double TAX = 0;

    private SharedPreferences sharedPreferences;

    public SharedPref(Context context) {
        sharedPreferences = context.getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, Context.MODE_PRIVATE);
    }

    public boolean isOpenAppCounterReach() {
        // A missing counter reads as MAX_OPEN_COUNTER, so the first call after install returns
        // true. Each call stores counter + 1, so after setOpenAppCounter(0) the next ten calls
        // return false and the eleventh, which reads 10, returns true.
        int counter = sharedPreferences.getInt(OPEN_APP_COUNTER, MAX_OPEN_COUNTER);
        setOpenAppCounter(counter + 1);
        return counter >= MAX_OPEN_COUNTER;
    }

    public void setOpenAppCounter(int val) {
        sharedPreferences.edit().putInt(OPEN_APP_COUNTER, val).apply();
    }

    public Info getInfoData() {
        Info info = new Info();
        info.currency = "IDR";
        info.active = true;
        info.tax = TAX;
        info.shipping.addAll(Arrays.asList(SHIPPING));
        return info;
    }

    /** The buyer's details of the last checkout, or null. */
    public BuyerProfile getBuyerProfile() {
        // A missing key gives a null string, and Gson returns null for it.
        return new Gson().fromJson(sharedPreferences.getString(BUYER_PROFILE, null), BuyerProfile.class);
    }

    public void setBuyerProfile(BuyerProfile buyerProfile) {
        sharedPreferences.edit().putString(BUYER_PROFILE, new Gson().toJson(buyerProfile)).apply();
    }
}
