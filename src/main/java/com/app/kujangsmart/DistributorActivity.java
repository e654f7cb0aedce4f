/*
 * Lets a user find distributors by province, city and district, or by free text, and shows them in
 * a list. On start it loads the province list from the server. Picking a province loads its
 * cities, and picking a city loads its districts, each through a Volley string request whose JSON
 * array fills a spinner and is kept for looking up ids by position. The search button writes the
 * chosen ids to shared preferences, shows a loading panel for three seconds, and then
 * LoadDataDistributor reads them back and fetches the matching distributors into
 * itemListDistributor. Shared preferences under APP_PUPUKKUJANG_MART carry the search values
 * between these steps, so each request depends on what the step before it stored.
 */
package com.app.kujangsmart;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.app.kujangsmart.adapter.AdapterDistributor;
import com.app.kujangsmart.adapter.SpinnerAdapter;
import com.app.kujangsmart.adapter.SpinnerAdapterV2;
import com.app.kujangsmart.data.AppConfig;
import com.ixralix.DataRowDistributor;
import com.utils.ConnectivityUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DistributorActivity extends AppCompatActivity {
    AppBarLayout appbar_distributor;
    Toolbar toolbar_distributor;

    /**
     * Screen panels switched only by visibility through the Open...Panel methods; loading, network
     * error, region form and list are never rebuilt.
     */
    RelativeLayout object_anim_loading_green, object_button_refreshnetwork, object_form_filter_region;
    TextView label_message_loading, label_message_networkerror, label_button_refresh;
    LinearLayout layout_button_refresh;
    ImageView img_button_refresh;

    Spinner spinner_provinsi, spinner_kota, spinner_kecamatan;
    /**
     * Each label holds the id picked in the spinner beside it, or "0" when position 0 is chosen;
     * PreparedLoadDistributor reads the ids from these labels, not from the spinners.
     */
    TextView label_idprovinsi, label_idkota, label_idkecamatan;

    LinearLayout layout_button_search_distributor;

    RelativeLayout content_distributor;
    AdapterDistributor adapterDistributor;
    /**
     * Backing list for adapterDistributor. It is cleared and refilled in place, and every new
     * adapter is built over this same list, so the adapter must be notified after each change.
     */
    List<DataRowDistributor> itemListDistributor = new ArrayList<DataRowDistributor>();

    ListView listview_distributor;
    FloatingActionButton fab_search;

    // JSON KOTA
    private JSONObject json_object_kota;
    /**
     * City array from the latest LoadDistKota response; GetIdKota reads it by spinner position, so
     * it has to match the list the spinner shows.
     */
    private JSONArray result_kota;
    /**
     * City names shown in spinner_kota, replaced by a new list on every LoadDistKota call.
     */
    private ArrayList<String> kota_arraylist;
    private List<String> itemlist_kota;

    // JSON KECAMATAN
    private JSONObject json_object_kecamatan;
    /**
     * District array from the latest LoadDistKecamatan response, read by spinner position in
     * GetIdKecamatan.
     */
    private JSONArray result_kecamatan;
    /**
     * District names shown in spinner_kecamatan, replaced by a new list on every LoadDistKecamatan
     * call.
     */
    private ArrayList<String> kecamatan_arraylist;
    private List<String> itemlist_kecamatan;

    // JSON PROVINSI
    private JSONObject json_object_provinsi;
    /**
     * Province array from the latest LoadDistProvinsi response, read by spinner position in
     * GetIdProvinsi.
     */
    private JSONArray result_provinsi;
    /**
     * Province names shown in spinner_provinsi, replaced by a new list on every LoadDistProvinsi
     * call.
     */
    private ArrayList<String> provinsi_arraylist;

    // Search dialog
    AlertDialog alertDialog;
    LayoutInflater inflater;

    /**
     * Views of the search dialog, bound again each time SetDialogSearchDistributor inflates a new
     * dialog.
     */
    LinearLayout layout_search;
    TextView label_search;
    EditText text_search;
    ImageView img_button_search;

    String TAG = DistributorActivity.class.getSimpleName();

    /**
     * The views are bound first because every later step uses them. SetPreferences then starts the
     * province request, and the listeners are attached in the same call; Volley delivers responses
     * on the main thread later, so the listeners are in place before any spinner gets its server
     * list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_distributor);

        SetVariables();
        SetPreferences();
        SetToolbar();
        ClickExit();

        ClickDistProvinsi();
        ClickDistKota();
        ClickDistKecamatan();
        ClickSearchDistributorByRegion();
        ClickRefreshDistributor();

        ClickSearch();
    }

    /**
     * Back does not simply finish; it goes through OpenCustomerDashboard, which opens ActivityMain
     * and closes this task.
     */
    @Override
    public void onBackPressed() {
        OpenCustomerDashboard();
    }

    private void ClickDistKecamatan() {
        spinner_kecamatan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedItemView, int position, long id) {
                // Position 0 counts as no choice and records "0"; any other position indexes
                // result_kecamatan directly, because GetDistKecamatan built the spinner from that
                // array in the same order.
                if (position != 0){
                    label_idkecamatan.setText(GetIdKecamatan(position));
                }
                else {
                    label_idkecamatan.setText("0");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void ClickDistKota() {
        spinner_kota.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedItemView, int position, long id) {
                // A new province or city makes the chosen district stale: back to the placeholder.
                spinner_kecamatan.setAdapter(new SpinnerAdapterV2(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, getResources().getStringArray(R.array.array_kecamatan)));
                label_idkecamatan.setText("0");
                // Position 0 only records "0" as the city id and leaves the stored names untouched.
                if (position != 0){
                    label_idkota.setText(GetIdKota(position));

                    // The names are read from the selected row views; the casts need each spinner
                    // row to be a TextView. These stored names, not the ids, are what
                    // LoadDistKecamatan sends.
                    View view_provinsi, view_kota;
                    view_provinsi = spinner_provinsi.getSelectedView();
                    view_kota = spinner_kota.getSelectedView();

                    String provinsi, kota;
                    provinsi = ((TextView) view_provinsi).getText().toString();
                    kota = ((TextView) view_kota).getText().toString();

                    SharedPreferences.Editor editor = getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, MODE_PRIVATE).edit();
                    editor.putString(AppConfig.DISTRIBUTOR_SEARCH_PROVINSI, ""+provinsi);
                    editor.putString(AppConfig.DISTRIBUTOR_SEARCH_KOTA, ""+kota);
                    // The district name is emptied so the district request goes out with an empty
                    // search_kecamatan instead of an older choice.
                    editor.putString(AppConfig.DISTRIBUTOR_SEARCH_KECAMATAN, "");
                    // commit writes synchronously, so LoadDistKecamatan reads the new names
                    // straight back from preferences.
                    editor.commit();

                    LoadDistKecamatan();
                }
                else {
                    label_idkota.setText("0");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void ClickDistProvinsi() {
        spinner_provinsi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View selectedItemView, int position, long id) {
                // A new province makes the chosen city and district stale: back to the placeholders.
                spinner_kota.setAdapter(new SpinnerAdapterV2(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, getResources().getStringArray(R.array.array_kota)));
                label_idkota.setText("0");
                spinner_kecamatan.setAdapter(new SpinnerAdapterV2(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, getResources().getStringArray(R.array.array_kecamatan)));
                label_idkecamatan.setText("0");
                // Example: choosing position 2 stores the id from result_provinsi element 2 in
                // label_idprovinsi and the shown name under DISTRIBUTOR_SEARCH_PROVINSI, then
                // loads that province's cities.
                if (position != 0){
                    label_idprovinsi.setText(GetIdProvinsi(position));

                    View view_provinsi;
                    view_provinsi = spinner_provinsi.getSelectedView();

                    String provinsi;
                    provinsi = ((TextView) view_provinsi).getText().toString();

                    SharedPreferences.Editor editor = getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, MODE_PRIVATE).edit();
                    editor.putString(AppConfig.DISTRIBUTOR_SEARCH_PROVINSI, ""+provinsi);
                    // The city name is emptied so the city request is sent with an empty
                    // search_kota.
                    editor.putString(AppConfig.DISTRIBUTOR_SEARCH_KOTA, "");
                    editor.commit();

                    LoadDistKota();
                }
                else {
                    label_idprovinsi.setText("0");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void ClickExit() {
        // The toolbar's navigation icon leaves the screen the same way Back does.
        toolbar_distributor.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenCustomerDashboard();
            }
        });
    }

    private void ClickSearch() {
        // The floating button opens the free-text search dialog.
        fab_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetDialogSearchDistributor();
            }
        });
    }

    // KECAMATAN HASIL PENCARIAN
    private String GetIdKecamatan(int position){
        // A JSONException, for an index outside the array or a missing key, is caught, so the
        // result is "" rather than "0" and the label shows an empty id. The lookup also overwrites
        // the shared json_object_kecamatan field.
        String id_kecamatan = "";
        try {
            json_object_kecamatan = result_kecamatan.getJSONObject(position);
            id_kecamatan = json_object_kecamatan.getString(AppConfig.DISTRIBUTOR_IDKECAMATAN);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return id_kecamatan;
    }

    // KOTA HASIL PENCARIAN
    private String GetIdKota(int position){
        // Same lookup as GetIdKecamatan over result_kota: "" on a bad index or missing key.
        String id_kota = "";
        try {
            json_object_kota = result_kota.getJSONObject(position);
            id_kota = json_object_kota.getString(AppConfig.DISTRIBUTOR_IDKOTA);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return id_kota;
    }

    // PROVINSI HASIL PENCARIAN
    private String GetIdProvinsi(int position){
        // Same lookup over result_provinsi: "" on a bad index or missing key.
        String id_provinsi = "";
        try {
            json_object_provinsi = result_provinsi.getJSONObject(position);
            id_provinsi = json_object_provinsi.getString(AppConfig.DISTRIBUTOR_IDPROVINSI);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return id_provinsi;
    }

    private void ClickSearchDistributorByRegion() {
        // The region form's search button goes through ValidateForm before any request.
        layout_button_search_distributor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ValidateForm();
            }
        });
    }

    private void ValidateForm() {
        Integer index_provinsi;

        index_provinsi = spinner_provinsi.getSelectedItemPosition();

        // Only the province is required. City and district may stay at position 0; their "0" ids
        // later become empty filters in LoadDataDistributor.
        if (index_provinsi == 0){
            Snackbar.make(content_distributor, "Provinsi belum dipilih.", Snackbar.LENGTH_SHORT).setAction("Action", null).show();
        }
        else {
            PreparedLoadDistributor();

        }
    }

    private void ClickRefreshDistributor() {
        // The layout, icon and label of the refresh panel each start the same reload, so a tap
        // anywhere on the button works.
        layout_button_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreparedLoadDistributor();
            }
        });

        img_button_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreparedLoadDistributor();
            }
        });

        label_button_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreparedLoadDistributor();
            }
        });
    }

    private void GetDistKecamatan(JSONArray result_kecamatan){
        // Appends each entry's name to kecamatan_arraylist, which LoadDistKecamatan has just
        // replaced with a new list; an entry without a name is left out and its parser message
        // shown.
        for (int x = 0; x < result_kecamatan.length(); x++) {
            try {
                json_object_kecamatan = result_kecamatan.getJSONObject(x);
                kecamatan_arraylist.add(json_object_kecamatan.getString(AppConfig.DISTRIBUTOR_KECAMATAN));
            } catch (JSONException e) {
                e.printStackTrace();
                Snackbar.make(content_distributor, "GetDistKecamatan : "+e.getMessage(), Snackbar.LENGTH_SHORT).setAction("Action", null).show();
            }
        }
        // A fresh adapter is set on every load, which moves the spinner back to its first row and
        // fires the district listener for position 0.
        SpinnerAdapter search_kecamatanAdapter = new SpinnerAdapter(DistributorActivity.this.getApplicationContext(), R.layout.support_simple_spinner_dropdown_item, kecamatan_arraylist);
        spinner_kecamatan.setAdapter(search_kecamatanAdapter);
    }

    private void GetDistKota(JSONArray result_kota){
        // Same as GetDistKecamatan for cities: names are appended in array order, and an entry
        // without a name is left out with a message.
        for (int x = 0; x < result_kota.length(); x++) {
            try {
                json_object_kota = result_kota.getJSONObject(x);
                kota_arraylist.add(json_object_kota.getString(AppConfig.DISTRIBUTOR_KOTA));
            } catch (JSONException e) {
                e.printStackTrace();
                Snackbar.make(content_distributor, "GetDistKota : "+e.getMessage(), Snackbar.LENGTH_SHORT).setAction("Action", null).show();
            }
        }
        // Setting a new adapter moves spinner_kota back to its first row, which fires the city
        // listener for position 0 and resets the district spinner.
        SpinnerAdapter search_kotaAdapter = new SpinnerAdapter(DistributorActivity.this.getApplicationContext(), R.layout.support_simple_spinner_dropdown_item, kota_arraylist);
        spinner_kota.setAdapter(search_kotaAdapter);
    }

    private void GetDistProvinsi(JSONArray result_provinsi){
        // Same pattern for provinces; the array order becomes the spinner order that GetIdProvinsi
        // relies on.
        for (int x = 0; x < result_provinsi.length(); x++) {
            try {
                json_object_provinsi = result_provinsi.getJSONObject(x);
                provinsi_arraylist.add(json_object_provinsi.getString(AppConfig.DISTRIBUTOR_PROVINSI));
            } catch (JSONException e) {
                e.printStackTrace();
                Snackbar.make(content_distributor, "GetDistProvinsi : "+e.getMessage(), Snackbar.LENGTH_SHORT).setAction("Action", null).show();
            }
        }

        SpinnerAdapter search_provinsiAdapter = new SpinnerAdapter(DistributorActivity.this.getApplicationContext(), R.layout.support_simple_spinner_dropdown_item, provinsi_arraylist);
        spinner_provinsi.setAdapter(search_provinsiAdapter);
    }

    private void LoadDistProvinsi() {
        // A new list per call, so an adapter from an earlier load keeps its own list untouched.
        provinsi_arraylist = new ArrayList<String>();
        provinsi_arraylist.clear();

        SharedPreferences sharedPreferences = getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, MODE_PRIVATE);
        // PreparedLoadProvisiKotaKecamatan, the only caller, clears this key first, so the request
        // always goes out with an empty search_provinsi.
        String s_provinsi = sharedPreferences.getString(AppConfig.DISTRIBUTOR_SEARCH_PROVINSI, "");

        // Only spaces are replaced, with %20; every other character goes into the URL unchanged.
        StringRequest stringRequest = new StringRequest(AppConfig.URL_LOAD_DIST_PROVINSI+"?search_provinsi="+s_provinsi.replaceAll(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The body has to be a JSON object holding an array under
                            // RESULT_PROVINSI; a body that is not JSON, or lacks the key, ends
                            // here with the parser message in a Snackbar and the spinner left as
                            // it was.
                            JSONObject jSONObject = new JSONObject(response);
                            result_provinsi = jSONObject.getJSONArray(AppConfig.RESULT_PROVINSI);
                            GetDistProvinsi(result_provinsi);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Snackbar.make(content_distributor, e.getMessage(), Snackbar.LENGTH_SHORT).setAction("Action", null).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network and HTTP failures go to the shared VolleyError handler, which only shows
                // a message; the form stays as it was.
                VolleyError(error);
            }
        });

        // The request uses the shared 30 s, no-retry policy.
        ThisApplication.getInstance().getRequestQueue().add(setDefaultRetryPolicy(stringRequest));
    }

    private void LoadDistKota() {
        kota_arraylist = new ArrayList<String>();
        kota_arraylist.clear();

        SharedPreferences sharedPreferences = getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, MODE_PRIVATE);
        // Both names come from the province listener: the chosen province name and an emptied city
        // name. Example: "Jawa Barat" is sent as search_provinsi=Jawa%20Barat&search_kota=.
        String s_provinsi = sharedPreferences.getString(AppConfig.DISTRIBUTOR_SEARCH_PROVINSI, "");
        String s_kota = sharedPreferences.getString(AppConfig.DISTRIBUTOR_SEARCH_KOTA, "");

        StringRequest stringRequest = new StringRequest(AppConfig.URL_LOAD_DIST_KOTA +
                "?search_provinsi="+s_provinsi.replaceAll(" ", "%20") +
                "&search_kota="+s_kota.replaceAll(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jSONObject = new JSONObject(response);
                            result_kota = jSONObject.getJSONArray(AppConfig.RESULT_KOTA);
                            // The new array replaces result_kota before the spinner is rebuilt, so
                            // GetIdKota indexes the same list the user sees.
                            GetDistKota(result_kota);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Snackbar.make(content_distributor, e.getMessage(), Snackbar.LENGTH_SHORT).setAction("Action", null).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyError(error);
            }
        });

        ThisApplication.getInstance().getRequestQueue().add(setDefaultRetryPolicy(stringRequest));
    }

    private void LoadDistKecamatan() {
        kecamatan_arraylist = new ArrayList<String>();
        kecamatan_arraylist.clear();

        SharedPreferences sharedPreferences = getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, MODE_PRIVATE);
        // All three stored names are sent; the city listener has just emptied the district name,
        // so search_kecamatan is empty.
        String s_provinsi = sharedPreferences.getString(AppConfig.DISTRIBUTOR_SEARCH_PROVINSI, "");
        String s_kota = sharedPreferences.getString(AppConfig.DISTRIBUTOR_SEARCH_KOTA, "");
        String s_kecamatan = sharedPreferences.getString(AppConfig.DISTRIBUTOR_SEARCH_KECAMATAN, "");

        StringRequest stringRequest = new StringRequest(AppConfig.URL_LOAD_DIST_KECAMATAN +
                "?search_provinsi="+s_provinsi.replaceAll(" ", "%20") +
                "&search_kota="+s_kota.replaceAll(" ", "%20") +
                "&search_kecamatan="+s_kecamatan.replaceAll(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jSONObject = new JSONObject(response);
                            // Stored before the spinner is rebuilt, keeping positions and
                            // GetIdKecamatan in step.
                            result_kecamatan = jSONObject.getJSONArray(AppConfig.RESULT_KECAMATAN);
                            GetDistKecamatan(result_kecamatan);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Snackbar.make(content_distributor, e.getMessage(), Snackbar.LENGTH_SHORT).setAction("Action", null).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyError(error);
            }
        });
        ThisApplication.getInstance().getRequestQueue().add(setDefaultRetryPolicy(stringRequest));
    }

    private void LoadDataDistributor() {
        // Emptying and notifying first clears the visible list while the request runs.
        itemListDistributor.clear();
        adapterDistributor.notifyDataSetChanged();

        SharedPreferences sharedPreferences = getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, MODE_PRIVATE);
        String s_search_provinsi = sharedPreferences.getString(AppConfig.DISTRIBUTOR_SEARCH_PROVINSI, "");
        String s_search_kota = sharedPreferences.getString(AppConfig.DISTRIBUTOR_SEARCH_KOTA, "");
        String s_search_kecamatan = sharedPreferences.getString(AppConfig.DISTRIBUTOR_SEARCH_KECAMATAN, "");
        // DISTRIBUTOR_SEARCH is "" after a region search and holds the typed text after a dialog
        // search.
        String s_search = sharedPreferences.getString(AppConfig.DISTRIBUTOR_SEARCH, "");

        // A stored "0" means no choice and is sent as an empty value. Example: province 12, city
        // 0, district 0 gives search_provinsi=12&search_kota=&search_kecamatan=&search=.
        if (s_search_provinsi.equals("0")){ s_search_provinsi = ""; }
        if (s_search_kota.equals("0")){ s_search_kota = ""; }
        if (s_search_kecamatan.equals("0")){ s_search_kecamatan = ""; }

        Log.d("search_provinsi", s_search_provinsi);
        Log.d("search_kota", s_search_kota);
        Log.d("search_kecamatan", s_search_kecamatan);

        // The endpoint must answer with a bare JSON array; any other body fails in
        // JsonArrayRequest and reaches the error listener below.
        JsonArrayRequest distributorRequest = new JsonArrayRequest(AppConfig.URL_LOAD_DISTRIBUTOR +
                "?search_provinsi="+s_search_provinsi.replaceAll(" ","%20") +
                "&search_kota="+s_search_kota.replaceAll(" ","%20") +
                "&search_kecamatan="+s_search_kecamatan.replaceAll(" ","%20") +
                "&search="+s_search.replaceAll(" ","%20"),
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d(TAG, response.toString());

                        for (int i = 0; i < response.length(); i++) {
                            try {
                                // A row missing any field throws here and is skipped on its own;
                                // the rows before and after it are still added.
                                JSONObject obj = response.getJSONObject(i);

                                DataRowDistributor row_data = new DataRowDistributor();
                                row_data.setId(obj.getString(AppConfig.DISTRIBUTOR_ID));
                                row_data.setStatus(obj.getString(AppConfig.DISTRIBUTOR_STATUS));
                                row_data.setNamaDistributor(obj.getString(AppConfig.DISTRIBUTOR_NAMADISTRIBUTOR));
                                row_data.setNamaPemilik(obj.getString(AppConfig.DISTRIBUTOR_NAMAPEMILIK));
                                row_data.setKontak(obj.getString(AppConfig.DISTRIBUTOR_KONTAK));
                                row_data.setEmail(obj.getString(AppConfig.DISTRIBUTOR_EMAIL));
                                row_data.setAlamat(obj.getString(AppConfig.DISTRIBUTOR_ALAMAT));
                                row_data.setLatitude(obj.getString(AppConfig.DISTRIBUTOR_LATITUDE));
                                row_data.setLongitude(obj.getString(AppConfig.DISTRIBUTOR_LONGITUDE));
                                row_data.setUrlPhoto(obj.getString(AppConfig.DISTRIBUTOR_URLPHOTO));
                                row_data.setEncodePhoto(obj.getString(AppConfig.DISTRIBUTOR_IMAGEENCODE));
                                row_data.setIdProvinsi(obj.getString(AppConfig.DISTRIBUTOR_IDPROVINSI));
                                row_data.setProvinsi(obj.getString(AppConfig.DISTRIBUTOR_PROVINSI));
                                row_data.setIdKota(obj.getString(AppConfig.DISTRIBUTOR_IDKOTA));
                                row_data.setKota(obj.getString(AppConfig.DISTRIBUTOR_KOTA));
                                row_data.setIdKecamatan(obj.getString(AppConfig.DISTRIBUTOR_IDKECAMATAN));
                                row_data.setKecamatan(obj.getString(AppConfig.DISTRIBUTOR_KECAMATAN));

                                itemListDistributor.add(row_data);

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // One notify after the loop redraws the list for all added rows at once.
                        adapterDistributor.notifyDataSetChanged();

                        // An empty array prints as "[]"; that case only adds the "Kosong."
                        // message. Both branches then hide loading, error and form and show the
                        // list with the search button.
                        if (response.toString().equals("[]")){
                            Snackbar.make(content_distributor, "Kosong.", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                            object_anim_loading_green.setVisibility(View.GONE);
                            object_button_refreshnetwork.setVisibility(View.GONE);
                            object_form_filter_region.setVisibility(View.GONE);
                            listview_distributor.setVisibility(View.VISIBLE);
                            fab_search.setVisibility(View.VISIBLE);
                        }
                        else {
                            object_anim_loading_green.setVisibility(View.GONE);
                            object_button_refreshnetwork.setVisibility(View.GONE);
                            object_form_filter_region.setVisibility(View.GONE);

                            listview_distributor.setVisibility(View.VISIBLE);
                            fab_search.setVisibility(View.VISIBLE);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The error is shown and the filter form comes back with its choices, so the user
                // can search again.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                VolleyError(error);
                OpenFilterRegionPanel();
            }
        });

        ThisApplication.getInstance().getRequestQueue().add(setDefaultRetryPolicy(distributorRequest));
    }

    private void OpenCustomerDashboard() {
        SharedPreferences sharedPreferences = getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // DISTRIBUTOR_APP is reset to empty before leaving, and commit writes it before the next
        // activity starts.
        editor.putString(AppConfig.DISTRIBUTOR_APP, "");
        editor.commit(); //set to default

        Boolean userLogin = sharedPreferences.getBoolean(AppConfig.APP_LOGIN, false);
        Intent intent;
        // Both values of APP_LOGIN lead to ActivityMain.
        if (userLogin){
            intent = new Intent(getApplicationContext(), ActivityMain.class);
        }
        else {
            intent = new Intent(getApplicationContext(), ActivityMain.class);
        }
        startActivity(intent);
        // finishAffinity closes this activity and those below it in the task, so Back from
        // ActivityMain does not come back here.
        finishAffinity();
    }

    private void OpenFilterRegionPanel() {
        // Shows the region form and hides loading, error, list and search button; the spinners and
        // id labels keep their contents.
        object_anim_loading_green.setVisibility(View.GONE);
        object_button_refreshnetwork.setVisibility(View.GONE);
        object_form_filter_region.setVisibility(View.VISIBLE);

        listview_distributor.setVisibility(View.GONE);
        fab_search.setVisibility(View.GONE);
    }

    private void OpenLoadingPanel(String message) {
        // Shows the loading panel with the given text and hides every other panel, including the
        // search button.
        label_message_loading.setText(message);

        object_anim_loading_green.setVisibility(View.VISIBLE);
        object_button_refreshnetwork.setVisibility(View.GONE);
        object_form_filter_region.setVisibility(View.GONE);

        listview_distributor.setVisibility(View.GONE);
        fab_search.setVisibility(View.GONE);
    }

    private void OpenNetworkErrorPanel(String message) {
        // The form's visibility is left as it was. The refresh button on this panel calls
        // PreparedLoadDistributor, which retries the region search or, with no province list yet,
        // reloads the lists.
        label_message_networkerror.setText(message);

        object_anim_loading_green.setVisibility(View.GONE);
        object_button_refreshnetwork.setVisibility(View.VISIBLE);

        listview_distributor.setVisibility(View.GONE);
        fab_search.setVisibility(View.GONE);
    }

    /**
     * Builds a new adapter over the cleared list so no rows from the last search remain. It then
     * checks connectivity before reading the selection. Before any province list has come (a slow
     * start, or its load failed) there is no selection to read, so the lists are loaded instead.
     */
    private void PreparedLoadDistributor() {
        if (spinner_provinsi.getAdapter() == null) {
            PreparedLoadProvisiKotaKecamatan();
            return;
        }
        itemListDistributor.clear();
        listview_distributor.setAdapter(null);
        adapterDistributor = new AdapterDistributor(this, itemListDistributor);
        listview_distributor.setAdapter(adapterDistributor);
        adapterDistributor.notifyDataSetChanged();

        // isConnected and then isConnectedFast choose between the two network-error messages; the
        // request runs only when both pass.
        if (ConnectivityUtils.isConnected(getApplicationContext())){
            if (ConnectivityUtils.isConnectedFast(getApplicationContext())){
                View view_provinsi, view_kota, view_kecamatan;
                view_provinsi = spinner_provinsi.getSelectedView();
                view_kota = spinner_kota.getSelectedView();
                view_kecamatan = spinner_kecamatan.getSelectedView();

                String id_provinsi, id_kota, id_kecamatan;
                // Ids come from the labels set by the spinner listeners, so a spinner at position
                // 0 gives "0".
                id_provinsi = label_idprovinsi.getText().toString();
                id_kota = label_idkota.getText().toString();
                id_kecamatan = label_idkecamatan.getText().toString();

                String nama_provinsi, nama_kota, nama_kecamatan;
                nama_provinsi = ((TextView) view_provinsi).getText().toString();
                nama_kota = ((TextView) view_kota).getText().toString();
                nama_kecamatan = ((TextView) view_kecamatan).getText().toString();

                // The region keys now hold ids, replacing the names the spinner listeners stored
                // for the city and district requests. DISTRIBUTOR_SEARCH is emptied so text from
                // an earlier dialog search does not narrow this one.
                SharedPreferences.Editor editor = getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, MODE_PRIVATE).edit();
                editor.putString(AppConfig.DISTRIBUTOR_SEARCH_PROVINSI, id_provinsi);
                editor.putString(AppConfig.DISTRIBUTOR_SEARCH_KOTA, id_kota);
                editor.putString(AppConfig.DISTRIBUTOR_SEARCH_KECAMATAN, id_kecamatan);
                editor.putString(AppConfig.DISTRIBUTOR_SEARCH, "");
                editor.commit();

                OpenLoadingPanel(getResources().getString(R.string.loading_message) + "\nSync");
                // The load starts 3000 ms later; onTick does nothing, so the loading panel stays
                // up for three seconds before the request is sent.
                new CountDownTimer(3000, 1000) {
                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                        LoadDataDistributor();
                    }
                }.start();
            }
            else {
                OpenNetworkErrorPanel(getResources().getString(R.string.internet_slow));
            }
        }
        else {
            OpenNetworkErrorPanel(getResources().getString(R.string.internet_disconnected));
        }
    }

    /**
     * Same reset and delayed load as PreparedLoadDistributor, but it keeps the stored region
     * values as they are, and the text saved under DISTRIBUTOR_SEARCH, which LoadDataDistributor
     * sends with them.
     */
    private void PreparedLoadDistributor_OnDialogSearch() {
        itemListDistributor.clear();
        listview_distributor.setAdapter(null);
        adapterDistributor = new AdapterDistributor(this, itemListDistributor);
        listview_distributor.setAdapter(adapterDistributor);
        adapterDistributor.notifyDataSetChanged();

        if (ConnectivityUtils.isConnected(getApplicationContext())){
            if (ConnectivityUtils.isConnectedFast(getApplicationContext())){
                // No region values are written here; whatever the region keys last held goes with
                // the typed text.
                OpenLoadingPanel(getResources().getString(R.string.loading_message) + "\nSync " + "Distributor");
                new CountDownTimer(3000, 1000) {
                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                        LoadDataDistributor();
                    }
                }.start();
            }
            else {
                OpenNetworkErrorPanel(getResources().getString(R.string.internet_slow));
            }
        }
        else {
            OpenNetworkErrorPanel(getResources().getString(R.string.internet_disconnected));
        }
    }

    private void PreparedLoadProvisiKotaKecamatan() {
        // The form is shown before the connection check, so it stays visible alongside a network
        // error panel.
        OpenFilterRegionPanel();

        if (ConnectivityUtils.isConnected(getApplicationContext())){
            if (ConnectivityUtils.isConnectedFast(getApplicationContext())){
                // All three region keys are emptied so the province request goes out with an empty
                // search_provinsi and no old names reach later requests.
                SharedPreferences.Editor editor = getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, MODE_PRIVATE).edit();
                editor.putString(AppConfig.DISTRIBUTOR_SEARCH_PROVINSI, "");
                editor.putString(AppConfig.DISTRIBUTOR_SEARCH_KOTA, "");
                editor.putString(AppConfig.DISTRIBUTOR_SEARCH_KECAMATAN, "");
                editor.commit();

                // City and district spinners go back to their placeholder arrays; the province
                // spinner keeps its old adapter until the new list arrives.
                spinner_kota.setAdapter(new SpinnerAdapterV2(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, getResources().getStringArray(R.array.array_kota)));
                spinner_kecamatan.setAdapter(new SpinnerAdapterV2(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, getResources().getStringArray(R.array.array_kecamatan)));
                LoadDistProvinsi();
            }
            else {
                OpenNetworkErrorPanel(getResources().getString(R.string.internet_slow));
            }
        }
        else {
            OpenNetworkErrorPanel(getResources().getString(R.string.internet_disconnected));
        }
    }

    /**
     * Returns the same request so the call can sit inside add(...). With 0 retries there is one
     * attempt, and after 30000 ms without an answer the error listener runs.
     */
    private Request<?> setDefaultRetryPolicy(Request<?> request){
        // Set the retry policy: no retries
        request.setRetryPolicy(new DefaultRetryPolicy(
                30000, // time limit for single request
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        return request;
    }

    private void SetDialogSearchDistributor() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        // Each call inflates a fresh dialog and binds the dialog view fields again, so they refer
        // to the newest dialog.
        inflater = this.getLayoutInflater();

        View dialogView = inflater.inflate(R.layout.dialog_search_v1, null);
        dialogBuilder.setView(dialogView);
        dialogBuilder.setCancelable(true);

        layout_search = (LinearLayout) dialogView.findViewById(R.id.layout_search);
        label_search = (TextView) dialogView.findViewById(R.id.label_search);
        text_search = (EditText) dialogView.findViewById(R.id.text_search);
        img_button_search = (ImageView) dialogView.findViewById(R.id.img_button_search);

        text_search.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        // The keyboard is forced open, so each way out of the dialog hides it explicitly.
        text_search.requestFocus();
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        img_button_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String search = text_search.getText().toString();

                // Empty text keeps the dialog open with a message. Anything else is stored and
                // sent with whatever the region keys last held: ids after a region search, a
                // province name after only a spinner choice.
                if (TextUtils.isEmpty(search)) {
                    Snackbar.make(layout_search, "Kotak pencarian belum diisi.", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                } else {
                    SharedPreferences.Editor editor = getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, MODE_PRIVATE).edit();
                    editor.putString(AppConfig.DISTRIBUTOR_SEARCH, search);
                    editor.commit();

                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(text_search.getWindowToken(), 0);
                    // The dialog is closed before the reload so the loading panel is visible.
                    alertDialog.dismiss();
                    PreparedLoadDistributor_OnDialogSearch();
                }
            }
        });

        alertDialog = dialogBuilder.create();

        // setCancelable(true) lets Back or a tap outside cancel the dialog; this listener then
        // hides the forced keyboard.
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(text_search.getWindowToken(), 0);
                alertDialog.dismiss();
            }
        });

        /*Only show the dialog while the activity is not finishing*/
        if (!this.isFinishing()) {
            alertDialog.show();
        }
    }

    private void SetPreferences() {
        // Starts the region-list load once at start-up.
        PreparedLoadProvisiKotaKecamatan();
    }

    private void SetToolbar() {
        // The menu item menuitem_home_distributor resets the form and reloads the province list;
        // returning false leaves the click unconsumed.
        toolbar_distributor.inflateMenu(R.menu.user_distributor);
        toolbar_distributor.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.menuitem_home_distributor){
                    PreparedLoadProvisiKotaKecamatan();
                }
                return false;
            }
        });
    }

    private void SetVariables() {
        // Binds every layout view field used elsewhere, so it must run before any other setup in
        // onCreate.
        appbar_distributor = (AppBarLayout) findViewById(R.id.appbar_distributor);
        toolbar_distributor = (Toolbar) findViewById(R.id.toolbar_distributor);

        object_anim_loading_green = (RelativeLayout) findViewById(R.id.object_anim_loading_green);
        label_message_loading = (TextView) findViewById(R.id.label_message_loading);

        object_button_refreshnetwork = (RelativeLayout) findViewById(R.id.object_button_refreshnetwork);
        label_message_networkerror = (TextView) findViewById(R.id.label_message_networkerror);
        layout_button_refresh = (LinearLayout) findViewById(R.id.layout_button_refresh);
        img_button_refresh = (ImageView) findViewById(R.id.img_button_refresh);
        label_button_refresh = (TextView) findViewById(R.id.label_button_refresh);

        object_form_filter_region = (RelativeLayout) findViewById(R.id.object_form_filter_region);
        spinner_provinsi = (Spinner) findViewById(R.id.spinner_provinsi);
        label_idprovinsi = (TextView) findViewById(R.id.label_idprovinsi);
        spinner_kota = (Spinner) findViewById(R.id.spinner_kota);
        label_idkota = (TextView) findViewById(R.id.label_idkota);
        spinner_kecamatan = (Spinner) findViewById(R.id.spinner_kecamatan);
        label_idkecamatan = (TextView) findViewById(R.id.label_idkecamatan);

        layout_button_search_distributor = (LinearLayout) findViewById(R.id.layout_button_search_distributor);

        content_distributor = (RelativeLayout) findViewById(R.id.content_distributor);
        listview_distributor = (ListView) findViewById(R.id.listview_distributor);
        fab_search = (FloatingActionButton) findViewById(R.id.fab_search);
    }

    private void VolleyError(VolleyError error) {
        // With no response or no body, as on a timeout or no connection, the message is "Request
        // time out."; with a body it shows the HTTP status, for example "errorMessage 1 : 500". An
        // error whose class has an empty simple name, as an anonymous subclass has, shows nothing.
        NetworkResponse response = error.networkResponse;
        String errorMessage;
        if (response == null || response.data == null) {
            if(!TextUtils.isEmpty(error.getClass().getSimpleName())) {
                errorMessage = "Request time out.";
                Snackbar.make(content_distributor, errorMessage, Snackbar.LENGTH_SHORT).setAction("Action", null).show();
            }
        }
        else {
            errorMessage = "errorMessage 1 : " + response.statusCode;
            Snackbar.make(content_distributor, errorMessage, Snackbar.LENGTH_SHORT).setAction("Action", null).show();
        }
    }

}
