/*
 * At process start, sets up the Cloudinary MediaManager with a fixed configuration, creates the
 * shared PrefsManager, and restores the saved sign-up token and profile into companion fields.
 * Other code reads and writes these companion fields as process-wide state, so they hold stored
 * values only after onCreate has run.
 */
package com.galvidor.utils

import android.annotation.SuppressLint
import android.app.Application
import android.util.Log
import com.cloudinary.android.MediaManager
import com.google.gson.Gson
import com.galvidor.api.User

class ApplicationGlobal : Application() {
    override fun onCreate() {
        super.onCreate()
        val config: MutableMap<String, String> = HashMap()
        config["cloud_name"] = "example-cloud"
        config["api_key"] = "YOUR_API_KEY"
        // The setting "galvidor.upload.prefix" points uploads at another server than Cloudinary's.
        System.getProperty("galvidor.upload.prefix")?.let { config["upload_prefix"] = it }
        MediaManager.init(this, config)
        prefsManager = PrefsManager(this)
        Log.i("ApplicationGlobal", "On create  ")
        // token keeps its empty default unless a non-empty sign-up token is stored.
        if (prefsManager?.getSignUpToken() != null && prefsManager?.getSignUpToken()!!.isNotEmpty()) {
            Log.i("ApplicationGlobalss", "On create IN IF ")
            token = prefsManager?.getSignUpToken().toString()
        }

        if (prefsManager!!.getProfileInfoRespone()!!.isNotEmpty()) {
            val gson = Gson()
            // The stored profile response is parsed as JSON into a User, and profile stays null
            // when that string is empty.
            profile = gson.fromJson(prefsManager!!.getProfileInfoRespone()!!, User::class.java)
        }
    }
    companion object {
        @SuppressLint("StaticFieldLeak")
        var prefsManager: PrefsManager? = null
        var token: String = ""
        var isLogIn: Boolean = false
        var profile: User? = null
        var isProfileUpdated: Boolean = false
    }

}
