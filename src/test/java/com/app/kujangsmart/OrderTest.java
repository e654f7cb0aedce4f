/*
 * Robolectric tests of the kios side of orders: listing, searching, marking an order sent or
 * received, guest orders, confirming transfer payments, and failing loads. Static helpers write
 * orders and payments straight into db, find a shown view by its text, tap rows and ripple
 * buttons, confirm the latest alert and open hub entries. Most tests log in as user 2, insert
 * rows, open the screens, act, and wait for a text before asserting. The assertions read back the
 * same JsonObject that was inserted, so the server's updates must land on that object.
 */
package com.app.kujangsmart;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.kujangsmart.adapter.AdapterPesananNologin;
import com.app.kujangsmart.model.Pesanan;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.function.Supplier;

import stubserver.ApiServer;
import stubserver.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The kios's orders and payments. */
public class OrderTest extends AppTestBase {

    /**
     * A counter shared by every order this class creates. kiosSeesAnOrderPlacedForIt reads it
     * after inserting its order to rebuild the buyer name "Pembeli " + count.
     */
    static int count;

    /** An order for kios 2 with one line, stored as the checkout stores it, dated today so it heads the lists; returns it. */
    static JsonObject order(Db db, String idCustomer, String isCod, String status, String paid) {
        // The number is "T", then the last five digits of nanoTime, then "-" and the incremented
        // counter. For example, a nanoTime ending in 12345 on the third order gives "T12345-3".
        // The counter keeps numbers distinct within a run even if nanoTime repeats modulo 100000.
        String no = "T" + System.nanoTime() % 100000 + "-" + ++count;
        JsonObject order = new JsonObject();
        // The token "token-" plus the order number is what notice() later looks up. kurir is COD
        // only when isCod is "1".
        String[][] fields = {{"no_pemesanan", no}, {"id_kios", "2"}, {"id_customer", idCustomer},
                {"tgl_pemesanan", java.time.LocalDate.now().toString()}, {"status", status}, {"namalengkap", "Pembeli " + count},
                {"email", "pembeli@example.com"}, {"alamat", "Jl. Uji No. 1"}, {"kontak", "0812"}, {"keterangan", ""},
                {"kurir", isCod.equals("1") ? "COD" : "jne"}, {"ongkir_service", "REG"}, {"ongkir_etd", "2-3"},
                {"ongkir_description", "Layanan Reguler"}, {"is_cod", isCod}, {"statuspembayaran", paid},
                {"no_resi", "0"}, {"id_bank", "1"}, {"token", "token-" + no}};
        for (String[] field : fields) {
            order.addProperty(field[0], field[1]);
        }
        // A COD order carries no shipping and a total of 130000. Any other order carries 20000
        // shipping and a total of 150000. The single line is 2 × 65000 = 130000, so a non-COD
        // total is the items plus the shipping.
        order.addProperty("ongkir", isCod.equals("1") ? 0 : 20000);
        order.addProperty("total_bayar", isCod.equals("1") ? 130000 : 150000);
        JsonObject line = new JsonObject();
        line.addProperty("no_pemesanan", no);
        line.addProperty("product_id", "1");
        line.addProperty("product_name", "NPK Phonska 50kg");
        line.addProperty("amount", 2);
        line.addProperty("price_item", 65000);
        line.addProperty("id_kios", "2");
        // Both inserts happen under db's monitor, so any code that synchronizes on db sees the
        // order and its line together.
        synchronized (db) {
            db.insert("orders", order);
            db.insert("order_items", line);
        }
        return order;
    }

    /** The shown view whose text is the text, or null. */
    static View viewWithText(View view, String text) {
        // A view that is not VISIBLE ends the search for its whole subtree, so hidden rows and
        // their children never match.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Only an exact match of the whole text counts.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        // The search is depth-first, and the first match in child order wins.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the list row that shows the text; returns what the row started. */
    static Intent tapRow(Activity activity, String text) {
        // It waits for the text first so that the row exists. The click then goes to the text
        // view's parent, which is taken to be the row.
        waitForText(activity, text);
        View row = viewWithText(activity.getWindow().getDecorView(), text);
        ((View) row.getParent()).performClick();
        // The intent is read from the application's shadow, not the activity's, and it is consumed
        // from the queue.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    /** A MaterialRippleLayout hands its click listener to its one child. */
    static void tapRipple(Activity activity, int id) {
        ((ViewGroup) activity.findViewById(id)).getChildAt(0).performClick();
    }

    /**
     * Clicks the positive button of the most recent dialog. That dialog must be a support
     * AlertDialog, or the cast fails.
     */
    static void confirmDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Opens the hub's entry; returns what it started. */
    static Intent fromHub(String entry) {
        // Each call builds a new hub. It returns the next started intent, or null if the click
        // started nothing.
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        ListView menu = main.findViewById(R.id.list_menu);
        menu.performItemClick(null, LoginTest.entries(menu).indexOf(entry), 0);
        return shadowOf(main).getNextStartedActivity();
    }

    /** Waits for the buyer's notice about the order, sent through the server's relay; returns its text. */
    private String notice(JsonObject order) {
        // The notice is found by the token that order() set on the order.
        String token = "token-" + Db.s(order, "no_pemesanan");
        waitFor("the buyer's notice", () -> db.find("notifications", "token", token) != null);
        return Db.s(db.find("notifications", "token", token), "content");
    }

    /** The kios's detail of the order, opened from its list. */
    private PesananDetailActicity openOrder(JsonObject order) {
        // The kios's list is opened from the hub's "Pesanan" intent, and the detail is opened from
        // the intent of the row that shows the order number.
        PesananActivity list = Robolectric.buildActivity(PesananActivity.class, fromHub("Pesanan")).setup().get();
        return Robolectric.buildActivity(PesananDetailActicity.class, tapRow(list, Db.s(order, "no_pemesanan"))).setup().get();
    }

    @Test
    public void kiosSeesAnOrderPlacedForIt() {
        loginAs("2");
        // Arguments: customer 1, not COD, status 1, unpaid.
        JsonObject order = order(db, "1", "0", "1", "0");
        PesananActivity list = Robolectric.buildActivity(PesananActivity.class, fromHub("Pesanan")).setup().get();
        waitForText(list, Db.s(order, "no_pemesanan"));
        String text = screenText(list);
        // The row must show the buyer, the date, the status, the transaction and the payment lines
        // in this order, separated by newlines.
        assertTrue(text.contains("Pembeli " + count + "\n" + Db.s(order, "tgl_pemesanan") + "\nStatus: Pesanan baru.\nTransaksi: Bank transfer.\n"
                + "Pembayaran: Belum dibayar."));
        assertFalse(text.contains("INV1003"));
    }

    @Test
    public void searchForAnUnknownNumberFindsNothing() {
        loginAs("2");
        PesananActivity list = Robolectric.buildActivity(PesananActivity.class, fromHub("Pesanan")).setup().get();
        RecyclerView rows = list.findViewById(R.id.recycleViewContainer);
        // It waits until the list has rows, so an empty list afterwards shows that the search
        // itself emptied it.
        waitFor("the list", () -> rows.getAdapter().getItemCount() > 0);
        Toolbar toolbar = list.findViewById(R.id.toolbar_farmcalc);
        toolbar.getMenu().performIdentifierAction(R.id.action_search, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.text_email_forgetpassword)).setText("TIDAKADA");
        dialog.findViewById(R.id.img_button_forgetpassword_v1).performClick();
        waitFor("the empty reply", () -> "Pesanan anda kosong.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, rows.getAdapter().getItemCount());
    }

    @Test
    public void sendingWithATrackingNumberMakesItStatus3() {
        loginAs("2");
        // The order is paid, with status 2.
        JsonObject order = order(db, "1", "0", "2", "1");
        PesananDetailActicity detail = openOrder(order);
        // "Qty: 2" shows that the detail has loaded its line before the tracking number is typed.
        waitForText(detail, "Qty: 2");
        ((EditText) detail.findViewById(R.id.noresi)).setText("JNE777");
        tapRipple(detail, R.id.lyt_add_cart);
        confirmDialog();
        waitForText(detail, "Barang Telah Dikirim");
        // The status and tracking number are read from the inserted object after the action.
        assertEquals("3", Db.s(order, "status"));
        assertEquals("JNE777", Db.s(order, "no_resi"));
        assertTrue(notice(order).contains("no resi pengiriman: JNE777"));
    }

    @Test
    public void codConfirmedBecomesReceivedAndPaid() {
        loginAs("2");
        // A COD order, with status 1 and unpaid.
        JsonObject order = order(db, "1", "1", "1", "0");
        PesananDetailActicity detail = openOrder(order);
        waitForText(detail, "Konfirmasi terima barang pelanggan.");
        tapRipple(detail, R.id.lyt_add_cart);
        confirmDialog();
        waitForText(detail, "Barang Telah Diterima");
        assertEquals("4", Db.s(order, "status"));
        // Confirming receipt of a COD order moves it to status 4 and also marks it paid.
        assertEquals("1", Db.s(order, "statuspembayaran"));
    }

    @Test
    public void guestOrderMarkedSent() {
        loginAs("2");
        // Customer "0" makes this a guest order, which is listed under the hub's "Pesanan Tanpa
        // Login" entry.
        JsonObject order = order(db, "0", "0", "1", "0");
        PesananNoLoginActivity list = Robolectric.buildActivity(PesananNoLoginActivity.class, fromHub("Pesanan Tanpa Login")).setup().get();
        PesananDetailNoLoginActivity detail = Robolectric.buildActivity(PesananDetailNoLoginActivity.class,
                tapRow(list, Db.s(order, "no_pemesanan"))).setup().get();
        // The price 65000 is shown with comma grouping and two decimals.
        waitForText(detail, "Harga: 65,000.00");
        tapRipple(detail, R.id.lyt_add_cart);
        confirmDialog();
        waitForText(detail, "Barang Telah Dikirim");
        assertEquals("3", Db.s(order, "status"));
    }

    /** An order whose buyer reported a transfer of its total. */
    private JsonObject paidByTransfer() {
        // An unpaid order with status 2. The reported jumlah_dana of 150000 equals the non-COD
        // total from order().
        JsonObject order = order(db, "1", "0", "2", "0");
        String no = Db.s(order, "no_pemesanan");
        JsonObject payment = new JsonObject();
        payment.addProperty("no_pemesanan", no);
        payment.addProperty("nama_bank", "BNI");
        payment.addProperty("nama_rekening", "Pembeli Uji");
        payment.addProperty("tgl_transfer", "2025-04-02");
        payment.addProperty("jumlah_dana", 150000);
        payment.addProperty("url_img", "img/bukti-" + no + ".png");
        synchronized (db) {
            db.insert("pembayaran", payment);
        }
        return order;
    }

    @Test
    public void paymentDetailsAndTerimaDanaMarkItReceived() {
        loginAs("2");
        JsonObject order = paidByTransfer();
        String no = Db.s(order, "no_pemesanan");
        StatusPembayaranActivity list = Robolectric.buildActivity(StatusPembayaranActivity.class).setup().get();
        Intent next = tapRow(list, no);
        // Tapping the row stores the order number in the preferences. The failing test below
        // writes the same key directly instead of tapping.
        assertEquals(no, prefs().getString("no_pemesanan", ""));
        StatusPembayaranDetailActivity detail = Robolectric.buildActivity(StatusPembayaranDetailActivity.class, next).setup().get();
        // The payment amount uses dot grouping, "Rp 150.000", unlike the detail's price format.
        waitForText(detail, "Jumlah: Rp 150.000");
        assertTrue(screenText(detail).contains("Atas nama: Pembeli Uji"));
        tapRipple(detail, R.id.lyt_terima_dana);
        confirmDialog();
        waitForText(detail, "Sudah dikonfirmasi.");
        assertEquals("1", Db.s(order, "statuspembayaran"));
        assertTrue(notice(order).startsWith("Pembayaran telah diterima"));
    }

    @Test
    public void terimaDanaThatFailsIsNotShownAsReceived() {
        loginAs("2");
        JsonObject order = paidByTransfer();
        prefs().edit().putString("no_pemesanan", Db.s(order, "no_pemesanan")).commit();
        StatusPembayaranDetailActivity detail = Robolectric.buildActivity(StatusPembayaranDetailActivity.class).setup().get();
        waitForText(detail, "Jumlah: Rp 150.000");
        // The endpoint is marked failing only after the detail has loaded, so only the
        // confirmation call fails.
        server.failing.add(ApiServer.API + "app_terima_dana.php");
        tapRipple(detail, R.id.lyt_terima_dana);
        confirmDialog();
        waitForText(detail, "Koneksi bermasalah.");
        assertFalse(screenText(detail).contains("Sudah dikonfirmasi."));
        // The terima dana button stays visible, so the payment can be confirmed again.
        assertTrue(detail.findViewById(R.id.lyt_terima_dana).isShown());
    }

    @Test
    public void detailsThatFailToLoadStopTheLoadingAndSaySo() {
        loginAs("2");
        JsonObject order = order(db, "1", "0", "2", "1");
        JsonObject guest = order(db, "0", "0", "1", "0");
        PesananNoLoginActivity list = Robolectric.buildActivity(PesananNoLoginActivity.class).setup().get();
        // The guest row is tapped before the detail endpoints are marked failing, so its intent is
        // captured while the list still loads.
        Intent guestDetail = tapRow(list, Db.s(guest, "no_pemesanan"));
        // Both detail endpoints are marked failing, so each detail screen's load fails.
        server.failing.add(ApiServer.API + "app_pemesanan_detail.php");
        server.failing.add(ApiServer.API + "app_pemesanan_detail2.php");
        // The kios detail and the guest detail are each checked the same way: the loading
        // animation stops and a toast says so.
        for (Supplier<Activity> open : Arrays.<Supplier<Activity>>asList(() -> openOrder(order),
                () -> Robolectric.buildActivity(PesananDetailNoLoginActivity.class, guestDetail).setup().get())) {
            Activity detail = open.get();
            waitFor("the loading stopped", () -> detail.findViewById(R.id.object_anim_loading_green).getVisibility() == View.GONE);
            assertEquals("Gagal memuat data.", ShadowToast.getTextOfLatestToast());
            // The toast record is reset so the next screen's check sees only its own toast.
            ShadowToast.reset();
        }
    }

    @Test
    public void listsShowOrdersWhenNoRoleIsStored() {
        loginAs("2");
        // The stored role is removed after login, and both lists must still show their orders.
        prefs().edit().remove(com.app.kujangsmart.data.AppConfig.USER_WHOIS).commit();
        JsonObject order = order(db, "1", "0", "1", "0");
        JsonObject guest = order(db, "0", "0", "1", "0");
        waitForText(Robolectric.buildActivity(PesananActivity.class).setup().get(), Db.s(order, "no_pemesanan"));
        waitForText(Robolectric.buildActivity(PesananNoLoginActivity.class).setup().get(), Db.s(guest, "no_pemesanan"));
    }

    @Test
    public void aRecycledCustomerRowKeepsNoEarlierStatus() {
        loginAs("1");
        // Two orders with statuses 3 and 1 are bound in turn into the same holder. The second
        // binding must clear the label that the first one set.
        Pesanan sent = new Pesanan();
        sent.setStatus("3");
        Pesanan fresh = new Pesanan();
        fresh.setStatus("1");
        AdapterPesananNologin adapter = new AdapterPesananNologin(context(), Arrays.asList(sent, fresh));
        // The holder is created under a FrameLayout parent wrapped in the app theme.
        AdapterPesananNologin.ViewHolder row = adapter.onCreateViewHolder(new FrameLayout(new ContextThemeWrapper(context(), R.style.AppTheme)), 0);
        adapter.onBindViewHolder(row, 0);
        assertEquals("Barang Telah Dikirim", row.row_namacust.getText().toString());
        adapter.onBindViewHolder(row, 1);
        assertEquals("", row.row_namacust.getText().toString());
    }
}
