/*
 * Shows the app's version and lets the user ask the server whether an update exists. On creation
 * the version label is filled and a loading panel shows for three seconds before the version panel
 * and its check-update button appear; no request is made then. A tap on that button checks
 * connectivity, shows loading for three seconds and posts the app's id, version name and build
 * code. The reply either opens the store listing and restores the panel three seconds later, or
 * restores it at once with a Snackbar. Back and the toolbar's navigation both go to ActivityMain
 * and close this task's activities.
 */
package com.app.kujangsmart;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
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
import com.utils.ConnectivityUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppVersionActivity extends AppCompatActivity {

    AppBarLayout appbar_appversion;
    Toolbar toolbar_appversion;
    RelativeLayout object_anim_loading_green;
    TextView label_message_loading;
    ScrollView layout_scroll;
    TextView label_appversion;
    LinearLayout layout_button_checkupdate;
    ImageView img_button_checkupdate;
    TextView label_button_checkupdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appversion);

        // SetVariables has to come first, since SetPreferences writes into the bound views and the
        // click setups attach listeners to them.
        SetVariables();
        SetPreferences();
        ClickExit();
        ClickCheckUpdate();

    }

    /**
     * Replaces the default back handling, so back never just pops this activity; it always goes
     * through OpenCustomerDashboard.
     */
    @Override
    public void onBackPressed() {
        OpenCustomerDashboard();
    }

    /**
     * Expects JSON with a success flag, a message and, on success, an open-store flag sent as a
     * string. Flag 1 opens the store and restores the panel after 3000 ms; another flag, a success
     * other than 1, or bad JSON restores the panel at once and shows a Snackbar. Volley delivers
     * these listeners on the main thread.
     */
    private void CheckUpdate(){

        StringRequest stringRequest = new StringRequest(
                Request.Method.POST, AppConfig.URL_APP_CHECKUPDATE,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int success = jsonObject.getInt(AppConfig.RESPONSE_SUCCESS);
                            String message = jsonObject.getString(AppConfig.RESPONSE_MESSAGE);

                            if (success == 1){

                                // Parsed to an int below; for example "1" opens the store while
                                // "0" only shows the server's message.
                                String _openplayStore = jsonObject.getString(AppConfig.APP_VERSION_OPENPLAYSTORE);
                                jsonObject.getString(AppConfig.APP_VERSION_URLPLAYSTORE);
                                Integer openplayStore = Integer.parseInt(_openplayStore);
                                if (openplayStore == 1){

                                    OpenKujangMartOnPlayStore();

                                    // Keeps the loading panel up while the store opens, then
                                    // restores the version panel so the button is there when the
                                    // user comes back.
                                    new CountDownTimer(3000, 1000) {

                                        public void onTick(long millisUntilFinished) {

                                        }

                                        public void onFinish() {

                                            OpenAppVersionPanel();

                                        }

                                    }.start();

                                }else{

                                    OpenAppVersionPanel();
                                    Snackbar.make(layout_scroll, message, Snackbar.LENGTH_LONG)
                                            .setAction("Action", null).show();

                                }

                            }else{

                                OpenAppVersionPanel();
                                Snackbar.make(layout_scroll, message, Snackbar.LENGTH_LONG)
                                        .setAction("Action", null).show();

                            }
                        } catch (JSONException e) {
                            OpenAppVersionPanel();
                            // The Snackbar text is the JSON parser's message, such as the missing
                            // key.
                            Snackbar.make(layout_scroll, e.getMessage(), Snackbar.LENGTH_LONG)
                                    .setAction("Action", null).show();

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyError(error);
            }
        }) {

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // StringRequest looks up the charset in the headers, so a null map would fail
                // there; the empty map lets it use the default charset.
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
                Map<String, String> params = new HashMap<String, String>();

                // The three fields come from the fixed getters at the end of the class: the
                // package id, version name 2.0 and build code 14.
                params.put(AppConfig.APP_VERSION_ID,GetAppID());
                params.put(AppConfig.APP_VERSION_NAME,GetAppVersion());
                params.put(AppConfig.APP_VERSION_CODE,GetAppBuildCode());

                return params;
            }

        };

        RequestQueue requestQueue = ThisApplication.getInstance().getRequestQueue();
        // The retry policy is applied before queuing so this single-attempt, 30-second rule
        // governs the request.
        requestQueue.add(setDefaultRetryPolicy(stringRequest));

    }

    private void ClickCheckUpdate(){

        // Three views make up one check-update button; each gets the same listener so a tap on any
        // of them starts a check.
        layout_button_checkupdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreparedCheckUpdate();
            }
        });
        img_button_checkupdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreparedCheckUpdate();
            }
        });
        label_button_checkupdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreparedCheckUpdate();
            }
        });

    }

    private void ClickExit(){

        toolbar_appversion.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenCustomerDashboard();
            }
        });

    }

    /**
     * Hides loading and shows the scroll view and button; each handled reply or error ends here,
     * so the button comes back after a check.
     */
    private void OpenAppVersionPanel(){

        object_anim_loading_green.setVisibility(View.GONE);
        layout_scroll.setVisibility(View.VISIBLE);
        layout_button_checkupdate.setVisibility(View.VISIBLE);

    }

    /**
     * Reads the login flag with false as default, then starts ActivityMain and finishes this
     * activity with those below it in the task.
     */
    private void OpenCustomerDashboard(){

        SharedPreferences appandroid_pref = getSharedPreferences(
                AppConfig.APP_PUPUKKUJANG_MART, MODE_PRIVATE);
        final boolean IsLogin = appandroid_pref.getBoolean(
                AppConfig.APP_LOGIN, false);
        Intent iActivity = null;
        if (IsLogin){
            iActivity = new Intent(getApplicationContext(), ActivityMain.class);
        }else{
            iActivity = new Intent(getApplicationContext(), ActivityMain.class);
        }
        startActivity(iActivity);
        finishAffinity();

    }

    private void OpenKujangMartOnPlayStore(){

        // Tries the store app's market scheme first; if no activity handles it, startActivity
        // throws ActivityNotFoundException and the same listing opens as a web address instead.
        // The package name comes from the running app, not from GetAppID.
        final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }

    }

    /**
     * Also hides the check-update button container, so it is gone while a check is pending.
     */
    private void OpenLoadingPanel(String message){

        label_message_loading.setText(message);
        object_anim_loading_green.setVisibility(View.VISIBLE);
        layout_scroll.setVisibility(View.GONE);
        layout_button_checkupdate.setVisibility(View.GONE);

    }

    /**
     * No connection or a slow one only shows a short Snackbar; the panel stays as it is and no
     * request goes out. A fast connection shows loading with a Check Update line and posts once a
     * 3000 ms timer ends; onTick does nothing.
     */
    private void PreparedCheckUpdate(){

        boolean IsConnected = ConnectivityUtils.isConnected(
                getApplicationContext());
        if (IsConnected){

            boolean IsConnectedFast = ConnectivityUtils.isConnectedFast(
                    getApplicationContext());
            if (IsConnectedFast){
                String themessage = getResources().getString(R.string.loading_message)+"\nCheck Update";
                OpenLoadingPanel(themessage);

                new CountDownTimer(3000, 1000) {

                    public void onTick(long millisUntilFinished) {

                    }

                    public void onFinish() {

                        CheckUpdate();

                    }

                }.start();
            }else{
                String themessage = getResources().getString(R.string.internet_slow);
                Snackbar.make(layout_scroll, themessage, Snackbar.LENGTH_SHORT)
                        .setAction("Action", null).show();
            }

        }else{
            String themessage = getResources().getString(R.string.internet_disconnected);
            Snackbar.make(layout_scroll, themessage, Snackbar.LENGTH_SHORT)
                    .setAction("Action", null).show();
        }

    }

    private Request<?> setDefaultRetryPolicy(Request<?> r) {
        // A 30000 ms timeout with zero retries means one attempt; the backoff multiplier has no
        // effect without retries.
        r.setRetryPolicy(new DefaultRetryPolicy(
                30*1000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        return r;
    }

    private void SetPreferences(){

        // Shows "Version 2.0" from GetAppVersion, then a 3000 ms loading panel that only ends by
        // showing the version panel; no network call happens here.
        String version = "Version "+GetAppVersion();
        label_appversion.setText(version);

        String themessage = getResources().getString(R.string.loading_message)+"\nSync";
        OpenLoadingPanel(themessage);

        new CountDownTimer(3000, 1000) {

            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {

                OpenAppVersionPanel();

            }

        }.start();

    }

    private void SetVariables(){

        // Each cast must match the view type in the layout, or a ClassCastException occurs when
        // the activity starts.
        appbar_appversion = (AppBarLayout)findViewById(R.id.appbar_appversion);
        toolbar_appversion = (Toolbar) findViewById(R.id.toolbar_appversion);
        object_anim_loading_green = (RelativeLayout)findViewById(
                R.id.object_anim_loading_green);
        label_message_loading = (TextView)findViewById(
                R.id.label_message_loading);
        layout_scroll = (ScrollView)findViewById(R.id.layout_scroll);

        label_appversion = (TextView)findViewById(R.id.label_appversion);

        layout_button_checkupdate = (LinearLayout)findViewById(
                R.id.layout_button_checkupdate);
        img_button_checkupdate = (ImageView)findViewById(
                R.id.img_button_checkupdate);
        label_button_checkupdate = (TextView)findViewById(
                R.id.label_button_checkupdate);

    }

    /**
     * Errors that carry a body show their status code. Other errors show a timeout message, even
     * when the cause is not a timeout. The version panel is restored first, so the check-update
     * button is back for another try.
     */
    private void VolleyError(VolleyError error){

        OpenAppVersionPanel();
        NetworkResponse response = error.networkResponse;
        if(response != null && response.data != null){
            // For example, a 404 reply with a body shows "errorMessage 1 : 404".
            final String errorMessage = "errorMessage 1 : "+response.statusCode;
            Snackbar.make(layout_scroll, errorMessage, Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
        }else if(!TextUtils.isEmpty(error.getClass().getSimpleName())){

            String errorMessage = "Request time out.";
            Snackbar.make(layout_scroll, errorMessage, Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();

        }

    }

    /**
     * Returned as a string because it goes straight into the form params.
     */
    private String GetAppBuildCode(){

        return "14";

    }

    /**
     * A fixed value sent as the app id; it is not read from the running package.
     */
    private String GetAppID(){

        return "com.app.kujangsmart";

    }

    /**
     * Shared by the version label and the update request, so both always carry the same version.
     */
    private String GetAppVersion(){
        return "2.0";
    }

}
