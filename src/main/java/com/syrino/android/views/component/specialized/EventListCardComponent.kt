/*
 * Fills an event list card: onInitializeLayout paints the backgrounds, styles both badges and
 * wires the more-menu icon once, and onPopulateView then fills the image, date, status badge,
 * title, event type and space badge from the event each time it runs. The click handlers sit in
 * the companion object and take the component as an argument. They read the event through the
 * component when the click happens, not when the listener is set. A header click launches the
 * video when the event has a video thumbnail, and otherwise opens the header image in a dialog.
 */
package com.syrino.android.views.component.specialized

import android.view.View
import android.widget.ImageView
import com.syrino.android.R
import com.syrino.android.contexts.MBApplication
import com.syrino.android.extensions.getDp
import com.syrino.android.extensions.getString
import com.syrino.android.extensions.gone
import com.syrino.android.extensions.load
import com.syrino.android.extensions.formatSmartDateMedium
import com.syrino.android.extensions.formatStandardTime
import com.syrino.android.extensions.paint
import com.syrino.android.extensions.paintColor
import com.syrino.android.extensions.toggleVisibilityWithAction
import com.syrino.android.extensions.visible
import com.syrino.android.models.component.specialized.EventListCardModel
import com.syrino.android.models.data.Event
import com.syrino.android.models.data.Tag
import com.syrino.android.models.data.VideoSource
import com.syrino.android.models.utils.images.ImgUtil
import com.syrino.android.models.view.BadgeModel
import com.syrino.android.presenters.ContentController
import com.syrino.android.presenters.utils.SubscriptionHandler
import com.syrino.android.presenters.video.VideoManager
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.dialogs.ViewImageDialog
import com.syrino.android.views.ui.AsyncRoundedImageView
import com.syrino.android.views.ui.BadgeView
import com.syrino.android.views.ui.CustomTextView
import com.syrino.android.views.ui.IconView

/**
 * Computed once at file level and used as both the width and the height of the requested header
 * image.
 */
private val imageSize = R.dimen.component_event_list_card_image_size.getDp()

class EventListCardComponent(
		model: EventListCardModel
) : BaseComponent<EventListCardComponent, EventListCardModel>(model) {

	// Re-read from the model on every access, so the click handlers see whatever event the model
	// holds at click time.
	private val event: Event
		get() = model.eventModel.event

	override fun getLayoutResource() = R.layout.component_event_list_card

	override fun onInitializeLayout(view: View) {
		view.background.paint(R.color.white)
		view.findViewById<IconView>(R.id.repeating_event_icon).background
			.paint(R.color.black_alpha20)

		// Update status badge style
		view.findViewById<BadgeView>(R.id.status_badge)
			.setStyle(100)

		// Update space badge style
		view.findViewById<BadgeView>(R.id.space_badge)
			.setStyle(200)

		// Register for more menu click callbacks
		val component = this
		view.findViewById<IconView>(R.id.more_menu_icon).setOnClickListener {
			handleMoreMenuClick(component, it)
		}
	}

	override fun onRenderLayout() {
		// Do nothing
	}

	override fun onPopulateView() {
		// The thumbnail wins over the header image; with neither, the blank string makes hasImage
		// false and the card shows the placeholder branch.
		val image = if (event.hasImageThumbnail) {
			event.imageThumbnail
		} else if (event.hasHeader) {
			event.headerImageUrl
		} else {
			""
		}

		val hasImage = image.isNotBlank()
		val hasVideo = event.hasVideoThumbnail

		// Header image
		val imageView = rootView.findViewById<AsyncRoundedImageView>(R.id.image_view)
		// Both branches set the click listener and the image content, so populating again never
		// keeps the previous branch's listener or picture.
		if (hasImage) {
			imageView.clearColorFilter()
			ImgUtil.generateImagePath(
				image,
				imageSize,
				imageSize,
				3
			).let {
				imageView.load(it, R.color.grey_7)
			}
			val component = this
			imageView.setOnClickListener { handleHeaderClick(hasVideo, component, it) }
		} else {
			// A no-op listener replaces the header handler, so a card without an image does
			// nothing on tap.
			imageView.setOnClickListener(Companion::ignoreClick)
			imageView.setImageDrawable(null)
			imageView.background.paintColor(model.spaceContext.theme.buttonColor)
		}
		// Overlay icon: image plus video shows the untinted play icon, image alone hides the
		// overlay, and no image shows the calendar icon tinted white_alpha60.
		rootView.findViewById<ImageView>(R.id.image_icon)
			.apply {
				if (hasImage) {
					if (hasVideo) {
						visible()
						clearColorFilter()
						setImageResource(R.drawable.control_play_80)
					} else {
						gone()
					}
				} else {
					visible()
					setImageResource(R.drawable.calendar_32)
					paint(R.color.white_alpha60)
				}
			}

		// Repeating event icon
		rootView.findViewById<IconView>(R.id.repeating_event_icon)
			.apply {
				visible(event.isRecurring)
			}

		// Date text
		rootView.findViewById<CustomTextView>(R.id.date_textview)
			.apply {
				setTextColor(event.getEventDateDisplayColor(model.spaceContext))

				val bullet = R.string.symbol_solid_bullet.getString()
				val startDate = event.eventStart

				// The text reads "<smart date> <bullet> <time>", and the time carries a timezone
				// only when shouldShowTimezone returns true.
				text = startDate.formatSmartDateMedium() +
					" $bullet " +
					startDate.formatStandardTime(event.shouldShowTimezone())
			}

		// Status badge
		event.getEventBadge(0, model.spaceContext).let { badge ->
			rootView.findViewById<BadgeView>(R.id.status_badge).apply {
				// A null badge hides the view, and setBadgeModel runs only in the visible case, so
				// it never receives null.
				toggleVisibilityWithAction(
					visible = badge != null,
					onVisible = { setBadgeModel(badge) }
				)
			}
		}

		// Title text
		rootView.findViewById<CustomTextView>(R.id.title_textview)
			.setTextAsHtml(model.eventModel.postTitle)

		// Event type icon
		val eventIcon = rootView.findViewById<IconView>(R.id.event_type_icon)
		// Custom external types load their icon by URL; the others use the event's fallback
		// drawable resource.
		if (event.hasExternalEventCustomType) {
			eventIcon.load(event.externalEventLinkIcon)
		} else {
			eventIcon.setImageResource(event.fallbackExternalEventIcon)
		}

		// Event type name
		rootView.findViewById<CustomTextView>(R.id.event_type_text)
			.text = event.externalEventLinkName

		// Update space badge
		val owningTag = model.eventModel.owningSpaceTag
		rootView.findViewById<BadgeView>(R.id.space_badge).apply {
			// An empty owning tag hides the badge; the click listener from an earlier population
			// stays attached but cannot be reached.
			if (owningTag.isNotEmpty()) {
				visible(true)

				// Set text, image, and background color
				setBadgeModel(BadgeModel.createFromTag(owningTag, 0))

				// Register for space jump click callbacks
				setOnClickListener { handleSpaceBadgeClick(owningTag, it) }
			} else {
				visible(false)
			}
		}
	}

	companion object {

		private fun handleHeaderClick(hasVideo: Boolean, component: EventListCardComponent, view: View) {
			if (hasVideo) {
				// The video source comes from the event's video header, and the main activity is
				// cast to SubscriptionHandler for the launch.
				val source = VideoSource.createFromHeader(component.event.videoHeader)
				VideoManager.launch(MBApplication.getMainActivity() as SubscriptionHandler, source)
			} else {
				ViewImageDialog.createUsingUrl(component.event.headerImageUrl).show()
			}
		}

		private fun handleSpaceBadgeClick(owningTag: Tag, view: View) {
			// Navigates to the space with the tag's id and shows a spinner while it loads.
			ContentController
				.selectSpaceId(owningTag.getId())
				.withSpinner(true)
				.go()
		}

		private fun handleMoreMenuClick(component: EventListCardComponent, view: View) {
			// The card only signals the model; the model decides what the menu does.
			component.model.signalMoreMenuClick()
		}

		private fun ignoreClick(view: View) {
			// Do nothing
		}
	}
}
