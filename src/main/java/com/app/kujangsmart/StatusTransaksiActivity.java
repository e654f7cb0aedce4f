/*
 * Shows the signed-in customer's order transactions in a pull-to-refresh RecyclerView. The
 * customer id comes from shared preferences and is sent to the status URL, and the returned "data"
 * array is turned into Pesanan objects that AdapterPesanan displays. The same class also holds a
 * commodity calculator form, a password-change POST, and helpers that switch between loading,
 * network-error and result panels. The calculator form uses two spinners filled from server JSON,
 * a land-area field, validation, and a calculation request whose rows fill a ListView. onCreate
 * must bind every view in SetVariables before anything else touches the fields. All requests go
 * through the shared Volley queue from ThisApplication, and every request except the one in
 * refresh is wrapped with a 30-second, no-retry policy.
 */
package com.app.kujangsmart;

import android.content.Context;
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
import com.app.kujangsmart.adapter.AdapterPesanan;
import com.app.kujangsmart.adapter.SpinnerAdapter;
import com.app.kujangsmart.data.AppConfig;
import com.app.kujangsmart.model.Pesanan;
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

public class StatusTransaksiActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    RecyclerView recyclerView;
    LinearLayout layout_button_refresh;
    RecyclerView.LayoutManager layoutManager;
    RecyclerView.Adapter mAdapter;
    /**
     * Backing list for AdapterPesanan; the adapter is built over this same instance, so clearing
     * or filling it and then notifying the adapter is enough to update the RecyclerView.
     */
    List<Pesanan> pesanan;

    SwipeRefreshLayout mSwipeRefreshLayout;
    ImageView img_button_refresh;
    TextView label_button_refresh;
    /**
     * Rows returned by the calculation request; PreparedResultPanel builds adapterFarmCalc over
     * this instance, so LoadDataFarmCalc only has to add rows and notify.
     */
    List<DataRowFarmCalc> itemListFarmCalc = new ArrayList<DataRowFarmCalc>();
    AdapterFarmCalc adapterFarmCalc;

    RelativeLayout content_farmcalc;
    RelativeLayout object_button_refreshnetwork;
    RelativeLayout object_anim_loading_green;
    RelativeLayout object_form_farmcalc_v1;
    RelativeLayout object_form_farmcalc_v2;

    TextView label_message_loading;
    TextView label_message_networkerror;
    /**
     * Holds the id of the selected item as text, with "0" while the spinner sits on its first
     * (placeholder) position; LoadDataFarmCalc sends this text as a query value.
     */
    TextView label_idkomoditas_items;
    String TAG = FarmCalcActivity.class.getSimpleName();

    // Komoditas Utama
    Spinner spinner_komoditas_utama;
    /**
     * Holds the selected main commodity id as text, "0" for the placeholder position;
     * LoadKomoditasItems and LoadDataFarmCalc read it back from the view instead of from a field.
     */
    TextView label_idkomoditas_utama;

    LinearLayout layout_header_result_farmcalc;

    AppBarLayout appbar_farmcalc;
    Toolbar toolbar_farmcalc;
    Spinner spinner_komoditas_items;
    EditText text_luaslahan;
    EditText editText_pb;
    EditText editText_pl;

    ListView listview_farmcalc;

    RelativeLayout rlagp;
    LinearLayout buttonGanti;

    LinearLayout layout_button_hitungkebutuhan;
    Toolbar mActionBarToolbar;

    /**
     * Raw server array kept so a spinner position can be mapped back to its id; positions line up
     * with komoditas_utama_arraylist only while every element yields a name in GetKomoditasUtama.
     */
    private JSONArray result_komoditas_utama;
    /**
     * Scratch slot overwritten both by the fill loop and by each id lookup; it carries no state
     * between calls.
     */
    private JSONObject json_object_komoditas_utama;

    private JSONArray result_komoditas_items;
    private JSONObject json_object_komoditas_items;

    /**
     * Spinner labels; komoditas_items_arraylist is replaced with a fresh list on every
     * LoadKomoditasItems call so items of a previously chosen main commodity do not pile up.
     */
    private ArrayList<String> komoditas_utama_arraylist;
    private ArrayList<String> komoditas_items_arraylist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Layout must be set before SetVariables, because every findViewById there searches this
        // content view.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pesanan);

        // SetVariables runs first because SetPreferences can reach OpenNetworkErrorPanel and
        // ClickExit uses toolbar_farmcalc; both would hit unbound fields otherwise.
        SetVariables();
        SetPreferences();

        ClickExit();

        // Assign Toolbar
        mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar_farmcalc);
        setSupportActionBar(mActionBarToolbar);
        getSupportActionBar().setTitle("STATUS TRANSAKSI");

        mActionBarToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenCustomerDashboard();
            }
        });



        recyclerView = (RecyclerView)findViewById(R.id.recycleViewContainer);
        // Row changes never resize the RecyclerView itself, which lets it skip a relayout when the
        // list content changes.
        recyclerView.setHasFixedSize(true);
        pesanan = new ArrayList<>();

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, android.R.color.holo_green_dark, android.R.color.holo_orange_dark, android.R.color.holo_blue_dark);

        layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);

        // The adapter wraps the pesanan list created above, so later clear/add calls on that list
        // are what the screen shows.
        mAdapter = new AdapterPesanan(getApplicationContext(), pesanan);
        recyclerView.setAdapter(mAdapter);


        // First load happens right away; later loads come from the swipe gesture through
        // onRefresh.
        refresh();
    }

    @Override
    public void onRefresh() {
        // Clears before reloading so the old rows vanish at once; refresh clears again itself, so
        // the list is empty either way when the request is sent.
        pesanan.clear();
        mAdapter.notifyDataSetChanged();
        refresh();
    }
    @Override
    public void onBackPressed() {
        // Back navigation goes to the dashboard through OpenCustomerDashboard, which also finishes
        // this task's activities instead of popping the back stack.
        OpenCustomerDashboard();
    }

    /**
     * Loads all orders of the stored customer: the id is read from preferences, put in the query
     * string, and a POST with no body is sent; the listener rebuilds the list from the "data"
     * array and always stops the refresh spinner.
     */
    private void refresh() {
        SharedPreferences pref = getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, MODE_PRIVATE);
        // Default is null, so with no stored id the string concatenation below yields the literal
        // text "null" as the id_customer value.
        final String user_id = pref.getString(AppConfig.USER_ID, null);

        String url = AppConfig.URL_STATUS_TRANSAKSI+"?id_customer="+user_id;
        pesanan.clear();
        mAdapter.notifyDataSetChanged();
        RequestQueue requestQueue = ThisApplication.getInstance().getRequestQueue();
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // "data" is read as text and re-parsed, so it must hold JSON array
                            // text; for "[]" the loop runs zero times and the empty-orders toast
                            // below shows.
                            String data = response.getString("data");
                            JSONArray jarray = new JSONArray(data);
                            for (int i = 0; i<jarray.length(); i++){
                                Pesanan p = new Pesanan();
                                // Every getString throws JSONException if its key is absent; the
                                // catch then ends the whole loop, keeping the rows already added
                                // and showing the exception message.
                                p.setQty(jarray.getJSONObject(i).getString("tgl_pemesanan"));
                                p.setNo_pemesanan(jarray.getJSONObject(i).getString("no_pemesanan"));
                                p.setStatus(jarray.getJSONObject(i).getString("status"));
                                p.setTotal_bayar(jarray.getJSONObject(i).getString("total_bayar"));
                                // The customer name gets an "@" prefix before display, e.g. "Budi"
                                // becomes "@Budi".
                                p.setNamacust("@"+jarray.getJSONObject(i).getString("namalengkap"));
                                p.setNo_resi(jarray.getJSONObject(i).getString("no_resi"));
                                p.setBank_tujuan(jarray.getJSONObject(i).getString("nama_bank"));
                                p.setNama_pemilik_rekening(jarray.getJSONObject(i).getString("nama_pemilik"));
                                p.setNomor_rekening(jarray.getJSONObject(i).getString("no_rekening"));
                                p.setKurir(jarray.getJSONObject(i).getString("kurir"));
                                p.setOngkir(jarray.getJSONObject(i).getString("ongkir"));
                                p.setOngkiretd(jarray.getJSONObject(i).getString("ongkir_etd"));
                                p.setOngkirdeskripsi(jarray.getJSONObject(i).getString("ongkir_description"));
                                p.setStatuspembayaran(jarray.getJSONObject(i).getString("statuspembayaran"));

                                pesanan.add(p);
                                // Each pass builds a new adapter over the same list, so the
                                // RecyclerView ends up showing every parsed row once the loop
                                // finishes.
                                mAdapter = new AdapterPesanan(getApplicationContext(), pesanan);
                                recyclerView.setAdapter(mAdapter);

                            }
                            // Compares the raw "data" text, not the parsed length, so only the
                            // exact strings "[]" or "{}" trigger the empty message.
                            if (data.equals("[]") || data.equals("{}")) {
                                Toast.makeText(getApplicationContext(), "Pesanan Anda Kosong", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            mSwipeRefreshLayout.setRefreshing(false);
                            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                        // Reached after both the normal and the JSONException path, so the spinner
                        // stops whichever way parsing ends.
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP errors only stop the spinner; the list stays empty after the
                // earlier clear and no message is shown.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
        // The spinner is switched on before enqueueing so it is already visible when a fast
        // response turns it off.
        mSwipeRefreshLayout.setRefreshing(true);
        requestQueue.add(jsonRequest);


    }


    /**
     * Sends a password change: shows the loading panel, hides the form, then POSTs id, pb and pl
     * from getParams; on success 1 it opens ActivityMain and clears the task, otherwise it shows
     * the server message and restores the form.
     */
    private void prosesGanti() {

        object_anim_loading_green.setVisibility(View.VISIBLE);
        object_form_farmcalc_v1.setVisibility(View.GONE);

        final StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_APP_GANTIPASSWORD, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden through rlagp's window token so the Snackbar that follows
                // is not covered by it.
                imm.hideSoftInputFromWindow(rlagp.getWindowToken(), 0);

                JSONObject jsonResponse = null;
                try {
                    jsonResponse = new JSONObject(response);

                    // getInt throws if the success key is missing or not numeric, which sends
                    // control to the catch block below.
                    int success = jsonResponse.getInt(AppConfig.RESPONSE_SUCCESS);
                    String message = jsonResponse.getString(AppConfig.RESPONSE_MESSAGE);

                    if (success == 1) {

                        Snackbar.make(rlagp, message, Snackbar.LENGTH_SHORT).setAction("Action", null).show();

                        Intent mainActivity = new Intent(getApplicationContext(), ActivityMain.class);
                        startActivity(mainActivity);

                        // finishAffinity closes this activity and those below it in the task, so
                        // back from ActivityMain does not return here.
                        finishAffinity();
                    } else {

                        Snackbar.make(rlagp, message, Snackbar.LENGTH_SHORT).setAction("Action", null).show();
                    }

                    // Restores the form for both success values; the JSONException path does not
                    // restore it and only shows the error text.
                    object_form_farmcalc_v1.setVisibility(View.VISIBLE);

                } catch (JSONException e) {
                    Log.d(TAG, "onResponse: "+response);
                    String errorMessage = e.getMessage();

                    Snackbar.make(rlagp, errorMessage, Snackbar.LENGTH_SHORT).setAction("Action", null).show();
                }

                // Runs after the try/catch, so the loading panel is hidden whether parsing
                // succeeded or threw.
                object_anim_loading_green.setVisibility(View.GONE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                object_anim_loading_green.setVisibility(View.GONE);

                String errorMessage = error.getMessage();

                Snackbar.make(rlagp, errorMessage, Snackbar.LENGTH_SHORT).setAction("Action", null).show();
            }

        }) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // When the response carries null headers, an identical response with an empty map
                // is passed on, because the parent parser reads the headers to choose the charset.
                return super.parseNetworkResponse(response.headers == null
                        ? new NetworkResponse(response.statusCode, response.data,
                        Collections.<String, String>emptyMap(), // this is the important line, set an empty but non-null map.
                        response.notModified, response.networkTimeMs)
                        : response);
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Posting parameters to change password url
                Map<String, String> params = new HashMap<String, String>();

                String pb = editText_pb.getText().toString();
                String pl = editText_pl.getText().toString();

                SharedPreferences pref = getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, MODE_PRIVATE);
                // Here a missing id defaults to an empty string and is sent as id="" instead of
                // failing.
                String user_id = pref.getString(AppConfig.USER_ID, "");

                params.put("id", user_id);
                params.put("pb", pb);
                params.put("pl", pl);
                return params;
            }
        };
        // Adding request to request queue

        ThisApplication.getInstance().getRequestQueue().add(setDefaultRetryPolicy(stringRequest));
    }

    /**
     * Routes the toolbar's navigation icon to the dashboard.
     */
    private void ClickExit() {

        toolbar_farmcalc.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenCustomerDashboard();
            }
        });
    }
    /**
     * Position 0 is the placeholder and writes "0"; any other position is looked up at the same
     * index of result_komoditas_utama, e.g. position 2 reads element 2's id, and then the item
     * spinner is reloaded for that id.
     */
    private void ClickKomoditasUtama() {
        spinner_komoditas_utama.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(position != 0) {
                    label_idkomoditas_utama.setText(GetIdKomoditasUtama(position));
                    LoadKomoditasItems();
                }else{
                    label_idkomoditas_utama.setText("0");
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
    /**
     * Same position-to-id mapping as the main spinner, using result_komoditas_items, but selecting
     * an item triggers no further request.
     */
    private void ClickKomoditasItems() {
        spinner_komoditas_items.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(position != 0) {
                    label_idkomoditas_items.setText(GetIdKomoditasItems(position));
                }else{
                    label_idkomoditas_items.setText("0");
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
    /**
     * Only validation runs on click; the calculation request starts from ValidateForm once every
     * check passes.
     */
    private void ClickHitungKebutuhan() {
        layout_button_hitungkebutuhan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ValidateForm();
            }
        });
    }
    /**
     * Returns "" when the array lookup or the id key fails, so callers get an empty id instead of
     * an exception.
     */
    private String GetIdKomoditasItems(int position) {
        String string_id_komoditas_items = "";
        try {
            json_object_komoditas_items = result_komoditas_items.getJSONObject(position);
            string_id_komoditas_items = json_object_komoditas_items.getString(AppConfig.KOMODITAS_ITEMS_IDITEMKOMODITAS);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return string_id_komoditas_items;
    }
    /**
     * Reads the id at the given position of the stored array; a JSONException is logged and ""
     * returned.
     */
    private String GetIdKomoditasUtama(int position) {
        String string_id_komoditas_utama = "";
        try {
            json_object_komoditas_utama = result_komoditas_utama.getJSONObject(position);
            string_id_komoditas_utama = json_object_komoditas_utama.getString(AppConfig.KOMODITAS_UTAMA_IDKOMODITAS);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return string_id_komoditas_utama;
    }
    /**
     * Appends one name per array element, skipping elements whose name key fails (with a Snackbar
     * for each), then installs a new SpinnerAdapter over the filled list.
     */
    private void GetKomoditasItems(JSONArray j) {
        //Traversing through all the items in the json array
        for(int i=0;i<j.length();i++){
            try {
                //Getting json object
                json_object_komoditas_items = j.getJSONObject(i);
                //Adding the item name to array list
                komoditas_items_arraylist.add(json_object_komoditas_items.getString(AppConfig.KOMODITAS_ITEMS_NAMAITEMKOMODITAS));
            } catch (JSONException e) {
                e.printStackTrace();
                Snackbar.make(content_farmcalc, "GetKomoditasItems : " + e.getMessage(), Snackbar.LENGTH_SHORT).setAction("Action", null).show();
            }
        }

        //Setting adapter to show the items in the spinner
        SpinnerAdapter adapter = new SpinnerAdapter(getApplicationContext(), R.layout.support_simple_spinner_dropdown_item, komoditas_items_arraylist);

        //Adding adapter to spinner
        spinner_komoditas_items.setAdapter(adapter);
    }
    /**
     * Mirror of GetKomoditasItems for the main spinner; a skipped element shifts later labels so
     * they no longer match the same array index in GetIdKomoditasUtama.
     */
    private void GetKomoditasUtama(JSONArray j) {
        //Traversing through all the items in the json array
        for(int i=0;i<j.length();i++){
            try {
                //Getting json object
                json_object_komoditas_utama = j.getJSONObject(i);
                //Adding the item name to array list
                komoditas_utama_arraylist.add(json_object_komoditas_utama.getString(AppConfig.KOMODITAS_UTAMA_NAMAITEM));
            } catch (JSONException e) {
                e.printStackTrace();
                Snackbar.make(content_farmcalc, "GetKomoditasUtama : " + e.getMessage(), Snackbar.LENGTH_SHORT).setAction("Action", null).show();
            }
        }

        //Setting adapter to show the items in the spinner
        SpinnerAdapter adapter = new SpinnerAdapter(getApplicationContext(), R.layout.support_simple_spinner_dropdown_item, komoditas_utama_arraylist);

        //Adding adapter to spinner
        spinner_komoditas_utama.setAdapter(adapter);
    }
    /**
     * Clears the previous result rows, then sends a GET with the two ids and the area; each
     * response element becomes one DataRowFarmCalc row, and the result panel opens whether or not
     * any rows came back.
     */
    private void LoadDataFarmCalc() {
        // Clear data
        itemListFarmCalc.clear();
        adapterFarmCalc.notifyDataSetChanged();

        String komoditas_utama_idkomoditas = label_idkomoditas_utama.getText().toString();
        String komoditas_items_iditemkomoditas = label_idkomoditas_items.getText().toString();
        String farmcalcdetail_luaslahan = text_luaslahan.getText().toString();

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(
                AppConfig.URL_FARMCALC_CALCULATE+"?komoditas_utama_idkomoditas="+komoditas_utama_idkomoditas.replaceAll(" ", "%20")+
                        "&komoditas_items_iditemkomoditas="+komoditas_items_iditemkomoditas.replaceAll(" ", "%20")+
                        "&farmcalcdetail_luaslahan="+farmcalcdetail_luaslahan.replaceAll(" ", "%20"),
                        new Response.Listener<JSONArray>() {
                @Override
                public void onResponse(JSONArray response) {
                    Log.d(TAG, response.toString());

                    for (int i = 0; i < response.length(); i++) {
                        try {

                            JSONObject data = response.getJSONObject(i);

                            DataRowFarmCalc dataRowFarmCalc = new DataRowFarmCalc();

                            dataRowFarmCalc.setFarmCalcDetail_Id(data.getString(AppConfig.FARMCALCDETAIL_ID));
                            dataRowFarmCalc.setFarmCalcDetail_IdFarmCalc(data.getString(AppConfig.FARMCALCDETAIL_IDFARMCALC));
                            dataRowFarmCalc.setFarmCalcDetail_IdProdukDetail(data.getString(AppConfig.FARMCALCDETAIL_IDPRODUKDETAIL));
                            dataRowFarmCalc.setFarmCalcDetail_NamaItemProduk(data.getString(AppConfig.FARMCALCDETAIL_NAMAITEMPRODUK));
                            dataRowFarmCalc.setFarmCalcDetail_Jumlah(data.getString(AppConfig.FARMCALCDETAIL_JUMLAH));
                            dataRowFarmCalc.setFarmCalcDetail_Satuan(data.getString(AppConfig.FARMCALCDETAIL_SATUAN));

                            itemListFarmCalc.add(dataRowFarmCalc);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    adapterFarmCalc.notifyDataSetChanged();

                    // An empty array additionally shows "Kosong."; both branches then open the
                    // result panel.
                    if (response.toString().equals("[]")) {
                        Snackbar.make(content_farmcalc, "Kosong.", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                        // Open Result Page
                        OpenResultPanel();
                    }else{
                        // Open Result Page
                        OpenResultPanel();
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Errors are only logged here; no panel or Snackbar change is made.
                    VolleyLog.d(TAG, "Error: " + error.getMessage());
                }
            });

        ThisApplication.getInstance().getRequestQueue().add(setDefaultRetryPolicy(jsonArrayRequest));
    }


    /**
     * Reloads the item spinner for the main commodity id currently shown in
     * label_idkomoditas_utama; ClickKomoditasUtama calls it after that label has been set.
     */
    private void LoadKomoditasItems() {

        komoditas_items_arraylist = new ArrayList<String>();

        komoditas_items_arraylist.clear();

        String komoditas_utama_idkomoditas = label_idkomoditas_utama.getText().toString();

        // StringRequest with only a URL uses GET, so the id travels in the query string with
        // spaces escaped as %20.
        StringRequest stringRequest = new StringRequest(AppConfig.URL_FARMCALC_LOAD_KOMODITAS_ITEMS+"?komoditas_utama_idkomoditas="+komoditas_utama_idkomoditas.replaceAll(" ", "%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    // The response must be an object holding the array under the
                    // RESULT_KOMODITAS_ITEMS key; the array is stored so GetIdKomoditasItems can
                    // map positions later.
                    result_komoditas_items = jsonObject.getJSONArray(AppConfig.RESULT_KOMODITAS_ITEMS);
                    GetKomoditasItems(result_komoditas_items);

                } catch (JSONException e) {
                    e.printStackTrace();
                    Snackbar.make(content_farmcalc, e.getMessage(), Snackbar.LENGTH_SHORT).setAction("Action", null).show();
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Checking error message
                        VolleyError(volleyError);
                    }
                });

        //Adding our request to the queue
        ThisApplication.getInstance().getRequestQueue().add(setDefaultRetryPolicy(stringRequest));
    }
    /**
     * Starts ActivityMain and finishes the whole task below it, so this screen cannot be reached
     * again with back.
     */
    private void OpenCustomerDashboard(){
        Intent mainActivity = new Intent(getApplicationContext(), ActivityMain.class);
        startActivity(mainActivity);

        finishAffinity();
    }

    /**
     * Loading state: only the loading animation is visible and its label gets the given message.
     */
    private void OpenLoadingPanel(String message){

        label_message_loading.setText(message);

        object_anim_loading_green.setVisibility(View.VISIBLE);
        object_button_refreshnetwork.setVisibility(View.GONE);
        object_form_farmcalc_v1.setVisibility(View.GONE);
        object_form_farmcalc_v2.setVisibility(View.GONE);
    }
    /**
     * Error state: only the refresh-network block is visible, with the given message in its label.
     */
    private void OpenNetworkErrorPanel(String message){

        label_message_networkerror.setText(message);

        object_anim_loading_green.setVisibility(View.GONE);
        object_button_refreshnetwork.setVisibility(View.VISIBLE);
        object_form_farmcalc_v1.setVisibility(View.GONE);
        object_form_farmcalc_v2.setVisibility(View.GONE);
    }
    /**
     * Result state: both form blocks are visible, and the loading and error blocks are hidden.
     */
    private void OpenResultPanel(){

        object_anim_loading_green.setVisibility(View.GONE);
        object_button_refreshnetwork.setVisibility(View.GONE);
        object_form_farmcalc_v1.setVisibility(View.VISIBLE);
        object_form_farmcalc_v2.setVisibility(View.VISIBLE);
    }
    /**
     * Calls the empty OpenMainPanel, then checks connectivity; a fast link starts a 3-second timer
     * whose ticks and finish do nothing, while a slow or absent link shows the error panel with
     * the matching string.
     */
    private void PreparedMainPanel() {

        OpenMainPanel();

        if (ConnectivityUtils.isConnected(getApplicationContext())) {
            if (ConnectivityUtils.isConnectedFast(getApplicationContext())) {
                new CountDownTimer(3000, 1000) {
                    public void onTick(long millisUntilFinished) {
                        // not in use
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
     * Rebuilds the ListView adapter over the cleared row list, then, on a fast connection, shows
     * the loading panel and calls LoadDataFarmCalc after a 3-second countdown; a slow or absent
     * link shows the error panel and sends no request.
     */
    private void PreparedResultPanel() {
        itemListFarmCalc.clear();
        listview_farmcalc.setAdapter(null);
        adapterFarmCalc
                = new AdapterFarmCalc(this, itemListFarmCalc);
        listview_farmcalc.setAdapter(adapterFarmCalc);

        adapterFarmCalc.notifyDataSetChanged();

        if (ConnectivityUtils.isConnected(getApplicationContext())) {
            if (ConnectivityUtils.isConnectedFast(getApplicationContext())) {
                OpenLoadingPanel(getResources().getString(R.string.loading_message) + "\nSync");
                // The countdown lasts 3000 ms with a tick every 1000 ms; only onFinish does work,
                // so the request starts about 3 seconds after validation passes.
                new CountDownTimer(3000, 1000) {
                    public void onTick(long millisUntilFinished) {
                        // not in use
                    }
                    public void onFinish() {
                        // After wait for 3 seconds..
                        // Call load user data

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
     * Sets a 30000 ms timeout, zero retries and the default backoff multiplier, and returns the
     * same request so it can be passed straight to the queue.
     */
    private Request<?> setDefaultRetryPolicy(Request<?> request) {
        request.setRetryPolicy(new DefaultRetryPolicy(
                30000, // 30 seconds
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));
        return request;
    }

    /**
     * Delegates to PreparedMainPanel, so the connectivity check runs during onCreate.
     */
    private void SetPreferences() {

        PreparedMainPanel();
    }

    /**
     * Inflates the toolbar menu; the home item reruns PreparedMainPanel, and returning false
     * leaves the click unconsumed.
     */
    private void SetToolbar() {
        toolbar_farmcalc.inflateMenu(R.menu.user_farmcalc);

        toolbar_farmcalc.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int menu_item_id = item.getItemId();
                if (menu_item_id == R.id.menuitem_home_farmcalc) {
                    PreparedMainPanel();
                }
                return false;
            }
        });
    }
    /**
     * Binds every view field from the current layout; each field a method touches must be bound
     * here first, or that method throws a NullPointerException.
     */
    private void SetVariables() {
        appbar_farmcalc = (AppBarLayout) findViewById(R.id.appbar_farmcalc);
        toolbar_farmcalc = (Toolbar) findViewById(R.id.toolbar_farmcalc);
        rlagp = findViewById(R.id.rlagp);

        content_farmcalc = findViewById(R.id.content_farmcalc);

        object_anim_loading_green = findViewById(R.id.object_anim_loading_green);
        label_message_loading = findViewById(R.id.label_message_loading);

        object_button_refreshnetwork = findViewById(R.id.object_button_refreshnetwork);
        label_message_networkerror = findViewById(R.id.label_message_networkerror);

        layout_button_refresh = findViewById(R.id.layout_button_refresh);
        img_button_refresh = findViewById(R.id.img_button_refresh);
        label_button_refresh = findViewById(R.id.label_button_refresh);

        object_form_farmcalc_v1 = findViewById(R.id.object_form_farmcalc_v1);

        spinner_komoditas_utama = (Spinner) findViewById(R.id.spinner_komoditas_utama);

        label_idkomoditas_utama = (TextView) findViewById(R.id.label_idkomoditas_utama);

        spinner_komoditas_items = (Spinner) findViewById(R.id.spinner_komoditas_items);

        label_idkomoditas_items = (TextView) findViewById(R.id.label_idkomoditas_items);

        text_luaslahan = (EditText) findViewById(R.id.text_luaslahan);

        layout_button_hitungkebutuhan = findViewById(R.id.layout_button_hitungkebutuhan);

        object_form_farmcalc_v2 = findViewById(R.id.object_form_farmcalc_v2);

        layout_header_result_farmcalc = findViewById(R.id.layout_header_result_farmcalc);

        listview_farmcalc = (ListView) findViewById(R.id.listview_farmcalc);

        editText_pb = findViewById(R.id.edittext_passwordbaru);
        editText_pl = findViewById(R.id.edittext_passwordlama);

        buttonGanti = findViewById(R.id.layout_button_gantipassword);
    }

    /**
     * Checks run in order and only the first failure is reported, e.g. with the main spinner at 0
     * the commodity-type message shows even if the area is also empty; only when all pass does
     * PreparedResultPanel run.
     */
    private void ValidateForm() {
        Integer spinner_komoditas_utama_position = spinner_komoditas_utama.getSelectedItemPosition();
        Integer spinner_komoditas_items_position = spinner_komoditas_items.getSelectedItemPosition();

        String farmcalcdetail_luaslahan = text_luaslahan.getText().toString();

        // Comparing an Integer with the int literal unboxes it, so this is a value comparison, not
        // a reference one.
        if(spinner_komoditas_utama_position == 0){
            Snackbar.make(content_farmcalc, "Jenis komoditas belum dipilih.", Snackbar.LENGTH_SHORT).setAction("Action", null).show();
        }else if(spinner_komoditas_items_position == 0){
            Snackbar.make(content_farmcalc, "Komoditas belum dipilih.", Snackbar.LENGTH_SHORT).setAction("Action", null).show();
        }else if(TextUtils.isEmpty(farmcalcdetail_luaslahan)){

            Snackbar.make(content_farmcalc, "Luas lahan belum diisi.", Snackbar.LENGTH_SHORT).setAction("Action", null).show();
        }else{

            PreparedResultPanel();
        }
    }

    /**
     * An error carrying a response body shows its status code, e.g. a 500 gives "errorMessage 1 :
     * 500"; any other error whose class has a non-empty simple name shows the time-out text.
     */
    private void VolleyError(VolleyError error) {
        NetworkResponse networkResponse = error.networkResponse;
        if (networkResponse != null && networkResponse.data != null) {
            String errorMessage = "errorMessage 1 : " + networkResponse.statusCode;
            Snackbar.make(content_farmcalc, errorMessage, Snackbar.LENGTH_SHORT).setAction("Action", null).show();
        } else if (!TextUtils.isEmpty(error.getClass().getSimpleName())) {
            Snackbar.make(content_farmcalc, "Request time out.", Snackbar.LENGTH_SHORT).setAction("Action", null).show();
        }
    }

    /**
     * Body is empty, so the first step of PreparedMainPanel changes no views.
     */
    private void OpenMainPanel() {
    }
}
