/*
 * The Profile tab for a guest. Its one button starts MainActivity and passes this fragment's class
 * name under "Which", so MainActivity knows where the launch came from.
 */
package com.galvidor.fragments

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import com.galvidor.R
import com.galvidor.activities.MainActivity

/**
 * The Profile tab of a guest: offers to log in, through MainActivity's "Which" launch.
 */
class BlankFragment : BaseFragment() {
    override fun setLayout(): Int {
        return R.layout.fragment_blank
    }

    /**
     * By now the fragment's view exists, so requireView returns it instead of throwing.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        requireView().findViewById<Button>(R.id.btnLogIn).setOnClickListener {
            val intent = Intent(requireActivity(), MainActivity::class.java)
            // The value is the fully qualified class name, not the simple name.
            intent.putExtra("Which", BlankFragment::class.java.name)
            startActivity(intent)
        }
    }
}
