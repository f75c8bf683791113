/*
 * Holds a header's name and id plus a mutable clicked state.
 */
package com.galvidor.utils

data class StoryCollageHeader(val name:String,val id: Int,var isClicked: Boolean)
