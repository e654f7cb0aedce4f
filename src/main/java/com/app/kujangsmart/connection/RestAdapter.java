/*
 * Builds the Retrofit client for API, with requests going under the host's kujangsmart_api/ path
 * and Gson turning the request and reply bodies into and out of JSON.
 */
package com.app.kujangsmart.connection;

import android.os.Handler;
import android.os.Looper;

import com.app.kujangsmart.data.AppConfig;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RestAdapter {

    /**
     * Each call builds a new Retrofit instance and a new API proxy, and nothing is cached between
     * calls.
     */
    public static API createAPI() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(AppConfig.URL_HOST + "kujangsmart_api/")
                .addConverterFactory(GsonConverterFactory.create())
                // callbacks on the main thread, as Retrofit does by itself only where it detects Android's VM
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        new Handler(Looper.getMainLooper()).post(command);
                    }
                })
                .build();
        return retrofit.create(API.class);
    }
}
