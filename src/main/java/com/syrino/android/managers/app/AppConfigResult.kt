/*
 * Wraps the outcome of loading app configuration as a numeric errorCode plus the CommandError that
 * caused it, if any. The constructor is private, so every value comes from a companion factory;
 * only success() yields errorCode 0, which isSuccess tests.
 */
package com.syrino.android.managers.app

import com.syrino.android.presenters.network.CommandError

@Suppress("unused")
class AppConfigResult private constructor(val errorCode: Int, val originalError: CommandError = CommandError.NONE) {
    companion object {
        //General
        fun success() = AppConfigResult(0)

        fun connectionFailure(error: CommandError) = AppConfigResult(
            2,
            error
        )

        fun generalFailure(error: CommandError) =
            AppConfigResult(1, error)

        fun upgradeRequired() = AppConfigResult(10)

        // Configs
        fun emptyConfiguration() = AppConfigResult(100)
        fun missingNetwork() = AppConfigResult(101)

        // Auth
        fun authenticationFailure(error: CommandError) =
            AppConfigResult(200, error)
    }

    val isSuccess get() = errorCode == 0
}
