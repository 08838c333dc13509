/*
 * Holds source-only Int codes for app session errors, with NONE as 0 meaning no error. The IntDef
 * lists all twenty constants, so lint flags any other literal passed where a value is annotated
 * AppSessionError. Values are grouped in blocks: general codes below 100, external auth and
 * account codes from 100 to 143, then authorization, network and user, and payment codes.
 */
package com.syrino.android.models.constants

import androidx.annotation.IntDef

/**
 * The AppSessionError denotes errors of the app session
 */
@IntDef(
  AppSessionError.NONE,
  AppSessionError.GENERAL_FAILURE,
  AppSessionError.UNEXPECTED_RESULT,
  AppSessionError.INVALID_STATE,
  AppSessionError.INVALID_PRECONDITION,
  AppSessionError.INVALID_ARGUMENT,
  AppSessionError.INVALID_SESSION,
  AppSessionError.EXTERNAL_AUTH_FAILURE,
  AppSessionError.ACCOUNT_ALREADY_EXISTS,
  AppSessionError.ACCOUNT_NOT_VERIFIED,
  AppSessionError.ACCOUNT_NOT_FOUND,
  AppSessionError.ACCOUNT_MUST_EXIST,
  AppSessionError.ACCOUNT_WITHOUT_PASSWORD,
  AppSessionError.ACCOUNT_PASSWORD_REQUIRED,
  AppSessionError.ACCOUNT_PASSWORD_WRONG,
  AppSessionError.ACCOUNT_PASSWORD_WARNING,
  AppSessionError.AUTHORIZATION_TERMINATED,
  AppSessionError.NETWORK_NOT_FOUND,
  AppSessionError.USER_NOT_FOUND,
  AppSessionError.PAYMENT_REQUIRED
)
@Retention(AnnotationRetention.SOURCE)
annotation class AppSessionError {
  companion object {
    const val NONE = 0
    const val GENERAL_FAILURE = 1
    const val UNEXPECTED_RESULT = 2
    const val INVALID_STATE = 10
    const val INVALID_PRECONDITION = 20
    const val INVALID_ARGUMENT = 30
    const val INVALID_SESSION = 40
    const val EXTERNAL_AUTH_FAILURE = 100
    const val ACCOUNT_ALREADY_EXISTS = 110
    /**
     * Account codes run from 110 to 143, with the password codes forming the consecutive run 140
     * to 143.
     */
    const val ACCOUNT_NOT_FOUND = 130
    const val ACCOUNT_MUST_EXIST = 131
    const val ACCOUNT_WITHOUT_PASSWORD = 140
    const val ACCOUNT_PASSWORD_REQUIRED = 141
    const val ACCOUNT_PASSWORD_WRONG = 142
    const val ACCOUNT_PASSWORD_WARNING = 143
    const val AUTHORIZATION_TERMINATED = 200
    const val NETWORK_NOT_FOUND = 300
    const val USER_NOT_FOUND = 301
    /**
     * This constant is declared out of numeric order; its value of 120 falls between
     * ACCOUNT_ALREADY_EXISTS (110) and ACCOUNT_NOT_FOUND (130).
     */
    const val ACCOUNT_NOT_VERIFIED = 120
    const val PAYMENT_REQUIRED = 400
  }
}
