/*
 * Discovery entry with no label, no link and nothing more to show.
 */
package com.syrino.android.models.data

class DiscoveryEmpty : BaseDiscovery
{
    override fun getMoreLink(): String =
        ""

    override fun getLabel(): String =
        ""

    override fun hasMore(): Boolean
    {
        return false
    }
}
