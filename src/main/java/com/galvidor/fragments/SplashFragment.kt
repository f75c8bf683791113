package com.galvidor.fragments

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.galvidor.R
import com.galvidor.activities.ProfilesActivity
import com.galvidor.utils.ApplicationGlobal
import com.galvidor.utils.CommonMethods

class SplashFragment:BaseFragment() {

    @SuppressLint("SuspiciousIndentation")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        requireActivity().window.setBackgroundDrawable(null)
        // A non-empty sign-up token skips the start screen and goes straight to ProfilesActivity.
        val signUpToken = ApplicationGlobal.prefsManager!!.getSignUpToken()!!
        if (signUpToken.isNotEmpty()) {
            activity?.startActivity(Intent(requireActivity(), ProfilesActivity::class.java))
            // Finishing the whole task means Back from ProfilesActivity leaves the app instead of
            // returning to the splash.
            requireActivity().finishAffinity()
        } else {
            // With no token, StartFragment is added after a 1500 ms delay if the splash still
            // shows then: not once it was left, nor again over a start screen that a recreated
            // activity got back.
            Handler(Looper.getMainLooper()).postDelayed({
                if (isAdded && parentFragmentManager.findFragmentById(R.id.mainLayout) == this)
                    CommonMethods.addFragment(requireActivity().supportFragmentManager, StartFragment())
            }, 1500)
        }
    }

    override fun setLayout(): Int {
        return R.layout.fragment_splash
    }


}
