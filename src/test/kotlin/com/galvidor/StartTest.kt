/*
 * Drives MainActivity under Robolectric, moving the main looper's clock by hand, to check what the
 * launch screen shows and when. The first test pins the switch from SplashFragment to
 * StartFragment at 1500 ms. The second checks that a splash left early, and later recreations,
 * don't stack start screens. The third checks that a saved sign-up token sends the user to
 * ProfilesActivity and finishes MainActivity.
 */
package com.galvidor

import android.widget.Button
import android.widget.TextView
import com.galvidor.activities.MainActivity
import com.galvidor.activities.ProfilesActivity
import com.galvidor.fragments.SplashFragment
import com.galvidor.fragments.StartFragment
import com.galvidor.utils.ApplicationGlobal
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The splash, then the start screen; with a saved token, straight to the tabs. */
class StartTest : AppTest() {

    @Test
    fun splashThenStartScreenAfterOneAndAHalfSeconds() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val fm = activity.supportFragmentManager
        assertTrue(fm.findFragmentById(R.id.mainLayout) is SplashFragment)

        // The 1400 ms and 100 ms steps bracket the switch. The splash is still shown 100 ms before
        // 1.5 s, and the start screen is shown at 1.5 s exactly.
        ShadowLooper.idleMainLooper(1400, TimeUnit.MILLISECONDS)
        assertTrue(fm.findFragmentById(R.id.mainLayout) is SplashFragment)
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        val start = fm.findFragmentById(R.id.mainLayout) as StartFragment
        val view = start.requireView()
        assertEquals("START EDITING", view.findViewById<Button>(R.id.btnStartEditig).text.toString())
        assertEquals("CREATE ACCOUNT", view.findViewById<Button>(R.id.btnCreateAccount).text.toString())
        assertEquals("ALREADY HAVE AN ACCOUNT? LOG IN", view.findViewById<TextView>(R.id.tvAlreadyHaveAccount).text.toString())
    }

    @Test
    fun aSplashLeftEarlyAddsNothingAndARecreatedOneAddsOneStartScreen() {
        // This activity is destroyed before its 1.5 s delay runs out. Idling past the delay then
        // runs whatever it left queued, so the test fails if that code throws on the destroyed
        // activity.
        Robolectric.buildActivity(MainActivity::class.java).setup().pause().stop().destroy()
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS)

        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        controller.recreate()
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS)
        assertTrue(controller.get().supportFragmentManager.findFragmentById(R.id.mainLayout) is StartFragment)
        // Recreating while the start screen is shown restores it from saved state. The count below
        // fails if the new instance also adds its own after the delay.
        controller.recreate()
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS)
        assertEquals(1, controller.get().supportFragmentManager.fragments.count { it is StartFragment })
    }

    @Test
    fun savedTokenGoesStraightToTheTabs() {
        // The token is saved before the activity is built, because the assertions follow setup at
        // once, so the choice is made during setup.
        ApplicationGlobal.prefsManager!!.saveSignUpToken("saved-token")
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        // nextStartedActivity is the intent Robolectric recorded; nothing really starts, so only
        // its target class is checked.
        assertEquals(ProfilesActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }
}
