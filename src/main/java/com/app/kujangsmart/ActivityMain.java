/*
 * Builds the main menu as two parallel lists: labels for a plain ListView, and the Intent each
 * label starts. Both are rebuilt on every onResume from the login flag and the user's role in the
 * shared preferences, and from whether the local cart holds items. A tap looks up the Intent at
 * the tapped position. A null Intent logs out, an Intent carrying a PDF title first stores that
 * title in the preferences, and any other is started as is. Logout clears the session keys and
 * rebuilds the menu at once.
 */
package com.app.kujangsmart;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.app.kujangsmart.data.AppConfig;
import com.app.kujangsmart.data.DatabaseHandler;
import com.ixralix.GetPdfConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The hub every screen returns to: one entry for each screen that nothing else starts,
 * offered to guests and to each role of a logged-in user.
 */
public class ActivityMain extends AppCompatActivity {
    Toolbar toolbar_main;
    ListView list_menu;
    SharedPreferences sharedPreferences;

    /**
     * AddMenu keeps this list the same length and order as menu_intents, so one list position
     * indexes both.
     */
    final List<String> menu_labels = new ArrayList<>();
    // the screen each entry opens; null is the logout
    final List<Intent> menu_intents = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // SetVariables must run first, because ClickMenu and SetMenu use the toolbar, list and
        // preferences it assigns.
        SetVariables() ;
        ClickMenu() ;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The menu is rebuilt here rather than in onCreate so the cart entry and the role entries
        // follow a login or cart change made on another screen.
        SetMenu() ;
    }

    private void SetVariables() {
        toolbar_main = (Toolbar) findViewById(R.id.toolbar_main);
        list_menu = (ListView) findViewById(R.id.list_menu);
        toolbar_main.setTitle(R.string.app_name);
        // The same private preferences file holds the login flag, the role and the PDF title this
        // screen writes.
        sharedPreferences = getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, Context.MODE_PRIVATE);
    }

    private void SetMenu() {
        boolean app_login = sharedPreferences.getBoolean(AppConfig.APP_LOGIN, false);
        String user_whois = sharedPreferences.getString(AppConfig.USER_WHOIS, "");
        // Both lists are emptied together so they stay aligned; the adapter set at the end then
        // shows the new labels.
        menu_labels.clear() ;
        menu_intents.clear() ;
        AddMenu("Belanja", PilihWilayah.class) ;
        // The cart entry appears only when the local database reports at least one active cart
        // item.
        if (new DatabaseHandler(this).getActiveCartSize() > 0) {
            AddMenu("Keranjang", ActivityCheckout.class) ;
        }
        // Counting the entries added below, a guest with an empty cart gets 13: Belanja, Cek
        // Pesanan and Login, the eight shared entries, and two guides.
        if (!app_login) {
            AddMenu("Cek Pesanan", StatusTransaksiNoLogin.class) ;
            AddMenu("Login", ActivityLogin.class) ;
        }
        else {
            // The subtitle shows the full name and then the role in brackets, e.g. (kios); it is
            // set only here, and Logout clears it.
            toolbar_main.setSubtitle(sharedPreferences.getString(AppConfig.USER_NAMALENGKAP, "") + " (" + user_whois + ")");
            // Roles other than customer and kios, such as sales, get only the entries shared by
            // all logged-in users.
            if (user_whois.equals("customer")) {
                AddMenu("Profil", CustomerProfileActivity.class) ;
                AddMenu("Transaksi", StatusTransaksiActivity.class) ;
            }
            if (user_whois.equals("kios")) {
                AddMenu("Profil", KiosProfileActivity.class) ;
                AddMenu("Produk", ProdukItemsActivity.class) ;
                AddMenu("Rekening Bank", ActivityBank.class) ;
                AddMenu("Pesanan", PesananActivity.class) ;
                AddMenu("Pesanan Tanpa Login", PesananNoLoginActivity.class) ;
                AddMenu("Pembayaran", StatusPembayaranActivity.class) ;
                AddMenu("Customer Service", CustomerService.class) ;
            }
            AddMenu("Chat", ChatActivity.class) ;
            AddMenu("Ganti Password", ActivityGantiPassword.class) ;
            // A null target marks the logout entry, which ClickMenu handles instead of starting an
            // activity.
            AddMenu("Logout", null) ;
        }
        AddMenu("Berita", BeritaActivity.class) ;
        AddMenu("Berita Foto", BeritaActivity3.class) ;
        AddMenu("Video", VideoActivity.class) ;
        AddMenu("FAQ", FaqActivity.class) ;
        AddMenu("Versi Aplikasi", AppVersionActivity.class) ;
        AddMenu("Tentang", AppAboutActivity.class) ;
        AddMenu("Kalkulator Pupuk", FarmCalcActivity.class) ;
        AddMenu("Distributor", DistributorActivity.class) ;
        AddGuide("Cara Budidaya", GetPdfConfig.CaraBudidaya) ;
        AddGuide("Cara Transaksi", GetPdfConfig.CaraTransaksi) ;
        // The Sales Protokol guide is offered only to a logged-in user whose role is sales.
        if (app_login && user_whois.equals("sales")) {
            AddGuide("Sales Protokol", GetPdfConfig.SalesProtokol) ;
        }
        // A new adapter is built over menu_labels each time, so item positions map one to one onto
        // menu_intents.
        list_menu.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, menu_labels));
    }

    private void AddMenu(String label, Class<?> target) {
        menu_labels.add(label) ;
        // Each call appends exactly one label and one intent, the pairing ClickMenu relies on.
        menu_intents.add(target == null ? null : new Intent(getApplicationContext(), target));
    }

    /** An entry of SalesProtokolActivity for one guide: its title goes to the preference pdf_judul on opening. */
    private void AddGuide(String label, String pdf_judul) {
        AddMenu(label, SalesProtokolActivity.class) ;
        // This relies on AddMenu having just appended a non-null intent, which holds because a
        // target class is passed.
        menu_intents.get(menu_intents.size() - 1).putExtra(AppConfig.PDF_JUDUL, pdf_judul) ;
    }

    private void ClickMenu() {
        list_menu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is the row of the adapter built from menu_labels, so it indexes the
                // intent added with the same entry.
                Intent intent = menu_intents.get(position);
                if (intent == null) {
                    Logout() ;
                }
                else {
                    if (intent.hasExtra(AppConfig.PDF_JUDUL)) {
                        // commit() returns once the value is written, so the title is stored
                        // before startActivity runs.
                        sharedPreferences.edit().putString(AppConfig.PDF_JUDUL, intent.getStringExtra(AppConfig.PDF_JUDUL)).commit();
                    }
                    startActivity(intent) ;
                }
            }
        });
    }

    private void Logout() {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // SetMenu reads this false flag to switch to the guest menu.
        editor.putBoolean(AppConfig.APP_LOGIN, false);
        // the email stays, for the login form to fill in
        for (String key : new String[] {AppConfig.USER_ID, AppConfig.USER_PASSWORD, AppConfig.USER_NAMALENGKAP,
                AppConfig.USER_JENISKELAMIN, AppConfig.USER_TEMPATLAHIR, AppConfig.USER_TANGGALLAHIR,
                AppConfig.USER_KONTAK, AppConfig.USER_ALAMAT, AppConfig.USER_URLPHOTOPROFILE, AppConfig.USER_WHOIS,
                AppConfig.USER_LATITUDE, AppConfig.USER_LONGITUDE, AppConfig.USER_NAMADISTRIBUTOR, AppConfig.SALES_ID,
                "idkotawilayah", "kectujuan", "idprovinsi", "namakec", "namakota"}) {
            // Besides the user's data, the role key and the location keys are dropped, so none of
            // them carries into the next session.
            editor.remove(key);
        }
        // apply() updates the in-memory preferences at once, so SetMenu below already sees the
        // logged-out state while the disk write goes on in the background.
        editor.apply();
        // SetMenu never clears the subtitle for guests, so it is cleared here.
        toolbar_main.setSubtitle(null);
        SetMenu() ;
    }
}
