/*
 * With Ann signed in, opening MainActivity is expected to start ProfilesActivity, which fetches
 * her profile, caches it in ApplicationGlobal and prefs, and shows a prompt for her unverified
 * email. The test then reopens the tabs with the memory cache cleared and checks that the prompt
 * was not shown again.
 */
package com.galvidor

import android.widget.Button
import com.galvidor.activities.EditProfileActivity
import com.galvidor.activities.MainActivity
import com.galvidor.activities.ProfilesActivity
import com.galvidor.utils.ApplicationGlobal
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** With a saved token the tabs fetch and cache the profile; an unverified email prompts once. */
class ProfileCheckTest : AppTest() {
    @get:Rule
    val api = StandInServer()

    private fun openTabs(): ProfilesActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The tabs are built from whatever MainActivity started; with a saved token, that is
        // expected to be ProfilesActivity.
        return Robolectric.buildActivity(ProfilesActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
    }

    @Test
    fun theProfileIsCachedAndTheUnverifiedPromptShowsOnce() {
        signedIn(api.account("ann@example.com", "secret1"))
        val tabs = openTabs()
        waitFor("the prompt") { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals("ann@example.com", ApplicationGlobal.profile!!.email)
        assertTrue(ApplicationGlobal.prefsManager!!.getProfileInfoRespone()!!.contains("\"email\":\"ann@example.com\""))

        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btnDone).performClick()
        // The prompt's btnDone opens EditProfileActivity.
        assertEquals(EditProfileActivity::class.java.name, shadowOf(tabs).nextStartedActivity.component!!.className)

        // Clearing the cached profile forces the second tabs to fetch again, and the wait confirms
        // that fetch finished.
        ApplicationGlobal.profile = null
        openTabs()
        waitFor("the second fetch") { ApplicationGlobal.profile != null }
        // Only one dialog across both openings shows the prompt is not repeated.
        assertEquals(1, ShadowDialog.getShownDialogs().size)
    }
}
