/*
 * Turns session outcomes into a numeric errorCode plus the CommandError that caused them. Each
 * failure factory branches on error.status to pick a code, and a status it does not list falls
 * through to a generic code: 1 for muatFailure and generalFailure, 2 for the others. Instances
 * come only from these factories because the constructor is private.
 */
package com.syrino.android.managers.app

import com.syrino.android.presenters.network.CommandError

@Suppress("unused")
class AppSessionResult private constructor(
    val errorCode: Int, val originalError: CommandError = CommandError.NONE
) {
    companion object {
        //General
        fun success() = AppSessionResult(0)
        fun invalidState() = AppSessionResult(10)
        fun invalidPrecondition() = AppSessionResult(20)
        fun invalidArgument() = AppSessionResult(30)
        fun invalidSession() = AppSessionResult(40)

        fun generalFailure(error: CommandError) =
            AppSessionResult(1, error)

        fun muatFailure(error: CommandError) = when (error.status) {
            401,
            403,
            498 -> AppSessionResult(
                40, error
            )

            else -> AppSessionResult(1, error)
        }

        // Sign Up
        fun signUpFailure(error: CommandError, isExternalAuth: Boolean) =
            when (error.status) {
                401 -> AppSessionResult(110, error)
                // For status 403 the code depends on isExternalAuth: 100 when it is true,
                // otherwise the same 2 as the fallback.
                403 -> {
                    if (isExternalAuth) {
                        AppSessionResult(100, error)
                    } else {
                        AppSessionResult(2, error)
                    }
                }

                else -> AppSessionResult(2, error)
            }

        // Sign In
        fun signInFailure(error: CommandError, hasPassword: Boolean, isExternalAuth: Boolean) =
            when (error.status) {
                417 -> AppSessionResult(130, error)
                403 -> AppSessionResult(131, error)
                412 -> {
                    if (isExternalAuth) {
                        AppSessionResult(2, error)
                    } else {
                        AppSessionResult(140, error)
                    }
                }

                // isExternalAuth is checked first, so hasPassword only matters for non-external
                // sign-in; for example, status 401 with hasPassword true and isExternalAuth false
                // yields 142.
                401 -> {
                    if (isExternalAuth) {
                        AppSessionResult(2, error)
                    } else {
                        if (hasPassword) {
                            AppSessionResult(142, error)
                        } else {
                            AppSessionResult(141, error)
                        }
                    }
                }

                // Yields 143 only when a password exists and auth is not external; every other
                // combination yields 2.
                420 -> {
                    if (hasPassword && !isExternalAuth) {
                        AppSessionResult(143, error)
                    } else {
                        AppSessionResult(2, error)
                    }
                }

                432 -> AppSessionResult(120, error)
                else -> AppSessionResult(2, error)
            }

        // Network Fetch
        fun networkFetchFailure(error: CommandError) = when (error.status) {
            // Statuses 401, 403 and 498 share code 200 here and in userFetchFailure, while 404
            // yields 300 for networks but 301 for users.
            401,
            403,
            498 -> AppSessionResult(
                200, error
            )

            402 -> AppSessionResult(
                400, error
            )

            404 -> AppSessionResult(
                300, error
            )

            else -> AppSessionResult(2, error)
        }

        // User Fetch
        fun userFetchFailure(error: CommandError) = when (error.status) {
            401,
            403,
            498 -> AppSessionResult(
                200, error
            )

            404 -> AppSessionResult(
                301, error
            )

            402 -> AppSessionResult(
                400, error
            )

            else -> AppSessionResult(2, error)
        }
    }

    /**
     * Only a result with errorCode 0, which only success() produces, counts as successful.
     */
    val isSuccess get() = errorCode == 0
}
