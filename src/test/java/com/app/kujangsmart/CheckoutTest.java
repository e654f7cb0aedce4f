/*
 * Drives the checkout screen end to end against the shared stub server. putInCart writes one cart
 * line and the kios preferences, openCheckout reaches the screen through the hub's menu, and each
 * test fills buyer, region, courier and bank before placeOrder presses send. placeOrder then
 * checks what the server stored: the order row, its single item and the kios's notification, and
 * also that the local cart was emptied. Real spinner selection is switched on around every test,
 * so that the chained region and courier lists load in the order a device gives them.
 */
package com.app.kujangsmart;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.kujangsmart.data.DatabaseHandler;
import com.app.kujangsmart.model.Cart;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import stubserver.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CheckoutTest extends AppTestBase {

    // Spinners tell their listener of a selection on their next layout, as on a device; Robolectric's shortcut
    // tells it at once, before the chosen row has a view, and even for the -1 of a name not in the list.
    private static final String REAL_SPINNER_SELECTION = "robolectric.useRealSpinnerSelection";

    /**
     * Set before the test builds any activity, so every spinner the test touches takes the real
     * selection path.
     */
    @Before
    public void realSpinnerSelection() {
        System.setProperty(REAL_SPINNER_SELECTION, "true");
    }

    /**
     * Cleared after each test so that other test classes in the same JVM keep the shortcut that
     * AppTestBase.select is written around.
     */
    @After
    public void shortcutSpinnerSelection() {
        System.clearProperty(REAL_SPINNER_SELECTION);
    }

    /** Two bags of NPK Kujang (25 Kg, Rp 250.000) of Kios Tani Makmur, as the product screen puts them. */
    private static void putInCart() {
        // The line is what the product screen would save: amount 2 at 250000 each gives the 500000
        // subtotal checked later, and 25000 gram a bag makes the 50 kg the shipping rates are
        // priced on.
        Cart line = new Cart();
        line.product_id = 3L;
        line.product_name = "NPK Kujang 30-6-8";
        line.amount = 2;
        line.price_item = 250000.0;
        line.id_kios = "2";
        line.gram = 25000;
        new DatabaseHandler(context()).saveCart(line);
        // The kios id goes into preferences as well as the cart line; the stored order and its
        // item are later expected to carry id_kios "2".
        prefs().edit().putString("id_kios", "2").putString("id_kecamatan", "1").commit();
    }

    /** The hub's cart entry, opened. */
    private ActivityCheckout openCheckout() {
        // A hub built after the cart holds the line; LoginTest.entries gives the menu's titles,
        // and the cart entry's position is clicked with no row view.
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        ListView menu = main.findViewById(R.id.list_menu);
        menu.performItemClick(null, LoginTest.entries(menu).indexOf("Keranjang"), 0);
        // The hub only asks for the next activity; its intent is taken from the shadow and built
        // into the checkout, so whatever the hub put in it reaches the screen.
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityCheckout checkout = Robolectric.buildActivity(ActivityCheckout.class, intent).setup().get();
        // The product's name on screen means the cart has been read into the list before any test
        // step runs.
        waitForText(checkout, "NPK Kujang 30-6-8");
        return checkout;
    }

    /**
     * Unlike AppTestBase.select, matches by prefix, since these rows hold more than the chosen
     * name, and calls setSelection(int); with the real selection switched on, the listener hears
     * of it only on the next layout, so the second wait is what lets that layout and any loading
     * it starts run.
     */
    private static void selectStartingWith(Spinner spinner, String item) {
        // The wait needs a match at an index above 0, so a row found only at position 0 never ends
        // it.
        waitFor(item + " in the list", () -> indexOf(spinner, item) > 0);
        spinner.setSelection(indexOf(spinner, item));
        waitFor(item + " chosen", () -> spinner.getSelectedView() != null
                && ((TextView) spinner.getSelectedView()).getText().toString().startsWith(item));
    }

    /**
     * Returns the first row whose toString starts with the prefix, or -1 while the adapter is null
     * or holds no match; for example "Bandung" picks the first kota row beginning with that word.
     */
    private static int indexOf(Spinner spinner, String item) {
        for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
            if (spinner.getAdapter().getItem(i).toString().startsWith(item)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The cast covers EditTexts as well, since EditText is a TextView.
     */
    private static String text(ActivityCheckout checkout, int id) {
        return ((TextView) checkout.findViewById(id)).getText().toString();
    }

    /**
     * Writes the four fields straight into their EditTexts; an empty name is passed through
     * unchanged in the refused-name test.
     */
    private static void type(ActivityCheckout checkout, String name, String email, String phone, String address) {
        ((EditText) checkout.findViewById(R.id.buyer_name)).setText(name);
        ((EditText) checkout.findViewById(R.id.email)).setText(email);
        ((EditText) checkout.findViewById(R.id.phone)).setText(phone);
        ((EditText) checkout.findViewById(R.id.address)).setText(address);
    }

    /** The send button: MaterialRippleLayout hands its click listener to its child. */
    private static void send(ActivityCheckout checkout) {
        ((ViewGroup) checkout.findViewById(R.id.lyt_add_cart)).getChildAt(0).performClick();
    }

    /**
     * Scans every dialog Robolectric recorded and returns the text of the first still showing one
     * that has an R.id.content view, or null, so it also serves as the condition that the success
     * dialog is up.
     */
    private static String successText() {
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.content) != null) {
                return ((TextView) dialog.findViewById(R.id.content)).getText().toString();
            }
        }
        return null;
    }

    /** Sends the order and waits for its success dialog; returns the stored order. */
    private JsonObject placeOrder(ActivityCheckout checkout, String buyer) {
        // Counted before sending so that the new order is read at that index afterwards, which
        // takes the orders table to grow at its end.
        int before = db.table("orders").size();
        send(checkout);
        waitFor("the success dialog", () -> successText() != null);
        JsonObject order = db.table("orders").get(before);
        assertEquals(buyer, Db.s(order, "namalengkap"));
        String code = Db.s(order, "no_pemesanan");
        // The dialog must name this order's number followed by a full stop, tying the message to
        // the order just stored.
        assertTrue(successText().contains(" nomor pesanan " + code + "."));
        // The notification gets its own wait, as the success dialog showing does not by itself
        // prove it is stored yet.
        waitFor("the kios's notice", () -> db.find("notifications", "no_pemesanannotif", code) != null);
        JsonObject notice = db.find("notifications", "no_pemesanannotif", code);
        // The notice must go to user 2's firebase_id and carry the new order's number in its
        // content, with the new-order status and itemview "1".
        assertEquals(Arrays.asList(Db.s(db.find("users", "id", "2"), "firebase_id"), "Ada pesanan baru: " + code, "pesananbaru", "1"), Arrays.asList(
                Db.s(notice, "token"), Db.s(notice, "content"), Db.s(notice, "status"), Db.s(notice, "itemview")));
        // Exactly one item row belongs to the order, and it repeats the cart line: product 3,
        // amount 2, price 250000, kios 2.
        List<JsonObject> lines = db.where("order_items", row -> Db.s(row, "no_pemesanan").equals(code));
        assertEquals(1, lines.size());
        assertEquals(Arrays.asList("3", "NPK Kujang 30-6-8", "2", "250000", "2"), Arrays.asList(Db.s(lines.get(0), "product_id"),
                Db.s(lines.get(0), "product_name"), Db.s(lines.get(0), "amount"), Db.s(lines.get(0), "price_item"),
                Db.s(lines.get(0), "id_kios")));
        // The local cart must be empty once the order went through.
        assertEquals(0, new DatabaseHandler(context()).getActiveCartSize());
        return order;
    }

    /**
     * Collects the named fields in order, so one assertEquals on two lists shows every differing
     * value at once.
     */
    private static List<String> fields(JsonObject order, String... names) {
        String[] values = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            values[i] = Db.s(order, names[i]);
        }
        return Arrays.asList(values);
    }

    @Test
    public void aGuestOrdersByCourierWithRegionServiceAndBank() {
        putInCart();
        ActivityCheckout checkout = openCheckout();
        // 2 x 250000 gives the 500000 total of the goods; tax shows Rp 0.
        assertEquals("Rp 500.000", text(checkout, R.id.total_order));
        assertEquals("Rp 0", text(checkout, R.id.tax));
        assertTrue(screenText(checkout).contains("NPK Kujang 30-6-8\n2 x Rp 250.000\nRp 500.000\n"));
        type(checkout, "Rina Tamu", "rina@example.com", "081299990001", "Jl. Asia Afrika No. 8");

        // A guest has no stored region, so the region spinners are shown and must be filled.
        assertTrue(checkout.findViewById(R.id.layoutspinner).isShown());
        selectStartingWith(checkout.findViewById(R.id.spinner_provinsi), "Jawa Barat");
        selectStartingWith(checkout.findViewById(R.id.spinner_kota), "Bandung");
        selectStartingWith(checkout.findViewById(R.id.spinner_kecamatan), "Lembang");
        // The label takes the id of the chosen kecamatan, 3 for this one.
        assertEquals("3", text(checkout, R.id.label_idkecamatan));

        // 50 kg from Cikampek (Karawang) to Lembang (Bandung): JNE's rates to another kota of the province
        selectStartingWith(checkout.findViewById(R.id.shipping), "JNE");
        RecyclerView services = checkout.findViewById(R.id.recyclerViewServiceCourier);
        // The service rows arrive after the courier's selection starts their load, so their count
        // is waited on; this route gives two.
        waitFor("the services", () -> services.getChildCount() == 2);
        assertTrue(screenText(checkout).contains("REG - Layanan Reguler\nEstimasi 2-3 hari\nRp 450.000\n"
                + "YES - Yakin Esok Sampai\nEstimasi 1 hari\nRp 900.000\n"));
        // Clicking the first row picks its service: 450000 shipping plus 500000 goods gives the
        // 950000 total.
        services.getChildAt(0).performClick();
        assertEquals("Rp 450.000", text(checkout, R.id.price_ongkir));
        assertEquals("Rp 950.000", text(checkout, R.id.total_fees));

        selectStartingWith(checkout.findViewById(R.id.spinner), "BRI: 012301000123567 (An: Siti Aminah)");
        // The label holds the chosen bank's id, stored with the order as id_bank.
        assertEquals("1", text(checkout, R.id.bank_tujuan));

        JsonObject order = placeOrder(checkout, "Rina Tamu");
        // A guest is stored with id_customer 0; total_bayar 950000 is 500000 + 450000, and
        // ongkir_etd keeps the service's 2-3 estimate.
        assertEquals(Arrays.asList("0", "2", "1", "0", "JNE", "450000", "REG", "2-3", "950000", "1", "0", "0"),
                fields(order, "id_customer", "id_kios", "id_bank", "is_cod", "kurir", "ongkir", "ongkir_service",
                        "ongkir_etd", "total_bayar", "status", "statuspembayaran", "no_resi"));
        // The order date is stored as year-month-day digits.
        assertTrue(Db.s(order, "tgl_pemesanan").matches("\\d{4}-\\d{2}-\\d{2}"));
    }

    @Test
    public void aLoggedInCustomerOrdersCashOnDelivery() {
        loginAs("1");
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        // With the cart still empty this logged-in hub shows no cart entry; openCheckout builds a
        // new hub after putInCart and finds it there.
        assertFalse(LoginTest.entries(main.findViewById(R.id.list_menu)).contains("Keranjang"));
        putInCart();
        ActivityCheckout checkout = openCheckout();
        assertEquals("Budi Santoso", text(checkout, R.id.buyer_name));
        // The region block is hidden for a logged-in customer, whose region loginAs stored from
        // the users table.
        assertEquals(View.GONE, checkout.findViewById(R.id.layoutspinner).getVisibility());

        selectStartingWith(checkout.findViewById(R.id.shipping), "COD");
        // Cash on delivery adds no shipping, so the total stays at the 500000 of the goods.
        assertEquals("Rp 0", text(checkout, R.id.price_ongkir));
        assertEquals("Rp 500.000", text(checkout, R.id.total_fees));

        JsonObject order = placeOrder(checkout, "Budi Santoso");
        // Email, address and contact were never typed here; they come from user 1's stored
        // profile.
        assertEquals(Arrays.asList("1", "2", "1", "COD", "0", "500000", "budi@example.com", "Jl. Tani No. 5", "081234567801"),
                fields(order, "id_customer", "id_kios", "is_cod", "kurir", "ongkir", "total_bayar", "email", "alamat", "kontak"));
    }

    @Test
    public void aLoggedInCustomerOrdersByCourierToTheirOwnKecamatan() {
        loginAs("1");
        putInCart();
        ActivityCheckout checkout = openCheckout();

        // 50 kg within Cikampek, the kecamatan of both the kios and the customer: POS's rate inside the kota
        selectStartingWith(checkout.findViewById(R.id.shipping), "POS");
        RecyclerView services = checkout.findViewById(R.id.recyclerViewServiceCourier);
        // Kios and customer share a kecamatan, and this route gives a single service row.
        waitFor("the services", () -> services.getChildCount() == 1);
        assertTrue(screenText(checkout).contains("Pos Reguler - Pos Reguler\nEstimasi 3-4 hari\nRp 250.000\n"));
        // Picking it adds 250000, so the total becomes 750000.
        services.getChildAt(0).performClick();
        selectStartingWith(checkout.findViewById(R.id.spinner), "BNI");

        JsonObject order = placeOrder(checkout, "Budi Santoso");
        assertEquals(Arrays.asList("1", "2", "0", "POS", "250000", "Pos Reguler", "3-4", "750000"), fields(order,
                "id_customer", "id_bank", "is_cod", "kurir", "ongkir", "ongkir_service", "ongkir_etd", "total_bayar"));
    }

    @Test
    public void aFailedProvinceListClosesTheLoadingDialog() {
        putInCart();
        // The province list's path answers with a failure until serverWorks clears the set after
        // the test.
        server.failing.add(stubserver.ApiServer.API + "app_load_dist_provinsi.php");
        ActivityCheckout checkout = openCheckout();
        // The latest dialog is the loading one the checkout opened; the test passes once the
        // failure has dismissed it.
        waitFor("the loading dialog closed", () -> !ShadowDialog.getLatestDialog().isShowing());
        // The region block stays visible after the failure.
        assertTrue(checkout.findViewById(R.id.layoutspinner).isShown());
    }

    @Test
    public void anEmptyBuyerNameIsRefusedBeforeSending() {
        putInCart();
        ActivityCheckout checkout = openCheckout();
        int orders = db.table("orders").size();
        type(checkout, "", "tamu@example.com", "081299990002", "Jl. Merdeka No. 1");
        // The name is checked before anything is sent, so the refusal text shows with no call to
        // the server.
        send(checkout);
        waitForText(checkout, "Nama belum diisi.");
        // Three seconds of main-looper time give any request that had been started the chance to
        // reach the orders table before it is counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(orders, db.table("orders").size());
        // The cart line is kept, so the buyer can correct the name and send again.
        assertEquals(1, new DatabaseHandler(context()).getActiveCartSize());
    }
}
