/*
 * Adapts an iterable of embedded links into a Kotlin Grouping keyed by each link's provider name,
 * so standard grouping operations run over it lazily.
 */
package com.syrino.android.views.fragments.profile

import com.syrino.android.models.json.data.EmbeddedLinkData

import kotlin.collections.Grouping

class BaseProfileFragmentAddPersonalLinksInlinedGroupingByClosure( private val iterable: Iterable<EmbeddedLinkData> ): Grouping<EmbeddedLinkData, Any?> {
    override fun keyOf( element: EmbeddedLinkData ): Any?
    {
        return element.providerName
    }

    override fun sourceIterator(): Iterator<EmbeddedLinkData>
    {
        return iterable.iterator()
    }
}
