/*
 * Shows a list of news rows fetched as a JSON array from AppConfig.URL_LOAD_BERITA, filtered by a
 * search term kept in shared preferences. onCreate binds the views, starts a first load, and wires
 * the toolbar refresh item, the refresh button group and the navigation icon. Every load goes
 * through PreparedLoadBerita, which resets the list and adapter, checks connectivity, shows the
 * loading panel and, after a three-second timer, calls LoadDataBerita. Each of the three panel
 * methods shows one of the loading panel, the list and the network error panel, and hides the
 * other two. itemListBerita is the list the adapter shows, so it is changed in place and the
 * adapter is then notified.
 */
package com.app.kujangsmart;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.app.kujangsmart.adapter.AdapterBerita;
import com.app.kujangsmart.data.AppConfig;
import com.ixralix.DataRowBerita;
import com.utils.ConnectivityUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BeritaActivity extends AppCompatActivity {

    AppBarLayout appbar_berita;
    Toolbar toolbar_berita;
    RelativeLayout content_berita;
    ListView listview_berita;
    /**
     * Replaced by a new instance on each PreparedLoadBerita call; later notifyDataSetChanged calls
     * read this field when they run, so they reach whichever instance is current.
     */
    AdapterBerita adapterBerita;
    /**
     * Backing list shared with the adapter; it is cleared and refilled in place rather than
     * reassigned, so the adapter keeps seeing the same object.
     */
    List<DataRowBerita> itemListBerita = new ArrayList<>();
    String TAG = ChatActivity.class.getSimpleName();

    /**
     * Loading panel; with object_button_refreshnetwork and listview_berita it forms the three
     * views that OpenLoadingPanel, OpenMainPanel and OpenNetworkErrorPanel toggle, each leaving
     * one visible.
     */
    RelativeLayout object_anim_loading_green;
    TextView label_message_loading;
    RelativeLayout object_button_refreshnetwork;
    TextView label_message_networkerror;
    LinearLayout layout_button_refresh;
    ImageView img_button_refresh;
    TextView label_button_refresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_berita);

        // Order matters: SetVariables must bind the views before SetPreferences starts the first
        // load, which touches listview_berita and the panels, and before the toolbar and click
        // wiring use the toolbar and buttons.
        SetVariables();
        SetPreferences();
        SetToolbar();

        ClickExit();
        ClickRefresh();
    }

    private void SetVariables() {
        appbar_berita = (AppBarLayout) findViewById(R.id.appbar_berita);
        toolbar_berita = (Toolbar) findViewById(R.id.toolbar_berita);
        content_berita = (RelativeLayout) findViewById(R.id.content_berita);
        listview_berita = (ListView) findViewById(R.id.listview_berita);

        object_anim_loading_green = (RelativeLayout) findViewById(R.id.object_anim_loading_green);
        label_message_loading = (TextView) findViewById(R.id.label_message_loading);
        object_button_refreshnetwork = (RelativeLayout) findViewById(R.id.object_button_refreshnetwork);
        label_message_networkerror = (TextView) findViewById(R.id.label_message_networkerror);
        layout_button_refresh = (LinearLayout) findViewById(R.id.layout_button_refresh);
        img_button_refresh = (ImageView) findViewById(R.id.img_button_refresh);
        label_button_refresh = (TextView) findViewById(R.id.label_button_refresh);
    }

    private void SetPreferences() {
        PreparedLoadBerita();
    }

    private void SetToolbar() {
        toolbar_berita.inflateMenu(R.menu.user_berita);

        toolbar_berita.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();

                if (id == R.id.menuitem_refresh_berita) {
                    PreparedLoadBerita();
                }
                // Returning false reports the item as not consumed; the reload has already been
                // started by then.
                return false;
            }
        });
    }

    private void ClickRefresh() {
        View.OnClickListener refresh = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PreparedLoadBerita();
            }
        };
        // The same listener goes on the container and both children, so a tap anywhere on the
        // refresh button starts a reload.
        layout_button_refresh.setOnClickListener(refresh);
        img_button_refresh.setOnClickListener(refresh);
        label_button_refresh.setOnClickListener(refresh);
    }

    private void ClickExit() {
        toolbar_berita.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpenCustomerDashboard();
            }
        });
    }

    private void OpenCustomerDashboard() {
        SharedPreferences sharedPreferences = getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, MODE_PRIVATE);
        boolean bol_app_login = sharedPreferences.getBoolean(AppConfig.APP_LOGIN, false);

        Intent intent;
        if (bol_app_login) {
            intent = new Intent(getApplicationContext(), ActivityMain.class);
        } else {
            intent = new Intent(getApplicationContext(), ActivityMain.class);
        }

        startActivity(intent);
        // finishAffinity closes this activity and those below it in the task with the same
        // affinity, so going back from ActivityMain does not return here.
        finishAffinity();
    }

    private void PreparedLoadBerita() {
        // The list is emptied and a fresh adapter attached before the connectivity check, so the
        // list is empty even when no request is started because the link is down or slow.
        itemListBerita.clear();
        listview_berita.setAdapter(null);
        adapterBerita = new AdapterBerita(BeritaActivity.this, itemListBerita);
        listview_berita.setAdapter(adapterBerita);
        adapterBerita.notifyDataSetChanged();

        //========================================
        // CHECKING INTERNET CONNECTIVITY
        //========================================
        String errorMessage;
        // Three outcomes: no connection shows internet_disconnected, a slow connection shows
        // internet_slow, and only a fast one opens the loading panel and schedules the request. In
        // the two Snackbar cases the panels are left as they were.
        if (ConnectivityUtils.isConnected(getApplicationContext())) {
            if (ConnectivityUtils.isConnectedFast(getApplicationContext())) {
                errorMessage = getResources().getString(R.string.loading_message) + "\nSync";
                OpenLoadingPanel(errorMessage);

                // The timer ticks each second with no work and calls onFinish after 3000 ms, so
                // the request starts about three seconds after the loading panel appears. Each
                // call starts its own timer, so two quick refreshes lead to two requests.
                new CountDownTimer(3000, 1000) {
                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                        LoadDataBerita();
                    }
                }.start();
            } else {
                errorMessage = getResources().getString(R.string.internet_slow);
                Snackbar.make(content_berita, errorMessage, Snackbar.LENGTH_SHORT)
                        .setAction("Action", null).show();
            }
        } else {
            errorMessage = getResources().getString(R.string.internet_disconnected);
            Snackbar.make(content_berita, errorMessage, Snackbar.LENGTH_SHORT)
                    .setAction("Action", null).show();
        }
    }

    /**
     * The parameter carries the loading text, not an error; it is written to
     * label_message_loading.
     */
    private void OpenLoadingPanel(String errorMessage) {
        label_message_loading.setText(errorMessage);
        object_anim_loading_green.setVisibility(View.VISIBLE);
        object_button_refreshnetwork.setVisibility(View.GONE);
        listview_berita.setVisibility(View.GONE);
    }

    private void OpenMainPanel() {
        object_anim_loading_green.setVisibility(View.GONE);
        object_button_refreshnetwork.setVisibility(View.GONE);
        listview_berita.setVisibility(View.VISIBLE);
    }

    private void LoadDataBerita() {
        itemListBerita.clear();
        adapterBerita.notifyDataSetChanged();

        SharedPreferences sp = getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, MODE_PRIVATE);
        String string_search = sp.getString(AppConfig.BERITA_SEARCH, "");
        // The term is URL-encoded. With "pupuk urea" stored, the URL ends in
        // "?search=pupuk%20urea"; "&", "#" and "+" are encoded too.
        string_search = Uri.encode(string_search);
        String requestURL = AppConfig.URL_LOAD_BERITA + "?search=" + string_search;
        // This constructor sends a GET and expects a top-level JSON array; a body that does not
        // parse as an array goes to the error listener instead.
        JsonArrayRequest jsonObjReq = new JsonArrayRequest(requestURL,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d(TAG, response.toString());
                        // Each answer replaces the list, so a second load's answer is not added
                        // after the first one's rows.
                        itemListBerita.clear();
                        for (int i = 0; i < response.length(); i++) {
                            // A row missing any of the keys read below throws JSONException and is
                            // skipped alone; the rows before and after it are still added.
                            try {
                                JSONObject arrObj = response.getJSONObject(i);
                                DataRowBerita dataRowBerita = new DataRowBerita();
                                dataRowBerita.setId(arrObj.getString(AppConfig.BERITA_ID));
                                dataRowBerita.setTglPosting(arrObj.getString(AppConfig.BERITA_TGLPOSTING));
                                dataRowBerita.setJudul(arrObj.getString(AppConfig.BERITA_JUDUL));
                                dataRowBerita.setKeterangan(arrObj.getString(AppConfig.BERITA_KETERANGAN));
                                dataRowBerita.setUrlKeterangan(arrObj.getString(AppConfig.BERITA_URLKETERANGAN));
                                dataRowBerita.setUrlPhoto(arrObj.getString(AppConfig.BERITA_URLPHOTO));
                                // The thumbnail gets the same URL as the full photo.
                                dataRowBerita.setThumb(dataRowBerita.getUrlPhoto());
                                dataRowBerita.setPenulis(arrObj.getString(AppConfig.BERITA_PENULIS));
                                dataRowBerita.setOfficial(arrObj.getString(AppConfig.BERITA_OFFICIAL));
                                itemListBerita.add(dataRowBerita);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        adapterBerita.notifyDataSetChanged();

                        // An empty array prints as "[]", which adds the "Kosong." Snackbar; both
                        // branches then show the list panel.
                        if (response.toString().equals("[]")) {
                            Snackbar.make(content_berita, "Kosong.", Snackbar.LENGTH_LONG)
                                    .setAction("Action", null).show();
                            OpenMainPanel();
                        } else {
                            OpenMainPanel();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The error's message is shown as is, and the list stays hidden until a later load
                // succeeds.
                OpenNetworkErrorPanel(volleyError.getMessage());
            }
        });

        // Uses the app-wide queue from ThisApplication; Volley delivers the listeners on the main
        // thread, so they may change views directly.
        RequestQueue requestQueue = ThisApplication.getInstance().getRequestQueue();
        requestQueue.add(setDefaultRetryPolicy(jsonObjReq));
    }

    private void OpenNetworkErrorPanel(String errorMessage) {
        label_message_networkerror.setText(errorMessage);

        object_anim_loading_green.setVisibility(View.GONE);
        object_button_refreshnetwork.setVisibility(View.VISIBLE);
        listview_berita.setVisibility(View.GONE);
    }

    /**
     * 30000 ms timeout and 0 retries: Volley makes a single attempt and calls the error listener
     * after about 30 s without a reply. The backoff multiplier has no effect when there are no
     * retries.
     */
    private Request<?> setDefaultRetryPolicy(Request<?> r) {
        int TIMEOUT_IN_MILISECOND = 30 * 1000;
        int DEFAULT_MAX_RETRIES = 0;
        r.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_IN_MILISECOND, DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        return r;
    }
}
