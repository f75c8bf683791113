/*
 * Mutable image record; reading image or title before assignment throws.
 */
package com.galvidor.model

class ImageModel {
    lateinit var image: String
    lateinit var title: String
    var resImg = 0
    var isSelected = false
}
