/*
 * Data is one element of Items.data; `object` needs backticks because object is a Kotlin keyword.
 */
package com.galvidor.api

data class Data(
        val billing_thresholds: Any,
        val created: Int,
        val id: String,
        val metadata: Metadata,
        val `object`: String,
        val plan: Plan,
        val price: Price,
        val quantity: Int,
        val subscription: String,
        val tax_rates: List<Any>
)
