/*
 * Tests the distributor finder, the farm calculator, the commodity adapter and the hub's guide
 * entry against the shared stub server. Region spinners are driven with AppTestBase.select,
 * searches and calculations start from their buttons, and results are awaited through the rows a
 * ListView has laid out. server.failing or a faked network type forces the failure and slow-link
 * paths, and results are read from the screens, from the intents the activities start and from the
 * app's preferences.
 */
package com.app.kujangsmart;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.kujangsmart.adapter.AdapterKomoditasV1;
import com.app.kujangsmart.data.AppConfig;
import com.ixralix.DataRowKomoditasUtama;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Collections;

import stubserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FarmToolsTest extends AppTestBase {

    /**
     * Reads only the ListView's child views, that is the rows laid out on screen, not every item
     * of its adapter.
     */
    private static String listText(ListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            collectText(list.getChildAt(i), out);
        }
        return out.toString();
    }

    private DistributorActivity distributors() {
        // Each call starts from empty preferences, whatever an earlier test or call stored.
        prefs().edit().clear().commit();
        return Robolectric.buildActivity(DistributorActivity.class).setup().get();
    }

    private static void search(DistributorActivity activity, String expected) {
        ListView list = activity.findViewById(R.id.listview_distributor);
        activity.findViewById(R.id.layout_button_search_distributor).performClick();
        // The wait needs the list shown, with at least one row, and the expected text in those
        // rows; a hidden or empty list keeps it going until the 15-second limit.
        waitFor(expected, () -> list.isShown() && list.getChildCount() > 0 && listText(list).contains(expected));
    }

    @Test
    public void distributorsOfARegionCallDirectionsAndSearchByText() {
        DistributorActivity activity = distributors();
        select(activity.findViewById(R.id.spinner_provinsi), "Jawa Barat");
        search(activity, "Kios Tani Makmur");
        ListView list = activity.findViewById(R.id.listview_distributor);
        // The adapter holds exactly the kios rows of the users table with idprovinsi 1, not only
        // the rows on screen.
        assertEquals(db.where("users", row -> stubserver.Db.s(row, "user_whois").equals("kios")
                && stubserver.Db.s(row, "idprovinsi").equals("1")).size(), list.getAdapter().getCount());
        assertTrue(listText(list).contains("081234567802"));
        // A kios of another province is not listed.
        assertFalse(listText(list).contains("Semarang"));

        // the dialer needs no call permission
        list.getChildAt(0).findViewById(R.id.layout_button_call_user).performClick();
        // Without CALL_PHONE granted the click still starts an intent with the row's tel: number.
        assertEquals("tel:081234567802", shadowOf(activity).getNextStartedActivity().getDataString());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        list.getChildAt(0).findViewById(R.id.layout_button_call_user).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        // With the permission granted the action is still ACTION_DIAL.
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:081234567802", call.getDataString());
        list.getChildAt(0).findViewById(R.id.layout_button_maps_user).performClick();
        // The maps intent ends with the row's latitude and longitude as its destination.
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith("destination=-6.4197,107.4567"));

        // the search button shows with the list; its text goes with the region to the server
        assertTrue(activity.findViewById(R.id.fab_search).isShown());
        activity.findViewById(R.id.fab_search).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.text_search)).setText("siti");
        dialog.findViewById(R.id.img_button_search).performClick();
        // The search text and the chosen region narrow the list to one kios.
        waitFor("the searched list", () -> list.isShown() && list.getAdapter().getCount() == 1);
        assertTrue(listText(list).contains("Kios Tani Makmur"));

        // on a slow link a recycled row loads no photo and keeps none of the row before
        link(ConnectivityManager.TYPE_MOBILE);
        ImageView photo = list.getChildAt(0).findViewById(R.id.img_distributor);
        // Red marks the photo, so a cleared drawable shows the row kept nothing of before.
        photo.setImageDrawable(new ColorDrawable(Color.RED));
        // Passing the laid-out row as convertView makes the adapter reuse it, as a scroll would.
        list.getAdapter().getView(0, list.getChildAt(0), list);
        assertNull(photo.getDrawable());
    }

    /** Wi-Fi, or a slow mobile (EDGE) link. */
    private static void link(int type) {
        // Only the type differs between calls; both pass the EDGE subtype and a connected state.
        shadowOf((ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type,
                        TelephonyManager.NETWORK_TYPE_EDGE, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void aRefreshAfterASlowStartLoadsTheProvinces() {
        link(ConnectivityManager.TYPE_MOBILE);
        DistributorActivity activity = distributors();
        // Started on the slow link, the screen shows its warning and loads no provinces.
        waitForText(activity, "Koneksi internet lambat.");
        link(ConnectivityManager.TYPE_WIFI);
        // Back on Wi-Fi, the refresh button loads the provinces the select below waits for.
        activity.findViewById(R.id.layout_button_refresh).performClick();
        select(activity.findViewById(R.id.spinner_provinsi), "Jawa Barat");
        search(activity, "Kios Tani Makmur");
    }

    @Test
    public void aNewProvinsiOrKotaDropsTheChoicesBelow() {
        DistributorActivity activity = distributors();
        select(activity.findViewById(R.id.spinner_provinsi), "Jawa Barat");
        select(activity.findViewById(R.id.spinner_kota), "Karawang");
        select(activity.findViewById(R.id.spinner_kecamatan), "Cikampek");
        // A new kota after a chosen kecamatan resets the stored kecamatan to "0".
        select(activity.findViewById(R.id.spinner_kota), "Bandung");
        search(activity, "Kios Lembang Hijau");
        assertEquals("0", prefs().getString(AppConfig.DISTRIBUTOR_SEARCH_KECAMATAN, ""));

        // a new province, searched before (here: without) its city list, drops the old city and district
        activity = distributors();
        select(activity.findViewById(R.id.spinner_provinsi), "Jawa Barat");
        select(activity.findViewById(R.id.spinner_kota), "Karawang");
        select(activity.findViewById(R.id.spinner_kecamatan), "Cikampek");
        // From here the kota list fails for any province until the test ends.
        server.failing.add(ApiServer.API + "app_load_dist_kota.php");
        select(activity.findViewById(R.id.spinner_provinsi), "Jawa Tengah");
        // Switching to another province and back, with no kota list loaded, must still drop the
        // kota and kecamatan chosen before.
        select(activity.findViewById(R.id.spinner_provinsi), "Jawa Barat");
        search(activity, "Kios Tani Makmur");
        assertEquals("0", prefs().getString(AppConfig.DISTRIBUTOR_SEARCH_KOTA, ""));
        assertEquals("0", prefs().getString(AppConfig.DISTRIBUTOR_SEARCH_KECAMATAN, ""));
    }

    /**
     * Does not wait for the result, so a failing calculation can be checked; calculate adds the
     * wait for rows.
     */
    private FarmCalcActivity startCalculation(String utama, String item, String luas) {
        FarmCalcActivity activity = Robolectric.buildActivity(FarmCalcActivity.class).setup().get();
        select(activity.findViewById(R.id.spinner_komoditas_utama), utama);
        select(activity.findViewById(R.id.spinner_komoditas_items), item);
        ((EditText) activity.findViewById(R.id.text_luaslahan)).setText(luas);
        activity.findViewById(R.id.layout_button_hitungkebutuhan).performClick();
        return activity;
    }

    private FarmCalcActivity calculate(String utama, String item, String luas) {
        FarmCalcActivity activity = startCalculation(utama, item, luas);
        ListView list = activity.findViewById(R.id.listview_farmcalc);
        waitFor("the amounts", () -> list.isShown() && list.getChildCount() > 0);
        return activity;
    }

    @Test
    public void aFailedSearchOrCalculationBringsBackTheForm() {
        // Both paths answer with a failure until the test ends, so the search and the calculation
        // fail alike.
        server.failing.add(ApiServer.API + "app_load_distributor.php");
        server.failing.add(ApiServer.API + "app_farmcalc_calculate.php");
        DistributorActivity distributors = distributors();
        select(distributors.findViewById(R.id.spinner_provinsi), "Jawa Barat");
        distributors.findViewById(R.id.layout_button_search_distributor).performClick();
        // The message shows the failure's status code 500.
        waitForText(distributors, "errorMessage 1 : 500");
        // After the failure the form's button is shown again and the loading animation is hidden.
        assertTrue(distributors.findViewById(R.id.layout_button_search_distributor).isShown());
        assertFalse(distributors.findViewById(R.id.object_anim_loading_green).isShown());

        FarmCalcActivity calculator = startCalculation("Tanaman Pangan", "Padi", "1.5");
        waitForText(calculator, "errorMessage 1 : 500");
        assertTrue(calculator.findViewById(R.id.layout_button_hitungkebutuhan).isShown());
        assertFalse(calculator.findViewById(R.id.object_anim_loading_green).isShown());
    }

    @Test
    public void aFailedCommodityLoadBringsBackTheFirstList() {
        // AdapterKomoditasV1 in a host of the views it looks up (no screen hosts it yet)
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The four views get the ids the adapter looks up, inside an R.id.layout_scroll ScrollView
        // set as content.
        LinearLayout views = new LinearLayout(host);
        View[] parts = {new ListView(host), new ListView(host), new LinearLayout(host), new TextView(host)};
        int[] ids = {R.id.listview_komoditas_v1, R.id.listview_komoditas_v2, R.id.layout_loading_komoditas,
                R.id.label_message_loading_komoditas};
        for (int i = 0; i < parts.length; i++) {
            parts[i].setId(ids[i]);
            views.addView(parts[i]);
        }
        ScrollView scroll = new ScrollView(host);
        scroll.setId(R.id.layout_scroll);
        scroll.addView(views);
        host.setContentView(scroll);
        DataRowKomoditasUtama row = new DataRowKomoditasUtama();
        row.setIdKomoditas("1");
        row.setNamaItem("Tanaman Pangan");
        // A row view for a single commodity, built with the hand-made layout as its parent.
        View rowView = new AdapterKomoditasV1(host, Collections.singletonList(row)).getView(0, null, views);

        server.failing.add(ApiServer.API + "app_load_komoditas_items.php");
        // With the items' path failing, the row's click starts a load that fails.
        rowView.findViewById(R.id.layout_komoditas).performClick();
        // parts[0] is the first list and parts[2] the loading layout, so the first list is back
        // and loading is hidden.
        waitFor("the first list again", () -> parts[0].isShown() && !parts[2].isShown());
    }

    @Test
    public void theCalculatorGivesTheAmountsForTheArea() {
        FarmCalcActivity activity = calculate("Tanaman Pangan", "Padi", "1.5");
        String rows = listText(activity.findViewById(R.id.listview_farmcalc));
        // An area of 1.5 gives 375 kg and 450 kg, that is 250 and 300 a unit of area.
        assertEquals("Urea Bersubsidi\n375\nKg\nNPK Phonska\n450\nKg\n", rows);
    }

    @Test
    public void aProductOfTheCalculationOpensAtTheChosenKios() {
        loginAs("1");
        // A logged-in customer with kios 2 chosen, so the product opens at that kios.
        prefs().edit().putString(AppConfig.ID_KIOS, "2").commit();
        // The area is typed with a decimal comma, where the other calculation uses a point.
        FarmCalcActivity activity = calculate("Hortikultura", "Cabai", "0,5");
        ListView list = activity.findViewById(R.id.listview_farmcalc);
        assertTrue(listText(list).contains("NPK Phonska\n250\nKg"));
        list.getChildAt(0).findViewById(R.id.layout_data).performClick();
        waitFor("the product", () -> shadowOf(activity).peekNextStartedActivity() != null);
        // Tapping the row stores "kosong" as the calculator's product preference.
        assertEquals("kosong", prefs().getString("id_produkfarmcalc", ""));
        ActivityProductDetails product = Robolectric.buildActivity(ActivityProductDetails.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // The product screen shows the product's price once it has loaded.
        waitForText(product, "Rp 115.000");
        assertTrue(screenText(product).contains("NPK Phonska"));
    }

    @Test
    public void theHubOpensAGuideByItsTitle() {
        // User 3's menu lists the sales guide entry.
        loginAs("3");
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        ListView menu = main.findViewById(R.id.list_menu);
        menu.performItemClick(null, LoginTest.entries(menu).indexOf("Sales Protokol"), 0);
        // The click stores the guide's title before the guide screen starts.
        assertEquals("Sales Protokol", prefs().getString(AppConfig.PDF_JUDUL, ""));
        Intent intent = shadowOf(main).getNextStartedActivity();
        SalesProtokolActivity guide = Robolectric.buildActivity(SalesProtokolActivity.class, intent).setup().get();
        waitForText(guide, "Protokol kunjungan sales ke kios dan distributor.");
        // The PDF's URL is built from the stub server's host.
        String pdf = server.host + "doc/sales_protokol.pdf";
        ResolveInfo chrome = new ResolveInfo();
        chrome.activityInfo = new android.content.pm.ActivityInfo();
        chrome.activityInfo.packageName = "com.android.chrome";
        chrome.activityInfo.name = "Main";
        // Registering an activity for the view intent restricted to that package lets the guide's
        // button find one to start.
        shadowOf(guide.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(pdf)).setPackage("com.android.chrome"), chrome);
        guide.findViewById(R.id.layout_button_getpdf).performClick();
        // The started intent's data is the PDF's URL.
        assertEquals(pdf, shadowOf(guide).getNextStartedActivity().getDataString());

        prefs().edit().clear().commit();
        main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        menu = main.findViewById(R.id.list_menu);
        assertTrue(LoginTest.entries(menu).contains("Cara Budidaya"));
        // Logged out, the hub lists the cultivation guide but not the sales guide.
        assertFalse(LoginTest.entries(menu).contains("Sales Protokol"));
    }
}
