package com.galvidor.api

/**
 * The server's plain reply: a message to show.
 */
data class CommonMessageRespone(
    val message: String
)
