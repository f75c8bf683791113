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
        // step is added. A recreated activity restores the email step itself.
        super.onActivityCreated(savedInstanceState)
        val fm = requireActivity().supportFragmentManager
        if (savedInstanceState == null) CommonMethods.addFragment(fm, EmailFragment())
    }
}
