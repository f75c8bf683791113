/*
 * Asks the server to verify an email address and, on success, opens OtpFragment with that address
 * under the key "EmailName". The fragment is itself the click listener for its back arrow and its
 * submit button, and one onClick tells them apart by view id. Submit rejects blank or malformed
 * input with a toast before any request is made, while the back arrow hands off to the activity's
 * back handling. The next screen is opened through replaceFragmentWithBackStack, and a network
 * failure is only logged.
 */
package com.galvidor.fragments

import android.os.Bundle
import android.util.Log
import android.util.Patterns
import android.view.View
import android.widget.Toast

import com.galvidor.R
import com.galvidor.api.CommonMessageRespone
import com.galvidor.api.RestClient
import com.galvidor.utils.CommonMethods

import kotlinx.android.synthetic.main.fragment_forgot_password.*

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ForgotPasswordFragment : BaseFragment(), View.OnClickListener {

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        btnSubmitForgot.setOnClickListener(this)
        ivBackArrowForgot.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Only the two views registered above deliver clicks here, so v is not expected to be
        // null.
        when (v!!.id) {
            R.id.ivBackArrowForgot -> {
                requireActivity().onBackPressed()
            }
            R.id.btnSubmitForgot -> {
                // The trimmed text is checked for blankness, while the pattern match and the
                // request both use the untrimmed text.
                if (etEmailForgotPass.text.toString().trim().isEmpty()) {
                    Toast.makeText(activity, "Email Empty", Toast.LENGTH_SHORT).show()

                } else {
                    if (!Patterns.EMAIL_ADDRESS.matcher(etEmailForgotPass.text.toString()).matches()) {
                        Toast.makeText(activity, "Email Is Incorrect", Toast.LENGTH_SHORT).show()
                    } else {
                        getEmailVerify(etEmailForgotPass.text.toString())
                    }
                }
            }
        }
    }

    fun getEmailVerify(mEmail: String) {
        CommonMethods.showProgressDialog(requireActivity())
        RestClient.get()
                .verfiyEmailList(mEmail)
                .enqueue(object : Callback<CommonMessageRespone> {
                    override fun onResponse(call: Call<CommonMessageRespone>, response: Response<CommonMessageRespone>) {
                        if (response.isSuccessful) {
                            // The dialog is dismissed first, so it closes even if the fragment has
                            // left the screen.
                            CommonMethods.dismissProgressDialog()
                            // A screen left before the response came has nothing more to show.
                            if (!isAdded) return
                            Log.i("ResponeComing", "" + response.body())
                            Toast.makeText(activity, "" + response.body()!!.message, Toast.LENGTH_SHORT).show()
                            val otpFragment = OtpFragment()
                            val bundle = Bundle()
                            bundle.putString("EmailName", mEmail)
                            otpFragment.arguments = bundle
                            CommonMethods.replaceFragmentWithBackStack(requireActivity().supportFragmentManager, otpFragment)
                        } else {
                            CommonMethods.dismissProgressDialog()
                            // context?.let skips the error display when the fragment is detached.
                            context?.let { CommonMethods.showErrorMessage(it, response.errorBody()!!) }
                        }
                    }
                    // Only the dialog dismissal and a log line happen here; the user sees no
                    // message.
                    override fun onFailure(call: Call<CommonMessageRespone>, tResult: Throwable) {
                        CommonMethods.dismissProgressDialog()
                        Log.i("ResponeNotComing", " on failure " + tResult)
                    }
                })
    }

    override fun setLayout(): Int {
        return R.layout.fragment_forgot_password
    }
}
