/*
 * Data class holding one user's account, subscription and token values, with equals, hashCode and
 * copy generated from every field.
 */
package com.galvidor.api

/**
 * Flags such as is_paid are Int, fields typed Any take any non-null value, and only
 * is_email_verified can be reassigned.
 */
data class User (
    val cover_image: Any,
    val created_at: String,
    val current_period_end: String,
    val current_period_start: String,

    val days: Int,
    val email: String,
    val email_verify_token: Any,
    val id: Int,
    val is_deactivated: Int,
      var is_email_verified: Int,
    val is_paid: Int,
    val name: String,
    val profile_image: Any,
    val reset_pass_token: Any,
    val stripe_customer_id: String,
    val subscription_cancel_time: Any,
    val token_time: Any,
    val updated_at: String,
    val username: String,
    val is_subscribed: Int,
    val is_trial: Int,
    val subscription_until: Any,
    val subscription_start: Any,

)
