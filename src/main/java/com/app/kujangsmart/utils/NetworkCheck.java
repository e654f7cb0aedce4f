/*
 * Reports whether the device has an active, connected network, through ConnectivityUtils.
 */
package com.app.kujangsmart.utils;

import android.content.Context;

import com.utils.ConnectivityUtils;

public class NetworkCheck {

    public static boolean isConnect(Context context) {
        return ConnectivityUtils.isConnected(context);
    }
}
