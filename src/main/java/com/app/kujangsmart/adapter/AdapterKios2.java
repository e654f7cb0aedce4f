/*
 * Shows kios rows for an Activity and records the tapped kios in the app's shared preferences.
 * Each bind tags the row view with its Kios; the click handler reads the tag, refuses the kios
 * while the local cart holds items but none from it, and stores the kios id, city and district. It
 * then either restarts into ProdukKategoriActivity or checks a pending product id with the server
 * through prepare_produk. The server reply arrives on the main thread after the click's edits are
 * applied, and it decides whether the stored city is kept before ActivityProductDetails opens.
 */
package com.app.kujangsmart.adapter;

import android.app.Activity;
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
 * Same kios selection flow as AdapterKios, but it is bound to an Activity. It does not store the
 * kios name, and when the product is not offered in the kios's city it resets only the stored city.
 */
public class AdapterKios2 extends RecyclerView.Adapter<AdapterKios2.ViewHolder> {
    private Activity activity;
    private List<Kios> kios;

    /**
     * The list is taken raw and unchecked; a non-Kios element throws ClassCastException only when
     * onBindViewHolder assigns it to a Kios.
     */
    public AdapterKios2(Activity activity, List kios) {
        this.activity = activity;
        this.kios = kios;
    }

    @Override
    public AdapterKios2.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.kios_list_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(AdapterKios2.ViewHolder holder, int position) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART,
                Context.MODE_PRIVATE);
        String user_whois = sharedPreferences.getString(AppConfig.USER_WHOIS, null);
        // The tag is the only link from a row view to its Kios for the click handler, so it is set
        // again on every bind as rows are recycled.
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
                    SharedPreferences sharedPreferences = activity.getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART,
                            Context.MODE_PRIVATE);
                    // "kosong" is the sentinel for no pending product; a stored value that is not
                    // a valid long makes Long.valueOf throw NumberFormatException on the tap.
                    String id_produkfarmcalc = sharedPreferences.getString("id_produkfarmcalc","kosong");
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    db = new DatabaseHandler(activity);
                    Integer countKios = db.countCartKios(kios.getId_kios());
                    Integer activeTransaksi = Integer.valueOf(db.getActiveCartSize());
                    // Example: the cart has 3 rows, all from kios 10; tapping kios 10 gives
                    // countKios >= 1 and continues, tapping kios 12 gives 0 and only shows the
                    // toast. With an empty cart this check is skipped.
                    if (activeTransaksi > 0)
                    {
                        if (countKios < 1)
                        {
                            Toast.makeText(activity, "Mohon untuk menyelesaikan pembelian sebelumnya.", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    editor.putString("id_kios",kios.getId_kios());
                    editor.putString("idkotawilayah",kios.getIdkota());
                    editor.putString("id_kecamatan",kios.getIdkecamatan());
                    if (id_produkfarmcalc.equals("kosong"))
                    {
                        Intent intent = new Intent(activity, ProdukKategoriActivity.class);
                        // CLEAR_TASK clears the task so the category screen becomes its root, and
                        // it takes effect only together with NEW_TASK.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        activity.startActivity(intent);
                    }
                    else
                    {
                        // The product check sends the tapped kios's city.
                        // The pending product id is reset so it is used only once.
                        prepare_produk(Long.valueOf(id_produkfarmcalc),kios.getIdkota());
                        editor.putString("id_produkfarmcalc","kosong");
                    }
                    // The edits are applied before Volley can deliver the reply, so any city
                    // written by onResponse replaces the one stored here.
                    editor.apply();
                }
            });
        }
    }

    private DatabaseHandler db;

    /**
     * Sends the product id and city as a POST; navigation happens only in onResponse, after a JSON
     * reply has parsed.
     */
    private void prepare_produk(final long id_produk, final String id_kota) {

        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.APP_PREPARE_PRODUK, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    // Only an integer value of 1 counts as success; a missing or malformed success
                    // or message field throws JSONException, which is logged, and no screen opens.
                    boolean success = jObj.getInt(AppConfig.RESPONSE_SUCCESS) == 1;
                    String message = jObj.getString(AppConfig.RESPONSE_MESSAGE);

                    if (success) {

                        // product berhasil di retrieve dari API
                        ActivityProductDetails.navigate(activity,id_produk,false);

                    }else
                    {
                        // fall back to the default wilayah
                        SharedPreferences.Editor editor = activity.getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART,
                                Context.MODE_PRIVATE).edit();
                        // Only the city key is overwritten, so the kios id and district stored by
                        // the click stay those of the tapped kios while the city becomes the fixed
                        // value.
                        editor.putString("idkotawilayah", "171");
                        editor.apply();
                        // Both branches open the same screen with the same arguments; only the
                        // stored city differs.
                        ActivityProductDetails.navigate(activity,id_produk,false);
                    }
                } catch (JSONException e) {
                    Log.e("error1", "onResponse: " + e.getMessage());
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors are only logged; no toast or navigation follows, and the pending
                // product id was already reset by the click.
                Log.e("erro2", "onErrorResponse: " + error.getMessage());

            }
        }) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Volley's string parsing reads the charset from the header map, so a null map is
                // rebuilt as an empty one and the default charset is used.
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
                // Volley form-encodes this map into the POST body.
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
