/*
 * Screen whose only behavior is naming the fragment_export layout.
 */
package com.galvidor.fragments

import com.galvidor.R

class ExportFragment : BaseFragment() {
    override fun setLayout(): Int {
        return R.layout.fragment_export
    }
}
