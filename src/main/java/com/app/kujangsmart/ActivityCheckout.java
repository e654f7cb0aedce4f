/*
 * Runs the checkout screen: it reads the active cart from the local database, shows totals, and
 * collects the buyer's contact fields. Those fields are filled from stored login data, or from the
 * last saved buyer profile for guests. Guests also pick provinsi, kota and kecamatan from
 * cascading spinners; selecting one row stores search names in the shared preferences file and
 * loads the next level over Volley. Picking a courier in the shipping spinner posts cart weight
 * and kecamatan ids to get service costs, and a bank spinner sets the destination account.
 * Submitting validates everything in a fixed order, then after a two-second delay posts the order
 * through Retrofit; on success it shows info dialogs, requests a push notification and clears the
 * cart. State is shared through the preferences file and through public static views and setters
 * that other code can reach.
 */
package com.app.kujangsmart;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.app.kujangsmart.adapter.AdapterServiceCourier;
import com.app.kujangsmart.adapter.AdapterShoppingCart;
import com.app.kujangsmart.adapter.SpinnerAdapterV3;
import com.app.kujangsmart.adapter.SpinnerAdapterV4;
import com.app.kujangsmart.connection.RestAdapter;
import com.app.kujangsmart.connection.callbacks.CallbackOrder;
import com.app.kujangsmart.data.AppConfig;
import com.app.kujangsmart.data.DatabaseHandler;
import com.app.kujangsmart.data.SharedPref;
import com.app.kujangsmart.model.BuyerProfile;
import com.app.kujangsmart.model.Cart;
import com.app.kujangsmart.model.Checkout;
import com.app.kujangsmart.model.Info;
import com.app.kujangsmart.model.Order;
import com.app.kujangsmart.model.ProductOrder;
import com.app.kujangsmart.model.ProductOrderDetail;
import com.app.kujangsmart.model.ServiceCourier;
import com.app.kujangsmart.utils.CallbackDialog;
import com.app.kujangsmart.utils.DialogUtils;
import com.app.kujangsmart.utils.Tools;
import com.balysv.materialripple.MaterialRippleLayout;
import com.google.firebase.iid.FirebaseInstanceId;
import com.utils.ConnectivityUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * Implements OnItemSelectedListener for the bank spinner only, since onCreate registers this
 * activity on `spinner`; the location and shipping spinners get their own anonymous listeners.
 */
public class ActivityCheckout extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    /**
     * Holds the location spinners; CekSpinnerWilayah makes it visible for guests and leaves it as
     * laid out for logged-in users.
     */
    LinearLayout layoutspinner;
    /**
     * Anchor view for every Snackbar raised by location loading and by the VolleyError helper.
     */
    LinearLayout linearlayout;
    /**
     * Key of the bank array in the response handled by getData.
     */
    public static final String JSON_ARRAY = "result";

    /**
     * Static shipping-mode flag: "1" after a courier row is chosen, "0" after COD or any location
     * change. submitForm reads it to require a bank, submitOrderData turns it into is_cod, and
     * dialogSuccess checks it.
     */
    public static TextView is_cek;

    // label location
    TextView label_idkota, label_idkecamatan, label_idprovinsi;
    /**
     * Each spinner row lines up by index with the JSON array loaded for it, which is how the GetId
     * methods turn a position into an id.
     */
    Spinner spinner_provinsi, spinner_kota, spinner_kecamatan;
    // end

    CardView service_courier;


    //object ongkir
    public static TextView price_ongkir;
    /**
     * Static so the public static setters below can write to it without an instance; it points at
     * the views of the most recently created checkout screen.
     */
    public static TextView total_order;
    private TextView tax;
    public static TextView total_fees;
    /**
     * Service-choice flag: "0" means no courier service has been picked. Every location and
     * shipping selection resets it to "0", updateTextViewIscek sets it, and submitForm rejects
     * courier orders while it is still "0".
     */
    public static TextView isradiobuttonchecked;
    RadioButton radiobutton;
    RadioGroup radiogrup;

    /**
     * The list shows `sc`, which loadServiceCourier clears and refills from the cost response.
     */
    RecyclerView recyclerViewServiceCourier;
    RelativeLayout object_anim_loading_green;
    RecyclerView.Adapter mAdapter;
    /**
     * Shared between this activity and AdapterServiceCourier, so clearing or filling it changes
     * what the adapter shows.
     */
    List<ServiceCourier> sc;
    RecyclerView.LayoutManager layoutManager;
    // akhir object ongkir

    private JSONArray result_bank, result_provinsi, result_kota, result_kecamatan;
    /**
     * Scratch objects overwritten by every parse loop and id lookup; they carry no state between
     * calls.
     */
    private JSONObject json_object_provinsi, json_object_kota, json_object_kecamatan;

    private List<String> itemlist_kecamatan;


    /**
     * Row labels in the same order as result_provinsi, rebuilt on each provinsi load.
     */
    private ArrayList<String> provinsi_arraylist;
    private ArrayList<String> kota_arraylist;
    private ArrayList<String> kecamatan_arraylist;

    private List<String> itemlist_kota;

    private View parent_view;

    private Spinner shipping;
    TextView idbank;
    private Info info;
    private BuyerProfile buyerProfile;

    // bank spinner
    Spinner spinner;
    private ArrayList<String> bank;
    private RecyclerView recyclerView;

    /**
     * Static reference to the cart adapter that displayData sets on every resume; getCartTotal,
     * setTotalPrice, click_shipping and submitOrderData all read cart rows through it, so they
     * need displayData to have run first.
     */
    private static AdapterShoppingCart adapter;

    private ImageButton bt_date_shipping;
    private DatePickerDialog datePickerDialog;
    private TextView date_shipping;

    private EditText buyer_name, email, phone, address, comment;
    private TextInputLayout buyer_name_lyt, email_lyt, phone_lyt, address_lyt, comment_lyt;
    private MaterialRippleLayout lyt_add_cart;
    ProgressDialog dialog;
    /**
     * Zero until the date picker sets a time; submitOrderData sends whatever value it holds.
     */
    private Long date_ship_millis = 0L;
    /**
     * Cart sum without tax or shipping cost, set by setTotalPrice and sent as the order's
     * total_fees.
     */
    private Double _total_fees = 0.00;
    /**
     * Formatted with US grouping commas, for example 150000.0 becomes "150,000"; the views swap
     * commas for dots, but the Order built on success gets the comma form.
     */
    private String _total_fees_str;

    private DatabaseHandler db;
    private SharedPref sharedPref;
    private Call<CallbackOrder> callbackCall = null;

    /**
     * Built once in iniComponent; delaySubmitOrderData shows it and the result dialogs dismiss it.
     */
    ProgressDialog progressDialog = null;

    /**
     * Assigned in iniComponent and again in displayData; submitForm reads the login flag through
     * it.
     */
    SharedPreferences sharedPreferences;

    /**
     * Order matters here: db and sharedPref must exist before iniComponent, which sums cart weight
     * from the database and builds shipping rows from info. The spinner and listener setup must
     * follow iniComponent, because it finds the views they use.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkout);

        isradiobuttonchecked = findViewById(R.id.isradiobuttonchecked);

        idbank = findViewById(R.id.bank_tujuan);

        bank = new ArrayList<String>();

        sc = new ArrayList<>();
        db = new DatabaseHandler(this);
        sharedPref = new SharedPref(this);
        // info supplies the extra shipping names used in iniComponent and the tax percent used in
        // setTotalPrice and the order.
        info = sharedPref.getInfoData();

        buyerProfile = sharedPref.getBuyerProfile();

        // This is the bank spinner; getBanks fills it and onItemSelected reads from it.
        spinner = (Spinner) findViewById(R.id.spinner);


        initToolbar();

        iniComponent();
        CekSpinnerWilayah();
        // Starts the bank list request, which completes later on the main thread and fills the
        // bank spinner.
        getData();

        click_shipping();

        spinner.setOnItemSelectedListener(this);


        // Opens the loading dialog, clears the location search keys and starts the provinsi
        // request; the listeners attached on the next lines react to later selections.
        PreparedLoadProvisiKotaKecamatan();
        ClickDistProvinsi();
        ClickDistKota();
        ClickDistKecamatan();

        //ongkir
        layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerViewServiceCourier.setLayoutManager(layoutManager);
        // Starts with an empty adapter over `sc` so the courier list exists before any cost
        // request runs.
        mAdapter = new AdapterServiceCourier(getApplicationContext(), sc);
        recyclerViewServiceCourier.setAdapter(mAdapter);
        //end

    }

    // start loading
    public void ShowLoading(String text) {
        // Replaces the `dialog` field each time. The load callbacks cancel through that field, so
        // they close whichever loading dialog was shown last.
        dialog = ProgressDialog.show(this, "", text, true);
        // Not cancellable by back or outside touch; only the cancel() calls in the request paths
        // close it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }
    // end loading

    // start cek spinner
    public void CekSpinnerWilayah() {
        // The login flag defaults to false, so a missing value counts as a guest.
        boolean applogin = getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, MODE_PRIVATE)
                .getBoolean(AppConfig.APP_LOGIN, false);
        if (!(applogin)) {
            layoutspinner.setVisibility(View.VISIBLE);
        }
    }
    // end cek spinner

    //start
    private void ClickDistKecamatan() {
        // A selection resets the chosen service and hides the courier card, so costs quoted for an
        // earlier destination stop applying. Position 0 is the placeholder row; it stores "0",
        // which submitForm treats as not filled for guests.
        spinner_kecamatan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                isradiobuttonchecked.setText("0");
                if (position != 0) {
                    service_courier.setVisibility(View.GONE);
                    is_cek.setText("0");
                    // The id comes from the same index in result_kecamatan; position 3 reads
                    // result_kecamatan[3].
                    label_idkecamatan.setText(GetIdKecamatan(position));
                } else {
                    label_idkecamatan.setText("0");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Returns the empty string when the element or key cannot be read, because the JSONException
     * is only printed.
     */
    private String GetIdKecamatan(int position) {
        String id_kecamatan = "";
        try {
            json_object_kecamatan = result_kecamatan.getJSONObject(position);
            id_kecamatan = json_object_kecamatan.getString(AppConfig.DISTRIBUTOR_IDKECAMATAN);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return id_kecamatan;
    }

    /**
     * Same index-to-id lookup as GetIdKecamatan, against result_kota.
     */
    private String GetIdKota(int position) {
        String id_kota = "";
        try {
            json_object_kota = result_kota.getJSONObject(position);
            id_kota = json_object_kota.getString(AppConfig.DISTRIBUTOR_IDKOTA);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return id_kota;
    }

    /**
     * Same index-to-id lookup as GetIdKecamatan, against result_provinsi.
     */
    private String GetIdProvinsi(int position) {
        String id_provinsi = "";
        try {
            json_object_provinsi = result_provinsi.getJSONObject(position);
            id_provinsi = json_object_provinsi.getString(AppConfig.DISTRIBUTOR_IDPROVINSI);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return id_provinsi;
    }

    /**
     * A non-placeholder kota stores the visible provinsi and kota names as search keys and clears
     * the kecamatan key, then loads kecamatan. LoadDistKecamatan builds its query from these keys,
     * so they must be written first.
     */
    private void ClickDistKota() {
        spinner_kota.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                isradiobuttonchecked.setText("0");
                if (position != 0) {
                    service_courier.setVisibility(View.GONE);
                    is_cek.setText("0");
                    label_idkota.setText(GetIdKota(position));
                    // The casts assume the spinner adapter's selected row view is a TextView; its
                    // text is the displayed name that gets stored.
                    View provinsi = spinner_provinsi.getSelectedView();
                    View kota = spinner_kota.getSelectedView();
                    String provinsiname = ((TextView) provinsi).getText().toString();
                    String kotaname = ((TextView) kota).getText().toString();
                    SharedPreferences.Editor sp = getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, MODE_PRIVATE).edit();
                    sp.putString(AppConfig.DISTRIBUTOR_SEARCH_PROVINSI, provinsiname);
                    sp.putString(AppConfig.DISTRIBUTOR_SEARCH_KOTA, kotaname);
                    // Clears the kecamatan search so the new query is not narrowed by a name from
                    // a previous kota.
                    sp.putString(AppConfig.DISTRIBUTOR_SEARCH_KECAMATAN, "");
                    // apply() updates the in-memory preferences right away, so the getString calls
                    // in LoadDistKecamatan already see these values.
                    sp.apply();
                    LoadDistKecamatan();
                } else {
                    label_idkota.setText("0");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
    // end

    private void GetDistKecamatan(JSONArray result_kecamatan) {
        // Spinner order must match result_kecamatan for GetIdKecamatan.
        for (int i = 0; i < result_kecamatan.length(); i++) {
            // An element that fails to parse is reported in a Snackbar and skipped; the loop goes
            // on with the next index.
            try {
                json_object_kecamatan = result_kecamatan.getJSONObject(i);
                kecamatan_arraylist.add(json_object_kecamatan.getString(AppConfig.DISTRIBUTOR_KECAMATAN));
            } catch (JSONException e) {
                e.printStackTrace();
                String errmsg = "GetDistKecamatan : " + e.getMessage();
                Snackbar.make(linearlayout, errmsg, Snackbar.LENGTH_SHORT).setAction("Action", null).show();
            }
        }
        // Rows are the names collected above, in array order.
        SpinnerAdapterV4 spinnerAdapter = new SpinnerAdapterV4(
                getApplicationContext(),
                R.layout.support_simple_spinner_dropdown_item,
                kecamatan_arraylist
        );
        spinner_kecamatan.setAdapter(spinnerAdapter);


        // Preselects the row whose text matches the name stored under "namakec" (default "0"),
        // using the position the adapter reports for that text.
        SharedPreferences sharedPref = getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, MODE_PRIVATE);
        String namakecamatan = sharedPref.getString("namakec", "0");
        spinner_kecamatan.setSelection(spinnerAdapter.getPosition(namakecamatan));

    }

    // to show kecamatan
    private void LoadDistKecamatan() {
        // Each load level opens its own loading dialog; both response paths and the error path
        // cancel it.
        ShowLoading("Load data kecamatan..");

        // A fresh list each call, so rows from a previous kota do not carry over.
        kecamatan_arraylist = new ArrayList<String>();
        kecamatan_arraylist.clear();

        // These keys were written by ClickDistKota just before this call.
        SharedPreferences sp = getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, MODE_PRIVATE);
        String searchProvinsi = sp.getString(AppConfig.DISTRIBUTOR_SEARCH_PROVINSI, "");
        String searchKota = sp.getString(AppConfig.DISTRIBUTOR_SEARCH_KOTA, "");
        String searchKecamatan = sp.getString(AppConfig.DISTRIBUTOR_SEARCH_KECAMATAN, "");

        // The query string is built by concatenation, and only spaces are encoded; "two words"
        // becomes "two%20words" while other characters are sent as they are.
        StringRequest stringRequest = new StringRequest(AppConfig.URL_LOAD_DIST_KECAMATAN
                + "?search_provinsi=" + searchProvinsi.replaceAll(" ", "%20")
                + "&search_kota=" + searchKota.replaceAll(" ", "%20")
                + "&search_kecamatan=" + searchKecamatan.replaceAll(" ", "%20"),

                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The response must be a JSON object holding the kecamatan array under
                            // RESULT_KECAMATAN; a parse failure shows the exception message
                            // instead.
                            JSONObject jObj = new JSONObject(response);
                            result_kecamatan = jObj.getJSONArray(AppConfig.RESULT_KECAMATAN);
                            // The array is kept in the field so GetIdKecamatan can map later
                            // spinner positions back to ids.
                            GetDistKecamatan(result_kecamatan);
                            dialog.cancel();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Snackbar.make(linearlayout, e.getMessage(), Snackbar.LENGTH_SHORT).setAction("Action", null).show();
                            dialog.cancel();
                        }
                    }
                },

                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Shows a status or time-out Snackbar through the helper below, then
                        // closes the loading dialog.
                        VolleyError(error);
                        dialog.cancel();

                    }
                });
        // Uses the application-wide queue, with the single-attempt, 30-second policy from
        // setDefaultRetryPolicy.
        RequestQueue requestQueue = ThisApplication.getInstance().getRequestQueue();
        requestQueue.add(setDefaultRetryPolicy(stringRequest));
    }
    //end

    // to show kab/kota
    private void LoadDistKota() {
        // Mirrors LoadDistKecamatan one level up: it reads the provinsi and kota search keys and
        // fills the kota spinner.
        ShowLoading("Load data kab/kota..");

        // A fresh list, so kota rows from an earlier provinsi are dropped.
        kota_arraylist = new ArrayList<String>();
        kota_arraylist.clear();

        SharedPreferences sp = getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, MODE_PRIVATE);
        String searchProvinsi = sp.getString(AppConfig.DISTRIBUTOR_SEARCH_PROVINSI, "");
        String searchKota = sp.getString(AppConfig.DISTRIBUTOR_SEARCH_KOTA, "");

        // For the first kota load after a provinsi pick, search_kota is empty, because
        // ClickDistProvinsi cleared that key.
        StringRequest stringRequest = new StringRequest(AppConfig.URL_LOAD_DIST_KOTA + "?search_provinsi="
                + searchProvinsi.replaceAll(" ", "%20") + "&search_kota=" + searchKota.replaceAll(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jObj = new JSONObject(response);
                            // Kept in the field so GetIdKota can map positions back to ids.
                            result_kota = jObj.getJSONArray(AppConfig.RESULT_KOTA);

                            GetDistKota(result_kota);
                            dialog.cancel();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Both parse failures and malformed rows show the same fixed
                            // connection message here.
                            Snackbar.make(linearlayout, "Koneksi Bermasalah.", Snackbar.LENGTH_SHORT).setAction("Action", null).show();
                            dialog.cancel();
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyError(error);
                        dialog.cancel();

                    }
                });
        RequestQueue requestQueue = ThisApplication.getInstance().getRequestQueue();
        requestQueue.add(setDefaultRetryPolicy(stringRequest));

    }

    /**
     * Builds the kota rows in array order, then preselects the row matching the name stored under
     * "namakota" (default "0").
     */
    private void GetDistKota(JSONArray result_kota) {
        for (int i = 0; i < result_kota.length(); i++) {
            try {
                json_object_kota = result_kota.getJSONObject(i);
                kota_arraylist.add(json_object_kota.getString(AppConfig.DISTRIBUTOR_KOTA));
            } catch (JSONException e) {
                e.printStackTrace();
                Snackbar.make(linearlayout, "Koneksi Bermasalah.", Snackbar.LENGTH_SHORT).setAction("Action", null).show();
            }
        }

        SpinnerAdapterV4 spinnerAdapter = new SpinnerAdapterV4(getApplicationContext(), R.layout.support_simple_spinner_dropdown_item, kota_arraylist);
        spinner_kota.setAdapter(spinnerAdapter);

        SharedPreferences sharedPref = getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, MODE_PRIVATE);
        String namakota = sharedPref.getString("namakota", "0");
        spinner_kota.setSelection(spinnerAdapter.getPosition(namakota));

    }

    // to show provinsi
    private void LoadDistProvinsi() {

        // Provinsi loading relies on the dialog opened by PreparedLoadProvisiKotaKecamatan; each of
        // its paths cancels that dialog.
        provinsi_arraylist = new ArrayList<String>();
        // A fresh list, so repeated loads do not duplicate provinsi rows.
        provinsi_arraylist.clear();

        SharedPreferences sp = getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, MODE_PRIVATE);
        // PreparedLoadProvisiKotaKecamatan clears this key just before calling, so the first
        // request sends an empty search_provinsi.
        String searchProvinsi = sp.getString(AppConfig.DISTRIBUTOR_SEARCH_PROVINSI, "");

        StringRequest stringRequest = new StringRequest(AppConfig.URL_LOAD_DIST_PROVINSI
                + "?search_provinsi=" + searchProvinsi.replaceAll(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jObj = new JSONObject(response);
                            // Kept in the field so GetIdProvinsi can map positions back to ids.
                            result_provinsi = jObj.getJSONArray(AppConfig.RESULT_PROVINSI);
                            GetDistProvinsi(result_provinsi);
                            dialog.cancel();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Snackbar.make(linearlayout, "Koneksi Bermasalah.", Snackbar.LENGTH_SHORT).setAction("Action", null).show();
                            dialog.cancel();
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyError(error);
                        dialog.cancel();
                    }
                });

        RequestQueue requestQueue = ThisApplication.getInstance().getRequestQueue();

        requestQueue.add(setDefaultRetryPolicy(stringRequest));
    }

    /**
     * Sets a 30000 ms timeout with zero retries, so a request is sent once and fails if there is
     * no answer within 30 seconds; with no retries the backoff multiplier has no effect. Only the
     * three location loaders use it.
     */
    private Request<?> setDefaultRetryPolicy(Request<?> request) {
        request.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        return request;
    }

    /**
     * Unlike kota and kecamatan, provinsi is preselected by index: the value stored under
     * "idprovinsi" is parsed as a number. A stored "5" with 34 rows selects position 5, and that
     * selection runs ClickDistProvinsi's listener, which loads kota.
     */
    private void GetDistProvinsi(JSONArray result_provinsi) {
        for (int i = 0; i < result_provinsi.length(); i++) {
            try {
                json_object_provinsi = result_provinsi.getJSONObject(i);
                provinsi_arraylist.add(json_object_provinsi.getString(AppConfig.DISTRIBUTOR_PROVINSI));
            } catch (JSONException e) {
                e.printStackTrace();
                String errmsg = "GetDistProvinsi : " + e.getMessage();
                Snackbar.make(linearlayout, errmsg, Snackbar.LENGTH_SHORT).setAction("Action", null).show();
            }
        }

        SpinnerAdapterV4 spinnerAdapter = new SpinnerAdapterV4(getApplicationContext(), R.layout.support_simple_spinner_dropdown_item, provinsi_arraylist);
        spinner_provinsi.setAdapter(spinnerAdapter);
        SharedPreferences sharedPref = getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, MODE_PRIVATE);
        String idprovinsi = sharedPref.getString("idprovinsi", "0");

        // The index is applied only when it is below the row count; a value that is not a number
        // makes Integer.valueOf throw.
        if (spinner_provinsi.getAdapter().getCount() > Integer.valueOf(idprovinsi)) {
            spinner_provinsi.setSelection(Integer.valueOf(idprovinsi));
        }
    }
    //end

    // check koneksi volley
    private void VolleyError(VolleyError error) {
        // With response data it shows the HTTP status, for example "errorMessage 1 : 500".
        // getSimpleName is empty only for anonymous classes, so for Volley's named error types any
        // error without data shows the time-out text.
        NetworkResponse response = error.networkResponse;
        if (response != null && response.data != null) {
            int status = response.statusCode;
            String errorMessage = "errorMessage 1 : " + status;
            Snackbar.make(linearlayout, errorMessage, Snackbar.LENGTH_SHORT).setAction("Action", null).show();
        } else if (!(TextUtils.isEmpty(error.getClass().getSimpleName()))) {
            Snackbar.make(linearlayout, "Request time out.", Snackbar.LENGTH_SHORT).setAction("Action", null).show();
        }
    }
    //end

    // start
    private void ClickDistProvinsi() {
        // A non-placeholder provinsi stores its displayed name, clears the kota search key so the
        // kota list is not filtered, and loads kota.
        spinner_provinsi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
                isradiobuttonchecked.setText("0");
                if (position != 0) {
                    service_courier.setVisibility(View.GONE);
                    is_cek.setText("0");
                    // The id comes from the same index in result_provinsi.
                    label_idprovinsi.setText(GetIdProvinsi(position));
                    View provinsi = spinner_provinsi.getSelectedView();
                    String provinsiname = ((TextView) provinsi).getText().toString();
                    SharedPreferences.Editor sp = getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, MODE_PRIVATE).edit();
                    sp.putString(AppConfig.DISTRIBUTOR_SEARCH_PROVINSI, provinsiname);
                    sp.putString(AppConfig.DISTRIBUTOR_SEARCH_KOTA, "");
                    sp.apply();
                    LoadDistKota();
                } else {
                    label_idprovinsi.setText("0");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    //end

    private void PreparedLoadProvisiKotaKecamatan() {
        // Every branch leaves the loading dialog handled. Without a connection, or on a slow one,
        // it is cancelled here with a toast; otherwise LoadDistProvinsi's callbacks cancel it.
        ShowLoading("Load data provinsi..");
        if (ConnectivityUtils.isConnected(getApplicationContext())) {
            if (ConnectivityUtils.isConnectedFast(getApplicationContext())) {
                // Clears all three search keys so the provinsi query is unfiltered and names from
                // an earlier visit are not reused.
                SharedPreferences.Editor sp = getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, MODE_PRIVATE).edit();
                sp.putString(AppConfig.DISTRIBUTOR_SEARCH_PROVINSI, "");
                sp.putString(AppConfig.DISTRIBUTOR_SEARCH_KOTA, "");
                sp.putString(AppConfig.DISTRIBUTOR_SEARCH_KECAMATAN, "");
                sp.apply();

                // Fills kota and kecamatan with placeholder rows from resources until real data
                // arrives after provinsi and kota picks.
                spinner_kota.setAdapter(new SpinnerAdapterV3(
                        getApplicationContext(),
                        android.R.layout.simple_spinner_dropdown_item,
                        getResources().getStringArray(R.array.array_kota2)));

                spinner_kecamatan.setAdapter(new SpinnerAdapterV3(
                        getApplicationContext(),
                        android.R.layout.simple_spinner_dropdown_item,
                        getResources().getStringArray(R.array.array_kecamatan2)));

                LoadDistProvinsi();
            } else {
                dialog.cancel();
                String koneksiLambat = getResources().getString(R.string.internet_slow);
                Toast.makeText(getApplicationContext(), koneksiLambat, Toast.LENGTH_SHORT).show();
            }
        } else {
            dialog.cancel();
            String internetDisc = getResources().getString(R.string.internet_disconnected);
            Toast.makeText(getApplicationContext(), internetDisc, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Position 0 is the header row that getBanks builds from the first bank element; it has no
     * account details, so it is skipped.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
        if (position > 0) {
            String id_bank = getIdBank(position);
            Log.d("TAG", "onItemSelected: " + id_bank);
            // The id placed in this label is what submitOrderData sends as the bank field and what
            // submitForm checks for courier orders.
            idbank.setText(id_bank);
        } else {
            Log.d("TAG", "onItemSelected: ");
        }

    }

    /**
     * Index is shared with the spinner because getBanks adds one row per element of result_bank in
     * the same order; the chosen bank details are saved for the success and confirmation dialogs.
     */
    private String getIdBank(int index) {
        String id_bank = "";
        try {
            // The index lines up with getBanks' rows; position 3 reads result_bank[3]. If a later
            // key is missing, id_bank is still returned, but the stored details keep their
            // previous values.
            JSONObject json = result_bank.getJSONObject(index);
            id_bank = json.getString("id_bank");

            String nama_bank = json.getString("nama_bank");
            String nama_pemilik = json.getString("nama_pemilik");
            String no_rekening = json.getString("no_rekening");

            SharedPreferences.Editor sp = getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, MODE_PRIVATE).edit();
            sp.putString("bank_nama_bank", nama_bank);
            sp.putString("bank_nama_pemilik", nama_pemilik);
            sp.putString("bank_no_rekening", no_rekening);
            sp.apply();
        } catch (JSONException e) {
            e.printStackTrace();

        }
        return id_bank;
    }

    /**
     * Fetches the bank accounts for the id stored under "id_kios" (default "0"). Parse failures
     * are only printed and network errors are ignored, so the bank spinner can stay empty.
     */
    private void getData() {
        SharedPreferences sp = getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, MODE_PRIVATE);
        String idkios = sp.getString("id_kios", "0");

        StringRequest stringRequest = new StringRequest(AppConfig.APP_BANK + "?id_kios=" + idkios,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JSONObject jObj = null;
                        try {
                            jObj = new JSONObject(response);
                            // Kept in the field because getIdBank indexes it on every bank
                            // selection.
                            result_bank = jObj.getJSONArray(JSON_ARRAY);
                            getBanks(result_bank);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError e) {
            }
        });

        //Creating a request queue
        RequestQueue requestQueue = ThisApplication.getInstance().getRequestQueue();

        //Adding request to the queue
        requestQueue.add(stringRequest);
    }

    /**
     * Writes into the static view of the latest instance; calling it before iniComponent has run
     * throws a NullPointerException.
     */
    public static void updateTextViewOngkir(String icp) {
        // ICP is for Insert Cost Price
        price_ongkir.setText(icp);
    }

    /**
     * Like the other static setters, it needs iniComponent to have assigned the view.
     */
    public static void updateTextViewTotal(String ttlo) {
        // TTLO is for Total Order
        total_order.setText(ttlo);
    }

    public static void updateTotal_fees(String fees) {
        total_fees.setText(fees);
    }

    /**
     * Sums amount times price_item over the adapter's rows; 2 × 15000 plus 1 × 5000 gives 35000.0.
     * It needs displayData to have set `adapter`.
     */
    public static Double getCartTotal() {
        Double grndtotal = 0.00;
        List<Cart> items = adapter.getItem();
        for (Cart item : items) {
            grndtotal += item.amount * item.price_item;
        }
        return grndtotal;
    }

    /**
     * Element 0 becomes a name-only header row; later elements become "name: number (An: owner)".
     * Bank "X", number "123" and owner "Y" give "X: 123 (An: Y)". Rows append to the list created
     * in onCreate.
     */
    private void getBanks(JSONArray j) {
        String nama_bank, no_rekening, nama_pemilik;
        for (int i = 0; i < j.length(); i++) {
            try {
                JSONObject json = j.getJSONObject(i);
                if (i > 0) {
                    nama_bank = json.getString("nama_bank");
                    no_rekening = json.getString("no_rekening");
                    nama_pemilik = json.getString("nama_pemilik");
                    bank.add(nama_bank + ": " + no_rekening + " (An: " + nama_pemilik + ")");
                } else {
                    nama_bank = json.getString("nama_bank");
                    bank.add(nama_bank);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        SpinnerAdapterV4 spinnerAdapter = new SpinnerAdapterV4(getApplicationContext(), R.layout.support_simple_spinner_dropdown_item, bank);
        this.spinner.setAdapter(spinnerAdapter);
    }

    /**
     * getSupportActionBar is non-null here because setSupportActionBar has just installed the
     * toolbar.
     */
    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(R.string.title_activity_checkout);
        Tools.systemBarLolipop(this);
    }

    /**
     * Despite its name, this sets the service-choice flag that submitForm checks for courier
     * orders, not is_cek.
     */
    public static void updateTextViewIscek(String iscek) {
        isradiobuttonchecked.setText(iscek);
    }

    /**
     * Finds all views, stores the cart weight, prefills or watches the buyer fields, builds the
     * shipping rows and wires the date and submit clicks.
     */
    private void iniComponent() {

        // object ongkir
        layoutspinner = (LinearLayout) findViewById(R.id.layoutspinner);
        linearlayout = (LinearLayout) findViewById(R.id.linearlayout);
        parent_view = findViewById(android.R.id.content);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        lyt_add_cart = (MaterialRippleLayout) findViewById(R.id.lyt_add_cart);

        is_cek = (TextView) findViewById(R.id.is_cek);

        service_courier = (CardView) findViewById(R.id.service_courier);
        object_anim_loading_green = (RelativeLayout) findViewById(R.id.object_anim_loading_green);
        recyclerViewServiceCourier = (RecyclerView)findViewById(R.id.recyclerViewServiceCourier);
        price_ongkir = (TextView) findViewById(R.id.price_ongkir);
        total_order = (TextView) findViewById(R.id.total_order);
        tax = (TextView) findViewById(R.id.tax);
        total_fees = (TextView) findViewById(R.id.total_fees);
        // end object ongkir


        buyer_name = (EditText) findViewById(R.id.buyer_name);
        email = (EditText) findViewById(R.id.email);
        phone = (EditText) findViewById(R.id.phone);
        address = (EditText) findViewById(R.id.address);
        comment = (EditText) findViewById(R.id.comment);

        spinner_provinsi = (Spinner) findViewById(R.id.spinner_provinsi);
        label_idprovinsi = (TextView) findViewById(R.id.label_idprovinsi);

        spinner_kota = (Spinner) findViewById(R.id.spinner_kota);
        label_idkota = (TextView) findViewById(R.id.label_idkota);

        spinner_kecamatan = (Spinner) findViewById(R.id.spinner_kecamatan);
        label_idkecamatan = (TextView) findViewById(R.id.label_idkecamatan);

        // Save the total gram of the cart
        sharedPreferences = getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, MODE_PRIVATE);
        boolean applogin = sharedPreferences.getBoolean(AppConfig.APP_LOGIN, false);
        Integer subtotal_gram = db.getSumGram();
        SharedPreferences.Editor sp = sharedPreferences.edit();
        sp.putInt("totalgram", subtotal_gram);
        sp.apply();
        // end

        if (applogin) {
            String namaLengkap = sharedPreferences.getString(AppConfig.USER_NAMALENGKAP, "");
            buyer_name.setText(namaLengkap);
            email.setText(sharedPreferences.getString(AppConfig.USER_EMAIL, ""));
            phone.setText(sharedPreferences.getString(AppConfig.USER_KONTAK, ""));
            address.setText(sharedPreferences.getString(AppConfig.USER_ALAMAT, ""));

        } else {
            buyer_name.addTextChangedListener(new CheckoutTextWatcher(buyer_name));
            email.addTextChangedListener(new CheckoutTextWatcher(email));
            phone.addTextChangedListener(new CheckoutTextWatcher(phone));
            address.addTextChangedListener(new CheckoutTextWatcher(address));
            // The comment field has no case in CheckoutTextWatcher, so this watcher never
            // validates anything.
            comment.addTextChangedListener(new CheckoutTextWatcher(comment));
        }


        buyer_name_lyt = (TextInputLayout) findViewById(R.id.buyer_name_lyt);
        email_lyt = (TextInputLayout) findViewById(R.id.email_lyt);
        phone_lyt = (TextInputLayout) findViewById(R.id.phone_lyt);
        address_lyt = (TextInputLayout) findViewById(R.id.address_lyt);
        comment_lyt = (TextInputLayout) findViewById(R.id.comment_lyt);
        shipping = (Spinner) findViewById(R.id.shipping);
        bt_date_shipping = (ImageButton) findViewById(R.id.bt_date_shipping);
        date_shipping = (TextView) findViewById(R.id.date_shipping);

        // Row order matters: position 0 is the placeholder and position 1 is COD, which
        // validateShipping and isCourierShipping rely on by index.
        List<String> shippingName = new ArrayList<>();
        shippingName.add(getString(R.string.choose_shipping));
        shippingName.add("COD");
        shippingName.addAll(info.shipping);

        // Each item's toString is both the displayed text and the value click_shipping lowercases
        // and submitOrderData sends.
        ArrayAdapter<Object> shippingAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, shippingName.toArray());
        shippingAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        shipping.setAdapter(shippingAdapter);

        // Not cancellable, so the user cannot dismiss it while an order is in flight.
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setTitle(R.string.title_please_wait);
        progressDialog.setMessage(getString(R.string.content_submit_checkout));

        bt_date_shipping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogDatePicker();
            }
        });

        lyt_add_cart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every submission goes through submitForm's checks before anything is sent.
                submitForm();
            }
        });
    }

    //metode service courier
    private void loadServiceCourier(final String courier, final Integer gram, final String kecamatan_asal, final Integer kecamatan_tujuan) {

        // Shows the loading animation and the list, and clears `sc` before the POST so the
        // response fills it from empty.
        object_anim_loading_green.setVisibility(View.VISIBLE);
        recyclerViewServiceCourier.setVisibility(View.VISIBLE);
        sc.clear();
        // A form POST whose body comes from getParams below.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_APP_ONGKIR,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The response is expected as {"data":[{service, description, cost,
                            // etd}, ...]}; each element becomes one ServiceCourier row.
                            JSONArray array = new JSONObject(response).getJSONArray("data");
                            for(int i=0;i<array.length();++i){
                                ServiceCourier serviceCourier = new ServiceCourier();
                                serviceCourier.setService(array.getJSONObject(i).getString("service"));
                                serviceCourier.setDescription(array.getJSONObject(i).getString("description"));
                                serviceCourier.setCost(array.getJSONObject(i).getString("cost"));
                                serviceCourier.setEtd(array.getJSONObject(i).getString("etd"));
                                sc.add(serviceCourier);
                                // A new adapter over `sc` is set after each added element, so the
                                // list shows the rows parsed so far.
                                mAdapter = new AdapterServiceCourier(getApplicationContext(), sc);
                                recyclerViewServiceCourier.setAdapter(mAdapter);


                            }
                            Log.d("iniongkirya","onResponse: "+courier+" "+String.valueOf(gram)+" "+kecamatan_asal+" "+String.valueOf(kecamatan_tujuan));
                        }catch (JSONException e){
                            // A parse failure is only logged, and rows parsed before it stay in
                            // the list.
                            Log.e("CHECKOUT:", "onResponse: "+response);
                        }
                        // The animation is hidden after both success and parse failure; the error
                        // listener hides it too.
                        object_anim_loading_green.setVisibility(View.GONE);
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.e("CHECKOUT:", "onResponse: "+volleyError.getMessage()+courier+" "+String.valueOf(gram)+" "+kecamatan_asal+" "+String.valueOf(kecamatan_tujuan));
                        object_anim_loading_green.setVisibility(View.GONE);
                    }
                }
        ) {



            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // StringRequest's parsing reads the charset from the headers, so a null header map
                // is replaced with an empty one to keep parsing from failing.
                NetworkResponse networkResponse = response;
                if (response.headers == null) {
                    networkResponse = new NetworkResponse(response.statusCode, response.data,
                            Collections.<String, String>emptyMap(), // set an empty but non-null map
                            response.notModified, response.networkTimeMs);
                }
                return super.parseNetworkResponse(networkResponse);
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Every value is sent as a string; a weight of 1500 is sent as "1500".
                Map<String, String> params = new HashMap<String, String>();
                //menambahkan params
                params.put("courier",courier);
                params.put("gram",String.valueOf(gram));
                params.put("kecamatan_asal",kecamatan_asal);
                params.put("kecamatan_tujuan",String.valueOf(kecamatan_tujuan));

                return params;
            }
        };

        RequestQueue requestQueue = ThisApplication.getInstance().getRequestQueue();

        requestQueue.add(stringRequest);
    }

    /**
     * The login flag is read once, when the listener is attached, and the listener keeps that
     * value.
     */
    private void click_shipping() {
        SharedPreferences sharedPreferences = getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, MODE_PRIVATE);
        Boolean applogin = sharedPreferences.getBoolean(AppConfig.APP_LOGIN, false);

        shipping.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> parent, View view, int position, long id) {
                // Any shipping change resets the service choice, so a new courier needs a new
                // service pick.
                isradiobuttonchecked.setText("0");

                // Position 0 is the placeholder row and changes nothing else.
                if (position > 0) {

                    //idbank
                    spinner.setVisibility(View.GONE);

                    //mengatur ongkir
                    String kurir = parent.getItemAtPosition(position).toString().toLowerCase();

                    // COD shows the plain cart sum as total and zero shipping. A sum of 1234567.0
                    // formats to "1,234,567", then "1.234.567", then "Rp 1.234.567".
                    if (kurir.equals("cod") || kurir.equals("")) {
                        service_courier.setVisibility(View.GONE);
                        is_cek.setText("0");
                        List<Cart> items = adapter.getItem();
                        Double grndtotals = 0.00;
                        for (Cart item : items) {
                            grndtotals += item.amount * item.price_item;
                        }

                        total_fees.setText("Rp "+String.format(Locale.US, "%1$,.0f", grndtotals).replace(",", "."));
                        price_ongkir.setText("Rp 0");
                    } else {
                        // Courier mode shows the bank spinner and the courier card, and keeps the
                        // list hidden until loadServiceCourier shows it.
                        spinner.setVisibility(View.VISIBLE);
                        is_cek.setText("1");
                        recyclerViewServiceCourier.setVisibility(View.GONE);
                        service_courier.setVisibility(View.VISIBLE);


                        // The origin comes from "id_kecamatan". The destination comes from
                        // "kectujuan" for logged-in users and from the guest's kecamatan label
                        // otherwise.
                        String id_kecamatan_asal = sharedPreferences.getString("id_kecamatan","0");
                        String kec_tujuan = sharedPreferences.getString("kectujuan", "0");
                        // Integer.valueOf throws NumberFormatException if the label holds a
                        // non-numeric id; a guest's label still at its initial "0" or unset kecamatan
                        // passes "0" as the destination.
                        Integer id_kecamatan_tujuan = Integer.valueOf(applogin ? kec_tujuan : label_idkecamatan.getText().toString());
                        // The weight stored by iniComponent, or 0 if none was stored.
                        Integer ttlgram = sharedPreferences.getInt("totalgram", 0);

                        loadServiceCourier(kurir, ttlgram, id_kecamatan_asal, id_kecamatan_tujuan);
                    }


                }else {
                    Log.d("TAG", "onItemSelected: ");
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }


        });
    }
    // .end

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home arrow behaves like the back key.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            super.onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        // The cart and totals are reloaded on every resume, so changes made on other screens show
        // up when the user returns.
        super.onResume();
        displayData();
    }

    private void displayData() {
        List<Cart> items = db.getActiveCartList();
        // Replaces the static adapter that the total and submit code reads cart rows from.
        adapter = new AdapterShoppingCart(this, false, items);
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);

        // Must run after the adapter is replaced, because it sums the adapter's rows.
        setTotalPrice();

        sharedPreferences = getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, MODE_PRIVATE);
        boolean applogin = sharedPreferences.getBoolean(AppConfig.APP_LOGIN, false);
        // Guests get the profile saved by their last submission.
        if (!(applogin) && buyerProfile != null) {
            buyer_name.setText(buyerProfile.name);
            email.setText(buyerProfile.email);
            phone.setText(buyerProfile.phone);
            address.setText(buyerProfile.address);
        }
    }

    /**
     * Tax is computed from info.tax as a percent and shown, but it is not added to the total. A
     * 100000 cart at 10 shows tax "Rp 10.000" and total "Rp 100.000".
     */
    private void setTotalPrice() {
        Double grandTotal = 0.00;
        Double tax_total = 0.00;
        List<Cart> items = adapter.getItem();
        for (Cart item : items) {
            grandTotal += item.amount * item.price_item;
        }
        tax_total = grandTotal * info.tax / 100;
        _total_fees = grandTotal;

        tax.setText("Rp "+String.format(Locale.US, "%1$,.0f", tax_total).replace(",", "."));
        String get_total_order = String.format(Locale.US, "%1$,.0f", grandTotal).replace(",", ".");
        // Keeps the comma form for _total_fees_str; the dot swap happens only on the displayed
        // text.
        _total_fees_str = String.format(Locale.US, "%1$,.0f", _total_fees);
        total_order.setText("Rp "+get_total_order);
        total_fees.setText("Rp "+_total_fees_str.replace(",", "."));
    }

    /**
     * The checks run in a fixed order and stop at the first failure with a Snackbar; the
     * validators also set the field error and move focus.
     */
    private void submitForm() {
        if (!validateName()) {
            Snackbar.make(parent_view, R.string.invalid_name, Snackbar.LENGTH_SHORT).show();
            return;
        }

        if (!validateEmail()) {
            Snackbar.make(parent_view, R.string.invalid_email, Snackbar.LENGTH_SHORT).show();
            return;
        }

        if (!validatePhone()) {
            Snackbar.make(parent_view, R.string.invalid_phone, Snackbar.LENGTH_SHORT).show();
            return;
        }

        if (!validateAddress()) {
            Snackbar.make(parent_view, R.string.invalid_address, Snackbar.LENGTH_SHORT).show();
            return;
        }

        // Each label holds an id, or "0" for the placeholder row.
        String provinsi = label_idprovinsi.getText().toString();
        String kota = label_idkota.getText().toString();
        String kecamatan = label_idkecamatan.getText().toString();


        Boolean applogin = sharedPreferences.getBoolean(AppConfig.APP_LOGIN, false);
        // Only guests must pick location; logged-in users get their destination from the stored
        // "kectujuan".
        if (!(applogin)) {
            if (provinsi.equals("0")) {
                Snackbar.make(parent_view, "Provinsi belum diisi.", Snackbar.LENGTH_SHORT).setAction("Action", null).show();
                return;
            } else if (kota.equals("0")) {
                Snackbar.make(parent_view, "Kabupaten/Kota belum diisi.", Snackbar.LENGTH_SHORT).setAction("Action", null).show();
                return;
            } else if (kecamatan.equals("0")) {
                Snackbar.make(parent_view, "Kecamatan belum diisi.", Snackbar.LENGTH_SHORT).setAction("Action", null).show();
                return;
            }
        }

        // Rejects the placeholder row at position 0.
        if (!validateShipping()) {
            Snackbar.make(parent_view, R.string.invalid_shipping, Snackbar.LENGTH_SHORT).show();
            return;
        }

        // In courier mode (is_cek "1"), an empty bank label stops the submission.
        if (idbank.getText().equals("") && is_cek.getText().toString().equals("1")) {
            Snackbar.make(parent_view, "Bank tujuan salah.", Snackbar.LENGTH_SHORT).show();
            return;
        }

        // Looks up the same view again before reading the service flag.
        isradiobuttonchecked = (TextView) findViewById(R.id.isradiobuttonchecked);
        // COD and the placeholder skip the service check; any other shipping row needs the flag
        // set to something other than "0".
        if (isCourierShipping()) {

            if (isradiobuttonchecked.getText().toString().equals("0")) {
                Snackbar.make(parent_view, "Service salah.", Snackbar.LENGTH_SHORT).show();
                return;
            }
        }

        // Saving the entered fields lets displayData refill them for a guest next time.
        buyerProfile = new BuyerProfile();
        buyerProfile.name = buyer_name.getText().toString();
        buyerProfile.email = email.getText().toString();
        buyerProfile.phone = phone.getText().toString();
        buyerProfile.address = address.getText().toString();
        sharedPref.setBuyerProfile(buyerProfile);

        hideKeyboard();

        // Leads straight to the delayed submission, with no confirmation dialog.
        dialogConfirmCheckout();
    }

    // push notif
    public void SendNotif(final String no_pemesanan) {
        // A POST with no body that sends no_pemesanan in the query. The response's "data" is used
        // as the device token and "itemview" is passed on; a missing key is only logged, and then
        // no notification is sent.
        String url = AppConfig.URL_GETTOKENKIOS + "?no_pemesanan=" + no_pemesanan;
        RequestQueue requestQueue = ThisApplication.getInstance().getRequestQueue();

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST,
                url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        String token = null;
                        String itemview = null;
                        try {
                            token = response.getString("data");
                            itemview = response.getString("itemview");
                            makeJson(token, no_pemesanan, itemview);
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
     * Builds {"data":{...}, "registration_ids":[token]} and posts it to URL_SEND_NOTIF; both the
     * result and any error are ignored.
     */
    public void makeJson(String token, String no_pemesanan, String itemview) {

        JSONObject data = new JSONObject();
        JSONArray reg_ids = new JSONArray();
        // Exactly one recipient: the token returned for this order.
        reg_ids.put(token);
        try {
            data.put("status", "pesananbaru");
            data.put("itemview", itemview);
            data.put("title", "Pemberitahuan");
            data.put("content", "Ada pesanan baru: " + no_pemesanan);
            data.put("type", "ONE");
            data.put("no_pemesanannotif", no_pemesanan);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        JSONObject jsonObjectBody = new JSONObject();
        try {
            jsonObjectBody.put("data", data);
            jsonObjectBody.put("registration_ids", reg_ids);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String body = jsonObjectBody.toString();
        Log.i("tag", "makeJson: " + body);
        String url = AppConfig.URL_SEND_NOTIF;

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST,
                url, jsonObjectBody,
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
                Map<String, String> headers = new HashMap<String, String>();
                // Adds the JSON content type to the request headers.
                headers.put("Content-Type", "application/json");
                return headers;
            }

        };

        RequestQueue req = ThisApplication.getInstance().getRequestQueue();
        req.add(jsonObjectRequest);

    }
    // end push notif

    // submitOrderData
    private void submitOrderData() {
        // The bank id from the label; it stays empty when no bank was chosen, as with COD.
        String bank = idbank.getText().toString();

        SharedPreferences sharedPreferences = getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, MODE_PRIVATE);
        // Guests send "0" as id_customer, the default.
        String id_customer = sharedPreferences.getString(AppConfig.USER_ID, "0");

        //id kios
        String id_kios = sharedPreferences.getString("id_kios", "0");
        // Courier cost details are read from the preferences file as strings, each defaulting to
        // "0".
        String cost = sharedPreferences.getString("ongkir_cost", "0");
        String service = sharedPreferences.getString("ongkir_service", "0");
        String description = sharedPreferences.getString("ongkir_description", "0");
        String etd = sharedPreferences.getString("ongkir_etd", "0");

        Checkout data = new Checkout();

        String is_cod;
        // is_cod is the COD flag the order screens read: "1" for COD (is_cek "0"), "0" for a
        // courier (is_cek "1"), and is stored for later screens.
        is_cod = is_cek.getText().toString().equals("0") ? "1" : "0";
        SharedPreferences.Editor sp = sharedPreferences.edit();
        sp.putString("is_cod", is_cod);
        sp.apply();


        // This device's Firebase instance token travels with the order.
        String token_ac_buyer = FirebaseInstanceId.getInstance().getToken();
        ProductOrder data_product_order = new ProductOrder(buyerProfile,
                shipping.getSelectedItem().toString(),
                date_ship_millis,
                comment.getText().toString().trim(),
                id_customer,
                "0",
                bank,
                cost,
                service,
                description,
                etd,
                is_cod,
                token_ac_buyer
        );
        // total_fees is the cart sum from setTotalPrice, without tax or shipping cost; the tax
        // percent is sent separately.
        data_product_order.status = "1";
        data_product_order.total_fees = _total_fees;
        data_product_order.tax = info.tax;
        data_product_order.id_customer = id_customer;
        data_product_order.id_kios = id_kios;
        data.product_order = data_product_order;

        data.product_order_detail = new ArrayList<>();


        // One detail row per cart row, taken from the adapter's current items.
        List<Cart> items = adapter.getItem();
        for (Cart item : items) {
            ProductOrderDetail productOrderDetail = new ProductOrderDetail(
                    item.product_id, item.product_name, item.amount, item.price_item, item.id_kios);
            data.product_order_detail.add(productOrderDetail);
        }

        // The Retrofit call runs asynchronously; on Android its callbacks arrive on the main
        // thread, so they can touch dialogs and views.
        callbackCall = RestAdapter.createAPI().submitProductOrder(data);
        callbackCall.enqueue(new retrofit2.Callback<CallbackOrder>() {
            @Override
            public void onResponse(Call<CallbackOrder> call, retrofit2.Response<CallbackOrder> response) {
                CallbackOrder resp = response.body();
                // Success requires a parsed body whose status is "success". Only then are the
                // dialog shown, the notification requested and the cart cleared; anything else
                // leads to the retry dialog.
                if (resp != null && resp.status.equals("success")) {
                    Log.i("respdata", "onResponse: " + resp.data.toString());
                    Order order = new Order(resp.data.id, resp.data.code, _total_fees_str);
                    dialogSuccess(order.code);

                    SendNotif(order.code);

                    db.deleteActiveCart();
                } else {
                    dialogFailedRetry();
                }
            }

            @Override
            public void onFailure(Call<CallbackOrder> call, Throwable t) {
                Log.e("onFailure", String.valueOf(t.getCause()));
                // A cancelled call shows no retry dialog.
                if (!call.isCanceled()) {
                    dialogFailedRetry();
                }
            }
        });
    }

    /**
     * The progress dialog is shown first, and the order is sent 2000 ms later through a Handler on
     * the thread that called this method.
     */
    private void delaySubmitOrderData() {
        progressDialog.show();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                submitOrderData();
            }
        }, 2000);
    }


    public void dialogConfirmCheckout() {
        delaySubmitOrderData();
    }

    /**
     * Asks for YES or NO before the same delayed submission.
     */
    public void dialogConfirmCheckoutOld() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.confirmation);
        builder.setMessage(getString(R.string.confirm_checkout));
        builder.setPositiveButton(R.string.YES, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                delaySubmitOrderData();
            }
        });
        builder.setNegativeButton(R.string.NO, null);
        builder.show();
    }

    /**
     * Dismisses the progress dialog; TRY AGAIN repeats the whole delayed submission with the
     * current form and cart.
     */
    public void dialogFailedRetry() {
        progressDialog.dismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.failed);
        builder.setMessage(getString(R.string.failed_checkout));
        builder.setPositiveButton(R.string.TRY_AGAIN, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                delaySubmitOrderData();
            }
        });
        builder.setNegativeButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    /**
     * Builds the success text from a string resource, with the order code in its placeholder,
     * followed by the bank details that getIdBank stored. Logged-in users and guests get different
     * resources.
     */
    public void dialogSuccess(String code) {

        progressDialog.dismiss();


        /// idbank
        SharedPreferences sharedPreferences = getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, MODE_PRIVATE);
        Boolean applogin = sharedPreferences.getBoolean(AppConfig.APP_LOGIN, false);

        String bank_nama_bank = sharedPreferences.getString("bank_nama_bank", "");
        String bank_nama_pemilik = sharedPreferences.getString("bank_nama_pemilik", "");
        String bank_no_rekening = sharedPreferences.getString("bank_no_rekening", "");
        String kiriminfoorder;

        if (is_cek.getText().toString().equals("0")) {
            kiriminfoorder ="\n2. Lakukan pembayaran ke\nBank: "+bank_nama_bank+"\nNo Rekening: "+
                            bank_no_rekening+"\nAtas Nama: "+bank_nama_pemilik+"\n3. Dan lakukan konfirmasi pembayaran.";
        }else{
            kiriminfoorder ="\n2. Lakukan pembayaran ke\nBank: "+bank_nama_bank+"\nNo Rekening: "+
                            bank_no_rekening+"\nAtas Nama: "+bank_nama_pemilik+"\n3. Dan lakukan konfirmasi pembayaran.";
        }


        String msg = "";
        if (applogin) {
            msg = String.format(getString(R.string.msg_success_checkout)+kiriminfoorder, code);
        } else {
            msg = String.format(getString(R.string.msg_success_checkout_nologin) +kiriminfoorder, code);
        }

        new DialogUtils(this).buildDialogInfo(getString(R.string.success_checkout),
                msg,
                getString(R.string.OK),
                R.drawable.img_checkout_success,
                new CallbackDialog() {
                    @Override
                    public void onPositiveClick(Dialog dialog) {
                        dialog.dismiss();

                        // Confirming leads to the continue-shopping prompt.
                        dialogkasihtau();
                    }

                    @Override
                    public void onNegativeClick(Dialog dialog) {

                    }
                }).show();
    }
    //end



    public void dialogkonfirmasi() {
        // Shows the stored bank details as a payment-confirmation message, then leads to the same
        // continue-shopping prompt.
        progressDialog.dismiss();


        /// idbank
        SharedPreferences sharedPreferences = getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, MODE_PRIVATE);
        String bank_nama_bank = sharedPreferences.getString("bank_nama_bank", "");
        String bank_nama_pemilik = sharedPreferences.getString("bank_nama_pemilik", "");
        String bank_no_rekening = sharedPreferences.getString("bank_no_rekening", "");
        String kiriminfoorder;

        kiriminfoorder = "\nBank: "+bank_nama_bank+"\nNo Rekening: "+bank_no_rekening+"\nAtas Nama: "+bank_nama_pemilik;
        String msg;
        msg = "Lakukan konfirmasi pembayaran ke " +kiriminfoorder;
        new DialogUtils(this).buildDialogInfo("Konfirmasi Pembayaran",
                msg,
                getString(R.string.OK),
                R.drawable.img_checkout_success,
                new CallbackDialog() {
                    @Override
                    public void onPositiveClick(Dialog dialog) {
                        dialog.dismiss();
                        dialogkasihtau();
                    }

                    @Override
                    public void onNegativeClick(Dialog dialog) {

                    }
                }).show();
    }

    /**
     * The positive choice opens the product category screen and the negative one opens the main
     * screen; both finish this activity, so back does not return to checkout.
     */
    public void dialogkasihtau() {
        progressDialog.dismiss();

                new DialogUtils(this).buildDialogInfo2("Pemberitahuan",
                "Mau lanjut belanja? silahkan tekan lanjut belanja.",
                "LANJUT BELANJA",
                R.drawable.img_checkout_success,
                new CallbackDialog() {
                    @Override
                    public void onPositiveClick(Dialog dialog) {
                        dialog.dismiss();

                        Intent i = new Intent(getApplicationContext(), ProdukKategoriActivity.class);
                        startActivity(i);
                        finish();
                    }

                    @Override
                    public void onNegativeClick(Dialog dialog) {
                        Intent i = new Intent(getApplicationContext(), ActivityMain.class);
                        startActivity(i);
                        finish();

                    }
                }).show();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    /**
     * Validates the single field it was built for after each edit, using that field's view id to
     * pick the check.
     */
    private class CheckoutTextWatcher implements TextWatcher {

        private View view;

        private CheckoutTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            switch (view.getId()) {
                case R.id.buyer_name:
                    validateName();
                    break;
                case R.id.email:
                    validateEmail();
                    break;
                case R.id.phone:
                    validatePhone();
                    break;
                case R.id.address:
                    validateAddress();
                    break;
            }
        }
    }

    /**
     * Opens at today's date; the minimum date is one second before now, so today can be picked but
     * past days cannot.
     */
    private void dialogDatePicker() {
        Calendar c = Calendar.getInstance();
        datePickerDialog = new DatePickerDialog(this, R.style.DatePickerTheme, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // A new Calendar keeps the current time of day and only year, month and day are
                // replaced; a date picked at 14:30 is stored as 14:30 on that day.
                Calendar c = Calendar.getInstance();
                c.set(Calendar.YEAR, year);
                c.set(Calendar.MONTH, month);
                c.set(Calendar.DATE, dayOfMonth);
                date_ship_millis = c.getTimeInMillis();
                date_shipping.setText(Tools.getFormattedDateSimple(date_ship_millis));
                datePickerDialog.dismiss();
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setCancelable(true);
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        datePickerDialog.show();
    }

    /* VALIDATION */
    private boolean validateName() {
        // Trimming makes whitespace-only input count as empty; on failure the error is shown and
        // focus moves to the field.
        if (buyer_name.getText().toString().trim().isEmpty()) {
            buyer_name_lyt.setError(getString(R.string.invalid_name));
            requestFocus(buyer_name);
            return false;
        } else {
            buyer_name_lyt.setErrorEnabled(false);
        }
        return true;
    }

    private boolean validatePhone() {
        // Only emptiness is checked; any non-blank text passes.
        String phoneNumber = phone.getText().toString().trim();
        if (phoneNumber.isEmpty()) {
            phone_lyt.setError(getString(R.string.invalid_phone));
            requestFocus(phone);
            return false;
        } else {
            phone_lyt.setErrorEnabled(false);
        }
        return true;
    }

    private boolean validateEmail() {
        String tEmail = email.getText().toString().trim();
        // Blank input, or input that Tools.isValidEmail rejects, shows the email error.
        if (tEmail.isEmpty() || !Tools.isValidEmail(tEmail)) {
            email_lyt.setError(getString(R.string.invalid_email));
            requestFocus(email);
            return false;
        } else {
            email_lyt.setErrorEnabled(false);
        }
        return true;
    }

    private boolean validateAddress() {
        if (address.getText().toString().trim().isEmpty()) {
            address_lyt.setError(getString(R.string.invalid_address));
            requestFocus(address);
            return false;
        } else {
            address_lyt.setErrorEnabled(false);
        }
        return true;
    }

    private boolean validateShipping() {
        // Position 0 is the placeholder added first in iniComponent.
        if (shipping.getSelectedItemPosition() == 0) {
            return false;
        } else {
            return true;
        }
    }

    // only shipping options other than the placeholder and COD need a courier service
    private boolean isCourierShipping() {

        // Position 2, the first entry from info.shipping, returns true.
        int position = shipping.getSelectedItemPosition();
        if (position == 0) {
            return false;
        } else if (position == 1) {
            return false;
        }
        return true;
    }

    private boolean validateDateShip() {
        // Zero means the date picker has not set a date.
        if (date_ship_millis == 0) {
            return false;
        } else {
            return true;
        }
    }

    private void requestFocus(View view) {
        // The keyboard is forced visible only when the view actually took focus.
        if (view.requestFocus()) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    private void hideKeyboard() {
        View view = getCurrentFocus();
        // Without a focused view there is no window token to hide the keyboard from, so nothing
        // happens.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
