package com.galvidor.api

/**
 * The plan of a subscription item; no member of it is read.
 */
class Plan
