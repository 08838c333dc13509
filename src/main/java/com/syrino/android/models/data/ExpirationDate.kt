package com.syrino.android.models.data

/**
 * Holds the month and year of an expiration date.
 */
class ExpirationDate(val month: Int, val year: Int)
