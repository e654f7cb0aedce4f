/*
 * Reports one of two outcomes: a finished Bitmap or a failure message for the implementer to
 * handle.
 */
package com.app.kujangsmart.utils;

import android.graphics.Bitmap;

public interface CallbackImageNotif {
    void onSuccess(Bitmap bitmap);
    void onFailed(String errorMessage);
}
