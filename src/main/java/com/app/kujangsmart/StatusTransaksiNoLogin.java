/*
 * Lets a user look up an order by its order number without logging in, see its items, bank
 * transfer details, shipping and totals, and confirm that the goods arrived. onCreate binds the
 * views and listeners. If shared preferences hold an order number other than "0", it loads that
 * order at once. The check button and the confirm dialog each open the blocking progress dialog
 * before calling loadData or Submit, whose Volley callbacks close it. A successful Submit then
 * chains SendNotif and makeJson to fetch a push token for the order and post a notification to it.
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
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.app.kujangsmart.adapter.AdapterPesananDetail;
import com.app.kujangsmart.data.AppConfig;
import com.app.kujangsmart.model.Pesanan;
import com.balysv.materialripple.MaterialRippleLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatusTransaksiNoLogin extends AppCompatActivity {
    TextView courier;
    TextView desc;
    TextView total_fees;
    TextView total_order;
    TextView price_ongkir;
    TextView service;
    TextView ts;

    LinearLayout layservice;
    LinearLayout lycv;
    LinearLayout llReyc;

    CardView lay_service;

    /**
     * Shared by loading() and the callbacks of loadData and Submit, which cancel it; it must be
     * shown before either request is sent, or those callbacks find it null.
     */
    ProgressDialog dialog;
    /**
     * The same list object is handed to AdapterPesananDetail, so clearing or filling it changes
     * what the RecyclerView shows once the adapter is notified or replaced.
     */
    List<Pesanan> pesanan;

    EditText nomor;
    TextView status;
    TextView nomorresi;
    TextView namabank;
    TextView atasnama;
    TextView nomorrekening;
    Button btn_cek;

    CardView layoutbanktujuan;

    private MaterialRippleLayout lyt_add;

    Toolbar back;
    RelativeLayout layout;
    RecyclerView recyclerView;
    RecyclerView.Adapter mAdapter;
    RecyclerView.LayoutManager layoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_status_transaksi_no_login);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Views must be bound before the listener setup below, which dereferences btn_cek, lyt_add
        // and the toolbar.
        setVariables();
        on_back();
        click_btn();
        click_submit();

        SharedPreferences mPrefs = getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, MODE_PRIVATE);

        // A stored "0", which is also the default when the key is absent, means no order is
        // waiting to be shown; loadData writes "0" back after it parses a response.
        String kosong = "0";
        String no_pemesanan = mPrefs.getString("no_pemesanan", kosong);

        if (!no_pemesanan.equals(kosong)) {
            // The dialog opens before the request so that the load callbacks have one to cancel.
            loading();
            loadData(no_pemesanan);
            nomor.setText(no_pemesanan);
        }

    }

    private void click_submit() {
        // The ripple layout acts as the received-goods confirmation button; loadData shows it only
        // when the server reports status code "3".
        lyt_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogConfirm();
            }
        });
    }

    /**
     * Asks the server for the push token tied to order no, reads it from the response's "data"
     * field and hands it to makeJson; if that field is missing or the request fails, only a log
     * entry is written and no notification is sent.
     */
    public void SendNotif(final String no) {
        String getTokenByNomorPemesanan = AppConfig.URL_GETTOKENKIOS + "?no_pemesanan=" + no;
        RequestQueue requestQueue = ThisApplication.getInstance().getRequestQueue();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, getTokenByNomorPemesanan, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String token = response.getString("data");

                            makeJson(token, no);
                        } catch (JSONException e) {
                            Log.e("TAG", "onResponse: " + e.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("TAG2", "onErrorResponse: " + error.getMessage());

            }
        });

        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Builds {"data": {status, itemview, title, content, type}, "registration_ids": [tokenById]}
     * and posts it to the notification URL; the content text embeds noPesanan as given. Both
     * response handlers are empty, so the delivery result is neither shown nor logged.
     */
    public void makeJson(String tokenById, String noPesanan) {

        JSONObject ObjectData = new JSONObject();
        try {

            ObjectData.put("status", "konfirmasipembayaran");
            ObjectData.put("itemview", "1");
            ObjectData.put("title", "Pemberitahuan");
            ObjectData.put("content", "Barang telah diterima dengan nomor pesanan: " + noPesanan);
            ObjectData.put("type", "ONE");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONArray ObjectRegistration = new JSONArray();
        ObjectRegistration.put(tokenById);

        JSONObject requestObject = new JSONObject();

        try {
            requestObject.put("data", ObjectData);
            requestObject.put("registration_ids", ObjectRegistration);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, AppConfig.URL_SEND_NOTIF, requestObject, new Response.Listener<JSONObject>() {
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
                Map<String,String> headers  = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        RequestQueue requestQueue = ThisApplication.getInstance().getRequestQueue();
        requestQueue.add(jsonObjectRequest);


    }

    /**
     * Binds every view field and wires the RecyclerView to an adapter over the shared pesanan
     * list; it runs before any method that touches these fields.
     */
    private void setVariables() {
        namabank = (TextView) findViewById(R.id.namabank);
        atasnama = (TextView) findViewById(R.id.atasnama);
        nomorrekening = (TextView) findViewById(R.id.nomorrekening);
        layoutbanktujuan = (CardView) findViewById(R.id.layoutbanktujuan);

        nomorresi = (TextView) findViewById(R.id.nomorresi);

        btn_cek = (Button) findViewById(R.id.btn_cek);

        back = (Toolbar) findViewById(R.id.toolbar_chat);
        llReyc = (LinearLayout) findViewById(R.id.recyclerViewProduk);

        ts = (TextView) findViewById(R.id.tv_status);
        lycv = (LinearLayout) findViewById(R.id.lycv);

        nomor = (EditText) findViewById(R.id.nomor);
        status = (TextView) findViewById(R.id.status);

        layout = (RelativeLayout) findViewById(R.id.layout);
        recyclerView = (RecyclerView) findViewById(R.id.recycleViewContainer);
        recyclerView.setHasFixedSize(true);
        pesanan = new ArrayList<>();

        layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        mAdapter = new AdapterPesananDetail(getApplicationContext(), pesanan);
        recyclerView.setAdapter(mAdapter);

        lyt_add = (MaterialRippleLayout) findViewById(R.id.lyt_add_cart);

        price_ongkir = (TextView) findViewById(R.id.price_ongkir);
        courier = (TextView) findViewById(R.id.courier);
        desc = (TextView) findViewById(R.id.deskripsi);

        lay_service = (CardView) findViewById(R.id.lay_service);
        // The service card is made visible here, while its inner layservice row is only set
        // visible once loadData parses a response.
        lay_service.setVisibility(View.VISIBLE);

        total_fees = (TextView) findViewById(R.id.total_fees);
        total_order = (TextView) findViewById(R.id.total_order);
        layservice = (LinearLayout) findViewById(R.id.layservice);
        service = (TextView) findViewById(R.id.service);
    }

    public void loading() {
        // Indeterminate and not dismissable by the back button or an outside touch, so the screen
        // stays blocked until a callback calls cancel().
        dialog = ProgressDialog.show(this, "", "Loading. Please wait...", true);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    public void dialogConfirm() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setTitle(R.string.confirmation);
        builder1.setMessage("Yakin barang anda sudah diterima?");
        builder1.setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        loading();
                        // Sends the field text as typed; Submit strips "#" itself.
                        Submit(nomor.getText().toString());
                    }
                }
        );

        builder1.setNegativeButton("Belum", null);
        builder1.show();
    }

    private void click_btn() {
        btn_cek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the exact empty string is rejected; input made of spaces still goes to
                // loadData.
                if (nomor.getText().toString().equals("")) {
                    Snackbar.make(layout, "No Pemesanan Invalid!", Snackbar.LENGTH_SHORT)
                            .setAction("Action", null).show();
                } else {
                    loading();
                    loadData(nomor.getText().toString());
                }
            }
        });
    }

    private void Submit(final String nomor) {
        // Any "#" is removed from the number before it goes into the query, e.g. "#A17" becomes
        // "A17".
        final String urlService = AppConfig.URL_PEMESANAN_UPNOLOGIN + "?no_pemesanan=" + nomor.replace("#","");

        RequestQueue requestQueue = ThisApplication.getInstance().getRequestQueue();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, urlService, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            // The screen update and the notification come before the "message"
                            // read, so they still happen when that key is missing and the catch
                            // block runs.
                            lyt_add.setVisibility(View.GONE);
                            status.setText("Barang telah diterima.");

                            // Passes the unstripped number, so the token lookup and the
                            // notification text keep any "#".
                            SendNotif(nomor);

                            String message = response.getString("message");

                            Snackbar.make(layout, message, Snackbar.LENGTH_SHORT).setAction("Action", null).show();

                        } catch (JSONException e) {
                            Log.d("Submit", "onResponse1: " + e.getMessage());
                        }
                        // Reached on both the success and JSON-failure paths; the error listener
                        // below cancels the dialog as well.
                        dialog.cancel();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Submit", "onResponse2: " + error.getMessage());
                dialog.cancel();
            }
        });

        requestQueue.add(jsonObjectRequest);
    }

    private void loadData(final String nomor) {
        final String urlService = AppConfig.URL_PEMESANAN_NOLOGIN + "?no_pemesanan=" + nomor;

        // Emptying the shared list first clears the previous order's rows before the new response
        // arrives.
        pesanan.clear();
        mAdapter.notifyDataSetChanged();

        RequestQueue requestQueue = ThisApplication.getInstance().getRequestQueue();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, urlService, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // These four keys are read before any view changes; if one is missing,
                            // control jumps to the catch block and the screen stays as it was,
                            // apart from the cleared list.
                            String data = response.getString("data");
                            String msg = response.getString("msg");
                            String status_code = response.getString("status");
                            String noresi = response.getString("noresi");

                            // The "data" string is parsed again as an array, and each element must
                            // carry itemproduk, qty and harga strings.
                            JSONArray arrayItemProduk = new JSONArray(data);

                            layservice.setVisibility(View.VISIBLE);

                            for (int a = 0; a < arrayItemProduk.length(); a++) {
                                Pesanan item = new Pesanan();

                                item.setItemproduk(arrayItemProduk.getJSONObject(a).getString("itemproduk"));
                                item.setQty(arrayItemProduk.getJSONObject(a).getString("qty"));
                                item.setHarga(arrayItemProduk.getJSONObject(a).getString("harga"));

                                pesanan.add(item);
                                mAdapter = new AdapterPesananDetail(getApplicationContext(), pesanan);
                                recyclerView.setAdapter(mAdapter);
                            }

                            // An empty receipt number leaves whatever nomorresi already shows.
                            if (!TextUtils.isEmpty(noresi)) {
                                nomorresi.setText(noresi);
                            }
                            layoutbanktujuan.setVisibility(View.VISIBLE);


                            String nomor_rekening = response.getString("nomor_rekening");
                            String nama_pemilik = response.getString("nama_pemilik");
                            String nama_bank = response.getString("nama_bank");


                            String o_serv = response.getString("o_serv");
                            String service_ = response.getString("service");
                            String o_desc = response.getString("o_desc");
                            // Both amounts arrive as strings and are converted to Double for the
                            // subtraction and formatting below.
                            final Double ongkir = Double.valueOf(response.getString("ongkir"));
                            final Double total_price = Double.valueOf(response.getString("t_fees"));

                            // set data here
                            namabank.setText(nama_bank);
                            atasnama.setText(nama_pemilik);
                            nomorrekening.setText(nomor_rekening);


                            courier.setText(o_serv);
                            desc.setText(o_desc);
                            // The order subtotal is derived as total minus shipping: t_fees 150000
                            // and ongkir 20000 give 130000.
                            Double price_fees = total_price - ongkir;
                            service.setText(service_);

                            // Formats with US grouping, then swaps commas for dots: 130000.0
                            // becomes "130,000", then "Rp 130.000"; the .0f pattern rounds to
                            // whole units, so 1234.5 gives "1,235".
                            total_order.setText("Rp " + String.format(Locale.US, "%1$,.0f", price_fees).replace(",", "."));
                            price_ongkir.setText("Rp " + String.format(Locale.US, "%1$,.0f", ongkir).replace(",", "."));
                            total_fees.setText("Rp " + String.format(Locale.US, "%1$,.0f", total_price).replace(",", "."));

                            // An empty "[]" still reaches this point with the totals already
                            // filled in, and only a toast is shown; the status text, the confirm
                            // button and lycv are left unchanged.
                            if (data.equals("[]") || data.equals("{}")) {

                                Toast.makeText(getApplicationContext(), "Tidak Ditemukan Data", Toast.LENGTH_SHORT).show();

                            } else {
                                status.setText(msg);
                                // The confirm button is shown for status code "3" and hidden for
                                // every other code.
                                if (status_code.equals("3")) {

                                    lyt_add.setVisibility(View.VISIBLE);
                                } else {

                                    lyt_add.setVisibility(View.GONE);
                                }

                                lycv.setVisibility(View.VISIBLE);
                            }
                            // Resets a stored order number to "0" after a parsed response, so
                            // onCreate does not load it again on the next launch.
                            SharedPreferences mPrefs = getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, MODE_PRIVATE);

                            String kosong = "0";
                            String from_notif = mPrefs.getString("no_pemesanan", kosong);

                            if (!from_notif.equals(kosong)) {
                                SharedPreferences.Editor editor = mPrefs.edit();
                                editor.putString("no_pemesanan", "0");
                                editor.apply();
                            }
                        } catch (JSONException e) {
                            Log.d("PesananDetaiActivty", "onResponse: " + e.getMessage());
                        }

                        // Runs after both the parsed path and the JSON-failure path.
                        dialog.cancel();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("PesananDetaiActivty", "onResponse: " + error.getMessage());
                dialog.cancel();
            }
        });

        requestQueue.add(jsonObjectRequest);
    }

    private void on_back() {
        // The toolbar's navigation icon starts the main screen, then finishAffinity() finishes
        // this activity together with those below it in the task that share its affinity.
        back.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent inn = new Intent(getApplicationContext(), ActivityMain.class);
                startActivity(inn);

                finishAffinity();
            }
        });
    }

}
