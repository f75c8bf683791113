/*
 * Repeating billing schedule that Price holds in its recurring field.
 */
package com.galvidor.api

data class Recurring(
    val aggregate_usage: Any,
    val interval: String,
    val interval_count: Int,
    val trial_period_days: Int,
    val usage_type: String
)
