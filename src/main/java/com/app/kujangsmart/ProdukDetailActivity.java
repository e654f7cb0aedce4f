/*
 * Shows the details of one product whose fields are read from a SharedPreferences file, not from
 * the network. onCreate binds the views, attaches the listeners and starts
 * PreparedLoadProdukDetail. That method checks connectivity and either shows an error panel or
 * shows a loading panel for three seconds before LoadProdukDetail fills the views. The loading
 * panel, the network-error panel and the scroll content are toggled so that each of the three show
 * methods leaves exactly one of them visible. The tab strip shown depends on a stored login flag,
 * and the tabs switch between specification text, usage text and a document download button.
 */
package com.app.kujangsmart;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.kujangsmart.data.AppConfig;
import com.squareup.picasso.Picasso;
import com.utils.ChromeUtils;
import com.utils.ConnectivityUtils;

public class ProdukDetailActivity extends AppCompatActivity {

    Toolbar toolbar_produkdetail;
    AppBarLayout appbar_produkdetail;

    /**
     * Views of the loading and network-error panels; while either panel is visible, layout_scroll
     * is hidden.
     */
    RelativeLayout object_anim_loading_green;
    TextView label_message_loading;
    RelativeLayout object_button_refreshnetwork;
    TextView label_message_networkerror;
    LinearLayout layout_button_refresh;
    ImageView img_button_refresh;
    TextView label_button_refresh;

    RelativeLayout content_produkdetail;
    ScrollView layout_scroll;
    /**
     * Holds the product image URL as text; LoadProdukDetail reads it back from this label when
     * loading the picture.
     */
    TextView label_id_produkdetail;
    TextView label_url_produkdetail;
    ImageView img_produkdetail;
    TextView label_namaitem;
    TabLayout tabs;
    TabLayout tabs_nologin;
    TextView label_spesifikasi;
    TextView label_kegunaan;
    LinearLayout layout_button_download_produkdetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_produkdetail);

        // SetVariables must run before every later call, because those methods dereference the
        // view fields and would throw a NullPointerException on unbound ones.
        SetVariables();
        SetPreferences();
        ClickExit();
        ClickRefresh();
        ClickTabs();
        ClickDownloadDocument();
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
    }

    /**
     * Holds only the most recently started delay timer, so onDestroy can stop it before onFinish
     * touches views of a destroyed activity.
     */
    private CountDownTimer timerCountDownTimer;

    @Override
    protected void onDestroy() {
        if (timerCountDownTimer != null) {
            timerCountDownTimer.cancel();
        }
        super.onDestroy();
    }



    private void ClickDownloadDocument()
    {
        layout_button_download_produkdetail.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The URL is read again on each click, so it reflects whatever value is stored at
                // that moment. A missing key yields the empty default and shows the snackbar.
                SharedPreferences sharedPref = getSharedPreferences(
                        AppConfig.APP_PUPUKKUJANG_MART, Context.MODE_PRIVATE);
                String PRODUKDETAIL_URLPDFDOCUMENT = sharedPref.getString(AppConfig.PRODUKDETAIL_URLPDFDOCUMENT, "");

                if (TextUtils.isEmpty(PRODUKDETAIL_URLPDFDOCUMENT))
                {
                    Snackbar.make(layout_scroll, "Dokumen tidak tersedia.", Snackbar.LENGTH_SHORT)
                            .setAction("Action", null).show();
                }
                else {
                    // The URL is passed on through ChromeUtils.OpenBrowser with the application
                    // context.
                    ChromeUtils.OpenBrowser(getApplicationContext(), PRODUKDETAIL_URLPDFDOCUMENT);
                }
            }
        });
    }



    private void ClickExit()
    {
        // The toolbar's navigation icon behaves the same as the system back button.
        toolbar_produkdetail.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }



    private void ClickRefresh()
    {
        // The container, icon and label of the refresh button each get the same listener, so a tap
        // on any of them retries the whole connectivity check and load.
        layout_button_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreparedLoadProdukDetail();
            }
        });
        img_button_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreparedLoadProdukDetail();
            }
        });
        label_button_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreparedLoadProdukDetail();
            }
        });
    }



    private void ClickTabs()
    {
        // Positions map to content as follows: 0 shows the specification, 1 shows the usage text,
        // and 2 shows only the download button. Any other position changes nothing.
        tabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switch (tab.getPosition())
                {
                    case 0:
                        tabs.getTabAt(0).select();
                        label_spesifikasi.setVisibility(View.VISIBLE);
                        label_kegunaan.setVisibility(View.GONE);
                        layout_button_download_produkdetail.setVisibility(View.GONE);
                        break;

                    case 1:
                        tabs.getTabAt(1).select();
                        label_spesifikasi.setVisibility(View.GONE);
                        label_kegunaan.setVisibility(View.VISIBLE);
                        layout_button_download_produkdetail.setVisibility(View.GONE);
                        break;

                    case 2:
                        tabs.getTabAt(2).select();
                        label_spesifikasi.setVisibility(View.GONE);
                        label_kegunaan.setVisibility(View.GONE);
                        layout_button_download_produkdetail.setVisibility(View.VISIBLE);
                        break;
                }
            }

            // Leaving a tab needs no work, because the newly selected tab's case already sets all
            // three views.
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            // Tapping the current tab again changes nothing.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        // This strip is shown to users who are not logged in. It handles only positions 0 and 1,
        // so from here the download button stays hidden.
        tabs_nologin.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switch (tab.getPosition())
                {
                    case 0:
                        tabs.getTabAt(0).select();
                        label_spesifikasi.setVisibility(View.VISIBLE);
                        label_kegunaan.setVisibility(View.GONE);
                        layout_button_download_produkdetail.setVisibility(View.GONE);
                        break;

                    case 1:
                        tabs.getTabAt(1).select();
                        label_spesifikasi.setVisibility(View.GONE);
                        label_kegunaan.setVisibility(View.VISIBLE);
                        layout_button_download_produkdetail.setVisibility(View.GONE);
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }



    // Load Data
    private void LoadProdukDetail()
    {
        // Each key falls back to an empty string, so a missing value leaves its view blank instead
        // of failing.
        SharedPreferences sharedPref = getSharedPreferences(
                AppConfig.APP_PUPUKKUJANG_MART, Context.MODE_PRIVATE);
        String PRODUKDETAIL_ID = sharedPref.getString(AppConfig.PRODUKDETAIL_ID, "");
        String PRODUKDETAIL_NAMAITEM = sharedPref.getString(AppConfig.PRODUKDETAIL_NAMAITEM, "");
        String PRODUKDETAIL_KETERANGAN = sharedPref.getString(AppConfig.PRODUKDETAIL_KETERANGAN, "");
        String PRODUKDETAIL_BOBOTBARANG = sharedPref.getString(AppConfig.PRODUKDETAIL_BOBOTBARANG, "");
        String PRODUKDETAIL_SPESIFIKASI = sharedPref.getString(AppConfig.PRODUKDETAIL_SPESIFIKASI, "");
        String PRODUKDETAIL_KEGUNAAN = sharedPref.getString(AppConfig.PRODUKDETAIL_KEGUNAAN, "");
        String PRODUKDETAIL_KEMASAN = sharedPref.getString(AppConfig.PRODUKDETAIL_KEMASAN, "");
        String PRODUKDETAIL_URLITEMPRODUK = sharedPref.getString(AppConfig.PRODUKDETAIL_URLITEMPRODUK, "");
        String PRODUKDETAIL_URLPDFDOCUMENT = sharedPref.getString(AppConfig.PRODUKDETAIL_URLPDFDOCUMENT, "");

        label_id_produkdetail.setText(PRODUKDETAIL_ID);

        // Set Image Poster
        label_url_produkdetail.setText(PRODUKDETAIL_URLITEMPRODUK);
        // Only spaces are percent-encoded before loading; other characters pass through unchanged.
        // For example, "foto produk.jpg" becomes "foto%20produk.jpg". If there is no URL or the load
        // fails, the bundled placeholder image is shown.
        if (TextUtils.isEmpty(PRODUKDETAIL_URLITEMPRODUK.trim())) {
            img_produkdetail.setImageResource(R.drawable.img_produk_01);
        } else {
            Picasso.with(getApplicationContext())
                    .load(label_url_produkdetail.getText().toString().replaceAll(" ", "%20"))
                    .error(R.drawable.img_produk_01)
                    .into(img_produkdetail);
        }
        // Name and weight are joined by one space. With "A" and "50", the label reads "A 50"; an
        // empty weight leaves a trailing space.
        label_namaitem.setText(PRODUKDETAIL_NAMAITEM + " " + PRODUKDETAIL_BOBOTBARANG);
        label_spesifikasi.setText(PRODUKDETAIL_SPESIFIKASI);
        label_kegunaan.setText(PRODUKDETAIL_KEGUNAAN);

        // The content always restarts on the specification view, matching the first tab.
        label_spesifikasi.setVisibility(View.VISIBLE);
        label_kegunaan.setVisibility(View.GONE);
        layout_button_download_produkdetail.setVisibility(View.GONE);

        // Hides both status panels and reveals the product content.
        object_anim_loading_green.setVisibility(View.GONE);
        object_button_refreshnetwork.setVisibility(View.GONE);
        layout_scroll.setVisibility(View.VISIBLE);

        // getBoolean returns a primitive, so the boxed value is never null. A missing flag
        // defaults to false and selects the not-logged-in strip.
        Boolean Login = sharedPref.getBoolean(AppConfig.APP_LOGIN, false);
        if (Login == true)
        {
            tabs.setVisibility(View.VISIBLE);
            tabs_nologin.setVisibility(View.GONE);
        }
        else
        {
            tabs.setVisibility(View.GONE);
            tabs_nologin.setVisibility(View.VISIBLE);
        }
    }



    // Redirect to main
    private void OpenCustomerDashboard()
    {
        SharedPreferences sharedPref = getSharedPreferences(
                AppConfig.APP_PUPUKKUJANG_MART, Context.MODE_PRIVATE);
        sharedPref.getBoolean(AppConfig.APP_LOGIN, false);

        // Starts ActivityMain. finishAffinity then finishes this activity together with those
        // below it in the task that share its affinity, so back does not return here.
        Intent i = new Intent(getApplicationContext(), ActivityMain.class);
        startActivity(i);
        finishAffinity();
    }



    // Tampilkan Loading
    private void OpenLoadingPanel(String Msg)
    {
        // Shows the loading panel with the given message and hides the error panel and the
        // content.
        label_message_loading.setText(Msg);
        object_anim_loading_green.setVisibility(View.VISIBLE);
        object_button_refreshnetwork.setVisibility(View.GONE);
        layout_scroll.setVisibility(View.GONE);
    }



    // Tampilkan Network Error
    private void OpenNetworkErrorPanel(String Msg)
    {
        // Shows the error panel with the given message and hides the loading panel and the
        // content. The refresh button inside this panel calls PreparedLoadProdukDetail again.
        label_message_networkerror.setText(Msg);
        object_anim_loading_green.setVisibility(View.GONE);
        object_button_refreshnetwork.setVisibility(View.VISIBLE);
        layout_scroll.setVisibility(View.GONE);
    }



    // Load Data to Action
    private void PreparedLoadProdukDetail()
    {
        // There are three outcomes: with no connection the disconnected message is shown, with a
        // slow connection the slow-network message is shown, and with a fast connection the stored
        // data loads after the delay.
        if (ConnectivityUtils.isConnected(getApplicationContext()))
        {
            // Check network
            if (ConnectivityUtils.isConnectedFast(getApplicationContext()))
            {
                // Jika Network terpenuhi
                OpenLoadingPanel(getResources().getString(R.string.loading_message) +"\n"+ "Sync");

                // Short delay before showing the stored product data
                timerCountDownTimer = new CountDownTimer(3000,1000) {
                    // Ticks fire every 1000 ms but do nothing; only the end of the 3000 ms period
                    // matters.
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    // Runs once, three seconds after start, and switches from the loading panel to
                    // the filled content.
                    @Override
                    public void onFinish() {
                        // Menuju Load Data to View
                        LoadProdukDetail();
                    }
                }.start();
            }
            else {
                OpenNetworkErrorPanel(getResources().getString(R.string.internet_slow));
            }
        }
        else {
            OpenNetworkErrorPanel(getResources().getString(R.string.internet_disconnected));
        }
    }




    private void SetPreferences()
    {
        // Delegates entirely to the load path, so the first display follows the same connectivity
        // checks as a refresh.
        PreparedLoadProdukDetail();
    }



    /**
     * Every id must exist in activity_produkdetail. Otherwise findViewById returns null and a
     * later listener or setText call fails.
     */
    private void SetVariables()
    {
        appbar_produkdetail = findViewById(R.id.appbar_produkdetail);
        toolbar_produkdetail = findViewById(R.id.toolbar_produkdetail);

        object_anim_loading_green = findViewById(R.id.object_anim_loading_green);
        label_message_loading = findViewById(R.id.label_message_loading);
        object_button_refreshnetwork = findViewById(R.id.object_button_refreshnetwork);
        label_message_networkerror = findViewById(R.id.label_message_networkerror);
        layout_button_refresh = findViewById(R.id.layout_button_refresh);
        img_button_refresh = findViewById(R.id.img_button_refresh);
        label_button_refresh = findViewById(R.id.label_button_refresh);

        content_produkdetail = findViewById(R.id.content_produkdetail);
        layout_scroll = findViewById(R.id.layout_scroll);

        label_id_produkdetail = findViewById(R.id.label_id_produkdetail);
        label_url_produkdetail = findViewById(R.id.label_url_produkdetail);
        img_produkdetail = findViewById(R.id.img_produkdetail);
        label_namaitem = findViewById(R.id.label_namaitem);
        tabs = findViewById(R.id.tabs);
        tabs_nologin = findViewById(R.id.tabs_nologin);
        label_spesifikasi = findViewById(R.id.label_spesifikasi);
        label_kegunaan = findViewById(R.id.label_kegunaan);
        layout_button_download_produkdetail = findViewById(R.id.layout_button_download_produkdetail);
    }

}
