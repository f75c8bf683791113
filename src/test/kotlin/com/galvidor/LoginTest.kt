/*
 * Tests log in on MainActivity's log-in fragment against an account the api rule creates before
 * each test. signIn fills both fields and clicks, and the tests check toasts, the token kept in
 * ApplicationGlobal and prefsManager, the cached profile and the start of ProfilesActivity.
 */
package com.galvidor

import android.text.method.PasswordTransformationMethod
import android.view.MotionEvent
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.galvidor.activities.MainActivity
import com.galvidor.activities.ProfilesActivity
import com.galvidor.fragments.StartFragment
import com.galvidor.utils.ApplicationGlobal
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** Log in from the start screen. */
class LoginTest : AppTest() {
    @get:Rule
    val api = StandInServer()

    @Before
    fun openAccount() {
        api.account("ann@example.com", "secret1")
    }

    private fun signIn(main: MainActivity, email: String, password: String) {
        main.findViewById<EditText>(R.id.etEmail).setText(email)
        main.findViewById<EditText>(R.id.etPassword).setText(password)
        main.findViewById<Button>(R.id.btnSignIn).performClick()
    }

    @Test
    fun aWrongPasswordIsRefusedAndTheRightOneOpensTheTabs() {
        val main = openLogin()
        signIn(main, "ann@example.com", "wrong12")
        waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == "Invalid email or password" }
        // A refused log in leaves the token as an empty string.
        assertEquals("", ApplicationGlobal.token)

        signIn(main, "ann@example.com", "secret1")
        waitFor("the tabs") { shadowOf(main).peekNextStartedActivity() != null }
        assertEquals(ProfilesActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        // On success the token in memory and the one saved in prefs are the same.
        assertEquals(ApplicationGlobal.token, ApplicationGlobal.prefsManager!!.getSignUpToken())
        assertEquals("ann@example.com", ApplicationGlobal.profile!!.email)
        // The stored user response is JSON that includes Ann's email.
        assertTrue(ApplicationGlobal.prefsManager!!.getUserResponse()!!.contains("\"email\":\"ann@example.com\""))
    }

    @Test
    fun aReplyAfterTheScreenWasLeftStillSignsIn() {
        val main = openLogin()
        signIn(main, "ann@example.com", "secret1")
        main.onBackPressed()
        main.supportFragmentManager.executePendingTransactions()
        waitForReplies()
        assertEquals(ApplicationGlobal.token, ApplicationGlobal.prefsManager!!.getSignUpToken())
        assertTrue(current(main) is StartFragment)
    }

    @Test
    fun fieldsAreCheckedInOrder() {
        val main = openLogin()
        signIn(main, " ", "secret1")
        assertEquals("Email Is Empty", ShadowToast.getTextOfLatestToast())
        signIn(main, " ann@example.com", "secret1")
        // A lone space counts as empty, yet a leading space before a valid address fails the
        // format check, so the format check does not trim.
        assertEquals("Email Is Incorrect", ShadowToast.getTextOfLatestToast())
        signIn(main, "ann@example.com", "  ")
        assertEquals("Password Is Empty", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theEyeIconShowsAndHidesThePassword() {
        val main = openLogin()
        val password = main.findViewById<EditText>(R.id.etPassword)
        // Sends a single ACTION_UP at x, 1 px from the top, with no matching ACTION_DOWN.
        fun tap(x: Float) = password.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 1f, 0))

        // A tap at the right edge, on the end drawable, shows the password (no transformation); a
        // second tap hides it again.
        tap(password.width - 1f)
        assertNull(password.transformationMethod)
        tap(password.width - 1f)
        assertTrue(password.transformationMethod is PasswordTransformationMethod)
        // A tap just left of the drawable's width leaves the password hidden.
        tap(password.width - password.compoundDrawables[2].bounds.width() - 1f)
        assertTrue(password.transformationMethod is PasswordTransformationMethod)
    }
}
