package com.app.kujangsmart;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.shadows.ShadowNetworkInfo;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app as the tests and the start create it (robolectric.properties): on a Wi-Fi link before ThisApplication
 * starts, as on a phone, instead of Robolectric's default mobile EDGE link.
 */
public class TestThisApplication extends ThisApplication {

    @Override
    public void onCreate() {
        // Swaps Robolectric's default EDGE link for a connected Wi-Fi one on the app's own
        // ConnectivityManager.
        shadowOf((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Must come after the shadow setup, or ThisApplication starts while the default EDGE link
        // is still active.
        super.onCreate();
    }
}
