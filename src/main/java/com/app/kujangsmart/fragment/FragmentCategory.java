/*
 * Loads the products of one kios with a Volley JSON array request and shows them in a ListView
 * through an inner adapter that reads the fragment's own item list. onCreateView finds the views,
 * attaches the click handler and starts the load. The response fills itemListProducts and notifies
 * the adapter, and a tap maps the row position back into that same list. The kios id and its shown
 * name come from the same preferences file that SharedPref uses.
 */
package com.app.kujangsmart.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.app.kujangsmart.ActivityProductDetails;
import com.app.kujangsmart.R;
import com.app.kujangsmart.ThisApplication;
import com.app.kujangsmart.data.AppConfig;
import com.ixralix.DataRowAllProducts;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The products of the kios chosen in the preferences ("id_kios"), by category; a tap opens the
 * product.
 */
public class FragmentCategory extends Fragment {
    private static final String TAG = FragmentCategory.class.getSimpleName();

    TextView label_kios;
    TextView label_message;
    ListView list_produk;

    /**
     * The adapter, the click handler and the response listener all share this list, and rows,
     * positions and loaded data all index into it.
     */
    List<DataRowAllProducts> itemListProducts = new ArrayList<>();
    ProductsAdapter adapterProducts;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category, container, false);
        // SetVariables must run first, because ClickProduct and LoadDataProducts use list_produk
        // and adapterProducts, which it sets.
        SetVariables(view);
        ClickProduct();
        LoadDataProducts();
        return view;
    }

    private void SetVariables(View view) {
        label_kios = (TextView) view.findViewById(R.id.label_kios);
        label_message = (TextView) view.findViewById(R.id.label_message);
        list_produk = (ListView) view.findViewById(R.id.list_produk);
        adapterProducts = new ProductsAdapter();
        list_produk.setAdapter(adapterProducts);
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, Context.MODE_PRIVATE);
        // Shows an empty label when the name key is absent.
        label_kios.setText(sharedPreferences.getString("nama_adapterkios", ""));
    }

    private void ClickProduct() {
        list_produk.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DataRowAllProducts item = itemListProducts.get(position);
                // Long.valueOf throws NumberFormatException if the detail id text is not a whole
                // number.
                ActivityProductDetails.navigate(getActivity(), Long.valueOf(item.getProdukDetailId()), false);
            }
        });
    }

    private void LoadDataProducts() {
        // Clearing and notifying before the request keeps the list empty while the loading message
        // shows.
        itemListProducts.clear();
        adapterProducts.notifyDataSetChanged();
        label_message.setText(R.string.loading_message);
        label_message.setVisibility(View.VISIBLE);

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, Context.MODE_PRIVATE);
        // An unset kios id gives an empty string, so the request goes out with id_kios= and no
        // value.
        String _ID_KIOS = sharedPreferences.getString(AppConfig.ID_KIOS, "");
        String _URL = AppConfig.URL_LOAD_ALL_PRODUCTS + "?id_kios=" + _ID_KIOS;

        JsonArrayRequest REQ = new JsonArrayRequest(_URL, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // Each object is parsed in its own try, so one with a missing or wrong field is
                // logged and skipped while the others are still added.
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject obj = response.getJSONObject(i);
                        DataRowAllProducts item = new DataRowAllProducts();
                        item.setProdukId(obj.getString(AppConfig.PRODUK_ID));
                        item.setProdukKategori(obj.getString(AppConfig.PRODUK_NAMAITEM));
                        item.setProdukDetailId(obj.getString(AppConfig.PRODUKDETAIL_ID));
                        item.setProdukDetailNamaItem(obj.getString(AppConfig.PRODUKDETAIL_NAMAITEM));
                        item.setProdukDetailKeterangan(obj.getString(AppConfig.PRODUKDETAIL_KETERANGAN));
                        item.setProdukDetailBobotBarang(obj.getString(AppConfig.PRODUKDETAIL_BOBOTBARANG));
                        item.setProdukDetailSpesifikasi(obj.getString(AppConfig.PRODUKDETAIL_SPESIFIKASI));
                        item.setProdukDetailKegunaan(obj.getString(AppConfig.PRODUKDETAIL_KEGUNAAN));
                        item.setProdukDetailKemasan(obj.getString(AppConfig.PRODUKDETAIL_KEMASAN));
                        item.setProdukDetailUrlItemProduk(obj.getString(AppConfig.PRODUKDETAIL_URLITEMPRODUK));
                        item.setProdukDetailUrlPdfDocument(obj.getString(AppConfig.PRODUKDETAIL_URLPDFDOCUMENT));
                        itemListProducts.add(item);
                    } catch (JSONException e) {
                        Log.d(TAG, "onResponse: " + e.getMessage());
                    }
                }
                adapterProducts.notifyDataSetChanged();
                // An empty result keeps the message label visible with a no-products text, and
                // otherwise the label is hidden.
                if (itemListProducts.isEmpty()) {
                    label_message.setText("Kios ini belum menjual produk.");
                } else {
                    label_message.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Touches the label only while the fragment is attached to its activity.
                if (isAdded()) {
                    label_message.setText(R.string.msg_failed_load_data);
                }
            }
        });

        // Volley runs the request off the main thread and delivers both listeners on the main
        // thread.
        RequestQueue requestQueue = ThisApplication.getInstance().getRequestQueue();
        requestQueue.add(REQ);
    }

    /** A row per product; the category's name heads its first product (the rows come by category). */
    class ProductsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return itemListProducts.size();
        }

        @Override
        public Object getItem(int position) {
            return itemListProducts.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, and the click handler ignores the id and uses the
            // position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, and a new one is inflated only when no old view is passed in.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.datarow_allproducts, parent, false);
            }
            TextView label_kategori = (TextView) convertView.findViewById(R.id.label_kategori);
            ImageView img_produk = (ImageView) convertView.findViewById(R.id.img_produk);
            TextView label_namaitem = (TextView) convertView.findViewById(R.id.label_namaitem);

            DataRowAllProducts item = itemListProducts.get(position);
            // A heading shows where the category text differs from the previous row's, so
            // categories A, A, B put headings on rows 0 and 2.
            boolean first = position == 0 || !itemListProducts.get(position - 1).getProdukKategori().equals(item.getProdukKategori());
            label_kategori.setText(item.getProdukKategori());
            // Visibility is set both ways because a recycled view may still show a heading from
            // the row it held before.
            label_kategori.setVisibility(first ? View.VISIBLE : View.GONE);
            label_namaitem.setText(item.getProdukDetailNamaItem() + " " + item.getProdukDetailBobotBarang());
            // Picasso cancels an earlier pending load for the same ImageView, so a recycled row
            // ends up with this product's image.
            Picasso.with(parent.getContext()).load(item.getProdukDetailUrlItemProduk()).into(img_produk);
            return convertView;
        }
    }
}
