/*
 * Lists the kiosks for a city id saved in shared preferences, fetched as JSON with Volley POST
 * requests and shown in a RecyclerView. The activity loads every kiosk of that city at start and
 * on each swipe-to-refresh. The toolbar's search action opens a dialog, and submitting a name
 * reloads the list filtered by that name. Both loads share one list that the adapter reads, clear
 * it before asking the server, and tag their requests with the activity so a newer load replaces
 * an older one. Back and the toolbar's navigation icon both return to PilihWilayah.
 */
package com.app.kujangsmart;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.app.kujangsmart.adapter.AdapterKios;
import com.app.kujangsmart.data.AppConfig;
import com.app.kujangsmart.model.Kios;
import com.utils.ConnectivityUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its fields are shared between onCreate, the search dialog and the network callbacks, which all
 * run on the main thread.
 */
public class ActivityKios extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    SwipeRefreshLayout mSwipeRefreshLayout;
    RecyclerView recyclerView;
    RecyclerView.Adapter mAdapter;
    RecyclerView.LayoutManager layoutManager;
    /**
     * Backing list handed to every AdapterKios. Both loads clear and refill this same instance, so
     * notifyDataSetChanged on the adapter reflects the change.
     */
    List<Kios> kios;
    RelativeLayout layout;
    Toolbar toolbar;

    /**
     * The input field of the search dialog, reassigned each time SetDialog builds a new dialog.
     */
    EditText text_email_forgetpassword;
    /**
     * The most recent search dialog. refresh_search dismisses it once a response has been handled.
     */
    AlertDialog alertDialog;
    LayoutInflater inflater;
    ImageView img_button_forgetpassword_v1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kios);

        layout = (RelativeLayout) findViewById(R.id.layout);
        recyclerView = (RecyclerView) findViewById(R.id.recycleViewContainer);
        // The RecyclerView's own size does not depend on how many kiosks the adapter holds, so
        // item changes do not force a relayout of the view itself.
        recyclerView.setHasFixedSize(true);
        kios = new ArrayList<>();

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(
                R.color.colorPrimary,
                android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_blue_dark
        );

        layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        mAdapter = new AdapterKios(getApplicationContext(),kios);
        recyclerView.setAdapter(mAdapter);
        // The first load starts before the toolbar is set up. Its callback runs later on the main
        // thread, so the toolbar is always ready by then.
        refresh("0");

        toolbar = (Toolbar) findViewById(R.id.toolbar_appversion);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same action as onBackPressed. finishAffinity closes this activity and the ones
                // below it in the task, so only the new PilihWilayah screen remains.
                Intent kembali_ke_wilayah = new Intent(getApplicationContext(),PilihWilayah.class);
                startActivity(kembali_ke_wilayah);
                finishAffinity();
            }
        });

        SetToolbar();
    }

    /**
     * Adds the search menu to the toolbar. Only action_search is handled, and false is returned
     * for every item.
     */
    private void SetToolbar(){
        toolbar.inflateMenu(R.menu.menu_cari);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.action_search){
                    SetDialog();
                }
                return false;
            }
        });
    }

    /**
     * Replaces the default finish with a jump back to the city picker that clears the task.
     */
    @Override
    public void onBackPressed() {
        Intent kembali_ke_wilayah = new Intent(getApplicationContext(),PilihWilayah.class);
        startActivity(kembali_ke_wilayah);
        finishAffinity();
    }

    @Override
    public void onRefresh() {
        // The list is emptied and the adapter told before the request is made, so the old rows
        // disappear at once while the spinner shows.
        kios.clear();
        mAdapter.notifyDataSetChanged();
        refresh("0");
    }

    /**
     * Builds a fresh dialog on each call. The keyboard is shown at once, and the submit image
     * checks the input and the connection before starting a search.
     */
    private void SetDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityKios.this);
        inflater = ActivityKios.this.getLayoutInflater();
        View dialog_view = inflater.inflate(R.layout.dialog_cari_wilayah, null);
        builder.setView(dialog_view);
        builder.setCancelable(true);

        img_button_forgetpassword_v1 = (ImageView)dialog_view.findViewById(R.id.img_button_forgetpassword_v1);
        text_email_forgetpassword = (EditText) dialog_view.findViewById(R.id.text_email_forgetpassword);

        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly. That is why both the
        // submit path and the cancel listener hide it.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,InputMethodManager.HIDE_IMPLICIT_ONLY);

        img_button_forgetpassword_v1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String text_nama = text_email_forgetpassword.getText().toString();
                // TextUtils.isEmpty is only true for a zero-length string. Input of spaces such as
                // "  " goes on to the connection checks and is searched as is.
                if (TextUtils.isEmpty(text_nama)){
                    Snackbar.make(layout,"Nama kota belum diisi.",Snackbar.LENGTH_SHORT).setAction("Action",null).show();
                }else {
                    // Three outcomes: no connection shows the disconnected message, a connection
                    // that fails isConnectedFast shows the slow message, and only when both checks
                    // pass is the keyboard hidden and the search started.
                    if (ConnectivityUtils.isConnected(getApplicationContext())){
                        if (ConnectivityUtils.isConnectedFast(getApplicationContext())){
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(text_email_forgetpassword.getWindowToken(), 0);
                            refresh_search(text_nama);
                        }else {
                            String msg_internet_slow = getResources().getString(R.string.internet_slow);
                            Snackbar.make(layout,msg_internet_slow,Snackbar.LENGTH_SHORT).setAction("Action",null).show();
                        }
                    }else {
                        String msg_internet_n = getResources().getString(R.string.internet_disconnected);
                        Snackbar.make(layout,msg_internet_n,Snackbar.LENGTH_SHORT).setAction("Action",null).show();
                    }
                }
            }
        });

        alertDialog = builder.create();

        // The dialog is cancelable, so back or a touch outside lands here. The forced keyboard is
        // hidden along with the dialog.
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(text_email_forgetpassword.getWindowToken(), 0);
                alertDialog.dismiss();
            }
        });

        // Showing a dialog for an activity that is finishing can fail with a bad window token, so
        // it is skipped then.
        if(!isFinishing()){
            alertDialog.show();
        }

    }

    /**
     * Searches kiosks by name within the saved city. The name goes through Uri.encode, so "Toko
     * Tani" becomes "Toko%20Tani" in the query. The city id is appended as stored.
     */
    private void refresh_search(String nama){
        SharedPreferences pref = getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART,MODE_PRIVATE);
        String idKota = pref.getString("idkotawilayah", null);
        String URL_GET_KIOS = AppConfig.URL_KIOS + "?nama=" + Uri.encode(nama) +"&id_kota=" + idKota;
        kios.clear();
        mAdapter.notifyDataSetChanged();
        mSwipeRefreshLayout.setRefreshing(true);
        // A search or refresh still running is cancelled, so only the newest one fills the list.
        RequestQueue requestQueue = ThisApplication.getInstance().getRequestQueue();
        requestQueue.cancelAll(this);
        // POST with a null body. The parameters travel only in the query string.
        JsonObjectRequest objectRequest =
                new JsonObjectRequest(Request.Method.POST, URL_GET_KIOS, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // getString returns the JSON text of the "data" value, which is then
                            // parsed as an array. A missing "data" key or a non-array value throws
                            // JSONException and ends in the failure toast.
                            String result = response.getString("data");
                            JSONArray jsonArray = new JSONArray(result);
                            // If an element lacks one of the four keys, getString throws mid-loop.
                            // Kiosks added before that element stay in the list.
                            for (int a = 0; a < jsonArray.length(); a++){
                                Kios data_kios = new Kios();
                                data_kios.setNama_kios(jsonArray.getJSONObject(a).getString("namadistributor"));
                                data_kios.setId_kios(jsonArray.getJSONObject(a).getString("id"));
                                data_kios.setIdkota(jsonArray.getJSONObject(a).getString("idkota"));
                                data_kios.setIdkecamatan(jsonArray.getJSONObject(a).getString("idkecamatan"));
                                kios.add(data_kios);
                                mAdapter = new AdapterKios(getApplicationContext(),kios);
                                recyclerView.setAdapter(mAdapter);
                            }
                            // Example: "data": [] runs the loop zero times, leaves the list empty
                            // and shows "Data kosong".
                            if (result.equals("[]") || result.equals("{}")){
                                Toast.makeText(getApplicationContext(),"Data kosong",Toast.LENGTH_SHORT).show();
                            }
                        }catch (JSONException e){
                            mSwipeRefreshLayout.setRefreshing(false);
                            Log.e("TAG", "onResponse: "+e.getMessage());
                            Toast.makeText(getApplicationContext(),R.string.msg_failed_load_data,Toast.LENGTH_SHORT).show();
                        }
                        // Reached after both a parsed response and a JSON failure. The error
                        // listener below does not dismiss the dialog, so a network failure leaves
                        // the dialog open with the typed name.
                        alertDialog.dismiss();
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mSwipeRefreshLayout.setRefreshing(false);
                        Log.e("TAG2", "onErrorResponse: "+error.getMessage());
                        Toast.makeText(getApplicationContext(),R.string.msg_failed_load_data,Toast.LENGTH_SHORT).show();
                    }
                });
        // The tag lets cancelAll(this) in either load match this request.
        objectRequest.setTag(this);
        requestQueue.add(objectRequest);
    }

    /**
     * Loads every kiosk for the saved city. It differs from refresh_search in that on failure it
     * shows a fixed "Koneksi Bermasalah" text instead of the string resource.
     */
    private void refresh(String posisi){
        SharedPreferences pref = getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART,MODE_PRIVATE);
        String idKota = pref.getString("idkotawilayah", null);
        // Same request as refresh_search but without the name parameter, so the server gets only
        // the city id.
        String URL_GET_KIOS = AppConfig.URL_KIOS + "?id_kota=" + idKota;
        kios.clear();
        mAdapter.notifyDataSetChanged();
        mSwipeRefreshLayout.setRefreshing(true);
        RequestQueue requestQueue = ThisApplication.getInstance().getRequestQueue();
        // Drops any search or load still pending, so a late search result cannot overwrite this
        // full list.
        requestQueue.cancelAll(this);
        JsonObjectRequest objectRequest =
                new JsonObjectRequest(Request.Method.POST, URL_GET_KIOS, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String result = response.getString("data");
                            JSONArray jsonArray = new JSONArray(result);
                            for (int a = 0; a < jsonArray.length(); a++){
                                Kios data_kios = new Kios();
                                data_kios.setNama_kios(jsonArray.getJSONObject(a).getString("namadistributor"));
                                data_kios.setId_kios(jsonArray.getJSONObject(a).getString("id"));
                                data_kios.setIdkota(jsonArray.getJSONObject(a).getString("idkota"));
                                data_kios.setIdkecamatan(jsonArray.getJSONObject(a).getString("idkecamatan"));
                                kios.add(data_kios);
                                mAdapter = new AdapterKios(getApplicationContext(),kios);
                                recyclerView.setAdapter(mAdapter);
                            }
                            // Example: a city with no kiosks returns "data": [], which adds
                            // nothing and shows "Data kosong".
                            if (result.equals("[]") || result.equals("{}")){
                                Toast.makeText(getApplicationContext(),"Data kosong",Toast.LENGTH_SHORT).show();
                            }
                        }catch (JSONException e){
                            mSwipeRefreshLayout.setRefreshing(false);
                            Toast.makeText(getApplicationContext(),"Koneksi Bermasalah",Toast.LENGTH_SHORT).show();
                            Log.e("TAG", "onResponse: "+e.getMessage());
                        }
                        // Stops the spinner after both success and a parse failure, including
                        // after a swipe gesture started it.
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The list was already cleared before the request, so a failed load leaves
                        // it empty with only the toast to explain.
                        mSwipeRefreshLayout.setRefreshing(false);
                        Toast.makeText(getApplicationContext(),"Koneksi Bermasalah",Toast.LENGTH_SHORT).show();
                    }
                });
        objectRequest.setTag(this);
        requestQueue.add(objectRequest);
    }


}
