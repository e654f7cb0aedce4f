/*
 * Declares the two JSON POST calls the app makes through Retrofit; the paths have no leading
 * slash, so they resolve under the base URL that RestAdapter sets.
 */
package com.app.kujangsmart.connection;

import com.app.kujangsmart.connection.callbacks.CallbackDevice;
import com.app.kujangsmart.connection.callbacks.CallbackOrder;
import com.app.kujangsmart.model.Checkout;
import com.app.kujangsmart.model.DeviceInfo;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface API {

    @POST("services/insertOneDevice")
    Call<CallbackDevice> registerDevice(@Body DeviceInfo deviceInfo);

    @POST("services/submitProductOrder")
    Call<CallbackOrder> submitProductOrder(@Body Checkout checkout);
}
