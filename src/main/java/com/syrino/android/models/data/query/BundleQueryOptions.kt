/*
 * Builds the filter set for a bundle query. Each with* method changes this instance and returns
 * it, so calls chain. Bundle types and sort order hold a single choice each, so a later call
 * replaces an earlier one. The get*Value methods pass the emptiness or blankness check through iff
 * to pick either null or the stored value, so an unset filter can be left out.
 */
package com.syrino.android.models.data.query

import com.syrino.android.extensions.iff
import com.syrino.android.models.data.Community

class BundleQueryOptions {

    private var spaceIds: LongArray = longArrayOf()

    private var excludedBundleIds: LongArray = longArrayOf()

    private var bundleTypes: Array<String> = arrayOf()

    private var spaceTypes: Array<String> = arrayOf()

    private var sortOrder = ""

    /**
     * Read from Community.current() when the object is constructed, and replaced only by
     * withExternalBundles.
     */
    var networkId: Long = Community.current().id
        private set

    fun withSpaceIds(spaceIds: LongArray) = apply { this.spaceIds = spaceIds }

    fun withExcludedBundleIds(bundleIds: LongArray) = apply { this.excludedBundleIds = bundleIds }

    fun withSpaceTypes(spaceTypes: Array<String>) = apply { this.spaceTypes = spaceTypes }

    fun withSortTop() = apply { sortOrder = "top" }

    fun withSortNew() = apply { sortOrder = "new" }

    /**
     * Switches networkId to the target as well as setting the types. withInternalBundles does not
     * reset networkId, so calling it afterwards keeps the target network.
     */
    fun withExternalBundles(targetNetworkId: Long) = apply {
        bundleTypes = arrayOf("external_single", "external_multiple")
        networkId = targetNetworkId
    }

    fun withInternalBundles() = apply {
        bundleTypes = arrayOf("internal_single", "internal_multiple")
    }

    /**
     * Narrows bundleTypes to internal_multiple alone and drops any earlier internal or external
     * choice.
     */
    fun withMultipleBundles() = apply {
        bundleTypes = arrayOf("internal_multiple")
    }

    fun getSpaceIdsValue(): LongArray? = spaceIds.isEmpty().iff(null, spaceIds)

    fun getExcludedBundleIdsValue(): LongArray? = excludedBundleIds.isEmpty().iff(null, excludedBundleIds)

    fun getSpaceTypesValue(): Array<String>? = spaceTypes.isEmpty().iff(null, spaceTypes)

    fun getSortValue(): String? = sortOrder.isBlank().iff(null, sortOrder)

    fun getBundleTypeValue(): Array<String>? = bundleTypes.isEmpty().iff(null, bundleTypes)

    /**
     * True when no bundle type lies outside the two external types. An empty bundleTypes also
     * gives true, as in a fresh instance that has had no with*Bundles call.
     */
    val isExternalOnly: Boolean get() = !bundleTypes.any { it !in listOf("external_single", "external_multiple") }
}
