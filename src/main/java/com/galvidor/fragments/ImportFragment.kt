/*
 * Screen whose only behavior is naming the fragment_import layout.
 */
package com.galvidor.fragments

import com.galvidor.R

class ImportFragment : BaseFragment() {
    override fun setLayout(): Int {
        return R.layout.fragment_import
    }
}
