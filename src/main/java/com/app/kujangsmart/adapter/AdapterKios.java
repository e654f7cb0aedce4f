/*
 * Lists kios rows in a RecyclerView and turns a tap on a row into a stored kios choice.
 * onBindViewHolder tags each row view with its Kios, and the click listener in ViewHolder reads
 * that tag, checks the local cart through DatabaseHandler and writes the kios fields into the
 * app's shared preferences file. It then either restarts into ProdukKategoriActivity or, when a
 * product id is pending under "id_produkfarmcalc", calls prepare_produk. That method posts the
 * product id and kios city through the application's Volley queue and opens ActivityProductDetails
 * from the response handler.
 */
package com.app.kujangsmart.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.app.kujangsmart.ActivityProductDetails;
import com.app.kujangsmart.ProdukKategoriActivity;
import com.app.kujangsmart.R;
import com.app.kujangsmart.ThisApplication;
import com.app.kujangsmart.data.AppConfig;
import com.app.kujangsmart.data.DatabaseHandler;
import com.app.kujangsmart.model.Kios;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the caller's list by reference, so a change to that list shows only after the caller
 * notifies the adapter.
 */
public class AdapterKios extends RecyclerView.Adapter<AdapterKios.ViewHolder> {
    private Context context;
    private List<Kios> kios;

    /**
     * The raw List is accepted unchecked; an element that is not a Kios fails with
     * ClassCastException only when onBindViewHolder reads it as one.
     */
    public AdapterKios(Context context, List kios) {
        this.context = context;
        this.kios = kios;
    }

    @Override
    public AdapterKios.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.kios_list_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(AdapterKios.ViewHolder holder, int position) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART,
                Context.MODE_PRIVATE);
        String user_whois = sharedPreferences.getString(AppConfig.USER_WHOIS, null);
        // The click listener finds its Kios only through this tag, so every bind must reset it or
        // a recycled row would act on the kios it showed before.
        holder.itemView.setTag(kios.get(position));
        Kios item = kios.get(position);
        holder.row_namakios.setText(item.getNama_kios());


    }

    @Override
    public int getItemCount() {
        return (null != kios ? kios.size() : 0);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView row_item;
        public TextView row_namakios;
        public TextView row_qty;

        public ViewHolder(View v) {
            super(v);
            row_item = (TextView) v.findViewById(R.id.row_item);
            row_namakios = (TextView) v.findViewById(R.id.ncust);
            row_qty = (TextView) v.findViewById(R.id.qty);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Kios kios = (Kios) v.getTag();
                    SharedPreferences sharedPreferences = context.getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART,
                            Context.MODE_PRIVATE);
                    // The default "kosong" marks no pending product; any other value must parse as
                    // a long at Long.valueOf, or the click throws NumberFormatException.
                    String id_produkfarmcalc = sharedPreferences.getString("id_produkfarmcalc","kosong");
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    db = new DatabaseHandler(context);
                    Integer countKios = db.countCartKios(kios.getId_kios());
                    Integer activeTransaksi = Integer.valueOf(db.getActiveCartSize());
                    // A kios is refused only when the cart is non-empty and holds nothing from it;
                    // for example, two cart rows both from kios A refuse kios B (count 0) but
                    // accept A, and an empty cart accepts any kios.
                    if (activeTransaksi > 0)
                    {
                        if (countKios < 1)
                        {
                            Toast.makeText(context, "Mohon untuk menyelesaikan pembelian sebelumnya.", Toast.LENGTH_SHORT).show();
                            // Returning before editor.apply leaves every stored preference
                            // unchanged.
                            return;
                        }
                    }
                    editor.putString("nama_adapterkios",kios.getNama_kios());
                    editor.putString("id_kios",kios.getId_kios());
                    editor.putString("idkotawilayah",kios.getIdkota());
                    editor.putString("id_kecamatan",kios.getIdkecamatan());
                    if (id_produkfarmcalc.equals("kosong"))
                    {
                        Intent intent = new Intent(context, ProdukKategoriActivity.class);
                        // CLEAR_TASK makes the category screen the only one in the task, and
                        // NEW_TASK lets the call work when the context is not an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startActivity(intent);
                    }
                    else
                    {
                        // The request is asynchronous, so navigation happens later in onResponse,
                        // after this handler has applied its edits.
                        prepare_produk(Long.valueOf(id_produkfarmcalc),kios.getIdkota());
                        editor.putString("id_produkfarmcalc","kosong");
                    }
                    // Volley delivers the response on the main thread after this handler returns,
                    // so the fallback values written in onResponse override the ones applied here.
                    editor.apply();
                }
            });
        }
    }

    private DatabaseHandler db;

    /**
     * Posts id_kota and id_produk as form parameters and, once a parseable response arrives, opens
     * the product details whatever its outcome.
     */
    private void prepare_produk(final long id_produk, final String id_kota) {

        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.APP_PREPARE_PRODUK, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.i("inforesponse", "onResponse: " + response);
                try {
                    JSONObject jObj = new JSONObject(response);
                    // Success means the integer field equals 1; if it or the message field is
                    // missing or malformed, JSONException is only logged and no screen opens.
                    boolean success = jObj.getInt(AppConfig.RESPONSE_SUCCESS) == 1;
                    String message = jObj.getString(AppConfig.RESPONSE_MESSAGE);

                    if (success) {

                        // product berhasil di retrieve dari API
                        ActivityProductDetails.navigate(context,id_produk,false);

                    }else
                    {
                        // fall back to the default kios and wilayah
                        SharedPreferences.Editor editor = context.getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART,
                                Context.MODE_PRIVATE).edit();
                        // On any non-success the stored city, kios id and kios name are replaced
                        // with fixed values before the same details screen opens.
                        editor.putString("idkotawilayah", "171");
                        editor.putString("id_kios", "344");
                        editor.putString("nama_adapterkios", "KUWPK");
                        editor.apply();
                        ActivityProductDetails.navigate(context,id_produk,false);
                    }
                } catch (JSONException e) {
                    Log.e("error1", "onResponse: " + e.getMessage());
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure is only logged; the user stays on the list and the pending
                // product id has already been cleared by the click.
                Log.e("erro2", "onErrorResponse: " + error.getMessage());

            }
        }) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // StringRequest's parser looks up the charset in the header map, so a null map is
                // replaced by an empty one, which makes it use the default charset.
                if (response.headers == null) {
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
                Map<String, String> params = new HashMap<String, String>();
                params.put("id_kota", id_kota);
                params.put("id_produk",String.valueOf(id_produk));
                return params;
            }

        };

        // Adding request to request queue
        RequestQueue requestQueue = ThisApplication.getInstance().getRequestQueue();
        requestQueue.add(strReq);
    }

}
