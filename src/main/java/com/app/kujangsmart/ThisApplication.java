/*
 * Sets up app-wide services when the process starts. It locks every activity to portrait, keeps a
 * static reference for getInstance(), holds the single Volley queue and registers the device's
 * push token with the server. Token registration retries every ten seconds while the token is
 * empty. Once a token exists, it is sent only over a fast connection and only when the open-app
 * counter in shared preferences allows it. The analytics helpers log events through the instance
 * created at the end of onCreate.
 */
package com.app.kujangsmart;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.app.kujangsmart.connection.RestAdapter;
import com.app.kujangsmart.connection.callbacks.CallbackDevice;
import com.app.kujangsmart.data.SharedPref;
import com.app.kujangsmart.model.DeviceInfo;
import com.app.kujangsmart.utils.NetworkCheck;
import com.app.kujangsmart.utils.Tools;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.utils.ConnectivityUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ThisApplication extends Application {

    private static ThisApplication mInstance;
    private FirebaseAnalytics mFirebaseAnalytics;
    private SharedPref sharedPref;
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        // Applied in onActivityCreated, so each activity in the app is forced to portrait; the
        // other callbacks do nothing.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
        // getInstance() returns null until this assignment runs.
        mInstance = this;
        sharedPref = new SharedPref(this);
        obtainFirebaseToken();

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed here because attachBaseContext runs before onCreate, so classes in secondary
        // dex files can be loaded by the time onCreate runs.
        MultiDex.install(this);
    }

    public static synchronized ThisApplication getInstance() {
        return mInstance;
    }

    /** The app's one Volley queue, so that its dispatcher threads are started once and not per request. */
    public synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        return requestQueue;
    }

    /**
     * Created while the application object is built on the main thread, so the retry runnable runs
     * on that thread's looper.
     */
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            obtainFirebaseToken();
        }
    };

    private void obtainFirebaseToken() {
        //Obtain firebase token
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        // With no token yet, any pending retry is removed before a new one is posted 10000 ms
        // later, so at most one retry waits at a time.
        if (TextUtils.isEmpty(refreshedToken)) {
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, 10000);
        } else {
            //send fcm token to server
            if (ConnectivityUtils.isConnected(getApplicationContext())) {
                if (ConnectivityUtils.isConnectedFast(getApplicationContext())) {
                    sendRegistrationToServer(refreshedToken);
                } else {
                    Toast.makeText(getApplicationContext(), "Slow Connection.", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), "No Connection.", Toast.LENGTH_SHORT).show();
            }

        }
    }

    private void sendRegistrationToServer(String regid) {
        if (NetworkCheck.isConnect(this)) {
            // Registration also requires sharedPref.isOpenAppCounterReach() to be true; a
            // successful reply resets the counter to 0.
            if (!TextUtils.isEmpty(regid) && sharedPref.isOpenAppCounterReach()) {
                DeviceInfo deviceInfo = new DeviceInfo();
                deviceInfo.device = Tools.getDeviceName();
                deviceInfo.os_version = Tools.getAndroidVersion();
                // Joins version code and name as code followed by the name in parentheses, e.g. 12
                // and "1.2" give "12 (1.2)".
                deviceInfo.app_version = Tools.getVersionCode(this)+" ("+Tools.getVersionNamePlain(this)+")";
                deviceInfo.serial = android.os.Build.SERIAL;
                deviceInfo.regid = regid;

                Call<CallbackDevice> call = RestAdapter.createAPI().registerDevice(deviceInfo);
                call.enqueue(new Callback<CallbackDevice>() {
                    @Override
                    public void onResponse(Call<CallbackDevice> call, Response<CallbackDevice> response) {
                        CallbackDevice resp = response.body();
                        // Any reply other than a body whose status is "success" leaves the counter
                        // untouched, and so do failures, which are only logged.
                        if (resp != null && resp.status.equals("success")) {
                            sharedPref.setOpenAppCounter(0);
                        }
                    }

                    @Override
                    public void onFailure(Call<CallbackDevice> call, Throwable t) {
                        Log.e("onFailure", String.valueOf(t.getMessage()));
                    }
                });
            }
        }
    }

    /**
     * Logs a standard select-content event that carries the item id, name and content type.
     */
    public void saveLogEvent(long id, String name, String type) {
        Bundle params = new Bundle();
        params.putLong(FirebaseAnalytics.Param.ITEM_ID, id);
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
        params.putString(FirebaseAnalytics.Param.CONTENT_TYPE, type);
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
    }

    /**
     * Logs an event with a single parameter whose name and value come from the caller.
     */
    public void saveCustomLogEvent(String event, String param_name, String param_value) {
        Bundle params = new Bundle();
        params.putString(param_name, param_value);
        mFirebaseAnalytics.logEvent(event, params);
    }

}
