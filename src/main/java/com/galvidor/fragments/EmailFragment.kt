/*
 * Collects an email address, checks it locally, and asks the server about it before moving on to
 * the password step. Next rejects a blank or badly formed address with a toast; otherwise
 * PostEmailCheck shows a progress dialog and enqueues emailCheck. On success the email goes to
 * PasswordFragment under the key "SendEmail" and that fragment replaces this one. On an HTTP error
 * the server's error body is shown, and on a network failure only the dialog is dismissed.
 */
package com.galvidor.fragments

import android.graphics.Color
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.util.Patterns
import android.widget.Toast

import com.galvidor.R
import com.galvidor.api.CommonMessageRespone
import com.galvidor.api.RestClient
import com.galvidor.utils.CommonMethods

import kotlinx.android.synthetic.main.fragment_email.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class EmailFragment : BaseFragment() {
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        btnNext.setOnClickListener {
            if (etEmail.text.toString().trim().isEmpty()) {
                Toast.makeText(activity, "Please enter email", Toast.LENGTH_SHORT).show()

            } else {
                if (!Patterns.EMAIL_ADDRESS.matcher(etEmail.text.toString()).matches()) {
                    Toast.makeText(activity, "Please enter valid email", Toast.LENGTH_SHORT).show()

                } else {
                    PostEmailCheck(etEmail.text.toString())
                }
            }
        }

        // LinkMovementMethod lets the clickable spans respond to taps; a transparent highlight
        // keeps a tap from leaving a colored mark.
        tvTermsCondition.highlightColor = Color.TRANSPARENT
        tvTermsCondition.isLongClickable = false
        tvTermsCondition.movementMethod = LinkMovementMethod.getInstance()

        // The terms line is built by appending in order: plain text, a span, plain text, a span.
        tvTermsCondition.append(getString(R.string.iAccept))
        tvTermsCondition.append(CommonMethods.spanString(getString(R.string.termsOfService), requireActivity(), R.color.light_blue, false, true, requireActivity().supportFragmentManager))
        tvTermsCondition.append(getString(R.string.and))
        tvTermsCondition.append(CommonMethods.spanString(getString(R.string.privacyPolicy), requireActivity(), R.color.light_blue, false, true, requireActivity().supportFragmentManager))

        ivCancel.setOnClickListener {
            CommonMethods.replaceFragment(requireActivity().supportFragmentManager, StartFragment())
        }

    }

    fun PostEmailCheck(email: String) {
        CommonMethods.showProgressDialog(requireActivity())
        // Retrofit runs the call in the background and delivers these callbacks on the main thread
        // on Android.
        RestClient.get().emailCheck(email).enqueue(object : Callback<CommonMessageRespone> {
            override fun onResponse(call: Call<CommonMessageRespone>, response: Response<CommonMessageRespone>) {

                if (response.isSuccessful) {
                    // The dialog is dismissed before the isAdded check, so it closes even when the
                    // screen has been left.
                    CommonMethods.dismissProgressDialog()
                    // A screen left before the response came has nothing more to show.
                    if (!isAdded) return
                    Toast.makeText(activity, "" + response.body()!!.message, Toast.LENGTH_SHORT).show()
                    var passwordFragment = PasswordFragment()
                    var bundle = Bundle()
                    bundle.putString("SendEmail", email)
                    passwordFragment.arguments = bundle

                    CommonMethods.hideKeyBoardFrom(requireActivity(), llEmail)
                    CommonMethods.replaceFragment(requireActivity().supportFragmentManager, passwordFragment)

                } else {
                    CommonMethods.dismissProgressDialog()
                    // context is null once the fragment is detached, and then no error is shown.
                    context?.let { CommonMethods.showErrorMessage(it, response.errorBody()!!) }
                }
            }

            override fun onFailure(call: Call<CommonMessageRespone>, t: Throwable) {
                // A failure leaves the user on this screen with no message.
                CommonMethods.dismissProgressDialog()
            }
        })

    }

    /**
     * This layout is the same one the synthetic import reads its views from.
     */
    override fun setLayout(): Int {
        return R.layout.fragment_email
    }
}
