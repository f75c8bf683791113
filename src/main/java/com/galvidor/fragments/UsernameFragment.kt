/*
 * Collects a username for sign-up, checks it on the screen, and sends it to the server together
 * with the email and password passed in as arguments and this device's identifiers. Setup happens
 * in onActivityCreated, and the button there hands off to getSignUp, whose callback deals with the
 * reply. A successful reply writes the token and user into ApplicationGlobal and into saved
 * preferences. It then opens ProfilesActivity in a fresh task.
 */
package com.galvidor.fragments

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.provider.Settings
import android.text.method.LinkMovementMethod
import android.util.Log
import android.widget.Toast

import com.google.firebase.iid.FirebaseInstanceId
import com.google.gson.Gson
import com.galvidor.R
import com.galvidor.activities.ProfilesActivity
import com.galvidor.api.RestClient
import com.galvidor.api.SignupLoginResponse
import com.galvidor.utils.ApplicationGlobal
import com.galvidor.utils.CommonMethods

import kotlinx.android.synthetic.main.fragment_username.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UsernameFragment : BaseFragment() {
    private var emailRecevied1 = ""
    private var passwordRecevied = ""
    override fun setLayout() = R.layout.fragment_username

    private var android_id = ""
    private var fcmId = ""
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // LinkMovementMethod lets clickable spans in the text get taps, and the transparent
        // highlight stops a colored box showing when one is pressed.
        tvTermsCondition.setHighlightColor(Color.TRANSPARENT);
        tvTermsCondition.setLongClickable(false);
        tvTermsCondition.movementMethod = LinkMovementMethod.getInstance()

        // The sentence is built in reading order: prefix, terms span, joining word, then the
        // privacy span.
        tvTermsCondition.append(getString(R.string.iAccept))

        tvTermsCondition.append(CommonMethods.spanString(getString(R.string.termsOfService), requireActivity(), R.color.light_blue, false, true, requireActivity().supportFragmentManager))

        tvTermsCondition.append(getString(R.string.and))

        tvTermsCondition.append(CommonMethods.spanString(getString(R.string.privacyPolicy), requireActivity(), R.color.light_blue, false, true, requireActivity().supportFragmentManager))

        // requireArguments throws if the fragment was made without a bundle, and a missing key
        // turns into the text "null" through toString.
        emailRecevied1 = requireArguments().getString("SendEmail1").toString()
        passwordRecevied = requireArguments().getString("SendPassword").toString()
        Log.i("emailRecevied1", emailRecevied1)
        ivCancel.setOnClickListener {
            CommonMethods.replaceFragment(
                    requireActivity().supportFragmentManager,
                    StartFragment()
            )
        }
        // Both identifiers are read once here, so every sign-up attempt from this screen sends the
        // same values.
        fcmId = FirebaseInstanceId.getInstance().token.toString()
        android_id = Settings.System.getString(activity?.contentResolver, Settings.Secure.ANDROID_ID);
        btnComplete.setOnClickListener {
            // Checks run on the trimmed text, so "  abc  " becomes "abc", fails the 6-character
            // minimum, and gets the second toast. Only the trimmed form is sent.
            if (etUsername.text.toString().trim().isEmpty()) {
                Toast.makeText(activity, "User Empty", Toast.LENGTH_SHORT).show()
            } else if (etUsername.text.toString().trim().length < 6) {
                Toast.makeText(requireActivity(), "Minimum 6 Character", Toast.LENGTH_SHORT)
                        .show()
            } else {
                getSignUp(etUsername.text.toString().trim())
            }

        }
    }

    /**
     * The body always sends an empty name and a fixed device_type; the other fields come from the
     * values stored in onActivityCreated.
     */
    fun getSignUp(username: String) {
        CommonMethods.showProgressDialog(requireActivity())
        val param = HashMap<String, Any>()

        param["name"] = ""
        param["username"] = username
        param["email"] = emailRecevied1
        param["password"] = passwordRecevied

        param["fcm_id"] = fcmId
        param["device_id"] = android_id
        param["device_type"] = "1"

        // Retrofit enqueue runs the request off the main thread and calls back on the main thread
        // on Android, so the dialog shown above must be closed in both callbacks.
        RestClient.get().signUpList(param)
                .enqueue(object : Callback<SignupLoginResponse> {
                    // A failed request is only logged, and the user gets no message.
                    override fun onFailure(call: Call<SignupLoginResponse>, tResult: Throwable) {
                        CommonMethods.dismissProgressDialog()
                        Log.i("ResponeNotComing", " on failure $tResult")
                    }

                    override fun onResponse(
                            call: Call<SignupLoginResponse>,
                            response: Response<SignupLoginResponse>
                    ) {
                        CommonMethods.dismissProgressDialog()
                        if (response.isSuccessful) {
                            Log.i("ResponeComing", "" + response.body())
                            // The token is kept both in memory and in preferences, and the whole
                            // body is saved as JSON. A successful reply with no body throws at the
                            // first !!.
                            ApplicationGlobal.token = response.body()!!.token

                            ApplicationGlobal.prefsManager!!
                                    .saveSignUpToken(response.body()!!.token)
                            ApplicationGlobal.prefsManager!!
                                    .saveUserRespone(Gson().toJson(response.body()))

                            ApplicationGlobal.profile = response.body()!!.user
                            CommonMethods.dismissProgressDialog()
                            // A screen left before the response came has nothing more to show.
                            if (!isAdded) return
                            CommonMethods.hideKeyBoardFrom(
                                    requireActivity(),
                                    llUserName
                            )
                            val intent = Intent(context, ProfilesActivity::class.java)
                            // Clearing the task means Back from ProfilesActivity will not come
                            // back to the sign-up screens.
                            intent.flags =
                                    Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK

                            activity?.startActivity(intent)
                        } else {
                            // A detached fragment has no context, so the error is dropped.
                            // Otherwise the error body is expected to be present.
                            context?.let { CommonMethods.showErrorMessage(it, response.errorBody()!!) }
                        }
                    }
                })

    }}
