/*
 * Runs a change-password screen. The button checks that the old and new password fields are
 * filled, then prosesGanti posts the stored user id and both passwords to the server and reads a
 * JSON reply with a success flag and a message. On success the user is sent to ActivityMain with
 * the task cleared; otherwise the message is shown and the form comes back. The same class also
 * holds panel-switching helpers and a commodity and land-area calculation flow, which fill
 * spinners and a result list from the server. SetVariables must run before any of this, because
 * every view field is null until it is bound.
 */
package com.app.kujangsmart;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.StringRequest;
import com.app.kujangsmart.adapter.AdapterFarmCalc;
import com.app.kujangsmart.adapter.SpinnerAdapter;
import com.app.kujangsmart.data.AppConfig;
import com.ixralix.DataRowFarmCalc;
import com.utils.ConnectivityUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityGantiPassword extends AppCompatActivity {

    //deklarasi
    AppBarLayout appbar_farmcalc;
    Toolbar toolbar_farmcalc;
    /**
     * Root layout used for the snackbars in the password request callbacks and as the window-token
     * source when hiding the keyboard; validation snackbars use content_farmcalc instead.
     */
    RelativeLayout rlagp;
    RelativeLayout content_farmcalc;

    /**
     * Loading overlay that is shown while a request runs; every panel helper below decides whether
     * it is visible.
     */
    RelativeLayout object_anim_loading_green;
    TextView label_message_loading;

    /**
     * Panel for network errors; OpenNetworkErrorPanel fills label_message_networkerror with the
     * reason before showing it.
     */
    RelativeLayout object_button_refreshnetwork;
    TextView label_message_networkerror;
    LinearLayout layout_button_refresh;
    ImageView img_button_refresh;
    TextView label_button_refresh;

    /**
     * Form panel; the password request hides it while loading and puts it back on the reply,
     * parse-error and network-error paths.
     */
    RelativeLayout object_form_farmcalc_v1;
    Spinner spinner_komoditas_utama;
    /**
     * Display names fed to the main commodity spinner; spinner position p is read back as element
     * p of result_komoditas_utama, so the two must stay in the same order.
     */
    private ArrayList<String> komoditas_utama_arraylist;
    private JSONObject json_object_komoditas_utama;
    /**
     * Raw JSON array kept after loading so GetIdKomoditasUtama can turn a spinner position back
     * into a commodity id.
     */
    private JSONArray result_komoditas_utama;
    /**
     * Holds the selected main commodity id as text, with "0" meaning none chosen;
     * LoadKomoditasItems and LoadDataFarmCalc read it back to build their query strings.
     */
    TextView label_idkomoditas_utama;

    Spinner spinner_komoditas_items;
    private ArrayList<String> komoditas_items_arraylist;
    private JSONObject json_object_komoditas_items;
    private JSONArray result_komoditas_items;
    /**
     * Same role as label_idkomoditas_utama but for the selected item id; LoadDataFarmCalc sends it
     * as komoditas_items_iditemkomoditas.
     */
    TextView label_idkomoditas_items;

    EditText text_luaslahan;
    LinearLayout layout_button_hitungkebutuhan;

    RelativeLayout object_form_farmcalc_v2;
    LinearLayout layout_header_result_farmcalc;
    /**
     * Backing list shared with adapterFarmCalc; it is changed in place and the adapter is told via
     * notifyDataSetChanged, so it must not be replaced by a new list.
     */
    List<DataRowFarmCalc> itemListFarmCalc = new ArrayList<DataRowFarmCalc>();
    ListView listview_farmcalc;
    AdapterFarmCalc adapterFarmCalc;

    /**
     * editText_pb is bound to the new-password field and editText_pl to the old-password field in
     * SetVariables; getParams sends them as pb and pl.
     */
    EditText editText_pb,editText_pl;
    LinearLayout buttonGanti;

    /**
     * Log tag taken from FarmCalcActivity's simple name, so log lines from this screen appear
     * under that name.
     */
    String TAG = FarmCalcActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ganti_password);

        // Binds every view field first; the calls after it and the click listener all read those
        // fields.
        SetVariables();
        // Shows the form and runs the connectivity check, which may swap in the error panel.
        SetPreferences();
        // Makes the toolbar navigation icon return to the dashboard, the same as the back button.
        ClickExit();

        buttonGanti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The old password is checked before the new one, so when both are empty only the
                // old-password message appears; the test is for zero length, so a value of only
                // spaces passes.
                if(editText_pl.getText().toString().isEmpty()){
                    Snackbar.make(content_farmcalc, "Password lama harus diisi!", Snackbar.LENGTH_SHORT).setAction("Action", null).show();
                }
                else if(editText_pb.getText().toString().isEmpty()){
                    Snackbar.make(content_farmcalc, "Password baru harus diisi!", Snackbar.LENGTH_SHORT).setAction("Action", null).show();
                }
                else{
                    // Reached only when both fields hold text.
                    prosesGanti();
                }
            }
        });


    }
    /**
     * Hides the form behind the loading overlay and posts the change request; the listener and
     * error listener below are what restore the screen, since this method returns before the reply
     * arrives.
     */
    private void prosesGanti(){
        object_anim_loading_green.setVisibility(View.VISIBLE);
        object_form_farmcalc_v1.setVisibility(View.GONE);
        // POST to the password endpoint; Volley builds the form body from getParams when it sends
        // the request.
        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.URL_APP_GANTIPASSWORD, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Hides the soft keyboard through rlagp's window token before the result snackbar
                // is shown.
                InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(rlagp.getWindowToken(), 0);
                try {
                    JSONObject jsonobject = new JSONObject(response);
                    // getInt and getString throw JSONException when the key is missing or of the
                    // wrong type, so a reply without success or message goes to the catch branch.
                    int success = jsonobject.getInt(AppConfig.RESPONSE_SUCCESS);
                    String message = jsonobject.getString(AppConfig.RESPONSE_MESSAGE);

                    // Only the value 1 counts as success; any other number shows the server's
                    // message and leaves the user on the form to try again.
                    if (success == 1) {
                        Snackbar.make(rlagp, message, Snackbar.LENGTH_SHORT).setAction("Action", null).show();

                        Intent mainActivity = new Intent(getApplicationContext(), ActivityMain.class);
                        startActivity(mainActivity);
                        // finishAffinity closes this activity and those below it in the task, so
                        // back from ActivityMain does not return to this screen.
                        finishAffinity();
                    } else {
                        Snackbar.make(rlagp, message, Snackbar.LENGTH_SHORT).setAction("Action", null).show();
                    }
                    object_form_farmcalc_v1.setVisibility(View.VISIBLE);
                } catch (JSONException e) {
                    // The raw body is logged so a non-JSON reply, such as an HTML error page, can
                    // be seen in logcat; the user sees only the parser's message.
                    Log.d(TAG, "onResponse: "+response);
                    Snackbar.make(rlagp, e.getMessage(), Snackbar.LENGTH_SHORT).setAction("Action", null).show();
                    object_form_farmcalc_v1.setVisibility(View.VISIBLE);
                }
                // The overlay is hidden on both the parsed and the failed-parse paths.
                object_anim_loading_green.setVisibility(View.GONE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failure: restores the form so the user can retry, and shows
                // Volley's error message.
                object_anim_loading_green.setVisibility(View.GONE);
                object_form_farmcalc_v1.setVisibility(View.VISIBLE);
                Snackbar.make(rlagp, error.getMessage(), Snackbar.LENGTH_SHORT).setAction("Action", null).show();
            }
        }) {

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Volley's header parsing reads response.headers, so a null map is swapped for an
                // empty one while keeping the status, body, notModified flag and timing; the
                // parent then parses with default charset and cache handling.
                if (response.headers == null) {
                    response = new NetworkResponse(response.statusCode, response.data, Collections.<String, String>emptyMap(), response.notModified, response.networkTimeMs);
                }
                return super.parseNetworkResponse(response);
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                String pb = editText_pb.getText().toString();
                String pl = editText_pl.getText().toString();
                SharedPreferences sharedPreferences = getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, Context.MODE_PRIVATE);
                params.put("id",  sharedPreferences.getString(AppConfig.USER_ID,""));
                params.put("pb",  pb);
                params.put("pl",  pl);

                return params;
            }
        };

        //Adding request to request queue
        RequestQueue requestQueue = ThisApplication.getInstance().getRequestQueue();
        // Applies a 30 second timeout with no retries before queueing on the app-wide queue.
        requestQueue.add(setDefaultRetryPolicy(strReq));
    }
    @Override
    public void onBackPressed(){
        OpenCustomerDashboard();
    }
    //FORM 1

    private void ClickExit(){
        toolbar_farmcalc.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                OpenCustomerDashboard();
            }
        });
    }
    //FORM 1
    private void ClickKomoditasUtama(){
        // Position 0 is the placeholder row, so it stores "0" and loads nothing; for example,
        // picking position 2 reads the id from element 2 of result_komoditas_utama and then loads
        // that commodity's items.
        spinner_komoditas_utama.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(position == 0){
                    label_idkomoditas_utama.setText("0");
                }
                else {
                    label_idkomoditas_utama.setText(GetIdKomoditasUtama(position));
                    LoadKomoditasItems();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
    private void ClickKomoditasItems(){
        // Same placeholder rule as the main spinner, but choosing an item only stores its id and
        // fetches nothing.
        spinner_komoditas_items.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(position == 0){
                    label_idkomoditas_items.setText("0");
                }
                else {
                    label_idkomoditas_items.setText(GetIdKomoditasItems(position));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
    /**
     * Returns an empty string when the position is outside the array or the id key is missing,
     * because the JSONException is caught here; it also overwrites json_object_komoditas_utama as
     * a side effect.
     */
    private String GetIdKomoditasUtama(int position){
        String str_idkomoditas = "";
        try {
            json_object_komoditas_utama = result_komoditas_utama.getJSONObject(position);
            str_idkomoditas = json_object_komoditas_utama.getString(AppConfig.KOMODITAS_UTAMA_IDKOMODITAS);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return str_idkomoditas;
    }
    /**
     * Item counterpart of GetIdKomoditasUtama, with the same empty-string result when the lookup
     * fails.
     */
    private String GetIdKomoditasItems(int position){
        String str_iditemkomoditas = "";
        try {
            json_object_komoditas_items = result_komoditas_items.getJSONObject(position);
            str_iditemkomoditas = json_object_komoditas_items.getString(AppConfig.KOMODITAS_ITEMS_IDITEMKOMODITAS);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return str_iditemkomoditas;
    }
    /**
     * Wires the calculate button to ValidateForm, which decides whether the calculation request
     * starts.
     */
    private void ClickHitungKebutuhan(){
        layout_button_hitungkebutuhan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ValidateForm();
            }
        });
    }

    //CUSTOM
    private void OpenNetworkErrorPanel(String message){
        label_message_networkerror.setText(message);

        object_anim_loading_green.setVisibility(View.GONE);
        object_button_refreshnetwork.setVisibility(View.VISIBLE);
        object_form_farmcalc_v1.setVisibility(View.GONE);
        object_form_farmcalc_v2.setVisibility(View.GONE);
    }
    /**
     * Shows only the loading overlay with the given text, hiding the error panel and both forms.
     */
    private void OpenLoadingPanel(String message){
        label_message_loading.setText(message);

        object_anim_loading_green.setVisibility(View.VISIBLE);
        object_button_refreshnetwork.setVisibility(View.GONE);
        object_form_farmcalc_v1.setVisibility(View.GONE);
        object_form_farmcalc_v2.setVisibility(View.GONE);
    }
    /**
     * Touches only the overlay and the first form, so an error or result panel that is already
     * shown stays as it was.
     */
    private void OpenMainPanel(){
        object_anim_loading_green.setVisibility(View.GONE);
        object_form_farmcalc_v1.setVisibility(View.VISIBLE);
    }
    /**
     * Shows both form panels together, keeping the inputs visible above the result list.
     */
    private void OpenResultPanel(){
        object_anim_loading_green.setVisibility(View.GONE);
        object_button_refreshnetwork.setVisibility(View.GONE);
        object_form_farmcalc_v1.setVisibility(View.VISIBLE);
        object_form_farmcalc_v2.setVisibility(View.VISIBLE);
    }

    //SUPPORT
    private Request<?> setDefaultRetryPolicy(Request<?> request){
        request.setRetryPolicy(
                new DefaultRetryPolicy(30000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        );
        return request;
    }

    /**
     * Runs the initial panel setup.
     */
    private void SetPreferences(){
        PreparedMainPanel();
    }
    /**
     * Adds the toolbar menu; choosing the home item reruns the main-panel setup, and returning
     * false leaves the click unconsumed.
     */
    private void SetToolbar(){
        toolbar_farmcalc.inflateMenu(R.menu.user_farmcalc);
        // Set an OnMenuItemClickListener to handle menu item clicks
        toolbar_farmcalc.setOnMenuItemClickListener(
                new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Handle the menu item
                        int id = item.getItemId();

                        if(id == R.id.menuitem_home_farmcalc){
                            PreparedMainPanel();
                        }

                        return false;
                    }
                });
    }
    /**
     * Shows the form and then checks the connection: no connection and a slow connection each show
     * their own message in the error panel.
     */
    private void PreparedMainPanel(){
        OpenMainPanel();

        // check with Internet
        if (ConnectivityUtils.isConnected(getApplicationContext())) {
            if(ConnectivityUtils.isConnectedFast(getApplicationContext())){
                // show the soft keyboard after a short delay
                new CountDownTimer(3000, 1000) {
                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                        ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                    }

                }.start();

            } else {
                OpenNetworkErrorPanel(getResources().getString(R.string.internet_slow));
            }
        }
        else {
            OpenNetworkErrorPanel(getResources().getString(R.string.internet_disconnected));
        }
    }
    /**
     * Clears the result list and binds a new adapter over the same list before loading, and
     * LoadDataFarmCalc relies on adapterFarmCalc being set here.
     */
    private void PreparedResultPanel(){

        itemListFarmCalc.clear();
        listview_farmcalc.setAdapter(null);
        adapterFarmCalc = new AdapterFarmCalc(this, itemListFarmCalc);
        listview_farmcalc.setAdapter(adapterFarmCalc);
        adapterFarmCalc.notifyDataSetChanged();

        // check with Internet
        if (ConnectivityUtils.isConnected(getApplicationContext())) {
            if(ConnectivityUtils.isConnectedFast(getApplicationContext())){
                OpenLoadingPanel(getResources().getString(R.string.loading_message) + "\nSync");
                // Keeps the loading panel up for 3 seconds before the calculation request starts.
                new CountDownTimer(3000, 1000) {
                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                        LoadDataFarmCalc();
                    }

                }.start();

            } else {
                OpenNetworkErrorPanel(getResources().getString(R.string.internet_slow));
            }
        }
        else {
            OpenNetworkErrorPanel(getResources().getString(R.string.internet_disconnected));
        }
    }
    /**
     * Each lookup must match an id in activity_ganti_password; a missing id leaves that field null
     * and its first use throws.
     */
    private void SetVariables(){

        appbar_farmcalc = (AppBarLayout) findViewById(R.id.appbar_farmcalc);
        toolbar_farmcalc= (Toolbar) findViewById(R.id.toolbar_farmcalc);
        rlagp = (RelativeLayout) findViewById(R.id.rlagp);
        content_farmcalc = (RelativeLayout) findViewById(R.id.content_farmcalc);

        object_anim_loading_green = (RelativeLayout) findViewById(R.id.object_anim_loading_green);
        label_message_loading = (TextView) findViewById(R.id.label_message_loading);

        object_button_refreshnetwork = (RelativeLayout) findViewById(R.id.object_button_refreshnetwork);
        label_message_networkerror = (TextView) findViewById(R.id.label_message_networkerror);
        layout_button_refresh = (LinearLayout) findViewById(R.id.layout_button_refresh);
        img_button_refresh = (ImageView) findViewById(R.id.img_button_refresh);
        label_button_refresh = (TextView) findViewById(R.id.label_button_refresh);

        object_form_farmcalc_v1 = (RelativeLayout) findViewById(R.id.object_form_farmcalc_v1);
        spinner_komoditas_utama= (Spinner) findViewById(R.id.spinner_komoditas_utama);
        label_idkomoditas_utama= (TextView) findViewById(R.id.label_idkomoditas_utama);
        spinner_komoditas_items = (Spinner) findViewById(R.id.spinner_komoditas_items);
        label_idkomoditas_items= (TextView) findViewById(R.id.label_idkomoditas_items);
        text_luaslahan = (EditText) findViewById(R.id.text_luaslahan);
        layout_button_hitungkebutuhan= (LinearLayout) findViewById(R.id.layout_button_hitungkebutuhan);

        object_form_farmcalc_v2 = (RelativeLayout) findViewById(R.id.object_form_farmcalc_v2);
        layout_header_result_farmcalc= (LinearLayout) findViewById(R.id.layout_header_result_farmcalc);
        listview_farmcalc = (ListView) findViewById(R.id.listview_farmcalc);

        editText_pb = (EditText) findViewById(R.id.edittext_passwordbaru);
        editText_pl = (EditText) findViewById(R.id.edittext_passwordlama);
        buttonGanti = (LinearLayout) findViewById(R.id.layout_button_gantipassword);
    }
    /**
     * Starts a new list on each call, so items from an earlier main commodity are dropped; the
     * selected id goes into the GET query with only spaces escaped, so "12 A" becomes "12%20A".
     */
    private void LoadKomoditasItems() {
        komoditas_items_arraylist = new ArrayList<>();
        komoditas_items_arraylist.clear();

        String str_idkomoditas = label_idkomoditas_utama.getText().toString();

        StringRequest strRequest = new StringRequest(AppConfig.URL_FARMCALC_LOAD_KOMODITAS_ITEMS + "?komoditas_utama_idkomoditas=" + str_idkomoditas.replaceAll(" ", "%20"),
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject result = new JSONObject(response);
                            // Keeps the array so GetIdKomoditasItems can map a spinner position
                            // back to an item id.
                            result_komoditas_items = result.getJSONArray(AppConfig.RESULT_KOMODITAS_ITEMS);
                            GetKomoditasItems(result_komoditas_items);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Snackbar.make(content_farmcalc, e.getMessage(), Snackbar.LENGTH_SHORT).setAction("Action", null).show();
                        }
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Passes the failure to the shared handler, which shows either the HTTP
                        // status or a time-out message.
                        VolleyError(error);
                    }
                });
        RequestQueue requestQueue = ThisApplication.getInstance().getRequestQueue();
        requestQueue.add(setDefaultRetryPolicy(strRequest));
    }
    /**
     * Clears the shared list first, so old rows vanish before the reply arrives. All three values
     * go into the query with only spaces escaped; for example, area "1.5" becomes
     * farmcalcdetail_luaslahan=1.5.
     */
    private void LoadDataFarmCalc() {
        itemListFarmCalc.clear();
        adapterFarmCalc.notifyDataSetChanged();

        String str_idkomoditas = label_idkomoditas_utama.getText().toString();
        String str_iditemkomoditas = label_idkomoditas_items.getText().toString();
        String str_luaslahan = text_luaslahan.getText().toString();

        JsonArrayRequest jsonObjReq = new JsonArrayRequest(AppConfig.URL_FARMCALC_CALCULATE + "?komoditas_utama_idkomoditas=" + str_idkomoditas.replaceAll(" ", "%20") + "&komoditas_items_iditemkomoditas=" + str_iditemkomoditas.replaceAll(" ", "%20") + "&farmcalcdetail_luaslahan=" + str_luaslahan.replaceAll(" ", "%20")
                ,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Log.d(TAG, response.toString());
                        // looping through all the information
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                //getting the calculation row from the response
                                JSONObject json = response.getJSONObject(i);
                                DataRowFarmCalc farmCalcObj = new DataRowFarmCalc();
                                farmCalcObj.setFarmCalcDetail_Id(json.getString(AppConfig.FARMCALCDETAIL_ID));
                                farmCalcObj.setFarmCalcDetail_IdFarmCalc(json.getString(AppConfig.FARMCALCDETAIL_IDFARMCALC));
                                farmCalcObj.setFarmCalcDetail_IdProdukDetail(json.getString(AppConfig.FARMCALCDETAIL_IDPRODUKDETAIL));
                                farmCalcObj.setFarmCalcDetail_NamaItemProduk(json.getString(AppConfig.FARMCALCDETAIL_NAMAITEMPRODUK));
                                farmCalcObj.setFarmCalcDetail_Jumlah(json.getString(AppConfig.FARMCALCDETAIL_JUMLAH));
                                farmCalcObj.setFarmCalcDetail_Satuan(json.getString(AppConfig.FARMCALCDETAIL_SATUAN));

                                itemListFarmCalc.add(farmCalcObj);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        adapterFarmCalc.notifyDataSetChanged();
                        // An empty array still opens the result panel, and it also shows "Kosong."
                        // so the user knows there were no rows.
                        if(response.toString().equals("[]")) {
                            Snackbar.make(content_farmcalc, "Kosong.", Snackbar.LENGTH_LONG).setAction("Action", null).show();

                            OpenResultPanel();

                        }
                        else {

                            OpenResultPanel();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures here are only written to the Volley log; no panel is changed and no
                // message is shown.
                VolleyLog.d(TAG, "Error: " + error.getMessage());
            }
        });

        RequestQueue requestQueue = ThisApplication.getInstance().getRequestQueue();
        requestQueue.add(setDefaultRetryPolicy(jsonObjReq));
    }
    /**
     * When the error has a response with a body, the snackbar shows its HTTP status code.
     * Otherwise, as long as the error's class has a non-empty simple name, it reports "Request
     * time out.", so connection errors without a response are shown the same way.
     */
    private void VolleyError(VolleyError volleyError){
        NetworkResponse response = volleyError.networkResponse;
        String errorMessage = "";
        if(response != null && response.data != null){
            errorMessage = "errorMessage 1 : " + response.statusCode;

            Snackbar.make(content_farmcalc, errorMessage, Snackbar.LENGTH_SHORT).setAction("Action", null).show();
        }
        else if(!TextUtils.isEmpty(volleyError.getClass().getSimpleName())){
            errorMessage = "Request time out.";

            Snackbar.make(content_farmcalc, errorMessage, Snackbar.LENGTH_SHORT).setAction("Action", null).show();
        }
    }
    /**
     * Appends each row's name and rebuilds the spinner adapter. A row that fails to parse is
     * skipped with a snackbar, and after that spinner positions no longer line up with
     * result_komoditas_utama indexes.
     */
    private void GetKomoditasUtama(JSONArray j_array){
        for(int i=0;i<j_array.length();i++) {

            try {
                json_object_komoditas_utama = j_array.getJSONObject(i);
                komoditas_utama_arraylist.add(json_object_komoditas_utama.getString(AppConfig.KOMODITAS_UTAMA_NAMAITEM));

            } catch (JSONException e) {
                e.printStackTrace();
                Snackbar.make(content_farmcalc, "GetKomoditasUtama : " + e.getMessage(), Snackbar.LENGTH_SHORT).setAction("Action", null).show();
            }
        }

        SpinnerAdapter spinnerAdapter = new SpinnerAdapter(getApplicationContext(), R.layout.support_simple_spinner_dropdown_item, komoditas_utama_arraylist);
        spinner_komoditas_utama.setAdapter(spinnerAdapter);
    }
    /**
     * Fills the list that LoadKomoditasItems has just created, with the same skip-on-error rule
     * and the same alignment concern against result_komoditas_items.
     */
    private void GetKomoditasItems(JSONArray j_array){
        for(int i=0;i<j_array.length();i++) {

            try {
                json_object_komoditas_items = j_array.getJSONObject(i);
                komoditas_items_arraylist.add(json_object_komoditas_items.getString(AppConfig.KOMODITAS_ITEMS_NAMAITEMKOMODITAS));

            } catch (JSONException e) {
                e.printStackTrace();
                Snackbar.make(content_farmcalc, "GetKomoditasItems : " + e.getMessage(), Snackbar.LENGTH_SHORT).setAction("Action", null).show();
            }
        }

        SpinnerAdapter spinnerAdapter = new SpinnerAdapter(getApplicationContext(), R.layout.support_simple_spinner_dropdown_item, komoditas_items_arraylist);
        spinner_komoditas_items.setAdapter(spinnerAdapter);
    }
    /**
     * The checks run in order (main commodity, item, then area), and only the first failure is
     * shown; position 0 in either spinner counts as not chosen.
     */
    private void ValidateForm() {
        Integer position_komoditas_utama = spinner_komoditas_utama.getSelectedItemPosition();
        Integer position_komoditas_items = spinner_komoditas_items.getSelectedItemPosition();
        String str_luaslahan = text_luaslahan.getText().toString();

        if(position_komoditas_utama == 0){
            Snackbar.make(content_farmcalc, "Jenis komoditas belum dipilih.", Snackbar.LENGTH_SHORT).setAction("Action", null).show();
        } else if(position_komoditas_items == 0){
            Snackbar.make(content_farmcalc, "Komoditas belum dipilih.", Snackbar.LENGTH_SHORT).setAction("Action", null).show();
        } else if(TextUtils.isEmpty(str_luaslahan)){
            Snackbar.make(content_farmcalc, "Luas lahan belum diisi.", Snackbar.LENGTH_SHORT).setAction("Action", null).show();
        } else {
            PreparedResultPanel();
        }
    }
    /**
     * Same jump as a successful password change: it opens ActivityMain and closes this task's
     * activities.
     */
    private void OpenCustomerDashboard(){
        Intent mainActivity = new Intent(getApplicationContext(), ActivityMain.class);
        startActivity(mainActivity);
        finishAffinity();
    }
}
