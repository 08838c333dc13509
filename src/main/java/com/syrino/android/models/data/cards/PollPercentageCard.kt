/*
 * Card for "percentage" polls, taking its background from the theme's button colour and its
 * foreground from the on-button text colour.
 */
package com.syrino.android.models.data.cards

import com.syrino.android.models.json.data.FeedData

class PollPercentageCard(
        feedData: FeedData
) : PollCard(feedData) {
    override val backgroundColor: Int
        get() = contextTheme.buttonColor

    override val foregroundColor: Int
        get() = contextTheme.textOnButtonColor
}
