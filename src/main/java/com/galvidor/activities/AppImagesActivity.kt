/*
 * Hosts one of three fragments in the shared main layout, under a white status bar with dark
 * icons. Only the scheduled photo view gets arguments, and it gets one of two bundle shapes
 * depending on whether the launch came with the "scheduledImageNoti" extra.
 */
package com.galvidor.activities

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.galvidor.R
import com.galvidor.fragments.AppImagesFragment
import com.galvidor.fragments.SchedulePhotoFragment
import com.galvidor.fragments.ScheduledPhotoViewFragment
import com.galvidor.utils.CommonMethods

class AppImagesActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The light-status-bar flag draws the status bar icons dark so they stay visible on white.
        // Assigning the flags this way replaces any flags set before.
        window.statusBarColor = ContextCompat.getColor(this, R.color.white)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        setContentView(R.layout.activity_main)
        // The "Which" extra carries a fragment's class name and chooses the fragment to add. A
        // missing or unmatched value adds no fragment, and a recreated activity gets its fragments
        // back by itself.
        if (savedInstanceState != null) return
        when (intent.getStringExtra("Which")) {
            SchedulePhotoFragment::class.java.name -> {
                CommonMethods.addFragment(supportFragmentManager, SchedulePhotoFragment())
            }
            AppImagesFragment::class.java.name -> {
                CommonMethods.addFragment(supportFragmentManager, AppImagesFragment())
            }
            ScheduledPhotoViewFragment::class.java.name -> {
                // Only the presence of "scheduledImageNoti" is tested, not its value. The fragment
                // always receives the fixed "yes", plus "notiId", which is -1 when the launching
                // intent lacks it.
                if (intent.hasExtra("scheduledImageNoti")) {

                    var args = Bundle()
                    args.putString("scheduledImageNoti","yes")
                    args.putInt("notiId",intent.getIntExtra("notiId",-1))
                    val fragment = ScheduledPhotoViewFragment()
                    fragment.arguments = args
                    CommonMethods.addFragment(supportFragmentManager, fragment)
                }
                else{
                    // Without the notification extra, imageName and selectedDate are copied as
                    // they stand (null if absent), and "id" falls back to -1.
                    val args = Bundle()
                    args.putString("imageName",intent.getStringExtra("imageName"))
                    args.putString("selectedDate",intent.getStringExtra("selectedDate"))
                    args.putInt("id",intent.getIntExtra("id",-1))
                    val fragment = ScheduledPhotoViewFragment()
                    fragment.arguments = args
                    CommonMethods.addFragment(supportFragmentManager, fragment)
                }

            }
        }
    }

}
