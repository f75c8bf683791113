/*
 * Screen whose only behavior is naming the fragment_delete layout.
 */
package com.galvidor.fragments

import com.galvidor.R

class DeleteFragment : BaseFragment() {
    override fun setLayout(): Int {
        return R.layout.fragment_delete
    }
}
