/*
 * Two-method callback; each method receives the Dialog so the implementer can act on it directly.
 */
package com.app.kujangsmart.utils;

import android.app.Dialog;

public interface CallbackDialog {
    void onPositiveClick(Dialog dialog);
    void onNegativeClick(Dialog dialog);
}
