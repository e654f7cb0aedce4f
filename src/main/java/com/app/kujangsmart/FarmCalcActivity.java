/*
 * Runs a farm input calculator screen. The user picks a main commodity and then a commodity item
 * from spinners filled by the server, and enters a land area. The screen then requests a list of
 * needed products with quantities and units and shows it in a list. Four panels (loading, network
 * error, input form, results) share one layout, and each Open* method sets all four visibilities;
 * the result state is the only one that shows two panels at once. Selected ids are kept as text in
 * two labels, written by the spinner listeners and read when the next request URL is built. Every
 * request goes through the application's Volley queue with a 30 second timeout and no retries, and
 * VolleyError reports failures as Snackbars.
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
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.app.kujangsmart.adapter.AdapterFarmCalc;
import com.app.kujangsmart.adapter.SpinnerAdapter;
import com.app.kujangsmart.adapter.SpinnerAdapterV2;
import com.app.kujangsmart.data.AppConfig;
import com.ixralix.DataRowFarmCalc;
import com.utils.ConnectivityUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FarmCalcActivity extends AppCompatActivity {

    //region PRIVATE VARIABLES
    //  Private variables
    AdapterFarmCalc adapterFarmCalc;
    /**
     * Backs the result list. The adapter created in PreparedResultPanel wraps this same list
     * object, so LoadDataFarmCalc fills it in place and only has to call notifyDataSetChanged.
     */
    List<DataRowFarmCalc> itemListFarmCalc = new ArrayList<>();
    String TAG = FarmCalcActivity.class.getSimpleName();
    //endregion

    //region VARIABLES
    //  Main variables object
    AppBarLayout appbar_farmcalc;
    Toolbar toolbar_farmcalc;

    //  Content panels
    RelativeLayout content_farmcalc;

    //  OnLoading Panel
    RelativeLayout object_anim_loading_green;
    TextView label_message_loading;

    //  Network Error
    RelativeLayout object_button_refreshnetwork;
    TextView label_message_networkerror;
    /**
     * This layout, its image and its label all get the same listener in ClickRefresh, so a tap
     * anywhere on the refresh control resets the form.
     */
    LinearLayout layout_button_refresh;
    ImageView img_button_refresh;
    TextView label_button_refresh;

    //  Form and result panel variables
    RelativeLayout object_form_farmcalc_v1;
    Spinner spinner_komoditas_utama;
    Spinner spinner_komoditas_items;
    /**
     * Holds the chosen item id as text, with "0" meaning no item chosen; LoadDataFarmCalc sends
     * this text as it is.
     */
    TextView label_idkomoditas_items;
    /**
     * Holds the chosen main commodity id as text, with "0" meaning none chosen; both
     * LoadKomoditasItems and LoadDataFarmCalc read it.
     */
    TextView label_idkomoditas_utama;
    EditText text_luaslahan;
    LinearLayout layout_button_hitungkebutuhan;
    /**
     * Result area, shown only by OpenResultPanel and always together with the form above it.
     */
    RelativeLayout object_form_farmcalc_v2;
    LinearLayout layout_header_result_farmcalc;
    ListView listview_farmcalc;
    //endregion

    //region VARIABLES SPINNER ARRAYLISTS
    //  Spinner Arraylists
    private JSONArray result_komoditas_utama;
    /**
     * Scratch object reused by the parsing loops and id lookups; each use sets it and reads it at
     * once.
     */
    private JSONObject json_object_komoditas_utama;
    /**
     * Names shown in the main commodity spinner, in the same order as result_komoditas_utama;
     * LoadKomoditasUtama replaces it with a new list before each request.
     */
    private ArrayList<String> komoditas_utama_arraylist;

    /**
     * Last items array received from the server. GetIdKomoditasItems reads spinner position N at
     * index N of this array, so it has to match the list the items spinner shows.
     */
    private JSONArray result_komoditas_items;
    private JSONObject json_object_komoditas_items;
    private ArrayList<String> komoditas_items_arraylist;
    //endregion

    //region ACTIVITIES METHODS
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_farmcalc);
        // Views must be bound first, because SetPreferences immediately uses them to reset the
        // form and start loading.
        SetVariables();
        // Starts the first commodity load. It runs asynchronously while the listeners below are
        // attached.
        SetPreferences();
        SetToolbar();

        ClickExit();
        ClickKomoditasUtama();
        ClickKomoditasItems();
        ClickHitungKebutuhan();
        ClickRefresh();
    }

    @Override
    public void onBackPressed() {
        // Back does not simply finish this screen: it starts the main activity through
        // OpenCustomerDashboard.
        OpenCustomerDashboard();
    }
    //endregion

    //region PRIVATE VOID ONLY
    private void ClickExit() {
        toolbar_farmcalc.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's navigation icon behaves the same as Back.
                OpenCustomerDashboard();
            }
        });
    }

    private void ClickKomoditasUtama() {
        spinner_komoditas_utama.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the placeholder entry, so index 0 of the server array is never
                // looked up; the label falls back to "0", and ValidateForm also rejects position
                // 0.
                if (position != 0) {
                    label_idkomoditas_utama.setText(GetIdKomoditasUtama(position));
                    // Each new main commodity reloads the item spinner for that id, which is read
                    // back from the label set just above.
                    LoadKomoditasItems();
                } else {
                    label_idkomoditas_utama.setText("0");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void ClickKomoditasItems() {
        spinner_komoditas_items.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same placeholder rule as the main spinner: position 0 writes "0" instead of
                // reading the items array.
                if (position != 0) {
                    label_idkomoditas_items.setText(GetIdKomoditasItems(position));
                } else {
                    label_idkomoditas_items.setText("0");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void ClickRefresh() {
        // One listener object is shared so the whole refresh control acts as a single button. It
        // rebuilds the form and reloads the commodity list; it does not repeat the last
        // calculation.
        View.OnClickListener refresh = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PreparedMainPanel();
            }
        };
        layout_button_refresh.setOnClickListener(refresh);
        img_button_refresh.setOnClickListener(refresh);
        label_button_refresh.setOnClickListener(refresh);
    }

    private void ClickHitungKebutuhan() {
        layout_button_hitungkebutuhan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //  Validate form, then prepare result panel
                ValidateForm();
            }
        });
    }

    /**
     * Maps a spinner position to a server id by reading the object at the same index of
     * result_komoditas_items, because GetKomoditasItems builds the spinner list in array order. A
     * missing key gives "" instead of an exception, and the label then holds an empty string.
     */
    private String GetIdKomoditasItems(int position) {
        String result = "";
        try {
            json_object_komoditas_items = result_komoditas_items.getJSONObject(position);
            result = json_object_komoditas_items.getString(AppConfig.KOMODITAS_ITEMS_IDITEMKOMODITAS);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same lookup for the main commodity spinner against result_komoditas_utama; for example,
     * position 2 reads the id of the third object in that array.
     */
    private String GetIdKomoditasUtama(int position) {
        String result = "";
        try {
            json_object_komoditas_utama = result_komoditas_utama.getJSONObject(position);
            result = json_object_komoditas_utama.getString(AppConfig.KOMODITAS_UTAMA_IDKOMODITAS);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Appends each item name to komoditas_items_arraylist, which LoadKomoditasItems recreated
     * empty before the request. It then sets a new adapter, so the spinner shows the server list
     * in place of the resource placeholders. An object without a name key is skipped and reported
     * in a Snackbar.
     */
    private void GetKomoditasItems(JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            try {
                json_object_komoditas_items = array.getJSONObject(i);
                komoditas_items_arraylist.add(json_object_komoditas_items.getString(AppConfig.KOMODITAS_ITEMS_NAMAITEMKOMODITAS));
            } catch (JSONException e) {
                e.printStackTrace();
                Snackbar.make((content_farmcalc), "GetKomoditasItems : " + e.getMessage(), Snackbar.LENGTH_SHORT).setAction("Action", null).show();
            }
        }
        SpinnerAdapter adapter = new SpinnerAdapter(getApplicationContext(), R.layout.support_simple_spinner_dropdown_item, komoditas_items_arraylist);
        spinner_komoditas_items.setAdapter(adapter);
    }

    /**
     * Same as GetKomoditasItems for the main commodity list; the new adapter replaces the resource
     * array that OpenMainPanel set.
     */
    private void GetKomoditasUtama(JSONArray array) {
        for (int i = 0; i < array.length(); i++) {
            try {
                json_object_komoditas_utama = array.getJSONObject(i);
                komoditas_utama_arraylist.add(json_object_komoditas_utama.getString(AppConfig.KOMODITAS_UTAMA_NAMAITEM));
            } catch (JSONException e) {
                e.printStackTrace();
                Snackbar.make((content_farmcalc), "GetKomoditasUtama : " + e.getMessage(), Snackbar.LENGTH_SHORT).setAction("Action", null).show();
            }
        }
        SpinnerAdapter adapter = new SpinnerAdapter(getApplicationContext(), R.layout.support_simple_spinner_dropdown_item, komoditas_utama_arraylist);
        spinner_komoditas_utama.setAdapter(adapter);
    }

    /**
     * Sends the calculation request and fills itemListFarmCalc from the reply. In this class it is
     * called only from the timer in PreparedResultPanel, which has already created
     * adapterFarmCalc.
     */
    private void LoadDataFarmCalc() {
        // Clearing and notifying first empties the visible list, so a failed request shows no rows
        // left over from an earlier calculation.
        itemListFarmCalc.clear();
        adapterFarmCalc.notifyDataSetChanged();

        String komoditas_utama_idkomoditas = label_idkomoditas_utama.getText().toString();
        String komoditas_items_iditemkomoditas = label_idkomoditas_items.getText().toString();
        String farmcalcdetail_luaslahan = text_luaslahan.getText().toString();

        // Builds a GET URL with three query parameters taken from the two id labels and the
        // land-area field. Only spaces are escaped; for example, an input of "2 5" is sent as
        // "2%205".
        JsonArrayRequest req = new JsonArrayRequest(AppConfig.URL_FARMCALC_CALCULATE + "?komoditas_utama_idkomoditas=" + komoditas_utama_idkomoditas.replaceAll(" ", "%20") + "&komoditas_items_iditemkomoditas=" + komoditas_items_iditemkomoditas.replaceAll(" ", "%20") + "&farmcalcdetail_luaslahan=" + farmcalcdetail_luaslahan.replaceAll(" ", "%20"),
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d(TAG, response.toString());
                        // Each object becomes one DataRowFarmCalc. An object missing a key is
                        // logged and skipped, and the remaining objects are still added.
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject obj = response.getJSONObject(i);
                                DataRowFarmCalc item = new DataRowFarmCalc();

                                item.setFarmCalcDetail_Id(obj.getString(AppConfig.FARMCALCDETAIL_ID));
                                item.setFarmCalcDetail_IdFarmCalc(obj.getString(AppConfig.FARMCALCDETAIL_IDFARMCALC));
                                item.setFarmCalcDetail_IdProdukDetail(obj.getString(AppConfig.FARMCALCDETAIL_IDPRODUKDETAIL));
                                item.setFarmCalcDetail_NamaItemProduk(obj.getString(AppConfig.FARMCALCDETAIL_NAMAITEMPRODUK));
                                item.setFarmCalcDetail_Jumlah(obj.getString(AppConfig.FARMCALCDETAIL_JUMLAH));
                                item.setFarmCalcDetail_Satuan(obj.getString(AppConfig.FARMCALCDETAIL_SATUAN));
                                // id_produk is read as a number, so a value that is not numeric
                                // also drops that row.
                                item.setId_produk(obj.getLong("id_produk"));
                                item.setId_jenis("id_jenis");

                                itemListFarmCalc.add(item);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Log.e(TAG, "onResponse: ");
                            }
                        }

                        // A single notify after the loop redraws the list once for the whole
                        // response.
                        adapterFarmCalc.notifyDataSetChanged();

                        // An empty array only adds a Snackbar; both branches open the results
                        // panel, so the form stays usable.
                        if (response.toString().equals("[]")) {
                            Snackbar.make((content_farmcalc), "Kosong.", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                            OpenResultPanel();
                        } else {
                            OpenResultPanel();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error is shown and the form comes back over the emptied result list, so the
                // user can calculate again.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                VolleyError(error);
                OpenResultPanel();
            }
        });
        // Queued on the shared application queue with the 30 second, no-retry policy from
        // setDefaultRetryPolicy.
        ThisApplication.getInstance().getRequestQueue().add(setDefaultRetryPolicy(req));
    }

    /**
     * Loads the item list for the main commodity id currently held in label_idkomoditas_utama. A
     * new empty list is created before the request, so names from a previous commodity never mix
     * in.
     */
    private void LoadKomoditasItems() {
        komoditas_items_arraylist = new ArrayList<>();
        komoditas_items_arraylist.clear();

        String komoditas_utama_idkomoditas = label_idkomoditas_utama.getText().toString();

        StringRequest strReq = new StringRequest(AppConfig.URL_FARMCALC_LOAD_KOMODITAS_ITEMS + "?komoditas_utama_idkomoditas=" + komoditas_utama_idkomoditas.replaceAll(" ", "%20"),
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jObj = new JSONObject(response);
                            // The reply must be an object holding the array under the configured
                            // key. On a parse failure, result_komoditas_items keeps its previous
                            // array and the spinner is left as it was.
                            result_komoditas_items = jObj.getJSONArray(AppConfig.RESULT_KOMODITAS_ITEMS);
                            GetKomoditasItems(result_komoditas_items);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Snackbar.make((content_farmcalc), e.getMessage(), Snackbar.LENGTH_SHORT).setAction("Action", null).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                // Network and HTTP failures only show a Snackbar; the visible panel does not
                // change.
                VolleyError(e);
            }
        });
        ThisApplication.getInstance().getRequestQueue().add(setDefaultRetryPolicy(strReq));

    }

    /**
     * Fetches the main commodities with no parameters. It is called from PreparedMainPanel on each
     * form reset, so every refresh or home tap requests the list again.
     */
    private void LoadKomoditasUtama() {
        komoditas_utama_arraylist = new ArrayList<>();
        komoditas_utama_arraylist.clear();

        StringRequest strReq = new StringRequest(Request.Method.GET, AppConfig.URL_FARMCALC_LOAD_KOMODITAS_UTAMA,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jObj = new JSONObject(response);
                            result_komoditas_utama = jObj.getJSONArray(AppConfig.RESULT_KOMODITAS_UTAMA);
                            GetKomoditasUtama(result_komoditas_utama);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Snackbar.make((content_farmcalc), e.getMessage(), Snackbar.LENGTH_SHORT).setAction("Action", null).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
                VolleyError(e);
            }
        });
        ThisApplication.getInstance().getRequestQueue().add(setDefaultRetryPolicy(strReq));
    }

    /**
     * Starts the main activity and then calls finishAffinity, which finishes this activity
     * together with the activities below it in the task that share its affinity.
     */
    private void OpenCustomerDashboard() {
        SharedPreferences prefs = getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, MODE_PRIVATE);
        prefs.getBoolean(AppConfig.APP_LOGIN, false);

        Intent intent = new Intent(getApplicationContext(), ActivityMain.class);
        startActivity(intent);
        finishAffinity();
    }

    /**
     * Shows only the loading animation with the given message. The form is hidden, so no new
     * calculation can be started while the request is pending.
     */
    private void OpenLoadingPanel(String message) {
        label_message_loading.setText(message);

        object_anim_loading_green.setVisibility(View.VISIBLE);
        object_button_refreshnetwork.setVisibility(View.GONE);
        object_form_farmcalc_v1.setVisibility(View.GONE);
        object_form_farmcalc_v2.setVisibility(View.GONE);
    }

    /**
     * Resets the form: both spinners get fresh adapters from resource arrays, which returns their
     * selection to position 0, and the land area is cleared and focused. The server list from
     * LoadKomoditasUtama later replaces the main spinner's adapter.
     */
    private void OpenMainPanel() {
        spinner_komoditas_utama.setAdapter(new SpinnerAdapterV2(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, getResources().getStringArray(R.array.array_komoditas_utama)));
        spinner_komoditas_items.setAdapter(new SpinnerAdapterV2(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, getResources().getStringArray(R.array.array_komoditas_items)));
        text_luaslahan.setText(null);
        text_luaslahan.requestFocus();

        object_anim_loading_green.setVisibility(View.GONE);
        object_button_refreshnetwork.setVisibility(View.GONE);
        object_form_farmcalc_v1.setVisibility(View.VISIBLE);
        object_form_farmcalc_v2.setVisibility(View.GONE);
    }

    /**
     * Shows only the error panel with the given message; its refresh control leads back to
     * PreparedMainPanel.
     */
    private void OpenNetworkErrorPanel(String message) {
        label_message_networkerror.setText(message);

        object_anim_loading_green.setVisibility(View.GONE);
        object_button_refreshnetwork.setVisibility(View.VISIBLE);
        object_form_farmcalc_v1.setVisibility(View.GONE);
        object_form_farmcalc_v2.setVisibility(View.GONE);
    }

    /**
     * Unlike the other panel methods, this keeps the form visible above the results so the user
     * can change inputs and calculate again.
     */
    private void OpenResultPanel() {
        object_anim_loading_green.setVisibility(View.GONE);
        object_button_refreshnetwork.setVisibility(View.GONE);
        object_form_farmcalc_v1.setVisibility(View.VISIBLE);
        object_form_farmcalc_v2.setVisibility(View.VISIBLE);
    }

    /**
     * Resets the form, then loads the main commodities only if a connection exists and
     * ConnectivityUtils judges it fast. In the slow or missing case, the error panel replaces the
     * form with the matching message.
     */
    private void PreparedMainPanel() {
        OpenMainPanel();
        if (ConnectivityUtils.isConnected(getApplicationContext())) {
            if (ConnectivityUtils.isConnectedFast(getApplicationContext())) {
                LoadKomoditasUtama();
                // Timer of 3000 ms with 1000 ms ticks; the ticks do nothing. After three seconds,
                // onFinish toggles the soft keyboard with SHOW_FORCED while the land-area field
                // holds the focus given by OpenMainPanel.
                new CountDownTimer(3000, 1000) {
                    @Override
                    public void onTick(long l) {

                    }

                    @Override
                    public void onFinish() {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                    }
                }.start();
            } else {
                //  Slow Internet Connection
                OpenNetworkErrorPanel(getResources().getString(R.string.internet_slow));
            }
        } else {
            //  No Internet Connection
            OpenNetworkErrorPanel(getResources().getString(R.string.internet_disconnected));
        }
    }

    /**
     * Rebinds the list to a new AdapterFarmCalc over the cleared itemListFarmCalc. It then checks
     * the connection before any request is made.
     */
    private void PreparedResultPanel() {
        itemListFarmCalc.clear();
        listview_farmcalc.setAdapter(null);
        adapterFarmCalc = new AdapterFarmCalc(this, itemListFarmCalc);
        listview_farmcalc.setAdapter(adapterFarmCalc);
        adapterFarmCalc.notifyDataSetChanged();

        // If either check fails, the error panel hides the form, and its refresh resets the form
        // rather than repeating the calculation.
        if (ConnectivityUtils.isConnected(getApplicationContext())) {
            if (ConnectivityUtils.isConnectedFast(getApplicationContext())) {
                OpenLoadingPanel(getResources().getString(R.string.loading_message) + "\nSync");

                new CountDownTimer(3000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        // Runs after a fixed three-second delay. It uses the adapter built above,
                        // which is why the adapter is created before this timer starts.
                        LoadDataFarmCalc();
                    }
                }.start();
            } else {
                //  Slow Internet Connection
                OpenNetworkErrorPanel(getResources().getString(R.string.internet_slow));
            }
        } else {
            //  No Internet Connection
            OpenNetworkErrorPanel(getResources().getString(R.string.internet_disconnected));
        }
    }

    /**
     * Applies a 30000 ms timeout with zero retries, so a request fails once after about 30 seconds
     * without a reply; with no retries, the backoff multiplier has no effect. The same request is
     * returned so it can be passed straight to the queue.
     */
    private Request<?> setDefaultRetryPolicy(Request<?> request) {
        request.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        return request;
    }

    /**
     * Only starts the first form load through PreparedMainPanel; no preference value is read here.
     */
    private void SetPreferences() {

        PreparedMainPanel();
    }

    private void SetToolbar() {
        toolbar_farmcalc.inflateMenu(R.menu.user_farmcalc);
        toolbar_farmcalc.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Only the home item is handled: it resets the form and reloads the main commodity
                // list. Returning false leaves the click unconsumed.
                if (item.getItemId() == R.id.menuitem_home_farmcalc) {
                    PreparedMainPanel();
                }
                return false;
            }
        });
    }

    /**
     * Binds every view field. It must run before the other setup methods, because each of them
     * uses these fields.
     */
    private void SetVariables() {
        appbar_farmcalc = (AppBarLayout) findViewById(R.id.appbar_farmcalc);
        toolbar_farmcalc = (Toolbar) findViewById(R.id.toolbar_farmcalc);

        content_farmcalc = (RelativeLayout) findViewById(R.id.content_farmcalc);

        object_anim_loading_green = (RelativeLayout) findViewById(R.id.object_anim_loading_green);
        label_message_loading = (TextView) findViewById(R.id.label_message_loading);

        object_button_refreshnetwork = (RelativeLayout) findViewById(R.id.object_button_refreshnetwork);
        label_message_networkerror = (TextView) findViewById(R.id.label_message_networkerror);
        layout_button_refresh = (LinearLayout) findViewById(R.id.layout_button_refresh);
        img_button_refresh = (ImageView) findViewById(R.id.img_button_refresh);
        label_button_refresh = (TextView) findViewById(R.id.label_button_refresh);

        object_form_farmcalc_v1 = (RelativeLayout) findViewById(R.id.object_form_farmcalc_v1);
        spinner_komoditas_utama = (Spinner) findViewById(R.id.spinner_komoditas_utama);
        label_idkomoditas_utama = (TextView) findViewById(R.id.label_idkomoditas_utama);
        spinner_komoditas_items = (Spinner) findViewById(R.id.spinner_komoditas_items);
        label_idkomoditas_items = (TextView) findViewById(R.id.label_idkomoditas_items);
        text_luaslahan = (EditText) findViewById(R.id.text_luaslahan);
        layout_button_hitungkebutuhan = (LinearLayout) findViewById(R.id.layout_button_hitungkebutuhan);
        object_form_farmcalc_v2 = (RelativeLayout) findViewById(R.id.object_form_farmcalc_v2);
        layout_header_result_farmcalc = (LinearLayout) findViewById(R.id.layout_header_result_farmcalc);
        listview_farmcalc = (ListView) findViewById(R.id.listview_farmcalc);
    }

    /**
     * Checks inputs in order and stops at the first failure with a Snackbar: main commodity at
     * position 0, then item at position 0, then an empty land area. For the area, only emptiness
     * is checked, so any non-empty text is sent to the server as typed.
     */
    private void ValidateForm() {
        Integer position_komoditas_utama = spinner_komoditas_utama.getSelectedItemPosition();
        Integer position_komoditas_items = spinner_komoditas_items.getSelectedItemPosition();
        String farmcalcdetail_luaslahan = text_luaslahan.getText().toString();
        if (position_komoditas_utama == 0) {
            //  'Jenis Komoditas' belum dipilih
            Snackbar.make((content_farmcalc), "Jenis komoditas belum dipilih.", Snackbar.LENGTH_SHORT).setAction("Action", null).show();
        } else if (position_komoditas_items == 0) {
            //  'Komoditas' belum dipilih
            Snackbar.make((content_farmcalc), "Komoditas belum dipilih.", Snackbar.LENGTH_SHORT).setAction("Action", null).show();
        } else if (TextUtils.isEmpty(farmcalcdetail_luaslahan)) {
            //  'Luas Lahan (Ha)' belum diisi
            Snackbar.make((content_farmcalc), "Luas lahan belum diisi.", Snackbar.LENGTH_SHORT).setAction("Action", null).show();
        } else {
            //  Prepared result panel
            PreparedResultPanel();
        }
    }

    /**
     * Turns a Volley error into a Snackbar. With a response body it shows the HTTP status code,
     * for example "errorMessage 1 : 500". Without one, any error whose class has a simple name is
     * reported as "Request time out.", whatever its actual type.
     */
    private void VolleyError(VolleyError error) {
        NetworkResponse networkResponse = error.networkResponse;
        String errorMessage;
        if (networkResponse != null && networkResponse.data != null) {
            errorMessage = "errorMessage 1 : " + networkResponse.statusCode;
            Snackbar.make((content_farmcalc), errorMessage, Snackbar.LENGTH_SHORT).setAction("Action", null).show();
        } else if (!TextUtils.isEmpty(error.getClass().getSimpleName())) {
            errorMessage = "Request time out.";
            Snackbar.make((content_farmcalc), errorMessage, Snackbar.LENGTH_SHORT).setAction("Action", null).show();
        }
    }
    //endregion
}
