/*
 * Pairs integer name and id with a mutable clicked flag, and data-class equality includes that
 * flag.
 */
package com.galvidor.utils

data class CollageList(val name: Int, val id:Int, var isClicked: Boolean)
