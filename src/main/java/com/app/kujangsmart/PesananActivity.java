/*
 * Shows the signed-in kiosk's orders in a swipe-to-refresh list, and also holds a farm-needs
 * calculator and a password-change flow that work on views looked up from the same layout. For the
 * order list, refresh() or refresh_search() reads the kiosk id from shared preferences, POSTs to
 * the order endpoint, and parses the reply's "data" array into Pesanan rows. Those rows fill the
 * pesanan list that backs the RecyclerView adapter. The toolbar search item opens a dialog whose
 * order number narrows the same request, and back or the navigation icon return to ActivityMain
 * and close this task. The calculator chain runs from the commodity spinners through ValidateForm
 * to a GET request whose rows fill a ListView, while panel helpers switch between loading,
 * network-error and form views. onCreate must call SetVariables before anything that uses the view
 * fields, and must create pesanan and mAdapter before the first refresh().
 */
package com.app.kujangsmart;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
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

/**
 * Implements the swipe layout's refresh listener, so a pull-down gesture calls onRefresh on this
 * activity.
 */
public class PesananActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Panels that OpenLoadingPanel, OpenNetworkErrorPanel, OpenResultPanel and OpenMainPanel show
     * and hide; rlagp is the anchor view for the order and password snackbars.
     */
    RelativeLayout object_anim_loading_green,object_button_refreshnetwork,object_form_farmcalc_v1,object_form_farmcalc_v2,rlagp,content_farmcalc;
    LinearLayout layout_header_result_farmcalc,layout_button_hitungkebutuhan,layout_button_refresh,buttonGanti;
    TextView label_message_loading,label_message_networkerror,label_button_refresh,label_idkomoditas_utama,label_idkomoditas_items,label;
    AppBarLayout appbar_farmcalc;
    Toolbar toolbar_farmcalc;
    ListView listview_farmcalc;
    AlertDialog alertDialog;
    /**
     * Spinner labels; each spinner position must match the same index in the matching result_
     * JSONArray, because the id lookups read the array by spinner position.
     */
    private ArrayList<String> komoditas_utama_arraylist, komoditas_items_arraylist;
    Spinner spinner_komoditas_utama,spinner_komoditas_items;
    private JSONObject json_object_komoditas_utama, json_object_komoditas_items;
    /**
     * Arrays from the last commodity replies, kept so that a spinner position can later be turned
     * back into a server id.
     */
    private JSONArray result_komoditas_utama,result_komoditas_items;
    EditText text_luaslahan,editText_pb,editText_pl;
    /**
     * Row list shared with adapterFarmCalc; PreparedResultPanel clears it and LoadDataFarmCalc
     * fills it.
     */
    List<DataRowFarmCalc> itemListFarmCalc = new ArrayList<>();
    AdapterFarmCalc adapterFarmCalc;
    String TAG = FarmCalcActivity.class.getSimpleName();
    ImageView img_button_forgetpassword_v1,img_button_refresh;
    LayoutInflater inflater;
    EditText text_email_forgetpassword;
    /**
     * Static so that SetClick can reach the list without an activity instance; it holds the view
     * of the activity that ran onCreate most recently.
     */
    public static RecyclerView recyclerView, recyclerView2;
    /**
     * Reassigned while replies are parsed, so it always points at the adapter currently attached
     * to recyclerView.
     */
    RecyclerView.Adapter mAdapter;
    RecyclerView.LayoutManager layoutManager;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Backing list for the order adapter, created in onCreate; every load clears it and refills it
     * in place.
     */
    List<Pesanan> pesanan;

    /**
     * Empties the visible list at once, so old rows are gone while the reload runs; refresh()
     * clears it again before sending its request.
     */
    @Override
    public void onRefresh() {
        pesanan.clear();
        mAdapter.notifyDataSetChanged();
        refresh();
    }

    public PesananActivity() {
    }

    /**
     * Builds a plain explicit intent with no extras, so onCreate skips its "itemview" branch for
     * this path.
     */
    public static Intent navigateBase(Context context) {
        Intent i = new Intent(context, PesananActivity.class);
        return i;
    }

    /**
     * Setup order matters: view lookup, connectivity panel, toolbar and click handlers come first,
     * then the list and adapter, and only then the first load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pesanan);
        // Must run first, since every later setup step dereferences the fields it fills from the
        // layout.
        SetVariables();
        // Only checks connectivity; a slow or missing connection swaps in the network-error panel
        // with a message.
        SetPreferences();
        SetToolbar();
        ClickExit();
        ClickRefresh();


        // Written to the static field, which SetClick reads.
        recyclerView = (RecyclerView)
                findViewById(R.id.recycleViewContainer);
        // Row inserts and removals do not change the RecyclerView's own size, so it can skip a
        // full relayout on data changes.
        recyclerView.setHasFixedSize(true);

        //daftar pesanan
        pesanan = new ArrayList<>();
        // Pulling down calls onRefresh; the colour scheme cycles the spinner through the four
        // listed colours.
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, android.R.color.holo_green_dark, android.R.color.holo_orange_dark, android.R.color.holo_blue_dark);


        layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);

        // The adapter wraps the same pesanan instance, so in-place clear and add calls show up
        // after a notify.
        mAdapter = new AdapterPesanan(getApplicationContext(), pesanan);

        recyclerView.setAdapter(mAdapter);

        // Must come after the adapter is set, because refresh() calls
        // mAdapter.notifyDataSetChanged before it sends the request.
        refresh();

        // An "itemview" extra other than "-1" marks a launch that targets a particular row.
        Bundle extras = getIntent().getExtras();
        if (extras != null){
            if(!((String)extras.get("itemview")).equals("-1")){
                // The lookup is posted one second later because a view holder exists only after
                // the list has been laid out with rows.
                recyclerView.postDelayed(new Runnable() {
                    public void run() {
                        recyclerView.findViewHolderForAdapterPosition(0);
                    }
                }, 1000);
            }
        }
    }

    /**
     * Builds a new search dialog each time the search menu item is chosen, which rebinds the
     * dialog field references.
     */
    private void SetDialog() {
        final AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
        inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.dialog_cari_wilayah, null);
        mBuilder.setView(dialogView);
        mBuilder.setCancelable(true);
        img_button_forgetpassword_v1 	    = (ImageView) dialogView.findViewById(R.id.img_button_forgetpassword_v1);
        text_email_forgetpassword		    = (EditText) dialogView.findViewById(R.id.text_email_forgetpassword);
        label		    = (TextView) dialogView.findViewById(R.id.label);
        // Reuses the generic dialog layout and relabels it for an order number.
        label.setText("Nomor Pesanan");

        // Forces the soft keyboard open for typing; both the cancel listener and the search path
        // hide it again.
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

        // Checks run in order: empty input, then no connection, then a slow connection. Only a
        // fast connection hides the keyboard and runs the search.
        img_button_forgetpassword_v1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final String nomor = text_email_forgetpassword.getText().toString();
                if (TextUtils.isEmpty(nomor)){
                    Snackbar.make(rlagp, "Nomor pesanan belum diisi.", Snackbar.LENGTH_SHORT).setAction("Action", null).show();
                } else {
                    if ( ConnectivityUtils.isConnected(getApplicationContext()) ){
                        if ( ConnectivityUtils.isConnectedFast(getApplicationContext()) ){
                            ((InputMethodManager)PesananActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(text_email_forgetpassword.getWindowToken(), 0);
                            refresh_search(nomor);
                        } else {
                            String internetslow = getResources().getString(R.string.internet_slow);
                            Snackbar.make(rlagp, internetslow, Snackbar.LENGTH_SHORT).setAction("Action", null).show();
                        }
                    } else {
                        String internetdisconnected = getResources().getString(R.string.internet_disconnected);
                        Snackbar.make(rlagp, internetdisconnected, Snackbar.LENGTH_SHORT).setAction("Action", null).show();
                    }
                }
            }
        });

        // Kept in a field so that refresh_search can cancel it once the search has started.
        alertDialog = mBuilder.create();

        // Also fires when refresh_search calls cancel(), so the keyboard is hidden on both the
        // back and the search paths.
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                ((InputMethodManager)PesananActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(text_email_forgetpassword.getWindowToken(), 0);
                alertDialog.dismiss();
            }
        });

        // Showing a dialog on a finishing activity can fail with a window token error, so show()
        // runs only while the activity is alive.
        if (PesananActivity.this.isFinishing()) { }
        else { alertDialog.show(); }

    }

    /**
     * Same load as refresh(), filtered by an order number. The number is percent-encoded, so "INV
     * 01" becomes "INV%2001", but id_kios is inserted raw. A missing USER_ID turns into the text
     * "null" through string concatenation.
     */
    private void refresh_search(String nomor){

        SharedPreferences sharedPreferencesUser = getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART,Context.MODE_PRIVATE);

        final String id_kios = sharedPreferencesUser.getString(AppConfig.USER_ID, null);
        // The role defaults to "0", which picks the non-customer empty message below.
        final String whois = sharedPreferencesUser.getString(AppConfig.USER_WHOIS, "0");

        String url = AppConfig.URL_PEMESANAN+"?id_kios="+id_kios+"&no="+Uri.encode(nomor);

        // Empties the list and starts the spinner before the request goes out.
        pesanan.clear();
        mAdapter.notifyDataSetChanged();
        mSwipeRefreshLayout.setRefreshing(true);

        // Cancelling instead of dismissing triggers the cancel listener, which hides the keyboard.
        alertDialog.cancel();

        // Creating volley request obj
        JsonObjectRequest pesananReq = new JsonObjectRequest(Request.Method.POST,
                url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            // getString returns the JSON text of the "data" value, which is then
                            // parsed again as an array. If the value is not an array, the catch
                            // path below runs.
                            String data = response.getString("data");

                            Log.i(TAG, "onResponsearray: "+data);

                            JSONArray jsonArray = new JSONArray(data);
                            // Only this reply's rows are shown, should an earlier request answer too.
                            pesanan.clear();
                            mAdapter.notifyDataSetChanged();

                            // A missing key in any row throws JSONException and stops the loop;
                            // rows added before it stay in the list.
                            for (int i = 0; i < jsonArray.length(); i++) {

                                Pesanan men = new Pesanan();


                                // The order date is stored through setQty.
                                men.setQty(jsonArray.getJSONObject(i).getString("tgl_pemesanan"));
                                men.setNo_pemesanan(jsonArray.getJSONObject(i).getString("no_pemesanan"));
                                men.setStatus(jsonArray.getJSONObject(i).getString("status"));
                                men.setTotal_bayar(jsonArray.getJSONObject(i).getString("total_bayar"));
                                men.setNamacust(jsonArray.getJSONObject(i).getString("namalengkap"));
                                men.setAlamat(jsonArray.getJSONObject(i).getString("alamat"));
                                men.setKeterangan(jsonArray.getJSONObject(i).getString("keterangan"));
                                men.setOngkir(jsonArray.getJSONObject(i).getString("ongkir"));
                                men.setKontak(jsonArray.getJSONObject(i).getString("kontak"));
                                men.setNo_resi(jsonArray.getJSONObject(i).getString("no_resi"));
                                men.setKurir(jsonArray.getJSONObject(i).getString("kurir"));
                                men.setIscod(jsonArray.getJSONObject(i).getString("is_cod"));
                                men.setService(jsonArray.getJSONObject(i).getString("ongkir_service"));
                                men.setOngkiretd(jsonArray.getJSONObject(i).getString("ongkir_etd"));
                                men.setOngkirdeskripsi(jsonArray.getJSONObject(i).getString("ongkir_description"));
                                men.setStatuspembayaran(jsonArray.getJSONObject(i).getString("statuspembayaran"));


                                // After each add, a fresh adapter over the same list is attached,
                                // so after the loop mAdapter wraps every parsed row.
                                pesanan.add(men);

                                // refreshing recycler view
                                mAdapter = new AdapterPesanan(getApplicationContext(), pesanan);
                                recyclerView.setAdapter(mAdapter);
                            }
                            // A "customer" role gets "Data kosong."; any other role, including the
                            // default "0", gets "Pesanan anda kosong.".
                            String empty_message = "";
                            if (whois.equals("customer")){
                                empty_message = "Data kosong.";
                            }else{
                                empty_message = "Pesanan anda kosong.";
                            }
                            // An empty array reply leaves the list empty and only shows this
                            // toast.
                            if (data.equals("[]") || data.equals("{}")) {
                                Toast.makeText(getApplicationContext(), empty_message,
                                        Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            // The spinner is also stopped after the try block, so both success and
                            // parse failure end the refresh animation.
                            mSwipeRefreshLayout.setRefreshing(false);
                            Log.d(TAG, "onResponse:" + e.getMessage());
                            Toast.makeText(getApplicationContext(), "Please reload..", Toast.LENGTH_SHORT).show();
                        }

                        // stopping swipe refresh
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A null error message is appended as the text "null" by string concatenation.
                mSwipeRefreshLayout.setRefreshing(false);
                Toast.makeText(getApplicationContext(), "Please reload." + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        // Uses the queue held by the application object, so requests outlive this method call.
        RequestQueue requestQueue = ThisApplication.getInstance().getRequestQueue();
        requestQueue.add(pesananReq);
    }

    /**
     * Clicks the row for a 1-based position string, for example "3" clicks adapter position 2.
     * Non-numeric input, or a recyclerView not yet set, lands in the catch and logs "kosong". A
     * row that is not laid out yet, such as one off screen, has no view holder and only logs
     * "null".
     */
    public static void SetClick(String pos){
        try{
            int position = Integer.valueOf(pos).intValue() -1;

            if (recyclerView.findViewHolderForAdapterPosition(position) != null) {
                recyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
            } else {
                Log.d("tag", "SetClick: null");
            }

        }catch (Exception e){
            Log.d("tag", "SetClick: kosong");
        }
    }

    /**
     * Memuat daftar pesanan kios dari server.
     */
    private void refresh() {
        // Reads the kiosk id and role saved at sign-in; a missing id becomes the text "null" in
        // the URL.
        SharedPreferences sharedPreferencesUser = getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART,Context.MODE_PRIVATE);

        final String id_kios = sharedPreferencesUser.getString(AppConfig.USER_ID, null);
        final String whois = sharedPreferencesUser.getString(AppConfig.USER_WHOIS, "0");

        // Unlike refresh_search there is no "no" parameter, so the server returns all of the
        // kiosk's orders.
        String url = AppConfig.URL_PEMESANAN+"?id_kios="+id_kios;

        // The list is cleared before sending and again on reply, so only this reply's rows are
        // shown.
        pesanan.clear();
        mAdapter.notifyDataSetChanged();
        mSwipeRefreshLayout.setRefreshing(true);

        // Creating volley request obj
        JsonObjectRequest pesananReq = new JsonObjectRequest(Request.Method.POST,
                url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            String data = response.getString("data");

                            // A "data" value that is not an array throws here, which leads to the
                            // "Please reload.." toast.
                            JSONArray jsonArray = new JSONArray(data);
                            pesanan.clear();
                            mAdapter.notifyDataSetChanged();

                            // Same parsing as refresh_search: one Pesanan per element, and a
                            // missing key stops the loop.
                            for (int i = 0; i < jsonArray.length(); i++) {

                                Pesanan men = new Pesanan();
                                men.setQty(jsonArray.getJSONObject(i).getString("tgl_pemesanan"));
                                men.setNo_pemesanan(jsonArray.getJSONObject(i).getString("no_pemesanan"));
                                men.setStatus(jsonArray.getJSONObject(i).getString("status"));
                                men.setTotal_bayar(jsonArray.getJSONObject(i).getString("total_bayar"));
                                men.setNamacust(jsonArray.getJSONObject(i).getString("namalengkap"));
                                men.setAlamat(jsonArray.getJSONObject(i).getString("alamat"));
                                men.setKeterangan(jsonArray.getJSONObject(i).getString("keterangan"));
                                men.setOngkir(jsonArray.getJSONObject(i).getString("ongkir"));
                                men.setKontak(jsonArray.getJSONObject(i).getString("kontak"));
                                men.setNo_resi(jsonArray.getJSONObject(i).getString("no_resi"));
                                men.setKurir(jsonArray.getJSONObject(i).getString("kurir"));
                                men.setIscod(jsonArray.getJSONObject(i).getString("is_cod"));
                                men.setService(jsonArray.getJSONObject(i).getString("ongkir_service"));
                                men.setOngkiretd(jsonArray.getJSONObject(i).getString("ongkir_etd"));
                                men.setOngkirdeskripsi(jsonArray.getJSONObject(i).getString("ongkir_description"));
                                men.setStatuspembayaran(jsonArray.getJSONObject(i).getString("statuspembayaran"));


                                // After each row a new adapter over the shared list replaces the
                                // attached one.
                                pesanan.add(men);

                                // refreshing recycler view
                                mAdapter = new AdapterPesanan(getApplicationContext(), pesanan);
                                recyclerView.setAdapter(mAdapter);
                            }
                            // The toast text depends on the stored role, as in refresh_search.
                            String empty_message = "";
                            if (whois.equals("customer")){
                                empty_message = "Data kosong.";
                            }else{
                                empty_message = "Pesanan anda kosong.";
                            }
                            if (data.equals("[]") || data.equals("{}")) {
                                Toast.makeText(getApplicationContext(), empty_message,
                                        Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            // Parse failures end the spinner here and again after the try block.
                            mSwipeRefreshLayout.setRefreshing(false);
                            Log.d(TAG, "onResponse:" + e.getMessage());
                            Toast.makeText(getApplicationContext(), "Please reload..", Toast.LENGTH_SHORT).show();
                        }

                        // stopping swipe refresh
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The network error toast here leaves out the Volley message, unlike the one in
                // refresh_search.
                mSwipeRefreshLayout.setRefreshing(false);
                Toast.makeText(getApplicationContext(), "Please reload.", Toast.LENGTH_SHORT).show();
            }
        });
        // Adding request to request queue
        RequestQueue requestQueue = ThisApplication.getInstance().getRequestQueue();
        requestQueue.add(pesananReq);
    }

    /**
     * Sends a password change: shows the loading view, hides the form, and POSTs the user id with
     * the new and old passwords. A success flag of 1 restarts at ActivityMain; any other value
     * shows the server message.
     */
    private void prosesGanti() {
        object_anim_loading_green.setVisibility(View.VISIBLE);
        object_form_farmcalc_v1.setVisibility(View.GONE);
        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.URL_APP_GANTIPASSWORD, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ((InputMethodManager)PesananActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(rlagp.getWindowToken(), 0);
                try {
                    JSONObject jObj = new JSONObject(response);
                    // A reply missing the success or message key throws and ends in the catch
                    // snackbar, which leaves the form hidden.
                    int success = jObj.getInt(AppConfig.RESPONSE_SUCCESS);
                    String message = jObj.getString(AppConfig.RESPONSE_MESSAGE);

                    // Check the success flag in json
                    if (success == 1) {
                        Snackbar.make(rlagp, message, Snackbar.LENGTH_SHORT).setAction("Action", null).show();
                        Intent i = new Intent(getApplicationContext(), ActivityMain.class);
                        startActivity(i);
                        // Closes this activity and those below it in the same task, so back from
                        // ActivityMain does not return here.
                        finishAffinity();
                    } else {
                        Snackbar.make(rlagp, message, Snackbar.LENGTH_SHORT).setAction("Action", null).show();
                    }
                    // The form comes back on both the success and the failure branches; the
                    // loading view is hidden after the try block in every reply case.
                    object_form_farmcalc_v1.setVisibility(View.VISIBLE);
                } catch (JSONException e) {
                    Log.d(TAG, "onResponse: " + response);
                    Snackbar.make(rlagp, e.getMessage(), Snackbar.LENGTH_SHORT).setAction("Action", null).show();
                }
                object_anim_loading_green.setVisibility(View.GONE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                object_anim_loading_green.setVisibility(View.GONE);
                Snackbar.make(rlagp, error.getMessage(), Snackbar.LENGTH_SHORT).setAction("Action", null).show();
            }
        }) {
            // StringRequest reads the charset from the response headers, so a null header map is
            // swapped for an empty one before parsing.
            @Override protected Response<String> parseNetworkResponse(NetworkResponse response) {
                if(response.headers == null)
                {
                    // cant just set a new empty map because the member is final.
                    response = new NetworkResponse(
                            response.statusCode,
                            response.data,
                            Collections.<String, String>emptyMap(), // this is the important line, set an empty but non-null map.
                            response.notModified,
                            response.networkTimeMs);
                }

                return super.parseNetworkResponse(response);
            }
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Posting parameters for the password change
                Map<String, String> params = new HashMap<>();
                String pbaru   = editText_pb.getText().toString();
                String plama   = editText_pl.getText().toString();
                SharedPreferences sharedPreferences = PesananActivity.this.getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, Context.MODE_PRIVATE);
                String id  = sharedPreferences.getString(AppConfig.USER_ID, "");

                params.put("id", id);
                params.put("pb", pbaru);
                params.put("pl", plama);

                return params;
            }
        };

        RequestQueue queue = ThisApplication.getInstance().getRequestQueue();
        // Wrapped so that the request gets a 30-second timeout and makes no retries.
        queue.add( setDefaultRetryPolicy(strReq) );
    }

    /**
     * Back opens the dashboard and closes this task instead of simply finishing the activity.
     */
    @Override
    public void onBackPressed() {
        OpenCustomerDashboard();
    }

    /**
     * The toolbar's navigation icon leads to the same dashboard exit as back.
     */
    private void ClickExit(){
        toolbar_farmcalc.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                OpenCustomerDashboard();
            }
        });
    }

    /**
     * The refresh views of the network-error panel check the connection again and reload the list.
     */
    private void ClickRefresh() {
        View.OnClickListener refresh = new View.OnClickListener() {
            public void onClick(View v) {
                // The connectivity check runs first to pick the panel, and the reload starts
                // whatever that check shows.
                PreparedMainPanel();
                onRefresh();
            }
        };
        // The container, icon and label share one listener, so a tap anywhere on the button does
        // the same thing.
        layout_button_refresh.setOnClickListener(refresh);
        img_button_refresh.setOnClickListener(refresh);
        label_button_refresh.setOnClickListener(refresh);
    }

    /**
     * Position 0 is the placeholder and sets the id label to "0". Any other position looks up the
     * id at that index and then loads that commodity's items.
     */
    private void ClickKomoditasUtama() {
        spinner_komoditas_utama.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    label_idkomoditas_utama.setText("0");
                } else {
                    label_idkomoditas_utama.setText(GetIdKomoditasUtama(position));
                    LoadKomoditasItems();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Position 0 resets the item id label to "0"; other positions copy the item id from
     * result_komoditas_items at that index.
     */
    private void ClickKomoditasItems() {
        spinner_komoditas_items.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    label_idkomoditas_items.setText("0");
                } else {
                    label_idkomoditas_items.setText(GetIdKomoditasItems(position));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * The calculate button only validates; ValidateForm starts the calculation when every check
     * passes.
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
     * Returns an empty string when the index is out of range or the key is missing.
     */
    private String GetIdKomoditasItems(int position){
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
     * Returns an empty string on any JSON error, including an out-of-range position.
     */
    private String GetIdKomoditasUtama(int position){
        String idkomoditas = "";
        try {
            json_object_komoditas_utama = result_komoditas_utama.getJSONObject(position);
            idkomoditas = json_object_komoditas_utama.getString(AppConfig.KOMODITAS_UTAMA_IDKOMODITAS);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return idkomoditas;
    }

    /**
     * Appends each item name to the list made by LoadKomoditasItems and binds a new adapter. A row
     * that fails to read is skipped, and a snackbar shows the error.
     */
    private void GetKomoditasItems(JSONArray j) {
        for(int i = 0; i < j.length(); i++){
            try {
                json_object_komoditas_items = j.getJSONObject(i);
                komoditas_items_arraylist.add(json_object_komoditas_items.getString(AppConfig.KOMODITAS_ITEMS_NAMAITEMKOMODITAS));
            } catch (JSONException e) {
                e.printStackTrace();
                Snackbar.make(content_farmcalc, "GetKomoditasItems : "+e.getMessage(), Snackbar.LENGTH_SHORT).setAction("Action", null).show();
            }
        }
        SpinnerAdapter komoditas_items_adapter = new SpinnerAdapter(
                getApplicationContext(),
                R.layout.support_simple_spinner_dropdown_item,
                komoditas_items_arraylist
        );
        spinner_komoditas_items.setAdapter(komoditas_items_adapter);
    }

    /**
     * Appends the name of each main commodity to komoditas_utama_arraylist and sets the spinner's
     * adapter; a row that fails to read is skipped, and a snackbar shows the error.
     */
    private void GetKomoditasUtama(JSONArray j) {
        for(int i = 0; i < j.length(); i++){
            try {
                json_object_komoditas_utama = j.getJSONObject(i);
                komoditas_utama_arraylist.add(json_object_komoditas_utama.getString(AppConfig.KOMODITAS_UTAMA_NAMAITEM));
            } catch (JSONException e) {
                e.printStackTrace();
                Snackbar.make(content_farmcalc, "GetKomoditasUtama : "+e.getMessage(), Snackbar.LENGTH_SHORT).setAction("Action", null).show();
            }
        }
        SpinnerAdapter komoditas_utama_adapter = new SpinnerAdapter(
                getApplicationContext(),
                R.layout.support_simple_spinner_dropdown_item,
                komoditas_utama_arraylist
        );
        spinner_komoditas_utama.setAdapter(komoditas_utama_adapter);
    }

    /**
     * Empties the results and sends a GET built from the two id labels and the field area. Only
     * spaces are encoded, so "1 5" becomes "1%205". Each reply row becomes a DataRowFarmCalc, and
     * a row missing a key is skipped.
     */
    private void LoadDataFarmCalc(){
        itemListFarmCalc.clear();
        adapterFarmCalc.notifyDataSetChanged();
        String komoditas_utama_idkomoditas = label_idkomoditas_utama.getText().toString();
        String komoditas_items_iditemkomoditas= label_idkomoditas_items.getText().toString();
        String farmcalcdetail_luaslahan = text_luaslahan.getText().toString();

        JsonArrayRequest req = new JsonArrayRequest(
                AppConfig.URL_FARMCALC_CALCULATE
                        +"?komoditas_utama_idkomoditas="+komoditas_utama_idkomoditas.replaceAll(" ", "%20")
                        +"&komoditas_items_iditemkomoditas="+komoditas_items_iditemkomoditas.replaceAll(" ", "%20")
                        +"&farmcalcdetail_luaslahan="+farmcalcdetail_luaslahan.replaceAll(" ", "%20"),
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d(TAG, response.toString());
                        for(int i = 0; i < response.length(); i++){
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
                        // Both branches open the result panel; an empty array also shows
                        // "Kosong.".
                        if ( response.toString().equals("[]") ){
                            Snackbar.make(content_farmcalc, "Kosong.", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                            OpenResultPanel();
                        } else {
                            OpenResultPanel();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors are only logged, so the loading panel shown by PreparedResultPanel stays
                // on screen.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
            }
        });
        RequestQueue requestQueue = ThisApplication.getInstance().getRequestQueue();
        requestQueue.add( setDefaultRetryPolicy(req) );
    }

    /**
     * Starts a new name list for each request, so items from an earlier commodity do not carry
     * over.
     */
    private void LoadKomoditasItems(){
        komoditas_items_arraylist = new ArrayList<String>();
        komoditas_items_arraylist.clear();
        String komoditas_utama_idkomoditas = label_idkomoditas_utama.getText().toString();
        StringRequest strReq = new StringRequest(Request.Method.GET,
                AppConfig.URL_FARMCALC_LOAD_KOMODITAS_ITEMS
                        +"?komoditas_utama_idkomoditas="+komoditas_utama_idkomoditas.replaceAll(" ", "%20"), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    // Kept in a field so that GetIdKomoditasItems can map the chosen spinner
                    // position back to an item id.
                    result_komoditas_items = jObj.getJSONArray(AppConfig.RESULT_KOMODITAS_ITEMS);
                    GetKomoditasItems(result_komoditas_items);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Snackbar.make(content_farmcalc, e.getMessage(), Snackbar.LENGTH_SHORT).setAction("Action", null).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Shows a status-code or time-out snackbar through the helper below.
                VolleyError(error);
            }
        });
        RequestQueue requestQueue = ThisApplication.getInstance().getRequestQueue();
        requestQueue.add( setDefaultRetryPolicy(strReq) );
    }

    /**
     * Always starts ActivityMain and closes this task; the login flag read here does not change
     * the outcome.
     */
    private void OpenCustomerDashboard() {
        boolean auth = getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, Context.MODE_PRIVATE).getBoolean(AppConfig.APP_LOGIN, false);
        startActivity(new Intent(getApplicationContext(),ActivityMain.class));
        finishAffinity();
    }

    /**
     * Shows the loading view with the given text and hides the network-error view and both form
     * panels.
     */
    private void OpenLoadingPanel(String message){
        label_message_loading.setText(message);
        object_anim_loading_green.setVisibility(View.VISIBLE);
        object_button_refreshnetwork.setVisibility(View.GONE);
        object_form_farmcalc_v1.setVisibility(View.GONE);
        object_form_farmcalc_v2.setVisibility(View.GONE);
    }

    /**
     * Hides only the network-error view and leaves the other panels as they are.
     */
    private void OpenMainPanel() {
        object_button_refreshnetwork.setVisibility(View.GONE);
    }

    /**
     * Shows the network-error view with the given text and hides loading and both forms.
     */
    private void OpenNetworkErrorPanel(String message){
        label_message_networkerror.setText(message);
        object_anim_loading_green.setVisibility(View.GONE);
        object_button_refreshnetwork.setVisibility(View.VISIBLE);
        object_form_farmcalc_v1.setVisibility(View.GONE);
        object_form_farmcalc_v2.setVisibility(View.GONE);
    }

    /**
     * Shows both form panels and hides loading and network error, so the calculator inputs and
     * their results show together.
     */
    private void OpenResultPanel(){
        object_anim_loading_green.setVisibility(View.GONE);
        object_button_refreshnetwork.setVisibility(View.GONE);
        object_form_farmcalc_v1.setVisibility(View.VISIBLE);
        object_form_farmcalc_v2.setVisibility(View.VISIBLE);
    }

    /**
     * Clears any error view first; only a slow or missing connection then shows it again with the
     * matching message, and a fast one leaves the main panel in place.
     */
    private void PreparedMainPanel(){
        OpenMainPanel();
        if ( ConnectivityUtils.isConnected(getApplicationContext()) ){
            if ( ConnectivityUtils.isConnectedFast(getApplicationContext()) ){
                new CountDownTimer(3000, 1000) {
                    public void onTick(long millisUntilFinished) { }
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
     * Rebinds a new adapter to the cleared list before loading. On a fast connection it shows the
     * loading panel with "Sync" added, then sends the calculation request after the 3-second
     * countdown ends.
     */
    private void PreparedResultPanel(){
        itemListFarmCalc.clear();
        listview_farmcalc.setAdapter(null);
        adapterFarmCalc = new AdapterFarmCalc(this, itemListFarmCalc);
        listview_farmcalc.setAdapter(adapterFarmCalc);
        adapterFarmCalc.notifyDataSetChanged();
        if ( ConnectivityUtils.isConnected(getApplicationContext()) ){
            if ( ConnectivityUtils.isConnectedFast(getApplicationContext()) ){
                OpenLoadingPanel(getResources().getString(R.string.loading_message)+"\nSync");
                new CountDownTimer(3000, 1000) {
                    public void onTick(long millisUntilFinished) { }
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
     * A timeout of 30000 ms with 0 retries means one attempt only, so the backoff multiplier has
     * no effect. The same request is returned so it can be passed straight to add().
     */
    private Request<?> setDefaultRetryPolicy(Request<?> request){
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        return request;
    }

    /**
     * Only runs the connectivity and panel check.
     */
    private void SetPreferences(){
        PreparedMainPanel();
    }

    /**
     * Adds the search menu; choosing the search item opens the order-number dialog. Returning
     * false reports the click as not consumed.
     */
    private void SetToolbar(){
        toolbar_farmcalc.inflateMenu(R.menu.menu_cari);
        toolbar_farmcalc.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case (R.id.action_search):
                        SetDialog();
                        break;


                    default:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Must run after setContentView, since each lookup searches the inflated layout.
     */
    private void SetVariables(){
        appbar_farmcalc = (AppBarLayout) findViewById(R.id.appbar_farmcalc);
        toolbar_farmcalc = (Toolbar) findViewById(R.id.toolbar_farmcalc);
        rlagp 	         		    = (RelativeLayout) findViewById(R.id.rlagp);
        content_farmcalc               = (RelativeLayout) findViewById(R.id.content_farmcalc);
        object_anim_loading_green          = (RelativeLayout) findViewById(R.id.object_anim_loading_green);
        label_message_loading              = (TextView) findViewById(R.id.label_message_loading);
        object_button_refreshnetwork       = (RelativeLayout) findViewById(R.id.object_button_refreshnetwork);
        label_message_networkerror         = (TextView) findViewById(R.id.label_message_networkerror);
        layout_button_refresh              = (LinearLayout) findViewById(R.id.layout_button_refresh);
        img_button_refresh                 = (ImageView) findViewById(R.id.img_button_refresh);
        label_button_refresh               = (TextView) findViewById(R.id.label_button_refresh);

        object_form_farmcalc_v1            = (RelativeLayout) findViewById(R.id.object_form_farmcalc_v1);
        spinner_komoditas_utama            = (Spinner) findViewById(R.id.spinner_komoditas_utama);
        label_idkomoditas_utama            = (TextView) findViewById(R.id.label_idkomoditas_utama);
        spinner_komoditas_items            = (Spinner) findViewById(R.id.spinner_komoditas_items);
        label_idkomoditas_items            = (TextView) findViewById(R.id.label_idkomoditas_items);
        text_luaslahan                     = (EditText) findViewById(R.id.text_luaslahan);
        layout_button_hitungkebutuhan      = (LinearLayout) findViewById(R.id.layout_button_hitungkebutuhan);

        object_form_farmcalc_v2            = (RelativeLayout) findViewById(R.id.object_form_farmcalc_v2);
        layout_header_result_farmcalc      = (LinearLayout) findViewById(R.id.layout_header_result_farmcalc);
        listview_farmcalc                  = (ListView) findViewById(R.id.listview_farmcalc);

        // The new-password, old-password and change-button views used by prosesGanti.
        editText_pb                   = (EditText) findViewById(R.id.edittext_passwordbaru);
        editText_pl                   = (EditText) findViewById(R.id.edittext_passwordlama);
        buttonGanti                   = (LinearLayout) findViewById(R.id.layout_button_gantipassword);



    }

    /**
     * Checks run in order and stop at the first failure: main commodity placeholder, item
     * placeholder, then an empty area field. Only input that passes all three starts
     * PreparedResultPanel.
     */
    private void ValidateForm() {
        Integer position_komoditas_utama = spinner_komoditas_utama.getSelectedItemPosition();
        Integer position_komoditas_items = spinner_komoditas_items.getSelectedItemPosition();
        String luaslahan = text_luaslahan.getText().toString();
        if (position_komoditas_utama == 0){
            Snackbar.make(content_farmcalc, "Jenis komoditas belum dipilih.", Snackbar.LENGTH_SHORT).setAction("Action", null).show();
        } else if (position_komoditas_items == 0){
            Snackbar.make(content_farmcalc, "Komoditas belum dipilih.", Snackbar.LENGTH_SHORT).setAction("Action", null).show();
        } else if (TextUtils.isEmpty(luaslahan)){
            Snackbar.make(content_farmcalc, "Luas lahan belum diisi.", Snackbar.LENGTH_SHORT).setAction("Action", null).show();
        } else {
            PreparedResultPanel();
        }
    }

    /**
     * A reply that carries a body shows its HTTP status code. Any other error whose class has a
     * non-empty simple name shows "Request time out.", whatever its cause.
     */
    private void VolleyError(VolleyError error){
        NetworkResponse networkResponse = error.networkResponse;
        if (networkResponse != null && networkResponse.data != null) {
            String errorMessage = "errorMessage 1 : "+networkResponse.statusCode;
            Snackbar.make(content_farmcalc, errorMessage, Snackbar.LENGTH_SHORT).setAction("Action", null).show();
        } else if (!TextUtils.isEmpty(error.getClass().getSimpleName())) {
            Snackbar.make(content_farmcalc, "Request time out.", Snackbar.LENGTH_SHORT).setAction("Action", null).show();
        }
    }

}
