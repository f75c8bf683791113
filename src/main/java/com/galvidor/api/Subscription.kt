package com.galvidor.api

/**
 * The subscription that a payment reply carries; no member of it is read.
 */
class Subscription
