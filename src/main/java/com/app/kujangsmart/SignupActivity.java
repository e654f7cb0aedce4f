/*
 * Runs a signup form: ValidateForm checks that name, email and password are filled in, then, after
 * a connectivity check, the loading panel appears and about three seconds later Signup posts the
 * form through the application's Volley queue. Only one of three panels shows at a time (form,
 * loading, or network error), switched by SetPreferences, OpenLoadingPanel and
 * OpenNetworkErrorPanel. The server's JSON reply either opens a success dialog whose OK leads to
 * login, or brings the form back with the message in a dialog. Transport failures show the error
 * panel, whose refresh button resubmits through ResendForm. onCreate must call SetVariables first,
 * since every other method uses the views it looks up.
 */
package com.app.kujangsmart;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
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
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.app.kujangsmart.data.AppConfig;
import com.utils.ConnectivityUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field except alertDialog is a view looked up once in SetVariables; alertDialog holds
 * whichever dialog was built most recently.
 */
public class SignupActivity extends AppCompatActivity {

    /**
     * Inisialisasi variabel global objects
     */
    AlertDialog alertDialog;

    /**
     * Inisialisasi variabel global layout
     */
    LayoutInflater inflater;
    /**
     * This container, object_anim_loading_green and layout_scroll are the three alternative
     * panels; each method that switches panels sets all three visibilities together, so exactly
     * one is visible afterwards.
     */
    RelativeLayout object_button_refreshnetwork;
    RelativeLayout object_anim_loading_green;
    RelativeLayout content_signup;
    ScrollView layout_scroll;

    TextView label_message_loading;
    TextView label_message_networkerror;

    ImageView img_button_refresh;
    TextView label_button_refresh;
    LinearLayout layout_button_refresh;

    ImageView img_button_signup;
    TextView label_button_signup;
    LinearLayout layout_button_signup;

    AppBarLayout appbar_signup;
    Toolbar toolbar_signup;

    EditText text_entry_namalengkap;
    EditText text_entry_tempatlahir;
    EditText text_tanggallahir_dd;

    Spinner spinner_jeniskelamin;
    Spinner spinner_tanggallahir_mmmm;

    EditText text_tanggallahir_yyyy;
    EditText text_entry_kontak;
    EditText text_entry_alamat;
    EditText text_entry_email;
    EditText text_entry_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);

        // Instansiasi variabel-variabel
        SetVariables();
        // Must come after SetVariables because it reads the panel fields; it starts the screen
        // with only the form visible.
        SetPreferences();
        ClickExit();
        ClickSignup();
        ClickRefresh();
    }

    @Override
    public void onBackPressed() {
        // Back is routed through the same task-clearing path as the toolbar's navigation icon
        // instead of simply finishing this screen.
        OpenLogin();
    }

    /**
     * Aksi ketika menekan tombol kembali
     */
    private void ClickExit(){
        toolbar_signup.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenLogin();
            }
        });
    }

    /**
     * Aksi ketika menekan tombol refresh
     */
    private void ClickRefresh(){
        // The refresh button is three views (container, icon and label), and each gets the same
        // handler so a tap anywhere on it resends.
        layout_button_refresh.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ResendForm();
            }
        });

        img_button_refresh.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ResendForm();
            }
        });

        label_button_refresh.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ResendForm();
            }
        });
    }

    /**
     * Aksi ketika menekan tombol Signup
     */
    private void ClickSignup(){
        // As with refresh, all three views of the signup button validate, so a tap on the icon or
        // the label behaves like a tap on the container.
        layout_button_signup.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ValidateForm();
            }
        });

        img_button_signup.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ValidateForm();
            }
        });

        label_button_signup.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ValidateForm();
            }
        });
    }

    /**
     * Menampilkan loading panel
     */
    private void OpenLoadingPanel(String message){
        // Hiding the form while the request is pending keeps the fields out of reach; the form
        // only returns through SetPreferences after a non-success reply.
        label_message_loading.setText(message);

        object_anim_loading_green.setVisibility(View.VISIBLE);
        object_button_refreshnetwork.setVisibility(View.GONE);
        layout_scroll.setVisibility(View.GONE);
    }

    /**
     * Menampilkan halaman login
     */
    private void OpenLogin(){
        Intent toLogin = new Intent(getApplicationContext(), ActivityLogin.class);
        startActivity(toLogin);
        // Finishes every activity in the task, so Back from the login screen cannot return to
        // signup.
        finishAffinity();
    }

    /**
     * Menampilkan network error panel
     */
    private void OpenNetworkErrorPanel(String message){
        // Only the error panel stays visible, so apart from leaving the screen, the refresh button
        // (ResendForm) is the way forward from here.
        label_message_networkerror.setText(message);

        object_anim_loading_green.setVisibility(View.GONE);
        object_button_refreshnetwork.setVisibility(View.VISIBLE);
        layout_scroll.setVisibility(View.GONE);
    }

    /**
     * Refresh ulang form
     */
    private void ResendForm(){
        // Periksa apakah tersambung dengan jaringan
        if (ConnectivityUtils.isConnected(getApplicationContext())) {
            // Periksa kecepatan koneksinya
            if(ConnectivityUtils.isConnectedFast(getApplicationContext())){
                // Lakukan signup
                OpenLoadingPanel(getResources().getString(R.string.loading_message) + "\nDaftar");

                // ResendForm repeats ValidateForm's connectivity checks and delay but skips the
                // empty-field checks, so it resubmits whatever the fields currently hold.
                new CountDownTimer(3000, 1000){
                    public void onTick(long millisUntilFinished){ }
                    public void onFinish(){
                        Signup();
                    }
                }.start();
            }
            else
                OpenNetworkErrorPanel(getResources().getString(R.string.internet_slow));
        }
        else {
            OpenNetworkErrorPanel(getResources().getString(R.string.internet_disconnected));
        }
    }

    /**
     * Set Preferences
     */
    private void SetPreferences(){
        // Also used after a non-success reply; only visibilities change, so the values the user
        // typed are still in the fields when the form reappears.
        object_anim_loading_green.setVisibility(View.GONE);
        object_button_refreshnetwork.setVisibility(View.GONE);
        layout_scroll.setVisibility(View.VISIBLE);
    }

    /**
     * Set nilai default request volley
     */
    private Request<?> setDefaultRetryPolicy(Request<?> request_volley){
        // A 30000 ms timeout with 0 retries means a single attempt: if the server has not answered
        // within 30 seconds, the error listener runs and VolleyError shows the error panel. With
        // no retries, the backoff multiplier never applies. The same request is returned so it can
        // be queued in one expression.
        request_volley.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));
        return request_volley;
    }

    /**
     * Menampilkan alert dialog
     */
    private void SetDialogMessage(String title, String message){
        // The OK handler is empty because a positive button already closes the dialog;
        // setCancelable(false) stops Back or an outside tap from dismissing it, so OK is the only
        // way to close it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

        // Overwrites any earlier dialog held in the field, so alertDialog always refers to the
        // newest one.
        alertDialog = builder.create();
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                alertDialog.dismiss();
            }
        });
        // The reply can arrive after the user has already left the screen, and a dialog cannot be
        // shown for an activity that is finishing, so showing is skipped in that case.
        if(!isFinishing())
            alertDialog.show();
    }

    /**
     * Menampilkan alert dialog jika proses posting sukses
     */
    private void SetDialogMessageOnSuccess(String title, String message){
        // Built like SetDialogMessage, but the form panel is not restored first, so the loading
        // panel stays behind the dialog until OK opens login.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // After a successful signup, OK is the only way to leave, and it opens the
                        // login screen and clears the task.
                        OpenLogin();
                    }
                });

        alertDialog = builder.create();
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                alertDialog.dismiss();
            }
        });
        if(!isFinishing())
            alertDialog.show();
    }

    /**
     * Instansiasi Variabel-variabel global
     */
    private void SetVariables(){
        // Each view field is null until this lookup runs, and the casts assume the layout declares
        // these ids with matching view types.
        appbar_signup = (AppBarLayout) findViewById(R.id.appbar_signup);
        toolbar_signup = (Toolbar) findViewById(R.id.toolbar_signup);
        object_anim_loading_green = (RelativeLayout) findViewById(R.id.object_anim_loading_green);
        label_message_loading = (TextView) findViewById(R.id.label_message_loading);

        object_button_refreshnetwork = (RelativeLayout) findViewById(R.id.object_button_refreshnetwork);
        label_message_networkerror = (TextView) findViewById(R.id.label_message_networkerror);
        layout_button_refresh = (LinearLayout) findViewById(R.id.layout_button_refresh);
        img_button_refresh = (ImageView) findViewById(R.id.img_button_refresh);
        label_button_refresh = (TextView) findViewById(R.id.label_button_refresh);

        content_signup = (RelativeLayout) findViewById(R.id.content_signup);
        layout_scroll = (ScrollView) findViewById(R.id.layout_scroll);
        text_entry_namalengkap = (EditText) findViewById(R.id.text_entry_namalengkap);
        text_entry_tempatlahir = (EditText) findViewById(R.id.text_entry_tempatlahir);
        text_tanggallahir_dd = (EditText) findViewById(R.id.text_tanggallahir_dd);
        spinner_tanggallahir_mmmm = (Spinner) findViewById(R.id.spinner_tanggallahir_mmmm);
        text_tanggallahir_yyyy = (EditText) findViewById(R.id.text_tanggallahir_yyyy);
        text_entry_kontak = (EditText) findViewById(R.id.text_entry_kontak);
        text_entry_alamat = (EditText) findViewById(R.id.text_entry_alamat);
        text_entry_email = (EditText) findViewById(R.id.text_entry_email);
        text_entry_password = (EditText) findViewById(R.id.text_entry_password);
        layout_button_signup = (LinearLayout) findViewById(R.id.layout_button_signup);
        img_button_signup = (ImageView) findViewById(R.id.img_button_signup);
        label_button_signup = (TextView) findViewById(R.id.label_button_signup);
    }

    /**
     * Proses Signup
     */
    private void Signup(){
        // Posts form fields to AppConfig.URL_SIGNUP. Volley delivers both listeners on the main
        // thread, which is why they can change panels and show dialogs directly.
        StringRequest signup_request = new StringRequest(Request.Method.POST, AppConfig.URL_SIGNUP, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            try {
                JSONObject jObj = new JSONObject(response);
                // getInt and getString throw JSONException when a key is missing or has the wrong
                // type, which sends the reply to the catch below instead of to either dialog.
                int success = jObj.getInt(AppConfig.RESPONSE_SUCCESS);

                String message = jObj.getString(AppConfig.RESPONSE_MESSAGE);

                // Only a success value of exactly 1 shows the dialog that leads to login; any
                // other value shows the form again with the server message, to be corrected.
                if(success==1)
                    SetDialogMessageOnSuccess("Informasi", message);
                else {
                    SetPreferences();
                    SetDialogMessage("Informasi", message);
                }
           } catch (JSONException e) {
                // A reply that is not the expected JSON shows the parser's message in the error
                // panel; refresh then submits the same form again.
                OpenNetworkErrorPanel(e.getMessage());
           }
        }},
        new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError e) {
            // All transport and HTTP failures, including the 30-second timeout, are handled by the
            // VolleyError method below.
            VolleyError(e);
        }
        }) {
        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            // The base StringRequest parse reads the headers to choose a charset, so a null header
            // map is replaced by an empty one with the same status, body and timing.
            if (response.headers == null) {
                response = new NetworkResponse(
                        response.statusCode, response.data,
                        Collections.<String, String>emptyMap(),
                        response.notModified, response.networkTimeMs
                );
            }
            return super.parseNetworkResponse(response);
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            // Volley calls this when it builds the request body, so the fields are read after the
            // three-second delay, not at the moment the button was tapped.
            Map<String, String> params = new HashMap<String, String>();

            String entry_email = text_entry_email.getText().toString();
            String entry_password = text_entry_password.getText().toString();

            String entry_namalengkap = text_entry_namalengkap.getText().toString();
            String entry_tempatlahir = text_entry_tempatlahir.getText().toString();

            // The spinner position is used directly as the month number. Position 3 becomes "03"
            // and position 11 stays "11"; position 0 stays "0" because only positions 1 to 9 are
            // padded.
            Integer integerMonth = spinner_tanggallahir_mmmm.getSelectedItemPosition();
            String lblIntegerMonth;
            if(integerMonth>=1 && integerMonth < 10)
                lblIntegerMonth="0" + integerMonth.toString();
            else
                lblIntegerMonth= "" + integerMonth.toString();

            // Joins year, month and day in that order from the raw text, with no padding on the
            // day: year "1990", position 3 and day "5" give "1990-03-5".
            String entry_tanggallahir = text_tanggallahir_yyyy.getText().toString() + "-" + lblIntegerMonth + "-" + text_tanggallahir_dd.getText().toString();
            String entry_kontak = text_entry_kontak.getText().toString();
            String entry_alamat = text_entry_alamat.getText().toString();

            params.put(AppConfig.USER_EMAIL, entry_email);
            params.put(AppConfig.USER_PASSWORD, entry_password);
            params.put(AppConfig.USER_NAMALENGKAP, entry_namalengkap);
            params.put(AppConfig.USER_TEMPATLAHIR, entry_tempatlahir);
            params.put(AppConfig.USER_TANGGALLAHIR, entry_tanggallahir);
            params.put(AppConfig.USER_KONTAK, entry_kontak);
            params.put(AppConfig.USER_ALAMAT, entry_alamat);
            // The profile photo URL is always sent as an empty string, because this screen
            // collects no photo.
            params.put(AppConfig.USER_URLPHOTOPROFILE, "");

            return params;
        }
        };

        // The retry policy is applied before queuing, so what goes onto the application-wide queue
        // is the single 30-second attempt.
        ThisApplication.getInstance().getRequestQueue().add(setDefaultRetryPolicy(signup_request));
    }

    /**
     * Cek input box sudah sesuai atau belum sesuai format
     */
    private void ValidateForm(){
        // Every field is read, but only name, email and password are checked, in that order; the
        // first empty one shows a Snackbar and stops. Birthplace, birth date, contact and address
        // can therefore be sent empty.
        String entry_namalengkap = text_entry_namalengkap.getText().toString();
        String entry_tempatlahir = text_entry_tempatlahir.getText().toString();

        String entry_tanggallahir_dd = text_tanggallahir_dd.getText().toString();
        Integer entry_tanggallahir_mmmm = spinner_tanggallahir_mmmm.getSelectedItemPosition();
        String entry_tanggallahir_yyyy = text_tanggallahir_yyyy.getText().toString();

        String entry_kontak = text_entry_kontak.getText().toString();
        String entry_alamat = text_entry_alamat.getText().toString();

        String entry_email = text_entry_email.getText().toString();
        String entry_password = text_entry_password.getText().toString();

        // Validasi form
        if(TextUtils.isEmpty(entry_namalengkap)){
            Snackbar.make(layout_scroll, "Nama lengkap belum diisi.", Snackbar.LENGTH_LONG).setAction("Action", null).show();
        }
        else{
            if(TextUtils.isEmpty(entry_email)){
                Snackbar.make(layout_scroll, "Email belum diisi.", Snackbar.LENGTH_LONG).setAction("Action", null).show();
            }
            else{
                if(TextUtils.isEmpty(entry_password)){
                    Snackbar.make(layout_scroll, "Password belum diisi.", Snackbar.LENGTH_LONG).setAction("Action", null).show();
                }
                else{
                    // Periksa apakah tersambung dengan jaringan
                    if (ConnectivityUtils.isConnected(getApplicationContext())) {
                        // Periksa kecepatan koneksinya
                        if(ConnectivityUtils.isConnectedFast(getApplicationContext())){
                        // Lakukan signup
                        OpenLoadingPanel(getResources().getString(R.string.loading_message) + "\nSignup");

                        // onTick is empty and the interval is 1000 ms, so the timer serves only as
                        // a delay: onFinish calls Signup about 3000 ms after the loading panel
                        // appears.
                        new CountDownTimer(3000, 1000){
                            public void onTick(long millisUntilFinished){ }
                            public void onFinish(){
                                Signup();
                            }
                        }.start();
                        }
                        else
                            OpenNetworkErrorPanel(getResources().getString(R.string.internet_slow));
                    }
                    else {
                        OpenNetworkErrorPanel(getResources().getString(R.string.internet_disconnected));
                    }
                }
            }
        }
    }

    /**
     * Menampilkan network error panel ketika volley error
     */
    private void VolleyError(VolleyError e) {
        String errorMessage = "";
        NetworkResponse errorRes = e.networkResponse;
        // A failure that carries a response body shows only its status code, for example
        // "errorMessage 1 : 500". Without one, as on a timeout or no connection, the Volley
        // error's class name is appended, for example "Request time out.TimeoutError".
        if (errorRes != null && errorRes.data != null) {
            errorMessage = "errorMessage 1 : " + errorRes.statusCode;
            OpenNetworkErrorPanel(errorMessage);
        }
        else{
            String class_volley = e.getClass().getSimpleName();
            if (!TextUtils.isEmpty(class_volley))
                OpenNetworkErrorPanel("Request time out." + class_volley);
        }
    }
}
