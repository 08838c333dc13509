package com.syrino.android.models.data

/**
 * Placeholder with blank label and link that never offers more.
 */
class DiscoveryEmpty : BaseDiscovery
{
    override val moreLink: String
        get() = ""

    override val label: String
        get() = ""

    override fun hasMore(): Boolean
    {
        return false
    }
}
