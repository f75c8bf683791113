package com.galvidor.api

import android.os.Handler
import android.os.Looper
import com.galvidor.utils.ApplicationGlobal
import com.galvidor.utils.Constants
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The app's REST client. The system property "galvidor.api.url" points it at another server than
 * Constants.BASE_API_URL. Each call carries ApplicationGlobal.token as it is at that moment, and
 * its callback runs on the main thread, where the screens handle it.
 */
object RestClient {
    private val client = OkHttpClient.Builder()
        .addInterceptor { chain ->
            chain.proceed(chain.request().newBuilder().header("Authorization", ApplicationGlobal.token).build())
        }
        .build()

    fun get(): ApiInterface {
        return Retrofit.Builder()
            .baseUrl(System.getProperty("galvidor.api.url", Constants.BASE_API_URL)!!)
            .client(client)
            .callbackExecutor(Handler(Looper.getMainLooper())::post)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiInterface::class.java)
    }
}
