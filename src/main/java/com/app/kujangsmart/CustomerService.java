/*
 * Shows the customer-service web page for the stored kiosk id inside a WebView, with a progress
 * bar over it while pages load. onCreate builds the page URL from the id in shared preferences and
 * starts the load. It then installs a WebViewClient that shows the bar when a page starts and
 * hides it when the page finishes. The toolbar's navigation button and the back key both leave
 * through OpenCustomerDashboard.
 */
package com.app.kujangsmart;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.app.kujangsmart.data.AppConfig;
import com.google.android.gms.maps.MapFragment;

import static com.app.kujangsmart.data.AppConfig.APP_PUPUKKUJANG_MART;
import static com.app.kujangsmart.data.AppConfig.URL_HOST;
import static com.app.kujangsmart.data.AppConfig.USER_ID;

public class CustomerService extends AppCompatActivity {

    AppBarLayout appbar_hubungi;
    Toolbar toolbar_hubungi;
    MapFragment maps;
    RelativeLayout object_maps_v1;
    ScrollView layout_scroll;

    WebView webView;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_service);

        webView = (WebView) findViewById(R.id.webview);
        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);


        // The id comes from the app's private preferences; with none stored it falls back to "0",
        // so the page is requested with id_kios=0.
        SharedPreferences sharedPreferencesUserID = getSharedPreferences(APP_PUPUKKUJANG_MART, Context.MODE_PRIVATE);
        String userId = sharedPreferencesUserID.getString(USER_ID, "0");

        // For a stored id of "15" this is URL_HOST followed by
        // "kujang-smart/admin/customer_service?id_kios=15"; the id is appended as it is.
        final String URL = URL_HOST + "kujang-smart/admin/customer_service?id_kios=" + userId;

        // The bar goes up before the first load and stays until onPageFinished hides it.
        progressBar.setVisibility(View.VISIBLE);
        webView.loadUrl(URL);

        webView.setVerticalScrollBarEnabled(true);
        webView.setHorizontalScrollBarEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            // Loading the link here and returning true keeps each followed link inside this
            // WebView instead of handing it to another app, and raises the bar again for the new
            // page.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                progressBar.setVisibility(View.VISIBLE);
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.e("Loading URL", url);
                progressBar.setVisibility(View.VISIBLE);

            }

            // Hides the bar only if it is showing; an exception here is printed and ignored, so
            // the page stays usable.
            @Override
            public void onPageFinished(WebView view, String url) {
                try {
                    if (progressBar.getVisibility() == View.VISIBLE) {
                        progressBar.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

        // SetVariables has to come before ClickExit, because ClickExit sets a listener on
        // toolbar_hubungi, which stays null until SetVariables looks it up.
        SetVariables();
        ClickExit();
    }

    /**
     * Back does not return to the previous screen; it always opens the dashboard.
     */
    @Override
    public void onBackPressed() {
        OpenCustomerDashboard();
    }

    // Click button exit
    private void ClickExit() {
        toolbar_hubungi.setNavigationOnClickListener(new Toolbar.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenCustomerDashboard();
            }
        });
    }

    /**
     * Reads the login flag, false when unset, and starts ActivityMain. finishAffinity then ends
     * this activity and those below it in the task that share its affinity, so back from the
     * dashboard does not land here.
     */
    private void OpenCustomerDashboard() {
        SharedPreferences sharedPreferencesLogin = getSharedPreferences(APP_PUPUKKUJANG_MART, Context.MODE_PRIVATE);
        boolean isLogin = sharedPreferencesLogin.getBoolean(AppConfig.APP_LOGIN, false);
        Intent intent = isLogin ?
                new Intent(getApplicationContext(), ActivityMain.class) :
                new Intent(getApplicationContext(), ActivityMain.class);

        startActivity(intent);
        finishAffinity(); // this will be still closed if u open new activity
    }

    // Byfar method and variable
    private void SetVariables() {
        appbar_hubungi = (AppBarLayout) findViewById(R.id.appbar_hubungi);
        toolbar_hubungi = (Toolbar) findViewById(R.id.toolbar);

        object_maps_v1 = (RelativeLayout) findViewById(R.id.object_maps_v1);
        maps = (MapFragment) getFragmentManager().findFragmentById(R.id.maps);
        layout_scroll = (ScrollView) findViewById(R.id.layout_scroll);
    }

}
