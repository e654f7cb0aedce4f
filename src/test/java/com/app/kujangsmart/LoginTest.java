/*
 * Robolectric tests that drive the login form, the forgot-password dialog and the hub menu's
 * logout, and then check the results in the shared preferences, in the started activities and in
 * the stub server's tables. fillLogin and forgetPassword each build a fresh ActivityLogin, type
 * into its fields and press a button, and each test waits for the reply before it asserts
 * anything. entries turns the hub's ListView adapter into its labels so that menu items can be
 * clicked by label, and OrderTest and ShopTest reuse it.
 */
package com.app.kujangsmart;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.kujangsmart.data.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestBase {

    /**
     * Builds and sets up a new ActivityLogin, fills both fields and taps the login button. It
     * returns without waiting, so callers must wait for the server's answer themselves.
     */
    private ActivityLogin fillLogin(String email, String password) {
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        ((EditText) login.findViewById(R.id.text_entry_email)).setText(email);
        ((EditText) login.findViewById(R.id.text_entry_password)).setText(password);
        login.findViewById(R.id.layout_button_login).performClick();
        return login;
    }

    @Test
    public void eachRoleLogsInAndLandsOnTheHub() {
        // Each row holds an email, a password, the expected user id and the expected role as it is
        // stored under USER_WHOIS.
        String[][] users = {{"budi@example.com", "budi123", "1", "customer"},
                {"kios@example.com", "kios123", "2", "kios"}, {"sales@example.com", "sales123", "3", "sales"}};
        for (String[] user : users) {
            // The preferences are cleared before each user so that keys left by the previous role
            // cannot satisfy the empty-string checks below.
            prefs().edit().clear().commit();
            ActivityLogin login = fillLogin(user[0], user[1]);
            // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity on the
            // next line still returns it.
            waitFor("the hub", () -> shadowOf(login).peekNextStartedActivity() != null);
            assertEquals(ActivityMain.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
            assertTrue(prefs().getBoolean(AppConfig.APP_LOGIN, false));
            assertEquals(user[2], prefs().getString(AppConfig.USER_ID, ""));
            assertEquals(user[3], prefs().getString(AppConfig.USER_WHOIS, ""));
            // After a successful login, no password may be stored in the preferences.
            assertFalse(prefs().contains(AppConfig.USER_PASSWORD));
            assertEquals("Karawang", prefs().getString("namakota", ""));
            // each role's own keys
            assertEquals(user[3].equals("customer") ? "1" : "", prefs().getString("kectujuan", ""));
            assertEquals(user[3].equals("kios") ? "Kios Tani Makmur" : "", prefs().getString(AppConfig.USER_NAMADISTRIBUTOR, ""));
        }
        // This check runs after the loop, when the last login was the sales user with id 3.
        assertEquals("3", prefs().getString(AppConfig.SALES_ID, ""));
        // The token kept in the firebase_instance_id preferences must equal the firebase_id that
        // the server saved on user 3's row.
        assertEquals(context().getSharedPreferences("firebase_instance_id", 0).getString("token", ""),
                stubserver.Db.s(db.find("users", "id", "3"), "firebase_id"));
    }

    @Test
    public void theStartRegistersThisDevice() {
        String token = context().getSharedPreferences("firebase_instance_id", 0).getString("token", "");
        // No login happens in this test, so the device row found under the token must come from
        // the app's start alone.
        waitFor("this install's device row", () -> db.find("devices", "regid", token) != null);
        assertEquals("14 (2.0)", stubserver.Db.s(db.find("devices", "regid", token), "app_version"));
    }

    @Test
    public void wrongPasswordKeepsTheFormWithTheServersMessage() {
        ActivityLogin login = fillLogin("budi@example.com", "salah");
        waitForText(login, "Email atau password salah.");
        // layout_scroll still being shown means the form stayed on screen after the refusal.
        assertTrue(login.findViewById(R.id.layout_scroll).isShown());
        assertFalse(prefs().getBoolean(AppConfig.APP_LOGIN, false));
        // A null intent means no activity was started.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void emptyEmailIsRefusedBeforeSending() {
        ActivityLogin login = fillLogin("", "budi123");
        waitForText(login, "Email belum diisi.");
        assertTrue(login.findViewById(R.id.layout_scroll).isShown());
    }

    /**
     * Opens the dialog from a fresh login screen, enters the email and submits it. It then waits
     * until the dialog's second layout shows and returns the text of the message label.
     */
    private String forgetPassword(String email) {
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        login.findViewById(R.id.layout_button_forgetpassword).performClick();
        // The dialog is taken as the latest one, which is the dialog the click just opened.
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.text_email_forgetpassword)).setText(email);
        dialog.findViewById(R.id.img_button_forgetpassword_v1).performClick();
        waitFor("the reply", () -> dialog.findViewById(R.id.layout_forgetpassword_v2).isShown());
        return ((TextView) dialog.findViewById(R.id.label_message_forgetpassword)).getText().toString();
    }

    @Test
    public void forgetPasswordTellsAKnownFromAnUnknownEmail() {
        // The mail count is taken first; a known email must add exactly one mail row, while the
        // unknown email is checked only by its message.
        int mails = db.table("mails").size();
        assertEquals("Petunjuk reset password telah dikirim ke kios@example.com.", forgetPassword("kios@example.com"));
        assertEquals(mails + 1, db.table("mails").size());
        assertEquals("Email siapa@example.com tidak terdaftar.", forgetPassword("siapa@example.com"));
    }

    @Test
    public void logoutReturnsTheHubToItsGuestEntries() {
        // User 1 is the customer in the table of the first test.
        loginAs("1");
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        ListView menu = main.findViewById(R.id.list_menu);
        assertTrue(entries(menu).contains("Logout"));
        // Items are clicked by the index of their label, with a null view.
        menu.performItemClick(null, entries(menu).indexOf("Logout"), 0);
        assertFalse(prefs().getBoolean(AppConfig.APP_LOGIN, false));
        assertFalse(prefs().contains(AppConfig.USER_ID));
        // The email is kept after logout, while the login flag and the user id are removed.
        assertEquals("budi@example.com", prefs().getString(AppConfig.USER_EMAIL, ""));
        // entries is read again on the same activity, so the menu's adapter must reflect the
        // logout without the hub being rebuilt.
        assertTrue(entries(menu).contains("Login"));
        assertFalse(entries(menu).contains("Logout"));
        menu.performItemClick(null, entries(menu).indexOf("Login"), 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityLogin.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Builds each label with String.valueOf, so the labels depend on the items' toString. It is
     * package-private and static so that the other test classes can reuse it.
     */
    static List<String> entries(ListView menu) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            labels.add(String.valueOf(menu.getAdapter().getItem(i)));
        }
        return labels;
    }
}
