/*
 * Shows an about text fetched from the server, switching one screen between three panels: a
 * loading panel, an error panel with a refresh button, and a scroll view holding the text. A load
 * starts in onCreate and again on any refresh tap. Each load checks connectivity, shows the
 * loading panel for three seconds, then posts the request. The JSON reply or a Volley error
 * decides which panel ends up visible, and each panel method sets all three visibilities so only
 * one shows. The toolbar's navigation button returns to ActivityMain and closes this task's
 * activities.
 */
package com.app.kujangsmart;

import android.content.Intent;
import android.content.SharedPreferences;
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

public class AppAboutActivity extends AppCompatActivity {

    AppBarLayout appbar_appabout;
    Toolbar toolbar_appabout;
    /**
     * Bound in SetVariables; these three containers are the panels that the Open...Panel methods
     * toggle against each other.
     */
    RelativeLayout object_anim_loading_green;
    TextView label_message_loading;
    RelativeLayout object_button_refreshnetwork;
    TextView label_message_networkerror;
    LinearLayout layout_button_refresh;
    ImageView img_button_refresh;
    TextView label_button_refresh;
    ScrollView layout_scroll;
    TextView label_appabout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_appabout2);
        // SetVariables must run first because SetPreferences starts a load that writes into these
        // views and the click setups attach listeners to them; setContentView must come before it
        // so findViewById can find them.
        SetVariables();
        SetPreferences();
        ClickExit();
        ClickRefresh();
    }

    /**
     * Reads a JSON object holding a success flag, a message and, on success, the description.
     * success == 1 puts the text in the scroll view; any other value shows the server's message in
     * the error panel; malformed JSON or a missing key shows the parse message there. Volley calls
     * both listeners on the main thread, so the panels can be changed directly.
     */
    private void GetAboutUs(){

        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_APP_GETABOUTUS,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int success = jsonObject.getInt(AppConfig.RESPONSE_SUCCESS);
                            String message = jsonObject.getString(AppConfig.RESPONSE_MESSAGE);
                            if (success == 1){
                                String description = jsonObject.getString(AppConfig.ABOUT_DESCRIPTION);
                                OpenAboutUsPanel(description);
                            }else{
                                OpenNetworkErrorPanel(message);
                            }
                        } catch (JSONException e) {
                            OpenNetworkErrorPanel(e.getMessage());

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
                // StringRequest picks the body's charset by looking it up in the headers, so a
                // null header map would fail there; an empty map makes it fall back to the default
                // charset.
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
                // An empty map sends the POST with no form fields.
                Map<String, String> params = new HashMap<String, String>();

                return params;
            }

        };

        // The queue is shared through the application object; the retry policy is set before the
        // request is queued so it governs this request.
        RequestQueue requestQueue = ThisApplication.getInstance().getRequestQueue();
        requestQueue.add(setDefaultRetryPolicy(stringRequest));
    }

    /**
     * Reads the login flag with false as the default when absent, then starts ActivityMain and
     * finishes this activity together with those below it in the same task.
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

    private void OpenAboutUsPanel(String description){

        label_appabout.setText(description);
        object_anim_loading_green.setVisibility(View.GONE);
        object_button_refreshnetwork.setVisibility(View.GONE);
        layout_scroll.setVisibility(View.VISIBLE);

    }

    /**
     * Shown while the 3000 ms timer runs before the request goes out.
     */
    private void OpenLoadingPanel(String message){

        label_message_loading.setText(message);
        object_anim_loading_green.setVisibility(View.VISIBLE);
        object_button_refreshnetwork.setVisibility(View.GONE);
        layout_scroll.setVisibility(View.GONE);

    }

    /**
     * Puts the refresh button on screen with a reason; used for no or slow connection, a refused
     * reply, bad JSON and Volley errors.
     */
    private void OpenNetworkErrorPanel(String message){

        label_message_networkerror.setText(message);
        object_anim_loading_green.setVisibility(View.GONE);
        object_button_refreshnetwork.setVisibility(View.VISIBLE);
        layout_scroll.setVisibility(View.GONE);

    }

    /**
     * No connection or a slow one shows the matching string in the error panel and sends nothing.
     * On a fast connection the loading text gets a second Sync line, and the request is posted
     * when a 3000 ms timer finishes; onTick fires every 1000 ms but does nothing.
     */
    private void PreparedLoadAboutUs(){
        boolean IsConnected = ConnectivityUtils.isConnected(
                getApplicationContext());
        if (IsConnected){

            boolean IsConnectedFast = ConnectivityUtils.isConnectedFast(
                    getApplicationContext());
            if (IsConnectedFast){
                String themessage = getResources().getString(R.string.loading_message)+"\nSync";
                OpenLoadingPanel(themessage);

                new CountDownTimer(3000, 1000) {

                    public void onTick(long millisUntilFinished) {

                    }

                    public void onFinish() {

                        GetAboutUs();

                    }

                }.start();
            }else{
                String themessage = getResources().getString(R.string.internet_slow);
                OpenNetworkErrorPanel(themessage);
            }

        }else{
            String themessage = getResources().getString(R.string.internet_disconnected);
            OpenNetworkErrorPanel(themessage);
        }

    }

    /**
     * Sets a 30000 ms timeout and zero retries, so a request makes one attempt and fails after 30
     * seconds without a reply; with no retries the backoff multiplier never applies. Returns the
     * same request so it can go straight into add.
     */
    private Request<?> setDefaultRetryPolicy(Request<?> r) {
        r.setRetryPolicy(new DefaultRetryPolicy(
                30*1000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        return r;
    }

    private void ClickExit(){

        // finishAffinity closes this activity and those below it in the task, so back from
        // ActivityMain does not return here.
        toolbar_appabout.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mainActivity = new Intent(getApplicationContext(),ActivityMain.class);
                startActivity(mainActivity);
                finishAffinity();

            }
        });

    }

    private void ClickRefresh(){

        // Three views make up one refresh button; each gets the same listener so a tap on any of
        // them reloads.
        layout_button_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreparedLoadAboutUs();
            }
        });

        img_button_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreparedLoadAboutUs();
            }
        });

        label_button_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreparedLoadAboutUs();
            }
        });


    }

    private void SetPreferences(){

        // Starts the first load as soon as the activity is created.
        PreparedLoadAboutUs();

    }

    private void SetVariables(){

        // Each cast must match the view type in the layout, or a ClassCastException occurs when
        // the activity starts.
        appbar_appabout = (AppBarLayout)findViewById(R.id.appbar_appabout);
        toolbar_appabout = (Toolbar) findViewById(R.id.toolbar_appabout);

        object_anim_loading_green = (RelativeLayout)findViewById(
                R.id.object_anim_loading_green);
        label_message_loading = (TextView)findViewById(
                R.id.label_message_loading);

        object_button_refreshnetwork = (RelativeLayout)findViewById(
                R.id.object_button_refreshnetwork);
        label_message_networkerror = (TextView)findViewById(
                R.id.label_message_networkerror);
        layout_button_refresh = (LinearLayout)findViewById(R.id.layout_button_refresh);
        img_button_refresh = (ImageView)findViewById(R.id.img_button_refresh);
        label_button_refresh = (TextView)findViewById(R.id.label_button_refresh);

        layout_scroll = (ScrollView)findViewById(R.id.layout_scroll);
        label_appabout = (TextView)findViewById(R.id.label_appabout);

    }

    /**
     * A response with a body shows its HTTP status code. Otherwise the message is "Request time
     * out." for any error class with a non-empty simple name. Anonymous subclasses have an empty
     * simple name and show nothing. The message goes to a Snackbar and to the error panel, whose
     * refresh button loads again.
     */
    private void VolleyError(VolleyError error){

        NetworkResponse response = error.networkResponse;
        if(response != null && response.data != null){
            // For example, a 500 reply with a body shows "errorMessage 1 : 500" in both the panel
            // and the Snackbar.
            final String errorMessage = "errorMessage 1 : "+response.statusCode;
            OpenNetworkErrorPanel(errorMessage);
            Snackbar.make(layout_scroll, errorMessage, Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
        }else if(!TextUtils.isEmpty(error.getClass().getSimpleName())){

            String errorMessage = "Request time out.";
            OpenNetworkErrorPanel(errorMessage);
            Snackbar.make(layout_scroll, errorMessage, Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();

        }

    }

}
