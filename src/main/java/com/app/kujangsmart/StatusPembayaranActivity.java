/*
 * Lists the payment status of the current user's orders in a RecyclerView with swipe-to-refresh.
 * On creation and on each swipe, on_Refresh empties the shared list, reads the stored user id and
 * requests the payment data for it. Each element of the reply's "data" array becomes a
 * StatusPembayaran holding its order number and payment status. The refresh spinner stays on until
 * one of the request listeners stops it. Back and the toolbar's navigation icon both open the main
 * screen and finish this one.
 */
package com.app.kujangsmart;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.app.kujangsmart.adapter.AdapterStatusPembayaran;
import com.app.kujangsmart.data.AppConfig;
import com.app.kujangsmart.model.StatusPembayaran;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing OnRefreshListener lets the swipe layout call onRefresh directly on this activity.
 */
public class StatusPembayaranActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    Toolbar toolbar;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    /**
     * The adapter is given this same list instance; each refresh clears it and fills it again from
     * the reply.
     */
    List<StatusPembayaran> listStatusPembayaran;
    RecyclerView.Adapter mAdapter;

    SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    public void onRefresh() {
        // Clearing and notifying first removes the old rows right away; on_Refresh then clears
        // again and reloads.
        listStatusPembayaran.clear();
        mAdapter.notifyDataSetChanged();
        on_Refresh();
    }

    @Override
    public void onBackPressed() {
        // Opens the main screen explicitly rather than relying on the back stack, then finishes
        // this screen.
        Intent toMain = new Intent(getApplicationContext(), ActivityMain.class);
        startActivity(toMain);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statuspembayaran);

        SetVariables();
        ClickExit();

        recyclerView = (RecyclerView) findViewById(R.id.recycleViewContainer);
        // Tells the RecyclerView that changes in item content do not change its own size, which
        // saves a layout pass when items are added.
        recyclerView.setHasFixedSize(true);

        listStatusPembayaran = new ArrayList<>();

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary,
                android.R.color.holo_green_dark, android.R.color.holo_orange_dark,
                android.R.color.holo_blue_dark);

        layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);

        // Built over the same list the refresh code fills, so changes to that list appear once the
        // adapter is notified or set again.
        mAdapter = new AdapterStatusPembayaran(getApplicationContext(), listStatusPembayaran);
        recyclerView.setAdapter(mAdapter);

        on_Refresh();
    }

    /**
     * Refresh ulang halaman
     */
    private void on_Refresh() {
        SharedPreferences sharedpreferences = getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, Context.MODE_PRIVATE);
        // Falls back to "0" when no user id is stored, which gives the query "?id_kios=0".
        String user_id = sharedpreferences.getString(AppConfig.USER_ID, "0");

        // The user id travels in the query string; the JSON body passed below is null even though
        // the method is POST.
        String url = AppConfig.URL_GETPEMBAYARAN + "?id_kios=" + user_id;

        listStatusPembayaran.clear();
        mAdapter.notifyDataSetChanged();
        // Turned on here so the spinner also appears on the first load, not only after a swipe.
        mSwipeRefreshLayout.setRefreshing(true);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The "data" value is taken as text and parsed again, because
                            // getString turns a JSON array value back into its text form. A
                            // missing key goes to the catch block.
                            String strResponse = response.getString("data");

                            JSONArray arrayResponse = new JSONArray(strResponse);
                            for (int i = 0; i < arrayResponse.length(); i++) {
                                StatusPembayaran statusPembayaran = new StatusPembayaran();

                                statusPembayaran.setNo_pemesanan(arrayResponse.getJSONObject(i).getString("no_pemesanan"));
                                statusPembayaran.setStatus(arrayResponse.getJSONObject(i).getString("statuspembayaran"));

                                listStatusPembayaran.add(statusPembayaran);
                                // After each item is added, a new adapter is built over the same
                                // list and set on the view, so the rows on screen match the list
                                // so far.
                                mAdapter = new AdapterStatusPembayaran(getApplicationContext(), listStatusPembayaran);
                                recyclerView.setAdapter(mAdapter);
                            }

                            // Jika list data kosong
                            if(strResponse.equals("[]") || strResponse.equals("{}"))
                                Toast.makeText(getApplicationContext(), "Belum ada data.", Toast.LENGTH_SHORT).show();
                        }
                            catch (JSONException e) {
                                mSwipeRefreshLayout.setRefreshing(false);
                                Log.d("JSONException", "onResponse:" + e.getMessage());
                        }
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure the list stays empty, the spinner stops, and the error is
                // only logged.
                mSwipeRefreshLayout.setRefreshing(false);
            Log.d("JSONException", "onResponse:" + error.getMessage());
            }
            });
        ThisApplication.getInstance().getRequestQueue().add(jsonObjectRequest);
    }

    /**
     * Instansiasi Variabel Global
     */
    private void SetVariables() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
    }

    /**
     * Proses untuk kembali ke halaman home
     */
    private void ClickExit(){
        // Removing the toolbar's padding lets its navigation icon sit at the very edge of the
        // toolbar.
        toolbar.setPadding(0,0,0,0);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ActivityMain.class);
                startActivity(intent);
                finish();
            }
        });
    }
}
