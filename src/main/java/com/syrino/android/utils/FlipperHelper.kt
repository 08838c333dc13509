/*
 * Provides a null network plugin plus static setup and interceptor hooks, callable from Java, that
 * take no action.
 */
package com.syrino.android.utils

import kotlin.jvm.JvmStatic

import okhttp3.OkHttpClient

object FlipperHelper
{
    @JvmStatic
    val flipperNetworkPlugin: Nothing? = null

    @JvmStatic
    public fun setup()
    {
    }

    @JvmStatic
    public fun addNetworkInterceptor(clientBuilder: OkHttpClient.Builder)
    {
        // No network interceptor is installed
    }
}
