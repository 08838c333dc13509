/*
 * Immutable outcome of handling a deep link, created only through the factory functions; each
 * pairs a numeric code with a CommandError that defaults to CommandError.NONE.
 */
package com.syrino.android.presenters.link

import com.syrino.android.R
import com.syrino.android.extensions.getString
import com.syrino.android.extensions.isEqualAny
import com.syrino.android.presenters.network.CommandError

class DeepLinkResult private constructor(val errorCode: Int, val originalError: CommandError = CommandError.NONE)
{
    companion object
    {
        fun success(): DeepLinkResult = DeepLinkResult(0)
        fun deferred(): DeepLinkResult = DeepLinkResult(1)
        fun busy(): DeepLinkResult = DeepLinkResult(10, CommandError.deepLinkFailure(R.string.error_try_again_later.getString()))
        fun appError(): DeepLinkResult = DeepLinkResult(20)
        fun unresolved(): DeepLinkResult = DeepLinkResult(100, CommandError.deepLinkFailure())
        fun nothingDeferred(): DeepLinkResult = DeepLinkResult(110)

        fun endpointError(error: CommandError): DeepLinkResult = DeepLinkResult(999, error)
    }

    /**
     * Deferred results (code 1) count as successes; codes 10, 20, 100, 110 and 999 do not.
     */
    val isSuccess: Boolean get() = errorCode.isEqualAny(0, 1)
    val isDeferred: Boolean get() = errorCode == 1
}
