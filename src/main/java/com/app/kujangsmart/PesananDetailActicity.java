/*
 * Shows the detail of one order: header values come from the launching Intent, and the product
 * rows are fetched from the server by loadData into a RecyclerView. onCreate uses the order
 * status, the COD flag and the payment flag to decide which cards and which action button are
 * visible. The action button leads through a confirmation dialog, then loading() opens a modal
 * progress dialog and Submit posts the resi number to either the shipping or the COD endpoint.
 * After a non-COD submit succeeds, SendNotif fetches a token for the order and makeJson posts a
 * push payload with the order number and resi. Every network call goes through the shared Volley
 * queue from ThisApplication.
 */
package com.app.kujangsmart;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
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

public class PesananDetailActicity extends AppCompatActivity {
    /**
     * Rows for the product list; the adapter is built over this same list, so loadData clears and
     * fills it in place rather than replacing it.
     */
    List<Pesanan> pesanan;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    /**
     * Replaced with a new AdapterPesananDetail for each row loadData adds, so it always refers to
     * the adapter currently set on recyclerView.
     */
    RecyclerView.Adapter mAdapter;
    TextView keterangan,total_order,nomor_p,ncust, kontak, alamat, price_ongkir, total_fees, status_pembayaran, service, namakurir;
    EditText noresi;
    RelativeLayout objloading;
    LinearLayout lay_alamat, lay_kontak, layoutket, linearLayoutlayservice, layoutkurir, resi2;
    CardView lay_resi, lay_service, lay_resi_customer, card_status_pembayaran;
    LinearLayout llReyc;
    Toolbar toolbar;
    /**
     * Launching Intent, kept in a field so the click listener can reread the statuspembayaran
     * extra after onCreate has returned.
     */
    Intent i;
    TextView noresicustomer;
    TextView ts;
    RelativeLayout layoutPdetail;
    /**
     * Holds the iscod extra after it has been stored in and read back from shared preferences; "1"
     * routes the action button to the COD flow.
     */
    String sess_cod;
    TextView tv_status;
    /**
     * Assigned by loading() and cancelled by both Submit callbacks, so loading() has to run before
     * Submit or the cancel call has no dialog to act on.
     */
    ProgressDialog dialog;
    private MaterialRippleLayout lyt_add;
    TextView tv_add_cart;
    /**
     * Fills the header views from Intent extras and sets card visibility from the status, COD and
     * payment flags, in that order, because the COD branch overrides choices made by the status
     * branch. It then starts the product request and wires the action button.
     */
    @Override
    // Create List Product Pesanan
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pesanan_detail_acticity);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //TOOLBAR
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), PesananActivity.class);
                startActivity(intent);
            }
        });

        resi2 = (LinearLayout) findViewById(R.id.resi2);
        resi2.setVisibility(View.GONE);

        keterangan = (TextView) findViewById(R.id.keterangan);
        layoutket = (LinearLayout) findViewById(R.id.layoutket);
        tv_add_cart = (TextView) findViewById(R.id.tv_add_cart);
        layoutPdetail = (RelativeLayout) findViewById(R.id.layoutPesananDetail);
        lay_service = (CardView) findViewById(R.id.lay_service);
        total_fees = (TextView) findViewById(R.id.total_fees);

        linearLayoutlayservice = (LinearLayout) findViewById(R.id.layservice);
        namakurir = (TextView) findViewById(R.id.nama_kurir);
        layoutkurir = (LinearLayout) findViewById(R.id.layoutkurir);
        lay_resi_customer = (CardView) findViewById(R.id.lay_resi_customer);
        noresicustomer = (TextView) findViewById(R.id.noresicustomer);
        objloading = (RelativeLayout) findViewById(R.id.object_anim_loading_green);
        status_pembayaran = (TextView) findViewById(R.id.status_pembayaran);
        service = (TextView) findViewById(R.id.service);
        llReyc = findViewById(R.id.recyclerViewProduk);
        kontak = findViewById(R.id.kontak);
        noresi = (EditText) findViewById(R.id.noresi);
        lay_resi = (CardView) findViewById(R.id.lay_resi);

        // The loading overlay stays visible until one of the loadData callbacks hides it.
        objloading.setVisibility(View.VISIBLE);
        price_ongkir = (TextView) findViewById(R.id.price_ongkir);

        i = getIntent();
        String no_resi = i.getStringExtra("noresi");
        String kurir = i.getStringExtra("kurir");
        String nomor = i.getStringExtra("nomor");
        String ncustomer = i.getStringExtra("nc");
        String status = i.getStringExtra("stat");
        String addres = i.getStringExtra("al");
        String iscod = i.getStringExtra("iscod");
        String kontakcust = i.getStringExtra("kontak");
        String ongkirdesc = i.getStringExtra("ongkirdesc");
        i.getStringExtra("ongkiretd");
        String keterangan = i.getStringExtra("ket");
        String ongkirservice = i.getStringExtra("ongkiservice");
        // The "ongkir" and "tb" extras must be numeric strings; Double.valueOf throws on a null or
        // non-numeric value, and onCreate stops there.
        Double ongkir = Double.valueOf(i.getStringExtra("ongkir"));
        Double totalbayar = Double.valueOf(i.getStringExtra("tb"));
        SharedPreferences shared = getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        // Stores the COD flag under "sess_cod" in the app's private preferences, so the flag is
        // also saved across launches.
        editor.putString("sess_cod",iscod);
        editor.apply();


        // apply() updates the in-memory preferences before it returns, so this read gives back
        // iscod at once; the "0" default is used only when no value is stored.
        sess_cod = shared.getString("sess_cod", "0");
        ts = (TextView) findViewById(R.id.tv_status);
        card_status_pembayaran = (CardView) findViewById(R.id.card_status_pembayaran);
        lyt_add = (MaterialRippleLayout) findViewById(R.id.lyt_add_cart);

        namakurir.setText(kurir);

        card_status_pembayaran.setVisibility(View.VISIBLE);
        namakurir.setVisibility(View.GONE);
        layoutket.setVisibility(View.VISIBLE);
        TextView courier = (TextView) findViewById(R.id.courier);
        TextView deskripsi = (TextView) findViewById(R.id.deskripsi);
        // An absent service can arrive as the literal text "null", which is shown as empty. The
        // extras compared with equals here and below (ongkiservice, statuspembayaran, status,
        // iscod) must be present, or equals throws.
        if (ongkirservice.equals("null")) {
            service.setText("");
        } else {
            service.setText(ongkirservice);
        }
        this.keterangan.setText(keterangan);
        courier.setText(kurir);
        deskripsi.setText(ongkirdesc);
        String statuspembayaran = i.getStringExtra("statuspembayaran");
        if (statuspembayaran.equals("1")){
            lyt_add.setEnabled(true);
            status_pembayaran.setText("Sudah Dibayar");
        } else {
            status_pembayaran.setText("Belum Dibayar");
        };

        // Shows the customer resi card when a resi other than "0" was passed. The status and COD
        // branches below can hide it again, so it stays visible only for non-COD orders whose
        // status is not "1" or "2".
        if (!"0".equals(no_resi)) {
            lay_resi_customer.setVisibility(View.VISIBLE);
            noresicustomer.setText(no_resi);
        } else {
            lay_resi_customer.setVisibility(View.GONE);
        }
        linearLayoutlayservice.setVisibility(View.VISIBLE);

        // Statuses "1" and "2" get the same layout: the resi input card and the action button are
        // shown. Status "3" shows the shipped text, and any other value shows the received text;
        // in both of those the button is hidden.
        if (status.equals("1")) {
            ts.setVisibility(View.GONE);
            lay_resi.setVisibility(View.VISIBLE);
            lyt_add.setVisibility(View.VISIBLE);
            lay_resi_customer.setVisibility(View.GONE);
        } else if (status.equals("2")) {
            ts.setVisibility(View.GONE);
            lay_resi.setVisibility(View.VISIBLE);
            lyt_add.setVisibility(View.VISIBLE);
            lay_resi_customer.setVisibility(View.GONE);
        } else if(status.equals("3")) {
            ts.setVisibility(View.VISIBLE);
            ts.setVisibility(View.VISIBLE);
            ts.setText("Status: Barang Telah Dikirim.");
            lyt_add.setVisibility(View.GONE);
        } else {
            ts.setVisibility(View.VISIBLE);
            ts.setText("Status: Barang Telah Diterima.");
            lyt_add.setVisibility(View.GONE);
        }

        // For COD orders the payment, courier and both resi cards are hidden. If the order is
        // already paid, the button label is hidden and the received text is shown; otherwise the
        // button is shown with the customer receipt confirmation label.
        if (iscod.equals("1")) {
            ts.setVisibility(View.GONE);
            if (statuspembayaran.equals("1")){
                tv_add_cart.setVisibility(View.GONE);
                ts.setVisibility(View.VISIBLE);
                ts.setText("Status: Barang Telah Diterima.");
            }
            else {
                tv_add_cart.setText("Konfirmasi terima barang pelanggan.");
                lyt_add.setVisibility(View.VISIBLE);
            }
            card_status_pembayaran.setVisibility(View.GONE);
            status_pembayaran.setVisibility(View.GONE);
            layoutkurir.setVisibility(View.GONE);
            lay_resi.setVisibility(View.GONE);
            lay_resi_customer.setVisibility(View.GONE);
        } else {
            lay_service.setVisibility(View.VISIBLE);
        }

        total_order = (TextView) findViewById(R.id.total_order);
        nomor_p = (TextView) findViewById(R.id.nomor);
        ncust = (TextView) findViewById(R.id.nama_customer);
        alamat = (TextView) findViewById(R.id.alamat);
        alamat.setText(addres);
        kontak.setText(kontakcust);
        lay_alamat = (LinearLayout) findViewById(R.id.lay_alamat);
        lay_kontak = (LinearLayout) findViewById(R.id.lay_kontak);

        lay_alamat.setVisibility(View.VISIBLE);
        lay_kontak.setVisibility(View.VISIBLE);

        nomor_p.setText("#"+nomor);
        ncust.setText(ncustomer);
        // The item subtotal is the total paid minus shipping. For example, tb 170000 and ongkir
        // 20000 give 150000. Locale.US formats it as "150,000", and replacing commas with dots
        // gives "Rp 150.000"; ".0f" rounds away any decimals.
        Double subtotal = totalbayar - ongkir;
        total_order.setText("Rp " + String.format(Locale.US, "%1$,.0f", subtotal).replace(",", "."));

        price_ongkir.setText("Rp " + String.format(Locale.US, "%1$,.0f", ongkir).replace(",", "."));
        total_fees.setText("Rp " + String.format(Locale.US, "%1$,.0f", totalbayar).replace(",", "."));
        recyclerView = (RecyclerView) findViewById(R.id.recycleViewContainer);
        recyclerView.setHasFixedSize(true);
        pesanan = new ArrayList<>();
        layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        // The adapter starts over the empty list; rows appear only after loadData's response
        // arrives.
        mAdapter = new AdapterPesananDetail(getApplicationContext(), pesanan);
        recyclerView.setAdapter(mAdapter);
        loadData(nomor);

        lyt_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An unpaid non-COD order only gets a Snackbar. COD orders always go to the COD
                // dialog, whatever their payment flag, and paid non-COD orders go to the shipping
                // dialog.
                if (i.getStringExtra("statuspembayaran").equals("0") && sess_cod.equals("0") )
                {
                    Snackbar.make(layoutPdetail, "Konfirmasi pembayaran belum diproses, silahkan cek dimenu pembayaran.", Snackbar.LENGTH_SHORT).show();
                }
                else if(sess_cod.equals("1")){
                    dialogConfirmCod();
                }
                else
                {
                    dialogConfirm();
                }

            }
        });
    }

    /**
     * Opens a modal progress dialog that the back key and outside touches cannot dismiss, so the
     * screen stays blocked until a Submit callback cancels it.
     */
    public void loading(){
        dialog = ProgressDialog.show(PesananDetailActicity.this, "",
                "Loading. Please wait...", true);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    public void dialogConfirm() {
        String resi = noresi.getText().toString();
        // A resi is required only for non-COD orders. The text is not trimmed, so input made only
        // of spaces passes this check.
        if (resi.equals("") && sess_cod.equals("0")) {
            Snackbar.make(layoutPdetail, "Nomor resi harus diisi.", Snackbar.LENGTH_SHORT).show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Add the buttons
            builder.setTitle(R.string.confirmation);
            builder.setMessage("Yakin barang akan dikirim?");
            builder.setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    loading();
                    // nomor_p shows "#" plus the order number, for example "#123"; Submit strips
                    // the "#" and sends "123". The "0" argument selects the shipping endpoint and
                    // the notification that follows it.
                    Submit(nomor_p.getText().toString(), "0");
                }
            });
            builder.setNegativeButton("Tidak", null);
            // Create the AlertDialog
            builder.show();
        }
    }

    public void dialogConfirmCod() {
        noresi.getText().toString();

        if (sess_cod.equals("0")) {
            Snackbar.make(layoutPdetail, "Nomor resi harus diisi.", Snackbar.LENGTH_SHORT).show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // Add the buttons
            builder.setTitle(R.string.confirmation);
            builder.setMessage("Status pembayaran adalah cod, Status barang akan berubah menjadi telah diterima pelanggan?");
            builder.setPositiveButton(R.string.YES, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    loading();
                    // The "1" argument selects the COD endpoint, and Submit then sends no push
                    // notification.
                    Submit(nomor_p.getText().toString(), "1");

                }
            });
            builder.setNegativeButton(R.string.NO, null);
            // Create the AlertDialog
            builder.show();
        }

    }
    /**
     * POSTs the order number and expects the response's "data" field to hold the token that
     * makeJson addresses. A missing field or a failed request is only logged, so no notification
     * is sent.
     */
    public void SendNotif(String no) {
        String url = AppConfig.URL_SENDNOTIF + "?no_pemesanan=" + no;
        // Get a RequestQueue
        RequestQueue queue = ThisApplication.getInstance().getRequestQueue();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, null,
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
                }

                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //Failure Callback
                Log.e("TAG2", "onErrorResponse: " + error.getMessage());
            }
        });
        queue.add(jsonObjectRequest);
    }

    /**
     * Builds a payload with a "data" object (title, order number, message text, type "ONE") and a
     * "registration_ids" array holding the single token, then POSTs it to URL_SEND_NOTIF.
     */
    public void makeJson(String token, String no) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("title", "Pemberitahuan");
            jsonObject.put("no_pemesanannotif",no);
            // The resi is read from the input field at the moment the payload is built, which is
            // after the Submit response has arrived, not when the button was pressed.
            jsonObject.put("content", "Barang anda telah dikirim, no pesanan:" + no + ", no resi pengiriman: " + noresi.getText().toString());
            jsonObject.put("type", "ONE");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONArray jsonArray = new JSONArray();
        jsonArray.put(token);

        JSONObject jsonObject2 = new JSONObject();
        try {
            jsonObject2.put("data", jsonObject);
            jsonObject2.put("registration_ids", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        jsonObject2.toString();

        // Both callbacks of this request are empty, so its outcome is never reported or retried.
        final String URL = AppConfig.URL_SEND_NOTIF;
        // Post params to be sent to the server
        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, URL, jsonObject2,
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
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json");
                return params;
            }
        };

        ThisApplication.getInstance().getRequestQueue().add(req);
    }

    /**
     * POSTs the resi, the stored USER_ID and the order number to the COD or shipping endpoint
     * chosen by iscod. On success it switches the screen to the final status. When no USER_ID is
     * stored, the null default is added to the URL as the text "null".
     */
    private void Submit(String nomor, final String iscod) {
        SharedPreferences sharedPreferences = getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, Context.MODE_PRIVATE);
        final String id_kios = sharedPreferences.getString(AppConfig.USER_ID, null);
        // Uri.encode stops spaces or "&" in the typed resi from breaking the query string.
        String noresi = Uri.encode(this.noresi.getText().toString());
        String url_pemesanan = iscod.equals("1")
                ? AppConfig.URL_PEMESANAN_SENDCOD + "?noresi=" + noresi + "&id_kios=" + id_kios + "&no_pemesanan=" + nomor.replace("#", "")
                : AppConfig.URL_PEMESANAN_SEND + "?noresi=" + noresi + "&id_kios=" + id_kios + "&no_pemesanan=" + nomor.replace("#", "");
        RequestQueue queue = ThisApplication.getInstance().getRequestQueue();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url_pemesanan, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {

                    // The customer is notified only after a successful non-COD submit, and only
                    // once the server has accepted the update.
                    if (!iscod.equals("1")) {
                            SendNotif(nomor.replace("#",""));
                    }
                    // The button is hidden before the message is parsed, so a response without
                    // "message" still switches the status; only the Snackbar is skipped when the
                    // JSONException is caught.
                    lyt_add.setVisibility(View.GONE);
                    ts.setVisibility(View.VISIBLE);
                    if (iscod.equals("1")) {
                        ts.setText("Barang Telah Diterima");
                    } else {
                        ts.setText("Barang Telah Dikirim");
                    }
                    String message = response.getString("message");
                    Snackbar.make(layoutPdetail, message, Snackbar.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    Log.d("Submit", "onResponse1: " + e.getMessage());
                }
                // This runs after the try/catch, so the progress dialog closes whether or not
                // parsing succeeded.
                dialog.cancel();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("Submit", "onResponse2: " + error.getMessage());
                // On a network or server error the views are left as they were, so the button
                // stays available for another attempt.
                dialog.cancel();
            }
        });
        queue.add(jsonObjectRequest);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getApplicationContext(), PesananActivity.class);
        startActivity(intent);
    }

    /**
     * Requests the product rows for order "no" and the stored USER_ID, fills the shared list and
     * then hides the loading overlay.
     */
    private void loadData(String no)
    {
        SharedPreferences sharedPreferences = getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, Context.MODE_PRIVATE);
        String id_kios = sharedPreferences.getString(AppConfig.USER_ID, null);
        String url_pemesanan = AppConfig.URL_PEMESANAN_DETAIL + "?no_pemesanan=" + no + "&id_kios=" + id_kios;
        // Clearing and notifying first removes stale rows before the new request starts.
        pesanan.clear();
        mAdapter.notifyDataSetChanged();
        RequestQueue queue = ThisApplication.getInstance().getRequestQueue();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url_pemesanan, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONArray arrayPemesanan;
                //Parsing JSON Array
                try {
                    // getString returns the JSON text whether "data" holds a string or an array,
                    // and new JSONArray then parses that text; a value that is not an array throws
                    // and is logged.
                    String jsonString = response.getString("data");
                    arrayPemesanan = new JSONArray(jsonString);
                    for (int i = 0; i < arrayPemesanan.length(); i++) {
                        Pesanan pesanan = new Pesanan();
                        pesanan.setItemproduk(arrayPemesanan.getJSONObject(i).getString("itemproduk"));
                        pesanan.setQty(arrayPemesanan.getJSONObject(i).getString("qty"));
                        pesanan.setHarga(arrayPemesanan.getJSONObject(i).getString("harga"));
                        PesananDetailActicity.this.pesanan.add(pesanan);
                        // A fresh adapter is set after each row is added, so after the loop the
                        // RecyclerView shows the full list.
                        mAdapter = new AdapterPesananDetail(getApplicationContext(), PesananDetailActicity.this.pesanan);
                        recyclerView.setAdapter(mAdapter);
                    }
                    // An empty "[]" array adds no rows and only shows the empty-order toast.
                    if (jsonString.equals("[]") || jsonString.equals("{}")) {
                        Toast.makeText(getApplicationContext(), "Pesanan Anda Kosong", Toast.LENGTH_SHORT).show();
                    }
                    // The product container is made visible only after parsing succeeds; after a
                    // parse error it keeps whatever visibility the layout gave it.
                    llReyc.setVisibility(View.VISIBLE);
                } catch (JSONException e) {
                    Log.d("PesananDetaiActivty", "onResponse: " + e.getMessage());
                }
                // The overlay is hidden after both a successful parse and a parse error.
                objloading.setVisibility(View.GONE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                //Failure Callback
                Log.d("PesananDetaiActivty", "onResponse: " + error.getMessage());
                // After a failed request the overlay is hidden and a toast is shown, and the list
                // stays empty.
                objloading.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), R.string.msg_failed_load_data, Toast.LENGTH_SHORT).show();
            }
        });
        queue.add(jsonObjectRequest);
    }




}
