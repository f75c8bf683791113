/*
 * Drives a guest through signing in from the tabs, viewing and editing the profile, then logging
 * out, all under Robolectric against the StandInServer rule. An account is opened on the server
 * first. Each later screen is built as a new Robolectric activity from the intent the previous one
 * started, so the steps must run in this order: every nextStartedActivity call consumes the intent
 * it returns. The profile's name TextView is kept across the edit, so the test shows that the same
 * view refreshes after the tabs are paused and resumed.
 */
package com.galvidor

import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.galvidor.activities.EditProfileActivity
import com.galvidor.activities.MainActivity
import com.galvidor.activities.ProfilesActivity
import com.galvidor.fragments.BlankFragment
import com.galvidor.fragments.LoginFragment
import com.galvidor.fragments.ProfileFragment
import com.galvidor.utils.ApplicationGlobal
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper

/** A guest logs in from the Profile tab, sees the profile, edits it, and logs out. */
class ProfileTabTest : AppTest() {
    /**
     * The target is the getter because JUnit needs a rule to be a public field or method.
     * StandInServer's before and after hooks start and stop the server around each test.
     */
    @get:Rule
    val api = StandInServer()

    /**
     * Selects the tab at index 3, then idles the looper so its fragment transaction commits.
     * single fails on zero matches and also when both fragment kinds are attached. Callers cast
     * the result: a guest gets BlankFragment and a signed-in user gets ProfileFragment.
     */
    private fun profileTab(tabs: ProfilesActivity): androidx.fragment.app.Fragment {
        tabs.findViewById<TabLayout>(R.id.tabLayout).getTabAt(3)!!.select()
        ShadowLooper.idleMainLooper()
        return tabs.supportFragmentManager.fragments.single { it is BlankFragment || it is ProfileFragment }
    }

    @Test
    fun aGuestLogsInThenEditsAndLogsOut() {
        api.account("ann@example.com", "secret1")
        val main = startApp()
        main.findViewById<Button>(R.id.btnStartEditig).performClick()
        // Replays the intent that the btnStartEditig click started. setup runs create, start and
        // resume.
        val guestTabs = Robolectric.buildActivity(ProfilesActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val blank = profileTab(guestTabs) as BlankFragment
        blank.requireView().findViewById<Button>(R.id.btnLogIn).performClick()

        // The log-in click started MainActivity. The assertion checks that it lands on
        // LoginFragment rather than its usual first screen.
        val login = Robolectric.buildActivity(MainActivity::class.java, shadowOf(guestTabs).nextStartedActivity).setup().get()
        ShadowLooper.idleMainLooper()
        assertEquals(LoginFragment::class.java, current(login)!!.javaClass)
        login.findViewById<EditText>(R.id.etEmail).setText("ann@example.com")
        login.findViewById<EditText>(R.id.etPassword).setText("secret1")
        login.findViewById<Button>(R.id.btnSignIn).performClick()
        waitFor("the tabs") { shadowOf(login).peekNextStartedActivity() != null }

        val controller: ActivityController<ProfilesActivity> =
            Robolectric.buildActivity(ProfilesActivity::class.java, shadowOf(login).nextStartedActivity).setup()
        val profile = profileTab(controller.get()) as ProfileFragment
        val name = profile.requireView().findViewById<TextView>(R.id.tvName)
        // The profile fills in after the server answers, so the test waits. "Ann Smith" and
        // "annsmith" are the fixed values in StandInServer.account.
        waitFor("the profile") { name.text.toString() == "Ann Smith" }
        assertEquals("annsmith", profile.requireView().findViewById<TextView>(R.id.tvUserName).text.toString())
        assertEquals("ann@example.com", profile.requireView().findViewById<TextView>(R.id.tvEmail).text.toString())

        profile.requireView().findViewById<Button>(R.id.btnEditProfile).performClick()
        val editIntent = shadowOf(controller.get()).nextStartedActivity
        assertEquals(EditProfileActivity::class.java.name, editIntent.component!!.className)
        val edit = Robolectric.buildActivity(EditProfileActivity::class.java, editIntent).setup().get()
        // The form also loads from the server. Waiting for the old name keeps that load from
        // overwriting "Ann Jones" once it is typed.
        waitFor("the form") { edit.findViewById<EditText>(R.id.etName).text.toString() == "Ann Smith" }
        edit.findViewById<EditText>(R.id.etName).setText("Ann Jones")
        edit.findViewById<Button>(R.id.btnSaveChanges).performClick()
        // The edit screen finishing is taken as the sign that the save went through.
        waitFor("the saved profile") { edit.isFinishing }
        // Pausing and resuming the tabs must make the tab reload. name is the same TextView found
        // before the edit.
        controller.pause().resume()
        waitFor("the change on the tab") { name.text.toString() == "Ann Jones" }

        // Nothing is idled after the click, so clearing both tokens to "" and starting
        // MainActivity must happen inside the click handler itself.
        profile.requireView().findViewById<Button>(R.id.btnLogout).performClick()
        assertEquals("", ApplicationGlobal.prefsManager!!.getSignUpToken())
        assertEquals("", ApplicationGlobal.token)
        assertEquals(MainActivity::class.java.name, shadowOf(controller.get()).nextStartedActivity.component!!.className)
    }
}
