/*
 * Builds the start screen from fragment_start and wires its three entry points. One button opens
 * ProfilesActivity directly. The create-account button and the "already have an account" label
 * each put a register or login fragment in place through the back-stack helper. Every path sets
 * ApplicationGlobal.isLogIn before it navigates. The label's text is assembled at runtime as a
 * plain caption followed by a bold, light-blue " LOG IN".
 */
package com.galvidor.fragments

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.galvidor.R
import com.galvidor.activities.ProfilesActivity
import com.galvidor.utils.ApplicationGlobal
import com.galvidor.utils.CommonMethods

class StartFragment: BaseFragment() {

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requireView().findViewById<Button>(R.id.btnStartEditig).setOnClickListener {
            // Each entry point sets ApplicationGlobal.isLogIn before navigating. It is false when
            // editing without an account and true for the register and login flows.
            ApplicationGlobal.isLogIn = false
            // The editing path starts an activity and does not finish this one, while both account
            // flows stay in this activity and go through replaceFragmentWithBackStack.
            activity?.startActivity(Intent(activity, ProfilesActivity::class.java))
        }
        requireView().findViewById<Button>(R.id.btnCreateAccount).setOnClickListener {
            ApplicationGlobal.isLogIn = true
            CommonMethods.replaceFragmentWithBackStack(requireActivity().supportFragmentManager, RegisterFragment())
        }
        requireView().findViewById<TextView>(R.id.tvAlreadyHaveAccount).setOnClickListener {
            ApplicationGlobal.isLogIn = true
            CommonMethods.replaceFragmentWithBackStack(requireActivity().supportFragmentManager, LoginFragment())
        }

        requireView().findViewById<TextView>(R.id.tvAlreadyHaveAccount).movementMethod = LinkMovementMethod.getInstance()
        // Appends to whatever text the layout already gives the label, so the caption follows it.
        requireView().findViewById<TextView>(R.id.tvAlreadyHaveAccount).append("ALREADY HAVE AN ACCOUNT?")
        // The span range 0 to 7 is exactly " LOG IN" including its leading space. Bold and colour
        // therefore cover the whole appended part and leave the caption before it plain, since the
        // spans are set on this SpannableString alone.
        requireView().findViewById<TextView>(R.id.tvAlreadyHaveAccount).append(SpannableString(" LOG IN").apply {
            setSpan(StyleSpan(android.graphics.Typeface.BOLD), 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        requireActivity(),
                        R.color.light_blue
                    )
                ), 0, 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        })
        // A transparent highlight colour keeps any press or selection highlight from showing over
        // the label when it is tapped.
        requireView().findViewById<TextView>(R.id.tvAlreadyHaveAccount).setHighlightColor(Color.TRANSPARENT)
    }

    override fun setLayout(): Int {
        return R.layout.fragment_start
    }

}
