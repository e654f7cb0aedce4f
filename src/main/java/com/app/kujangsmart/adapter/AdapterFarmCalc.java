/*
 * Lists the items of a farm-calculation result (name, amount and unit) and makes each row a tap
 * target. A tap stores the product id under "id_produkfarmcalc". Unless the stored user type is
 * "kios", the tap then posts the user's region id and the product id to the prepare-product
 * endpoint and resets the stored id to "kosong". prepare_produk opens the product detail screen
 * whether or not the server reports success; when it does not, it first stores "171" as the region
 * id. Parse and network errors show a toast, and requests go through the application's shared
 * Volley queue.
 */
package com.app.kujangsmart.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.app.kujangsmart.ActivityProductDetails;
import com.app.kujangsmart.R;
import com.app.kujangsmart.ThisApplication;
import com.app.kujangsmart.data.AppConfig;
import com.ixralix.DataRowFarmCalc;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AdapterFarmCalc extends BaseAdapter
{
    private String TAG = Activity.class.getSimpleName();
    private Activity activity;
    private LayoutInflater inflater;
    private List<DataRowFarmCalc> items;
    private Context context;
    private AlertDialog alertDialog;
    Intent intent;

    RelativeLayout layout_data;
    TextView label_namaitemproduk, label_jumlah, label_satuan;

    public AdapterFarmCalc(Activity activity, List<DataRowFarmCalc> items)
    {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Object getItem(int location)
    {
        return items.get(location);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {

        if (inflater == null)
            inflater = (LayoutInflater) this.activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null)
            convertView = inflater.inflate(R.layout.datarow_farmcalc_v2, null);

        // inisialisasi layout untuk data farm calc
        label_namaitemproduk    = (TextView) convertView.findViewById(R.id.label_namaitemproduk);
        label_jumlah            = (TextView) convertView.findViewById(R.id.label_jumlah);
        label_satuan            = (TextView) convertView.findViewById(R.id.label_satuan);
        layout_data             = (RelativeLayout) convertView.findViewById(R.id.layout_data);

        // getting data for the row
        DataRowFarmCalc m = (DataRowFarmCalc) getItem(position);

        final String    farmCalcDetail_NamaItemProduk   = m.getFarmCalcDetail_NamaItemProduk();
        // The product id is a boxed Long. It is unboxed when passed to prepare_produk's long
        // parameter.
        final Long      id_produk                       = m.getId_produk();
        final String    farmCalcDetail_Jumlah           = m.getFarmCalcDetail_Jumlah();
        final String    farmCalcDetail_Satuan           = m.getFarmCalcDetail_Satuan();

        label_namaitemproduk.setText(farmCalcDetail_NamaItemProduk);
        label_jumlah.setText(farmCalcDetail_Jumlah);
        label_satuan.setText(farmCalcDetail_Satuan);

        // The listener captures this row's final locals, so the tap uses the product of the row as
        // it was last bound.
        layout_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sharedPreferences = activity.getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, Context.MODE_PRIVATE );
                SharedPreferences.Editor editor   = sharedPreferences.edit();
                // apply updates the in-memory preferences at once, so reads right after this see
                // the new value even before the disk write ends.
                editor.putString("id_produkfarmcalc", String.valueOf(id_produk));
                editor.apply();

                // The empty default means a missing user type takes the non-kios path.
                String whoIs = sharedPreferences.getString(AppConfig.USER_WHOIS, "");

                // For a "kios" user the tap only stores the product id and sends no request.
                if( !whoIs.equals("kios") ){
                    // If no region id is stored, "0" is sent as id_kota.
                    String userIdKotaWilayah    = sharedPreferences.getString("idkotawilayah", "0");
                    // The request is asynchronous, so the reset below runs before any response
                    // arrives.
                    prepare_produk(id_produk, userIdKotaWilayah);
                    // The product opens here, so nothing is left pending for a later kios choice.
                    editor.putString("id_produkfarmcalc", "kosong");
                    // This second apply replaces the value written above, so after a non-kios tap
                    // the stored id reads "kosong".
                    editor.apply();
                }
            }
        });


        return convertView;
    }

    private void prepare_produk(final long id_produk, final String id_kota )
    {
        // POST request whose form body comes from getParams below.
        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.APP_PREPARE_PRODUK, new Response.Listener<String>()
        {

            @Override
            public void onResponse(String response)
            {
                try
                {
                    JSONObject jObj     = new JSONObject(response);
                    // getInt and getString throw JSONException if their keys are missing, which
                    // lands in the catch and shows the toast.
                    int success         = jObj.getInt(AppConfig.RESPONSE_SUCCESS);
                    String message      = jObj.getString(AppConfig.RESPONSE_MESSAGE);
                    // Only a success value of exactly 1 opens the product with the region
                    // unchanged.
                    if( success == 1)
                    {
                        ActivityProductDetails.navigate(activity, id_produk, false);
                    }
                    else
                    {
                        SharedPreferences.Editor editor = activity.getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, Context.MODE_PRIVATE ).edit();
                        // Any other success value stores "171" as the region id before opening.
                        // Later reads of "idkotawilayah" then return "171" instead of the user's
                        // own region.
                        editor.putString("idkotawilayah", "171");
                        editor.apply();

                        ActivityProductDetails.navigate(activity, id_produk, false);
                    }
                }
                catch (JSONException e)
                {
                    // A malformed response opens nothing; the user is told so.
                    Log.e(TAG, "onResponse: " + e.getMessage());
                    Toast.makeText(activity, R.string.msg_failed_load_data, Toast.LENGTH_SHORT).show();
                }
            }

        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // Network or HTTP failures also open nothing; they log the message and show the
                // same toast as a parse failure.
                Log.e(TAG, "onErrorResponse: " + error.getMessage());
                Toast.makeText(activity, R.string.msg_failed_load_data, Toast.LENGTH_SHORT).show();
            }
        })
        {

            @Override
            protected Response<String> parseNetworkResponse(
                    NetworkResponse response)
            {
                // Volley's base parsing reads the headers to choose a charset. Swapping a null
                // header map for an empty one lets that step run and fall back to the default
                // charset.
                if (response.headers == null)
                    response = new NetworkResponse(response.statusCode,
                            response.data, Collections.<String, String> emptyMap(),
                            response.notModified, response.networkTimeMs);
                return super.parseNetworkResponse(response);
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError
            {
                Map<String, String> params = new HashMap<String, String>();
                // The keys "id_kota" and "id_produk" are the form fields sent to the endpoint. The
                // product id is sent as its decimal string.
                params.put("id_kota", id_kota);
                params.put("id_produk", String.valueOf(id_produk));
                return params;
            }

        };

        // The request joins the app-wide queue held by ThisApplication, and the listeners above
        // run when it completes.
        ThisApplication.getInstance().getRequestQueue().add(strReq);
    }
}
