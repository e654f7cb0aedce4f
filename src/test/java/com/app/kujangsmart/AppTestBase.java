package com.app.kujangsmart;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.app.kujangsmart.data.AppConfig;

import org.junit.After;
import org.junit.runner.RunWith;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.ApiServer;
import stubserver.Db;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the app's tests share: the server, the preferences and waiting on the main looper. */
@RunWith(AppRunner.class)
public abstract class AppTestBase {

    protected final ApiServer server;
    protected final Db db;

    protected AppTestBase() {
        try {
            // Tests count rows before acting and use unique emails, so none assumes the tables
            // hold only the seed.
            server = ApiServer.shared();
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
        db = server.db;
    }

    /** Paths that a test made fail answer again after it. */
    @After
    public void serverWorks() {
        server.failing.clear();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    protected static SharedPreferences prefs() {
        // The same preference file the app reads, so values put here are what its screens see.
        return context().getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, Context.MODE_PRIVATE);
    }

    /** Stores a logged-in user of the seed's users table, as the login does. */
    protected void loginAs(String id) {
        // The id must name a row of the users table; each value below is read from that row.
        com.google.gson.JsonObject user = db.find("users", "id", id);
        SharedPreferences.Editor editor = prefs().edit().putBoolean(AppConfig.APP_LOGIN, true)
                .putString(AppConfig.USER_ID, id)
                .putString("idkotawilayah", Db.s(user, "id_kota"))
                .putString("kectujuan", Db.s(user, "idkecamatan"))
                .putString("idprovinsi", Db.s(user, "idprovinsi"))
                .putString("namakec", Db.s(user, "kecamatan"))
                .putString("namakota", Db.s(user, "kota"));
        // These keys have the same name in the user row and in the preferences.
        for (String key : new String[] {"user_email", "user_namalengkap", "user_jeniskelamin", "user_tempatlahir",
                "user_tanggallahir", "user_kontak", "user_alamat", "user_urlphotoprofile", "user_whois",
                "user_latitude", "user_longitude", "user_namadistributor"}) {
            editor.putString(key, Db.s(user, key));
        }
        // commit writes before returning, so an activity built right after sees the login.
        editor.commit();
    }

    /** Lets the main looper and its clock run until the condition holds, for at most 15 seconds. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // The limit is wall-clock time. Each round also moves the looper's clock 200 ms, so 1500
        // rounds of 10 ms sleep can run about 300 seconds of app time.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                // fail throws, which ends the loop.
                fail("timed out waiting for " + what);
            }
            // Moving the clock fires delayed posts. The real sleep gives other threads, such as
            // those waiting on the server, time to deliver.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // A last idle runs what was posted for the current time after the condition came true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every text that a shown view of the activity's window holds, one a line. */
    protected static String screenText(Activity activity) {
        StringBuilder out = new StringBuilder();
        collectText(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    protected static void collectText(View view, StringBuilder out) {
        // A hidden view hides its whole subtree, even children that are VISIBLE themselves.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped, so no blank lines appear.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Picks the spinner's row with the text once the server's list holds it; setSelection(int) would tell the
     * listener at once here, before the row has a view.
     */
    protected static void select(Spinner spinner, String text) {
        // Only an index above 0 ends the wait, so text found only at row 0 times out.
        waitFor(text + " in the list", () -> position(spinner, text) > 0);
        spinner.setSelection(position(spinner, text), false);
        // The wait ends only once the shown row is a TextView with exactly this text.
        waitFor(text + " chosen", () -> spinner.getSelectedView() instanceof TextView
                && ((TextView) spinner.getSelectedView()).getText().toString().equals(text));
    }

    private static int position(Spinner spinner, String text) {
        // A spinner with no adapter counts as an empty list; items match on toString().
        for (int i = 0; spinner.getAdapter() != null && i < spinner.getAdapter().getCount(); i++) {
            if (spinner.getAdapter().getItem(i).toString().equals(text)) {
                return i;
            }
        }
        // -1 when the text is in no row.
        return -1;
    }

    protected static void waitForText(Activity activity, String text) {
        // The screen text is collected again on every round.
        waitFor("\"" + text + "\" on screen", () -> screenText(activity).contains(text));
    }
}
