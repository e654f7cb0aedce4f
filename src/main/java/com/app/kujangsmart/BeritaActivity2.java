/*
 * Shows the same screen as BeritaActivity, on the same activity_berita layout and panels, but its
 * load fetches a media timeline from the host in AppConfig.URL_HOST_INSTAGRAM instead of the news
 * endpoint. onCreate binds the views, starts a first load and wires the toolbar refresh item, the
 * refresh button group and the navigation icon. PreparedLoadBerita resets the list and adapter,
 * checks connectivity and, on a fast link, shows the loading panel and calls GetTimeline after a
 * three-second timer. GetTimeline turns the data array of the answer into DataRowBerita rows in
 * itemListBerita, which the adapter shows, then switches to the list panel, or to the error panel
 * on a network or parse failure.
 */
package com.app.kujangsmart;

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

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.app.kujangsmart.adapter.AdapterBerita;
import com.app.kujangsmart.data.AppConfig;
import com.ixralix.DataRowBerita;
import com.utils.ConnectivityUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BeritaActivity2 extends AppCompatActivity {

    AppBarLayout appbar_berita;
    Toolbar toolbar_berita;
    RelativeLayout content_berita;
    ListView listview_berita;
    /**
     * Replaced by a new instance on each PreparedLoadBerita call; the notify calls in GetTimeline
     * read this field when they run and so reach the current instance.
     */
    AdapterBerita adapterBerita;
    /**
     * Backing list shared with the adapter; it is cleared and refilled in place, never reassigned,
     * so the adapter keeps seeing the same object.
     */
    List<DataRowBerita> itemListBerita = new ArrayList<>();
    String TAG = ChatActivity.class.getSimpleName();

    /**
     * Loading panel; with object_button_refreshnetwork and listview_berita it forms the three
     * views that the Open*Panel methods toggle, each leaving one of them visible.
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

        // SetVariables must run first: the first load started by SetPreferences and the later
        // toolbar and button wiring all use the views it binds.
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
                // started.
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
        // One listener on the container and both children, so a tap anywhere on the refresh button
        // reloads.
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
        // affinity, so back from ActivityMain does not return here.
        finishAffinity();
    }

    private void PreparedLoadBerita() {
        // The list is emptied and a new adapter attached before the connectivity check, so the
        // screen shows no rows even when the load is not started.
        itemListBerita.clear();
        listview_berita.setAdapter(null);
        adapterBerita = new AdapterBerita(BeritaActivity2.this, itemListBerita);
        listview_berita.setAdapter(adapterBerita);
        adapterBerita.notifyDataSetChanged();

        //========================================
        // CHECKING INTERNET CONNECTIVITY
        //========================================
        String errorMessage;
        // No connection shows internet_disconnected, a slow one shows internet_slow, and only a
        // fast one opens the loading panel and schedules GetTimeline; the Snackbar cases leave the
        // panels unchanged.
        if (ConnectivityUtils.isConnected(getApplicationContext())) {
            if (ConnectivityUtils.isConnectedFast(getApplicationContext())) {
                errorMessage = getResources().getString(R.string.loading_message) + "\nSync";
                OpenLoadingPanel(errorMessage);

                // onFinish runs after 3000 ms, with empty one-second ticks; each refresh starts
                // its own timer and thus its own request.
                new CountDownTimer(3000, 1000) {
                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                        // The load here calls GetTimeline; LoadDataBerita is kept in this class
                        // but is not called from anything shown.
                        GetTimeline();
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
     * Fetches recent media and maps each item onto a DataRowBerita: caption text, posting date,
     * image URLs and the post's link.
     */
    private void GetTimeline() {
        // Empties the list and tells the adapter before the request, so no rows from an earlier
        // load show while waiting.
        itemListBerita.clear();
        adapterBerita.notifyDataSetChanged();

        // Asks for up to 100 recent items through count=100; unlike LoadDataBerita, no search term
        // from the preferences is sent.
        String requestURL = AppConfig.URL_HOST_INSTAGRAM + "v1/users/1234567890/media/recent/?count=100&access_token=YOUR_ACCESS_TOKEN";
        // The body is taken as a plain string and parsed in the listener, inside one try, so a
        // JSONException anywhere in the answer stops the loop and leads to the error panel instead
        // of skipping one item.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, requestURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Each answer replaces the list, so a second load's answer is not
                            // added after the first one's rows.
                            itemListBerita.clear();
                            // data is read as text and parsed again into an array; getString on an
                            // array value returns its JSON text.
                            String strData = jsonObject.getString("data");
                            JSONArray jsonArray = new JSONArray(strData);
                            // One Calendar in the device's default time zone is reused for every
                            // item; each setTimeInMillis overwrites the one before.
                            Calendar c = Calendar.getInstance();

                            for (Integer i = 0; i < jsonArray.length(); i++) {
                                JSONObject arrObj = jsonArray.getJSONObject(i);
                                // The id is read but not used; an item without one fails the answer.
                                arrObj.getString("id");
                                // A JSON null caption comes back from getString as the text "null"
                                // and gives an empty text; otherwise the caption is parsed as an
                                // object and its text field is used, and a missing text field
                                // fails the answer.
                                String caption = arrObj.getString("caption"); String text; if (caption.equals("null")) { text = ""; } else { JSONObject captionObject = new JSONObject(caption); text = captionObject.getString("text"); };
                                String images = arrObj.getString("images");
                                JSONObject imagesObject = new JSONObject(images);
                                String standard_resolution = imagesObject.getString("standard_resolution");
                                JSONObject standardResolution = new JSONObject(standard_resolution);
                                // The thumbnail value is read but not kept; an item without it
                                // fails the answer.
                                imagesObject.getString("thumbnail");
                                // thumb is parsed from the same standard_resolution text, so
                                // setThumb and setUrlPhoto get the same URL.
                                JSONObject thumb = new JSONObject(standard_resolution);
                                // created_time is in seconds and is scaled to milliseconds as a
                                // long, so 1000000000 becomes 1000000000000; getLong also accepts
                                // a numeric string.
                                long createdtime = arrObj.getLong("created_time")*1000L;
                                c.setTimeInMillis(createdtime);
                                //Get Day Of Month
                                int day = c.get(Calendar.DAY_OF_MONTH);
                                //Get Month (0-11) Jan=0, Feb=1, Mar=2,..., Dec=11.
                                int month = c.get(Calendar.MONTH);
                                //Get 4 Digits Year
                                int year = c.get(Calendar.YEAR);

                                DataRowBerita dataRowBerita = new DataRowBerita();
                                // Month is zero-based, so 1 is added: day 5, MONTH 0 and year Y
                                // give "5/1/Y", with no zero padding.
                                dataRowBerita.setTglPosting(day + "/" + (month + 1) + "/" + year);
                                if (text.length() < 20) {
                                    dataRowBerita.setJudul(text);
                                } else {
                                    dataRowBerita.setJudul(text);
                                }
                                dataRowBerita.setKeterangan(text);
                                dataRowBerita.setThumb(thumb.getString("url"));
                                dataRowBerita.setUrlKeterangan(arrObj.getString("link"));
                                dataRowBerita.setUrlPhoto(standardResolution.getString("url"));
                                // No id, author or official value is set on these rows.
                                itemListBerita.add(dataRowBerita);
                            }
                            adapterBerita.notifyDataSetChanged();

                            // The array prints as "[]" only when data has no items, which adds the
                            // "Kosong." Snackbar; both branches show the list panel.
                            if (jsonArray.toString().equals("[]")) {
                                Snackbar.make(content_berita, "Kosong.", Snackbar.LENGTH_LONG)
                                        .setAction("Action", null).show();
                                OpenMainPanel();
                            } else {
                                OpenMainPanel();
                            }

                        } catch (JSONException e) {
                            // Parse failures reuse the network error panel, with the exception's
                            // message as its text.
                            OpenNetworkErrorPanel(e.getMessage());
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        OpenNetworkErrorPanel(volleyError.getMessage());
                    }
                }
        ) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Before the default parsing, which reads the charset from the headers, a response
                // with null headers is rebuilt with the same status, body, not-modified flag and
                // time.
                return super.parseNetworkResponse((response.headers == null)
                        ? new NetworkResponse(response.statusCode, response.data, Collections.<String, String>emptyMap(), // this is the important line, set an empty but non-null map.
                        response.notModified, response.networkTimeMs)
                        : response);
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley sends these parameters only as a body for POST or PUT, so the empty map
                // has no effect on this GET.
                Map<String, String> params = new HashMap<>();
                return params;
            }
        };

        RequestQueue requestQueue = ThisApplication.getInstance().getRequestQueue();
        requestQueue.add(setDefaultRetryPolicy(stringRequest));
    }

    /**
     * Loads from the news endpoint, filtered by the search term in the preferences, as
     * BeritaActivity does.
     */
    private void LoadDataBerita() {
        itemListBerita.clear();
        adapterBerita.notifyDataSetChanged();

        SharedPreferences sp = getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, MODE_PRIVATE);
        String string_search = sp.getString(AppConfig.BERITA_SEARCH, "");
        // Only spaces are encoded; BeritaActivity encodes the whole term.
        string_search = string_search.replaceAll(" ", "%20");
        String requestURL = AppConfig.URL_LOAD_BERITA + "?search=" + string_search;
        // This constructor sends a GET and expects a top-level JSON array; any other body goes to
        // the error listener.
        JsonArrayRequest jsonObjReq = new JsonArrayRequest(requestURL,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d(TAG, response.toString());
                        // This listener does not clear itemListBerita before the loop, so its rows
                        // are added after whatever the list already holds.
                        for (int i = 0; i < response.length(); i++) {
                            // A row missing any key read below throws JSONException and is skipped
                            // alone; the other rows are still added.
                            try {
                                JSONObject arrObj = response.getJSONObject(i);
                                DataRowBerita dataRowBerita = new DataRowBerita();
                                dataRowBerita.setId(arrObj.getString(AppConfig.BERITA_ID));
                                dataRowBerita.setTglPosting(arrObj.getString(AppConfig.BERITA_TGLPOSTING));
                                dataRowBerita.setJudul(arrObj.getString(AppConfig.BERITA_JUDUL));
                                dataRowBerita.setKeterangan(arrObj.getString(AppConfig.BERITA_KETERANGAN));
                                dataRowBerita.setUrlKeterangan(arrObj.getString(AppConfig.BERITA_URLKETERANGAN));
                                dataRowBerita.setUrlPhoto(arrObj.getString(AppConfig.BERITA_URLPHOTO));
                                dataRowBerita.setPenulis(arrObj.getString(AppConfig.BERITA_PENULIS));
                                // setThumb is not called in this load, unlike GetTimeline and
                                // BeritaActivity.
                                dataRowBerita.setOfficial(arrObj.getString(AppConfig.BERITA_OFFICIAL));
                                itemListBerita.add(dataRowBerita);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        adapterBerita.notifyDataSetChanged();

                        // An empty array prints as "[]" and adds the "Kosong." Snackbar; both
                        // branches show the list panel.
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
                OpenNetworkErrorPanel(volleyError.getMessage());
            }
        });

        // Uses the app-wide queue from ThisApplication; Volley delivers both listeners on the main
        // thread.
        RequestQueue requestQueue = ThisApplication.getInstance().getRequestQueue();
        requestQueue.add(setDefaultRetryPolicy(jsonObjReq));
    }

    /**
     * The parameter carries the loading text, not an error; it goes to label_message_loading.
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

    /**
     * Hides the list and loading panel and shows the refresh button panel, so the user can start a
     * new load from there.
     */
    private void OpenNetworkErrorPanel(String errorMessage) {
        label_message_networkerror.setText(errorMessage);

        object_anim_loading_green.setVisibility(View.GONE);
        object_button_refreshnetwork.setVisibility(View.VISIBLE);
        listview_berita.setVisibility(View.GONE);
    }

    /**
     * 30000 ms timeout and 0 retries: one attempt, then the error listener after about 30 s
     * without a reply; the backoff multiplier has no effect without retries.
     */
    private Request<?> setDefaultRetryPolicy(Request<?> r) {
        int TIMEOUT_IN_MILISECOND = 30 * 1000;
        int DEFAULT_MAX_RETRIES = 0;
        r.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_IN_MILISECOND, DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        return r;
    }
}
