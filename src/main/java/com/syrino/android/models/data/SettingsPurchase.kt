/*
 * Represents a purchase on the settings screen as either a bundle or a subscription. Each
 * constructor sets exactly one of them and leaves the other null. Every accessor branches on
 * isBundle and reads only the non-null side, so the !! assertions hold for instances built through
 * these constructors.
 */
package com.syrino.android.models.data

import com.syrino.android.extensions.isNotNull
import com.syrino.android.models.json.data.finance.PurchasedBundleTinyData
import com.syrino.android.models.json.data.finance.SubscriptionData
import com.syrino.android.utils.PaymentUtils

class SettingsPurchase {

    val bundle: PurchasedBundleTinyData?
    val subscription: SubscriptionData?

    constructor(bundle: PurchasedBundleTinyData) {
        this.bundle = bundle
        this.subscription = null
    }

    constructor(subscription: SubscriptionData) {
        this.subscription = subscription
        this.bundle = null
    }

    /**
     * The JvmName keeps this property getter from clashing on the JVM with the explicit getAvatars
     * method.
     */
    val avatars: ArrayList<AvatarItem> @JvmName("avatarsValue") get() = getAvatars()

    fun getAvatars() : ArrayList<AvatarItem> {
        // Only bundles carry avatars, one item per URL in order. A subscription yields an empty
        // list.
        val result = if (isBundle) {
            val avatarUrlList = bundle!!.avatarUrls
            val urlListSize = avatarUrlList.size
            ArrayList<AvatarItem>(urlListSize).apply {
                for (item in avatarUrlList) {
                    add(AvatarItem(item))
                }
            }
        } else ArrayList()

        return result
    }

    val title: String @JvmName("titleValue") get() = getTitle()

    fun getTitle() : String {
        return if (isBundle) {
            bundle!!.name
        } else {
            // Subscriptions take their title from PaymentUtils rather than from a stored name.
            PaymentUtils.getSubscriptionSettingsTitle(subscription!!)
        }
    }

    val bundleId: Long
        get() = if (isBundle) { bundle!!.id } else { subscription!!.bundleId }

    val isPastDue: Boolean
        get() = if (isBundle) { bundle!!.isPastDue() } else { subscription!!.isPastDue
    }

    private val isBundle: Boolean
        get() = bundle.isNotNull
}
