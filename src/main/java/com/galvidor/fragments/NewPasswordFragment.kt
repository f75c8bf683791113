/*
 * Lets the user set a new password with a reset token that arrives in the fragment's arguments.
 * The token is read in onActivityCreated and stored in recivetoken. One click handler serves the
 * back arrow and the update button. The update button validates the field and passes the token and
 * trimmed password to getTokenAndPassword. That method calls the server asynchronously and, on
 * success, shows the server's message and swaps in LoginFragment.
 */
package com.galvidor.fragments

import android.os.Bundle
import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import com.galvidor.R
import com.galvidor.api.CommonMessageRespone
import com.galvidor.api.RestClient
import com.galvidor.utils.CommonMethods
import retrofit2.Call
import retrofit2.Response

class NewPasswordFragment : BaseFragment(), View.OnClickListener {
    lateinit var newPasswordFragment: NewPasswordFragment
    private var eyeVisible: Boolean = false

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Every view lookup goes through the fragment's view with !!, so this setup relies on the
        // view existing by the time onActivityCreated runs.
        view?.findViewById<ImageView>(R.id.ivBackNewPassword)!!.setOnClickListener(this)

        view?.findViewById<Button>(R.id.btnUpadtePassword)!!.setOnClickListener(this)

        // requireArguments throws when the fragment was created without arguments. A missing
        // "SendToken" key gives the text "null" through toString.
        recivetoken = requireArguments().getString("SendToken").toString()

        // Toggles password visibility when the end drawable (eye icon) is tapped
        view?.findViewById<EditText>(R.id.etNewPassword)!!.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                // Same eye-icon hit test as on the login screen: a release inside the right
                // drawable's width from the field's right edge toggles masking.
                if (event.x >= (view?.findViewById<EditText>(R.id.etNewPassword)!!.width -
                                view?.findViewById<EditText>(R.id.etNewPassword)!!.compoundDrawables[2].bounds.width())) {
                    if (eyeVisible) {
                        eyeVisible = false
                        view?.findViewById<EditText>(R.id.etNewPassword)!!.transformationMethod = PasswordTransformationMethod.getInstance()
                        view?.findViewById<EditText>(R.id.etNewPassword)!!.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.lock, 0,
                                R.drawable.visibility_off, 0)
                    } else {
                        eyeVisible = true
                        view?.findViewById<EditText>(R.id.etNewPassword)!!.transformationMethod = null
                        view?.findViewById<EditText>(R.id.etNewPassword)!!.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.lock, 0,
                                R.drawable.visibility, 0)
                    }

                    return@setOnTouchListener true
                }
            }

            false
        }
    }

    override fun setLayout(): Int {
        return R.layout.fragment_new_password
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.ivBackNewPassword -> {
                requireActivity().onBackPressed()
            }
            R.id.btnUpadtePassword -> {
                // Emptiness is tested on the raw text but length on the trimmed text. "   " passes
                // the first check and then fails the second; "abc  " trims to 3 and gets the
                // minimum-length toast; " abcdef " trims to 6 and is sent as "abcdef".
                if (view?.findViewById<EditText>(R.id.etNewPassword)!!.text.toString().isEmpty()) {
                    Toast.makeText(activity, "Password Is Empty", Toast.LENGTH_SHORT).show()

                } else if (view?.findViewById<EditText>(R.id.etNewPassword)!!.text.toString().trim().length < 6) {

                    Toast.makeText(activity, "Mininmum 6 characters", Toast.LENGTH_SHORT).show()

                } else {
                    getTokenAndPassword(recivetoken, view?.findViewById<EditText>(R.id.etNewPassword)!!.text.toString().trim())
                }


            }
        }
    }

    /**
     * Written once in onActivityCreated and read on each update click.
     */
    var recivetoken: String = ""

    /**
     * No progress dialog is shown here, and a failed call is only logged, so the user stays on
     * this screen.
     */
    fun getTokenAndPassword(resetToken: String, newPassword: String) {
        RestClient.get().newSetPasswordList(resetToken, newPassword)
                .enqueue(object : retrofit2.Callback<CommonMessageRespone> {
                    override fun onFailure(call: Call<CommonMessageRespone>, tResult: Throwable) {
                        Log.i("ResponeNotComing", " on failure " + tResult)

                    }

                    override fun onResponse(call: Call<CommonMessageRespone>, response: Response<CommonMessageRespone>) {
                        // A screen left before the response came has nothing more to show.
                        if (!isAdded) return
                        if (response.isSuccessful) {
                            Log.i("ResponeComing", "NewPass" + response.body())
                            Toast.makeText(requireActivity(), "" + response.body()!!.message, Toast.LENGTH_SHORT).show()

                            // On success the server's message is shown as a toast and this screen
                            // is replaced by a new LoginFragment so the user can sign in with the
                            // new password.
                            CommonMethods.replaceFragmentWithBackStack(requireActivity().supportFragmentManager, LoginFragment())
                        } else {
                            CommonMethods.showErrorMessage(requireActivity(), response.errorBody()!!)

                        }
                    }

                }
                )
    }
}
