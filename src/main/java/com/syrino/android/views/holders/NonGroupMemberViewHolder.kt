/*
 * Paginated-list holder that shows a search result as a promo card. It hosts one
 * PromoCardComponent inside the promo_card_component layout and rebinds its model on each bind
 * call, with a spinner as the loading view. Tapping the card asks ContentController to open that
 * space. If the opened screen is dismissed with a payment-success flag, the whole adapter is
 * refreshed.
 */
package com.syrino.android.views.holders

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.facebook.R
import com.syrino.android.models.component.content.PromoCardModel
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.json.data.SearchResultData
import com.syrino.android.presenters.ContentController
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.views.adapters.PaginatedRecyclerViewAdapter
import com.syrino.android.views.component.content.PromoCardComponent
import com.syrino.android.views.ui.SpinnerView
import com.syrino.android.views.utils.DialogUtil
import timber.log.Timber

class NonGroupMemberViewHolder(view: View, private val adapter: RecyclerView.Adapter<*>): PaginatedRecyclerViewAdapter.ViewHolder(view)
{
    private val promoCardModel: PromoCardModel = PromoCardModel()
    private val promoCardComponent: PromoCardComponent = PromoCardComponent(promoCardModel)
    private val spinnerView: SpinnerView = view.findViewById(R.id.progress_bar)
    private val contentView: LinearLayout = view.findViewById(com.syrino.android.R.id.promo_card_component)

    init
    {
        // Attaches the component's view once per holder, and later binds only change the shared
        // model and mark it dirty.
        promoCardComponent.attachRootView(contentView, LayoutInflater.from(view.context))
    }

    override fun getLoadingView(): View
    {
        return spinnerView
    }

    override fun getContentView(): View
    {
        return contentView
    }

    fun bind(item: SearchResultData)
    {
        val space: SpaceInfo = SpaceInfo(item)

        promoCardModel.setStyle(2)
        // The click handler is replaced on each bind, so a recycled holder opens the space of its
        // latest item.
        promoCardModel.setOnClickHandler { onPromoCardClick(space) }
        promoCardComponent.model.spaceInfo = space
        promoCardComponent.model.markDirty()
    }

    private fun onPromoCardClick(space: SpaceInfo)
    {
        Timber.d("Card Click Event")
        ContentController.selectSpaceId(space.spaceId)
            .withDismissListener { intent -> handleDismissResult(intent) }
            .withSpinner(true)
            .withErrorHandler { error: CommandError ->
                Timber.d(error)
                // Errors from selecting the space are logged and then shown as a dialog.
                DialogUtil.showError(error)
            }
            .go()
    }

    private fun handleDismissResult(intent: Intent)
    {
        Timber.d("Space or Plan Info dismissed")
        // Only a dismissal intent whose Key::payment_success extra is true triggers a full
        // notifyDataSetChanged; other dismissals are only logged.
        if(intent.getBooleanExtra("Key::payment_success", false))
        {
            Timber.d("Got payment success, re-rendering adapter")
            adapter.notifyDataSetChanged()
        }
    }
}
