/*
 * Pairs an integer url field with a name string.
 */
package com.galvidor.api

data class Images(
        val url: Int,
        val name: String
)
