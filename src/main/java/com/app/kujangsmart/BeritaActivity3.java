/*
 * Shows a list of news rows fetched as JSON arrays with Volley, and swaps between a loading panel,
 * a network-error panel and the list. onCreate binds the views first, then starts the first load
 * through SetPreferences, which calls PreparedLoadBerita. PreparedLoadBerita rebuilds the adapter
 * over the shared itemListBerita and checks connectivity. It then shows the loading panel and,
 * after a three-second timer, calls GetTimeline, whose callbacks either fill the list and show it
 * or show the error panel. The refresh controls on the error panel and the toolbar refresh item
 * restart the same path, and the toolbar navigation icon leaves for ActivityMain.
 */
package com.app.kujangsmart;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

public class BeritaActivity3 extends AppCompatActivity {

    AppBarLayout appbar_berita;
    Toolbar toolbar_berita;
    RelativeLayout content_berita;

    ListView listview_berita;
    /**
     * Backing rows for the list, kept as one instance for the activity's life: loaders clear and
     * refill it in place and then call notifyDataSetChanged on adapterBerita so the ListView
     * redraws.
     */
    List<DataRowBerita> itemListBerita = new ArrayList<DataRowBerita>();
    /**
     * Recreated by every PreparedLoadBerita call; GetTimeline and LoadDataBerita dereference it,
     * so they must only run after PreparedLoadBerita has set it.
     */
    AdapterBerita adapterBerita;

    //-----INDICATOR-----LOADING
    RelativeLayout object_anim_loading_green;
    TextView label_message_loading;

    //-----INDICATOR-----NETWORK
    RelativeLayout object_button_refreshnetwork;
    TextView label_message_networkerror;
    LinearLayout layout_button_refresh;
    ImageView img_button_refresh;
    TextView label_button_refresh;

    /**
     * Log tag used for the raw response dumps in both loaders.
     */
    String TAG = ChatActivity.class.getSimpleName();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_berita);

        // Views must be bound first, because the load started by SetPreferences and the listener
        // setups all dereference these fields.
        SetVariables();
        SetPreferences();
        SetToolbar();
        ClickExit();
        ClickRefresh();
    }

    /**
     * One listener is shared by the refresh layout, its icon and its label, so a tap on any part
     * of the control restarts the load.
     */
    private void ClickRefresh() {
        View.OnClickListener refresh = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PreparedLoadBerita();
            }
        };
        layout_button_refresh.setOnClickListener(refresh);
        img_button_refresh.setOnClickListener(refresh);
        label_button_refresh.setOnClickListener(refresh);
    }

    private void ClickExit(){
        toolbar_berita.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenCustomerDashboard();
            }
        });
    }

    /**
     * Fetches the timeline array and builds one row per element, taking the title from the
     * element's caption text; the other row fields get fixed values.
     */
    private void GetTimeline(){
        // Empties the list before sending, so old rows are not shown while the request is pending.
        itemListBerita.clear();
        adapterBerita.notifyDataSetChanged();

        JsonArrayRequest jArr = new JsonArrayRequest(AppConfig.URL_HOST + "kujangsmart_api/insta3.php",
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d(TAG, response.toString());
                        // Each answer replaces the list, so a second load's answer is not added
                        // after the first one's rows.
                        itemListBerita.clear();

                        for (int i = 0; i < response.length(); i++) {
                            try
                            {
                                // getString returns a nested object as JSON text, which is parsed
                                // again here; the same re-parsing is used for the caption object
                                // and each edge node.
                                JSONObject node = new JSONObject(response.getJSONObject(i).getString("node"));
                                JSONObject captionObject = new JSONObject(node.getString("edge_media_to_caption"));
                                String edges = captionObject.getString("edges");

                                Log.i(TAG,"onResponsearray: "+edges);

                                // Example: edges [{"node":{"text":"Hello world news"}}] gives the
                                // title "Hello worl"; with several edges the loop overwrites the
                                // title each time, so the last edge's text wins, and with no edges
                                // the title is never set.
                                JSONArray edgeArray = new JSONArray(edges);
                                DataRowBerita dataRowBerita = new DataRowBerita();
                                Integer index = 0;
                                while (index < edgeArray.length()) {
                                    JSONObject edgeNode = new JSONObject(edgeArray.getJSONObject(index).getString("node"));
                                    String text = edgeNode.getString("text");
                                    // Math.min keeps substring in range for short captions: "Hi"
                                    // has length 2, so it stays "Hi" instead of throwing.
                                    text = text.substring(0, Math.min(10, text.length()));

                                    dataRowBerita.setJudul(text);
                                    index++;
                                }

                                dataRowBerita.setThumb("judul");
                                dataRowBerita.setUrlKeterangan("1");
                                dataRowBerita.setUrlPhoto("");

                                itemListBerita.add(dataRowBerita);
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                            }
                        }

                        adapterBerita.notifyDataSetChanged();
                        // The check compares the array's text with "[]", so the "Kosong." snackbar
                        // appears only for an empty array; if every element fails to parse, the
                        // list is empty but no snackbar is shown. Either way the list panel is
                        // opened.
                        if (response.toString().equals("[]")) {
                            String message = "Kosong.";
                            Snackbar.make(content_berita, message, Snackbar.LENGTH_LONG)
                                    .setAction("Action", null).show();

                            OpenMainPanel();
                        } else {
                            OpenMainPanel();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Hides the list and loading indicator and shows the refresh control, with
                // Volley's error message as the label text.
                OpenNetworkErrorPanel(error.getMessage());
            }
        });

        // Uses the application-wide request queue; the request first passes through
        // setDefaultRetryPolicy.
        RequestQueue queue = ThisApplication.getInstance().getRequestQueue();
        queue.add(setDefaultRetryPolicy(jArr));
    }

    /**
     * Loads rows from the search endpoint, using the search term stored in shared preferences.
     * Only spaces are encoded: "pupuk urea" becomes "?search=pupuk%20urea", and other characters
     * are sent as they are. Each element must carry every AppConfig key read below, or the whole
     * element is skipped by the catch.
     */
    private void LoadDataBerita() {
        itemListBerita.clear();
        adapterBerita.notifyDataSetChanged();

        SharedPreferences sharedPreferencesBerita = getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, Context.MODE_PRIVATE);
        String search = sharedPreferencesBerita.getString
                (AppConfig.BERITA_SEARCH,
                        "");

        JsonArrayRequest jArr = new JsonArrayRequest(AppConfig.URL_LOAD_BERITA + "?search=" + search.replaceAll(" ","%20"), new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                Log.d(TAG, response.toString());
                for (int i = 0; i < response.length(); i++) {
                    try {

                        JSONObject obj = response.getJSONObject(i);
                        DataRowBerita dataRowBerita = new DataRowBerita();
                        dataRowBerita.setId(obj.getString(AppConfig.BERITA_ID));
                        dataRowBerita.setTglPosting(obj.getString(AppConfig.BERITA_TGLPOSTING));
                        dataRowBerita.setJudul(obj.getString(AppConfig.BERITA_JUDUL));
                        dataRowBerita.setKeterangan(obj.getString(AppConfig.BERITA_KETERANGAN));
                        dataRowBerita.setUrlKeterangan(obj.getString(AppConfig.BERITA_URLKETERANGAN));
                        dataRowBerita.setUrlPhoto(obj.getString(AppConfig.BERITA_URLPHOTO));
                        dataRowBerita.setPenulis(obj.getString(AppConfig.BERITA_PENULIS));
                        dataRowBerita.setOfficial(obj.getString(AppConfig.BERITA_OFFICIAL));

                        itemListBerita.add(dataRowBerita);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                adapterBerita.notifyDataSetChanged();

                if (response.toString().equals("[]")) {
                    String message = "Kosong.";
                    Snackbar.make(content_berita, message, Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();

                    OpenMainPanel();
                } else {
                    OpenMainPanel();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                OpenNetworkErrorPanel(error.getMessage());
            }
        });

        RequestQueue queue = ThisApplication.getInstance().getRequestQueue();
        queue.add(setDefaultRetryPolicy(jArr));
    }

    /**
     * Starts ActivityMain, and finishAffinity closes this activity together with those below it in
     * the task, so Back does not return to the list.
     */
    private void OpenCustomerDashboard(){
        SharedPreferences sharedPreferencesBerita = getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, Context.MODE_PRIVATE);
        boolean isLogin = sharedPreferencesBerita.getBoolean(AppConfig.APP_LOGIN, false);

        Intent moveIntent;
        if (isLogin) {
            moveIntent = new Intent(getApplicationContext(), ActivityMain.class);
        } else {
            moveIntent = new Intent(getApplicationContext(), ActivityMain.class);
        }
        startActivity(moveIntent);
        finishAffinity();
    }

    /**
     * Each of the three panel methods makes exactly one of the loading indicator, refresh control
     * and list visible; this one shows the loading indicator with the given text.
     */
    private void OpenLoadingPanel(String message) {
        label_message_loading.setText(message);

        object_anim_loading_green.setVisibility(View.VISIBLE);
        object_button_refreshnetwork.setVisibility(View.GONE);
        listview_berita.setVisibility(View.GONE);
    }

    /**
     * Shows the list after a successful response, empty or not.
     */
    private void OpenMainPanel() {
        object_anim_loading_green.setVisibility(View.GONE);
        object_button_refreshnetwork.setVisibility(View.GONE);
        listview_berita.setVisibility(View.VISIBLE);
    }

    /**
     * Used only from the Volley error callbacks; the refresh control shown here leads back to
     * PreparedLoadBerita.
     */
    private void OpenNetworkErrorPanel(String message) {
        label_message_networkerror.setText(message);

        object_anim_loading_green.setVisibility(View.GONE);
        object_button_refreshnetwork.setVisibility(View.VISIBLE);
        listview_berita.setVisibility(View.GONE);
    }

    /**
     * Entry point for every load: it detaches the old adapter, then attaches a fresh one over the
     * emptied list.
     */
    private void PreparedLoadBerita() {
        itemListBerita.clear();
        listview_berita.setAdapter(null);

        adapterBerita = new AdapterBerita(BeritaActivity3.this, itemListBerita);
        listview_berita.setAdapter(adapterBerita);
        adapterBerita.notifyDataSetChanged();

        // With no connection, or with a connection that is not fast, only a snackbar is shown: no
        // request is sent and the panels stay as they were.
        if (ConnectivityUtils.isConnected(getApplicationContext())) {
            if (ConnectivityUtils.isConnectedFast(getApplicationContext())) {
                // The loading text gets "Sync" on a second line.
                OpenLoadingPanel(getResources().getString(R.string.loading_message)+"\nSync");

                // Waits 3000 ms, ticking every 1000 ms with an empty onTick, then fetches. Each
                // refresh starts its own timer, so rapid taps can queue several fetches; each
                // answer clears the list before adding its rows.
                new CountDownTimer(3000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        GetTimeline();
                    }
                }.start();
            } else {
                String message = getResources().getString(R.string.internet_slow);
                Snackbar.make(content_berita, message, Snackbar.LENGTH_SHORT)
                        .setAction("Action", null).show();
            }
        } else {
            String message = getResources().getString(R.string.internet_disconnected);
            Snackbar.make(content_berita, message, Snackbar.LENGTH_SHORT)
                    .setAction("Action", null).show();
        }
    }

    /**
     * Sets a 30000 ms timeout with zero retries, so each request makes a single attempt and the
     * backoff multiplier never applies. It returns the same request so the call can be passed
     * straight to queue.add.
     */
    private Request<?> setDefaultRetryPolicy(Request<?> request)
    {
        request.setRetryPolicy(
                new DefaultRetryPolicy(
                        30000,
                        0,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        return request;
    }

    /**
     * Its only job is to start the first load from onCreate.
     */
    private void SetPreferences() {
        PreparedLoadBerita();
    }

    /**
     * Inflates the refresh menu into the toolbar; only menuitem_refresh_berita is handled, and
     * other item ids fall through with false.
     */
    private void SetToolbar() {
        toolbar_berita.inflateMenu(R.menu.user_berita);
        toolbar_berita.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                switch (item.getItemId()) {
                    case R.id.menuitem_refresh_berita:
                        PreparedLoadBerita();
                        break;
                }

                return false;
            }
        });
    }

    /**
     * Binds every view field by id; it must run before the other setup calls.
     */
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
}
