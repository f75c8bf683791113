/*
 * Checks the guest path from MainActivity's start screen into ProfilesActivity. It confirms the
 * four tab titles and that the last tab shows a resumed BlankFragment.
 */
package com.galvidor

import android.content.Intent
import android.widget.Button
import androidx.viewpager.widget.ViewPager
import com.galvidor.activities.MainActivity
import com.galvidor.activities.ProfilesActivity
import com.galvidor.fragments.BlankFragment
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** "Start editing" opens the four tabs, and a guest's Profile tab is BlankFragment. */
class GuestEditingTest : AppTest() {

    @Test
    fun startEditingOpensTheFourTabsWithBlankProfile() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Advancing the main looper by 1500 ms lets delayed work on the start screen run before
        // the button is tapped.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS)
        main.findViewById<Button>(R.id.btnStartEditig).performClick()
        val intent: Intent = shadowOf(main).nextStartedActivity
        assertEquals(ProfilesActivity::class.java.name, intent.component!!.className)

        // ProfilesActivity is built from the very intent the start screen produced, so any extras
        // it carries are applied.
        val profiles = Robolectric.buildActivity(ProfilesActivity::class.java, intent).setup().get()
        val tabs = profiles.findViewById<TabLayout>(R.id.tabLayout)
        assertEquals(listOf("PHOTOS", "Story Collage", "Schedule", "PROFILE"), (0..3).map { tabs.getTabAt(it)!!.text })

        tabs.getTabAt(3)!!.select()
        ShadowLooper.idleMainLooper()
        val pager = profiles.findViewById<ViewPager>(R.id.vpMainActivity)
        assertEquals(3, pager.currentItem)
        // Selecting tab 3 must move the pager there and resume BlankFragment as the guest Profile
        // page.
        assertTrue(profiles.supportFragmentManager.fragments.any { it is BlankFragment && it.isResumed })
    }
}
