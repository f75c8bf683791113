/*
 * Runs the sign-in screen. It reads the push token and device id once the fragment's activity
 * exists, then wires the password eye toggle, the forgot-password and register links, and the
 * sign-in button. The button checks the fields locally before getLogIn posts them. A successful
 * reply is saved to ApplicationGlobal and preferences before the screen either finishes its
 * activity or opens ProfilesActivity. The id and token fields are filled before any click can
 * reach getLogIn.
 */
package com.galvidor.fragments

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.provider.Settings
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.Log
import android.util.Patterns
import android.view.MotionEvent
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.google.firebase.iid.FirebaseInstanceId
import com.google.gson.Gson
import com.galvidor.R
import com.galvidor.activities.ProfilesActivity
import com.galvidor.api.RestClient
import com.galvidor.api.SignupLoginResponse
import com.galvidor.utils.ApplicationGlobal
import com.galvidor.utils.CommonMethods
import kotlinx.android.synthetic.main.fragment_login.*
import retrofit2.Call
import retrofit2.Response

class LoginFragment : BaseFragment() {


    /**
     * Tracks whether the password is shown as plain text; it flips on each tap of the eye icon and
     * starts hidden.
     */
    private var eyeVisible: Boolean = false
    private var android_id: String = ""
    private var fcmId: String = ""

    @SuppressLint("HardwareIds")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Both values are read once here and then sent with every login request from this screen.
        fcmId = FirebaseInstanceId.getInstance().token.toString()
        android_id = Settings.System.getString(activity?.contentResolver, Settings.Secure.ANDROID_ID)

        // Toggles password visibility when the end drawable (eye icon) is tapped
        etPassword.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                // compoundDrawables[2] is the right-hand drawable, so only taps over the eye icon
                // count. For example, with a 600px-wide field and a 48px icon, a release at x of
                // 552 or more toggles.
                if (event.x >= (etPassword.width -
                                etPassword.compoundDrawables[2].bounds.width())) {
                    if (eyeVisible) {
                        eyeVisible = false
                        // Masking and the icon change together so the eye always matches what the
                        // field shows.
                        etPassword.transformationMethod = PasswordTransformationMethod.getInstance()
                        etPassword.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.lock, 0,
                                R.drawable.visibility_off, 0)
                    } else {
                        eyeVisible = true
                        etPassword.transformationMethod = null
                        etPassword.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.lock, 0,
                                R.drawable.visibility, 0)
                    }

                    // Consuming the event keeps the field from also handling the tap as a cursor
                    // move; any other touch returns false and is handled normally.
                    return@setOnTouchListener true
                }
            }

            false
        }

        tvForgotPassword.setOnClickListener {
            CommonMethods.replaceFragment(requireActivity().supportFragmentManager, ForgotPasswordFragment())
        }
        btnSignIn.setOnClickListener {

            // The checks run in order and stop at the first failure, so each tap shows at most one
            // toast. The password is only checked for being blank after trimming.
            if (etEmail.text.toString().trim().isEmpty()) {
                Toast.makeText(activity, "Email Is Empty", Toast.LENGTH_SHORT).show()
            } else if (!Patterns.EMAIL_ADDRESS.matcher(etEmail.text.toString()).matches()) {
                Toast.makeText(activity, "Email Is Incorrect", Toast.LENGTH_SHORT).show()
            } else if (etPassword.text.toString().trim().isEmpty()) {
                Toast.makeText(activity, "Password Is Empty", Toast.LENGTH_SHORT).show()
            } else {

                getLogIn()

            }
        }

        tvRegister.setOnClickListener {
            CommonMethods.replaceFragment(requireActivity().supportFragmentManager, RegisterFragment())
        }
        tvRegister.movementMethod = LinkMovementMethod.getInstance()
        tvRegister.isLongClickable = false
        tvRegister.append("DON'T HAVE AN ACCOUNT?")
        var registerLink = SpannableString(" REGISTER")
        // " REGISTER" is 9 characters including its leading space, so the range 0 to 9 bolds and
        // colours the whole appended word.
        registerLink.setSpan(StyleSpan(Typeface.BOLD), 0, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        registerLink.setSpan(ForegroundColorSpan(ContextCompat.getColor(requireActivity(), R.color.light_blue)), 0, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvRegister.append(registerLink)
        tvRegister.highlightColor = Color.TRANSPARENT

    }

    /**
     * Shows a progress dialog and sends the trimmed credentials with the stored push token and
     * device id. The call is asynchronous, and each callback branch dismisses the dialog.
     */
    fun getLogIn() {

        CommonMethods.showProgressDialog(requireActivity())
        val data = HashMap<String, Any>()

        data["email"] = etEmail.text.toString().trim()
        data["password"] = etPassword.text.toString().trim()
        data["fcm_id"] = this.fcmId
        data["device_id"] = android_id
        data["device_type"] = "1"

        RestClient.get().logInList(data).enqueue(object : retrofit2.Callback<SignupLoginResponse> {
            // A network failure only logs and closes the dialog, leaving the user on this screen
            // to retry.
            override fun onFailure(call: Call<SignupLoginResponse>, tResult: Throwable) {
                Log.i("ResponeNotComing", " on failure " + tResult)
                CommonMethods.dismissProgressDialog()
            }

            override fun onResponse(call: Call<SignupLoginResponse>, response: Response<SignupLoginResponse>) {
                if (response.isSuccessful) {
                    CommonMethods.dismissProgressDialog()


                    Log.i("ResponeComing", "" + response.body())
                    // The token, the whole response serialised as JSON, and the profile are stored
                    // before the view check, so the session is kept even if the screen has already
                    // closed.
                    ApplicationGlobal.token = response.body()!!.token
                    ApplicationGlobal.prefsManager!!.saveSignUpToken(response.body()!!.token)
                    val userString = Gson().toJson(response.body())
                    ApplicationGlobal.prefsManager!!.saveUserRespone(userString)
                    ApplicationGlobal.profile = response.body()!!.user

                    // A screen left before the response came has nothing more to show.
                    val view = view ?: return
                    CommonMethods.hideKeyBoardFrom(requireActivity(), view.findViewById(R.id.rlSignIn))
                    // When the fragment was given arguments it just finishes its activity.
                    // Otherwise it starts ProfilesActivity in a fresh task with the old one
                    // cleared, so back does not return to login.
                    if (arguments != null) {
                        requireActivity().finish()
                    } else {
                        val intent = Intent(context, ProfilesActivity::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                        activity?.startActivity(intent)
                    }

                } else {
                    // The error message is shown only while the fragment still has a context; the
                    // dialog is dismissed either way.
                    context?.let { CommonMethods.showErrorMessage(it, response.errorBody()!!) }
                    CommonMethods.dismissProgressDialog()
                    Log.i("ResponeIsNotComing", "" + response.errorBody())
                }
            }

        }
        )
    }

    override fun setLayout(): Int {
        return R.layout.fragment_login
    }
}
