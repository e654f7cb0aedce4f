/*
 * Shows and edits a kios profile, keeping its values and location choices in the app's shared
 * preferences file, which every step reads or writes. On creation it binds the views, shows a
 * loading panel that a 3-second timer swaps for the form filled from preferences, and starts a
 * provinsi, kota and kecamatan cascade: each spinner choice is written as a search filter and
 * triggers the next server list load. Each choice's id sits in a hidden label that validation
 * checks and the update request sends. A camera capture is downsampled, rotated by its EXIF tag
 * and stored as Base64 JPEG text in another label. Saving validates the form, waits 3 seconds
 * behind the loading panel, then POSTs the fields and writes the server's returned values back to
 * preferences.
 */
package com.app.kujangsmart;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.app.kujangsmart.adapter.SpinnerAdapter;
import com.app.kujangsmart.adapter.SpinnerAdapterV2;
import com.app.kujangsmart.data.AppConfig;
import com.squareup.picasso.Picasso;
import com.utils.ConnectivityUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every view field below is null until SetVariables runs, so onCreate must call it before any
 * method that touches a view.
 */
public class KiosProfileActivity extends AppCompatActivity {

    AppBarLayout appbar_customerprofile;
    Toolbar toolbar_customerprofile;
    RelativeLayout content_customerprofile;
    RelativeLayout object_anim_loading_green,
            object_button_refreshnetwork;
    TextView label_message_loading, label_message_networkerror;
    ImageView img_button_refresh;
    TextView label_button_refresh;
    LinearLayout layout_button_refresh;
    ScrollView layout_scroll;
    CircleImageView img_encodephoto_activity;
    FloatingActionButton fab_opencamera_activity;
    TextView label_encodephoto_activity, label_filepath_activity;
    EditText text_entry_namalengkap;
    EditText text_entry_tempatlahir;
    EditText text_entry_latitude, text_entry_longitude;
    EditText text_tanggallahir_dd;
    Spinner spinner_tanggallahir_mmmm;
    EditText text_tanggallahir_yyyy;
    EditText text_entry_kontak, text_entry_alamat;
    LinearLayout layout_button_update;
    ImageView img_button_update;
    TextView label_button_update;
    /**
     * Each spinner's list comes only from the server array, so the array's first entry sits at
     * position 0, which the selection listeners treat as the no-choice placeholder.
     */
    Spinner spinner_provinsi, spinner_kota, spinner_kecamatan, spinner_jeniskelamin;
    /**
     * Hold the id of the current provinsi, kota and kecamatan choice as text; "0" means nothing
     * chosen, which ValidateForm rejects and getParams otherwise sends as is.
     */
    TextView label_idprovinsi, label_idkota, label_idkecamatan;
    /**
     * Rebuilt on every load and filled in array order, so list position i names the entry at index
     * i of the matching result array; the GetId methods depend on that alignment.
     */
    private ArrayList<String> provinsi_arraylist;
    private ArrayList<String> kota_arraylist;
    private ArrayList<String> kecamatan_arraylist;

    /**
     * The arrays from the latest server responses, kept so a spinner position can be turned back
     * into an id after the list is shown.
     */
    private JSONArray result_kota, result_kecamatan;
    private JSONArray result_provinsi;
    /**
     * Scratch objects overwritten by every fill loop and id lookup; they carry no state between
     * calls.
     */
    private JSONObject json_object_provinsi, json_object_kota, json_object_kecamatan;
    /**
     * Set by createImageFile as "file:" plus the photo's absolute path and read in
     * onActivityResult when the camera returns.
     */
    String mCurrentPhotoPath;

    private List<String> itemlist_kota;
    private List<String> itemlist_kecamatan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before SetVariables, whose findViewById calls return null
        // without the layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kiosprofile);
        // SetPreferences shows the loading panel and starts the profile timer; the next call
        // queues the provinsi request. Volley posts responses to the main thread, so they run only
        // after onCreate returns, by which point the listeners below are attached.
        SetVariables();
        SetPreferences();

        PreparedLoadProvisiKotaKecamatan();
        ClickDistProvinsi();
        ClickDistKota();
        ClickDistKecamatan();

        ClickExit();
        ClickUpdate();
        ClickRefresh();
        ClickPhotoByCamera();

        // shared preferences
        SharedPreferences shared_preferences = getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART , MODE_PRIVATE);
        // labels
        String id_provinsi = shared_preferences.getString("idprovinsi","0");
        String nama_kecamatan = shared_preferences.getString("namakec","0");
        String nama_kota = shared_preferences.getString("namakota","0");
    }

    /**
     * Turns a kecamatan choice into stored state: the name goes to "namakec" so GetDistKecamatan
     * can reselect it after a reload, and the id goes to label_idkecamatan.
     */
    private void ClickDistKecamatan() {
        // shared preferences
        SharedPreferences shared_preferences = getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART , MODE_PRIVATE);
        // One editor is taken here and reused by every later selection, since the listener
        // captures it.
        SharedPreferences.Editor shared_preferences_editor = shared_preferences.edit();

        spinner_kecamatan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {

                // Position 0 is the placeholder, so it resets the id to "0" instead of storing a
                // name.
                if (i != 0){
                    String nama_kecamatan = parent.getItemAtPosition(i).toString();
                    shared_preferences_editor.putString("namakec",nama_kecamatan);
                    shared_preferences_editor.apply();
                    label_idkecamatan.setText(GetIdKecamatan(i));
                }else{
                    label_idkecamatan.setText("0");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }
    /**
     * Maps a spinner position to the id at the same index of result_kecamatan; for example
     * position 3 returns the DISTRIBUTOR_IDKECAMATAN value of the fourth array object. On a
     * JSONException, such as an index past the end, it returns "".
     */
    private String GetIdKecamatan(int i) {
        String id_kecamatan = "";
        try {
            json_object_kecamatan = result_kecamatan.getJSONObject(i);
            id_kecamatan = json_object_kecamatan.getString(AppConfig.DISTRIBUTOR_IDKECAMATAN);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return id_kecamatan;
    }

    /**
     * Same lookup as GetIdKecamatan over result_kota, returning "" when the JSON read fails.
     */
    private String GetIdKota(int i) {
        String id_kota = "";
        try {
            json_object_kota = result_kota.getJSONObject(i);
            id_kota = json_object_kota.getString(AppConfig.DISTRIBUTOR_IDKOTA);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return id_kota;
    }

    /**
     * Same lookup over result_provinsi, returning "" when the JSON read fails.
     */
    private String GetIdProvinsi(int i) {
        String id_provinsi = "";
        try {
            json_object_provinsi = result_provinsi.getJSONObject(i);
            id_provinsi = json_object_provinsi.getString(AppConfig.DISTRIBUTOR_IDPROVINSI);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return id_provinsi;
    }


    /**
     * A kota choice stores its name and id, then records the shown provinsi and kota texts as
     * search filters and reloads the kecamatan list for them.
     */
    private void ClickDistKota() {

        // shared preferences
        SharedPreferences shared_preferences = getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART , MODE_PRIVATE);
        SharedPreferences.Editor shared_preferences_editor = shared_preferences.edit();
        spinner_kota.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {
                // Position 0 is the placeholder; it sets the id to "0" and leaves the current
                // kecamatan list in place.
                if(i != 0){
                    String nama_kota = parent.getItemAtPosition(i).toString();
                    shared_preferences_editor.putString("namakota",nama_kota);
                    shared_preferences_editor.apply();
                    label_idkota.setText(GetIdKota(i));

                    // store the selected provinsi and kota as search filters
                    View lview_1 = spinner_provinsi.getSelectedView();
                    View lview_2 = spinner_kota.getSelectedView();
                    String lstate_provinsi = ((TextView) lview_1).getText().toString();
                    String lstate_kota = ((TextView) lview_2).getText().toString();

                    SharedPreferences lpreferences = KiosProfileActivity.this.getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART , MODE_PRIVATE);
                    SharedPreferences.Editor leditor = lpreferences.edit();
                    leditor.putString(AppConfig.DISTRIBUTOR_SEARCH_PROVINSI, lstate_provinsi);
                    leditor.putString(AppConfig.DISTRIBUTOR_SEARCH_KOTA, lstate_kota);
                    // Clearing the kecamatan filter makes the next request return every kecamatan
                    // under the chosen kota instead of a stale match.
                    leditor.putString(AppConfig.DISTRIBUTOR_SEARCH_KECAMATAN, "");
                    // The filters must be stored before LoadDistKecamatan runs, because it builds
                    // its URL from these preference values.
                    leditor.commit();

                    LoadDistKecamatan();
                }else{
                    label_idkota.setText("0");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }


    /**
     * Appends each entry's kecamatan name in array order; an entry whose read fails is logged and
     * skipped. It then installs the adapter and reselects the name stored under "namakec", so a
     * saved choice shows again; a changed selection fires ClickDistKecamatan's listener, which
     * sets the id label.
     */
    private void GetDistKecamatan(JSONArray result_kecamatan) {
        for(int i = 0; i<result_kecamatan.length(); i++){
            try {
                json_object_kecamatan = result_kecamatan.getJSONObject(i);
                kecamatan_arraylist.add(json_object_kecamatan.getString(AppConfig.DISTRIBUTOR_KECAMATAN));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        SpinnerAdapter spinner_adapter = new SpinnerAdapter(getApplicationContext(),
                R.layout.support_simple_spinner_dropdown_item, kecamatan_arraylist);
        spinner_kecamatan.setAdapter(spinner_adapter);

        // shared preferences
        SharedPreferences shared_preferences = getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART , MODE_PRIVATE);
        String kecamatan_pref= shared_preferences.getString("kectujuan","0");
        String kecamatan = shared_preferences.getString("namakec","0");
        // The name lookup only finds an entry whose text equals the stored name exactly; the
        // default "0" matches no real name.
        spinner_kecamatan.setSelection(spinner_adapter.getPosition(kecamatan));
    }

    /**
     * Requests the kecamatan list filtered by the three stored search values and hands the array
     * to GetDistKecamatan. A JSON error is only logged, so the spinner keeps its previous adapter,
     * and a network error goes to VolleyError.
     */
    private void LoadDistKecamatan() {
        // A fresh list is needed because GetDistKecamatan appends rather than replaces.
        kecamatan_arraylist = new ArrayList<String>();
        kecamatan_arraylist.clear();

        // search string
        // shared preferences
        SharedPreferences appshared_preferences = getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART , MODE_PRIVATE);
        // The filters are whatever the spinner listeners last stored; at startup all three are "".
        String search_provinsi = appshared_preferences.getString(AppConfig.DISTRIBUTOR_SEARCH_PROVINSI,"");String search_kota = appshared_preferences.getString(AppConfig.DISTRIBUTOR_SEARCH_KOTA, "");
        String search_kecamatan = appshared_preferences.getString(AppConfig.DISTRIBUTOR_SEARCH_KECAMATAN, "");


        // Spaces are the only characters escaped, so a value "A B" becomes "A%20B" and other
        // characters go into the query string unchanged.
        StringRequest kecamatan_request_string = new StringRequest(AppConfig.URL_LOAD_DIST_KECAMATAN +
                "?search_provinsi=" + search_provinsi.replaceAll(" ", "%20") +
                "&search_kota=" + search_kota.replaceAll(" ", "%20") +
                "&search_kecamatan=" + search_kecamatan.replaceAll(" ", "%20") ,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject json_object_user_info_array = new JSONObject(response);
                            // Stored in the field before filling the spinner, because
                            // GetIdKecamatan reads it when the reselection fires the listener.
                            result_kecamatan = json_object_user_info_array.getJSONArray(AppConfig.RESULT_KECAMATAN);
                            GetDistKecamatan(result_kecamatan);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        VolleyError(volleyError);
                    }
                });

        // Uses the app-wide queue; setDefaultRetryPolicy gives this request a 30-second timeout
        // and no retries.
        RequestQueue kecamatan_requestQueue = ThisApplication.getInstance().getRequestQueue();
        kecamatan_requestQueue.add(setDefaultRetryPolicy(kecamatan_request_string));
    }

    /**
     * Requests the kota list for the stored provinsi and kota filters and passes the array to
     * GetDistKota; errors follow the same paths as LoadDistKecamatan.
     */
    private void LoadDistKota() {
        kota_arraylist = new ArrayList<>();
        kota_arraylist.clear();
        // shared preferences
        SharedPreferences shared_preferences_search = getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, MODE_PRIVATE);
        String search_provinsi = shared_preferences_search.getString(AppConfig.DISTRIBUTOR_SEARCH_PROVINSI, "");
        // ClickDistProvinsi clears this filter before calling here, so the request lists every
        // kota of the chosen provinsi.
        String search_kota = shared_preferences_search.getString(AppConfig.DISTRIBUTOR_SEARCH_KOTA, "");

        StringRequest kota_request_string = new StringRequest(AppConfig.URL_LOAD_DIST_KOTA +
                "?search_provinsi=" + search_provinsi.replaceAll(" ", "%20") +
                "&search_kota=" + search_kota.replaceAll(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject json_object_user_info_array = new JSONObject(response);
                            // Kept in the field so GetIdKota can map spinner positions after the
                            // list is shown.
                            result_kota = json_object_user_info_array.getJSONArray(AppConfig.RESULT_KOTA);
                            GetDistKota(result_kota);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        VolleyError(volleyError);
                    }
                });
        RequestQueue kota_requestQueue = ThisApplication.getInstance().getRequestQueue();
        kota_requestQueue.add(setDefaultRetryPolicy(kota_request_string));
    }

    /**
     * Fills kota_arraylist in array order, installs the adapter and reselects the name stored
     * under "namakota". A changed selection fires ClickDistKota's listener, which in turn loads
     * kecamatan, continuing the restore cascade.
     */
    private void GetDistKota(JSONArray result_kota) {
        for(int i = 0; i<result_kota.length(); i++){
            try {
                json_object_kota = result_kota.getJSONObject(i);
                kota_arraylist.add(json_object_kota.getString(AppConfig.DISTRIBUTOR_KOTA));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        SpinnerAdapter spinner_adapter = new SpinnerAdapter(getApplicationContext(),
                R.layout.support_simple_spinner_dropdown_item, kota_arraylist);
        spinner_kota.setAdapter(spinner_adapter);
        // shared preferences
        SharedPreferences shared_preferences = getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART , MODE_PRIVATE);
        String id_kota= shared_preferences.getString("idkotawilayah","0");
        String kota = shared_preferences.getString("namakota","0");
        spinner_kota.setSelection(spinner_adapter.getPosition(kota));
    }

    /**
     * Requests the provinsi list for the stored provinsi filter; since
     * PreparedLoadProvisiKotaKecamatan clears that filter first, the startup request asks with an
     * empty value.
     */
    private void LoadDistProvinsi() {
        provinsi_arraylist = new ArrayList<>(); provinsi_arraylist.clear();
        // shared preferences
        SharedPreferences shared_preferences_search = getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, MODE_PRIVATE);
        String search_provinsi = shared_preferences_search.getString(AppConfig.DISTRIBUTOR_SEARCH_PROVINSI, "");
        StringRequest provinsi_request_string = new StringRequest(AppConfig.URL_LOAD_DIST_PROVINSI +
                "?search_provinsi=" + search_provinsi.replaceAll(" ", "%20"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject json_object_user_info_array = new JSONObject(response);
                            // Stored before filling so GetDistProvinsi's id search and
                            // GetIdProvinsi see the same array.
                            result_provinsi = json_object_user_info_array.getJSONArray(AppConfig.RESULT_PROVINSI);
                            GetDistProvinsi(result_provinsi);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        VolleyError(volleyError);
                    }
                });

        RequestQueue provinsi_requestQueue = ThisApplication.getInstance().getRequestQueue();
        provinsi_requestQueue.add(setDefaultRetryPolicy(provinsi_request_string));
    }

    /**
     * Shows a short message for a failed list request: when the server sent a body, its HTTP
     * status, e.g. "errorMessage 1 : 500".
     */
    private void VolleyError(VolleyError volleyError) {
        NetworkResponse networkResponse = volleyError.networkResponse;
        if (networkResponse != null && networkResponse.data != null) {
            String errorMessage = "errorMessage 1 : " + networkResponse.statusCode;
            Snackbar.make(content_customerprofile, errorMessage, Snackbar.LENGTH_SHORT).setAction("Action", null).show();
        }else if(!TextUtils.isEmpty(volleyError.getClass().getSimpleName())){
            String errorMessage = "Request time out.";
            Snackbar.make(content_customerprofile, errorMessage, Snackbar.LENGTH_SHORT).setAction("Action", null).show();
        }
    }

    /**
     * Fills the provinsi spinner. It then reselects the entry whose id equals the stored
     * "idprovinsi" value.
     */
    private void GetDistProvinsi(JSONArray result_provinsi) {
        // Names are added in array order so spinner position i stays aligned with result_provinsi
        // index i.
        for(int i = 0; i<result_provinsi.length(); i++){
            try {
                json_object_provinsi = result_provinsi.getJSONObject(i);
                provinsi_arraylist.add(json_object_provinsi.getString(AppConfig.DISTRIBUTOR_PROVINSI));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        SpinnerAdapter spinner_adapter = new SpinnerAdapter(getApplicationContext(),
                R.layout.support_simple_spinner_dropdown_item, provinsi_arraylist);
        spinner_provinsi.setAdapter(spinner_adapter);

        // auto selected
        SharedPreferences pref = getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART , MODE_PRIVATE);
        String provinsi = pref.getString("idprovinsi","0");

        // The stored id is looked up among the list's ids; one not in the list selects nothing. The
        // default "0" selects the placeholder.
        for (int i = 0; i < result_provinsi.length(); i++) {
            if (provinsi.equals(result_provinsi.optJSONObject(i).optString(AppConfig.DISTRIBUTOR_IDPROVINSI))) {
                // A changed selection fires ClickDistProvinsi's listener, which loads kota and so
                // starts the chain that restores kota and kecamatan.
                spinner_provinsi.setSelection(i);
            }
        }
    }

    /**
     * A provinsi choice sets the id label, stores the shown text as the provinsi filter with an
     * empty kota filter, and loads the kota list; the kota listener later clears the kecamatan
     * filter.
     */
    private void ClickDistProvinsi() {
        spinner_provinsi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long l) {
                if (i != 0) {
                    label_idprovinsi.setText(GetIdProvinsi(i));
                    // Uses the displayed text rather than the list item, so it assumes the item
                    // view is a TextView.
                    String getprovinsi = ((TextView) spinner_provinsi.getSelectedView()).getText().toString();

                    // shared prefrences
                    SharedPreferences lpreferences = KiosProfileActivity.this.getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART.toString(), MODE_PRIVATE);
                    SharedPreferences.Editor leditor = lpreferences.edit();
                    leditor.putString(AppConfig.DISTRIBUTOR_SEARCH_PROVINSI, getprovinsi);
                    leditor.putString(AppConfig.DISTRIBUTOR_SEARCH_KOTA, "");
                    // Written before LoadDistKota, which reads the filters back from preferences
                    // to build its URL.
                    leditor.commit();

                    LoadDistKota();
                } else {
                    // The placeholder resets the id only; kota and kecamatan lists and ids keep
                    // their previous values.
                    label_idprovinsi.setText("0");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Starts the location cascade only on a connected, fast network; otherwise no request is made
     * and the spinners get no adapter.
     */
    private void PreparedLoadProvisiKotaKecamatan() {
        if (ConnectivityUtils.isConnected(getApplicationContext())) {
            if (ConnectivityUtils.isConnectedFast(getApplicationContext())) {
                // shared preferences
                SharedPreferences shared_preferences = getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART , MODE_PRIVATE);
                SharedPreferences.Editor shared_preferences_editor = shared_preferences.edit();
                // All three filters are cleared so the first provinsi request is not narrowed by
                // values left from an earlier visit.
                shared_preferences_editor.putString(AppConfig.DISTRIBUTOR_SEARCH_PROVINSI, "");
                shared_preferences_editor.putString(AppConfig.DISTRIBUTOR_SEARCH_KOTA, "");
                shared_preferences_editor.putString(AppConfig.DISTRIBUTOR_SEARCH_KECAMATAN, "");
                shared_preferences_editor.apply();

                // default
                String[] listkota_initial = getResources().getStringArray(R.array.array_kota2);
                SpinnerAdapterV2 adapter = new SpinnerAdapterV2(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, listkota_initial);
                spinner_kota.setAdapter(adapter);

                String[] listkecamatan_initial = getResources().getStringArray(R.array.array_kecamatan2);
                SpinnerAdapterV2 adapterkec = new SpinnerAdapterV2(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, listkecamatan_initial);
                spinner_kecamatan.setAdapter(adapterkec);

                // Queued after the placeholder adapters are set; the response replaces only the
                // provinsi adapter.
                LoadDistProvinsi();
            } else {
                String error_message = getResources().getString(R.string.internet_slow);
            }
        } else {
            String error_message = getResources().getString(R.string.internet_disconnected);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the camera capture launched by ChooseAttachmentMethod_v2; code 1
        // handles a result that carries an image URI in its data.
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK) {
                    // mCurrentPhotoPath carries a "file:" prefix, so this parses to a file-scheme
                    // URI whose getPath is the absolute file path.
                    Uri imageUri = Uri.parse(mCurrentPhotoPath);
                    File file = new File(imageUri.getPath());
                    try {
                        // Opening the file first makes a missing photo, such as a cancelled write,
                        // end here through the return below.
                        InputStream ims = new FileInputStream(file);


                        // Decodes at most about 1024 by 1024 and applies the EXIF rotation,
                        // keeping the encoded text small enough to post.
                        Bitmap cameraimage = handleSamplingAndRotationBitmap(
                                getApplicationContext(), imageUri
                        );
                        img_encodephoto_activity.setImageBitmap(cameraimage);
                        Bitmap bitmap = BitmapFactory.decodeStream(ims);

                        // The Base64 text placed in this label is what getParams sends as the
                        // photo.
                        String image_to_string = BitMapToString(cameraimage);
                        label_encodephoto_activity.setText(image_to_string);
                    } catch (FileNotFoundException e) {
                        return;
                    } catch (IOException e) {
                        return;
                    }
                    // ScanFile so it will be appeared on Gallery
                    MediaScannerConnection.scanFile(KiosProfileActivity.this,
                            new String[]{imageUri.getPath()}, null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                public void onScanCompleted(String path, Uri uri) {
                                }
                            });
                }
                break;
            case 1:
                if (resultCode == RESULT_OK) {
                    Uri bmap = data.getData();
                    img_encodephoto_activity.setImageURI(bmap);
                    // image has the image
                    if (HasImage(img_encodephoto_activity)) {
                        label_filepath_activity.setText(bmap.getPath());
                        try {
                            // Unlike the camera path, this decode is full size, with no sampling
                            // or rotation.
                            Bitmap lbitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(bmap));
                            String image_to_string = BitMapToString(lbitmap);
                            label_encodephoto_activity.setText(image_to_string);
                        } catch (FileNotFoundException e) {
                            Log.d("Camera", e.getMessage());
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        OpenCustomerDashboard();
    }

    /**
     * Ensures a "MyApp" folder on external storage and returns its path; when storage is not
     * writable it shows a snackbar and returns "".
     */
    private String appFolderCheckandCreate() {
        String fpath = "";
        File file;
        File folder = Environment.getExternalStorageDirectory();
        if (folder.canWrite()) {
            file = new File(folder.getAbsolutePath() + "/MyApp");
            fpath = folder.getAbsolutePath() + "/MyApp";
            if (!file.exists()) {
                file.mkdirs();
            }
        } else {
            String errorMessage = "Storage media not found or is full !";
            Snackbar.make(layout_scroll, errorMessage, Snackbar.LENGTH_SHORT).setAction("Action", null).show();
        }
        return fpath;
    }

    /**
     * Encodes the bitmap as quality-100 JPEG, then Base64 with DEFAULT flags, which wrap the text
     * into lines of 76 characters.
     */
    public String BitMapToString(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] imageBytes = baos.toByteArray();
        String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
        return encodedImage;
    }

    /**
     * Picks a decode divisor from the rounded ratios of actual to requested size, then raises it
     * until the decoded pixel count is at most twice the requested area.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // An image already within both limits keeps a divisor of 1.
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = Math.round((float) height / (float) reqHeight);
            final int halfWidth = Math.round((float) width / (float) reqWidth);

            // For 3000 wide by 4000 high with 1024 limits: round(3.91) is 4, round(2.93) is 3, so
            // the start is 3, and 12,000,000 / 9 is under 2,097,152, so the loop does not run.
            inSampleSize = Math.min(halfHeight, halfWidth);
            final float totalPixels = width * height;
            final float totalReqCropPixelsContraint = reqWidth * reqHeight * 2;
            // For 2048 wide by 1100 high the start is 1, but 2,252,800 exceeds 2,097,152, so the
            // divisor becomes 2 and 563,200 stops the loop.
            while (totalPixels / (inSampleSize * inSampleSize) > totalReqCropPixelsContraint) {
                inSampleSize++;
            }
        }
        return inSampleSize;
    }

    /**
     * Reports whether the device declares the camera feature, which Android uses for a back-facing
     * camera.
     */
    private boolean CheckCameraHardware(Context applicationContext) {
        if (applicationContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            // this device has a camera
            return true;
        } else {
            // no camera on this device
            return false;
        }
    }

    /**
     * Without the camera permission it only requests camera and storage permissions and returns; a
     * later tap opens the camera once it is granted.
     */
    private void ChooseAttachmentMethod_v2() throws IOException {
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        } else {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            takePictureIntent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);


            // Continues only when some app can handle the capture intent.
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                // Create the File where the photo should go
                File photoFile = null;
                try {
                    // An IOException here, such as a missing DCIM/Camera folder, ends the attempt
                    // without a message.
                    photoFile = createImageFile();
                } catch (IOException ex) {
                    return;
                }
                // Continue only if the File was successfully created
                if (photoFile != null) {
                    takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    takePictureIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    // createImageFile runs again, so a second temp file is made and
                    // mCurrentPhotoPath now names it; that second file is where the camera writes
                    // and what onActivityResult reads.
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                            FileProvider.getUriForFile(this,
                                    "com.app.kujangsmart.provider",
                                    createImageFile())
                    );
                    takePictureIntent.putExtra("android.intent.extra.screenOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    // Request code 0 routes the result to the camera branch of onActivityResult.
                    startActivityForResult(takePictureIntent, 0);
                }
            }
        }
    }


    private void ClickExit() {
        // The toolbar's navigation icon leaves the same way as the back button.
        toolbar_customerprofile.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpenCustomerDashboard();
            }
        });
    }

    /**
     * The FAB checks for camera hardware before asking for permission; an IOException from the
     * launch is ignored.
     */
    private void ClickPhotoByCamera() {
        fab_opencamera_activity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CheckCameraHardware(getApplicationContext())) {
                    try {
                        ChooseAttachmentMethod_v2();
                    } catch (IOException e) {
                    }
                } else {
                    String errorMessage = "No camera on your phone.";
                    Snackbar.make(layout_scroll, errorMessage, Snackbar.LENGTH_SHORT).setAction("Action", null).show();
                }
            }
        });
    }

    /**
     * The refresh button is three views, each bound so a tap anywhere on it resends the profile
     * update.
     */
    private void ClickRefresh() {
        layout_button_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resends without ValidateForm, so the current fields go out unchecked.
                ResendUpdateKiosProfile();
            }
        });
        img_button_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ResendUpdateKiosProfile();
            }
        });
        label_button_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ResendUpdateKiosProfile();
            }
        });
    }

    /**
     * The update button's layout, icon and label each run ValidateForm, so any part of it starts
     * saving.
     */
    private void ClickUpdate() {
        layout_button_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ValidateForm();
            }
        });
        img_button_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ValidateForm();
            }
        });
        label_button_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ValidateForm();
            }
        });
    }

    /**
     * Makes a uniquely named empty JPEG in DCIM/Camera and remembers its path for the camera
     * result.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The timestamp gives names like "JPEG_yyyyMMdd_HHmmss_", and createTempFile appends a
        // random part, so two calls in the same second still get different files.
        String imageFileName = "JPEG_" + timeStamp + "_";

        File storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");

        // createTempFile throws IOException when storageDir does not exist, since it does not
        // create the folder.
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        // Remember the file path for the camera result
        mCurrentPhotoPath = "file:" + image.getAbsolutePath();
        return image;
    }

    /**
     * Decodes in two passes: the first reads only the dimensions, the second decodes with the
     * divisor from calculateInSampleSize, then rotateImageIfRequired applies the EXIF turn.
     */
    public static Bitmap handleSamplingAndRotationBitmap(Context context, Uri selectedImage) throws IOException {
        int MAX_HEIGHT = 1024;
        int MAX_WIDTH = 1024;

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, decodeStream fills only outWidth and outHeight and returns
        // no bitmap, so the stream is reopened for the real decode.
        InputStream imageStream = context.getContentResolver().openInputStream(selectedImage);
        BitmapFactory.decodeStream(imageStream, null, options);
        imageStream.close();

        options.inSampleSize = calculateInSampleSize(options, MAX_WIDTH, MAX_HEIGHT);
        options.inJustDecodeBounds = false;
        imageStream = context.getContentResolver().openInputStream(selectedImage);
        Bitmap img = BitmapFactory.decodeStream(imageStream, null, options);

        img = rotateImageIfRequired(context, img, selectedImage);
        return img;
    }

    /**
     * True when the view has a drawable and, if it is a BitmapDrawable, that its bitmap is
     * present; any other drawable type counts as an image.
     */
    private boolean HasImage(@NonNull CircleImageView view) {
        Drawable drawable = view.getDrawable();
        boolean hasImage = (drawable != null);

        if (hasImage && (drawable instanceof BitmapDrawable)) {
            hasImage = ((BitmapDrawable) drawable).getBitmap() != null;
        }
        return hasImage;
    }

    /**
     * Fills the form from preferences only, then hides the loading and error panels and shows the
     * form. The fields and keys cross over: namalengkap shows USER_NAMADISTRIBUTOR and tempatlahir
     * shows USER_NAMALENGKAP, matching the keys getParams sends them under.
     */
    private void LoadKiosProfile() {
        // shared preferences
        SharedPreferences shared_preferences = getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART , MODE_PRIVATE);
        // values
        String nama_lengkap = shared_preferences.getString(AppConfig.USER_NAMALENGKAP, "");
        String nama_distributor = shared_preferences.getString(AppConfig.USER_NAMADISTRIBUTOR, "");
        String kontak = shared_preferences.getString(AppConfig.USER_KONTAK, "");
        String alamat = shared_preferences.getString(AppConfig.USER_ALAMAT, "");
        String url_photo_profile = shared_preferences.getString(AppConfig.USER_URLPHOTOPROFILE, "");
        String latitude = shared_preferences.getString(AppConfig.USER_LATITUDE,"");
        String longitude = shared_preferences.getString(AppConfig.USER_LONGITUDE, "");

        // components
        text_entry_namalengkap.setText(nama_distributor);
        text_entry_kontak.setText(kontak);
        text_entry_alamat.setText(alamat);

        text_entry_latitude.setText(latitude);
        text_entry_longitude.setText(longitude);

        text_entry_tempatlahir.setText(nama_lengkap);

        // The photo loads only when a URL is stored; Picasso shows the fallback drawable when the
        // load fails.
        if(!TextUtils.isEmpty(url_photo_profile)){
            Picasso
                    .with(getApplicationContext())
                    .load(url_photo_profile.replaceAll(" ","%20"))
                    .error(R.drawable.img_menu_komoditas)
                    .into(img_encodephoto_activity);
        }
        object_anim_loading_green.setVisibility(View.GONE);
        object_button_refreshnetwork.setVisibility(View.GONE);
        layout_scroll.setVisibility(View.VISIBLE);
    }

    /**
     * Starts ActivityMain and closes every activity in this task, so back from the dashboard does
     * not return here.
     */
    private void OpenCustomerDashboard() {
        // Back to main dashboard
        Intent customerprofile_activity_intent = new Intent(getApplicationContext(), ActivityMain.class);
        startActivity(customerprofile_activity_intent);
        finishAffinity();
    }

    /**
     * Shows the loading panel with the given text and hides the error panel and form; together
     * with OpenNetworkErrorPanel and LoadKiosProfile it keeps one of the three visible.
     */
    private void OpenLoadingPanel(String loading_message) {
        label_message_loading.setText(loading_message);
        object_anim_loading_green.setVisibility(View.VISIBLE);
        object_button_refreshnetwork.setVisibility(View.GONE);
        layout_scroll.setVisibility(View.GONE);
    }

    /**
     * Shows the error panel with the given text, whose refresh button calls
     * ResendUpdateKiosProfile, and hides the loading panel and form.
     */
    private void OpenNetworkErrorPanel(String error_message) {
        label_message_networkerror.setText(error_message);
        object_anim_loading_green.setVisibility(View.GONE);
        object_button_refreshnetwork.setVisibility(View.VISIBLE);
        layout_scroll.setVisibility(View.GONE);
    }

    /**
     * On a connected, fast network it shows the loading panel and fills the form after 3000 ms;
     * the 1000 ms ticks do nothing. Otherwise it shows the slow or disconnected message instead.
     */
    private void PreparedLoadProfile() {
        if (ConnectivityUtils.isConnected(getApplicationContext())) {
            if (ConnectivityUtils.isConnectedFast(getApplicationContext())) {
                String loading_message = getResources().getString(R.string.loading_message) + "\nSync";
                OpenLoadingPanel(loading_message);
                new CountDownTimer(3000, 1000) {

                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                        LoadKiosProfile();
                    }
                }.start();
            } else {
                String error_message = getResources().getString(R.string.internet_slow);
                OpenNetworkErrorPanel(error_message);
            }
        } else {
            String error_message = getResources().getString(R.string.internet_disconnected);
            OpenNetworkErrorPanel(error_message);
        }
    }

    /**
     * Behind the same connectivity checks and 3-second delay as ValidateForm, it sends
     * UpdateKiosProfile without checking the fields.
     */
    private void ResendUpdateKiosProfile() {
        if (ConnectivityUtils.isConnected(getApplicationContext())) {
            if (ConnectivityUtils.isConnectedFast(getApplicationContext())) {
                String loading_message = getResources().getString(R.string.loading_message) + "\nUpdate Profile";
                OpenLoadingPanel(loading_message);
                new CountDownTimer(3000, 1000) {

                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                        UpdateKiosProfile();
                    }
                }.start();
            } else {
                String error_message = getResources().getString(R.string.internet_slow);
                OpenNetworkErrorPanel(error_message);
            }
        } else {
            String error_message = getResources().getString(R.string.internet_disconnected);
            OpenNetworkErrorPanel(error_message);
        }
    }

    /**
     * Reads the EXIF orientation and rotates by 90, 180 or 270 degrees; any other value, including
     * the NORMAL default for a missing tag and the mirrored orientations, returns the bitmap
     * unchanged.
     */
    private static Bitmap rotateImageIfRequired(Context context, Bitmap img, Uri selectedImage) throws IOException {

        InputStream input = context.getContentResolver().openInputStream(selectedImage);
        ExifInterface ei;
        // The InputStream constructor exists only from API 24; older versions read by file path,
        // which works for the file URIs this class passes.
        if (Build.VERSION.SDK_INT > 23)
            ei = new ExifInterface(input);
        else
            ei = new ExifInterface(selectedImage.getPath());

        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return rotateImage(img, 90);
            case ExifInterface.ORIENTATION_ROTATE_180:
                return rotateImage(img, 180);
            case ExifInterface.ORIENTATION_ROTATE_270:
                return rotateImage(img, 270);
            default:
                return img;
        }
    }

    /**
     * Returns a rotated copy drawn with filtering and recycles the source, so callers must use
     * only the returned bitmap; 90 or 270 swaps width and height.
     */
    private static Bitmap rotateImage(Bitmap img, int degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotatedImg = Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), matrix, true);
        img.recycle();
        return rotatedImg;
    }

    /**
     * Writes the bitmap as PNG into a folder under Pictures named by the current millisecond,
     * scans it, shows the path in label_filepath_activity and returns it; it returns "" when an
     * IOException or NullPointerException occurs.
     */
    public String SaveImage(Bitmap finalBitmap) {

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The whole PNG is encoded in memory first, then written to the file in one call.
        finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);

        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root + "/Pictures/Kujang Mart v1.9");
        if (!myDir.exists()) {
                myDir.mkdirs();
        }
        Calendar calendar = Calendar.getInstance();

        try {
            File file = new File(myDir, calendar.getTimeInMillis() + ".png");
            file.createNewFile();

            FileOutputStream fo = new FileOutputStream(file);
            fo.write(bytes.toByteArray());

            MediaScannerConnection.scanFile(KiosProfileActivity.this,
                    new String[]{file.getPath()},
                    new String[]{"image/*"}, null);

            fo.close();
            label_filepath_activity.setText(file.getAbsolutePath());
            Log.d("TAG", "File Saved::--->" + file.getAbsolutePath());

            return file.getAbsolutePath();

        } catch (IOException e) {
            e.printStackTrace();
        } catch (NullPointerException e){
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Each request gets a 30,000 ms timeout and is tried once; returning the same request lets
     * callers pass it straight into the queue.
     */
    private Request<?> setDefaultRetryPolicy(Request<?> request) {
        request.setRetryPolicy(new DefaultRetryPolicy(
                (int) TimeUnit.SECONDS.toMillis(30), // 30 seconds
                0, // 0 means no retry
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)); // 1x.
        return request;
    }

    /**
     * Only starts the delayed profile load; no preferences are written here.
     */
    private void SetPreferences() {
        PreparedLoadProfile();
    }

    /**
     * Binds every view field; it must run after setContentView and before any listener or load
     * method.
     */
    private void SetVariables() {
        appbar_customerprofile = (AppBarLayout) findViewById(R.id.appbar_customerprofile);
        toolbar_customerprofile = (Toolbar) findViewById(R.id.toolbar_customerprofile);
        content_customerprofile = (RelativeLayout) findViewById(R.id.content_customerprofile);
        object_anim_loading_green = (RelativeLayout) findViewById(R.id.object_anim_loading_green);
        label_message_loading = (TextView) findViewById(R.id.label_message_loading);
        object_button_refreshnetwork = (RelativeLayout) findViewById(R.id.object_button_refreshnetwork);
        label_message_networkerror = (TextView) findViewById(R.id.label_message_networkerror);
        layout_button_refresh = (LinearLayout) findViewById(R.id.layout_button_refresh);
        img_button_refresh = (ImageView) findViewById(R.id.img_button_refresh);
        label_button_refresh = (TextView) findViewById(R.id.label_button_refresh);
        layout_scroll = (ScrollView) findViewById(R.id.layout_scroll);
        img_encodephoto_activity = (CircleImageView) findViewById(R.id.img_encodephoto_activity);
        fab_opencamera_activity = (FloatingActionButton) findViewById(R.id.fab_opencamera_activity);
        label_encodephoto_activity = (TextView) findViewById(R.id.label_encodephoto_activity);
        label_filepath_activity = (TextView) findViewById(R.id.label_filepath_activity);
        text_entry_namalengkap = (EditText) findViewById(R.id.text_entry_namalengkap);
        text_entry_tempatlahir = (EditText) findViewById(R.id.text_entry_tempatlahir);

        text_entry_latitude = (EditText) findViewById(R.id.text_entry_latitude);
        text_entry_longitude = (EditText) findViewById(R.id.text_entry_longitude);

        text_tanggallahir_dd = (EditText) findViewById(R.id.text_tanggallahir_dd);
        spinner_tanggallahir_mmmm = (Spinner) findViewById(R.id.spinner_tanggallahir_mmmm);
        text_tanggallahir_yyyy = (EditText) findViewById(R.id.text_tanggallahir_yyyy);
        text_entry_kontak = (EditText) findViewById(R.id.text_entry_kontak);
        text_entry_alamat = (EditText) findViewById(R.id.text_entry_alamat);
        layout_button_update = (LinearLayout) findViewById(R.id.layout_button_update);
        img_button_update = (ImageView) findViewById(R.id.img_button_update);
        label_button_update = (TextView) findViewById(R.id.label_button_update);

        spinner_provinsi = (Spinner) findViewById(R.id.spinner_provinsi);
        label_idprovinsi = (TextView) findViewById(R.id.label_idprovinsi);

        spinner_kota = (Spinner) findViewById(R.id.spinner_kota);
        label_idkota = (TextView) findViewById(R.id.label_idkota);

        spinner_kecamatan = (Spinner) findViewById(R.id.spinner_kecamatan);
        label_idkecamatan = (TextView) findViewById(R.id.label_idkecamatan);
    }

    /**
     * POSTs the form to the update URL and, when "success" is 1, writes the returned profile
     * values to preferences and shows the form with the server's message. Any other value shows
     * "err1: " and the message in the error panel; a JSON error shows "err2: ".
     */
    private void UpdateKiosProfile() {
        StringRequest request_string = new StringRequest(Request.Method.POST, AppConfig.URL_UPDATE_KIOS_PROFILE,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            int success = jsonObject.getInt(AppConfig.RESPONSE_SUCCESS);
                            String message = jsonObject.getString(AppConfig.RESPONSE_MESSAGE);
                            if (success == 1) {
                             // If any of these keys is missing, the JSONException skips apply
                             // below, so none of the returned values is saved.
                             String nama_lengkap = jsonObject.getString(AppConfig.USER_NAMALENGKAP);
                             String kontak = jsonObject.getString(AppConfig.USER_KONTAK);
                             String alamat = jsonObject.getString(AppConfig.USER_ALAMAT);
                             String urlphotoprofile = jsonObject.getString(AppConfig.USER_URLPHOTOPROFILE);
                             // shared preferences
                             SharedPreferences shared_preferences = getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART , MODE_PRIVATE);
                             SharedPreferences.Editor shared_preferences_editor = shared_preferences.edit();
                             shared_preferences_editor.putString(AppConfig.USER_NAMALENGKAP, nama_lengkap);
                             shared_preferences_editor.putString(AppConfig.USER_NAMADISTRIBUTOR, jsonObject.getString(AppConfig.USER_NAMADISTRIBUTOR));
                             shared_preferences_editor.putString(AppConfig.USER_KONTAK, kontak);
                             shared_preferences_editor.putString(AppConfig.USER_ALAMAT, alamat);
                             shared_preferences_editor.putString(AppConfig.USER_URLPHOTOPROFILE, urlphotoprofile);

                                // Storing the returned names lets GetDistKota and GetDistKecamatan
                                // reselect them on the next load.
                                shared_preferences_editor.putString("namakec",jsonObject.getString("kecamatan"));
                                shared_preferences_editor.putString("namakota",jsonObject.getString("kota"));
                            shared_preferences_editor.apply();

                                object_anim_loading_green.setVisibility(View.GONE);
                                object_button_refreshnetwork.setVisibility(View.GONE);
                                layout_scroll.setVisibility(View.VISIBLE);

                             Snackbar.make(layout_scroll, message, Snackbar.LENGTH_SHORT).setAction("Action", null).show();
                            }else{
                                OpenNetworkErrorPanel("err1: " + message);
                            }
                        } catch (JSONException e) {
                                Log.d("err", "onResponse: " + s);
                            OpenNetworkErrorPanel("err2: " + e.getMessage());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // A transport failure shows Volley's message in the error panel, whose
                        // refresh button resends.
                        OpenNetworkErrorPanel(volleyError.getMessage());
                    }
                }) {

            // substitute empty headers when the response carries none
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                return super.parseNetworkResponse(response.headers == null
                        ? new NetworkResponse(response.statusCode, response.data, Collections.<String, String>emptyMap(),
                        response.notModified, response.networkTimeMs) : response);
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this when it builds the request body, so the views are read at send
                // time rather than when the request was created.
                Map<String, String> params = new HashMap<String, String>();
                SharedPreferences appshared_preferences = KiosProfileActivity.this.getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART , MODE_PRIVATE);
                String user_id = appshared_preferences.getString(AppConfig.USER_ID, "");
                String namalengkap_distri = text_entry_namalengkap.getText().toString();
                String kontak = text_entry_kontak.getText().toString();
                String alamat = text_entry_alamat.getText().toString();
                // The Base64 photo text placed by onActivityResult, or whatever the label already
                // holds when no photo was taken.
                String encodephoto = label_encodephoto_activity.getText().toString();

                params.put(AppConfig.USER_ID, user_id);
                // The owner's name (shown in the tempatlahir field) and the kios's name.
                params.put(AppConfig.USER_NAMALENGKAP, text_entry_tempatlahir.getText().toString());
                params.put(AppConfig.USER_NAMADISTRIBUTOR, namalengkap_distri);
                params.put(AppConfig.USER_KONTAK, kontak);
                params.put(AppConfig.USER_ALAMAT, alamat);
                params.put(AppConfig.USER_ENCODE_PHOTO, encodephoto);

                // Sent as the label texts; through ResendUpdateKiosProfile, which skips
                // ValidateForm, a "0" can reach the server.
                params.put("id_provinsi", label_idprovinsi.getText().toString());
                params.put("id_kota", label_idkota.getText().toString());
                params.put("id_kecamatan", label_idkecamatan.getText().toString());
                // shared preferencess
                SharedPreferences.Editor editor = appshared_preferences.edit();
                editor.putString("idkotawilayah", label_idkota.getText().toString());
                editor.putString("kectujuan", label_idkecamatan.getText().toString());
                // "idprovinsi" is looked up again by GetDistProvinsi.
                editor.putString("idprovinsi", label_idprovinsi.getText().toString());
                editor.apply();
                return params;
            }
        };
        RequestQueue requestQueue = ThisApplication.getInstance().getRequestQueue();
        requestQueue.add(setDefaultRetryPolicy(request_string));
    }

    /**
     * Checks the fields in order and shows the snackbar for the first failure only; text is tested
     * with isEmpty, so whitespace-only input passes, and an id of "0" marks a placeholder choice.
     */
    private void ValidateForm() {
        String namalengkap = text_entry_namalengkap.getText().toString();
        String tempatlahir = text_entry_tempatlahir.getText().toString();
        String kontak = text_entry_kontak.getText().toString();
        String alamat = text_entry_alamat.getText().toString();

        String idprovinsi = label_idprovinsi.getText().toString();
        String idkota = label_idkota.getText().toString();
        String idkecamatan = label_idkecamatan.getText().toString();

        if (TextUtils.isEmpty(namalengkap)) {
            Snackbar.make(layout_scroll, "Nama lengkap belum diisi.", Snackbar.LENGTH_SHORT).setAction("Action", null).show();
        } else if (TextUtils.isEmpty(tempatlahir)) {
            Snackbar.make(layout_scroll, "Tempat lahir belum diisi.", Snackbar.LENGTH_SHORT).setAction("Action", null).show();
        } else if (TextUtils.isEmpty(kontak)) {
            Snackbar.make(layout_scroll, "Kontak belum diisi.", Snackbar.LENGTH_SHORT).setAction("Action", null).show();
        } else if (TextUtils.isEmpty(alamat)) {
            Snackbar.make(layout_scroll, "Alamat belum diisi.", Snackbar.LENGTH_SHORT).setAction("Action", null).show();
        } else if (idprovinsi.equals("0")) {
            Snackbar.make(layout_scroll, "Provinsi belum diisi.", Snackbar.LENGTH_SHORT).setAction("Action", null).show();
        } else if (idkota.equals("0")) {
            Snackbar.make(layout_scroll, "Kota/kabupaten belum diisi.", Snackbar.LENGTH_SHORT).setAction("Action", null).show();
        } else if (idkecamatan.equals("0")) {
            Snackbar.make(layout_scroll, "Kecamatan belum diisi.", Snackbar.LENGTH_SHORT).setAction("Action", null).show();
        } else {
            // After all checks pass, the same connectivity gate and 3-second loading delay as
            // ResendUpdateKiosProfile run before UpdateKiosProfile.
            if (ConnectivityUtils.isConnected(getApplicationContext())) {
                if (ConnectivityUtils.isConnectedFast(getApplicationContext())) {
                    String loading_message = getResources().getString(R.string.loading_message) + "\nUpdate Profile";
                    OpenLoadingPanel(loading_message);
                    new CountDownTimer(3000, 1000) {

                        public void onTick(long millisUntilFinished) {
                        }

                        public void onFinish() {
                            UpdateKiosProfile();
                        }
                    }.start();
                } else {
                    String error_message = getResources().getString(R.string.internet_slow);
                    OpenNetworkErrorPanel(error_message);
                }
            } else {
                String error_message = getResources().getString(R.string.internet_disconnected);
                OpenNetworkErrorPanel(error_message);
            }

        }
    }
}
