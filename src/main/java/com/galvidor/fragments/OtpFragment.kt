/*
 * Drives a four-box one-time-code screen that is opened with an email address in its arguments.
 * Each box has a GenericTextWatcher that moves focus forward when a character is typed and back
 * when the box is cleared. Filling the last box joins all four boxes into allOtp and posts the
 * code through verifyOtp. A successful check shows the server message and opens
 * NewPasswordFragment with the same code under SendToken. The Send again line posts the stored
 * email again through verfiyEmailList. Both requests show a progress dialog, and every callback
 * branch dismisses it.
 */
package com.galvidor.fragments

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.galvidor.R
import com.galvidor.api.CommonMessageRespone
import com.galvidor.api.RestClient
import com.galvidor.utils.CommonMethods
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class OtpFragment:BaseFragment(), View.OnClickListener {
    /**
     * Set once in onActivityCreated from the EmailName argument and read later by the Send again
     * click, so a resend always targets the address the screen was opened with.
     */
    var emailRecive:String=""
    /**
     * Written only by the fourth box's watcher and read inside getVerifyOtp's success callback, so
     * the SendToken passed on is whatever the boxes held at the last complete entry.
     */
    var allOtp:String=""

    override fun setLayout(): Int =R.layout.fragment_otp

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requireView().findViewById<TextView>(R.id.tvSendLink).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivBackArrowOtp).setOnClickListener(this)
        val otp1 =  requireView().findViewById<EditText>(R.id.otp1)
        // Each watcher keeps its own box, which lets one watcher class choose the neighbouring box
        // to focus from the view id.
        otp1.addTextChangedListener(GenericTextWatcher(otp1))
        val otp2 = requireView().findViewById<EditText>(R.id.otp2)
        otp2.addTextChangedListener(GenericTextWatcher(otp2))
        val otp3 = requireView().findViewById<EditText>(R.id.otp3)
        otp3.addTextChangedListener(GenericTextWatcher(otp3))
        val otp4 = requireView().findViewById<EditText>(R.id.otp4)
        otp4.addTextChangedListener(GenericTextWatcher(otp4))

        // Bundle.getString returns null for a missing key, and toString turns that into the text
        // "null" instead of failing; requireArguments throws only when there are no arguments at
        // all.
        emailRecive = requireArguments().getString("EmailName").toString()
        requireView().findViewById<TextView>(R.id.tvEmailName)
            .text=emailRecive

        requireView().findViewById<TextView>(R.id.tvSendLink).movementMethod= LinkMovementMethod.getInstance()
        requireView().findViewById<TextView>(R.id.tvSendLink).isLongClickable = false
        // The prompt and the link are appended to whatever text the layout already holds, so they
        // follow any existing content.
        requireView().findViewById<TextView>(R.id.tvSendLink).append("Didn't get a code?")
        val sendAgainLink =SpannableString(" Send again")
        // End index 11 is the full length of " Send again" (a leading space plus ten characters),
        // so bold and colour cover the whole link phrase but not the prompt.
        sendAgainLink.setSpan(StyleSpan(Typeface.BOLD), 0, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        sendAgainLink.setSpan(ForegroundColorSpan(ContextCompat.getColor(requireActivity(),R.color.light_blue)), 0, 11, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        requireView().findViewById<TextView>(R.id.tvSendLink).append(sendAgainLink)
        // A transparent highlight colour means a press on the text draws no coloured selection
        // box.
        requireView().findViewById<TextView>(R.id.tvSendLink).setHighlightColor( Color.TRANSPARENT)
    }


    override fun onClick(v: View?) {

        when(v!!.id){
            R.id.ivBackArrowOtp->{
                requireActivity().onBackPressed()
            }
            // The listener is on the whole TextView, so a tap anywhere on it, including the
            // prompt, starts a resend; the spans only style the text.
            R.id.tvSendLink->{
                getEmailVerify(emailRecive)
            }

        }
    }

    // Moves focus between the OTP boxes and verifies the code once the last box is filled.
    inner class GenericTextWatcher(private val view: View) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        }

        /**
         * Focus depends only on the length after the edit: one character moves to the next box and
         * an empty box moves to the previous one. Any other length leaves focus where it is. otp1
         * has no earlier box, so clearing it keeps focus in place.
         */
        override fun afterTextChanged(editable: Editable) {
            val text: String = editable.toString()
            when (view.id) {
                R.id.otp1 -> if (text.length == 1) requireView().findViewById<EditText>(R.id.otp2).requestFocus()
                R.id.otp2 -> if (text.length == 1) requireView().findViewById<EditText>(R.id.otp3).requestFocus() else if (text.isEmpty()) requireView().findViewById<EditText>(R.id.otp1).requestFocus()
                R.id.otp3 -> if (text.length == 1) requireView().findViewById<EditText>(R.id.otp4).requestFocus() else if (text.isEmpty()) requireView().findViewById<EditText>(R.id.otp2).requestFocus()
                R.id.otp4 ->if (text.length == 1){
                    // Boxes are read in order at this moment, e.g. "1","2","3","4" gives "1234";
                    // an empty box adds nothing, and a code shorter than four characters is not
                    // sent.
                    allOtp=requireView().findViewById<EditText>(R.id.otp1).text.toString()+
                    requireView().findViewById<EditText>(R.id.otp2).text.toString()+
                    requireView().findViewById<EditText>(R.id.otp3).text.toString()+
                    requireView().findViewById<EditText>(R.id.otp4).text.toString()
                    if (allOtp.length == 4) getVerifyOtp(allOtp)
                }else if (text.isEmpty()){
                    requireView().findViewById<EditText>(R.id.otp3).requestFocus()
                }
            }
        }
    }

    /**
     * Sends otpVerify but forwards the allOtp field on success; the two match when the call comes
     * from the fourth box's watcher.
     */
    fun getVerifyOtp(otpVerify:String){
        CommonMethods.showProgressDialog(requireActivity())
       RestClient.get().verifyOtp(otpVerify).enqueue(object :Callback<CommonMessageRespone>{
           override fun onFailure(call: Call<CommonMessageRespone>, tResult: Throwable) {
               CommonMethods.dismissProgressDialog()
               Log.i("ResponeNotComing"," on failure "+tResult)
           }

           override fun onResponse(
               call: Call<CommonMessageRespone>,
               response: Response<CommonMessageRespone>
           ) {
               // Only a successful HTTP status opens the next screen; any other status shows the
               // error body through CommonMethods.showErrorMessage.
               if (response.isSuccessful){
                   CommonMethods.dismissProgressDialog()
                   // A screen left before the response came has nothing more to show.
                   if (!isAdded) return
                   Log.i("ResponeComing", "aaaaaa" + response.body())
                   Toast.makeText(requireActivity(), "" + response.body()!!.message, Toast.LENGTH_SHORT).apply {
                       setGravity(Gravity.CENTER,0,0)
                       show()
                   }
                   val newPasswordFragment = NewPasswordFragment()
                   val bundle = Bundle()
                   bundle.putString("SendToken", allOtp)
                   newPasswordFragment.arguments=bundle
                   CommonMethods.replaceFragmentWithBackStack(requireActivity().supportFragmentManager, newPasswordFragment)

               }else{
                   CommonMethods.dismissProgressDialog()
                   // context?.let skips the error message when the fragment is no longer attached
                   // to a context.
                   context?.let { CommonMethods.showErrorMessage(it, response.errorBody()!!) }
               }
           }

       })
    }
    /**
     * Asks the server to send the code to mEmail again and shows the returned message; the screen
     * stays where it is.
     */
    fun getEmailVerify(mEmail: String){
        CommonMethods.showProgressDialog(requireActivity())
        RestClient.get().verfiyEmailList(mEmail).enqueue(object:Callback<CommonMessageRespone>{
            override fun onFailure(call: Call<CommonMessageRespone>, tResult: Throwable) {
                CommonMethods.dismissProgressDialog()
                Log.i("ResponeNotComing"," on failure "+tResult)
            }

            override fun onResponse(
                call: Call<CommonMessageRespone>,
                response: Response<CommonMessageRespone>
            ) {
                // The dialog is dismissed before the branch, so both a success and an error status
                // clear it.
                CommonMethods.dismissProgressDialog()
                if (response.isSuccessful){
                    Log.i("ResponeComing", "" + response.body())
                    Toast.makeText(activity, ""+response.body()!!.message, Toast.LENGTH_SHORT).show()
                }else{
                    CommonMethods.dismissProgressDialog()
                    context?.let { CommonMethods.showErrorMessage(it, response.errorBody()!!) }
                }
            }

        })
    }

}
