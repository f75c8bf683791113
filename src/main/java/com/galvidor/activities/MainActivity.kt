/*
 * Launch host that draws its layout under the status bar and, on first creation, adds either the
 * splash or the login fragment. Back presses are routed by the fragment currently in mainLayout:
 * StartFragment ends the activity, NewPasswordFragment pops the back stack, and any other fragment
 * triggers a local "StoryCollageSaved" broadcast before the default back handling.
 */
package com.galvidor.activities

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.galvidor.R
import com.galvidor.fragments.LoginFragment
import com.galvidor.fragments.NewPasswordFragment
import com.galvidor.fragments.SplashFragment
import com.galvidor.fragments.StartFragment
import com.galvidor.utils.CommonMethods

class MainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // These flags are set before super.onCreate. The stable and fullscreen layout flags let
        // content extend under the status bar, so layouts must handle that inset themselves.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        val selectedFragment = intent.getStringExtra("Which")
        Log.i("selectedFragment ", " profile ${selectedFragment}")
        // Any non-null "Which" value opens login; its content is not compared. The "buyingSubs"
        // flag is passed on as "yes". A launch with no "Which" shows the splash screen. A recreated
        // activity gets its fragments back by itself.
        if (savedInstanceState != null) return
        if (selectedFragment != null) {
            if (intent.hasExtra("buyingSubs")) {
                var bundle = Bundle()
                bundle.putString("buyingSubs", "yes")
                val fragment = LoginFragment()
                fragment.arguments = bundle
                CommonMethods.addFragment(supportFragmentManager, fragment)
            } else {
                CommonMethods.addFragment(supportFragmentManager, LoginFragment())
            }
        } else {
            CommonMethods.addFragment(supportFragmentManager, SplashFragment())
        }


    }


    override fun onBackPressed() {

        // The fragment now in the mainLayout container, or null if there is none, in which case
        // the final branch runs.
        val currentFragment: Fragment? = supportFragmentManager.findFragmentById(R.id.mainLayout)
        if (currentFragment is StartFragment) {
            finish()
        } else if (currentFragment is NewPasswordFragment) {
            // super is not called on this path, so the activity stays open and only the back stack
            // changes.
            supportFragmentManager.popBackStack("", 3)
        } else {
            // LocalBroadcastManager delivers only to receivers registered in this process for
            // "StoryCollageSaved". Delivery is asynchronous, so receivers run after this back
            // press has already been handled.
            val intent = Intent("StoryCollageSaved")
            intent.putExtra("FromLogin", "yes")
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
            super.onBackPressed()
        }
    }
}
