/*
 * Groups a message, a token and a User into one immutable value.
 */
package com.galvidor.api

data class SignupLoginResponse(
    val message: String,
    val token: String,
    val user: User,
)
