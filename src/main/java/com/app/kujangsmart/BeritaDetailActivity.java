/*
 * Shows one news item whose title, date, photo URL and body URL are read from the app's shared
 * preferences. onCreate binds the views, fills them from those values and wires the toolbar
 * navigation icon. The body is a web page loaded into a WebView with JavaScript enabled, and the
 * photo is fetched with Picasso. Both Back and the navigation icon open BeritaActivity2 and clear
 * the task.
 */
package com.app.kujangsmart;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.kujangsmart.data.AppConfig;
import com.squareup.picasso.Picasso;

public class BeritaDetailActivity extends AppCompatActivity {

    AppBarLayout appbar_appberitadetail;
    Toolbar toolbar_appberitadetail;
    RelativeLayout content_berita_detail;

    ImageView img_photo;
    TextView label_judul;
    WebView webview_keterangan;
    TextView label_tglposting;
    TextView label_penulis;
    TextView label_official;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_berita_detail);

        SetVariables();
        SetPreferences();
        ClickExit();
    }

    /**
     * Instead of returning to whatever screen came before, this starts BeritaActivity2 anew, and
     * finishAffinity closes this activity and those below it.
     */
    @Override
    public void onBackPressed() {
        Intent moveIntent = new Intent(getApplicationContext(),BeritaActivity2.class);
        startActivity(moveIntent);
        finishAffinity();
    }

    private void ClickExit(){
        toolbar_appberitadetail.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent moveIntent = new Intent(getApplicationContext(),BeritaActivity2.class);
                startActivity(moveIntent);
                finishAffinity();
            }
        });
    }

    /**
     * Pinch zoom is supported while the on-screen zoom buttons stay hidden. Setting a
     * WebViewClient whose override returns the default false keeps link navigation inside this
     * WebView rather than handing it to a browser.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void LoadBerita(String url){
        WebSettings ws = webview_keterangan.getSettings();
        ws.setBuiltInZoomControls(false);
        ws.setJavaScriptEnabled(true);
        ws.setSupportZoom(true);
        webview_keterangan.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        webview_keterangan.loadUrl(url);
    }

    private void SetPreferences() {
        // Every value is read with an empty-string default, so a missing key yields "" rather than
        // null.
        SharedPreferences sharedPreferencesBeritaDetail = getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, Context.MODE_PRIVATE);

        String urlPhoto = sharedPreferencesBeritaDetail.getString
                (AppConfig.BERITA_URLPHOTO,
                        "");
        String judul = sharedPreferencesBeritaDetail.getString
                (AppConfig.BERITA_JUDUL,
                        "");
        sharedPreferencesBeritaDetail.getString
                (AppConfig.BERITA_KETERANGAN,
                        "");
        String urlKeterangan = sharedPreferencesBeritaDetail.getString
                (AppConfig.BERITA_URLKETERANGAN,
                        "");
        String tanggal = sharedPreferencesBeritaDetail.getString
                (AppConfig.BERITA_TGLPOSTING,
                        "");
        sharedPreferencesBeritaDetail.getString
                (AppConfig.BERITA_PENULIS,
                        "");
        sharedPreferencesBeritaDetail.getString
                (AppConfig.BERITA_OFFICIAL,
                        "");

        // The photo is loaded only when a URL is stored, with spaces encoded as %20; if loading
        // fails, img_produk_01 is shown, and with no URL the view keeps its layout image.
        if(!TextUtils.isEmpty(urlPhoto)){
            Picasso.with(getApplicationContext())
                    .load(urlPhoto.replaceAll(" ","%20"))
                    .error(R.drawable.img_produk_01)
                    .into(img_photo);
        }
        label_judul.setText(judul);
        LoadBerita(urlKeterangan);
        label_tglposting.setText(tanggal);
    }

    private void SetVariables() {
        appbar_appberitadetail = (AppBarLayout) findViewById(R.id.appbar_appberitadetail);
        toolbar_appberitadetail = (Toolbar) findViewById(R.id.toolbar_appberitadetail);
        content_berita_detail = (RelativeLayout) findViewById(R.id.content_berita_detail);

        img_photo = (ImageView) findViewById(R.id.img_photo);
        label_judul = (TextView) findViewById(R.id.label_judul);
        webview_keterangan = (WebView) findViewById(R.id.webview_keterangan);
        label_tglposting = (TextView) findViewById(R.id.label_tglposting);
        label_penulis = (TextView) findViewById(R.id.label_penulis);
        label_official = (TextView) findViewById(R.id.label_official);
    }
}
