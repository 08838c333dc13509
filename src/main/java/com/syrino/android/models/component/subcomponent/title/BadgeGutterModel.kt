/*
 * Keeps the badges of a header row and a listener for taps on a single badge. The view calls
 * signalBadgeClick, which reports the tapped badge to that listener first and then the item's
 * generic click.
 */
package com.syrino.android.models.component.subcomponent.title

import com.syrino.android.models.view.BadgeModel
import com.syrino.android.presenters.callbacks.MNBiConsumer
import com.syrino.android.presenters.callbacks.MNCallback

/**
 * A row of badges in a title header (BadgeGutterItem); a tap on a badge is reported with the
 * badge.
 */
class BadgeGutterModel : BaseGutterModel<BadgeGutterModel>()
{
    var badges: List<BadgeModel> = listOf()
        private set

    private var badgeClickListener: MNBiConsumer<BadgeGutterModel, BadgeModel>? = null

    /**
     * True once at least one badge is set; setBadges with an empty list makes it false again.
     */
    fun hasBadges(): Boolean = badges.isNotEmpty()

    fun setBadges(badges: List<BadgeModel>): BadgeGutterModel
    {
        this.badges = badges
        return this
    }

    /**
     * Replaces the whole list with a one-item list, so earlier badges are dropped.
     */
    fun setBadge(badge: BadgeModel): BadgeGutterModel = setBadges(listOf(badge))

    fun setOnBadgeClickListener(listener: MNBiConsumer<BadgeGutterModel, BadgeModel>?): BadgeGutterModel
    {
        badgeClickListener = listener
        return this
    }

    /**
     * Reports the badge to the badge listener, then the tap to the item's click handler.
     */
    fun signalBadgeClick(badge: BadgeModel)
    {
        MNCallback.safeInvoke(badgeClickListener, this, badge)
        signalClick()
    }
}
