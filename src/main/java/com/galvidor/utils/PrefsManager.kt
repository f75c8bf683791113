/*
 * Stores and reads the following in one private SharedPreferences file: a token, user and profile
 * response strings, a dialog flag, subscription state and expiry, and a scheduled image list.
 * Every setter writes through one editor created at construction and saves it asynchronously with
 * apply. Every getter reads the same preferences, falling back to an empty string or false when
 * the key is missing.
 */
package com.galvidor.utils

import android.content.Context
import android.content.SharedPreferences
import android.util.Log

class PrefsManager(context: Context) {
    /**
     * All keys live in the preferences file named "Token", which is also the key the token itself
     * is stored under.
     */
    private var mSharedPreferences: SharedPreferences = context.getSharedPreferences("Token", Context.MODE_PRIVATE)
    /**
     * One editor is reused for every write, and each setter applies right after its put, so no
     * change is left pending.
     */
    private var mEditor: SharedPreferences.Editor = mSharedPreferences.edit()

    fun saveSignUpToken(token: String) {
        mEditor.putString("Token", token)
        mEditor.apply()
    }

    fun getSignUpToken(): String? {
        return mSharedPreferences.getString("Token", "")
    }

    fun saveUserRespone(respone: String) {
        mEditor.putString("Response", respone)
        mEditor.apply()
    }

    fun getUserResponse(): String? {
        return mSharedPreferences.getString("Response", "")
    }

    fun saveProfileInfoRespone(profileInfo: String) {
        mEditor.putString("profileInfo", profileInfo)
        mEditor.apply()
    }

    fun getProfileInfoRespone(): String? {
        return mSharedPreferences.getString("profileInfo", "")
    }

    // Clear sharedPreference
    fun logout() {
        // Removes every key in this file, including subscription state and scheduled images, not
        // only the login data.
        mEditor.clear()
        mEditor.apply()
    }

    private var isShowDialog = false

    fun setDialog(isDialogVerify: Boolean) {
        mEditor.putBoolean("showDialogHere", isDialogVerify)
        mEditor.apply()
        Log.i("showDialogHere", isDialogVerify.toString())
    }

    fun getDialog(): Boolean {
        return mSharedPreferences.getBoolean("showDialogHere", false)
    }

    fun isSubscribed(): Boolean {
        return mSharedPreferences.getBoolean("subscribed", false)
    }

    fun setSubscribed(emailVerified: Boolean) {
        mEditor.putBoolean("subscribed", emailVerified)
        mEditor.apply()
    }
    fun setSubscriptionExpiryDate(expiryDate: String) {
        mEditor.putString("expiryDate", expiryDate)
        mEditor.apply()
    }

    fun getSubscriptionExpiryDate(): String? {
        return mSharedPreferences.getString("expiryDate", "")
    }

    fun setScheduledImageList(scheduledImages: String) {
        mEditor.putString("scheduledImages", scheduledImages)
        mEditor.apply()
    }

    fun getScheduledImageList(): String {
        // The string template makes the return type non-null, and a missing key yields an empty
        // string.
        return "${mSharedPreferences.getString("scheduledImages", "")}"
    }

}
