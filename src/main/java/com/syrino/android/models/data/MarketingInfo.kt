/*
 * Keeps one process-wide instance whose map of arrival time to campaign body is loaded from the
 * preferences by initialize and written back whole on every addition. handleBranchIOParams turns
 * Branch link parameters into a body and drops links without campaign values. utmList then hands
 * out a copy of the stored campaigns for the sign-up and sign-in calls.
 */
package com.syrino.android.models.data

import com.syrino.android.models.json.body.TrackingModuleBody
import com.syrino.android.models.utils.FixedSizeHashMap
import com.syrino.android.models.utils.SharedPrefUtil
import com.syrino.android.presenters.utils.JsonConverter
import org.json.JSONObject
import org.threeten.bp.Instant
import timber.log.Timber

/**
 * Remembers the marketing campaigns (UTM values) that brought the user into the app, so they can
 * be sent along when the user signs up or signs in. Only the latest few are kept, stored in the
 * shared preferences and keyed by the time they arrived.
 */
class MarketingInfo private constructor()
{
    companion object
    {
        private const val PREF_UTM_MAP = "pref_utm_map"

        private val lazyInstance: MarketingInfo by lazy { MarketingInfo() }

        @JvmStatic
        fun getInstance(): MarketingInfo = lazyInstance
    }

    /**
     * Empty until initialize runs; an addition before then would write this map, holding only the
     * new entry, over the stored one.
     */
    private var utmMap: FixedSizeHashMap<Long, TrackingModuleBody> = FixedSizeHashMap()

    /**
     * The stored campaigns, oldest first; a new list on every call.
     */
    val utmList: MutableList<TrackingModuleBody>
        get() = ArrayList(utmMap.values)

    /**
     * Loads the campaigns stored by earlier runs.
     */
    fun initialize()
    {
        utmMap = JsonConverter.deserializeUTMMap(SharedPrefUtil.getString(PREF_UTM_MAP))
        Timber.d("Loaded ${utmMap.size} UTM entries")
    }

    /**
     * Reads the campaign of a Branch link: explicit utm_* parameters win, and Branch's own
     * analytics fields fill the source (channel), medium (feature) and campaign. A link without
     * any campaign value is not recorded.
     */
    fun handleBranchIOParams(params: JSONObject)
    {
        val body = TrackingModuleBody().apply {
            utmSource = params.readUtm("utm_source", "~channel")
            utmMedium = params.readUtm("utm_medium", "~feature")
            utmCampaign = params.readUtm("utm_campaign", "~campaign")
            utmTerm = params.readUtm("utm_term")
            utmContent = params.readUtm("utm_content")
            utmFrom = params.readUtm("utm_from")
            // The Kotlin escape makes the fallback key the literal $deeplink_path.
            utmLp = params.readUtm("utm_lp", "\$deeplink_path")
        }

        // utmLp is left out of this check, so a link carrying only a deep link path is not
        // recorded.
        if (listOf(body.utmSource, body.utmMedium, body.utmCampaign, body.utmTerm, body.utmContent, body.utmFrom)
                .all { it == null })
        {
            Timber.d("Branch link carries no campaign, nothing to track")
            return
        }

        val now = System.currentTimeMillis()
        // The time is stored as an ISO-8601 UTC string, and the same millisecond value keys the
        // map.
        body.utmTime = Instant.ofEpochMilli(now).toString()
        addUtm(now, body)
    }

    private fun addUtm(time: Long, body: TrackingModuleBody)
    {
        // Two links handled in the same millisecond share a key, so the later one replaces the
        // earlier.
        utmMap[time] = body
        SharedPrefUtil.putString(PREF_UTM_MAP, JsonConverter.serializeUTMMap(utmMap))
    }

    /**
     * The first non-blank value among the keys, or null so Gson leaves the field out.
     */
    private fun JSONObject.readUtm(vararg keys: String): String? =
        keys.asSequence()
            .map { optString(it, "") }
            .firstOrNull { it.isNotBlank() }
}
