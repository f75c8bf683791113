/*
 * Collects a password for a sign-up flow that already carries an email in SendEmail. It builds a
 * terms line from string resources and two spans made by CommonMethods.spanString. A touch on the
 * field's trailing icon switches the text between masked and plain. On Next, the trimmed text is
 * checked and then the password and email are passed on to UsernameFragment. The cancel icon
 * replaces the screen with StartFragment.
 */
package com.galvidor.fragments

import android.graphics.Color
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.View.OnTouchListener
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.galvidor.R
import com.galvidor.utils.CommonMethods

class PasswordFragment:BaseFragment() {
    /**
     * Tracks whether the password is currently shown as plain text. Each icon tap flips this flag
     * and applies the opposite state, so the flag must match the field's transformation for the
     * toggle to stay in step.
     */
    var eyeVisible = false

     override fun onActivityCreated(savedInstanceState: Bundle?) {
         super.onActivityCreated(savedInstanceState)
         // This stays null if the SendEmail key is absent, and it is handed on unchanged under
         // SendEmail1.
         var  emailRecevied=requireArguments().getString("SendEmail")
         Log.i("emailRecevied",emailRecevied.toString())

         requireView().findViewById<TextView>(R.id.tvTermsCondition).highlightColor= Color.TRANSPARENT
         requireView().findViewById<TextView>(R.id.tvTermsCondition).isLongClickable = false
         requireView().findViewById<TextView>(R.id.tvTermsCondition).movementMethod = LinkMovementMethod.getInstance()
         // The pieces are appended in this order: iAccept text, terms span, and text, privacy
         // span.
         requireView().findViewById<TextView>(R.id.tvTermsCondition).append(getString(R.string.iAccept))
         requireView().findViewById<TextView>(R.id.tvTermsCondition).append(CommonMethods.spanString(getString(R.string.termsOfService), requireActivity(), R.color.light_blue, false,true,requireActivity().supportFragmentManager))
         requireView().findViewById<TextView>(R.id.tvTermsCondition).append(getString(R.string.and))
         requireView().findViewById<TextView>(R.id.tvTermsCondition).append(CommonMethods.spanString(getString(R.string.privacyPolicy), requireActivity(), R.color.light_blue, false, true,requireActivity().supportFragmentManager))

         // Toggles password visibility when the trailing eye icon is tapped.
         requireView().findViewById<EditText>(R.id.etPassword).setOnTouchListener(OnTouchListener { view, event ->
             if (event.action == MotionEvent.ACTION_UP) {
                 // Index 2 is the right drawable; a tap counts when x reaches the right edge minus
                 // the icon width, e.g. width 1000 and icon width 48 gives 952 or more.
                 if (event.x >= requireView().findViewById<EditText>(R.id.etPassword).width - requireView().findViewById<EditText>(R.id.etPassword).compoundDrawables[2].bounds.width()) {
                     if (eyeVisible) {
                         eyeVisible = false
                         requireView().findViewById<EditText>(R.id.etPassword).transformationMethod= PasswordTransformationMethod.getInstance()
                         // The relative setter keeps the lock icon at the start and swaps only the
                         // end icon, so the next tap measures the new icon's width.
                         requireView().findViewById<EditText>(R.id.etPassword).setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.lock,0, R.drawable.visibility_off,0)
                     } else {
                         eyeVisible = true
                         // A null transformation method shows the characters as typed.
                         requireView().findViewById<EditText>(R.id.etPassword).transformationMethod= null
                         requireView().findViewById<EditText>(R.id.etPassword).setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.lock,0, R.drawable.visibility,0)
                     }
                     // Returning true consumes the tap on the icon so the field does not also
                     // handle it. Every other touch returns false and goes through to normal
                     // editing.
                     return@OnTouchListener true
                 }
             }
             false
         })
         requireView().findViewById<Button>(R.id.btnNextPassword).setOnClickListener {

             // The checks use the trimmed text. For example, "   " trims to empty and shows the
             // first message, "abc12" has length 5 and shows the minimum message, and "abc123"
             // passes. The untrimmed text is what goes into SendPassword.
             if (requireView().findViewById<EditText>(R.id.etPassword).text.toString().trim().isEmpty()) {
                 Toast.makeText(activity, "Please enter password", Toast.LENGTH_SHORT).show()
             }else if (requireView().findViewById<EditText>(R.id.etPassword).text.toString().trim().length<6) {
                 Toast.makeText(activity, "Mininmum 6 characters", Toast.LENGTH_SHORT).show()
             } else {
                 val usernameFragment = UsernameFragment()
                 val bundle = Bundle()
                 bundle.putString("SendPassword", requireView().findViewById<EditText>(R.id.etPassword).text.toString())
                 bundle.putString("SendEmail1", emailRecevied)
                 usernameFragment.arguments = bundle
                 // The keyboard is hidden from the password container before the screen is
                 // replaced.
                 CommonMethods.hideKeyBoardFrom(
                     requireActivity(),
                     requireView().findViewById<View>(R.id.llPassword)
                 )

                 CommonMethods.replaceFragment(requireActivity().supportFragmentManager, usernameFragment)
             }
         }
         requireView().findViewById<ImageView>(R.id.ivCancel).setOnClickListener {
             CommonMethods.replaceFragment(requireActivity().supportFragmentManager, StartFragment())
         }
    }

    override fun setLayout(): Int =R.layout.fragment_password
}
