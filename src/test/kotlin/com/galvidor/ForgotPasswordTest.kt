/*
 * Walks MainActivity's forgot-password fragments in order: email, four-digit code, new password,
 * and finally a log in with that password. openForgotPassword creates Ann's account, opens the
 * log-in screen, taps the forgot link and idles the main looper so the fragment change has
 * happened before views are looked up. typeCode fills the four code boxes one digit each. No
 * submit is clicked after it, so the tests expect the code to be checked once the boxes are
 * filled. The mailed code and mail counts are read from the api rule.
 */
package com.galvidor

import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.galvidor.activities.MainActivity
import com.galvidor.activities.ProfilesActivity
import com.galvidor.api.RestClient
import com.galvidor.fragments.ForgotPasswordFragment
import com.galvidor.fragments.LoginFragment
import com.galvidor.fragments.NewPasswordFragment
import com.galvidor.fragments.OtpFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** Forgot password through the mailed code to a new password, then a log in with it. */
class ForgotPasswordTest : AppTest() {
    @get:Rule
    val api = StandInServer()

    private fun openForgotPassword(): MainActivity {
        api.account("ann@example.com", "secret1")
        val main = openLogin()
        main.findViewById<TextView>(R.id.tvForgotPassword).performClick()
        ShadowLooper.idleMainLooper()
        return main
    }

    private fun typeCode(main: MainActivity, code: String) {
        // The code needs at least four characters; character i goes into box i.
        listOf(R.id.otp1, R.id.otp2, R.id.otp3, R.id.otp4).forEachIndexed { i, id ->
            main.findViewById<EditText>(id).setText(code[i].toString())
        }
    }

    @Test
    fun theMailedCodeLeadsToANewPassword() {
        val main = openForgotPassword()
        main.findViewById<EditText>(R.id.etEmailForgotPass).setText("ann@example.com")
        main.findViewById<Button>(R.id.btnSubmitForgot).performClick()
        waitFor("the code step") { current(main) is OtpFragment }

        // tvSendLink asks for a new code. Two mails and two toasts show that both the first
        // request and the resend went through.
        main.findViewById<TextView>(R.id.tvSendLink).performClick()
        waitFor("a second mail") {
            api.mailCount("ann@example.com") == 2 && ShadowToast.shownToastCount() == 2
        }
        val code = api.resetCode("ann@example.com")
        // The wrong code is picked to differ from the real one: a mailed 0000 leads to typing
        // 1111, and any other code leads to typing 0000.
        typeCode(main, if (code == "0000") "1111" else "0000")
        waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == "The code is not valid" }
        // Typing the real code over the wrong one moves the flow on to NewPasswordFragment.
        typeCode(main, code)
        waitFor("the new-password step") { current(main) is NewPasswordFragment }

        main.findViewById<EditText>(R.id.etNewPassword).setText("newpass1")
        main.findViewById<Button>(R.id.btnUpadtePassword).performClick()
        waitFor("the log-in screen") { current(main) is LoginFragment }
        main.findViewById<EditText>(R.id.etEmail).setText("ann@example.com")
        main.findViewById<EditText>(R.id.etPassword).setText("newpass1")
        main.findViewById<Button>(R.id.btnSignIn).performClick()
        // Peek leaves the intent queued, so nextStartedActivity on the next line still finds it.
        waitFor("the tabs") { shadowOf(main).peekNextStartedActivity() != null }
        assertEquals(ProfilesActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun repliesAfterTheCodeOrThePasswordScreenWasLeftAreDropped() {
        val main = openForgotPassword()
        // Submits Ann's email, waits for the code step and returns the code the server mailed.
        fun mailCode(): String {
            main.findViewById<EditText>(R.id.etEmailForgotPass).setText("ann@example.com")
            main.findViewById<Button>(R.id.btnSubmitForgot).performClick()
            waitFor("the code step") { current(main) is OtpFragment }
            return api.resetCode("ann@example.com")
        }
        // Goes back, flushes fragment transactions so the back step is applied, then waits for
        // pending replies to arrive at the screen that was left.
        fun leave() {
            main.onBackPressed()
            main.supportFragmentManager.executePendingTransactions()
            waitForReplies()
        }
        typeCode(main, mailCode())
        leave()
        // The code check's reply came after the screen was left, so the flow stays on
        // ForgotPasswordFragment instead of moving ahead.
        assertTrue(current(main) is ForgotPasswordFragment)

        typeCode(main, mailCode())
        waitFor("the new-password step") { current(main) is NewPasswordFragment }
        main.findViewById<EditText>(R.id.etNewPassword).setText("newpass1")
        main.findViewById<Button>(R.id.btnUpadtePassword).performClick()
        // The update request is sent before leaving. Its reply is dropped on screen, yet the log
        // in below shows the server accepted newpass1.
        leave()
        assertTrue(RestClient.get().logInList(hashMapOf("email" to "ann@example.com", "password" to "newpass1")).execute().isSuccessful)
    }

    @Test
    fun emailAndNewPasswordAreChecked() {
        val main = openForgotPassword()
        val email = main.findViewById<EditText>(R.id.etEmailForgotPass)
        val submit = main.findViewById<Button>(R.id.btnSubmitForgot)
        email.setText(" ")
        submit.performClick()
        // Checks run in order: empty (a lone space counts), then format ("ann@"), and only then
        // the server, which refuses an unknown address.
        assertEquals("Email Empty", ShadowToast.getTextOfLatestToast())
        email.setText("ann@")
        submit.performClick()
        assertEquals("Email Is Incorrect", ShadowToast.getTextOfLatestToast())
        email.setText("nobody@example.com")
        submit.performClick()
        waitFor("the refusal") { ShadowToast.getTextOfLatestToast() == "No account has this email" }

        // NewPasswordFragment is shown directly with a SendToken argument, which skips the code
        // step and tests its own checks.
        val newPassword = NewPasswordFragment().apply { arguments = android.os.Bundle().apply { putString("SendToken", "1234") } }
        main.supportFragmentManager.beginTransaction().replace(R.id.mainLayout, newPassword).commitNow()
        val field = main.findViewById<EditText>(R.id.etNewPassword)
        val update = main.findViewById<Button>(R.id.btnUpadtePassword)
        update.performClick()
        assertEquals("Password Is Empty", ShadowToast.getTextOfLatestToast())
        // "abc  " fails the six-character rule whether or not the spaces are counted.
        field.setText("abc  ")
        update.performClick()
        assertEquals("Mininmum 6 characters", ShadowToast.getTextOfLatestToast())
    }
}
