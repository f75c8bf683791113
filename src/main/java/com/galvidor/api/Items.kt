/*
 * Holds a list of Data entries with has_more, total_count and url fields.
 */
package com.galvidor.api

data class Items(
        val data: List<Data>,
        val has_more: Boolean,
        val `object`: String,
        val total_count: Int,
        val url: String
)
