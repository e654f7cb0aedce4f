/*
 * Lists regions, each a city name and id, fetched from the server, and lets the user search them
 * by name. refresh loads the full list on start and on swipe-to-refresh. The toolbar search item
 * opens a dialog whose button checks the keyword and connectivity before refresh_search posts the
 * encoded name. Both loaders clear the shared `wilayah` list first, fill it from the response's
 * "data" array and drive the swipe spinner. The search dialog is kept in a field so that
 * refresh_search's callbacks can close it once a response arrives.
 */
package com.app.kujangsmart;

import android.app.Service;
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
import com.app.kujangsmart.adapter.AdapterWilayah;
import com.app.kujangsmart.data.AppConfig;
import com.app.kujangsmart.model.Wilayah;
import com.utils.ConnectivityUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PilihWilayah extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    Toolbar toolbar;
    RelativeLayout layout;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    /**
     * One list shared by every AdapterWilayah created here; both loaders clear and refill it.
     */
    List<Wilayah> wilayah;
    RecyclerView.Adapter mAdapter;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * The latest search dialog; refresh_search's callbacks dismiss it, and refresh_search runs
     * only from that dialog's button, so it already exists then.
     */
    AlertDialog alertDialog;
    LayoutInflater inflater;
    ImageView img_button_forgetpassword_v1;
    EditText text_email_forgetpassword;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pilih_wilayah);
        layout = (RelativeLayout)findViewById(R.id.layout);

        recyclerView = (RecyclerView)findViewById(R.id.recycleViewContainer);
        recyclerView.setHasFixedSize(true);
        wilayah = new ArrayList<>();

        mSwipeRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipe_refresh_layout);
        // Swipe gestures call onRefresh on this activity.
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary,
                android.R.color.holo_green_dark ,
                android.R.color.holo_orange_dark,
                android.R.color.holo_blue_dark);

        layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        mAdapter = new AdapterWilayah(getApplicationContext(), wilayah);
        // The adapter and the swipe layout must exist before refresh, because refresh notifies the
        // adapter and starts the spinner.
        recyclerView.setAdapter(mAdapter);
        refresh("0");
        toolbar = findViewById(R.id.toolbar_appversion);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(), ActivityMain.class);
                startActivity(i);
                // finishAffinity closes this screen and the ones below it in the task that share
                // its affinity, so back from the main screen does not return here.
                finishAffinity();
            }
        });
        SetToolbar();
    }
    private void SetToolbar() {
        // Only the search item opens the dialog; the listener returns false for every item.
        toolbar.inflateMenu(R.menu.menu_cari);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.action_search){
                    SetDialog();
                }
                return false;
            }
        });
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getApplicationContext(), ActivityMain.class);
        startActivity(intent);
        finishAffinity();
    }

    @Override
    public void onRefresh() {
        // The list is cleared here and again inside refresh; it stays empty until the response is
        // parsed.
        wilayah.clear();
        mAdapter.notifyDataSetChanged();
        refresh("0");
    }
    private void SetDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        inflater = this.getLayoutInflater();
        // The inflated layout supplies the image button and the edit field bound below; the
        // keyword is read from the field when the button is tapped.
        final View dialogView = inflater.inflate(R.layout.dialog_cari_wilayah, null);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(true);

        img_button_forgetpassword_v1 = (ImageView) dialogView.findViewById(R.id.img_button_forgetpassword_v1);
        text_email_forgetpassword = (EditText) dialogView.findViewById(R.id.text_email_forgetpassword);

        InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
        // Forces the soft keyboard open as the dialog is built; the search path and the cancel
        // listener both hide it again.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

        img_button_forgetpassword_v1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String keyword = text_email_forgetpassword.getText().toString();
                // Checks run in order: empty keyword, then no connection, then a slow connection.
                // Only when all pass is the keyboard hidden and the search sent. Each failure
                // shows a snackbar and leaves the dialog open.
                if (TextUtils.isEmpty(keyword)) {
                    Snackbar.make(layout, "Nama kota belum diisi.", Snackbar.LENGTH_SHORT).setAction("Action", null).show();
                } else {
                    if (ConnectivityUtils.isConnected(getApplicationContext())) {
                        if (ConnectivityUtils.isConnectedFast(getApplicationContext())) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(text_email_forgetpassword.getWindowToken(), 0);
                            refresh_search(keyword);
                        } else {
                            String connection = getResources().getString(R.string.internet_slow);
                            Snackbar.make(layout, connection, Snackbar.LENGTH_SHORT).setAction("Action", null).show();
                        }
                    } else {
                        String connection = getResources().getString(R.string.internet_disconnected);
                        Snackbar.make(layout, connection, Snackbar.LENGTH_SHORT).setAction("Action", null).show();
                    }
                }
            }
        });
        alertDialog = dialogBuilder.create();
        // Cancelling the dialog, possible because it is cancelable, hides the keyboard that was
        // forced open when it was built.
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(text_email_forgetpassword.getWindowToken(), 0);
                alertDialog.dismiss();
            }
        });

        // Skips showing the dialog when the activity is finishing, since its window can no longer
        // host it.
        if (!isFinishing()){
            alertDialog.show();
        }
    }
    private void refresh_search(final String keyword) {
        SharedPreferences pref = getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, MODE_PRIVATE);
        final String userID = pref.getString(AppConfig.USER_ID, null);

        // Uri.encode escapes the keyword for the query string; for example "ab cd" becomes
        // "ab%20cd".
        String URL = AppConfig.URL_WILAYAH + "?nama=" + Uri.encode(keyword);
        wilayah.clear();
        mAdapter.notifyDataSetChanged();
        // Every callback path below stops the spinner again.
        mSwipeRefreshLayout.setRefreshing(true);
        RequestQueue req = ThisApplication.getInstance().getRequestQueue();
        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, URL, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response){
                        try {
                            JSONArray jsonArray;
                            // "data" is parsed again as an array; a value that is not an array
                            // throws JSONException, which stops the spinner and closes the dialog
                            // with no message shown.
                            String array = response.getString("data");
                            jsonArray = new JSONArray(array);
                            for (int i =0;i < jsonArray.length();i++){
                                Wilayah data_wilayah = new Wilayah();
                                // Each entry needs "kota" and "idkota" strings; a missing key
                                // jumps to the catch, and the rows read so far are kept.
                                data_wilayah.setNama_kota(jsonArray.getJSONObject(i).getString("kota"));
                                data_wilayah.setIdkota(jsonArray.getJSONObject(i).getString("idkota"));
                                wilayah.add(data_wilayah);
                                // A new adapter over the same list is set after each row, so the
                                // view always holds every row added.
                                mAdapter = new AdapterWilayah(getApplicationContext(), wilayah);
                                recyclerView.setAdapter(mAdapter);
                            }
                            // An empty array shows "Data kosong"; the dialog still closes right
                            // after.
                            if (array.equals("[]") || array.equals("{}")){
                                Toast.makeText(getApplicationContext(), "Data kosong", Toast.LENGTH_SHORT).show();
                            }
                            alertDialog.dismiss();
                        } catch (JSONException e){
                            mSwipeRefreshLayout.setRefreshing(false);
                            Log.e("TAG", "onResponse: " + e.getMessage() );
                            alertDialog.dismiss();
                        }
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
                ,new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request also closes the dialog, then shows a toast asking the user to
                // reload.
                alertDialog.dismiss();
                mSwipeRefreshLayout.setRefreshing(false);
                Log.e("TAG2", "onErrorResponse: "+error.getMessage() );
                Toast.makeText(getApplicationContext(), "Please reload.", Toast.LENGTH_SHORT).show();
            }
        });
        req.add(jsonObjectRequest);
    }
    /**
     * Same parsing as refresh_search, but with no query parameter and no dialog handling, so it
     * works before any search dialog exists.
     */
    private void refresh(String page) {
        SharedPreferences pref = getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, MODE_PRIVATE);
        final String userID = pref.getString(AppConfig.USER_ID, null);
        String URL = AppConfig.URL_WILAYAH;
        wilayah.clear();
        mAdapter.notifyDataSetChanged();
        mSwipeRefreshLayout.setRefreshing(true);
        RequestQueue req = ThisApplication.getInstance().getRequestQueue();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, URL, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response){
                        try {
                            JSONArray jsonArray;
                            String array = response.getString("data");
                            jsonArray = new JSONArray(array);
                            for (int i =0;i < jsonArray.length();i++){
                                Wilayah data_wilayah = new Wilayah();
                                data_wilayah.setNama_kota(jsonArray.getJSONObject(i).getString("kota"));
                                data_wilayah.setIdkota(jsonArray.getJSONObject(i).getString("idkota"));
                                wilayah.add(data_wilayah);
                                mAdapter = new AdapterWilayah(getApplicationContext(), wilayah);
                                recyclerView.setAdapter(mAdapter);
                            }
                            if (array.equals("[]") || array.equals("{}")){
                                Toast.makeText(getApplicationContext(), "Data kosong", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e){
                            mSwipeRefreshLayout.setRefreshing(false);
                            Log.e("TAG", "onResponse: " + e.getMessage() );
                        }
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
                ,new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed full load only stops the spinner and shows no message; swiping down
                // starts the request again.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
        req.add(jsonObjectRequest);
    }
}
