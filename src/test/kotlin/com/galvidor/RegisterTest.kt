/*
 * Tests sign-up in MainActivity, where btnCreateAccount leads to the email, password and username
 * steps in turn, and finishing starts ProfilesActivity. Fields are looked up on the activity each
 * time, so they are found on whichever step is showing. The first test checks the token and user
 * saved through ApplicationGlobal, then logs out and is refused when it reuses the address. The
 * second recreates the screen to check the email step is not doubled. The third checks each step's
 * toast messages.
 */
package com.galvidor

import android.widget.Button
import android.widget.EditText
import com.galvidor.activities.MainActivity
import com.galvidor.activities.ProfilesActivity
import com.galvidor.fragments.EmailFragment
import com.galvidor.fragments.PasswordFragment
import com.galvidor.fragments.UsernameFragment
import com.galvidor.utils.ApplicationGlobal
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** Create account → email → password → username → the tabs, with the token saved. */
class RegisterTest : AppTest() {
    @get:Rule
    val api = StandInServer()

    /**
     * Idling commits the email step's fragment before its fields are looked up.
     */
    private fun openEmailStep(): MainActivity {
        val main = startApp()
        main.findViewById<Button>(R.id.btnCreateAccount).performClick()
        ShadowLooper.idleMainLooper()
        return main
    }

    /**
     * Only types and clicks; callers wait or assert themselves. Empty and malformed emails are
     * checked right away in eachStepChecksItsField, so that check needs no server. A valid email
     * is waited for.
     */
    private fun submitEmail(main: MainActivity, email: String) {
        main.findViewById<EditText>(R.id.etEmail).setText(email)
        main.findViewById<Button>(R.id.btnNext).performClick()
    }

    /**
     * Null if no toast has been shown.
     */
    private fun toast(): String? = ShadowToast.getTextOfLatestToast()

    @Test
    fun registerAnAccountThenATakenEmailIsRefused() {
        val main = openEmailStep()
        submitEmail(main, "ann@example.com")
        // The email step's advance is waited for, while the later steps only need the looper
        // idled. The refusal at the end of this test shows this step checks with the server.
        waitFor("the password step") { current(main) is PasswordFragment }
        main.findViewById<EditText>(R.id.etPassword).setText("secret1")
        main.findViewById<Button>(R.id.btnNextPassword).performClick()
        ShadowLooper.idleMainLooper()
        main.findViewById<EditText>(R.id.etUsername).setText("annsmith")
        main.findViewById<Button>(R.id.btnComplete).performClick()
        waitFor("the tabs") { shadowOf(main).peekNextStartedActivity() != null }

        assertEquals(ProfilesActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        // !! fails the test if no token was saved. The saved token must also equal the token held
        // in memory.
        val token = ApplicationGlobal.prefsManager!!.getSignUpToken()!!
        assertEquals(token, ApplicationGlobal.token)
        assertEquals("annsmith", ApplicationGlobal.profile!!.username)
        // A plain substring check on the stored JSON, so it needs this exact key and value with no
        // spaces.
        assertTrue(ApplicationGlobal.prefsManager!!.getUserResponse()!!.contains("\"username\":\"annsmith\""))

        // The api rule lives for the whole test, so the account from above still exists.
        // Submitting the same address again must bring up the refusal toast.
        ApplicationGlobal.prefsManager!!.logout()
        val again = openEmailStep()
        submitEmail(again, "ann@example.com")
        waitFor("the refusal") { toast() == "This email is already registered" }
    }

    @Test
    fun aRecreatedScreenKeepsOneEmailStep() {
        // Built directly rather than through startApp. The 1500 ms idle runs delayed main-looper
        // tasks before the button is clicked, and the same idle follows the recreate.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS)
        controller.get().findViewById<Button>(R.id.btnCreateAccount).performClick()
        ShadowLooper.idleMainLooper()
        // recreate rebuilds the activity from its saved state. A count of 1 shows the restored
        // EmailFragment was not added a second time.
        controller.recreate()
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS)
        assertEquals(1, controller.get().supportFragmentManager.fragments.count { it is EmailFragment })
        assertTrue(current(controller.get()) is EmailFragment)
    }

    @Test
    fun eachStepChecksItsField() {
        val main = openEmailStep()
        submitEmail(main, "")
        assertEquals("Please enter email", toast())
        // "ann@example" has no dot after the @ and is refused without any idling.
        submitEmail(main, "ann@example")
        assertEquals("Please enter valid email", toast())
        submitEmail(main, "bob@example.com")
        waitFor("the password step") { current(main) is PasswordFragment }

        val password = main.findViewById<EditText>(R.id.etPassword)
        val next = main.findViewById<Button>(R.id.btnNextPassword)
        // "  " gives the empty-password toast, so blanks are judged after trimming. "abcde " is 6
        // characters but still gets the minimum-length toast, so length is counted after trimming
        // (5). "abcdef" passes.
        password.setText("  ")
        next.performClick()
        assertEquals("Please enter password", toast())
        password.setText("abcde ")
        next.performClick()
        assertEquals("Mininmum 6 characters", toast())
        password.setText("abcdef")
        next.performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(UsernameFragment::class.java, current(main)!!.javaClass)

        val username = main.findViewById<EditText>(R.id.etUsername)
        val complete = main.findViewById<Button>(R.id.btnComplete)
        username.setText("")
        complete.performClick()
        assertEquals("User Empty", toast())
        // "  abc  " is 7 characters raw, yet it is refused, so the username is also trimmed, to 3,
        // before its length check.
        username.setText("  abc  ")
        complete.performClick()
        assertEquals("Minimum 6 Character", toast())
    }
}
