/*
 * Shows the orders that the server returns for the id stored under USER_ID in the app's shared
 * preferences. It lists them in a swipe-to-refresh RecyclerView and also holds a farm-calculator
 * form and a password-change request that work on the same layout. Views are bound once in
 * SetVariables, and every other method reads those fields, so that call must come first. The
 * network work goes through the application-wide Volley queue, and each response listener fills a
 * shared list or JSON array and then notifies an adapter. Four panels are shown or hidden in fixed
 * combinations by the Open*Panel methods, which switches between loading, network-error and
 * form/result screens.
 */
package com.app.kujangsmart;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.app.kujangsmart.adapter.AdapterFarmCalc;
import com.app.kujangsmart.adapter.AdapterPesananNologin;
import com.app.kujangsmart.adapter.SpinnerAdapter;
import com.app.kujangsmart.data.AppConfig;
import com.app.kujangsmart.model.Pesanan;
import com.app.kujangsmart.utils.Tools;
import com.ixralix.DataRowFarmCalc;
import com.utils.ConnectivityUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing OnRefreshListener lets the swipe layout call onRefresh on this activity directly,
 * with no separate listener object.
 */
public class PesananNoLoginActivity extends AppCompatActivity
        implements SwipeRefreshLayout.OnRefreshListener {

    AppBarLayout appbar_farmcalc;
    Toolbar toolbar_farmcalc;
    /**
     * Panel containers whose visibility the Open*Panel methods set together, so one state shows
     * loading, another the network error, another the form and result.
     */
    RelativeLayout rlagp,
            content_farmcalc,
            object_anim_loading_green,
            object_button_refreshnetwork,
            object_form_farmcalc_v1,
            object_form_farmcalc_v2;

    TextView label_message_loading;
    TextView label_message_networkerror;
    TextView label_button_refresh;
    /**
     * These two labels hold the selected commodity ids as text, or "0" for the first spinner
     * entry; LoadKomoditasItems and LoadDataFarmCalc read the ids back from here when building
     * their URLs.
     */
    TextView label_idkomoditas_utama;
    TextView label_idkomoditas_items;

    EditText text_luaslahan;


    LinearLayout layout_button_refresh,
            layout_button_hitungkebutuhan,
            buttonGanti,
            layout_header_result_farmcalc;

    Spinner spinner_komoditas_utama,
            spinner_komoditas_items;

    ListView listview_farmcalc;

    AdapterFarmCalc adapterFarmCalc;

    /**
     * Raw server arrays are cached here so a spinner position can later be mapped back to an id;
     * GetIdKomoditasUtama and GetIdKomoditasItems index these arrays by position.
     */
    private JSONObject json_object_komoditas_utama;
    private ArrayList<String> komoditas_utama_arraylist;
    private JSONArray result_komoditas_utama;
    private JSONArray result_komoditas_items;
    private JSONObject json_object_komoditas_items;
    private ArrayList<String> komoditas_items_arraylist;

    /**
     * Bound to the views with ids edittext_passwordbaru and edittext_passwordlama, and read only
     * inside getParams of the password request, so their text is taken when Volley builds the
     * body.
     */
    EditText editText_pb, editText_pl;
    Toolbar toolbar;

    ImageView img_button_refresh;

    /**
     * Backs the ListView adapter; PreparedResultPanel hands this same list object to
     * AdapterFarmCalc, and LoadDataFarmCalc refills it in place.
     */
    List<DataRowFarmCalc> itemListFarmCalc = new ArrayList<>();

    RecyclerView recyclerView;
    /**
     * The same list object is given to the adapter and filled by refresh, so clearing it and
     * calling notifyDataSetChanged updates the screen without a new adapter.
     */
    List<Pesanan> pesanan;
    RecyclerView.Adapter mAdapter;
    RecyclerView.LayoutManager layoutManager;
    SwipeRefreshLayout mSwipeRefreshLayout;
    String TAG = FarmCalcActivity.class.getSimpleName();
    /**
     * Empties the visible list right away, so old rows do not stay on screen while the new request
     * runs.
     */
    @Override
    public void onRefresh() {
        pesanan.clear();
        mAdapter.notifyDataSetChanged();
        refresh();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pesanan_nologin);

        SetVariables();

        SetPreferences();

        SetToolbar();

        ClickExit();
        ClickRefresh();

        //Init Holder
        recyclerView = (RecyclerView) findViewById(R.id.recycleViewContainer);
        // The RecyclerView's own size does not change with its item count, so it can skip
        // re-measuring itself when items change.
        recyclerView.setHasFixedSize(true);
        pesanan = new ArrayList<>();

        //Init Refresh
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary,
                android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_blue_dark);

        //Init RecycleView
        layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        mAdapter = new AdapterPesananNologin(getApplicationContext(), pesanan);
        recyclerView.setAdapter(mAdapter);
        // Runs the first load at once, without waiting for a swipe.
        refresh();

        Tools.systemBarLolipop(this);

    }


    /**
     * Builds the request URL from the stored USER_ID. If no id is stored, string concatenation
     * puts the literal text "null" into the id_kios query value.
     */
    private void refresh() {
        SharedPreferences prefs = getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, MODE_PRIVATE);
        String id = prefs.getString(AppConfig.USER_ID, null);
        String url = AppConfig.URL_PEMESANAN2 + "?id_kios=" + id;

        pesanan.clear();
        mAdapter.notifyDataSetChanged();
        // Shows the refresh spinner until one of the two listeners below turns it off.
        mSwipeRefreshLayout.setRefreshing(true);
        // The request is a POST with a null body, so the only parameter sent is id_kios in the
        // query string.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The "data" field is read as text and then parsed as an array. If the
                            // key is missing or the text is not an array, a JSONException goes to
                            // the catch, which only stops the spinner and logs.
                            String data = response.getString("data");
                            JSONArray jsonArrayData = new JSONArray(data);
                            for (int i = 0; i < jsonArrayData.length(); i++) {
                                Pesanan pesanan_ = new Pesanan();
                                pesanan_.setQty(jsonArrayData.getJSONObject(i).getString("tgl_pemesanan"));
                                pesanan_.setNo_pemesanan(jsonArrayData.getJSONObject(i).getString("no_pemesanan"));
                                pesanan_.setStatus(jsonArrayData.getJSONObject(i).getString("status"));
                                pesanan_.setTotal_bayar(jsonArrayData.getJSONObject(i).getString("total_bayar"));
                                // The customer's full name gets an "@" prefix before it is stored
                                // for display.
                                pesanan_.setNamacust("@"+jsonArrayData.getJSONObject(i).getString("namalengkap"));
                                pesanan_.setAlamat(jsonArrayData.getJSONObject(i).getString("alamat"));
                                pesanan_.setKontak(jsonArrayData.getJSONObject(i).getString("kontak"));

                                pesanan.add(pesanan_);
                                mAdapter = new AdapterPesananNologin(getApplicationContext(), pesanan);
                                recyclerView.setAdapter(mAdapter);
                            }
                            // An empty array runs the loop zero times, so this toast is the only
                            // sign of an empty result. The check compares the raw text, so it
                            // matches only these exact spellings.
                            if (data.equals("[]") || data.equals("{}")) {
                                Toast.makeText(getApplicationContext(), "Pesanan Anda Kosong", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            mSwipeRefreshLayout.setRefreshing(false);
                            Log.d(TAG, "onResponse: " + e.getMessage());

                        }
                        // Runs after both the success path and the caught JSON error, so the
                        // spinner always stops once a response arrives.
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure only stops the spinner; the list stays empty because
                        // it was cleared before the request.
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
        );
        // Uses the queue shared through ThisApplication, so requests from every method here go
        // through one queue.
        RequestQueue requestQueue = ThisApplication.getInstance().getRequestQueue();
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Hides the form and shows loading, then POSTs id, pb and pl as form parameters. A JSON reply
     * with success 1 shows the message and restarts at ActivityMain with the task cleared; any
     * other value only shows the message.
     */
    private void prosesGanti() {
        //------------SHOW LOADING------------//
        object_anim_loading_green.setVisibility(View.VISIBLE);
        object_form_farmcalc_v1.setVisibility(View.GONE);
        //------------------------------------//
        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.URL_APP_GANTIPASSWORD, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Hides the soft keyboard through the window token of rlagp, so the Snackbar below
                // is not covered by it.
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(rlagp.getWindowToken(), 0);

                try {
                    final JSONObject jsonObject = new JSONObject(response);
                    // getInt throws JSONException if the success key is missing or is not numeric;
                    // the catch then shows the exception text.
                    final int success = jsonObject.getInt(AppConfig.RESPONSE_SUCCESS);
                    final String message = jsonObject.getString(AppConfig.RESPONSE_MESSAGE);

                    if (success == 1) {
                        Snackbar.make(rlagp, message, Snackbar.LENGTH_SHORT).setAction("Action", null).show();

                        Intent intent = new Intent(getApplicationContext(), ActivityMain.class);
                        startActivity(intent);
                        // finishAffinity removes this activity and the ones below it in the task,
                        // so Back after success cannot return to this screen.
                        finishAffinity();

                    } else {
                        Snackbar.make(rlagp, message, Snackbar.LENGTH_SHORT).setAction("Action", null).show();
                    }

                    // Sits inside the try, so when parsing fails the form stays hidden and only
                    // the loading view is turned off below.
                    object_form_farmcalc_v1.setVisibility(View.VISIBLE);
                } catch (JSONException e) {
                    //JSON error
                    Log.d(TAG, "onResponse: " + response);
                    Snackbar.make(rlagp, e.getMessage(), Snackbar.LENGTH_SHORT).setAction("Action", null).show();
                }

                //------------HIDE LOADING------------//
                object_anim_loading_green.setVisibility(View.GONE);
                //------------------------------------//

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                //------------HIDE LOADING------------//
                object_anim_loading_green.setVisibility(View.GONE);
                //------------------------------------//
                Snackbar.make(rlagp, error.getMessage(), Snackbar.LENGTH_SHORT).setAction("Action", null).show();
            }
        }) {

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // StringRequest's parsing reads the charset from the headers map, so a null map is
                // swapped for an empty one before super runs; the status, body and timing values
                // are copied over unchanged.
                if (response.headers == null) {
                    // Replace missing headers with an empty map.
                    response = new NetworkResponse(
                            response.statusCode,
                            response.data,
                            Collections.<String, String>emptyMap(),
                            response.notModified,
                            response.networkTimeMs);
                }

                return super.parseNetworkResponse(response);
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Posting params to change password url
                Map<String, String> params = new HashMap<String, String>();
                final String pb = editText_pb.getText().toString();
                final String pl = editText_pl.getText().toString();
                final SharedPreferences prefs = getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, MODE_PRIVATE);
                final String id = prefs.getString(AppConfig.USER_ID, "");

                params.put("id", id);
                params.put("pb", pb);
                params.put("pl", pl);

                return params;
            }

        };

        // Adding request to request queue
        RequestQueue requestQueue = ThisApplication.getInstance().getRequestQueue();
        // The wrapper sets the timeout and retry count and returns the same request, so it can be
        // passed straight to add.
        requestQueue.add(setDefaultRetryPolicy(strReq));
    }

    @Override
    public void onBackPressed() {
        OpenCustomerDashboard();
    }

    private void ClickExit() {
        toolbar_farmcalc.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpenCustomerDashboard();
            }
        });
    }

    /**
     * The refresh views of the network-error panel check the connection again and reload the list.
     */
    private void ClickRefresh() {
        // One listener is shared by the button layout, its icon and its label, so a tap on any of
        // the three does the same thing.
        View.OnClickListener refresh = new View.OnClickListener() {
            public void onClick(View v) {
                // PreparedMainPanel hides the error panel and shows it again if the connection
                // check still fails; onRefresh then reloads the list either way.
                PreparedMainPanel();
                onRefresh();
            }
        };
        layout_button_refresh.setOnClickListener(refresh);
        img_button_refresh.setOnClickListener(refresh);
        label_button_refresh.setOnClickListener(refresh);
    }

    /**
     * Position 0 counts as the "not chosen" entry and writes "0". Any other position is looked up
     * in result_komoditas_utama by the same index, so the spinner entries must line up one-to-one
     * with that array. A real choice also starts loading the matching item list.
     */
    private void ClickKomoditasUtama() {
        spinner_komoditas_utama.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != 0) {
                    label_idkomoditas_utama.setText(GetIdKomoditasUtama(position));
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

    /**
     * Same scheme as the main spinner: position 0 writes "0", and other positions index
     * result_komoditas_items directly to find the item id.
     */
    private void ClickKomoditasItems() {
        spinner_komoditas_items.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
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

    /**
     * The calculate button does nothing itself; ValidateForm decides whether the calculation
     * starts.
     */
    private void ClickHitungKebutuhan() {
        layout_button_hitungkebutuhan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ValidateForm();
            }
        });
    }

    /**
     * Returns "" when the position is past the end of the array or the element lacks the id key,
     * because getJSONObject and getString then throw. For example, position 2 reads element 2's
     * id. It also overwrites the shared json_object_komoditas_items field.
     */
    private String GetIdKomoditasItems(int position) {
        String iditemkomoditas = "";
        try {
            json_object_komoditas_items = result_komoditas_items.getJSONObject(position);
            iditemkomoditas = json_object_komoditas_items.getString(AppConfig.KOMODITAS_ITEMS_IDITEMKOMODITAS);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return iditemkomoditas;
    }

    /**
     * Works like GetIdKomoditasItems on result_komoditas_utama; a failed lookup returns "", which
     * is then written into the label as the id.
     */
    private String GetIdKomoditasUtama(int position) {
        String komoditas_utama_idkomoditas = "";
        try {
            json_object_komoditas_utama = result_komoditas_utama.getJSONObject(position);
            komoditas_utama_idkomoditas = json_object_komoditas_utama.getString(AppConfig.KOMODITAS_UTAMA_IDKOMODITAS);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return komoditas_utama_idkomoditas;
    }

    /**
     * Adds one name per array element to komoditas_items_arraylist. A bad element shows a Snackbar
     * and is skipped, and every later name then sits one position earlier than its element in
     * result_komoditas_items.
     */
    private void GetKomoditasItems(JSONArray ja) {
        for (int i = 0; i < ja.length(); i++) {
            try {
                json_object_komoditas_items = ja.getJSONObject(i);
                komoditas_items_arraylist.add(json_object_komoditas_items.getString(AppConfig.KOMODITAS_ITEMS_NAMAITEMKOMODITAS));
            } catch (JSONException e) {
                e.printStackTrace();
                Snackbar.make(content_farmcalc, "GetKomoditasItems : " + e.getMessage(), Snackbar.LENGTH_SHORT).setAction("Action", null).show();
            }
        }

        // A new adapter replaces the spinner's contents each time, so the item spinner always
        // reflects the latest list object.
        SpinnerAdapter spinnerArrayAdapter = new SpinnerAdapter(getApplicationContext(), R.layout.support_simple_spinner_dropdown_item, komoditas_items_arraylist);
        spinner_komoditas_items.setAdapter(spinnerArrayAdapter);
    }

    /**
     * Adds the names to komoditas_utama_arraylist, which must already exist, then binds them to
     * the main spinner. A failing element is skipped and reported the same way as in
     * GetKomoditasItems.
     */
    private void GetKomoditasUtama(JSONArray ja) {
        for (int i = 0; i < ja.length(); i++) {
            try {
                json_object_komoditas_utama = ja.getJSONObject(i);
                komoditas_utama_arraylist.add(json_object_komoditas_utama.getString(AppConfig.KOMODITAS_UTAMA_NAMAITEM));
            } catch (JSONException e) {
                e.printStackTrace();
                Snackbar.make(content_farmcalc, "GetKomoditasUtama : " + e.getMessage(), Snackbar.LENGTH_SHORT).setAction("Action", null).show();
            }
        }

        SpinnerAdapter spinnerArrayAdapter = new SpinnerAdapter(getApplicationContext(), R.layout.support_simple_spinner_dropdown_item, komoditas_utama_arraylist);
        spinner_komoditas_utama.setAdapter(spinnerArrayAdapter);
    }

    /**
     * Sends the two ids and the land area as GET query values; only spaces are changed to %20, so
     * an area typed as "1 5" is sent as "1%205" and no other characters are encoded. It needs
     * adapterFarmCalc from PreparedResultPanel to exist. A row missing any key is skipped, and
     * both empty and non-empty replies end in OpenResultPanel.
     */
    private void LoadDataFarmCalc() {

        itemListFarmCalc.clear();
        adapterFarmCalc.notifyDataSetChanged();

        String idutama = label_idkomoditas_utama.getText().toString();
        String iditems = label_idkomoditas_items.getText().toString();
        String luaslahan = text_luaslahan.getText().toString();

        JsonArrayRequest request = new JsonArrayRequest(
                AppConfig.URL_FARMCALC_CALCULATE
                        + "?komoditas_utama_idkomoditas=" + (idutama.replaceAll(" ", "%20"))
                        + "&komoditas_items_iditemkomoditas=" + (iditems.replaceAll(" ", "%20"))
                        + "&farmcalcdetail_luaslahan=" + (luaslahan.replaceAll(" ", "%20")),
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d(TAG, response.toString());

                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject jsonObject = response.getJSONObject(i);
                                DataRowFarmCalc dataRowFarmCalc = new DataRowFarmCalc();
                                dataRowFarmCalc.setFarmCalcDetail_Id(jsonObject.getString(AppConfig.FARMCALCDETAIL_ID));
                                dataRowFarmCalc.setFarmCalcDetail_IdFarmCalc(jsonObject.getString(AppConfig.FARMCALCDETAIL_IDFARMCALC));
                                dataRowFarmCalc.setFarmCalcDetail_IdProdukDetail(jsonObject.getString(AppConfig.FARMCALCDETAIL_IDPRODUKDETAIL));
                                dataRowFarmCalc.setFarmCalcDetail_NamaItemProduk(jsonObject.getString(AppConfig.FARMCALCDETAIL_NAMAITEMPRODUK));
                                dataRowFarmCalc.setFarmCalcDetail_Jumlah(jsonObject.getString(AppConfig.FARMCALCDETAIL_JUMLAH));
                                dataRowFarmCalc.setFarmCalcDetail_Satuan(jsonObject.getString(AppConfig.FARMCALCDETAIL_SATUAN));

                                itemListFarmCalc.add(dataRowFarmCalc);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        adapterFarmCalc.notifyDataSetChanged();

                        // The empty case shows "Kosong." first and then opens the same result
                        // panel as the other branch.
                        if (response.toString().equals("[]")) {
                            Snackbar.make(content_farmcalc, "Kosong.", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                            OpenResultPanel();
                        } else {
                            OpenResultPanel();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request is only logged; the panels stay in whatever state
                // OpenLoadingPanel left them.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
            }
        });
        RequestQueue requestQueue = ThisApplication.getInstance().getRequestQueue();
        requestQueue.add(setDefaultRetryPolicy(request));
    }

    /**
     * Each call starts a fresh name list, so names from an earlier main commodity are dropped. The
     * item list for the id in label_idkomoditas_utama is then fetched.
     */
    private void LoadKomoditasItems() {
        /* Create Komoditas Items Arraylist */
        komoditas_items_arraylist = new ArrayList<String>();
        komoditas_items_arraylist.clear();

        /* Komoditas Items */
        String idutama = label_idkomoditas_utama.getText().toString();

        StringRequest str = new StringRequest(
                AppConfig.URL_FARMCALC_LOAD_KOMODITAS_ITEMS
                        + "?komoditas_utama_idkomoditas=" + (idutama.replaceAll(" ", "%20")),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        /* Load Komoditas Items */
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // The array is kept in result_komoditas_items so the item spinner's
                            // later selections can be mapped back to ids.
                            result_komoditas_items = jsonObject.getJSONArray(AppConfig.RESULT_KOMODITAS_ITEMS);

                            /* Add komoditas_items_arraylist */
                            GetKomoditasItems(result_komoditas_items);

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Snackbar.make(content_farmcalc, e.getMessage(), Snackbar.LENGTH_SHORT).setAction("Action", null).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // HTTP and timeout errors for this request are turned into a Snackbar by
                        // the VolleyError helper.
                        VolleyError(error);
                    }
                });
        RequestQueue rq = ThisApplication.getInstance().getRequestQueue();
        rq.add(setDefaultRetryPolicy(str));
    }

    /**
     * Opens ActivityMain and calls finishAffinity, so this activity and the ones below it in the
     * task are closed and Back will not return here.
     */
    private void OpenCustomerDashboard() {
        getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, MODE_PRIVATE).getBoolean(AppConfig.APP_LOGIN, false);
        startActivity(new Intent(getApplicationContext(), ActivityMain.class));
        finishAffinity();
    }

    /**
     * Shows the loading view with the given message and hides the error panel and both form
     * panels.
     */
    private void OpenLoadingPanel(String message) {
        label_message_loading.setText(message);

        object_anim_loading_green.setVisibility(View.VISIBLE);
        object_button_refreshnetwork.setVisibility(View.GONE);
        object_form_farmcalc_v1.setVisibility(View.GONE);
        object_form_farmcalc_v2.setVisibility(View.GONE);
    }

    /**
     * Shows only the error panel with its message; the loading view and both form panels are
     * hidden.
     */
    private void OpenNetworkErrorPanel(String message) {
        label_message_networkerror.setText(message);

        object_anim_loading_green.setVisibility(View.GONE);
        object_button_refreshnetwork.setVisibility(View.VISIBLE);
        object_form_farmcalc_v1.setVisibility(View.GONE);
        object_form_farmcalc_v2.setVisibility(View.GONE);

    }

    /**
     * Shows both form panels and hides loading and the error panel; both branches of
     * LoadDataFarmCalc end here.
     */
    private void OpenResultPanel() {
        object_anim_loading_green.setVisibility(View.GONE);
        object_button_refreshnetwork.setVisibility(View.GONE);
        object_form_farmcalc_v1.setVisibility(View.VISIBLE);
        object_form_farmcalc_v2.setVisibility(View.VISIBLE);
    }

    /**
     * Changes only the error panel, so the other panels keep their current visibility.
     */
    private void OpenMainPanel() {
        object_button_refreshnetwork.setVisibility(View.GONE);
    }

    /**
     * Hides the error panel, then shows it again with internet_disconnected when
     * ConnectivityUtils.isConnected is false, or with internet_slow when connected but
     * isConnectedFast is false.
     */
    private void PreparedMainPanel() {
        OpenMainPanel();

        if (ConnectivityUtils.isConnected(getApplicationContext())) {
            if (ConnectivityUtils.isConnectedFast(getApplicationContext())) {
                new CountDownTimer(3000, 1000) {
                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {

                    }
                }.start();

            } else {
                OpenNetworkErrorPanel(getResources().getString(R.string.internet_slow));
            }
        } else {
            OpenNetworkErrorPanel(getResources().getString(R.string.internet_disconnected));
        }
    }

    /**
     * Empties itemListFarmCalc and binds a new AdapterFarmCalc to that same list, so
     * LoadDataFarmCalc can refill it and notify this adapter. The connection is checked the same
     * way as in PreparedMainPanel.
     */
    private void PreparedResultPanel() {
        /* Reset List */
        itemListFarmCalc.clear();
        listview_farmcalc.setAdapter(null);
        adapterFarmCalc = new AdapterFarmCalc(PesananNoLoginActivity.this, itemListFarmCalc);
        listview_farmcalc.setAdapter(adapterFarmCalc);
        adapterFarmCalc.notifyDataSetChanged();

        if (ConnectivityUtils.isConnected(getApplicationContext())) {
            if (ConnectivityUtils.isConnectedFast(getApplicationContext())) {

                OpenLoadingPanel(getResources().getString(R.string.loading_message) + "\nSync");

                // The 3000 ms timer with 1000 ms ticks delays the calculation request by three
                // seconds while the loading panel is shown; only onFinish does anything.
                new CountDownTimer(3000, 1000) {
                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                        LoadDataFarmCalc();
                    }
                }.start();
            } else {
                OpenNetworkErrorPanel(getResources().getString(R.string.internet_slow));
            }
        } else {
            OpenNetworkErrorPanel(getResources().getString(R.string.internet_disconnected));
        }
    }

    /**
     * Here the only setup step is the connection check in PreparedMainPanel.
     */
    private void SetPreferences() {
        /* Prepared Panel */
        PreparedMainPanel();
    }

    /**
     * The pesanan_login item opens PesananActivity, and pesanan_nonlogin starts another instance
     * of this activity on top of the current one. Returning false reports the click as unhandled.
     */
    private void SetToolbar() {
        toolbar_farmcalc.inflateMenu(R.menu.menu_pesanan);
        toolbar_farmcalc.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {

                switch (menuItem.getItemId()) {

                    case R.id.pesanan_login:
                        Intent intent1 = new Intent(getApplicationContext(), PesananActivity.class);
                        startActivity(intent1);
                        break;

                    case R.id.pesanan_nonlogin:
                        Intent intent2 = new Intent(getApplicationContext(), PesananNoLoginActivity.class);
                        startActivity(intent2);
                        break;

                }

                return false;
            }
        });
    }

    /**
     * Binds every view field in one place; the other methods assume it has already run. An id
     * missing from activity_pesanan_nologin leaves its field null.
     */
    private void SetVariables() {
        appbar_farmcalc = (AppBarLayout) findViewById(R.id.appbar_farmcalc);
        toolbar_farmcalc = (Toolbar) findViewById(R.id.toolbar_farmcalc);

        rlagp = (RelativeLayout) findViewById(R.id.rlagp);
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

        editText_pb = (EditText)findViewById(R.id.edittext_passwordbaru);
        editText_pl = (EditText)findViewById(R.id.edittext_passwordlama);
        buttonGanti = (LinearLayout) findViewById(R.id.layout_button_gantipassword);

    }

    /**
     * The checks run in order, and the first one that fails shows its message; PreparedResultPanel
     * starts only when all three pass. Position 0 counts as unselected, while an empty spinner
     * reports -1 and so passes. The land area is checked only for being empty, not for being a
     * number.
     */
    private void ValidateForm() {
        Integer getPositionUtama = spinner_komoditas_utama.getSelectedItemPosition();
        Integer getPositionItems = spinner_komoditas_items.getSelectedItemPosition();

        String getLuasLahan = text_luaslahan.getText().toString();

        if (getPositionUtama == 0) {
            Snackbar.make(content_farmcalc, "Jenis komoditas belum dipilih.", Snackbar.LENGTH_SHORT).setAction("Action", null).show();
        } else if (getPositionItems == 0) {
            Snackbar.make(content_farmcalc, "Komoditas belum dipilih.", Snackbar.LENGTH_SHORT).setAction("Action", null).show();
        } else if (TextUtils.isEmpty(getLuasLahan)) {
            Snackbar.make(content_farmcalc, "Luas lahan belum diisi.", Snackbar.LENGTH_SHORT).setAction("Action", null).show();
        } else {
            PreparedResultPanel();
        }

    }

    /**
     * When the error carries a response with data, its status code is shown, for example
     * "errorMessage 1 : 500". VolleyError's named types have a non-empty simple name, so any other
     * error shows the timeout text.
     */
    private void VolleyError(VolleyError error) {
        final NetworkResponse errorResponse = error.networkResponse;
        if (errorResponse != null && errorResponse.data != null) {
            String errorMessage = "errorMessage 1 : " + errorResponse.statusCode;
            Snackbar.make(content_farmcalc, errorMessage, Snackbar.LENGTH_SHORT).setAction("Action", null).show();
        } else if (!TextUtils.isEmpty(error.getClass().getSimpleName())) {
            Snackbar.make(content_farmcalc, "Request time out.", Snackbar.LENGTH_SHORT).setAction("Action", null).show();
        }
    }

    /**
     * Uses a 30000 ms timeout with 0 retries, so each request is sent once and then fails.
     * Returning the same request lets the call sit inside requestQueue.add.
     */
    private Request<?> setDefaultRetryPolicy(Request<?> request) {
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        return request;
    }
}
