/*
 * Shows the payment record for one order and lets the user confirm that the funds arrived.
 * onCreate binds the views, wires the confirm button and back navigation, and sets up the list.
 * on_Refresh then posts the kiosk id and order number from shared preferences, fills the list, and
 * shows either the confirm button or a status label. Confirming opens a dialog; TerimaDana then
 * posts the order number, and on success SendNotif fetches a token that makeJson uses to post the
 * notification. One ProgressDialog field is shared by every loading call.
 */
package com.app.kujangsmart;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.app.kujangsmart.adapter.AdapterStatusPembayaran;
import com.app.kujangsmart.adapter.AdapterStatusPembayaranDetail;
import com.app.kujangsmart.data.AppConfig;
import com.app.kujangsmart.model.StatusPembayaran;
import com.balysv.materialripple.MaterialRippleLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatusPembayaranDetailActivity extends AppCompatActivity {

    /**
     * Holds the dialog from the latest ShowLoading call; each response handler cancels whatever
     * dialog this field holds when it runs.
     */
    ProgressDialog dialog;

    /**
     * Shared by reference with the adapter; on_Refresh clears it and appends one entry per row of
     * the server reply.
     */
    List<StatusPembayaran> listStatusPembayaran;
    /**
     * Starts as AdapterStatusPembayaran in onCreate and is replaced with
     * AdapterStatusPembayaranDetail as soon as a reply row is parsed.
     */
    RecyclerView.Adapter mAdapter;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;

    LinearLayout relativelayout;
    Toolbar toolbar;
    MaterialRippleLayout lyt_terima_dana;

    TextView tv_status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statuspembayarandetail);
        // Must run before ClickExit and ClickTerimaDana, which attach listeners to the toolbar and
        // lyt_terima_dana that only SetVariables assigns.
        SetVariables();
        ClickExit();
        ClickTerimaDana();

        recyclerView = findViewById(R.id.recycleViewContainer);
        recyclerView.setHasFixedSize(true);
        listStatusPembayaran = new ArrayList<>();
        layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        // The list and adapter must exist before on_Refresh, which clears the list and notifies
        // this adapter right away.
        mAdapter = new AdapterStatusPembayaran(getApplicationContext(), listStatusPembayaran);
        recyclerView.setAdapter(mAdapter);

        on_Refresh();
    }

    private void ClickTerimaDana() {
        SharedPreferences sharedPreferences = getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, MODE_PRIVATE);
        // Read once, when the activity is created, and captured by the listener; "0" is used when
        // nothing is stored under "no_pemesanan".
        final String no_pemesanan = sharedPreferences.getString("no_pemesanan", "0");
        lyt_terima_dana.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogConfirm(no_pemesanan);
            }
        });
    }

    public void SendNotif(final String no_pemesanan) {
        // The order number goes in the query string and the request has no body; the reply's
        // "data" string is passed on to makeJson as the registration token.
        String url = AppConfig.URL_SENDNOTIF + "?no_pemesanan=" + no_pemesanan;
        RequestQueue requestQueue = ThisApplication.getInstance().getRequestQueue();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String data = response.getString("data");
                    makeJson(data, no_pemesanan);
                } catch (JSONException e) {
                    Log.e("TAG", "onResponse: " + e.getMessage());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures are only logged, so a failed token lookup sends no notification and
                // tells the user nothing.
                Log.e("TAG2", "onErrorResponse: " + error.getMessage());
            }
        });
        requestQueue.add(jsonObjectRequest);
    }

    // Sends a push notification to the given registration token through the server's relay
    public void makeJson(String token, String no_pemesanan) {
        // Builds the payload {"data": {title, no_pemesanannotif, content, type},
        // "registration_ids": [token]}, so the message targets exactly one token.
        JSONObject notification = new JSONObject();
        try {
            notification.put("title", "Pemberitahuan");
            notification.put("no_pemesanannotif", no_pemesanan);
            notification.put("content", "Pembayaran telah diterima dengan no pesanan:" + no_pemesanan);
            notification.put("type", "ONE");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONArray regId = new JSONArray();
        regId.put(token);
        final JSONObject main = new JSONObject();
        try {
            main.put("data", notification);
            main.put("registration_ids", regId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        main.toString();

        // The relay's reply and errors are both ignored by the empty listeners below.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, AppConfig.URL_SEND_NOTIF, main,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Declares the body as JSON for the relay endpoint.
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        RequestQueue requestQueue = ThisApplication.getInstance().getRequestQueue();
        requestQueue.add(request);
    }

    private void on_Refresh() {
        ShowLoading("Loading..");
        SharedPreferences sharedPreferences = getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, MODE_PRIVATE);
        // Both values fall back to "0" when absent; for example id "12" and order "PO1" give
        // URL_GETPEMBAYARAN + "?id_kios=12&no_pemesanan=PO1".
        String id_kios = sharedPreferences.getString(AppConfig.USER_ID, "0");
        String no_pemesanan = sharedPreferences.getString("no_pemesanan", "0");
        String url = AppConfig.URL_GETPEMBAYARAN + "?id_kios=" + id_kios + "&no_pemesanan=" + no_pemesanan;
        // Clearing before the request means old rows are gone even if the reply is empty or the
        // call fails.
        listStatusPembayaran.clear();
        mAdapter.notifyDataSetChanged();

        RequestQueue requestQueue = ThisApplication.getInstance().getRequestQueue();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String data = response.getString("data");
                    // "data" is a string that holds a JSON array; parse failures land in the catch
                    // below, which logs and closes the loading dialog.
                    JSONArray jsonArray = new JSONArray(data);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        StatusPembayaran statusPembayaran = new StatusPembayaran();
                        statusPembayaran.setNo_pemesanan(jsonArray.getJSONObject(i).getString("no_pemesanan"));
                        statusPembayaran.setNama_bank(jsonArray.getJSONObject(i).getString("nama_bank"));
                        statusPembayaran.setNama_rekening(jsonArray.getJSONObject(i).getString("nama_rekening"));
                        statusPembayaran.setTgl_transfer(jsonArray.getJSONObject(i).getString("tgl_transfer"));
                        statusPembayaran.setJumlah_dana(jsonArray.getJSONObject(i).getString("jumlah_dana"));
                        // The server's url_img is joined onto URL_HOST to form the full image
                        // address.
                        statusPembayaran.setUrl_img(AppConfig.URL_HOST + jsonArray.getJSONObject(i).getString("url_img"));
                        listStatusPembayaran.add(statusPembayaran);
                        // Runs once per row, so after the loop the detail adapter wraps the full
                        // list.
                        mAdapter = new AdapterStatusPembayaranDetail(getApplicationContext(), listStatusPembayaran);
                        recyclerView.setAdapter(mAdapter);
                        // Checked for each row in turn, so the last row decides what is shown:
                        // rows with "1" then "0" leave the confirm button visible and hide the
                        // status label.
                        if (jsonArray.getJSONObject(i).getString("statuspembayaran").equals("1")) {
                            lyt_terima_dana.setVisibility(View.GONE);
                            tv_status.setVisibility(View.VISIBLE);
                        } else {
                            tv_status.setVisibility(View.GONE);
                            lyt_terima_dana.setVisibility(View.VISIBLE);
                        }
                    }
                    // An empty array "[]" skips the loop, leaving the list empty, and shows this
                    // toast.
                    if (data.equals("[]") || data.equals("{}")) {
                        Toast.makeText(getApplicationContext(), "Belum ada data.", Toast.LENGTH_SHORT).show();
                    }
                    // Every path through this request, including parse and network errors, cancels
                    // the dialog so the screen doesn't stay blocked.
                    dialog.cancel();
                } catch (JSONException e) {
                    Log.d("JSONException", "onResponse:" + e.getMessage());
                    dialog.cancel();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("JSONException", "onResponse:" + error.getMessage());
                dialog.cancel();
            }
        });
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Only "Ya" proceeds to TerimaDana; "Belum" has no listener and simply dismisses the dialog.
     */
    public void dialogConfirm(final String no_pemesanan) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.confirmation);
        builder.setMessage("Terima dana?");
        builder.setPositiveButton("Ya", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                TerimaDana(no_pemesanan);
            }
        });
        builder.setNegativeButton("Belum", null);
        builder.show();
    }

    /**
     * Posts the order number as a form parameter; the reply is JSON whose "error" string is "0" on
     * success, and any other value is shown to the user as the message.
     */
    private void TerimaDana(final String no_pemesanan) {
        ShowLoading("Loading..");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_TERIMADANA,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String error = jsonObject.getString("error");

                            if (error.equals("0")) {
                                // The confirm button is hidden and the label set here directly,
                                // without reloading from the server.
                                lyt_terima_dana.setVisibility(View.GONE);
                                Snackbar.make(relativelayout, "Dana berhasil diterima.", Snackbar.LENGTH_SHORT).show();
                                tv_status.setVisibility(View.VISIBLE);
                                tv_status.setText("Sudah dikonfirmasi.");
                                // The notification is sent only after the server reports success,
                                // so no one is told about a payment that was not confirmed.
                                SendNotif(no_pemesanan);
                            } else {
                                Snackbar.make(relativelayout, error, Snackbar.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            Log.d("JEXCEPTION", "onResponse: " + e.getMessage());
                        }

                        // Reached after both success and JSON parse failures, so the dialog closes
                        // either way.
                        dialog.cancel();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure closes the dialog and shows a generic connection
                        // message instead of the cause, which is only logged.
                        dialog.cancel();
                        Log.d("Error.Response", String.valueOf(error.getCause()));
                        Snackbar.make(relativelayout, "Koneksi bermasalah.", Snackbar.LENGTH_SHORT).show();
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Volley sends these as the form-encoded POST body.
                params.put("no_pemesanan", no_pemesanan);
                return params;
            }
        };

        RequestQueue requestQueue = ThisApplication.getInstance().getRequestQueue();
        requestQueue.add(stringRequest);
    }

    public void ShowLoading(String message) {
        // Each call creates a new indeterminate dialog and overwrites the field, so only the
        // newest one can be cancelled by the handlers.
        dialog = ProgressDialog.show(this, "", message, true);
        // Back and outside taps cannot close it; only the request handlers call cancel.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    private void SetVariables() {
        toolbar = findViewById(R.id.toolbar);
        lyt_terima_dana = findViewById(R.id.lyt_terima_dana);
        // Used as the Snackbar anchor by TerimaDana.
        relativelayout = findViewById(R.id.relativelayout);
        tv_status = findViewById(R.id.tv_status);
    }

    private void ClickExit() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the status list screen anew and finishes this one rather than relying on
                // the back stack.
                Intent intent = new Intent(getApplicationContext(), StatusPembayaranActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Same behaviour as the toolbar's navigation button, so both exits land on a fresh
        // StatusPembayaranActivity.
        Intent intent = new Intent(getApplicationContext(), StatusPembayaranActivity.class);
        startActivity(intent);
        finish();
    }

}
