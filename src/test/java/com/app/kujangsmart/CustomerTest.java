package com.app.kujangsmart;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.Spinner;

import com.app.kujangsmart.data.AppConfig;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubserver.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The customer's sign-up, password, profile and transactions. */
public class CustomerTest extends AppTestBase {

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Logs in through the login screen; true when it led to the hub. */
    private boolean logIn(String email, String password) {
        prefs().edit().clear().commit();
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        type(login, R.id.text_entry_email, email);
        type(login, R.id.text_entry_password, password);
        login.findViewById(R.id.layout_button_login).performClick();
        waitFor("the login's reply", () -> prefs().getBoolean(AppConfig.APP_LOGIN, false)
                || screenText(login).contains("Email atau password salah."));
        return prefs().getBoolean(AppConfig.APP_LOGIN, false);
    }

    @Test
    public void signUpThenLogInWithTheNewAccount() {
        String email = "tani" + System.nanoTime() + "@example.com";
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        login.findViewById(R.id.layout_button_signup).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class, next).setup().get();
        type(signup, R.id.text_entry_namalengkap, "Tani Baru");
        type(signup, R.id.text_entry_tempatlahir, "Subang");
        type(signup, R.id.text_tanggallahir_dd, "7");
        ((Spinner) signup.findViewById(R.id.spinner_tanggallahir_mmmm)).setSelection(3);
        type(signup, R.id.text_tanggallahir_yyyy, "1992");
        type(signup, R.id.text_entry_kontak, "0813");
        type(signup, R.id.text_entry_alamat, "Jl. Baru 1");
        type(signup, R.id.text_entry_email, email);
        type(signup, R.id.text_entry_password, "rahasia");
        signup.findViewById(R.id.layout_button_signup).performClick();
        waitFor("the sign-up's dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the next screen", () -> shadowOf(signup).peekNextStartedActivity() != null);
        assertEquals(ActivityLogin.class.getName(), shadowOf(signup).getNextStartedActivity().getComponent().getClassName());
        JsonObject user = db.find("users", "user_email", email);
        assertEquals("customer", Db.s(user, "user_whois"));
        assertEquals("1992-03-07", Db.s(user, "user_tanggallahir"));
        assertTrue(logIn(email, "rahasia"));
        assertEquals("customer", prefs().getString(AppConfig.USER_WHOIS, ""));
        assertEquals("Tani Baru", prefs().getString(AppConfig.USER_NAMALENGKAP, ""));
    }
}
