/*
 * Robolectric tests of the buyer's path: from the hub through the city and kios lists, a kios's
 * products by category, and a product's detail into the local cart, plus the rule that a cart
 * holding one kios's lines blocks choosing another kios. rows waits until the list has laid out an
 * expected number of rows and reads their names. search runs the toolbar's search dialog, and
 * started reads the next intent from the application. Each choice is checked through the keys it
 * saves in the shared preferences.
 */
package com.app.kujangsmart;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.kujangsmart.data.DatabaseHandler;
import com.app.kujangsmart.model.Cart;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShopTest extends AppTestBase {

    /** The names the list shows, once it has laid out the expected number of rows. */
    private static List<String> rows(RecyclerView list, int count) {
        // Both the adapter count and the laid-out child count must match, because child views
        // exist only after layout and reading earlier could miss rows or see stale ones.
        waitFor(count + " rows", () -> list.getAdapter().getItemCount() == count && list.getChildCount() == count);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row's name is read from its ncust view.
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.ncust)).getText().toString());
        }
        return names;
    }

    private static void search(Activity activity, String text) {
        // The toolbar id is toolbar_appversion, and the dialog reuses the forgot-password view
        // ids.
        Toolbar toolbar = activity.findViewById(R.id.toolbar_appversion);
        toolbar.getMenu().performIdentifierAction(R.id.action_search, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.text_email_forgetpassword)).setText(text);
        dialog.findViewById(R.id.img_button_forgetpassword_v1).performClick();
    }

    /**
     * Takes the next started intent off the application's queue, or returns null when nothing was
     * started.
     */
    private static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void theHubOpensTheCitiesWhichListSearchAndLeadToTheirKios() {
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        ListView menu = main.findViewById(R.id.list_menu);
        menu.performItemClick(null, LoginTest.entries(menu).indexOf("Belanja"), 0);
        assertEquals(PilihWilayah.class.getName(), started().getComponent().getClassName());

        PilihWilayah cities = Robolectric.buildActivity(PilihWilayah.class).setup().get();
        RecyclerView list = cities.findViewById(R.id.recycleViewContainer);
        // The four cities are expected in this order.
        assertEquals(Arrays.asList("Karawang", "Bandung", "Semarang", "Purwakarta"), rows(list, 4));
        // The lowercase query "band" must match "Bandung".
        search(cities, "band");
        assertEquals(Arrays.asList("Bandung"), rows(list, 1));
        list.getChildAt(0).performClick();
        // Choosing Bandung stores its id 2 as idkotawilayah and then opens the kios list.
        assertEquals("2", prefs().getString("idkotawilayah", ""));
        assertEquals(ActivityKios.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void aCitysKiosListAndSearchStoreTheChosenKiosWithItsKecamatan() {
        // City 1 is preset, and its kios list is expected to hold the two kios below.
        prefs().edit().putString("idkotawilayah", "1").commit();
        ActivityKios kios = Robolectric.buildActivity(ActivityKios.class).setup().get();
        RecyclerView list = kios.findViewById(R.id.recycleViewContainer);
        assertEquals(Arrays.asList("Kios Tani Makmur", "Kios Subur Jaya"), rows(list, 2));
        search(kios, "subur");
        assertEquals(Arrays.asList("Kios Subur Jaya"), rows(list, 1));
        list.getChildAt(0).performClick();
        // The chosen kios's id, its name and its kecamatan id are all stored.
        assertEquals("4", prefs().getString("id_kios", ""));
        assertEquals("Kios Subur Jaya", prefs().getString("nama_adapterkios", ""));
        assertEquals("2", prefs().getString("id_kecamatan", ""));
        assertEquals(ProdukKategoriActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void theKiosProductsComeByCategoryAndOpenOne() {
        prefs().edit().putString("id_kios", "2").putString("nama_adapterkios", "Kios Tani Makmur").commit();
        ProdukKategoriActivity products = Robolectric.buildActivity(ProdukKategoriActivity.class).setup().get();
        ListView list = products.findViewById(R.id.list_produk);
        // The adapter holds 4 products. The wait for "Pestisida" then makes sure the category
        // headers have been drawn.
        waitFor("the products", () -> list.getAdapter().getCount() == 4);
        waitForText(products, "Pestisida");
        String screen = screenText(products);
        // (?s) lets .* span newlines. The text must show the kios name and then each category
        // followed by its products, in this order.
        assertTrue(screen, screen.matches("(?s).*Kios Tani Makmur\nPupuk Bersubsidi\nNPK Phonska 50 Kg\nUrea Bersubsidi 50 Kg\n"
                + "Pupuk Non Subsidi\nNPK Kujang 30-6-8 25 Kg\nPestisida\nInsektisida Kujang 500 ml\n.*"));
        // Position 2 is the third product, and its id 3 must travel as a long under
        // key.EXTRA_OBJECT_ID.
        list.performItemClick(null, 2, 0);
        Intent next = started();
        assertEquals(ActivityProductDetails.class.getName(), next.getComponent().getClassName());
        assertEquals(3L, next.getLongExtra("key.EXTRA_OBJECT_ID", 0));
    }

    @Test
    public void aProductGoesIntoTheCartWithItsKiosAndWeight() {
        prefs().edit().putString("id_kios", "2").commit();
        // navigate starts the detail for product 3, and started() captures that intent to build
        // the activity.
        ActivityProductDetails.navigate(context(), 3, false);
        ActivityProductDetails details = Robolectric.buildActivity(ActivityProductDetails.class, started()).setup().get();
        waitForText(details, "NPK Kujang 30-6-8");
        assertTrue(screenText(details).contains("Rp 250.000\nStok: 40\nBerat: 25 Kg"));
        ((EditText) details.findViewById(R.id.text_jumlah)).setText("2");
        details.findViewById(R.id.layout_button_addcart).performClick();

        DatabaseHandler db = new DatabaseHandler(context());
        Cart line = db.getActiveCartList().get(0);
        // The cart line stores the product, the amount 2, the unit price, the kios and 25000 grams
        // for the 25 Kg weight.
        assertEquals(Arrays.asList(3L, "NPK Kujang 30-6-8", 2, 250000.0, "2", 25000),
                Arrays.asList(line.product_id, line.product_name, line.amount, line.price_item, line.id_kios, line.gram));
        // getSumGram gives 2 × 25000 = 50000, so the sum counts the amount of each line.
        assertEquals(50000, (int) db.getSumGram());
        // Adding to the cart returns to the product list.
        assertEquals(ProdukKategoriActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void theCartHoldsOneKiosProductsOnly() {
        // A cart line for kios 2 is stored before the kios list opens.
        Cart line = new Cart();
        line.product_id = 1L;
        line.product_name = "Urea Bersubsidi";
        line.amount = 1;
        line.price_item = 112500.0;
        line.id_kios = "2";
        line.gram = 50000;
        new DatabaseHandler(context()).saveCart(line);
        prefs().edit().putString("idkotawilayah", "1").putString("id_kios", "2").commit();
        ActivityKios kios = Robolectric.buildActivity(ActivityKios.class).setup().get();
        RecyclerView list = kios.findViewById(R.id.recycleViewContainer);
        rows(list, 2);
        // The second row is refused with a toast. id_kios stays "2" and no activity starts.
        list.getChildAt(1).performClick();
        assertEquals("Mohon untuk menyelesaikan pembelian sebelumnya.", ShadowToast.getTextOfLatestToast());
        assertEquals("2", prefs().getString("id_kios", ""));
        assertNull(started());
        // The first row is accepted and opens the products.
        list.getChildAt(0).performClick();
        assertEquals(ProdukKategoriActivity.class.getName(), started().getComponent().getClassName());
    }
}
