/*
 * Fills a ListView with level-one commodity rows and, when one is tapped, swaps the screen to a
 * second list of that commodity's items fetched from AppConfig.URL_LOAD_KOMODITAS_ITEMS. getView
 * shows each row's name and id and attaches a click handler that stores "kembali" in the shared
 * preferences file and calls PreparedLoadMenu_KomoditasItems. That method finds the list, loading
 * and scroll views in the hosting Activity and attaches a fresh AdapterKomoditasV2 over
 * itemListKomoditasV2. On a fast connection it shows the loading panel and calls
 * LoadDataKomoditasV2 three seconds later. LoadDataKomoditasV2 fills the shared list from the JSON
 * array and switches which list is visible.
 */
package com.app.kujangsmart.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.app.kujangsmart.R;
import com.app.kujangsmart.ThisApplication;
import com.app.kujangsmart.data.AppConfig;
import com.ixralix.DataRowKomoditasItems;
import com.ixralix.DataRowKomoditasUtama;
import com.utils.ConnectivityUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdapterKomoditasV1 extends BaseAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    private List<DataRowKomoditasUtama> items;
    private Context context;

    /**
     * The log tag is the simple name of android.app.Activity, that is "Activity", not this
     * adapter's name.
     */
    private String TAG = Activity.class.getSimpleName();

    /**
     * These row view fields are overwritten on each getView call, so outside it they point at
     * whichever row was bound last.
     */
    ImageView img_komoditas;
    TextView label_komoditas;
    TextView label_idkomoditas;

    AdapterKomoditasV2 adapterKomoditasV2;

    /**
     * One list instance lives as long as the adapter; it is cleared and refilled in place and
     * handed to each new AdapterKomoditasV2.
     */
    List<DataRowKomoditasItems> itemListKomoditasV2 = new ArrayList<>();

    LinearLayout layout_komoditas;
    ListView listview_komoditas_v1;
    ListView listview_komoditas_v2;
    LinearLayout layout_loading_komoditas;
    TextView label_message_loading_komoditas;

    private AlertDialog alertDialog;
    ScrollView layout_scroll;

    public AdapterKomoditasV1(Activity activity, List<DataRowKomoditasUtama> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int location) {
        return items.get(location);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The inflater is fetched from the activity on the first call and reused for all later
        // rows.
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null)
            convertView = inflater.inflate(R.layout.datarow_komoditas_v1, null);

        layout_komoditas = (LinearLayout) convertView
                .findViewById(R.id.layout_komoditas);
        img_komoditas = (ImageView) convertView
                .findViewById(R.id.img_komoditas);
        label_komoditas = (TextView) convertView
                .findViewById(R.id.label_komoditas);
        label_idkomoditas = (TextView) convertView
                .findViewById(R.id.label_idkomoditas);

        // getting komoditas data for the row
        DataRowKomoditasUtama p = items.get(position);

        // cari id komoditas
        final String IdKomoditas = p.getIdKomoditas();

        // cari nama komoditas
        String NamaItem = p.getNamaItem();

        label_komoditas.setText(NamaItem);
        label_idkomoditas.setText(IdKomoditas);

        // The listener is replaced on every getView, so a recycled row always captures the id of
        // the item it currently shows.
        layout_komoditas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SharedPreferences sharedPreferences = activity.getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART,
                        Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // The flag is written before the connectivity checks, so it is stored even when
                // the load is then refused.
                editor.putString("kembali","1");
                editor.apply();
                PreparedLoadMenu_KomoditasItems(IdKomoditas);
            }
        });


        return convertView;
    }

    /**
     * Must run after PreparedLoadMenu_KomoditasItems, which sets adapterKomoditasV2 and the view
     * fields used here and in the callbacks; called first, adapterKomoditasV2 is null and this
     * throws NullPointerException.
     */
    private void LoadDataKomoditasV2(String IdKomoditas) {

        itemListKomoditasV2.clear();
        adapterKomoditasV2.notifyDataSetChanged();

        // With only a URL and listeners, JsonArrayRequest issues a GET; the commodity id is sent
        // as the komoditas_utama_idkomoditas query parameter.
        JsonArrayRequest jarr = new JsonArrayRequest(AppConfig.URL_LOAD_KOMODITAS_ITEMS+"?komoditas_utama_idkomoditas="+IdKomoditas,
                new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d(TAG, response.toString());

                        for (int i = 0; i < response.length(); i++) {
                            // Each element is parsed in its own try, so one with a missing key is
                            // skipped while the rest are kept; for three elements where the second
                            // lacks a key, two items are added.
                            try {

                                // Get the current komoditas item (json object) data
                                JSONObject data = response.getJSONObject(i);
                                DataRowKomoditasItems itemDataV2 = new DataRowKomoditasItems();

                                itemDataV2.setIdItemKomoditas(data.getString(AppConfig.KOMODITAS_ITEMS_IDITEMKOMODITAS));
                                itemDataV2.setNamaItemKomoditas(data.getString(AppConfig.KOMODITAS_ITEMS_NAMAITEMKOMODITAS));
                                itemDataV2.setUrlItemKomoditas(data.getString(AppConfig.KOMODITAS_ITEMS_URL_ITEMKOMODITAS));
                                itemDataV2.setUrlItemKomoditasDefault(data.getString(AppConfig.KOMODITAS_ITEMS_URL_ITEMKOMODITAS_DEFAULT));
                                itemDataV2.setAplikasiDosis(data.getString(AppConfig.KOMODITAS_ITEMS_APLIKASI_DOSIS));
                                itemDataV2.setKeterangan(data.getString(AppConfig.KOMODITAS_ITEMS_KETERANGAN));
                                itemDataV2.setUrlDocumentPdf(data.getString(AppConfig.KOMODITAS_ITEMS_URL_DOCUMENTPDF));

                                itemListKomoditasV2.add(itemDataV2);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        adapterKomoditasV2.notifyDataSetChanged();

                        // An empty JSON array prints as "[]", so this branch is taken only when
                        // the server returned no elements, and it brings back the level-one list
                        // with a snackbar.
                        if (response.toString().equals("[]"))
                        {
                            Snackbar.make(layout_scroll,"Kosong.", Snackbar.LENGTH_LONG)
                                    .setAction("Action", null).show();

                            layout_loading_komoditas.setVisibility(View.GONE);
                            listview_komoditas_v1.setVisibility(View.VISIBLE);
                            listview_komoditas_v2.setVisibility(View.GONE);

                        }else
                        {
                            layout_loading_komoditas.setVisibility(View.GONE);
                            listview_komoditas_v1.setVisibility(View.GONE);
                            listview_komoditas_v2.setVisibility(View.VISIBLE);
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed load is shown and returns to the level-one list, as an empty one does.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                Snackbar.make(layout_scroll, R.string.msg_failed_load_data, Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
                layout_loading_komoditas.setVisibility(View.GONE);
                listview_komoditas_v1.setVisibility(View.VISIBLE);
            }
        });

        // Adding request to request queue
        ThisApplication.getInstance().getRequestQueue().add(setDefaultRetryPolicy(jarr));

    }

    private void PreparedLoadMenu_KomoditasItems(final String IdKomoditas) {

        // Views are looked up in the hosting Activity on every tap, so its layout must contain all
        // these ids or the calls below throw NullPointerException.
        layout_scroll = activity.findViewById(R.id.layout_scroll);
        listview_komoditas_v1 = activity.findViewById(R.id.listview_komoditas_v1);
        listview_komoditas_v2 = activity.findViewById(R.id.listview_komoditas_v2);
        layout_loading_komoditas = activity.findViewById(R.id.layout_loading_komoditas);
        label_message_loading_komoditas = activity.findViewById(R.id.label_message_loading_komoditas);

        itemListKomoditasV2.clear();
        // The list view is detached before a new AdapterKomoditasV2 is attached over the same
        // cleared list, so no old rows are shown.
        listview_komoditas_v2.setAdapter(null);
        adapterKomoditasV2 = new AdapterKomoditasV2(activity, itemListKomoditasV2);
        listview_komoditas_v2.setAdapter(adapterKomoditasV2);

        adapterKomoditasV2.notifyDataSetChanged();

        // Only a fast connection starts the load; with no connection or a slow one a snackbar is
        // shown, the visibility changes below are skipped and the level-one list stays on screen.
        if (ConnectivityUtils.isConnected(activity)) {
            if (ConnectivityUtils.isConnectedFast(activity)) {

                label_message_loading_komoditas.setText(activity.getResources().getString(R.string.loading_message) + "\nSync Items");
                layout_loading_komoditas.setVisibility(View.VISIBLE);
                listview_komoditas_v1.setVisibility(View.GONE);
                listview_komoditas_v2.setVisibility(View.GONE);

                // The load starts when the 3000 ms timer finishes; the 1000 ms ticks do nothing,
                // so this is a fixed three-second delay with the loading panel shown.
                new CountDownTimer(3000, 1000) {
                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {

                        LoadDataKomoditasV2(IdKomoditas);

                    }
                }.start();

            } else {
                // showing slow connectivity snackbar
                String message = activity.getResources().getString(R.string.internet_slow);
                Snackbar.make(layout_scroll,message, Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        } else {
            // showing no connectivity snackbar
            String message = activity.getResources().getString(R.string.internet_disconnected);

            Snackbar.make(layout_scroll,message, Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
        }

    }

    /**
     * A 30000 ms timeout with 0 retries means a single attempt, so the backoff multiplier never
     * applies; the same request is returned so the call can be wrapped around the add.
     */
    private Request<?> setDefaultRetryPolicy(Request<?> request){

        request.setRetryPolicy(
                new DefaultRetryPolicy(
                        30000,
                        0,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        return request;

    }

}
