/*
 * Robolectric tests for the kios-side screens: bank accounts, product items, the product sheet and
 * the kios profile. Each test logs in as a kios user, builds the screen, waits for the list to
 * load from the stub server, fills dialogs and checks the bank, produk_kios and users rows in db,
 * the stored prefs, and what the server returns afterwards. After an edit the app starts its list
 * screen again; the tests check that intent and then build a fresh activity themselves. Spinner
 * selection is switched to the layout-driven mode around every test, and the profile test supplies
 * a camera that writes a real JPEG.
 */
package com.app.kujangsmart;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.app.kujangsmart.data.AppConfig;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import stubserver.ApiServer;
import stubserver.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class KiosTest extends AppTestBase {

    /** Spinners tell their listener after a layout, as on a phone, not at once (the profile reads the selected view). */
    @Before
    public void realSpinnerSelection() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void shadowSpinnerSelection() {
        // Clearing the property afterwards leaves other test classes with the default spinner
        // behaviour.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /**
     * Bank and product screens share the listview_produkitems id, so this one helper waits on
     * either screen; it expects the exact row count.
     */
    private static ListView loaded(Activity activity, int rows) {
        ListView list = activity.findViewById(R.id.listview_produkitems);
        waitFor(rows + " rows", () -> list.isShown() && list.getAdapter().getCount() == rows);
        return list;
    }

    /** The row of the list showing the text, as its adapter makes it. */
    private static android.view.View row(ListView list, String text) {
        // Every row is built fresh from the adapter, and its text is gathered by collectText and
        // matched as a substring, so a fragment such as a product name finds the first row that
        // contains it; if no row matches, an AssertionError naming the text is thrown.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            StringBuilder out = new StringBuilder();
            collectText(row, out);
            if (out.toString().contains(text)) {
                return row;
            }
        }
        throw new AssertionError("no row with " + text);
    }

    private static Dialog menuAdd(Activity activity) {
        ((Toolbar) activity.findViewById(R.id.toolbar_produkitems)).getMenu().performIdentifierAction(R.id.menuitem_refresh_produk, 0);
        return ShadowDialog.getLatestDialog();
    }

    private static void fill(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    /** The kios's accounts as the checkout asks for them. */
    private String checkoutBanks() throws Exception {
        // Reads the bank endpoint for kios 2 straight from the server, so the tests can see what a
        // checkout would receive.
        try (java.io.InputStream in = new java.net.URL(server.host + "kujangsmart_api/api_v1/app_bank.php?id_kios=2").openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    private List<JsonObject> banks() {
        // Queries db again on every call, so the count tracks each insert and delete.
        return db.where("bank", row -> Db.s(row, "id_kios").equals("2"));
    }

    @Test
    public void aKiosAddsEditsDeletesAndSearchesItsBankAccounts() throws Exception {
        loginAs("2");
        int before = banks().size();
        ActivityBank activity = Robolectric.buildActivity(ActivityBank.class).setup().get();
        loaded(activity, before);
        Dialog add = menuAdd(activity);
        fill(add, R.id.nama_bank, "Bank Jabar");
        // The account dialog takes the account number in the harga field and the holder's name in
        // the stok field.
        fill(add, R.id.harga, "7788990011");
        fill(add, R.id.stok, "Siti Aminah");
        add.findViewById(R.id.button).performClick();
        ListView list = loaded(activity, before + 1);
        JsonObject added = db.find("bank", "no_rekening", "7788990011");
        assertEquals("2", Db.s(added, "id_kios"));
        assertTrue(checkoutBanks().contains("7788990011"));

        row(list, "7788990011").findViewById(R.id.img_edit).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        fill(edit, R.id.harga, "7788990022");
        edit.findViewById(R.id.button).performClick();
        // added is the live db row, so the edit shows up on it in place once the server has saved
        // it.
        waitFor("the saved account", () -> Db.s(added, "no_rekening").equals("7788990022"));
        // Saving ends by restarting ActivityBank; Robolectric only records that intent, so the
        // test builds a new screen next.
        waitFor("the list again", () -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(ActivityBank.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        ActivityBank again = Robolectric.buildActivity(ActivityBank.class).setup().get();
        list = loaded(again, before + 1);
        assertTrue(again.findViewById(R.id.fab_search).isShown());
        again.findViewById(R.id.fab_search).performClick();
        Dialog search = ShadowDialog.getLatestDialog();
        fill(search, R.id.text_search, "jabar");
        search.findViewById(R.id.img_button_search).performClick();
        // The lowercase query is expected to match the Bank Jabar account, and only that one.
        list = loaded(again, 1);
        row(list, "7788990022").findViewById(R.id.img_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_ya).performClick();
        // Confirming with button_ya must bring the kios's account count back to what it was before
        // the test added one.
        waitFor("the account deleted", () -> banks().size() == before);
        assertNull(db.find("bank", "no_rekening", "7788990022"));
        assertFalse(checkoutBanks().contains("Bank Jabar"));
    }

    @Test
    public void listsThatFailToLoadOfferARefresh() {
        loginAs("2");
        // Both list endpoints fail, and both screens are expected to show the same refresh panel
        // ids and the same error text.
        server.failing.add(ApiServer.API + "app_load_bank.php");
        server.failing.add(ApiServer.API + "app_load_produk_items.php");
        Activity[] lists = {Robolectric.buildActivity(ActivityBank.class).setup().get(),
                Robolectric.buildActivity(ProdukItemsActivity.class).setup().get()};
        for (Activity list : lists) {
            waitFor("the refresh panel", () -> list.findViewById(R.id.object_button_refreshnetwork).isShown());
            assertEquals("Gagal memuat data.", ((TextView) list.findViewById(R.id.label_message_networkerror)).getText().toString());
        }
        server.failing.clear();
        for (Activity list : lists) {
            list.findViewById(R.id.layout_button_refresh).performClick();
            // With failures cleared, a tap on refresh must bring the list back.
            waitFor("the list", () -> list.findViewById(R.id.listview_produkitems).isShown());
        }
    }

    @Test
    public void aKiosAddsEditsAndDeletesAProductRefusingAPriceOfZero() {
        loginAs("2");
        ProdukItemsActivity activity = Robolectric.buildActivity(ProdukItemsActivity.class).setup().get();
        int before = db.where("produk_kios", row -> Db.s(row, "id_kios").equals("2")).size();
        loaded(activity, before);
        Dialog add = menuAdd(activity);
        Spinner produk = add.findViewById(R.id.spinner_produk);
        // Waits until the spinner holds more than four items, so position 4 exists before it is
        // selected.
        waitFor("the products", () -> produk.getAdapter() != null && produk.getAdapter().getCount() > 4);
        produk.setSelection(4, false);
        // With real spinner selection, the listener runs only after a layout; the label then shows
        // "4", the value read from the selected view.
        waitFor("the product chosen", () -> ((TextView) add.findViewById(R.id.label_spinnerproduk)).getText().toString().equals("4"));
        fill(add, R.id.harga, "0");
        fill(add, R.id.stok, "10");
        add.findViewById(R.id.button).performClick();
        // A price of 0 is refused with a toast, and the dialog stays open, so the same fields can
        // be filled again and resubmitted.
        assertEquals("Harga salah.", ShadowToast.getTextOfLatestToast());
        fill(add, R.id.harga, "60000");
        add.findViewById(R.id.button).performClick();
        ListView list = loaded(activity, before + 1);
        // The row's texts are joined with newlines, so name, price and stock must appear in this
        // order and in this form.
        row(list, "Pupuk Organik Kujang\nRp 60000\nStok: 10");

        row(list, "Pupuk Organik Kujang").findViewById(R.id.img_edit).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        fill(edit, R.id.harga, "62000");
        edit.findViewById(R.id.button).performClick();
        waitFor("the list again", () -> shadowOf(activity).peekNextStartedActivity() != null);
        // The saved row is found by kios 2 and the product chosen at spinner position 4.
        JsonObject sold = db.where("produk_kios", row -> Db.s(row, "id_kios").equals("2")
                && Db.s(row, "id_produkdetail").equals("4")).get(0);
        assertEquals("62000", Db.s(sold, "harga"));
        assertEquals(ProdukItemsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        ProdukItemsActivity again = Robolectric.buildActivity(ProdukItemsActivity.class).setup().get();
        list = loaded(again, before + 1);
        row(list, "Pupuk Organik Kujang").findViewById(R.id.img_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_ya).performClick();
        // The delete must remove this exact row object from produk_kios.
        waitFor("the product deleted", () -> !db.table("produk_kios").contains(sold));
    }

    @Test
    public void aProductRowOpensItsSheet() {
        loginAs("2");
        ProdukItemsActivity activity = Robolectric.buildActivity(ProdukItemsActivity.class).setup().get();
        ListView list = loaded(activity, db.where("produk_kios", row -> Db.s(row, "id_kios").equals("2")).size());
        row(list, "NPK Kujang 30-6-8").findViewById(R.id.layout_produkdetail).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ProdukDetailActivity sheet = Robolectric.buildActivity(ProdukDetailActivity.class, intent).setup().get();
        waitForText(sheet, "NPK Kujang 30-6-8 25 Kg");
        assertTrue(screenText(sheet).contains("N 30%, P 6%, K 8%"));
        TabLayout tabs = sheet.findViewById(R.id.tabs);
        // The download button sits on the third tab, index 2, so that tab is selected first.
        tabs.getTabAt(2).select();
        sheet.findViewById(R.id.layout_button_download_produkdetail).performClick();
        // The PDF intent is read from the application's shadow, not the sheet's.
        Intent pdf = shadowOf(sheet.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pdf.getAction());
        assertEquals(server.host + "doc/npk_kujang.pdf", pdf.getDataString());
    }

    @Test
    public void aProductSheetWithoutAPictureShowsItsPlaceholder() {
        // The sheet is given its name and an empty photo URL through prefs, so it opens with no
        // intent at all.
        prefs().edit().putString(AppConfig.PRODUKDETAIL_NAMAITEM, "Pupuk Tanpa Foto")
                .putString(AppConfig.PRODUKDETAIL_URLITEMPRODUK, "").commit();
        ProdukDetailActivity sheet = Robolectric.buildActivity(ProdukDetailActivity.class).setup().get();
        waitForText(sheet, "Pupuk Tanpa Foto");
        // With no photo URL, the image must still have a drawable, which is the placeholder.
        assertTrue(((android.widget.ImageView) sheet.findViewById(R.id.img_produkdetail)).getDrawable() != null);
    }

    @Test
    public void aKiosSavesItsProfileWithANewNameRegionAndPhoto() throws Exception {
        // The test works on a copy of user 2 with its id removed and a distinct email, so
        // db.insert gives it a new id and user 2 stays unchanged for other tests.
        JsonObject user = db.find("users", "id", "2").deepCopy();
        user.remove("id");
        user.addProperty("user_email", "kiosprofil@example.com");
        String id = Db.s(db.insert("users", user), "id");
        loginAs(id);
        KiosProfileActivity activity = Robolectric.buildActivity(KiosProfileActivity.class).setup().get();
        waitForText(activity, "Kios Tani Makmur");
        select(activity.findViewById(R.id.spinner_kecamatan), "Cikampek");
        ((EditText) activity.findViewById(R.id.text_entry_namalengkap)).setText("Kios Lembang Jaya");
        ((EditText) activity.findViewById(R.id.text_entry_tempatlahir)).setText("Rudi Hartono");
        select(activity.findViewById(R.id.spinner_kota), "Bandung");
        select(activity.findViewById(R.id.spinner_kecamatan), "Lembang");
        // The photo text is MIME Base64; the decoded bytes are compared later with what the server
        // serves at the saved photo URL.
        byte[] sent = java.util.Base64.getMimeDecoder().decode(takePhoto(activity));
        activity.findViewById(R.id.layout_button_update).performClick();
        waitForText(activity, "Profil berhasil diperbarui.");
        assertEquals("Kios Lembang Jaya", Db.s(user, "user_namadistributor"));
        assertEquals("Rudi Hartono", Db.s(user, "user_namalengkap"));
        // Choosing Bandung and Lembang must store id_kota 2 and idkecamatan 3, as the seed data
        // numbers them.
        assertEquals("2", Db.s(user, "id_kota"));
        assertEquals("3", Db.s(user, "idkecamatan"));
        assertEquals("Kios Lembang Jaya", prefs().getString(AppConfig.USER_NAMADISTRIBUTOR, ""));
        assertEquals("Rudi Hartono", prefs().getString(AppConfig.USER_NAMALENGKAP, ""));
        assertEquals("Lembang", prefs().getString("namakec", ""));
        assertEquals("2", prefs().getString("idkotawilayah", ""));
        String photo = prefs().getString(AppConfig.USER_URLPHOTOPROFILE, "");
        assertEquals(Db.s(user, "user_urlphotoprofile"), photo);
        assertTrue(photo.startsWith(server.host + "photo/"));
        try (java.io.InputStream in = new java.net.URL(photo).openStream()) {
            assertTrue(java.util.Arrays.equals(sent, in.readAllBytes()));
        }
    }

    @Test
    public void aKiosWithoutAStoredProvinceOpensItsProfile() {
        loginAs("2");
        // With an empty stored province, the spinner is expected to fall back to position 0 once
        // the provinces have loaded.
        prefs().edit().putString("idprovinsi", "").commit();
        KiosProfileActivity activity = Robolectric.buildActivity(KiosProfileActivity.class).setup().get();
        Spinner provinces = activity.findViewById(R.id.spinner_provinsi);
        waitFor("the provinces", () -> provinces.getAdapter() != null && provinces.getAdapter().getCount() > 1);
        assertEquals(0, provinces.getSelectedItemPosition());
    }

    /** The camera button, with a camera app that writes a small JPEG into the file it is handed. */
    private static String takePhoto(KiosProfileActivity activity) throws Exception {
        // The permission, the camera feature and a resolvable ACTION_IMAGE_CAPTURE handler are all
        // set up so the camera button gets as far as starting the capture.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        folder.mkdirs();
        // the storage root the FileProvider's external-path stands for, as on a phone
        ShadowEnvironment.setExternalStorageDirectory(folder.getParentFile().getParentFile().toPath());
        activity.findViewById(R.id.fab_opencamera_activity).performClick();
        // The intent started for result is kept, because receiveResult has to be matched to it.
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        File newest = null;
        // The app creates its target file before starting the camera, so the newest file in the
        // folder is taken as that target; using >= lets a later file in the listing win a tie.
        for (File file : folder.listFiles()) {
            if (newest == null || file.lastModified() >= newest.lastModified()) {
                newest = file;
            }
        }
        try (FileOutputStream out = new FileOutputStream(newest)) {
            // Writes an 8 by 8 JPEG at quality 90 into that file, as a camera would.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries null data, so the app has to read the photo from the file it created.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        String encoded = ((TextView) activity.findViewById(R.id.label_encodephoto_activity)).getText().toString();
        assertTrue(encoded.length() > 0);
        return encoded;
    }
}
