/*
 * Data class pairing a file string with a message string; equality compares both.
 */
package com.galvidor.api

data class Uploadprofile (
    val file: String,
    val message: String
)
