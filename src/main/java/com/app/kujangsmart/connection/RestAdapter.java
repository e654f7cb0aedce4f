package com.app.kujangsmart.connection;

import com.app.kujangsmart.data.AppConfig;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RestAdapter {

    public static API createAPI() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(AppConfig.URL_HOST + "kujangsmart_api/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(API.class);
    }
}
