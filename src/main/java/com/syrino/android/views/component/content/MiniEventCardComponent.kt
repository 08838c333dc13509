/*
 * Shows one event as a compact card: a date tile, a short formatted start date in a color the
 * event chooses, and the event title with HTML markup removed. The create factory wraps the event
 * in a fresh model. onRenderLayout paints the card background white. onPopulateView fills every
 * child view from that model's event and looks each view up by id on every call.
 */
package com.syrino.android.views.component.content

import android.view.View
import android.widget.RelativeLayout
import com.syrino.android.R
import com.syrino.android.extensions.ColorPainter
import com.syrino.android.extensions.formatSmartDateTimeShort
import com.syrino.android.models.component.content.MiniEventCardModel
import com.syrino.android.models.data.Event
import com.syrino.android.models.utils.HtmlUtil
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.ui.CustomTextView
import com.syrino.android.views.ui.DateTileView

class MiniEventCardComponent(model: MiniEventCardModel) : BaseComponent<MiniEventCardComponent, MiniEventCardModel>(model)
{
    companion object
    {
        // @JvmStatic makes this callable from Java, and the card is built from the
        // MiniEventCardModel that setEvent returns.
        @JvmStatic
        fun create(event: Event): MiniEventCardComponent
        {
            return MiniEventCardComponent(
                MiniEventCardModel()
                    .setEvent(event)
            )
        }
    }

    override fun getLayoutResource(): Int
    {
        return R.layout.component_mini_event_card
    }

    override fun onInitializeLayout(view: View) {}

    override fun onRenderLayout()
    {
        ColorPainter.paint(rootView.findViewById<RelativeLayout>(R.id.event_card).background, R.color.white)
    }

    override fun onPopulateView()
    {
        rootView.findViewById<DateTileView>(R.id.date_tile).populateFromModel(model.event.getDateTileModel(false))
        // The event itself decides whether the timezone appears in the short date text.
        rootView.findViewById<CustomTextView>(R.id.event_date).text = model.event.eventStart
            .formatSmartDateTimeShort(model.event.shouldShowTimezone())
        rootView.findViewById<CustomTextView>(R.id.event_date).setTextColor(model.event.getEventDateDisplayColor())
        rootView.findViewById<CustomTextView>(R.id.event_title).text = HtmlUtil.stripHtml(model.event.title)
    }
}
