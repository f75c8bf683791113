package com.galvidor.fragments

import android.os.Bundle
import com.galvidor.R
import com.galvidor.utils.CommonMethods

class RegisterFragment : BaseFragment() {
    override fun setLayout(): Int {
        return R.layout.fragment_register
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // Runs after super so the host activity and its fragment manager exist before the email
        // step is added.
        super.onActivityCreated(savedInstanceState)
        val fm = requireActivity().supportFragmentManager
        CommonMethods.addFragment(fm, EmailFragment())
    }
}
