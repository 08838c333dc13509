/*
 * Builds one User-Agent string when the object loads and appends it to a web view's own agent.
 * REST and web traffic therefore identify the same build and device.
 */
package com.syrino.android.presenters.utils

import android.os.Build
import android.webkit.WebView
import com.syrino.android.BuildConfig

/**
 * How the app names itself to its server: the User-Agent of its REST requests and of its web
 * screens.
 */
object NetworkUtil
{
    /**
     * The User-Agent of every REST request, e.g.
     * "com.example.samplecommunity/7.7.9 (501166; Android 10; Pixel 4)".
     */
    @JvmField
    val USER_AGENT_REST: String =
        "${BuildConfig.APPLICATION_ID}/${BuildConfig.VERSION_NAME} (${BuildConfig.VERSION_CODE}; Android ${Build.VERSION.RELEASE}; ${Build.MODEL})"

    /**
     * Adds the app's name to the web view's own User-Agent, so the web screens know they are shown
     * inside the app. Calling it again does not add the name twice.
     */
    @JvmStatic
    fun setWebUIUserAgent(webView: WebView)
    {
        val settings = webView.settings
        val defaultAgent = settings.userAgentString ?: ""
        // The suffix check makes repeated calls add nothing. A blank default agent is replaced
        // instead of being prefixed with a space.
        if (!defaultAgent.endsWith(USER_AGENT_REST))
        {
            settings.userAgentString = if (defaultAgent.isBlank()) USER_AGENT_REST else "$defaultAgent $USER_AGENT_REST"
        }
    }
}
