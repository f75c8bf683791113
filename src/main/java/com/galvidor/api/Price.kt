/*
 * Holds one price as immutable values, with its billing schedule nested as a Recurring object.
 */
package com.galvidor.api

/**
 * Fields typed Any accept any value, so callers must check the type before using them.
 */
data class Price(
    val active: Boolean,
    val billing_scheme: String,
    val created: Int,
    val currency: String,
    val id: String,
    val livemode: Boolean,
    val lookup_key: Any,
    val metadata: MetadataXX,
    val nickname: Any,
    val `object`: String,
    val product: String,
    val recurring: Recurring,
    val tiers_mode: Any,
    val transform_quantity: Any,
    val type: String,
    val unit_amount: Int,
    val unit_amount_decimal: String
)
