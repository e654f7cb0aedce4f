/*
 * Runs the login screen. The user's email and password are checked, then the connection is
 * checked, then a loading panel is shown for three seconds. After that a Volley POST goes to the
 * login endpoint. A successful reply is stored in shared preferences (a logged-in flag, common
 * profile fields and fields that depend on the user's role), and about three seconds later
 * ActivityMain opens and this task is cleared. The views used here must be bound by SetVariables
 * before anything else runs, because SetPreferences may route a user who is already logged in
 * straight to ActivityMain. A forgot-password dialog has its own input, loading and result panels,
 * which are driven by a separate request.
 */
package com.app.kujangsmart;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.app.kujangsmart.data.AppConfig;
import com.google.firebase.iid.FirebaseInstanceId;
import com.utils.AppServiceUtils;
import com.utils.ConnectivityUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every screen change happens by switching the visibility of views bound in SetVariables and
 * SetDialogForgetPassword. No network result is kept in a field; results go straight into views or
 * shared preferences.
 */
public class ActivityLogin extends AppCompatActivity {
    /**
     * The white loading overlay, the white network-error panel and the form scroll view act as
     * three exclusive states. OpenLoadingPanel, OpenNetworkErrorPanel and the reset paths each
     * show exactly one of them.
     */
    RelativeLayout object_anim_loading_white;
    TextView label_message_loading_white;
    RelativeLayout object_button_refreshnetwork_white;
    TextView label_message_networkerror_white;
    LinearLayout layout_button_refresh_white;
    ImageView img_button_refresh_white;
    TextView label_button_refresh_white;
    ScrollView layout_scroll;
    RelativeLayout content_login;
    TextView label_entry_email;
    EditText text_entry_email;
    TextView label_entry_password;
    EditText text_entry_password;
    LinearLayout layout_button_login;
    ImageView img_button_login;
    TextView label_button_login;
    LinearLayout layout_button_signup;
    ImageView img_button_signup;
    TextView label_button_signup;
    LinearLayout layout_button_forgetpassword;
    ImageView img_button_forgetpassword;
    TextView label_button_forgetpassword;

    /**
     * Holds the most recently built dialog. Each call to SetDialogForgetPassword or
     * SetDialogMessageOnSuccess replaces it, and the cancel listeners dismiss whatever this field
     * holds at that moment.
     */
    AlertDialog alertDialog;
    LayoutInflater inflater ;
    /**
     * This field and the ones below it are bound from the forgot-password dialog's layout each
     * time that dialog is built. They stay null until the dialog has opened once, and
     * ForgetPassword's callbacks update the views of the dialog built most recently.
     */
    RelativeLayout object_anim_loading_green;
    TextView label_message_loading;
    LinearLayout layout_forgetpassword_v1;
    EditText text_email_forgetpassword;
    ImageView img_button_forgetpassword_v1;
    LinearLayout layout_forgetpassword_v2;
    TextView label_message_forgetpassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Must run first, because SetPreferences and the click setup below read the fields it
        // binds.
        SetVariables() ;
        // Hands the launching intent to onNewIntent, whose override here only forwards to the
        // superclass.
        this.onNewIntent(this.getIntent()) ;
        // If a login flag is stored, this starts ActivityMain and finishes the task. The click
        // listeners below are still attached in that case.
        SetPreferences() ;

        ClickLogin() ;
        ClickSignup() ;
        ClickForgetPassword() ;
    }

    @Override
    public void onBackPressed() {
        // Back does not close the app from here. It opens ActivityMain without logging in, and
        // finishAffinity removes this activity and those below it in the task.
        this.OpenCustomerDashboard_NoLogin() ;
        return ;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only forwards to the superclass; no extras from the new intent are read.
        super.onNewIntent(intent);
    }

    /**
     * The layout, icon and label of the composite button each get the same listener, so a tap
     * anywhere on the button opens a fresh forgot-password dialog.
     */
    private void ClickForgetPassword() {
        layout_button_forgetpassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetDialogForgetPassword() ;
            }
        });
        img_button_forgetpassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetDialogForgetPassword() ;
            }
        });
        label_button_forgetpassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetDialogForgetPassword() ;
            }
        });
    }

    /**
     * Each part of the login button routes to ValidateForm. No request is sent until its field and
     * connection checks pass.
     */
    private void ClickLogin() {
        layout_button_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ValidateForm() ;
            }
        });
        img_button_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ValidateForm() ;
            }
        });
        label_button_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ValidateForm() ;
            }
        });
    }

    /**
     * Each part of the signup button opens SignupActivity. That also ends this task stack, so back
     * from signup does not return here.
     */
    private void ClickSignup() {
        layout_button_signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenSignup() ;
            }
        });
        img_button_signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenSignup() ;
            }
        });
        label_button_signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenSignup() ;
            }
        });
    }

    /**
     * Posts the email typed in the dialog to the forgot-password endpoint. It is only reached from
     * the dialog's send button after the three-second timer. Every outcome (server success, a
     * server-reported failure, an unparsable body or a Volley error) ends the same way: the green
     * spinner and the input page are hidden, and the result page shows a message.
     */
    private void ForgetPassword() {
        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.URL_SALES_FORGETPASSWORD, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    // getInt throws JSONException when the key is missing or not numeric. That
                    // goes to the catch below, which shows the generic connection text instead of
                    // a server message.
                    int status = jsonResponse.getInt(AppConfig.RESPONSE_SUCCESS);
                    String message = jsonResponse.getString(AppConfig.RESPONSE_MESSAGE);
                    // A status of 1 and any other value both put the server's message on the
                    // result page, so the user sees the server's own wording whichever way it
                    // went.
                    if (status == 1){
                        label_message_forgetpassword.setText(message) ;
                        object_anim_loading_green.setVisibility(View.GONE) ;
                        layout_forgetpassword_v1.setVisibility(View.GONE) ;
                        layout_forgetpassword_v2.setVisibility(View.VISIBLE) ;
                    }
                    else {
                        label_message_forgetpassword.setText(message) ;
                        object_anim_loading_green.setVisibility(View.GONE) ;
                        layout_forgetpassword_v1.setVisibility(View.GONE) ;
                        layout_forgetpassword_v2.setVisibility(View.VISIBLE) ;
                    } ;
                } catch (JSONException e) {
                    // A body that is not valid JSON is shown with a fixed text in place of a
                    // server message, and uses the same panel switch as the other outcomes.
                    String error_message = "Koneksi bermasalah." ;
                    label_message_forgetpassword.setText(error_message) ;
                    object_anim_loading_green.setVisibility(View.GONE) ;
                    layout_forgetpassword_v1.setVisibility(View.GONE) ;
                    layout_forgetpassword_v2.setVisibility(View.VISIBLE) ;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String error_message = "Koneksi bermasalah." ;
                label_message_forgetpassword.setText(error_message) ;
                object_anim_loading_green.setVisibility(View.GONE) ;
                layout_forgetpassword_v1.setVisibility(View.GONE) ;
                layout_forgetpassword_v2.setVisibility(View.VISIBLE) ;
            }
        }) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // StringRequest reads the charset from the response headers. If the headers arrive
                // as null, the response is rebuilt with an empty map and the same status, body,
                // not-modified flag and timing, so the superclass parsing sees a map.
                if (response.headers == null) {
                    response = new NetworkResponse(response.statusCode, response.data,
                            Collections.<String, String>emptyMap(), response.notModified, response.networkTimeMs);
                }
                return super.parseNetworkResponse(response);
            }
            /**
             * Passing the request parameters
             */
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams when it builds the request body. The email is therefore
                // read from the dialog field at send time, which is after the three-second delay,
                // not at the moment of the tap.
                Map<String, String> params = new HashMap<String, String>();
                String email  = text_email_forgetpassword.getText().toString() ;
                params.put(AppConfig.SALES_EMAIL, email);
                return params;
            }
        } ;
        // Uses the queue shared by the whole app. setDefaultRetryPolicy returns the same request
        // object, so it can be added directly.
        RequestQueue requestQueue = ThisApplication.getInstance().getRequestQueue();
        requestQueue.add(setDefaultRetryPolicy(strReq)) ;

    }

    /**
     * Posts the entered email, the password and the push token to the login endpoint. A reply with
     * status 1 is turned into a stored session, and any other reply returns the user to the form.
     */
    private void Login() {

        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.URL_APP_LOGIN, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonResponse = new JSONObject(response);
                    int status = jsonResponse.getInt(AppConfig.RESPONSE_SUCCESS);
                    String message = jsonResponse.getString(AppConfig.RESPONSE_MESSAGE);
                    // Status 1 is the only success value. Any other value restores the form and
                    // shows the server's message in a snackbar.
                    if (status == 1){

                        // Every getString here throws if its key is absent. The whole reply then
                        // goes to the catch and the network-error panel, and nothing is saved,
                        // because apply below is never reached.
                        String eiduser = jsonResponse.getString(AppConfig.USER_ID);
                        String eemailuser = jsonResponse.getString(AppConfig.USER_EMAIL);

                        String enamauser = jsonResponse.getString(AppConfig.USER_NAMALENGKAP);
                        String ejenkel = jsonResponse.getString(AppConfig.USER_JENISKELAMIN);
                        String etmptlahir = jsonResponse.getString(AppConfig.USER_TEMPATLAHIR);
                        String etgllahir = jsonResponse.getString(AppConfig.USER_TANGGALLAHIR);
                        String ehpuser = jsonResponse.getString(AppConfig.USER_KONTAK);
                        String ealamatuser = jsonResponse.getString(AppConfig.USER_ALAMAT);

                        String eurlphotoprofile = jsonResponse.getString(AppConfig.USER_URLPHOTOPROFILE);
                        String ewhois = jsonResponse.getString(AppConfig.USER_WHOIS);

                        // Inisialisasi Shared Preference
                        SharedPreferences sharedPreferences
                                = getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, Context.MODE_PRIVATE);

                        // Create Shared Preference.
                        SharedPreferences.Editor editor = sharedPreferences.edit();

                        // This flag is what SetPreferences reads on the next launch to skip the
                        // login form and go to ActivityMain.
                        editor.putBoolean(AppConfig.APP_LOGIN, true);
                        editor.putString(AppConfig.USER_ID, eiduser);
                        editor.putString(AppConfig.USER_EMAIL, eemailuser);

                        editor.putString(AppConfig.USER_NAMALENGKAP, enamauser);
                        editor.putString(AppConfig.USER_JENISKELAMIN, ejenkel);
                        editor.putString(AppConfig.USER_TEMPATLAHIR, etmptlahir);
                        editor.putString(AppConfig.USER_TANGGALLAHIR, etgllahir);
                        editor.putString(AppConfig.USER_KONTAK, ehpuser);
                        editor.putString(AppConfig.USER_ALAMAT, ealamatuser);

                        editor.putString(AppConfig.USER_URLPHOTOPROFILE, eurlphotoprofile);
                        editor.putString(AppConfig.USER_WHOIS, ewhois);

                        // untuk sales
                        if (ewhois.equals("sales")){
                            // For the role value "sales", province id, district name and city name
                            // are stored, and the user id is copied a second time under SALES_ID.
                            String eidpropinsi = jsonResponse.getString("idprovinsi");
                            String enamakecamatan = jsonResponse.getString("kecamatan");
                            String enamakota = jsonResponse.getString("kota");

                            editor.putString("idprovinsi", eidpropinsi);
                            editor.putString("namakec", enamakecamatan);
                            editor.putString("namakota", enamakota);
                            editor.putString(AppConfig.SALES_ID, eiduser);
                        }
                        // untuk Kios
                        else if (ewhois.equals("kios")){
                            // For "kios", region names, coordinates, the distributor name and
                            // id_kota (stored as idkotawilayah) are added. Where a key is put more
                            // than once in this edit, the last put for that key is what apply
                            // saves.
                            String eidpropinsi = jsonResponse.getString("idprovinsi");
                            String enamakecamatan = jsonResponse.getString("kecamatan");
                            String enamakota = jsonResponse.getString("kota");

                            editor.putString("idprovinsi", eidpropinsi);
                            editor.putString("namakec", enamakecamatan);
                            editor.putString("namakota", enamakota);

                            String elatitude = jsonResponse.getString(AppConfig.USER_LATITUDE);
                            String elongitude = jsonResponse.getString(AppConfig.USER_LONGITUDE);
                            String enamadistributor = jsonResponse.getString(AppConfig.USER_NAMADISTRIBUTOR);
                            String enamalengkap = jsonResponse.getString(AppConfig.USER_NAMALENGKAP);
                            String elatitkios = jsonResponse.getString(AppConfig.USER_LATITUDE);
                            String elonkios = jsonResponse.getString(AppConfig.USER_LONGITUDE);

                            editor.putString(AppConfig.USER_LATITUDE, elatitude);
                            editor.putString(AppConfig.USER_LONGITUDE, elongitude);
                            editor.putString(AppConfig.USER_NAMADISTRIBUTOR, enamadistributor);
                            editor.putString(AppConfig.USER_NAMALENGKAP, enamalengkap);
                            editor.putString(AppConfig.USER_LATITUDE, elatitkios);
                            editor.putString(AppConfig.USER_LONGITUDE, elonkios);

                            String ekota_wilayah = jsonResponse.getString("id_kota");
                            editor.putString("idkotawilayah", ekota_wilayah);
                        }
                        // untuk Pembeli
                        else if (ewhois.equals("customer")){
                            // For "customer", city id, province id and district id are stored
                            // under idkotawilayah, idprovinsi and kectujuan, along with the
                            // district and city names. A role value other than these three stores
                            // only the common fields above.
                            String ekota_wilayah = jsonResponse.getString("id_kota");
                            String eidpropinsi = jsonResponse.getString("idprovinsi");
                            String eiduserkec = jsonResponse.getString("idkecamatan");

                            editor.putString("idkotawilayah", ekota_wilayah);
                            editor.putString("kectujuan", eiduserkec);
                            editor.putString("idprovinsi", eidpropinsi);

                            String enamakecamatan = jsonResponse.getString("kecamatan");
                            String enamakota = jsonResponse.getString("kota");

                            editor.putString("namakec", enamakecamatan);
                            editor.putString("namakota", enamakota);
                        }

                        // apply updates the in-memory preferences at once and writes them to disk
                        // in the background. ActivityMain, opened a few seconds later through the
                        // same preference file, can already read these values.
                        editor.apply();

                        Snackbar.make(layout_scroll, message, Snackbar.LENGTH_SHORT)
                                .setAction("Action", null).show();

                        // Open Activity Main After Success
                        new CountDownTimer(3 * 1000, 1000) {

                            public void onTick(long millisUntilFinished) {
                                // not used
                            }

                            // Set to 3000 ms in total with 1000 ms ticks, so this fires once about
                            // three seconds after start. That leaves the success snackbar on
                            // screen before ActivityMain replaces this task.
                            public void onFinish() {
                                OpenCustomerDashboard() ;
                            }
                        }.start();

                    }
                    else {
                        // Show the login form again
                        object_anim_loading_white.setVisibility(View.GONE) ;
                        // The server rejected the login. Both overlays are hidden and the form
                        // comes back with the typed email and password still in place, so the user
                        // can correct them and tap again.
                        object_button_refreshnetwork_white.setVisibility(View.GONE) ;
                        layout_scroll.setVisibility(View.VISIBLE) ;

                        Snackbar.make(layout_scroll, message, Snackbar.LENGTH_SHORT)
                                .setAction("Action", null).show();
                    } ;
                } catch (JSONException e) {
                    // Show Button Refresh View
                    String error_message = "Koneksi Bermasalah" ;
                    // A reply that cannot be parsed is shown on the network-error panel. Its
                    // refresh button only returns to the form.
                    OpenNetworkErrorPanel(error_message) ;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Show Button Refresh View
                String error_message = "Koneksi Bermasalah" ;
                // Volley errors include the timeout from setDefaultRetryPolicy. With zero retries,
                // that means no answer within 30 seconds of the single attempt.
                OpenNetworkErrorPanel(error_message) ;
            }
        }) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // Same header repair as in ForgetPassword: a null header map is replaced with an
                // empty one before the superclass parses the body.
                if (response.headers == null) {
                    response = new NetworkResponse(response.statusCode, response.data,
                            Collections.<String, String>emptyMap(), response.notModified, response.networkTimeMs);
                }
                return super.parseNetworkResponse(response);
            }
            /**
             * Passing the request parameters
             */
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Read when Volley builds the body, after the loading delay. Edits cannot reach
                // the fields in the meantime, because the form is hidden by then.
                Map<String, String> params = new HashMap<String, String>();
                String email    = text_entry_email.getText().toString();
                String password = text_entry_password.getText().toString();
                String firebase_id = FirebaseInstanceId.getInstance().getToken() ;
                params.put(AppConfig.USER_EMAIL, email);
                params.put(AppConfig.USER_PASSWORD, password);
                // The token can be null before Firebase has produced one. An empty string is sent
                // in that case, because Volley's form encoding cannot take a null parameter value.
                params.put(AppConfig.FIREBASE_ID, firebase_id == null ? "" : firebase_id);
                return params;
            }
        } ;
        // Added to the shared queue with a 30-second timeout and no retry.
        RequestQueue requestQueue = ThisApplication.getInstance().getRequestQueue();
        requestQueue.add(setDefaultRetryPolicy(strReq)) ;

    }

    /**
     * Uses the application context to start ActivityMain. finishAffinity then closes this activity
     * and any below it in the task, so back from ActivityMain cannot return to the login form.
     */
    private void OpenCustomerDashboard() {
        Intent intent = new Intent(this.getApplicationContext(), ActivityMain.class);
        startActivity(intent) ;
        finishAffinity();
    }

    /**
     * Behaves exactly like OpenCustomerDashboard. It is used for back presses, where no session
     * has been stored.
     */
    private void OpenCustomerDashboard_NoLogin() {
        Intent intent = new Intent(this.getApplicationContext(), ActivityMain.class);
        startActivity(intent) ;
        finishAffinity();
    }

    /**
     * Loading state: only the white spinner with its message is visible. The error panel and the
     * form are gone, so the login buttons cannot be tapped while it shows.
     */
    private void OpenLoadingPanel(String label_message) {
        label_message_loading_white.setText(label_message) ;

        object_anim_loading_white.setVisibility(View.VISIBLE) ;
        object_button_refreshnetwork_white.setVisibility(View.GONE) ;
        layout_scroll.setVisibility(View.GONE) ;
    }

    /**
     * Error state: only the error panel with its message and refresh button is visible. It is used
     * for a slow or missing connection and for failed login requests.
     */
    private void OpenNetworkErrorPanel(String label_message) {
        label_message_networkerror_white.setText(label_message) ;

        object_anim_loading_white.setVisibility(View.GONE) ;
        object_button_refreshnetwork_white.setVisibility(View.VISIBLE) ;
        layout_scroll.setVisibility(View.GONE) ;
    }

    /**
     * Opens SignupActivity and clears this task, the same way the dashboard transitions do.
     */
    private void OpenSignup() {
        Intent intent = new Intent(this.getApplicationContext(), SignupActivity.class);
        startActivity(intent) ;
        finishAffinity();
    }

    /**
     * DefaultRetryPolicy is given a 30000 ms initial timeout, 0 retries and the default backoff
     * multiplier. Each request therefore gets one attempt that fails after 30 seconds without an
     * answer. The multiplier never applies, because there is no second attempt.
     */
    private Request<?> setDefaultRetryPolicy(Request<?> request) {
        request.setRetryPolicy(new DefaultRetryPolicy(
                30 * 1000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        );
        return request;
    }

    /**
     * Builds a new dialog on every call and rebinds all of the dialog fields to its views. Any
     * earlier dialog's views are no longer reachable through those fields.
     */
    private void SetDialogForgetPassword() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        inflater = this.getLayoutInflater() ;
        // A null root means the layout params from the root element of the XML are not applied.
        // The dialog then sizes the view itself.
        View dialogView = inflater.inflate(R.layout.dialog_forgetpassword, null); //Inflate the layout
        builder.setView(dialogView);
        builder.setCancelable(true) ;

        object_anim_loading_green = (RelativeLayout) dialogView.findViewById(R.id.object_anim_loading_green);
        label_message_loading = (TextView) dialogView.findViewById(R.id.label_message_loading);
        layout_forgetpassword_v1 = (LinearLayout) dialogView.findViewById(R.id.layout_forgetpassword_v1);
        text_email_forgetpassword = (EditText) dialogView.findViewById(R.id.text_email_forgetpassword);
        img_button_forgetpassword_v1 = (ImageView) dialogView.findViewById(R.id.img_button_forgetpassword_v1);
        layout_forgetpassword_v2 = (LinearLayout) dialogView.findViewById(R.id.layout_forgetpassword_v2);
        label_message_forgetpassword = (TextView) dialogView.findViewById(R.id.label_message_forgetpassword);

        // Initial state: only the input page is visible. The spinner and the result page stay
        // hidden until a send begins or finishes.
        object_anim_loading_green.setVisibility(View.GONE);
        layout_forgetpassword_v1.setVisibility(View.VISIBLE);
        layout_forgetpassword_v2.setVisibility(View.GONE);

        // Sets the keyboard's action key to Done. No editor-action listener is attached here, so
        // sending always goes through the button below.
        text_email_forgetpassword.setImeOptions(EditorInfo.IME_ACTION_DONE);
        text_email_forgetpassword.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput with SHOW_FORCED opens the keyboard for the focused email field as the
        // dialog appears. A forced keyboard stays open until it is hidden explicitly.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,InputMethodManager.HIDE_IMPLICIT_ONLY);

        img_button_forgetpassword_v1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in this order: empty email, no connection, slow connection. The
                // first one that fails shows its snackbar inside the dialog's input page and sends
                // nothing. Example: an empty field gives "Email belum diisi." without any
                // connectivity check.
                if (TextUtils.isEmpty(text_email_forgetpassword.getText().toString())) {
                    String message = "Email belum diisi." ;
                    Snackbar.make(layout_forgetpassword_v1, message, Snackbar.LENGTH_SHORT)
                            .setAction("Action", null).show();
                }
                else {
                    // CHECK INTERNET CONNECTION
                    if (ConnectivityUtils.isConnected(getApplicationContext())) {

                        // Only a connection that ConnectivityUtils reports as both connected and
                        // fast goes on to the request. If it is connected but not fast, the
                        // slow-connection string is shown instead.
                        if (ConnectivityUtils.isConnectedFast(getApplicationContext())) {
                            // CLOSE INPUT METHOD
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            // Hides the keyboard before switching to the spinner so that it does
                            // not cover the loading view.
                            imm.hideSoftInputFromWindow(text_email_forgetpassword.getWindowToken(), 0);

                            // Loading state for the dialog: only the green spinner is shown.
                            // ForgetPassword's callbacks later swap it for the result page.
                            object_anim_loading_green.setVisibility(View.VISIBLE);
                            layout_forgetpassword_v1.setVisibility(View.GONE);
                            layout_forgetpassword_v2.setVisibility(View.GONE);

                            // Show Loading Before Send
                            new CountDownTimer(3 * 1000, 1000) {
                                public void onTick(long millisUntilFinished) {
                                    // not used
                                }

                                // Fires once after about three seconds. The result page therefore
                                // appears no sooner than three seconds plus the network time after
                                // the tap.
                                public void onFinish() {
                                    ForgetPassword() ;
                                }
                            }.start();
                        }
                        else {
                            // Connected but judged slow by ConnectivityUtils. The dialog stays on
                            // its input page so the user can try again.
                            String message = getResources().getString(R.string.internet_slow) ;
                            Snackbar.make(layout_forgetpassword_v1, message, Snackbar.LENGTH_SHORT)
                                    .setAction("Action", null).show();
                        }
                    }
                    else {
                        // No connection at all. As with the slow case, nothing is sent and the
                        // input page stays open.
                        String message = getResources().getString(R.string.internet_disconnected) ;
                        Snackbar.make(layout_forgetpassword_v1, message, Snackbar.LENGTH_SHORT)
                                .setAction("Action", null).show();
                    }
                }
            }
        });

        // Created before the cancel listener is set. The listener reads the alertDialog field,
        // which holds this dialog unless another one is built later.
        alertDialog = builder.create();
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog_input) {
                // CLOSE INPUT METHOD
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Cancelling by back or by an outside tap hides the forced keyboard. Otherwise it
                // would stay open over the login screen after the dialog closes.
                imm.hideSoftInputFromWindow(text_email_forgetpassword.getWindowToken(), 0);

                alertDialog.dismiss() ;
            }
        });
        // The dialog is only shown while the activity is not finishing. Showing a dialog on a
        // finishing activity's window can throw a BadTokenException.
        if (!isFinishing()){
            alertDialog.show();
        }
    }

    /**
     * Builds a dialog with the given title and message and one OK button whose handler is empty.
     * An AlertDialog's positive button dismisses the dialog by default after its handler runs.
     */
    private void SetDialogMessageOnSuccess(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);
        // With cancelable false, back and outside taps do not close the dialog. Only the OK button
        // does.
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog_input, int which) {

            }
        });
        alertDialog = builder.create();
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog_input) {
                alertDialog.dismiss() ;
            }
        });
        if (!isFinishing()){
            alertDialog.show();
        }
    }

    /**
     * On every creation of this screen, the app's badge count is reset. Then the stored login flag
     * decides between jumping to ActivityMain and preparing the form.
     */
    private void SetPreferences() {
        // reset badge to 0
        AppServiceUtils.savePreferenceInt(getApplicationContext(), 0);
        setBadge(getApplicationContext(), 0);

        // Inisialisasi Shared Preference
        SharedPreferences sharedPreferences
                = getSharedPreferences(AppConfig.APP_PUPUKKUJANG_MART, Context.MODE_PRIVATE);

        boolean loginselesai = sharedPreferences.getBoolean(AppConfig.APP_LOGIN, false);
        // A stored true flag sends the user straight on, and all the form preparation below is
        // skipped.
        if (loginselesai == true) {
            OpenCustomerDashboard() ;
        }
        else {
            // Hide Loading
            object_anim_loading_white.setVisibility(View.GONE) ;
            object_button_refreshnetwork_white.setVisibility(View.GONE) ;
            layout_scroll.setVisibility(View.VISIBLE) ;

            // Set Email
            String era_email_nohp = sharedPreferences.getString(AppConfig.USER_EMAIL, "");
            // If an email is still stored from an earlier successful login, it fills the email
            // field and focus moves to the password. Otherwise focus goes to the empty email
            // field.
            if (TextUtils.isEmpty(era_email_nohp)){
                text_entry_email.requestFocus();
            }
            else {
                text_entry_email.setText(era_email_nohp);
                text_entry_password.requestFocus();
            }

            // OPEN INPUT METHOD
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Forces the keyboard open for whichever field received focus just above.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    /**
     * Binds every view in the main layout by id. All the other methods of this screen depend on
     * these fields being set first.
     */
    private void SetVariables() {
        object_anim_loading_white = (RelativeLayout) findViewById(R.id.object_anim_loading_white);
        label_message_loading_white = (TextView) findViewById(R.id.label_message_loading_white);
        object_button_refreshnetwork_white = (RelativeLayout) findViewById(R.id.object_button_refreshnetwork_white);
        label_message_networkerror_white = (TextView) findViewById(R.id.label_message_networkerror_white);
        layout_button_refresh_white = (LinearLayout) findViewById(R.id.layout_button_refresh_white);
        img_button_refresh_white = (ImageView) findViewById(R.id.img_button_refresh_white);
        label_button_refresh_white = (TextView) findViewById(R.id.label_button_refresh_white);
        layout_scroll = (ScrollView) findViewById(R.id.layout_scroll);
        content_login = (RelativeLayout) findViewById(R.id.content_login);
        label_entry_email = (TextView) findViewById(R.id.label_entry_email);
        text_entry_email = (EditText) findViewById(R.id.text_entry_email);
        label_entry_password = (TextView) findViewById(R.id.label_entry_password);
        text_entry_password = (EditText) findViewById(R.id.text_entry_password);
        layout_button_login = (LinearLayout) findViewById(R.id.layout_button_login);
        img_button_login = (ImageView) findViewById(R.id.img_button_login);
        label_button_login = (TextView) findViewById(R.id.label_button_login);
        layout_button_signup = (LinearLayout) findViewById(R.id.layout_button_signup);
        img_button_signup = (ImageView) findViewById(R.id.img_button_signup);
        label_button_signup = (TextView) findViewById(R.id.label_button_signup);
        layout_button_forgetpassword = (LinearLayout) findViewById(R.id.layout_button_forgetpassword);
        img_button_forgetpassword = (ImageView) findViewById(R.id.img_button_forgetpassword);
        label_button_forgetpassword = (TextView) findViewById(R.id.label_button_forgetpassword);

        // The refresh button only returns to the form. It does not resend anything, so the user
        // has to tap login again to retry.
        layout_button_refresh_white.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SHOW NORMAL AFTER USER PRESSED
                object_anim_loading_white.setVisibility(View.GONE) ;
                object_button_refreshnetwork_white.setVisibility(View.GONE) ;
                layout_scroll.setVisibility(View.VISIBLE) ;
            }
        });
    }

    /**
     * Checks the fields and then the connection, in this order: empty email, empty password, no
     * connection, slow connection. Example: email filled and password empty gives the "Password
     * belum diisi." snackbar, and no connection check is made.
     */
    private void ValidateForm() {
        String email    = text_entry_email.getText().toString();
        String password = text_entry_password.getText().toString();

        if (TextUtils.isEmpty(email)) {
            String message = "Email belum diisi." ;
            Snackbar.make(layout_scroll, message, Snackbar.LENGTH_SHORT)
                    .setAction("Action", null).show();
        }
        else {
            if (TextUtils.isEmpty(password)) {
                String message = "Password belum diisi." ;
                Snackbar.make(layout_scroll, message, Snackbar.LENGTH_SHORT)
                        .setAction("Action", null).show();
            }
            else {
                // CHECK INTERNET CONNECTION
                if (ConnectivityUtils.isConnected(getApplicationContext())) {

                    if (ConnectivityUtils.isConnectedFast(getApplicationContext())) {

                        String message = getResources().getString(R.string.loading_message) ;
                        // The panel text is the loading string resource, a newline, then "Login",
                        // so it shows on two lines.
                        OpenLoadingPanel(message + "\n" + "Login") ;

                        // Show Loading Before Send
                        new CountDownTimer(3 * 1000, 1000) {
                            public void onTick(long millisUntilFinished) {
                                // not used
                            }

                            public void onFinish() {
                                // Login is only called after the three-second timer ends. Until
                                // then the loading panel stays up with no request in flight.
                                Login() ;
                            }
                        }.start();

                    }
                    else {
                        String message = getResources().getString(R.string.internet_slow) ;
                        // Unlike an empty field, which only shows a snackbar, connection problems
                        // move to the full error panel. The user returns from it with the refresh
                        // button.
                        OpenNetworkErrorPanel(message) ;
                    }
                }
                else {
                    String message = getResources().getString(R.string.internet_disconnected) ;
                    OpenNetworkErrorPanel(message) ;
                }
            }
        }
    }

    /**
     * If the error carries a network response with a body, the HTTP status code is shown after a
     * fixed prefix. Otherwise "Request time out." is shown only when the error's class has a
     * non-empty simple name, and getSimpleName is empty only for anonymous classes.
     */
    private void VolleyError(VolleyError error) {
        NetworkResponse errorResponse = error.networkResponse;// Get status code here
        if (errorResponse != null && errorResponse.data != null) {
            String errorMessage = "errorMessage 1 : " + errorResponse.statusCode;
            Snackbar.make(layout_scroll, errorMessage, Snackbar.LENGTH_SHORT)
                    .setAction("Action", null).show();
        }
        else {
            if (!TextUtils.isEmpty(error.getClass().getSimpleName())) {
                String errorMessage = "Request time out." ;
                Snackbar.make(layout_scroll, errorMessage, Snackbar.LENGTH_SHORT)
                        .setAction("Action", null).show();
            }

        }
    }

    /**
     * Uses the same rules as VolleyError, but the snackbar is anchored to the dialog's input page
     * instead of the login form.
     */
    private void VolleyError_ForgetPassword(VolleyError error) {
        NetworkResponse errorResponse = error.networkResponse;// Get status code here
        if (errorResponse != null && errorResponse.data != null) {
            String errorMessage = "errorMessage 1 : " + errorResponse.statusCode;
            Snackbar.make(layout_forgetpassword_v1, errorMessage, Snackbar.LENGTH_SHORT)
                    .setAction("Action", null).show();
        }
        else {
            if (!TextUtils.isEmpty(error.getClass().getSimpleName())) {
                String errorMessage = "Request time out." ;
                Snackbar.make(layout_forgetpassword_v1, errorMessage, Snackbar.LENGTH_SHORT)
                        .setAction("Action", null).show();
            }

        }
    }

    /**
     * Asks the package manager for every activity that matches ACTION_MAIN with CATEGORY_LAUNCHER
     * across installed packages. It returns the class name of the first one whose package equals
     * this app's package, compared without regard to case, or null if none matches.
     */
    public static String getLauncherClassName(Context context) {

        PackageManager pm = context.getPackageManager();

        //create the intent with default category to get the activity on press of app icon
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        // A flags value of 0 applies no extra match filters, so the loop sees every launcher
        // activity on the device.
        List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(intent, 0);

        for (ResolveInfo resolveInfo: resolveInfoList) {
            String pkgName = resolveInfo.activityInfo.applicationInfo.packageName;
            if (pkgName.equalsIgnoreCase(context.getPackageName())) {
                return resolveInfo.activityInfo.name;
            }
        }

        return null;
    }

    /**
     * Sends the badge-count broadcast with this app's package and launcher class. Launchers that
     * listen for that action update the icon number. If no launcher activity is found, nothing is
     * sent.
     */
    public static void setBadge(Context context, int count) {
        String launcherClassName = getLauncherClassName(context);
        if (launcherClassName == null) {
            return;
        }
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        // A count of 0, as SetPreferences passes, asks a listening launcher to clear the badge.
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", launcherClassName);
        context.sendBroadcast(intent);
    }

}
