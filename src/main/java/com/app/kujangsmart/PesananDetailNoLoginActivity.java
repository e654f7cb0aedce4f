/*
 * Shows one order's details for the no-login flow and lets the shop mark it as sent. onCreate
 * fills the header from intent extras: number, customer, status, address, contact and total.
 * loadData then fetches the order's item rows into the shared `pesanan` list shown by the recycler
 * view. The send button opens dialogConfirm, which shows the blocking progress dialog through
 * loading() and then calls Submit; Submit's callbacks cancel that dialog, so loading() must run
 * first. Both requests put the shop id stored in shared preferences into the URL and post with no
 * body.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.app.kujangsmart.adapter.AdapterPesananDetailNologin;
import com.app.kujangsmart.data.AppConfig;
import com.app.kujangsmart.model.Pesanan;
import com.balysv.materialripple.MaterialRippleLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PesananDetailNoLoginActivity extends AppCompatActivity {
    Toolbar toolbar;
    RelativeLayout objloading;
    TextView nomor_p, ncust, kontak, total_order, alamat,ts;
    LinearLayout llReyc, lay_alamat, lay_kontak;
    RelativeLayout layoutPdetail;
    RecyclerView recyclerView;
    ProgressDialog dialog;
    /**
     * Rows of the order; every adapter created here gets this same list, so adding or clearing it
     * changes what the recycler view shows after a notify or a new adapter.
     */
    List<Pesanan> pesanan;
    RecyclerView.LayoutManager layoutManager;
    /**
     * Replaced by a new adapter for each row parsed in loadData; the first adapter from onCreate
     * only shows the still empty list.
     */
    RecyclerView.Adapter mAdapter;
    private MaterialRippleLayout lyt_add;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pesanan_detail_nologin);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The back arrow starts the order list activity instead of finishing this one, the same as
        // onBackPressed.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent =new Intent(getApplicationContext(),PesananNoLoginActivity.class);
                startActivity(intent);
            }
        });
        objloading =(RelativeLayout)findViewById(R.id.object_anim_loading_green);
        llReyc = (LinearLayout)findViewById(R.id.recyclerViewProduk);

        // The loading animation stays up until loadData's request succeeds or fails; both
        // callbacks hide it.
        objloading.setVisibility(View.VISIBLE);
        Intent intent = getIntent();
        // All header values come from extras set by the caller; "nomor" is also the order number
        // used in both requests.
        String no_p = intent.getStringExtra("nomor");
        String namec = intent.getStringExtra("nc");
        String status = intent.getStringExtra("stat");
        String nal = intent.getStringExtra("al");
        String tlp = intent.getStringExtra("kontak");

        lay_alamat = (LinearLayout) findViewById(R.id.lay_alamat);
        lay_kontak = (LinearLayout) findViewById(R.id.lay_kontak);

        lay_alamat.setVisibility(View.VISIBLE);
        lay_kontak.setVisibility(View.VISIBLE);

        String tb = intent.getStringExtra("tb");
        // Double.valueOf throws if the "tb" extra is missing or not numeric, so the caller must
        // pass the total as a number string.
        Double totalbayar = Double.valueOf(tb);
        ts = (TextView) findViewById(R.id.tv_status);
        lyt_add = (MaterialRippleLayout) findViewById(R.id.lyt_add_cart);
        // A new ("1") or confirmed ("2") order can be sent, as in the logged-in detail; "3" is
        // sent and anything else received. A missing "stat" extra throws here.
        if (status.equals("1") || status.equals("2")) {
            lyt_add.setVisibility(View.VISIBLE);
        } else if (status.equals("3")) {
            ts.setVisibility(View.VISIBLE);
            ts.setText("Status: Barang Telah Dikirim");
            lyt_add.setVisibility(View.GONE);
        }else{
            ts.setVisibility(View.VISIBLE);
            ts.setText("Status: Barang Telah Diterima");
            lyt_add.setVisibility(View.GONE);
        }
        kontak = (TextView)findViewById(R.id.kontak);
        total_order = (TextView)findViewById(R.id.total_order);
        nomor_p =(TextView)findViewById(R.id.nomor);
        ncust = (TextView)findViewById(R.id.nama_customer);
        layoutPdetail =(RelativeLayout)findViewById(R.id.layoutPesananDetail);
        // The shown number gets a "#" prefix; dialogConfirm reads it back from this view and
        // Submit strips the "#" before building its URL.
        nomor_p.setText("#"+no_p);
        ncust.setText(namec);
        alamat = (TextView) findViewById(R.id.alamat);
        alamat.setText(nal);
        kontak.setText(tlp);
        // Locale.US fixes the separators: a total of 1234567.5 shows as "1,234,567.50".
        total_order.setText(String.format(Locale.US, "%1$,.2f", totalbayar));
        recyclerView = (RecyclerView)findViewById(R.id.recycleViewContainer);
        recyclerView.setHasFixedSize(true);

        pesanan = new ArrayList<>();

        layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        mAdapter = new AdapterPesananDetailNologin(getApplicationContext(), pesanan);
        recyclerView.setAdapter(mAdapter);

        // Passed the raw extra, so the detail request uses the number without any "#".
        loadData(no_p);
        lyt_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogConfirm();
            }
        });
    }
    /**
     * Stores the dialog in the field that Submit's callbacks cancel; back presses and outside
     * touches cannot dismiss it, so only those callbacks close it.
     */
    public void loading() {
        dialog = ProgressDialog.show(this, "", "Loading. Please wait...", true);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    public void dialogConfirm() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle(R.string.confirmation);
        dialogBuilder.setMessage("Status barang akan berubah menjadi dikirim?");
        // Only YES sends the request; NO just closes the confirmation and changes nothing.
        dialogBuilder.setPositiveButton(R.string.YES, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                loading();
                Submit(nomor_p.getText().toString());

            }
        });
        dialogBuilder.setNegativeButton(R.string.NO, null);
        dialogBuilder.show();
    }
    private void Submit(final String no_p) {
        SharedPreferences pref = getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, MODE_PRIVATE);
        final String iduser = pref.getString(AppConfig.USER_ID, null);

        // Parameters go in the query string and the body is null. A view text "#123" becomes
        // no_pemesanan=123; with no stored user id, concatenation puts the text "null" into
        // id_kios.
        String URL = AppConfig.URL_PEMESANAN_SEND2 + "?id_kios=" + iduser + "&no_pemesanan=" +no_p.replace("#","");
        RequestQueue queue = ThisApplication.getInstance().getRequestQueue();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, URL, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response){
                        try {

                            // The view switches to the sent state before the message is parsed, so
                            // a success response without "message" still hides the button and only
                            // logs the JSONException.
                            lyt_add.setVisibility(View.GONE);
                            ts.setVisibility(View.VISIBLE);
                            ts.setText("Barang Telah Dikirim");
                            final String msg = response.getString("message");
                            Snackbar.make(layoutPdetail, msg, Snackbar.LENGTH_SHORT).show();
                        } catch (JSONException e){
                            Log.d("Submit", "onResponse1: " + e.getMessage());
                        }
                        // Runs after both the success and the parse-failure paths, so any response
                        // closes the progress dialog.
                        dialog.cancel();
                    }
                }
                ,new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request leaves the send button visible, so the user can tap it again.
                Log.d("Submit", "onResponse2: " + error.getMessage());
                dialog.cancel();
            }
        });
        queue.add(jsonObjectRequest);
    }

    private void loadData(String no) {
        SharedPreferences pref = getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, MODE_PRIVATE);
        String id_kios = pref.getString(AppConfig.USER_ID, null);
        // Unlike Submit, this uses the number as given, with no "#" removal.
        String URL = AppConfig.URL_PEMESANAN_DETAIL2 + "?no_pemesanan=" + no + "&id_kios=" + id_kios;
        // Clears earlier rows before the request so that a reload does not append to them.
        pesanan.clear();
        mAdapter.notifyDataSetChanged();
        RequestQueue queue = ThisApplication.getInstance().getRequestQueue();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, URL, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response){
                        try {
                            JSONArray arrayPemesanan;
                            // "data" is read as a string and parsed again as an array; text that
                            // is not an array throws JSONException, which is logged, and the list
                            // container is not made visible.
                            String jsonString = response.getString("data");

                            arrayPemesanan = new JSONArray(jsonString);
                            for (int i =0;i < arrayPemesanan.length();i++){
                                Pesanan item = new Pesanan();
                                // Each row needs "itemproduk", "qty" and "harga"; a missing key
                                // ends the loop in the catch, and the rows already added are kept.
                                item.setItemproduk(arrayPemesanan.getJSONObject(i).getString("itemproduk"));
                                item.setQty(arrayPemesanan.getJSONObject(i).getString("qty"));
                                item.setHarga(arrayPemesanan.getJSONObject(i).getString("harga"));

                                pesanan.add(item);
                                // A fresh adapter on the same list is set after every row, so the
                                // view shows all rows added so far.
                                mAdapter = new AdapterPesananDetailNologin(getApplicationContext(), pesanan);
                                recyclerView.setAdapter(mAdapter);

                            }
                            // An empty array adds no rows and shows the empty-order toast, but the
                            // list container is still made visible.
                            if (jsonString.equals("[]") || jsonString.equals("{}")){
                                Toast.makeText(getApplicationContext(), "Pesanan Anda Kosong", Toast.LENGTH_SHORT).show();
                            }
                            llReyc.setVisibility(View.VISIBLE);
                        } catch (JSONException e){
                            Log.d("PesananDetaiActivty", "onResponse: " + e.getMessage());
                        }
                        // Hides the loading animation whether parsing succeeded or threw.
                        objloading.setVisibility(View.GONE);
                    }
                }
                ,new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("PesananDetaiActivty", "onResponse: " + error.getMessage());
                objloading.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), R.string.msg_failed_load_data, Toast.LENGTH_SHORT).show();
            }
        });
        queue.add(jsonObjectRequest);
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so this activity is not finished; a new order list activity is
        // started on top of it.
        Intent intent =new Intent(getApplicationContext(),PesananNoLoginActivity.class);
        startActivity(intent);
    }
}
