/*
 * Holds an id, a mutable isClicked flag and a nullable name; data-class equality compares all
 * three.
 */
package com.galvidor.utils

data class ImageList(
    val id: Int,
    var isClicked: Boolean,
    var name: String?
)
