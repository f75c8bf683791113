/*
 * Holds an error string and its error_description text, with no behavior.
 */
package com.galvidor.api

data class ErrorResponse(val error: String,
                         val error_description: String) {
}
