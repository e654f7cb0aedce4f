/*
 * Exercises the customer's account flows against the shared stub server: sign-up and login through
 * their screens, password change, profile editing online and offline, and confirming receipt of an
 * order as a logged-in customer or as a guest by order number. Because the server and its tables
 * outlive each test, the tests that change a user work on a fresh copy of seed user 1 made by
 * newCustomer, or on an email made unique with System.nanoTime. Screens are opened with intents
 * from OrderTest's helpers, and results are read both from the server's tables and from the app's
 * preferences.
 */
package com.app.kujangsmart;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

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
        // Preferences are cleared first; otherwise a login flag left by loginAs or an earlier call
        // would satisfy the wait before the screen answers.
        prefs().edit().clear().commit();
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        type(login, R.id.text_entry_email, email);
        type(login, R.id.text_entry_password, password);
        login.findViewById(R.id.layout_button_login).performClick();
        // Either outcome ends the wait, the login flag set or the refusal text shown, and the flag
        // read again then tells which one it was.
        waitFor("the login's reply", () -> prefs().getBoolean(AppConfig.APP_LOGIN, false)
                || screenText(login).contains("Email atau password salah."));
        return prefs().getBoolean(AppConfig.APP_LOGIN, false);
    }

    @Test
    public void signUpThenLogInWithTheNewAccount() {
        // nanoTime keeps the email new for each run, since the shared server keeps its users
        // across tests.
        String email = "tani" + System.nanoTime() + "@example.com";
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        login.findViewById(R.id.layout_button_signup).performClick();
        // The login screen's button only asks for the sign-up activity; its intent is taken from
        // the shadow and built into a real one.
        Intent next = shadowOf(login).getNextStartedActivity();
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class, next).setup().get();
        type(signup, R.id.text_entry_namalengkap, "Tani Baru");
        type(signup, R.id.text_entry_tempatlahir, "Subang");
        type(signup, R.id.text_tanggallahir_dd, "7");
        ((Spinner) signup.findViewById(R.id.spinner_tanggallahir_mmmm)).setSelection(3);
        type(signup, R.id.text_tanggallahir_yyyy, "1992");
        type(signup, R.id.text_entry_kontak, "0813");
        type(signup, R.id.text_entry_alamat, "Jl. Baru 1");
        // The first attempt uses an email the seed already has, so the server refuses it.
        type(signup, R.id.text_entry_email, "budi@example.com");
        type(signup, R.id.text_entry_password, "rahasia");
        signup.findViewById(R.id.layout_button_signup).performClick();
        waitFor("the sign-up's dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        // a registered email: the form comes back with the server's reason, to be corrected and sent again
        assertEquals("Email budi@example.com sudah terdaftar.", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        AlertDialog refused = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button dismisses the refusal, and the wait after it needs the form shown
        // again.
        refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the form", () -> !refused.isShowing() && signup.findViewById(R.id.layout_scroll).isShown());
        type(signup, R.id.text_entry_email, email);
        // The same form is sent a second time with only the email changed.
        signup.findViewById(R.id.layout_button_signup).performClick();
        waitFor("the sign-up's dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the success dialog leads back to the login screen.
        waitFor("the next screen", () -> shadowOf(signup).peekNextStartedActivity() != null);
        assertEquals(ActivityLogin.class.getName(), shadowOf(signup).getNextStartedActivity().getComponent().getClassName());
        JsonObject user = db.find("users", "user_email", email);
        // A user who signs up is stored as a customer.
        assertEquals("customer", Db.s(user, "user_whois"));
        assertEquals("1992-03-07", Db.s(user, "user_tanggallahir"));
        // The new account logs in, and the login stores its whois and full name in preferences.
        assertTrue(logIn(email, "rahasia"));
        assertEquals("customer", prefs().getString(AppConfig.USER_WHOIS, ""));
        assertEquals("Tani Baru", prefs().getString(AppConfig.USER_NAMALENGKAP, ""));
    }

    /** A customer of its own, a copy of the seed's budi under a new email; returns its id. */
    private String newCustomer() {
        // Copies seed user 1 and drops its id so the insert gives the copy a new one; the copy
        // keeps the seed's password, which the password tests type as the old one.
        JsonObject user = db.find("users", "id", "1").deepCopy();
        user.remove("id");
        user.addProperty("user_email", "pelanggan" + System.nanoTime() + "@example.com");
        // The insert holds the db's monitor, the same lock the notification wait in
        // customerConfirmsReceiptOfAnOrder takes.
        synchronized (db) {
            db.insert("users", user);
        }
        // The id is read from the inserted object after the insert.
        return Db.s(user, "id");
    }

    private ActivityGantiPassword changePassword(String old, String fresh) {
        // The screen is built from the intent OrderTest.fromHub gives for the hub's entry of that
        // title.
        ActivityGantiPassword screen = Robolectric.buildActivity(ActivityGantiPassword.class,
                OrderTest.fromHub("Ganti Password")).setup().get();
        type(screen, R.id.edittext_passwordlama, old);
        type(screen, R.id.edittext_passwordbaru, fresh);
        // Returns without waiting; each caller waits for its own outcome, the hub or the refusal
        // text.
        screen.findViewById(R.id.layout_button_gantipassword).performClick();
        return screen;
    }

    @Test
    public void changedPasswordLogsInAndTheOldOneIsRefused() {
        String id = newCustomer();
        String email = Db.s(db.find("users", "id", id), "user_email");
        loginAs(id);
        ActivityGantiPassword screen = changePassword("budi123", "baru456");
        // A password change that succeeds starts the hub.
        waitFor("the hub", () -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(ActivityMain.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // logIn clears preferences each time, so the refused second login cannot pass on the flag
        // the first one left.
        assertTrue(logIn(email, "baru456"));
        assertFalse(logIn(email, "budi123"));
    }

    @Test
    public void wrongOldPasswordIsRefusedWithTheServersMessage() {
        String id = newCustomer();
        loginAs(id);
        ActivityGantiPassword screen = changePassword("salah", "baru456");
        waitForText(screen, "Password lama salah.");
        // The refused change leaves the copied seed password stored.
        assertEquals("budi123", Db.s(db.find("users", "id", id), "user_password"));
    }

    @Test
    public void profileSavedWithANewBirthDateAndRegion() {
        String id = newCustomer();
        loginAs(id);
        // Robolectric's spinner tells its listener of setSelection(int) at once, before the chosen row's
        // view exists (a phone's waits for its layout), so the stored region is none (an empty province id,
        // as a login without a region leaves it) and the lists' placeholders
        prefs().edit().putString("idprovinsi", "").putString("namakota", "Pilih Kota")
                .putString("namakec", "Pilih Kecamatan").commit();
        CustomerProfileActivity profile = Robolectric.buildActivity(CustomerProfileActivity.class,
                OrderTest.fromHub("Profil")).setup().get();
        // The form is shown only once the screen has loaded the customer's data.
        waitFor("the form", () -> profile.findViewById(R.id.layout_scroll).isShown());
        type(profile, R.id.text_tanggallahir_dd, "9");
        ((Spinner) profile.findViewById(R.id.spinner_tanggallahir_mmmm)).setSelection(5, false);
        type(profile, R.id.text_tanggallahir_yyyy, "1986");
        // Each select waits for its list, since the kota list follows the province and the
        // kecamatan list the kota.
        select(profile.findViewById(R.id.spinner_provinsi), "Jawa Barat");
        select(profile.findViewById(R.id.spinner_kota), "Bandung");
        select(profile.findViewById(R.id.spinner_kecamatan), "Lembang");
        // The label takes the kecamatan's id, 3 for this one, only after its selection has been
        // handled.
        waitFor("the kecamatan's id", () -> ((TextView) profile.findViewById(R.id.label_idkecamatan)).getText().toString().equals("3"));
        // The kecamatan's name reaches preferences on selection, before the update button is
        // pressed.
        assertEquals("Lembang", prefs().getString("namakec", ""));
        profile.findViewById(R.id.layout_button_update).performClick();
        waitForText(profile, "Profil berhasil diperbarui.");
        JsonObject user = db.find("users", "id", id);
        // The update writes the new birth date, kota and kecamatan to the user's row and into
        // preferences, where the kota's id is 2.
        assertEquals("1986-05-09", Db.s(user, "user_tanggallahir"));
        assertEquals("Bandung", Db.s(user, "kota"));
        assertEquals("Lembang", Db.s(user, "kecamatan"));
        assertEquals("1986-05-09", prefs().getString(AppConfig.USER_TANGGALLAHIR, ""));
        assertEquals("Bandung", prefs().getString("namakota", ""));
        assertEquals("2", prefs().getString("idkotawilayah", ""));
    }

    @Test
    public void profileOpenedOfflineLoadsOnRefreshAndSendsNothing() {
        String id = newCustomer();
        loginAs(id);
        ConnectivityManager connectivity = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be put back after the offline start.
        NetworkInfo wifi = connectivity.getActiveNetworkInfo();
        // A null active network makes the screen start as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        CustomerProfileActivity profile = Robolectric.buildActivity(CustomerProfileActivity.class,
                OrderTest.fromHub("Profil")).setup().get();
        // Offline, the screen shows its refresh control in place of the form.
        assertTrue(profile.findViewById(R.id.object_button_refreshnetwork).isShown());
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        profile.findViewById(R.id.layout_button_refresh).performClick();
        waitFor("the form", () -> profile.findViewById(R.id.layout_scroll).isShown());
        // The copied customer has seed user 1's full name, which the form shows once loaded.
        assertEquals(Db.s(db.find("users", "id", "1"), "user_namalengkap"),
                ((EditText) profile.findViewById(R.id.text_entry_namalengkap)).getText().toString());
        // The birth date still equals the seed's, so loading on refresh wrote nothing back to the
        // user.
        assertEquals(Db.s(db.find("users", "id", "1"), "user_tanggallahir"), Db.s(db.find("users", "id", id), "user_tanggallahir"));
    }

    @Test
    public void customerConfirmsReceiptOfAnOrder() {
        String id = newCustomer();
        loginAs(id);
        JsonObject order = OrderTest.order(db, id, "0", "3", "1");
        StatusTransaksiActivity list = Robolectric.buildActivity(StatusTransaksiActivity.class,
                OrderTest.fromHub("Transaksi")).setup().get();
        StatusTransaksiDetailActivity detail = Robolectric.buildActivity(StatusTransaksiDetailActivity.class,
                OrderTest.tapRow(list, Db.s(order, "no_pemesanan"))).setup().get();
        // The item's quantity on screen means the detail has loaded.
        waitForText(detail, "Qty: 2");
        assertTrue(screenText(detail).contains("BRI"));
        OrderTest.tapRipple(detail, R.id.lyt_add_cart);
        // Tapping the button asks for confirmation, and OrderTest.confirmDialog answers it.
        OrderTest.confirmDialog();
        waitForText(detail, "Barang Telah Diterima");
        // The row returned by OrderTest.order is checked directly, with no new lookup, for status
        // 4.
        assertEquals("4", Db.s(order, "status"));
        String content = "Barang telah diterima dengan nomor pesanan: " + Db.s(order, "no_pemesanan");
        // The notice is looked up under the db's monitor, the lock newCustomer's insert also
        // takes.
        waitFor("the kios's notice", () -> {
            synchronized (db) {
                return db.find("notifications", "content", content) != null;
            }
        });
        // The notice goes to user 2's firebase_id.
        assertEquals(Db.s(db.find("users", "id", "2"), "firebase_id"), Db.s(db.find("notifications", "content", content), "token"));
        detail.onBackPressed();
        assertTrue(detail.isFinishing());
        // Back finishes the detail and starts the transaction list again.
        assertEquals(StatusTransaksiActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void guestChecksAnOrderByNumberAndConfirmsReceipt() {
        // Cleared preferences make the app's user a guest.
        prefs().edit().clear().commit();
        JsonObject order = OrderTest.order(db, "0", "0", "3", "1");
        StatusTransaksiNoLogin check = Robolectric.buildActivity(StatusTransaksiNoLogin.class,
                OrderTest.fromHub("Cek Pesanan")).setup().get();
        // The guest needs only the order's number to look it up.
        type(check, R.id.nomor, Db.s(order, "no_pemesanan"));
        check.findViewById(R.id.btn_cek).performClick();
        waitForText(check, "Barang telah dikirim.");
        // This screen writes the price with comma grouping and two decimals.
        assertTrue(screenText(check).contains("Harga: 65,000.00"));
        OrderTest.tapRipple(check, R.id.lyt_add_cart);
        OrderTest.confirmDialog();
        waitForText(check, "Barang telah diterima.");
        // Confirming as a guest sets the same status 4 as confirming logged in.
        assertEquals("4", Db.s(order, "status"));
    }
}
