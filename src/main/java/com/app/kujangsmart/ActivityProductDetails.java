/*
 * Shows one product and adds a chosen amount of it to the local cart. onCreate reads the product
 * id from the intent, wires the buttons and starts a load. The load requests the kios's full
 * product list and keeps the entry whose id matches, then shows it or shows an error panel. Adding
 * checks the amount against the loaded stock and saves a Cart row with the weight in grams parsed
 * from the product's weight text. It then returns to the product list, as back and the toolbar
 * arrow also do. Three panels (loading, error with refresh, and the product itself) are switched
 * so that one is visible at a time.
 */
package com.app.kujangsmart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.app.kujangsmart.data.AppConfig;
import com.app.kujangsmart.data.DatabaseHandler;
import com.app.kujangsmart.model.Cart;
import com.app.kujangsmart.model.Product;
import com.squareup.picasso.Picasso;
import com.utils.ConnectivityUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One product as the kios in the preferences ("id_kios") sells it: picture, name, price, stock and
 * weight, and an amount of it put in the cart.
 */
public class ActivityProductDetails extends AppCompatActivity {
    private static final String TAG = ActivityProductDetails.class.getSimpleName();
    /**
     * navigate writes the product id under this extra, and onCreate reads it.
     */
    private static final String EXTRA_OBJECT_ID = "key.EXTRA_OBJECT_ID";
    private static final String EXTRA_FROM_NOTIF = "key.EXTRA_FROM_NOTIF";

    Toolbar toolbar;
    RelativeLayout object_anim_loading_green;
    TextView label_message_loading;
    RelativeLayout object_button_refreshnetwork;
    TextView label_message_networkerror;
    LinearLayout layout_button_refresh;
    ScrollView layout_scroll;
    ImageView img_produk;
    TextView label_namaitem;
    TextView label_harga;
    TextView label_stok;
    TextView label_bobot;
    EditText text_jumlah;
    LinearLayout layout_button_addcart;

    /**
     * This is 0 when the extra is missing, and 0 then matches no product unless the server lists
     * one with that id.
     */
    long product_id;
    /**
     * This stays null until a load finds the id, and is set back to null at the start of every
     * response.
     */
    Product product;

    public static void navigate(Context context, long id, boolean fromNotif) {
        Intent intent = new Intent(context, ActivityProductDetails.class);
        intent.putExtra(EXTRA_OBJECT_ID, id);
        intent.putExtra(EXTRA_FROM_NOTIF, fromNotif);
        // Starting an activity from a context that is not an Activity, such as the application
        // context, requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_details);
        product_id = getIntent().getLongExtra(EXTRA_OBJECT_ID, 0);

        SetVariables();
        ClickExit();
        ClickRefresh();
        ClickAddCart();
        // The listeners are set before the first load, so refresh already works if that load
        // fails.
        PreparedLoadProduct();
    }

    @Override
    public void onBackPressed() {
        // Back goes to the product list by the same path as the toolbar arrow.
        OpenProducts();
    }

    private void SetVariables() {
        toolbar = (Toolbar) findViewById(R.id.toolbar_productdetails);
        object_anim_loading_green = (RelativeLayout) findViewById(R.id.object_anim_loading_green);
        label_message_loading = (TextView) findViewById(R.id.label_message_loading);
        object_button_refreshnetwork = (RelativeLayout) findViewById(R.id.object_button_refreshnetwork);
        label_message_networkerror = (TextView) findViewById(R.id.label_message_networkerror);
        layout_button_refresh = (LinearLayout) findViewById(R.id.layout_button_refresh);
        layout_scroll = (ScrollView) findViewById(R.id.layout_scroll);
        img_produk = (ImageView) findViewById(R.id.img_produk);
        label_namaitem = (TextView) findViewById(R.id.label_namaitem);
        label_harga = (TextView) findViewById(R.id.label_harga);
        label_stok = (TextView) findViewById(R.id.label_stok);
        label_bobot = (TextView) findViewById(R.id.label_bobot);
        text_jumlah = (EditText) findViewById(R.id.text_jumlah);
        layout_button_addcart = (LinearLayout) findViewById(R.id.layout_button_addcart);
    }

    private void ClickExit() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenProducts();
            }
        });
    }

    private void ClickRefresh() {
        layout_button_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreparedLoadProduct();
            }
        });
    }

    private void ClickAddCart() {
        layout_button_addcart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String jumlah = text_jumlah.getText().toString();
                // The checks run in order: empty, not all digits, below 1. E.g. "-1" or "2.5" fail
                // the digit pattern, while "3" with stock 5 goes on to AddCart(3).
                if (TextUtils.isEmpty(jumlah) || !jumlah.matches("^[0-9]+$") || Integer.valueOf(jumlah) < 1) {
                    Toast.makeText(getApplicationContext(), "Jumlah salah.", Toast.LENGTH_SHORT).show();
                } else if (Integer.valueOf(jumlah) > product.stock) {
                    Toast.makeText(getApplicationContext(), "Stok tidak mencukupi.", Toast.LENGTH_SHORT).show();
                } else {
                    AddCart(Integer.valueOf(jumlah));
                }
            }
        });
    }

    private void AddCart(int jumlah) {
        Cart cart = new Cart();
        cart.product_id = product.id;
        cart.product_name = product.name;
        cart.amount = jumlah;
        cart.price_item = product.price;
        cart.id_kios = product.id_kios;
        // gram holds the weight of one item, not of the whole amount.
        cart.gram = GetGram(product.bobot_barang);
        new DatabaseHandler(this).saveCart(cart);
        Toast.makeText(getApplicationContext(), "Produk dimasukkan ke keranjang.", Toast.LENGTH_SHORT).show();
        // A successful add ends this screen, and the user lands back on the product list.
        OpenProducts();
    }

    /** The kios's products: the one below in this task, or a new one. */
    private void OpenProducts() {
        Intent intent = new Intent(getApplicationContext(), ProdukKategoriActivity.class);
        // CLEAR_TOP reuses a product list screen already in the task and closes those above it;
        // finish() removes this screen in either case.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /** The weight of one item in grams, from a text such as "50 Kg", "500 gram" or "1 Liter". */
    private static int GetGram(String bobot) {
        // The pattern takes the first number, with an optional decimal part after a dot or comma,
        // and the letters right after it, with spaces allowed in between.
        Matcher matcher = Pattern.compile("([0-9]+(?:[.,][0-9]+)?)\\s*([a-zA-Z]*)").matcher(bobot);
        if (!matcher.find()) {
            // A text with no number in it, e.g. "Sachet", gives a weight of 0.
            return 0;
        }
        // A comma decimal becomes a dot for parseDouble, so "1,5" gives 1.5.
        double value = Double.parseDouble(matcher.group(1).replace(",", "."));
        String unit = matcher.group(2).toLowerCase(Locale.US);
        // Units starting with k or l are scaled by 1000 and all others are taken as grams. So "50
        // Kg" gives 50000, "1,5 kg" gives 1500 and "500 gram" gives 500. The long from Math.round
        // is narrowed to int.
        return (int) Math.round(unit.startsWith("k") || unit.startsWith("l") ? value * 1000 : value);
    }

    private void PreparedLoadProduct() {
        if (ConnectivityUtils.isConnected(getApplicationContext())) {
            // Slow and missing connections each get their own message, and only a fast connection
            // sends a request.
            if (ConnectivityUtils.isConnectedFast(getApplicationContext())) {
                OpenLoadingPanel(getResources().getString(R.string.loading_message));
                LoadProduct();
            } else {
                OpenNetworkErrorPanel(getResources().getString(R.string.internet_slow));
            }
        } else {
            OpenNetworkErrorPanel(getResources().getString(R.string.internet_disconnected));
        }
    }

    private void LoadProduct() {
        SharedPreferences sharedPreferences = getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, MODE_PRIVATE);
        final String _ID_KIOS = sharedPreferences.getString(AppConfig.ID_KIOS, "");
        // search= is left empty so the whole list of the kios comes back and the product is picked
        // out locally; an unset id_kios leaves the parameter empty.
        String _URL = AppConfig.URL_LOAD_PRODUK_ITEMS + "?id_kios=" + _ID_KIOS + "&search=";

        JsonArrayRequest REQ = new JsonArrayRequest(_URL, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // The reset stops a product from an earlier load from surviving a response that no
                // longer lists it.
                product = null;
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject obj = response.getJSONObject(i);
                        // If several entries share the id, the last one wins, since each match
                        // replaces product.
                        if (obj.getLong(AppConfig.PRODUKDETAIL_ID) == product_id) {
                            product = new Product();
                            product.id = product_id;
                            product.name = obj.getString(AppConfig.PRODUKDETAIL_NAMAITEM);
                            product.bobot_barang = obj.getString(AppConfig.PRODUKDETAIL_BOBOTBARANG);
                            product.image = obj.getString(AppConfig.PRODUKDETAIL_URLITEMPRODUK);
                            product.price = obj.getDouble("harga");
                            product.stock = obj.getLong("qty");
                            // The kios comes from the preferences, not from the response, so the
                            // cart row names the kios this screen asked for.
                            product.id_kios = _ID_KIOS;
                        }
                    } catch (JSONException e) {
                        // A malformed entry is skipped, and the loop goes on with the next one.
                        Log.d(TAG, "onResponse: " + e.getMessage());
                    }
                }
                if (product == null) {
                    // An id absent from this kios's list goes to the error panel, whose refresh
                    // button repeats the whole load.
                    OpenNetworkErrorPanel("Produk tidak tersedia di kios ini.");
                } else {
                    ShowProduct();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley error, including a timeout, shows this message with the refresh
                // button.
                OpenNetworkErrorPanel(getResources().getString(R.string.msg_failed_load_data));
            }
        });

        RequestQueue requestQueue = ThisApplication.getInstance().getRequestQueue();
        requestQueue.add(REQ);
    }

    private void ShowProduct() {
        label_namaitem.setText(product.name);
        // The price is formatted with US grouping and no decimals, then commas become dots:
        // 1250000.0 becomes "Rp 1.250.000", and fractions are rounded away.
        label_harga.setText("Rp " + String.format(Locale.US, "%1$,.0f", product.price).replace(",", "."));
        label_stok.setText("Stok: " + product.stock);
        label_bobot.setText("Berat: " + product.bobot_barang);
        Picasso.with(this).load(product.image).into(img_produk);
        // Once the product is filled in, only its scroll view stays visible.
        object_anim_loading_green.setVisibility(View.GONE);
        object_button_refreshnetwork.setVisibility(View.GONE);
        layout_scroll.setVisibility(View.VISIBLE);
    }

    private void OpenLoadingPanel(String _MESSAGE_LOAD) {
        label_message_loading.setText(_MESSAGE_LOAD);
        object_anim_loading_green.setVisibility(View.VISIBLE);
        object_button_refreshnetwork.setVisibility(View.GONE);
        layout_scroll.setVisibility(View.GONE);
    }

    private void OpenNetworkErrorPanel(String _MESSAGE_ERROR) {
        label_message_networkerror.setText(_MESSAGE_ERROR);
        object_anim_loading_green.setVisibility(View.GONE);
        object_button_refreshnetwork.setVisibility(View.VISIBLE);
        layout_scroll.setVisibility(View.GONE);
    }
}
