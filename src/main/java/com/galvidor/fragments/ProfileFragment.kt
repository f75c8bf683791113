/*
 * Shows the signed-in user's name, username, email, profile image and cover image from
 * ApplicationGlobal.profile. onResume chooses between two paths: it draws the profile already
 * held, or it fetches a new one through RestClient. A fetched reply is saved to preferences as
 * JSON and also stored in ApplicationGlobal, and only then does setData draw it. Logging out
 * clears the saved session and the shared globals, then starts MainActivity in a new task.
 */
package com.galvidor.fragments

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.galvidor.R
import com.galvidor.activities.EditProfileActivity
import com.galvidor.activities.MainActivity
import com.galvidor.api.RestClient
import com.galvidor.api.User
import com.galvidor.utils.ApplicationGlobal
import com.galvidor.utils.Constants
import com.google.gson.Gson
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The Profile tab when signed in: shows ApplicationGlobal.profile, fetching it when it is missing
 * or was changed in EditProfileActivity; opens Edit Profile and logs out.
 */
class ProfileFragment : BaseFragment() {
    override fun setLayout(): Int {
        return R.layout.fragment_profile
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requireView().findViewById<Button>(R.id.btnEditProfile).setOnClickListener {
            startActivity(Intent(requireActivity(), EditProfileActivity::class.java))
        }
        requireView().findViewById<Button>(R.id.btnLogout).setOnClickListener {
            // Clearing the token here means any later RestClient call carries an empty
            // Authorization header. Clearing the profile makes the next onResume fetch again.
            ApplicationGlobal.prefsManager!!.logout()
            ApplicationGlobal.token = ""
            ApplicationGlobal.profile = null
            val intent = Intent(requireActivity(), MainActivity::class.java)
            // Together these flags remove every activity of the old task, so Back cannot return to
            // the signed-in tabs.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intent)
        }
    }

    override fun onResume() {
        super.onResume()
        // The flag is reset before the request goes out, so one edit causes one fetch. onFailure
        // only logs, so if a fetch fails the views keep the layout's defaults. The next resume
        // fetches again only while profile is still null.
        if (ApplicationGlobal.profile == null || ApplicationGlobal.isProfileUpdated) {
            ApplicationGlobal.isProfileUpdated = false
            getProfile()
        } else {
            setData()
        }
    }

    private fun getProfile() {
        RestClient.get().verifyUserProfile().enqueue(object : Callback<User> {
            override fun onFailure(call: Call<User>, t: Throwable) {
                Log.i("ResponeNotComing", " on failure $t")
            }

            override fun onResponse(call: Call<User>, response: Response<User>) {
                // A non-2xx reply is dropped without any message to the user.
                if (response.isSuccessful) {
                    ApplicationGlobal.prefsManager!!.saveProfileInfoRespone(Gson().toJson(response.body()))
                    ApplicationGlobal.profile = response.body()
                    // The reply can arrive after the view has been destroyed. In that case only
                    // the stored profile is updated.
                    if (view != null) {
                        setData()
                    }
                }
            }
        })
    }

    private fun setData() {
        // When no profile is held, the method returns early and the layout's own text stays.
        val profile = ApplicationGlobal.profile ?: return
        requireView().findViewById<TextView>(R.id.tvName).text = profile.name
        requireView().findViewById<TextView>(R.id.tvUserName).text = profile.username
        requireView().findViewById<TextView>(R.id.tvEmail).text = profile.email
        // The image fields hold paths that are appended to Constants.BASE_URL_IMAGE. The
        // placeholder shows while Glide loads.
        Glide.with(this).load(Constants.BASE_URL_IMAGE + profile.profile_image).circleCrop()
            .placeholder(R.drawable.personimage).into(requireView().findViewById<ImageView>(R.id.ivProfileImage))
        Glide.with(this).load(Constants.BASE_URL_IMAGE + profile.cover_image).centerCrop()
            .placeholder(R.drawable.splash_bg).into(requireView().findViewById<ImageView>(R.id.ivCoverImage))
    }
}
