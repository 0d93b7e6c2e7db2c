/*
 * Declares each server call as a POST whose JSON body, or no body for the plan list, is answered
 * by a model class that Gson fills. create builds a new Retrofit client on every call and reads
 * the base URL property at that moment. Callers build the client, enqueue a call and receive the
 * result on the main thread.
 */
package com.pelnofen.apiinterface

import android.os.Handler
import android.os.Looper
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.pelnofen.allsubscriptionModel.GetAllSubscriptionPlans_Model
import com.pelnofen.getrequest.getrequestModel
import com.pelnofen.modelforaccept.ApprovedRequest
import com.pelnofen.otp.OtpModel
import com.pelnofen.sendpass.passworModel
import com.pelnofen.subscess.subcriptionsucessModel
import com.pelnofen.uitil.LoginModel
import com.pelnofen.user_list.UserlistModel
import com.pelnofen.usersbcription.UserSbucriptionModel
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The app's REST server. Its address is the system property "pelnofen.api.url", by default this
 * machine. The server's JSON keys are capitalised: Gson upper-cases each property's first letter.
 * Answers come back on the main thread, which the callbacks' views need.
 */
interface ApiInterface {
    /**
     * Paths are relative to the base URL, which Retrofit requires to end with "/".
     */
    @POST("Login")
    fun Login(@Body body: JsonObject): Call<LoginModel>

    @POST("SignUp")
    fun SignUp(@Body body: JsonObject): Call<LoginModel>

    @POST("SendOTP")
    fun SendOTP(@Body body: JsonObject): Call<OtpModel>

    @POST("SendPassword")
    fun SendPassword(@Body body: JsonObject): Call<passworModel>

    /**
     * The one call with no request body.
     */
    @POST("GetAllSubscriptionPlans")
    fun GetAllSubscriptionPlans(): Call<GetAllSubscriptionPlans_Model>

    @POST("UserSubscription")
    fun UserSubscription(@Body body: JsonObject): Call<UserSbucriptionModel>

    @POST("CreateLocationAccessRequestInPayment")
    fun CreateLocationAccessRequestInPayment(@Body body: JsonObject): Call<subcriptionsucessModel>

    @POST("GetLocationRequest")
    fun GetLocationRequest(@Body body: JsonObject): Call<getrequestModel>

    @POST("ApproveLocationRequest")
    fun ApproveLocationRequest(@Body body: JsonObject): Call<ApprovedRequest>

    @POST("GetApprovedUsers")
    fun GetApprovedUsers(@Body body: JsonObject): Call<UserlistModel>

    companion object {
        // Nothing is cached, so a change to "pelnofen.api.url" between calls takes effect on the
        // next create; the account tests rely on this to make one call fail.
        fun create(): ApiInterface {
            // For example, a model field named data is read from the key "Data", and status from
            // "Status".
            val gson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create()
            // The callback executor posts each onResponse and onFailure to a main-looper Handler
            // instead of running it on Retrofit's own thread.
            return Retrofit.Builder()
                .baseUrl(System.getProperty("pelnofen.api.url", "http://localhost:8080/api/"))
                .addConverterFactory(GsonConverterFactory.create(gson))
                .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
                .build()
                .create(ApiInterface::class.java)
        }
    }
}
