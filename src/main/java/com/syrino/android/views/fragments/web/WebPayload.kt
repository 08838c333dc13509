/*
 * Serializable description of what the in-app web view loads: a URL, whether it is external, and
 * title, space, post and result/refresh settings. The constructor is private, so instances come
 * from the companion factories, and only the class itself can set the URL and external flag.
 */
package com.syrino.android.views.fragments.web

import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.data.cards.PostCard
import com.syrino.android.models.utils.UrlUtil
import java.io.Serializable

/**
 * WebPayload describes what to display in the Web UI.
 *
 * States
 *      ExternalURL ? (bool) not every url is our url. (defaults to external)
 */
class WebPayload private constructor(): Serializable
{
    var isExternalUrl: Boolean = false
        private set




    var targetUrl: String = ""
        private set




    var titleText: String = ""
    var spaceContext: SpaceInfo = SpaceInfo.createFromCurrentNetwork()
    var contentContext: PostCard = PostCard.empty()
    var callerExpectingResult: Boolean = false
    var refreshDataOnExit: Boolean = true

    val isEmpty: Boolean
        get() = targetUrl.isBlank()

    // UrlUtil.requiresMuat checks only non-external URLs, so an external payload never requires
    // authentication.
    fun requiresAuthentication() = !isExternalUrl && UrlUtil.requiresMuat(targetUrl)

    companion object
    {
        @JvmStatic
        fun create(url: String) = create(url, true)

        @JvmStatic
        fun create(url: String, external: Boolean): WebPayload
        {
            return WebPayload().apply {
                this.targetUrl = url
                isExternalUrl = external
            }
        }

        @JvmStatic
        fun empty(): WebPayload
        {
            // An empty payload has a blank URL, so isEmpty is true and isExternalUrl is false.
            return WebPayload()
        }
    }
}
