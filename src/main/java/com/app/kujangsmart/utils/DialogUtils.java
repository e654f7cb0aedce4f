/*
 * Builds non-cancelable dialogs from the dialog_info layout but does not show them. Both public
 * builders share one private builder that fills the icon, title and text and routes the buttons to
 * a CallbackDialog, and the one-button form hides the second button. The caller shows the dialog,
 * and its callback decides when it closes.
 */
package com.app.kujangsmart.utils;

import android.app.Activity;
import android.app.Dialog;
import android.support.annotation.DrawableRes;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.kujangsmart.R;

/**
 * The app's information dialogs: an icon, a title, a text and one button, or two.
 */
public class DialogUtils {

    private Activity activity;

    public DialogUtils(Activity activity) {
        this.activity = activity;
    }

    private Dialog buildDialogView(String title, String content, String positiveText, @DrawableRes int icon,
                                   final CallbackDialog callback) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_info);
        // Back presses and outside taps do nothing, and the buttons do not dismiss the dialog by
        // themselves, so it closes only when the callback dismisses it.
        dialog.setCancelable(false);

        ((ImageView) dialog.findViewById(R.id.icon)).setImageResource(icon);
        ((TextView) dialog.findViewById(R.id.title)).setText(title);
        ((TextView) dialog.findViewById(R.id.content)).setText(content);
        Button bt_positive = (Button) dialog.findViewById(R.id.bt_positive);
        bt_positive.setText(positiveText);
        bt_positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // callback must be non-null by the time a button is pressed, and the dialog is
                // passed so the callback can dismiss it.
                callback.onPositiveClick(dialog);
            }
        });
        dialog.findViewById(R.id.bt_negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onNegativeClick(dialog);
            }
        });
        return dialog;
    }

    public Dialog buildDialogInfo(String title, String content, String positiveText, @DrawableRes int icon,
                                  CallbackDialog callback) {
        Dialog dialog = buildDialogView(title, content, positiveText, icon, callback);
        // The negative listener stays attached but cannot fire once the button is gone.
        dialog.findViewById(R.id.bt_negative).setVisibility(View.GONE);
        return dialog;
    }

    /** With a second button, "Menu Utama", which calls onNegativeClick. */
    public Dialog buildDialogInfo2(String title, String content, String positiveText, @DrawableRes int icon,
                                   CallbackDialog callback) {
        return buildDialogView(title, content, positiveText, icon, callback);
    }
}
