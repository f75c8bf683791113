/*
 * Declares a one-method callback that hands its implementer an integer id.
 */
package com.galvidor.callbacks

interface LayoutClick {
    fun onClick(id: Int)
}
