/*
 * Response type of both subscription-purchase calls: a message and a Subscription.
 */
package com.galvidor.api

data class PaymentUpadte(
        val message: String,
        val subscription: Subscription
)
