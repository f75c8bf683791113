/*
 * Holds a layout value, optional image name, id and a mutable clicked state.
 */
package com.galvidor.utils

data class LayoutImagesList(val layout: Int,var imageName: String?,val id: Int,var isClicked: Boolean)
