/*
 * Shows a customer's stored profile in an editable form, lets the user change it, and posts the
 * changes to the server. On start, the form is filled from SharedPreferences behind a three-second
 * loading panel, and the province list is fetched over Volley. Choosing a province fetches its
 * cities, and choosing a city fetches its districts; each choice writes search filters and names
 * into the same preference file that the next request and the spinner restore read from. A camera
 * capture is downsampled, rotated from its EXIF tag, shown in the circular image and stored as
 * Base64 text in a label. UpdateCustomerProfile posts that label together with the form fields and
 * the id labels, then copies the server's reply back into the preferences. SetVariables must run
 * before anything else, because every other method reaches the views through the fields it fills.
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
import com.android.volley.toolbox.Volley;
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
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerProfileActivity extends AppCompatActivity {
    /**
     * View references, filled by SetVariables from the layout; they stay null until onCreate has
     * called it.
     */
    AppBarLayout appbar_customerprofile;
    Toolbar toolbar_customerprofile;

    RelativeLayout content_customerprofile;

    /**
     * Loading panel; OpenLoadingPanel, OpenNetworkErrorPanel and LoadCustomerProfile switch
     * between it, the error panel and the scrolling form, showing one at a time.
     */
    RelativeLayout object_anim_loading_green;
    TextView label_message_loading;

    /**
     * Error panel, whose row, icon and label all run ResendUpdateCustomerProfile through
     * ClickRefresh.
     */
    RelativeLayout object_button_refreshnetwork;
    TextView label_message_networkerror;
    LinearLayout layout_button_refresh;
    ImageView img_button_refresh;
    TextView label_button_refresh;

    ScrollView layout_scroll;

    Spinner spinner_jeniskelamin;
    CircleImageView img_encodephoto_activity;
    /**
     * Holds the Base64 text of the chosen photo; getParams sends whatever text it has as the photo
     * field.
     */
    TextView label_encodephoto_activity;
    TextView label_filepath_activity;
    FloatingActionButton fab_opencamera_activity;

    EditText text_entry_namalengkap;
    EditText text_entry_tempatlahir;
    /**
     * Birth date is split into three views: day text, a month spinner whose position is the month
     * number (0 means not chosen), and year text.
     */
    EditText text_tanggallahir_dd;
    Spinner spinner_tanggallahir_mmmm;
    EditText text_tanggallahir_yyyy;
    EditText text_entry_kontak;
    EditText text_entry_alamat;

    Spinner spinner_provinsi;
    /**
     * Holds the chosen province id as text; "0" means none, and ValidateForm rejects that value.
     */
    TextView label_idprovinsi;
    Spinner spinner_kota;
    TextView label_idkota;
    Spinner spinner_kecamatan;
    TextView label_idkecamatan;

    LinearLayout layout_button_update;
    ImageView img_button_update;
    TextView label_button_update;

    /**
     * Last JSON arrays received for each level; GetId* reads the entry at the same index as the
     * spinner position, because GetDist* adds one name per entry in array order.
     */
    private JSONArray result_provinsi, result_kota, result_kecamatan;
    /**
     * Scratch objects, overwritten by every GetId* and GetDist* call.
     */
    private JSONObject json_object_provinsi, json_object_kota, json_object_kecamatan;
    /**
     * Name lists behind each spinner's adapter; each Load* call replaces its list with a new empty
     * one before the reply fills it.
     */
    private ArrayList<String> provinsi_arraylist, kota_arraylist, kecamatan_arraylist;
    private List<String> itemlist_kota, itemlist_kecamatan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: views are bound first, then the profile load and the province fetch
        // start, then the listeners are attached; the network replies arrive later on the main
        // thread, after the listeners are in place.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customerprofile);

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
    }

    /**
     * Position 0 is treated as the placeholder entry and resets the id to "0". Any other choice
     * stores its name under "namakec", which GetDistKecamatan later uses to restore the selection,
     * and puts the matching id in the label.
     */
    private void ClickDistKecamatan() {
        // One editor is made here and reused by every later selection, each of which calls
        // apply().
        SharedPreferences sPref = getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, MODE_PRIVATE);
        final SharedPreferences.Editor editor = sPref.edit();
        spinner_kecamatan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View view, int i, long l) {
                if (i != 0) {
                    String selected_distkecamatan = arg0.getItemAtPosition(i).toString();
                    editor.putString("namakec", selected_distkecamatan);
                    editor.apply();
                    label_idkecamatan.setText(GetIdKecamatan(i));
                } else {
                    label_idkecamatan.setText("0");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Maps a spinner position to the district id at the same index of result_kecamatan. A missing
     * index or key makes JSONException fall through, so the result is "".
     */
    private String GetIdKecamatan(int position){
        String  selected_iddistkecamatan = "";
        try {
            json_object_kecamatan = result_kecamatan.getJSONObject(position);
            selected_iddistkecamatan = json_object_kecamatan.getString(AppConfig.DISTRIBUTOR_IDKECAMATAN);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return selected_iddistkecamatan;
    }

    /**
     * Same lookup as GetIdKecamatan, against result_kota; it returns "" when the index or key is
     * missing.
     */
    private String GetIdKota(int position){
        String  selected_iddistkota = "";
        try {
            json_object_kota = result_kota.getJSONObject(position);
            selected_iddistkota = json_object_kota.getString(AppConfig.DISTRIBUTOR_IDKOTA);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return selected_iddistkota;
    }

    /**
     * Same lookup against result_provinsi; a failure leaves "", and that value passes
     * ValidateForm's check for "0".
     */
    private String GetIdProvinsi(int position){
        String  selected_iddistprovinsi = "";
        try {
            json_object_provinsi = result_provinsi.getJSONObject(position);
            selected_iddistprovinsi = json_object_provinsi.getString(AppConfig.DISTRIBUTOR_IDPROVINSI);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return selected_iddistprovinsi;
    }

    /**
     * Choosing a city does the following: stores its name for later restore, puts its id in the
     * label, saves the displayed province and city as search filters with the district filter
     * emptied, and then fetches that city's districts.
     */
    private void ClickDistKota() {
        SharedPreferences sPref = getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, MODE_PRIVATE);
        final SharedPreferences.Editor editor = sPref.edit();
        spinner_kota.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View view, int i, long l) {
                if (i != 0) {
                    String distkota = arg0.getItemAtPosition(i).toString();
                    editor.putString("namakota", distkota);
                    editor.apply();
                    label_idkota.setText(GetIdKota(i));
                    // Reads the text shown by each spinner's selected view, so the adapter's item
                    // views must be TextViews or the cast fails.
                    TextView selected_distprovinsi = (TextView) spinner_provinsi.getSelectedView();
                    TextView selected_distkota = (TextView) spinner_kota.getSelectedView();
                    String provinsi = selected_distprovinsi.getText().toString();
                    String kota = selected_distkota.getText().toString();
                    // A second editor, which shadows the outer one; commit() writes the filters
                    // synchronously before LoadDistKecamatan reads them back.
                    SharedPreferences.Editor editor = getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, MODE_PRIVATE).edit();
                    editor.putString(AppConfig.DISTRIBUTOR_SEARCH_PROVINSI, provinsi);
                    editor.putString(AppConfig.DISTRIBUTOR_SEARCH_KOTA, kota);
                    editor.putString(AppConfig.DISTRIBUTOR_SEARCH_KECAMATAN, "");
                    editor.commit();
                    LoadDistKecamatan();
                } else {
                    label_idkota.setText("0");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Appends each entry's district name into the list that LoadDistKecamatan just replaced, binds
     * a new adapter, and then selects the name saved under "namakec". That selection fires the
     * listener from ClickDistKecamatan, which fills the id label.
     */
    private void GetDistKecamatan(JSONArray jsonarray) {
        for (int i = 0; i < jsonarray.length(); i++) {
            try {
                json_object_kecamatan = jsonarray.getJSONObject(i);
                kecamatan_arraylist.add(json_object_kecamatan.getString(AppConfig.DISTRIBUTOR_KECAMATAN));
            } catch (JSONException e) {
                e.printStackTrace();
                // A bad entry is reported and skipped, so the list ends up shorter than the array.
                Snackbar.make(content_customerprofile, "GetDistKecamatan : "+e.getMessage(), Snackbar.LENGTH_SHORT).setAction("Action", null).show();
            }
        }
        SpinnerAdapter adapter = new SpinnerAdapter(getApplicationContext(), R.layout.support_simple_spinner_dropdown_item, kecamatan_arraylist);
        spinner_kecamatan.setAdapter(adapter);

        final SharedPreferences preferences = getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, MODE_PRIVATE);
        String idkecamatan = preferences.getString("kectujuan", "0");
        String namakecamatan = preferences.getString("namakec", "0");
        // The name stored by the last pick or the last update reply decides which district shows
        // as selected; "0" is the default when nothing has been stored.
        spinner_kecamatan.setSelection(adapter.getPosition(namakecamatan));

    }

    /**
     * Builds a GET URL from the three stored filters. Only spaces are escaped, so "Jawa Barat"
     * becomes "Jawa%20Barat" and any other character is sent as it is. The array under
     * RESULT_KECAMATAN replaces result_kecamatan before it fills the spinner.
     */
    private void LoadDistKecamatan() {
        kecamatan_arraylist = new ArrayList<String>();
        kecamatan_arraylist.clear();

        SharedPreferences sPref = getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, MODE_PRIVATE);
        String search_provinsi = sPref.getString(AppConfig.DISTRIBUTOR_SEARCH_PROVINSI, "");
        String search_kota = sPref.getString(AppConfig.DISTRIBUTOR_SEARCH_KOTA, "");
        String search_kecamatan = sPref.getString(AppConfig.DISTRIBUTOR_SEARCH_KECAMATAN, "");
        String url_load = AppConfig.URL_LOAD_DIST_KECAMATAN + "?search_provinsi=" + search_provinsi.replaceAll(" ", "%20") + "&search_kota=" + search_kota.replaceAll(" ", "%20") + "&search_kecamatan=" + search_kecamatan.replaceAll(" ", "%20");
        StringRequest stringRequest = new StringRequest(url_load,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonResponse = new JSONObject(response);
                            result_kecamatan = jsonResponse.getJSONArray(AppConfig.RESULT_KECAMATAN);
                            GetDistKecamatan(result_kecamatan);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Snackbar.make(content_customerprofile, e.getMessage(), Snackbar.LENGTH_SHORT).setAction("Action", null).show();
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures go to the shared handler, which shows a Snackbar and leaves the
                // spinner as it was.
                VolleyError(error);
            }
        });
        // Uses the application's shared queue, with a 30-second timeout and no retries.
        RequestQueue requestQueue = ThisApplication.getInstance().getRequestQueue();
        requestQueue.add(setDefaultRetryPolicy(stringRequest));
    }

    /**
     * Fetches the cities for the stored province. ClickDistProvinsi has just set search_kota to
     * "", so the parameter is sent empty.
     */
    private void LoadDistKota() {

        kota_arraylist = new ArrayList<String>();
        kota_arraylist.clear();

        SharedPreferences sPref = getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, MODE_PRIVATE);
        String search_provinsi = sPref.getString(AppConfig.DISTRIBUTOR_SEARCH_PROVINSI, "");
        String search_kota = sPref.getString(AppConfig.DISTRIBUTOR_SEARCH_KOTA, "");
        String url_load = AppConfig.URL_LOAD_DIST_KOTA + "?search_provinsi=" + search_provinsi.replaceAll(" ", "%20") + "&search_kota=" + search_kota.replaceAll(" ", "%20");
        StringRequest stringRequest = new StringRequest(url_load,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonResponse = new JSONObject(response);
                            result_kota = jsonResponse.getJSONArray(AppConfig.RESULT_KOTA);
                            GetDistKota(result_kota);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Snackbar.make(content_customerprofile, e.getMessage(), Snackbar.LENGTH_SHORT).setAction("Action", null).show();
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyError(error);
            }
        });
        RequestQueue requestQueue = ThisApplication.getInstance().getRequestQueue();
        requestQueue.add(setDefaultRetryPolicy(stringRequest));
    }

    /**
     * Fills the city spinner in array order, then selects the name stored under "namakota". That
     * selection runs ClickDistKota's listener, which in turn starts the district fetch.
     */
    private void GetDistKota(JSONArray jsonarray) {
        for (int i = 0; i < jsonarray.length(); i++) {
            try {
                json_object_kota = jsonarray.getJSONObject(i);
                kota_arraylist.add(json_object_kota.getString(AppConfig.DISTRIBUTOR_KOTA));
            } catch (JSONException e) {
                e.printStackTrace();
                Snackbar.make(content_customerprofile, "GetDistKota : "+e.getMessage(), Snackbar.LENGTH_SHORT).setAction("Action", null).show();
            }
        }
        SpinnerAdapter adapter = new SpinnerAdapter(getApplicationContext(), R.layout.support_simple_spinner_dropdown_item, kota_arraylist);
        spinner_kota.setAdapter(adapter);

        final SharedPreferences preferences = getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, MODE_PRIVATE);
        String idkotatujuan = preferences.getString("idkotawilayah", "0");
        String namakota = preferences.getString("namakota", "0");
        spinner_kota.setSelection(adapter.getPosition(namakota));

    }

    /**
     * Fetches provinces with the stored province filter; on first start
     * PreparedLoadProvisiKotaKecamatan has emptied it, so search_provinsi is sent with no value.
     */
    private void LoadDistProvinsi() {

        provinsi_arraylist = new ArrayList<String>();
        provinsi_arraylist.clear();

        SharedPreferences sPref = getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, MODE_PRIVATE);
        String search_provinsi = sPref.getString(AppConfig.DISTRIBUTOR_SEARCH_PROVINSI, "");
        String url_load = AppConfig.URL_LOAD_DIST_PROVINSI + "?search_provinsi=" + search_provinsi.replaceAll(" ", "%20");
        StringRequest stringRequest = new StringRequest(url_load,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonResponse = new JSONObject(response);
                            result_provinsi = jsonResponse.getJSONArray(AppConfig.RESULT_PROVINSI);
                            GetDistProvinsi(result_provinsi);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Snackbar.make(content_customerprofile, e.getMessage(), Snackbar.LENGTH_SHORT).setAction("Action", null).show();
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyError(error);
            }
        });
        RequestQueue requestQueue = ThisApplication.getInstance().getRequestQueue();
        requestQueue.add(setDefaultRetryPolicy(stringRequest));
    }

    /**
     * With a server reply that has a body, only its status code is shown, for example
     * "errorMessage 1 : 500". Every other failure shows the time-out text, since a named error
     * class always has a non-empty simple name.
     */
    private void VolleyError(VolleyError error) {

        NetworkResponse networkResponse = error.networkResponse;
        if (networkResponse != null && networkResponse.data != null) {
            String errorMessage = "errorMessage 1 : " + networkResponse.statusCode;
            Snackbar.make(content_customerprofile, errorMessage, Snackbar.LENGTH_SHORT).setAction("Action", null).show();
        } else if (!TextUtils.isEmpty(error.getClass().getSimpleName())) {
            Snackbar.make(content_customerprofile, "Request time out.", Snackbar.LENGTH_SHORT).setAction("Action", null).show();
        }

    }

    /**
     * Unlike the city and district spinners, provinces are restored by id rather than by name: the
     * saved "idprovinsi" is compared with each entry's id.
     */
    private void GetDistProvinsi(JSONArray jsonarray) {

        for (int i = 0; i < jsonarray.length(); i++) {
            try {
                json_object_provinsi = jsonarray.getJSONObject(i);
                provinsi_arraylist.add(json_object_provinsi.getString(AppConfig.DISTRIBUTOR_PROVINSI));
            } catch (JSONException e) {
                e.printStackTrace();
                Snackbar.make(content_customerprofile, "GetDistProvinsi : "+e.getMessage(), Snackbar.LENGTH_SHORT).setAction("Action", null).show();
            }

        }
        SpinnerAdapter adapter = new SpinnerAdapter(getApplicationContext(), R.layout.support_simple_spinner_dropdown_item, provinsi_arraylist);
        spinner_provinsi.setAdapter(adapter);
        SharedPreferences preferences = getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, MODE_PRIVATE);
        String idprovinsi = preferences.getString("idprovinsi", "0");
        // The stored "idprovinsi" is looked up among the list's ids; one not in the list selects nothing.
        for (int i = 0; i < jsonarray.length(); i++) {
            if (idprovinsi.equals(jsonarray.optJSONObject(i).optString(AppConfig.DISTRIBUTOR_IDPROVINSI))) {
                // The loop does not stop at a match, so if ids repeat, the last match is the one
                // selected.
                spinner_provinsi.setSelection(i);
            }
        }
    }

    /**
     * Choosing a province puts its id in the label, saves its displayed name as the filter,
     * empties the city filter with a synchronous commit, and fetches that province's cities.
     * Position 0 only resets the id to "0".
     */
    private void ClickDistProvinsi() {
        spinner_provinsi.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View view, int i, long l) {
                if (i != 0) {
                    label_idprovinsi.setText(GetIdProvinsi(i));

                    TextView selected_distprovinsi = (TextView) spinner_provinsi.getSelectedView();
                    String provinsi = selected_distprovinsi.getText().toString();
                    SharedPreferences.Editor editor = getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, MODE_PRIVATE).edit();
                    editor.putString(AppConfig.DISTRIBUTOR_SEARCH_PROVINSI, provinsi);
                    editor.putString(AppConfig.DISTRIBUTOR_SEARCH_KOTA, "");
                    editor.commit();
                    LoadDistKota();
                } else {
                    label_idprovinsi.setText("0");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Runs only on a connection that is both present and fast. It empties all three filters, gives
     * the city and district spinners placeholder entries from resource arrays until real lists
     * arrive, and then fetches provinces. Without a fast connection nothing is fetched, and the
     * spinners keep the adapters set in the layout.
     */
    private void PreparedLoadProvisiKotaKecamatan() {

        if (ConnectivityUtils.isConnected(getApplicationContext())) {
            if (ConnectivityUtils.isConnectedFast(getApplicationContext())) {
                SharedPreferences.Editor editor = getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, MODE_PRIVATE).edit();
                editor.putString(AppConfig.DISTRIBUTOR_SEARCH_PROVINSI, "");
                editor.putString(AppConfig.DISTRIBUTOR_SEARCH_KOTA, "");
                editor.putString(AppConfig.DISTRIBUTOR_SEARCH_KECAMATAN, "");
                editor.apply();

                spinner_kota.setAdapter(new SpinnerAdapterV2(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, getResources().getStringArray(R.array.array_kota2)));
                spinner_kecamatan.setAdapter(new SpinnerAdapterV2(getApplicationContext(), android.R.layout.simple_spinner_dropdown_item, getResources().getStringArray(R.array.array_kecamatan2)));
                LoadDistProvinsi();
            } else {
                String message1 = getResources().getString(R.string.internet_slow);
            }
        } else {
            String message2 = getResources().getString(R.string.internet_disconnected);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK) {
                    // mCurrentPhotoPath is "file:" plus an absolute path, so parsing it and taking
                    // getPath() gives back the plain file path that the camera wrote to.
                    final Uri imageUri = Uri.parse(mCurrentPhotoPath);
                    File file = new File(imageUri.getPath());
                    try {
                        InputStream ims = new FileInputStream(file);
                        // Shows and encodes the thumbnail, which is downsampled to about 1024
                        // pixels per side and turned upright, rather than the full capture.
                        Bitmap thumbnail = handleSamplingAndRotationBitmap(getApplicationContext(), imageUri);
                        img_encodephoto_activity.setImageBitmap(thumbnail);
                        Bitmap bitmap = BitmapFactory.decodeStream(ims);
                        String encoded = BitMapToString(thumbnail);
                        label_encodephoto_activity.setText(encoded);
                    } catch (FileNotFoundException e) {
                        // If the file is missing or unreadable, the method returns before the
                        // media scan, leaving the earlier photo and encoded text in place.
                        return;
                    } catch (IOException e) {
                        return;
                    }

                    // Registers the new file with the media store so that gallery apps list it;
                    // the completion callback does nothing.
                    MediaScannerConnection.scanFile(this,
                            new String[]{imageUri.getPath()}, null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                public void onScanCompleted(String path, Uri uri) {
                                }
                            });
                }
                break;
            case 1:
                if (resultCode == RESULT_OK) {
                    // The image is shown first, and it is encoded only if the view then holds a
                    // drawable. Here the whole decoded bitmap is encoded, without the downsampling
                    // used for camera shots.
                    Uri uri = data.getData();
                    img_encodephoto_activity.setImageURI(uri);
                    if (HasImage(img_encodephoto_activity)) {
                        String filepath = uri.getPath();
                        label_filepath_activity.setText(filepath);
                        Bitmap bitmap = null;
                        try {
                            bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
                            String encoded = BitMapToString(bitmap);
                            label_encodephoto_activity.setText(encoded);
                        } catch (FileNotFoundException e1) {
                            // An unopenable URI only logs, and the label keeps its previous text.
                            Log.d("Camera", e1.getMessage());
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
     * Returns the path of a "MyApp" folder under external storage and creates the folder when it
     * is missing; if storage is not writable it shows a Snackbar and returns "".
     */
    private String appFolderCheckandCreate() {
        String appfolderpath = "";
        File pictureDir = Environment.getExternalStorageDirectory();
        if (pictureDir.canWrite()) {
            appfolderpath = pictureDir.getAbsolutePath() + "/MyApp";
            File dir = new File(appfolderpath);
            if (!dir.exists()) {
                dir.mkdirs();
            }

        } else {
            Snackbar.make(layout_scroll, "Storage media not found or is full !", Snackbar.LENGTH_SHORT).setAction("Action", null).show();
        }
        return appfolderpath;
    }

    /**
     * Compresses at JPEG quality 100 and encodes with Base64.DEFAULT, which breaks the text into
     * lines; this string is what the server receives as the photo.
     */
    public String BitMapToString(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] b = baos.toByteArray();
        String temp = Base64.encodeToString(b, Base64.DEFAULT);
        return temp;
    }

    /**
     * Picks a decode divisor from the rounded ratio of actual to requested size on each side, then
     * raises it until the decoded pixel count is at most twice the requested area. For 4000x3000
     * against 1024x1024, the ratios round to 4 and 3, so min is 3; 12,000,000/9 = 1,333,333 ≤
     * 2,097,152, so 3 is returned. The decoder may round it down to a power of two.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // An image no larger than the target on either side keeps 1, meaning no subsampling. For
        // 2000x1000 the ratios round to 2 and 1, so 1 is returned, because 2,000,000 already fits
        // under the cap.
        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = Math.round((float) height / reqHeight);
            final int halfWidth = Math.round((float) width / reqWidth);

            inSampleSize = Math.min(halfHeight, halfWidth);

            final float totalPixels = width * height;
            final float totalReqPixelsCap = reqWidth * reqHeight * 2;

            while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
                inSampleSize++;
            }
        }
        return inSampleSize;
    }

    /**
     * True only when the device declares a camera facing away from the screen; a device with just
     * a front camera reports false here.
     */
    private boolean CheckCameraHardware(Context context) {
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Without the camera permission, this tap only asks for camera and storage permissions with
     * code 1 and starts no capture; a later tap, once the permission is granted, takes the capture
     * branch.
     */
    private void ChooseAttachmentMethod_v2() throws IOException {

        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                    1);
        } else {

            Intent pictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Runs only when some app can handle image capture; otherwise the tap does nothing.
            if (pictureIntent.resolveActivity(getPackageManager()) != null) {
                //create a file to write bitmap data
                File photoFile = null;
                try {
                    photoFile = createImageFile();
                } catch (IOException e) {
                    // If the temporary file cannot be created, the capture is dropped silently.
                    return;
                }
                //if file was created
                if (photoFile != null) {
                    // setFlags then replaces any earlier flags, leaving only the read grant. The
                    // URI passed below comes from a second createImageFile call, which also moves
                    // mCurrentPhotoPath to that newer file, so case 0 reads the file the camera
                    // was given.
                    pictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    pictureIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    //Create a Uri from the file to pass into the intent
                    Uri photoUri = FileProvider.getUriForFile(this, "com.app.kujangsmart.provider", createImageFile());
                    //Add the URi so the camera can store the image
                    pictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                    // This orientation extra is only a request to the camera app; the rotation
                    // that is applied comes from the EXIF tag in rotateImageIfRequired.
                    pictureIntent.putExtra(MediaStore.EXTRA_SCREEN_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    //Fire the intent
                    startActivityForResult(pictureIntent, 0);


                }
            }
        }
    }

    private void ClickExit() {
        // The toolbar's navigation icon does the same as back and goes to the dashboard.
        toolbar_customerprofile.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                OpenCustomerDashboard();
            }
        });
    }

    private void ClickPhotoByCamera() {
        fab_opencamera_activity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The IOException from ChooseAttachmentMethod_v2 is swallowed, so a failed capture
                // setup leaves the screen unchanged.
                if (CheckCameraHardware(getApplicationContext())) {
                    try {
                        ChooseAttachmentMethod_v2();
                    } catch (IOException e) {
                    }
                } else {

                    Snackbar.make(layout_scroll, "No camera on your phone.", Snackbar.LENGTH_SHORT).setAction("Action", null).show();
                }
            }
        });
    }

    private void ClickRefresh() {
        // Row, icon and label share the same action, so a tap anywhere on the refresh button
        // counts.
        layout_button_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Depending on profile_loaded, this reloads the form or resends it without running
                // ValidateForm.
                ResendUpdateCustomerProfile();
            }
        });
        img_button_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ResendUpdateCustomerProfile();
            }
        });
        label_button_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ResendUpdateCustomerProfile();
            }
        });
    }

    private void ClickUpdate() {
        // All three parts of the update button go through ValidateForm, and only a form that
        // passes it is sent.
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
     * "file:" plus the absolute path of the latest file made by createImageFile; it stays null
     * until the first capture.
     */
    String mCurrentPhotoPath;
    /**
     * Set true only by LoadCustomerProfile; ResendUpdateCustomerProfile uses it to decide between
     * reloading and resending.
     */
    private boolean profile_loaded;

    private File createImageFile() throws IOException {
        // The name is "JPEG_", a yyyyMMdd_HHmmss time stamp and "_"; createTempFile adds digits
        // and ".jpg", so two files made in the same second get different names.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File albumF = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");

        // The file goes in the public DCIM/Camera folder, and createTempFile throws IOException if
        // that folder does not exist.
        File imageF = File.createTempFile(imageFileName, ".jpg", albumF);
        mCurrentPhotoPath = "file:" + imageF.getAbsolutePath();
        return imageF;
    }

    /**
     * Decodes twice: the first pass reads only the dimensions, so that the second pass can decode
     * at a reduced size. The result is then turned upright according to its EXIF orientation.
     */
    public static Bitmap handleSamplingAndRotationBitmap(Context context, Uri selectedImage)
            throws IOException {
        int MAX_HEIGHT = 1024;
        int MAX_WIDTH = 1024;

        // First decode with inJustDecodeBounds=true to check dimensions
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream imageStream = context.getContentResolver().openInputStream(selectedImage);
        // With inJustDecodeBounds set, this returns no bitmap and only fills outWidth and
        // outHeight, so the stream is closed and a new one is opened for the real decode.
        BitmapFactory.decodeStream(imageStream, null, options);
        imageStream.close();

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, MAX_WIDTH, MAX_HEIGHT);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        imageStream = context.getContentResolver().openInputStream(selectedImage);
        Bitmap img = BitmapFactory.decodeStream(imageStream, null, options);

        img = rotateImageIfRequired(context, img, selectedImage);
        return img;
    }

    /**
     * Any non-null drawable counts as an image, except a BitmapDrawable that has no bitmap.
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
     * Fills the form from the preference values that UpdateCustomerProfile writes, then shows the
     * form and marks it loaded. Nothing here touches the network.
     */
    private void LoadCustomerProfile(){

        SharedPreferences preferences = getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, MODE_PRIVATE);
        String namalengkap = preferences.getString(AppConfig.USER_NAMALENGKAP, "");
        String jeniskelamin = preferences.getString(AppConfig.USER_JENISKELAMIN, "");
        String tempatlahir = preferences.getString(AppConfig.USER_TEMPATLAHIR, "");
        String tanggallahir = preferences.getString(AppConfig.USER_TANGGALLAHIR, "");
        String kontak = preferences.getString(AppConfig.USER_KONTAK, "");
        String alamat = preferences.getString(AppConfig.USER_ALAMAT, "");
        String urlphoto = preferences.getString(AppConfig.USER_URLPHOTOPROFILE, "");

        text_entry_namalengkap.setText(namalengkap);
        String[] jeniskelaminarray = getResources().getStringArray(R.array.array_jeniskelamin);
        // The stored gender text must match an entry of array_jeniskelamin exactly to be found,
        // and the spinner is set to the index that indexOf returns.
        spinner_jeniskelamin.setSelection(Arrays.asList(jeniskelaminarray).indexOf(jeniskelamin));
        text_entry_tempatlahir.setText(tempatlahir);

        if (!TextUtils.isEmpty(tanggallahir)) {
            // yyyy-MM-dd
            String yyyy = tanggallahir.substring(0, 4);
            String mm = tanggallahir.substring(5, 7);
            String dd = tanggallahir.substring(8, 10);
            text_tanggallahir_dd.setText(dd);
            Integer bln = Integer.parseInt(mm);
            // The month spinner position equals the month number, which is the same rule getParams
            // uses in reverse.
            spinner_tanggallahir_mmmm.setSelection(bln);
            text_tanggallahir_yyyy.setText(yyyy);
        }
        text_entry_kontak.setText(kontak);
        text_entry_alamat.setText(alamat);

        if (!TextUtils.isEmpty(urlphoto)) {
            // Spaces in the URL are escaped before Picasso loads it into the photo view; if the
            // load fails, a fixed drawable is shown instead.
            Picasso.with(getApplicationContext()).load(urlphoto.replaceAll(" ", "%20")).error(R.drawable.img_menu_komoditas).into(img_encodephoto_activity);
        }

        object_anim_loading_green.setVisibility(View.GONE);
        object_button_refreshnetwork.setVisibility(View.GONE);
        layout_scroll.setVisibility(View.VISIBLE);
        // Only after this point does refresh resend the form instead of reloading it.
        profile_loaded = true;

    }

    private void OpenCustomerDashboard(){
        // Clears this activity's task affinity stack and opens ActivityMain; this screen does not
        // stay behind it.
        Intent intent = new Intent(getApplicationContext(), ActivityMain.class);
        startActivity(intent);
        finishAffinity();
    }

    /**
     * Shows the loading panel with the given text and hides both the error panel and the form.
     */
    private void OpenLoadingPanel(String str_alertmsg) {
        label_message_loading.setText(str_alertmsg);
        object_anim_loading_green.setVisibility(View.VISIBLE);
        object_button_refreshnetwork.setVisibility(View.GONE);
        layout_scroll.setVisibility(View.GONE);
    }

    /**
     * Shows the error panel with the given text, hides the loading panel and the form; refresh
     * from this panel depends on profile_loaded.
     */
    private void OpenNetworkErrorPanel(String str_alertmsg) {
        label_message_networkerror.setText(str_alertmsg);
        object_anim_loading_green.setVisibility(View.GONE);
        object_button_refreshnetwork.setVisibility(View.VISIBLE);
        layout_scroll.setVisibility(View.GONE);
    }

    /**
     * Requires a present, fast connection, then shows the loading panel for three seconds before
     * loading the form. Ticks are ignored and only onFinish acts, even though the load reads local
     * preferences only.
     */
    private void PreparedLoadProfile() {

        if (ConnectivityUtils.isConnected(getApplicationContext())) {
            if (ConnectivityUtils.isConnectedFast(getApplicationContext())) {
                String str_alertmsg = getResources().getString(R.string.loading_message) + "\n" + "Sync";
                OpenLoadingPanel(str_alertmsg);
                CountDownTimer countDownTimer = new CountDownTimer(3000, 1000) {
                    @Override
                    public void onTick(long l) {
                    }

                    @Override
                    public void onFinish() {
                        LoadCustomerProfile();
                    }
                }.start();
            } else {
                String message1 = getResources().getString(R.string.internet_slow);
                OpenNetworkErrorPanel(message1);
            }
        } else {
            String message2 = getResources().getString(R.string.internet_disconnected);
            OpenNetworkErrorPanel(message2);
        }

    }

    private void ResendUpdateCustomerProfile() {
        // A form that never loaded has nothing to resend: refresh loads it instead.
        if (!profile_loaded) {
            PreparedLoadProfile();
            return;
        }
        // Same connection check and three-second delay as ValidateForm, but without checking the
        // fields, so whatever the form holds is posted.
        if (ConnectivityUtils.isConnected(getApplicationContext())) {
            if (ConnectivityUtils.isConnectedFast(getApplicationContext())) {
                String str_alertmsg = getResources().getString(R.string.loading_message) + "\n" + "Update Profile";
                OpenLoadingPanel(str_alertmsg);
                CountDownTimer countDownTimer = new CountDownTimer(3000, 1000) {
                    @Override
                    public void onTick(long l) {
                    }

                    @Override
                    public void onFinish() {
                        UpdateCustomerProfile();
                    }
                }.start();
            } else {
                String message1 = getResources().getString(R.string.internet_slow);
                OpenNetworkErrorPanel(message1);
            }
        } else {
            String message2 = getResources().getString(R.string.internet_disconnected);
            OpenNetworkErrorPanel(message2);
        }
    }

    /**
     * Rotate an image if required.
     *
     * @param img           The image bitmap
     * @param selectedImage Image URI
     * @return The resulted Bitmap after manipulation
     */
    private static Bitmap rotateImageIfRequired(Context context, Bitmap img, Uri selectedImage) throws IOException {

        InputStream input = context.getContentResolver().openInputStream(selectedImage);
        ExifInterface ei;
        // From API 24 the EXIF tag is read from the opened stream. Older versions read the URI's
        // path as a file, which works only for file URIs like the one built from
        // mCurrentPhotoPath.
        if (Build.VERSION.SDK_INT > 23)
            ei = new ExifInterface(input);
        else
            ei = new ExifInterface(selectedImage.getPath());

        int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);


        // Only plain 90, 180 and 270 degree tags rotate the image; any other value, mirrored ones
        // included, returns the bitmap unchanged.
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
     * Returns a new rotated bitmap, so 4000x3000 turned 90 degrees becomes 3000x4000, and recycles
     * the input, which must not be used afterwards.
     */
    private static Bitmap rotateImage(Bitmap img, int degree) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        Bitmap rotatedImg = Bitmap.createBitmap(img, 0, 0, img.getWidth(), img.getHeight(), matrix, true);
        img.recycle();
        return rotatedImg;
    }

    /**
     * Writes the bitmap as PNG, where the quality value has no effect, to a file named by the
     * current time in milliseconds. It puts the path in the file path label and returns it, or
     * returns "" on IOException or NullPointerException.
     */
    public String SaveImage(Bitmap finalBitmap) {

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);

        File myDir = new File(Environment.getExternalStorageDirectory() + "/Pictures/Kujang Mart v1.9");

        if (!myDir.exists()) {
            myDir.mkdirs();
        }

        try {
            File f = new File(myDir, Calendar.getInstance().getTimeInMillis() + ".png");
            f.createNewFile();
            FileOutputStream fo = new FileOutputStream(f);
            fo.write(bytes.toByteArray());

            // Asks the media scanner to index the new file so that gallery apps can list it.
            MediaScannerConnection.scanFile(this,
                    new String[]{f.getPath()},
                    new String[]{"image/*"}, null);

            fo.close();
            label_filepath_activity.setText(f.getAbsolutePath());
            Log.d("TAG", "File Saved::--->" + f.getAbsolutePath());

            return f.getAbsolutePath();
        } catch (IOException e1) {
            e1.printStackTrace();
        } catch (NullPointerException e2) {
            e2.printStackTrace();
        }

        return "";
    }

    /**
     * Sets a 30,000 ms timeout with 0 retries, so each request is tried once, and returns the same
     * request so that it can be passed straight to add().
     */
    private Request<?> setDefaultRetryPolicy(Request<?> request) {
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        return request;
    }

    /**
     * Its only job is to start the connectivity-gated profile load.
     */
    private void SetPreferences(){
        PreparedLoadProfile();
    }

    /**
     * Binds every view field; all other methods here rely on it having run first.
     */
    private void SetVariables(){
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

        spinner_jeniskelamin = (Spinner) findViewById(R.id.spinner_jeniskelamin);

        layout_scroll = (ScrollView) findViewById(R.id.layout_scroll);
        img_encodephoto_activity = (CircleImageView) findViewById(R.id.img_encodephoto_activity);
        fab_opencamera_activity = (FloatingActionButton) findViewById(R.id.fab_opencamera_activity);
        label_encodephoto_activity = (TextView) findViewById(R.id.label_encodephoto_activity);
        label_filepath_activity = (TextView) findViewById(R.id.label_filepath_activity);

        text_entry_namalengkap = (EditText) findViewById(R.id.text_entry_namalengkap);
        text_entry_tempatlahir = (EditText) findViewById(R.id.text_entry_tempatlahir);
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
     * Posts the form; the fields are taken from the views by getParams. A reply whose success
     * value is 1 has its fields copied into the preferences, and the form is shown again. A
     * failure message, a reply that cannot be parsed, or a network error all open the error panel.
     */
    private void UpdateCustomerProfile(){

        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_UPDATE_CUSTOMER_PROFILE, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    // getInt and getString throw on a missing key, so a success reply without any
                    // one field goes to the err2 branch before apply(), and no preference is
                    // changed.
                    boolean success = jsonResponse.getInt(AppConfig.RESPONSE_SUCCESS) == 1;
                    String message = jsonResponse.getString(AppConfig.RESPONSE_MESSAGE);
                    if (success) {

                        String namalengkap = jsonResponse.getString(AppConfig.USER_NAMALENGKAP);
                        String jeniskelamin = jsonResponse.getString(AppConfig.USER_JENISKELAMIN);
                        String tempatlahir = jsonResponse.getString(AppConfig.USER_TEMPATLAHIR);
                        String tanggallahir = jsonResponse.getString(AppConfig.USER_TANGGALLAHIR);
                        String kontak = jsonResponse.getString(AppConfig.USER_KONTAK);
                        String alamat = jsonResponse.getString(AppConfig.USER_ALAMAT);
                        String urlphoto = jsonResponse.getString(AppConfig.USER_URLPHOTOPROFILE);

                        SharedPreferences.Editor editor = getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, MODE_PRIVATE).edit();

                        editor.putString(AppConfig.USER_NAMALENGKAP, namalengkap);
                        editor.putString(AppConfig.USER_JENISKELAMIN, jeniskelamin);
                        editor.putString(AppConfig.USER_TEMPATLAHIR, tempatlahir);
                        editor.putString(AppConfig.USER_TANGGALLAHIR, tanggallahir);
                        editor.putString(AppConfig.USER_KONTAK, kontak);
                        editor.putString(AppConfig.USER_ALAMAT, alamat);
                        editor.putString(AppConfig.USER_URLPHOTOPROFILE, urlphoto);

                        // The returned district and city names are saved under the keys that
                        // GetDistKecamatan and GetDistKota restore from.
                        editor.putString("namakec", jsonResponse.getString("kecamatan"));
                        editor.putString("namakota", jsonResponse.getString("kota"));
                        editor.apply();

                        object_anim_loading_green.setVisibility(View.GONE);
                        object_button_refreshnetwork.setVisibility(View.GONE);
                        layout_scroll.setVisibility(View.VISIBLE);

                        Snackbar.make(layout_scroll, message, Snackbar.LENGTH_SHORT).setAction("Action", null).show();
                    } else {
                        // The server's message is shown on the error panel; refresh from there
                        // resends the same form.
                        OpenNetworkErrorPanel("err1: " + message);
                    }
                } catch (JSONException jsone) {

                    OpenNetworkErrorPanel("err2: " + response);

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                OpenNetworkErrorPanel(error.getMessage());

            }

        }) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // A reply with null headers is rebuilt with an empty map before parsing, because
                // StringRequest reads the charset from the headers.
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
                Map<String, String> fields = new HashMap<String, String>();
                SharedPreferences preferences = getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, MODE_PRIVATE);
                String globalid = preferences.getString(AppConfig.USER_ID, "");
                String namalengkap = text_entry_namalengkap.getText().toString();
                // The gender is sent as the selected entry's displayed text, not as its position.
                TextView item_jeniskelamin = (TextView) spinner_jeniskelamin.getSelectedView();
                String jeniskelamin = item_jeniskelamin.getText().toString();
                String tempatlahir = text_entry_tempatlahir.getText().toString();
                String yyyy = text_tanggallahir_yyyy.getText().toString();

                Integer mpos = spinner_tanggallahir_mmmm.getSelectedItemPosition();
                // Months 1 to 9 are zero-padded and 10 to 12 are sent as they are; the day is not
                // padded. Year "1990", position 7 and day "5" give "1990-07-5".
                String mm = (mpos >= 1 && mpos < 10) ? "0" + mpos.toString() : "" + mpos.toString();
                String dd = text_tanggallahir_dd.getText().toString();
                yyyy = yyyy + "-" + mm + "-" + dd;

                String kontak = text_entry_kontak.getText().toString();
                String alamat = text_entry_alamat.getText().toString();
                // Holds the Base64 text from the last capture or pick; it is empty if no photo was
                // taken in this session.
                String photo = label_encodephoto_activity.getText().toString();

                fields.put(AppConfig.USER_ID, globalid);
                fields.put(AppConfig.USER_NAMALENGKAP, namalengkap);
                fields.put(AppConfig.USER_JENISKELAMIN, jeniskelamin);
                fields.put(AppConfig.USER_TEMPATLAHIR, tempatlahir);
                fields.put(AppConfig.USER_TANGGALLAHIR, yyyy);
                fields.put(AppConfig.USER_KONTAK, kontak);
                fields.put(AppConfig.USER_ALAMAT, alamat);
                fields.put(AppConfig.USER_ENCODE_PHOTO, photo);

                // The ids come from the labels that the spinner listeners fill; ValidateForm has
                // already rejected "0" on the update path, but the refresh path has not.
                String idprovinsi = label_idprovinsi.getText().toString();
                String idkota = label_idkota.getText().toString();
                String idkecamatan = label_idkecamatan.getText().toString();

                fields.put("id_provinsi", idprovinsi);
                fields.put("id_kota", idkota);
                fields.put("id_kecamatan", idkecamatan);

                SharedPreferences.Editor editor = preferences.edit();
                // "idprovinsi" is matched by GetDistProvinsi on the next start; the other two ids
                // are stored alongside it.
                editor.putString("idkotawilayah", label_idkota.getText().toString());
                editor.putString("kectujuan", label_idkecamatan.getText().toString());
                editor.putString("idprovinsi", label_idprovinsi.getText().toString());
                editor.apply();

                return fields;
            }
        };
        RequestQueue requestQueue = ThisApplication.getInstance().getRequestQueue();
        requestQueue.add(setDefaultRetryPolicy(stringRequest));
    }

    /**
     * Checks fields in a fixed order, and the first empty or unchosen one shows its message and
     * stops. Spinner position 0 counts as not chosen, and an id label of "0" means no province,
     * city or district was picked. The year field is not checked.
     */
    private void ValidateForm(){

        String namalengkap = text_entry_namalengkap.getText().toString();
        Integer pjeniskelamin = spinner_jeniskelamin.getSelectedItemPosition();
        String tempatlahir = text_entry_tempatlahir.getText().toString();
        String tgl = text_tanggallahir_dd.getText().toString();
        Integer pbulan = spinner_tanggallahir_mmmm.getSelectedItemPosition();
        String tahun = text_tanggallahir_yyyy.getText().toString();
        String kontak = text_entry_kontak.getText().toString();
        String alamat = text_entry_alamat.getText().toString();

        String idprovinsi = label_idprovinsi.getText().toString();
        String idkotawilayah = label_idkota.getText().toString();
        String idkecamatan = label_idkecamatan.getText().toString();

        if (TextUtils.isEmpty(namalengkap)) {
            Snackbar.make(layout_scroll, "Nama lengkap belum diisi.", Snackbar.LENGTH_SHORT).setAction("Action", null).show();
        } else if (pjeniskelamin == 0) {
            Snackbar.make(layout_scroll, "Jenis kelamin belum dipilih.", Snackbar.LENGTH_SHORT).setAction("Action", null).show();
        } else if (TextUtils.isEmpty(tgl)) {
            Snackbar.make(layout_scroll, "Tanggal lahir belum diisi.", Snackbar.LENGTH_SHORT).setAction("Action", null).show();
        } else if (pbulan == 0) {
            Snackbar.make(layout_scroll, "Bulan lahir belum dipilih.", Snackbar.LENGTH_SHORT).setAction("Action", null).show();
        } else if (TextUtils.isEmpty(tempatlahir)) {
            Snackbar.make(layout_scroll, "Tempat lahir belum diisi.", Snackbar.LENGTH_SHORT).setAction("Action", null).show();
        } else if (TextUtils.isEmpty(kontak)) {
            Snackbar.make(layout_scroll, "Kontak belum diisi.", Snackbar.LENGTH_SHORT).setAction("Action", null).show();
        } else if (TextUtils.isEmpty(alamat)) {
            Snackbar.make(layout_scroll, "Alamat belum diisi.", Snackbar.LENGTH_SHORT).setAction("Action", null).show();
        } else if (idprovinsi.equals("0")) {
            Snackbar.make(layout_scroll, "Provinsi belum diisi.", Snackbar.LENGTH_SHORT).setAction("Action", null).show();
        } else if (idkotawilayah.equals("0")) {
            Snackbar.make(layout_scroll, "Kota/kabupaten belum diisi.", Snackbar.LENGTH_SHORT).setAction("Action", null).show();
        } else if (idkecamatan.equals("0")) {
            Snackbar.make(layout_scroll, "Kecamatan belum diisi.", Snackbar.LENGTH_SHORT).setAction("Action", null).show();
        } else {

            // A form that passes every check is sent only on a present, fast connection, after the
            // three-second loading panel; otherwise the error panel names the connection problem.
            if (ConnectivityUtils.isConnected(getApplicationContext())) {
                if (ConnectivityUtils.isConnectedFast(getApplicationContext())) {
                    String str_alertmsg = getResources().getString(R.string.loading_message) + "\n" + "Update Profile";
                    OpenLoadingPanel(str_alertmsg);
                    CountDownTimer countDownTimer = new CountDownTimer(3000, 1000) {
                        @Override
                        public void onTick(long l) {
                        }

                        @Override
                        public void onFinish() {
                            UpdateCustomerProfile();

                        }
                    }.start();
                } else {
                    String message1 = getResources().getString(R.string.internet_slow);
                    OpenNetworkErrorPanel(message1);
                }
            } else {
                String message2 = getResources().getString(R.string.internet_disconnected);
                OpenNetworkErrorPanel(message2);
            }
        }
    }
}
