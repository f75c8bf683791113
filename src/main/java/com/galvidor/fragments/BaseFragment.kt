/*
 * Subclasses give only a layout id. onCreateView inflates it without attaching it, and the
 * fragment manager then adds it to the container.
 */
package com.galvidor.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * Inflates the layout that the subclass names in setLayout.
 */
abstract class BaseFragment : Fragment() {

    abstract fun setLayout(): Int

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(setLayout(), container, false)
    }
}
