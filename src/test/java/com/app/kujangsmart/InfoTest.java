/*
 * Robolectric tests that drive the app's info screens (news feeds, videos, FAQ, chat, customer
 * service, version check and about page) against the stub HTTP server and its in-memory db from
 * AppTestBase. Each test builds an activity, polls with waitFor until the asynchronous load has
 * filled the view, then taps views and checks the screen, the intents it starts, the db rows the
 * server changed, or the page behind a loaded URL. Some tests add an endpoint to server.failing so
 * that request fails, then clear it before retrying. The db rows are live objects, so any test
 * that edits one restores it afterwards.
 */
package com.app.kujangsmart;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.Scanner;
import java.util.function.IntSupplier;

import stubserver.ApiServer;
import stubserver.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InfoTest extends AppTestBase {

    /**
     * Fetches the whole body of a URL; the "\\A" delimiter matches only at the start of input, so
     * next() returns everything at once, and on an empty body next() throws
     * NoSuchElementException.
     */
    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return scanner.useDelimiter("\\A").next();
        }
    }

    /**
     * Waits for an exact count, so a list that overshoots, for example 6 rows where 3 were asked,
     * never satisfies the wait.
     */
    private static ListView waitForRows(Activity activity, int id, int rows) {
        ListView list = activity.findViewById(id);
        waitFor(rows + " rows", () -> list.isShown() && list.getAdapter() != null && list.getAdapter().getCount() == rows);
        return list;
    }

    private static String row(ListView list, int position, int id) {
        // Builds a fresh row view from the adapter with a null convertView instead of reading a
        // laid-out child, so it works for rows that are not on screen.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /** Taps the row's layout_data and returns the activity it started, built. */
    private static <T extends Activity> T openRow(ListView list, int position, Class<T> next) {
        // The list's context is the hosting activity, and the intent the row starts is recorded on
        // that activity's shadow.
        Activity list_screen = (Activity) list.getContext();
        list.getAdapter().getView(position, null, list).findViewById(R.id.layout_data).performClick();
        Intent intent = shadowOf(list_screen).getNextStartedActivity();
        // Checks the target class before building it, so a tap that opens the wrong screen fails
        // here rather than later.
        assertEquals(next.getName(), intent.getComponent().getClassName());
        // Building with the captured intent hands the row's extras to the next screen, just as a
        // real start would.
        return Robolectric.buildActivity(next, intent).setup().get();
    }

    private static String loadedUrl(Activity activity, int id) {
        // The shadow records the URL handed to the WebView; the tests then fetch it themselves
        // with get.
        return shadowOf((WebView) activity.findViewById(id)).getLastLoadedUrl();
    }

    @Test
    public void newsListWithPhotosOpensTheArticlePage() throws Exception {
        BeritaActivity berita = Robolectric.buildActivity(BeritaActivity.class).setup().get();
        ListView list = waitForRows(berita, R.id.listview_berita, 3);
        assertEquals("Panen Raya Padi di Karawang", row(list, 0, R.id.label_judul));
        // Uses the real laid-out child rather than row(), because the photo is loaded
        // asynchronously into the view that is actually on screen.
        View first = list.getChildAt(0);
        waitFor("the row's photo", () -> ((ImageView) first.findViewById(R.id.img_photo)).getDrawable() != null);

        BeritaDetailActivity detail = openRow(list, 0, BeritaDetailActivity.class);
        assertEquals("Panen Raya Padi di Karawang", ((TextView) detail.findViewById(R.id.label_judul)).getText().toString());
        String page = loadedUrl(detail, R.id.webview_keterangan);
        assertEquals(server.host + "kujangsmart_api/berita/1", page);
        assertTrue(get(page).contains("7 ton gabah per hektare"));
    }

    @Test
    public void photoFeedsComeFromTheStandInAndInsta3() throws Exception {
        BeritaActivity2 feed = Robolectric.buildActivity(BeritaActivity2.class).setup().get();
        ListView list = waitForRows(feed, R.id.listview_berita, 3);
        assertEquals("Penyuluhan pemupukan berimbang bersama kelompok tani Cikampek", row(list, 0, R.id.label_judul));
        // The third item of this feed has an empty title, and the row shows it as an empty string.
        assertEquals("", row(list, 2, R.id.label_judul));
        BeritaDetailActivity detail = openRow(list, 1, BeritaDetailActivity.class);
        String page = loadedUrl(detail, R.id.webview_keterangan);
        assertEquals(server.host + "instagram/p/102/", page);
        assertTrue(get(page).contains("Demplot padi hibrida"));

        BeritaActivity3 feed3 = Robolectric.buildActivity(BeritaActivity3.class).setup().get();
        ListView list3 = waitForRows(feed3, R.id.listview_berita, 3);
        // The same item appears here with its title cut to the first ten characters.
        assertEquals("Demplot pa", row(list3, 1, R.id.label_judul));
    }

    /** Taps refresh while the first load still waits; once both answers are in, each row is there once. */
    private void refreshTwice(Activity screen, IntSupplier rows, int expected) {
        synchronized (db) { // the server answers neither load before both are sent
            screen.findViewById(R.id.layout_button_refresh).performClick();
            // Idling the main looper for four seconds while db is locked runs the refresh click
            // and any pending load tasks, so both requests are sent before either answer arrives.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        }
        // Waits for at least the expected count, then lets one more real second pass so a late
        // second answer has time to add rows; with 3 expected, a screen that duplicates would show
        // 6 and fail the exact check.
        waitFor(expected + " rows", () -> rows.getAsInt() >= expected);
        long later = System.currentTimeMillis() + 1000;
        waitFor("the second answer", () -> System.currentTimeMillis() > later);
        assertEquals(expected, rows.getAsInt());
    }

    @Test
    public void aSecondRefreshDoesNotRepeatTheRows() {
        for (Class<? extends Activity> screen : Arrays.asList(BeritaActivity.class, BeritaActivity2.class,
                BeritaActivity3.class, FaqActivity.class)) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            // Only FaqActivity uses listview_faq; the three news screens share listview_berita.
            ListView list = activity.findViewById(screen == FaqActivity.class ? R.id.listview_faq : R.id.listview_berita);
            refreshTwice(activity, () -> list.getAdapter().getCount(), 3);
        }
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class).setup().get();
        RecyclerView videos = video.findViewById(R.id.recycleViewContainer);
        refreshTwice(video, () -> videos.getAdapter().getItemCount(), 3);
    }

    @Test
    public void videosOfOneMonthAndATapOpensTheVideo() {
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class).setup().get();
        RecyclerView list = video.findViewById(R.id.recycleViewContainer);
        waitFor("all videos", () -> list.isShown() && list.getAdapter().getItemCount() == 3);

        video.findViewById(R.id.fab_search).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.spinner_bulan)).setSelection(3);
        dialog.findViewById(R.id.img_button_search).performClick();
        waitFor("March's videos", () -> list.isShown() && list.getAdapter().getItemCount() == 2);
        assertEquals("03", prefs().getString("video_search_bulan", ""));

        // A RecyclerView creates no child views until it has been measured and laid out, so
        // without these two calls getChildAt(0) would be null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        View first = list.getChildAt(0);
        assertEquals("Mengenal Pupuk NPK", ((TextView) first.findViewById(R.id.label_judul)).getText().toString());
        first.performClick();
        Intent play = shadowOf(video).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        // Tapping a video row starts ACTION_VIEW on that video's watch URL.
        assertEquals("https://www.youtube.com/watch?v=kujang0002", play.getDataString());
    }

    @Test
    public void faqSearch() {
        FaqActivity faq = Robolectric.buildActivity(FaqActivity.class).setup().get();
        // Waits for the full list first, so the single row after the search cannot be confused
        // with a list that is still loading.
        waitForRows(faq, R.id.listview_faq, 3);
        faq.findViewById(R.id.fab_search).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.text_search)).setText("bayar di tempat");
        dialog.findViewById(R.id.img_button_search).performClick();
        ListView list = waitForRows(faq, R.id.listview_faq, 1);
        assertEquals("Apakah bisa bayar di tempat?", row(list, 0, R.id.label_question));
    }

    @Test
    public void chatMarksTheRepliesReadAndSendsAMessage() {
        loginAs("1");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class).setup().get();
        // The expected row count comes from the seeded chat_detail rows of chat 1, so the test
        // follows the seed data instead of a fixed number.
        int messages = db.where("chat_detail", r -> Db.s(r, "id_chat").equals("1")).size();
        ListView list = waitForRows(chat, R.id.listview_chat, messages);
        assertEquals("Tersedia di Kios Tani Makmur, Cikampek.", row(list, 1, R.id.label_isichat));
        // Opening the chat is expected to change the status of message 2 in the db.
        waitFor("the reply read", () -> Db.s(db.find("chat_detail", "id", "2"), "status").equals("Dibaca"));

        ((EditText) chat.findViewById(R.id.text_isichat)).setText("Berapa harga urea per karung?");
        chat.findViewById(R.id.img_button_sendchat).performClick();
        waitForRows(chat, R.id.listview_chat, messages + 1);
        // The sent message is appended at the zero-based index equal to the old count, that is,
        // last.
        assertEquals("Berapa harga urea per karung?", row(list, messages, R.id.label_isichat));
        JsonObject sent = db.find("chat_detail", "isi_chat", "Berapa harga urea per karung?");
        assertEquals("1", Db.s(sent, "id_user"));
        assertEquals("Terkirim", Db.s(sent, "status"));
        assertEquals("", ((EditText) chat.findViewById(R.id.text_isichat)).getText().toString());
    }

    @Test
    public void customerServiceIsTheKiosPageAndOnlyAKiosHasIt() throws Exception {
        loginAs("1");
        ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        assertFalse(LoginTest.entries(main.findViewById(R.id.list_menu)).contains("Customer Service"));
        loginAs("2");
        main = Robolectric.buildActivity(ActivityMain.class).setup().get();
        ListView menu = main.findViewById(R.id.list_menu);
        // The menu position is found by its label; performItemClick is given a null view and an id
        // of 0.
        menu.performItemClick(null, LoginTest.entries(menu).indexOf("Customer Service"), 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CustomerService.class.getName(), intent.getComponent().getClassName());

        CustomerService cs = Robolectric.buildActivity(CustomerService.class, intent).setup().get();
        String page = loadedUrl(cs, R.id.webview);
        assertEquals(server.host + "kujang-smart/admin/customer_service?id_kios=2", page);
        assertTrue(get(page).contains("Kios Tani Makmur"));
    }

    /**
     * Waits until the button is shown, because the version panel appears only after the screen's
     * first load, then taps it and returns the screen for further waits.
     */
    private AppVersionActivity checkUpdate() {
        AppVersionActivity version = Robolectric.buildActivity(AppVersionActivity.class).setup().get();
        View button = version.findViewById(R.id.layout_button_checkupdate);
        waitFor("the version panel", button::isShown);
        button.performClick();
        return version;
    }

    @Test
    public void updateCheckTellsCurrentFromOutdated() {
        AppVersionActivity version = checkUpdate();
        waitForText(version, "Aplikasi sudah versi terbaru.");

        JsonObject current = db.find("app_version", "app_version_id", "com.app.kujangsmart");
        // The db row is the object the server reads, so raising the code to 15 makes the app judge
        // itself outdated; the finally block puts back 14 so later tests see the current version
        // again.
        current.addProperty("app_version_code", "15");
        try {
            AppVersionActivity outdated = checkUpdate();
            waitFor("the store", () -> shadowOf(outdated).peekNextStartedActivity() != null);
            assertEquals("market://details?id=com.app.kujangsmart", shadowOf(outdated).getNextStartedActivity().getDataString());
        } finally {
            current.addProperty("app_version_code", "14");
        }
    }

    @Test
    public void aFailedUpdateCheckGivesTheButtonBack() {
        server.failing.add(ApiServer.API + "app_checkversion.php");
        AppVersionActivity version = checkUpdate();
        // After the failed check, the button is expected to be visible again so the user can
        // retry.
        waitFor("the check-update button again", version.findViewById(R.id.layout_button_checkupdate)::isShown);
    }

    @Test
    public void aboutShowsTheServersText() {
        AppAboutActivity about = Robolectric.buildActivity(AppAboutActivity.class).setup().get();
        waitForText(about, Db.s(db.table("about").get(0), "about_description"));
        assertTrue(about.findViewById(R.id.layout_scroll).isShown());
    }

    @Test
    public void aboutOffersARefreshWhenTheServerFails() {
        server.failing.add(ApiServer.API + "app_getaboutus.php");
        AppAboutActivity about = Robolectric.buildActivity(AppAboutActivity.class).setup().get();
        waitFor("the refresh button", about.findViewById(R.id.layout_button_refresh)::isShown);
        // Failures are cleared before the tap, so the retried request succeeds and the same db
        // text appears.
        server.failing.clear();
        about.findViewById(R.id.layout_button_refresh).performClick();
        waitForText(about, Db.s(db.table("about").get(0), "about_description"));
    }
}
