/*
 * populate takes a post, reads its event data and fills the event holder from an Event built on
 * that data. A post that carries no event data removes the whole card instead. The card is shown
 * again for the next post that has event data. The answer button and the card share one click
 * handler.
 */
package com.syrino.android.views.populators.discovery

import com.syrino.android.R
import com.syrino.android.extensions.formatSmartDateMedium
import com.syrino.android.extensions.formatStandardTime
import com.syrino.android.extensions.getString
import com.syrino.android.models.data.Event
import com.syrino.android.models.data.Post
import com.syrino.android.models.json.data.EventData
import com.syrino.android.models.view.ButtonViewModel
import com.syrino.android.views.adapters.DiscoveryCardAdapter
import com.syrino.android.views.fragments.MBFragment
import com.syrino.android.views.utils.ViewHelper
import timber.log.Timber

/**
 * Binds an event post onto a discovery card: its date tile, status badge, kind of event, start
 * time and title, with a button showing the user's answer that opens the event like the card.
 */
class DiscoveryCardEventPopulator(
    adapter: DiscoveryCardAdapter,
    fragment: MBFragment,
    holder: DiscoveryCardAdapter.EventViewHolder
) : DiscoveryCardBasePopulator<DiscoveryCardAdapter.EventViewHolder>(adapter, fragment, holder) {

    fun populate(post: Post) {
        val eventData = post.postData as? EventData
        // Removing the whole item view keeps a card with an empty date, title and button off the
        // screen.
        if (eventData == null) {
            Timber.w("Discovery event card for post %s carries no event data", post.postData.id)
            ViewHelper.removeViews(mHolder.itemView)
            return
        }
        val event = Event(eventData)

        mHolder.apply {
            // Shown again on purpose, because this holder may have been removed for an earlier
            // post that had no event data.
            ViewHelper.showViews(itemView)
            setClickHandler(post, eventLayout, eventText, eventRsvpButton)

            eventDateTile.populateFromModel(event.getDateTileModel(false))

            // A recycled holder's badge is removed when this event has none.
            event.getEventBadge(0)?.let {
                eventBadge.setBadgeModel(it)
                ViewHelper.showViews(eventBadge)
            } ?: ViewHelper.removeViews(eventBadge)

            // An event with a custom type loads its own icon. Any other event uses its fallback
            // icon resource.
            if (event.hasExternalEventCustomType) eventType.loadIcon(event.externalEventLinkIcon)
            else eventType.setIcon(event.fallbackExternalEventIcon)
            eventType.setText(event.externalEventLinkName)
            eventType.setColor(event.getEventDateDisplayColor())

            // The date, then the time, joined by a space. The time carries the timezone only when
            // shouldShowTimezone says so.
            eventDateTimeLabel.text = "${event.eventStart.formatSmartDateMedium()} ${event.eventStart.formatStandardTime(event.shouldShowTimezone())}"
            eventDateTimeLabel.setTextColor(event.getEventDateDisplayColor())

            eventText.setTextAsHtml(event.title)

            // An empty answer means no response yet, so the button shows an outlined Going.
            // Otherwise it shows a filled button with the answer's title. Both use the space's
            // theme.
            val answer = event.titleForResponse(event.response)
            eventRsvpButton.setButtonModel(
                if (answer.isNotEmpty()) ButtonViewModel.asFill(answer, 0, event.spaceTag.theme)
                else ButtonViewModel.asOutline(getString(R.string.going), 0, event.spaceTag.theme))
        }
    }
}
