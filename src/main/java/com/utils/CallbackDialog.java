/*
 * Callback contract for positive and negative choices, overloaded to receive either a Dialog or an
 * Activity.
 */
package com.utils;

import android.app.Activity;
import android.app.Dialog;

public interface CallbackDialog {

    void onPositiveClick(Dialog dialog);

    void onNegativeClick(Dialog dialog);


    void onPositiveClick(Activity activity);

    void onNegativeClick(Activity activity);

}
