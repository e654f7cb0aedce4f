/*
 * Shows the detail of one order taken from the launching Intent: the bank transfer target, the
 * courier and service, the tracking number, the shipping cost, the subtotal and the total. It then
 * fetches the ordered items from the server into a RecyclerView. The status extra decides whether
 * a confirm button or a status text is shown. Confirming runs a chain of Volley requests on the
 * app-wide queue: Submit marks the order received, its success handler calls SendNotif to fetch a
 * push token, and makeJson posts a notification to that token. The progress dialog field is
 * shared, since loading() opens it and Submit's callbacks close it.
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
import android.util.Log;
import android.view.View;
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

/**
 * View references are kept in fields so the network callbacks, which run after onCreate returns,
 * can update them.
 */
public class StatusTransaksiDetailActivity extends AppCompatActivity{
    /**
     * Backing list for the item adapter; loadData clears it and refills it from the server
     * response.
     */
    List<Pesanan> pesanan;
    RecyclerView recyclerView;
    RecyclerView.Adapter mAdapter;
    RecyclerView.LayoutManager layoutManager;
    /**
     * ts is the status text and nomor_p the order number label; Submit reads the order number back
     * from nomor_p, so the '#' prefix set in onCreate must stay in step with the '#' stripping
     * there.
     */
    TextView tv_add_cart, atasnama, namabank, nomorrekening, noresicustomer, textkurir, to, ts, ncust, nomor_p;
    Toolbar toolbar;
    /**
     * Set by loading() and cancelled by Submit's success and error handlers, so it is only
     * non-null once loading() has run.
     */
    ProgressDialog dialog;
    LinearLayout llReyc, layoutHide, layoutkurir;
    CardView layoutbanktujuan, lay_resi_customer;
    /**
     * Confirm button container; its visibility and label follow the status extra, and it is hidden
     * after a successful Submit.
     */
    private MaterialRippleLayout lyt_add;
    /**
     * objloading is the loading animation, shown from onCreate until loadData's response is
     * handled.
     */
    RelativeLayout layoutPdetail, objloading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pesanan_detail_acticity);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("DETAIL STATUS");
        // Up navigation starts the status list and finishes this screen, the same as
        // onBackPressed.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), StatusTransaksiActivity.class);
                startActivity(intent);
                finish();
            }
        });

        layoutbanktujuan = (CardView) findViewById(R.id.layoutbanktujuan);
        textkurir = (TextView) findViewById(R.id.nama_kurir);
        layoutkurir = (LinearLayout) findViewById(R.id.layoutkurir);
        lay_resi_customer = (CardView) findViewById(R.id.lay_resi_customer);
        noresicustomer = (TextView) findViewById(R.id.noresicustomer);

        objloading = (RelativeLayout) findViewById(R.id.object_anim_loading_green);
        llReyc = (LinearLayout) findViewById(R.id.recyclerViewProduk);
        objloading.setVisibility(View.VISIBLE);

        Intent  intent = getIntent();
        String nomor   = intent.getStringExtra("nomor");
        String nc      = intent.getStringExtra("nc");
        String noresi  = intent.getStringExtra("noresi");
        String stat    = intent.getStringExtra("stat");

        namabank       = (TextView) findViewById(R.id.namabank);
        atasnama       = (TextView) findViewById(R.id.atasnama);
        nomorrekening  = (TextView) findViewById(R.id.nomorrekening);
        String nor      = intent.getStringExtra("nomor_rekening");
        String na       = intent.getStringExtra("nama_pemilik");
        String bank     = intent.getStringExtra("nama_bank");
        String kurir    = intent.getStringExtra("kurir");
        layoutbanktujuan.setVisibility(View.VISIBLE);

        namabank.setText(bank);
        atasnama.setText(na);
        nomorrekening.setText(nor);
        textkurir.setText(kurir);

        // tb is the grand total including shipping; it is split further down into subtotal and
        // shipping.
        Double tb       = Double.valueOf(intent.getStringExtra("tb"));

        ts    = (TextView) findViewById(R.id.tv_status);
        lyt_add            = (MaterialRippleLayout) findViewById(R.id.lyt_add_cart);
        ncust = (TextView) findViewById(R.id.nama_customer);

        tv_add_cart        = (TextView) findViewById(R.id.tv_add_cart);
        SharedPreferences prefs = getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, MODE_PRIVATE);
        // whoIs selects customer or kios mode and is only consulted for statuses other than 2, 3
        // and 4.
        String whoIs = prefs.getString(AppConfig.USER_WHOIS, null);
        layoutHide = (LinearLayout) findViewById(R.id.layoutHide);
        layoutHide.setVisibility(View.GONE);

        // A noresi value of "0" hides the tracking card; any other value is shown as it is.
        if (!noresi.equals("0")){
            lay_resi_customer.setVisibility(View.VISIBLE);
            noresicustomer.setText(noresi);
        } else {
            lay_resi_customer.setVisibility(View.GONE);

        }

        // Status codes: 2 shows the button with its layout label, 3 shows it relabelled for
        // receipt confirmation, and 4 shows the received text with no button. Any other code shows
        // the customer name and leaves the button to the app mode.
        if (stat.equals("2")){
            //menyembunyikan tulisan dan mununculkan tombol
            ts.setVisibility(View.GONE);
            lyt_add.setVisibility(View.VISIBLE);
        } else if (stat.equals("3")) {
            //cek apakah sudah bisa konfirmasi penerimaan
            //menyembunyikan tulisan dan memunculkan tombol
            ts.setVisibility(View.GONE);
            ts.setText("Status: Konfirmasi Penerimaan Barang");
            lyt_add.setVisibility(View.VISIBLE);
            tv_add_cart.setText("Konfirmasi Penerimaan Barang");
        } else if (stat.equals("4")) {
            //menyembunyikan tombol dan mununculkan tulisan
            //menampilkan status pesannan
            ncust.setText("Barang Telah Diterima");
            ts.setVisibility(View.VISIBLE);
            ts.setText("Status: Barang Telah Diterima");
            lyt_add.setVisibility(View.GONE);
        } else {
            //menampilkan nama customer
            ncust.setText(nc);
            //cek dulu apakah laoding APP Mode customer atau kios
            if (whoIs.equals("customer")){
                //menyembunyikan button apabila mode aplikasi customer
                //dan muncullkan tulisan
                lyt_add.setVisibility(View.GONE);
                ts.setVisibility(View.VISIBLE);
            } else {
                //menampilkan button apabila mode aplikasi kios
                lyt_add.setVisibility(View.VISIBLE);
            }
        }

        // ongkirdesc is the service description shown under the courier name in the service card.
        String ongkirdesc  = intent.getStringExtra("ongkirdesc");
        Double ongkir      = Double.valueOf(intent.getStringExtra("ongkir"));
        to = (TextView) findViewById(R.id.total_order);
        nomor_p = (TextView) findViewById(R.id.nomor);
        TextView ts_ongkir = (TextView) findViewById(R.id.price_ongkir);

        TextView courier  = (TextView) findViewById(R.id.courier);
        TextView descc    = (TextView) findViewById(R.id.deskripsi);
        CardView lay_s    = (CardView) findViewById(R.id.lay_service);
        lay_s.setVisibility(View.VISIBLE);
        courier.setText(kurir);
        descc.setText(ongkirdesc);

        layoutPdetail = (RelativeLayout) findViewById(R.id.layoutPesananDetail);

        nomor_p.setText("#" + nomor);

        // Subtotal is the grand total minus shipping; for example, tb 150000 and ongkir 20000 give
        // 130000.
        Double totals = tb - ongkir;

        // Formats with US grouping, then swaps commas for dots: 130000.0 becomes "130,000" and
        // then "Rp 130.000". The .0f pattern drops any decimals by rounding.
        ts_ongkir.setText("Rp " + String.format(Locale.US, "%1$,.0f", ongkir).replace(",","."));
        TextView fees  = (TextView) findViewById(R.id.total_fees);
        to.setText("Rp " + String.format(Locale.US, "%1$,.0f", totals).replace(",","."));
        fees.setText("Rp " + String.format(Locale.US, "%1$,.0f", tb).replace(",","."));

        recyclerView = (RecyclerView) findViewById(R.id.recycleViewContainer);
        recyclerView.setHasFixedSize(true);

        pesanan = new ArrayList<>();

        layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        // An adapter over the still empty list is attached first, so the RecyclerView has one
        // before the response arrives.
        mAdapter = new AdapterPesananDetail(getApplicationContext(), pesanan);
        recyclerView.setAdapter(mAdapter);

        // Runs after mAdapter exists, because loadData clears the list and notifies mAdapter
        // before sending its request.
        loadData(nomor);

        // The click only asks for confirmation; the request is sent from the dialog's positive
        // button.
        lyt_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogConfirm();
            }
        });
    }

    /**
     * Opens a modal progress dialog that back and outside touches cannot dismiss, so the user
     * waits until Submit's callbacks cancel it.
     */
    public void loading(){
        dialog = ProgressDialog.show(StatusTransaksiDetailActivity.this, "", "Loading. Please wait...", true);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * "Belum" just closes the dialog and sends nothing. "Ya" opens the progress dialog before
     * calling Submit, so the field is set by the time Submit's callbacks cancel it.
     */
    public void dialogConfirm(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.confirmation);
        builder.setMessage("Yakin barang telah diterima?");

        String positiveText = "Ya";
        builder.setPositiveButton(positiveText,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        loading();
                        // Passes the label text, such as "#123"; Submit strips the '#'.
                        Submit(nomor_p.getText().toString());
                    }
                });

        String negativeText = "Belum";
        builder.setNegativeButton(negativeText, null);

        AlertDialog dialog = builder.create();
        // display dialog
        dialog.show();
    }

    /**
     * Looks up a push token by order number and hands it to makeJson. A missing data key or a
     * network error is only logged, and then no notification is sent.
     */
    public void SendNotif(final String no){
        String url = AppConfig.URL_GETTOKENKIOS + "?no_pemesanan=" + no;
        JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The response's data field is read as a single token string.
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
        RequestQueue requestQueue = ThisApplication.getInstance().getRequestQueue();
        requestQueue.add(jsonReq);
    }

    /**
     * Builds a data-only payload addressed through registration_ids to the single token and posts
     * it to the notification endpoint; both the response and any error are ignored.
     */
    public void makeJson(String token, String nop){
        JSONObject data = new JSONObject();

        try {
            // JSONObject.put throws only for a null key or a non-finite number, and neither can
            // occur with these string pairs, so this catch is not expected to run.
            data.put("status", "konfirmasipembayaran");
            data.put("itemview", "1");
            data.put("title", "Pemberitahuan");
            data.put("content", "Barang telah diterima dengan nomor pesanan: " + nop);
            data.put("type", "ONE");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONArray reg = new JSONArray();
        // registration_ids takes an array even when there is one recipient.
        reg.put(token);
        JSONObject digest = new JSONObject();
        try {
            digest.put("data", data);
            digest.put("registration_ids", reg);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String urlConfirm = AppConfig.URL_SEND_NOTIF;
        //Create JsonObjectRequest
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, urlConfirm, digest, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }){
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String>  params = new HashMap<String, String>();
                params.put("Content-Type", "application/json");
                return params;
            }

        };
        RequestQueue requestQueue = ThisApplication.getInstance().getRequestQueue();
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Marks the order received for the stored user id. The number comes from the label, so "#123"
     * is sent as 123 in the query.
     */
    private void Submit(final String nomor){
        SharedPreferences pref = getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, MODE_PRIVATE);
        String user_id          = pref.getString(AppConfig.USER_ID, null);
        String url = AppConfig.URL_STATUS_TRANSAKSI_RECEIVE + "?id_customer=" + user_id + "&no_pemesanan=" + nomor.replace("#", "");
        JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.POST, url, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The UI switches to the received state before message is parsed, so a reply
                    // without message still hides the button, but it skips the snackbar and the
                    // notification.
                    lyt_add.setVisibility(View.GONE);
                    ts.setText("Barang Telah Diterima");
                    ts.setVisibility(View.VISIBLE);
                    String message = response.getString("message");
                    Snackbar.make(layoutPdetail, message, Snackbar.LENGTH_SHORT).show();
                    // The notification is requested only after the reply yielded a message.
                    SendNotif(nomor.replace("#", ""));

                } catch (JSONException e) {
                    Log.d("Submit", "onResponse1: " + e.getMessage());
                }
                // Cancelled after success or a parse failure, and again in the error listener, so
                // each outcome of the request closes the modal dialog.
                dialog.cancel();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Submit", "onResponse2: " + error.getMessage());
                dialog.cancel();
            }
        });
        RequestQueue requestQueue = ThisApplication.getInstance().getRequestQueue();
        requestQueue.add(jsonReq);
    }

    /**
     * Fetches the order's items by order number and user id, both sent as query parameters of a
     * POST with no body.
     */
    private void loadData(String nomor) {
        SharedPreferences pref = getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, MODE_PRIVATE);
        String user_id          = pref.getString(AppConfig.USER_ID, null);
        String url = AppConfig.URL_STATUS_TRANSAKSI_DETAIL + "?no_pemesanan=" + nomor + "&id_customer=" + user_id;

        // Clearing before the request keeps a reload from duplicating items.
        pesanan.clear();
        mAdapter.notifyDataSetChanged();

        JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.POST, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // data holds a JSON array as a string. Each element needs itemproduk,
                            // qty and harga; a missing key stops the loop at that element, and the
                            // items added before it stay in the list.
                            String data = response.getString("data");
                            JSONArray pesa = new JSONArray(data);
                            for (int i = 0; i < pesa.length(); i++) {
                                Pesanan obj = new Pesanan();
                                obj.setItemproduk(pesa.getJSONObject(i).getString("itemproduk"));
                                obj.setQty(pesa.getJSONObject(i).getString("qty"));
                                obj.setHarga(pesa.getJSONObject(i).getString("harga"));

                                pesanan.add(obj);

                                // The adapter is rebuilt and reattached after each item, so the
                                // view shows whatever was added before any parse failure.
                                mAdapter = new AdapterPesananDetail(getApplicationContext(), pesanan);
                                recyclerView.setAdapter(mAdapter);
                            }
                            // An empty array adds no items and only shows this toast.
                            if (data.equals("[]") || (data.equals("{}"))){
                                Toast.makeText(getApplicationContext(), "Pesanan Anda Kosong", Toast.LENGTH_SHORT).show();
                            }
                            llReyc.setVisibility(View.VISIBLE);
                        } catch (JSONException e) {
                            Log.d("PesananDetaiActivty", "onResponse: " + e.getMessage());
                        }
                        // Hidden after the success path and after a parse failure, while the error
                        // listener only logs.
                        objloading.setVisibility(View.GONE);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("PesananDetaiActivty", "onResponse: " + error.getMessage());
            }
        });
        RequestQueue requestQueue = ThisApplication.getInstance().getRequestQueue();
        requestQueue.add(jsonReq);
    }

    @Override
    public void onBackPressed() {
        // Back starts the status list explicitly, in place of this detail.
        startActivity(new Intent(getApplicationContext(),StatusTransaksiActivity.class) );
        finish();
    }

}
