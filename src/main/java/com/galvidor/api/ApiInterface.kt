/*
 * Declares the HTTP endpoints as a Retrofit interface. Retrofit builds the implementation, and
 * every method returns a Call, so no request is sent until the caller executes or enqueues it.
 * Paths are relative and resolve against the base URL set where Retrofit is built. Request data is
 * sent in three ways besides query strings: HashMap bodies serialized by the configured converter,
 * @Field values sent as form data, and one multipart upload. Responses decode into
 * SignupLoginResponse, CommonMessageRespone, PaymentUpadte, Uploadprofile or User.
 */
package com.galvidor.api

import java.util.HashMap

import okhttp3.MultipartBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Query

interface ApiInterface {
    @POST("signup")
    fun signUpList(@Body sign: HashMap<String, Any>): Call<SignupLoginResponse>

    @FormUrlEncoded
    @POST("forgot/password")
    fun verfiyEmailList(
            @Field("email") emailVerifyMessage: String): Call<CommonMessageRespone>

    @FormUrlEncoded
    @PUT("change/password")
    fun changePasswordList(
            @Field("old_password") oldPassword: String
            , @Field("new_password") newPassword: String): Call<CommonMessageRespone>

    @FormUrlEncoded
    @POST("reset/password")
    fun newSetPasswordList(@Field("reset_pass_token") restPassToken: String,
                           @Field("password") newSetPassword: String): Call<CommonMessageRespone>


    @POST("purchase")
    fun postPurchase( @Body  hashMap: HashMap<String, Any>): Call<CommonMessageRespone>


    @FormUrlEncoded
    @POST("subscription")
    fun paymentDetail(
            @Field("token") stripeTokenWeak: String,
            @Field("coupon") coupon: String): Call<PaymentUpadte>

    @FormUrlEncoded
    @POST("oneYearsubscription")
    fun paymentDetailYear(@Field("token") stripeTokenYear: String): Call<PaymentUpadte>


    /**
     * Uses the same subscription path as paymentDetail, so only the HTTP method tells the two
     * calls apart.
     */
    @PUT("subscription")
    fun paymentCancel(): Call<CommonMessageRespone>

    @FormUrlEncoded
    @POST("emailCheck")
    fun emailCheck(@Field("email") emailCheck: String): Call<CommonMessageRespone>

    @GET("verify/email")
    fun verfiyEmailProfile(@Query("email") verifyEmail: String): Call<CommonMessageRespone>

    @GET("otp/match")
    fun verifyOtp(@Query("reset_pass_token") verifyOtp: String): Call<CommonMessageRespone>

    @POST("login")
    fun logInList(@Body sign: HashMap<String, Any>): Call<SignupLoginResponse>

    @PUT("profile")
    fun updateUserProfile(@Body updateProfile: HashMap<String, Any>): Call<Uploadprofile>

    @GET("profile")
    fun verifyUserProfile(): Call<User>

    /**
     * The caller builds the MultipartBody.Part, including its form name and content type.
     */
    @Multipart
    @POST("upload")
    fun uploadImage(@Part file: MultipartBody.Part): Call<Uploadprofile>
}
