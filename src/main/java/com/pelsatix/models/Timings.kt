package com.pelsatix.models

/**
 * The timings block of a payment; the app reads none of its fields.
 */
class Timings
