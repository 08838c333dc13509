/*
 * Lists the user's purchases as navigation-button rows, with a past-due badge where one applies,
 * and opens plan info when a row is tapped. One delegate handles every item. Each holder's
 * NavigationButtonComponent model is rewritten and rendered on every bind. A click marks that
 * model busy, launches PaymentController's plan info for the purchase's bundleId, and marks it
 * idle again when the launch callback runs.
 */
package com.syrino.android.views.adapters

import android.view.View
import android.view.ViewGroup
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate
import com.syrino.android.R
import com.syrino.android.extensions.inflate
import com.syrino.android.models.component.generic.NavigationButtonModel
import com.syrino.android.models.data.SettingsPurchase
import com.syrino.android.models.view.BadgeModel
import com.syrino.android.presenters.PaymentController
import com.syrino.android.providers.InfiniteLoadingProvider
import com.syrino.android.views.component.generic.NavigationButtonComponent
import com.syrino.android.views.holders.MNViewHolder

class SettingsPurchaseListItemAdapter(
    infiniteLoadingProvider: InfiniteLoadingProvider<ArrayList<SettingsPurchase>>
): MNAdapter<SettingsPurchase, ArrayList<SettingsPurchase>>(infiniteLoadingProvider)
{
    init
    {
        // This is the only delegate, so every purchase is drawn as a navigation button.
        bodyManager.addDelegate(PurchaseItemDelegate())
    }

    //region View Delegate
    private class PurchaseItemDelegate : AbsListItemAdapterDelegate<SettingsPurchase, SettingsPurchase, PurchaseItemDelegate.PurchaseItemViewHolder>()
    {
        /**
         * All items share one layout, so there is no check by item or position.
         */
        override fun isForViewType(item: SettingsPurchase, items: List<SettingsPurchase>, position: Int) = true

        override fun onBindViewHolder(item: SettingsPurchase, holder: PurchaseItemViewHolder, payloads: MutableList<Any>)
        {
            holder.bindPurchase(item, payloads)
        }

        override fun onCreateViewHolder(parent: ViewGroup):PurchaseItemViewHolder = PurchaseItemViewHolder.createViewHolder(parent)

        private class PurchaseItemViewHolder(itemView: View) : MNViewHolder(itemView)
        {
            // The component lives as long as the holder, so state such as the badge and busy flag
            // carries over between binds unless it is reset.
            val navigationComponent = NavigationButtonComponent(NavigationButtonModel())

            init
            {
                navigationComponent.attachRootView(itemView)
            }

            fun bindPurchase(item: SettingsPurchase, payloads: MutableList<Any>)
            {
                navigationComponent.run()
                {
                    model.run()
                    {
                        avatars = item.avatars
                        title = item.title
                        // Titles may wrap to two lines instead of the component's own limit.
                        titleMaxLines = 2
                        // clearBadge is needed because holders are recycled, and a past-due badge
                        // from an earlier item would otherwise stay on a current row.
                        if (item.isPastDue) badge = BadgeModel.createSettingsPastDueBadge() else clearBadge()
                        markDirty()
                        // The handler is set again on each bind, so it uses the holder and item
                        // bound right now.
                        onClickHandler = { onPurchaseClicked(this@PurchaseItemViewHolder, item, it) }
                    }

                    renderAndPopulate()
                }
            }

            companion object
            {
                fun createViewHolder(parent: ViewGroup) = PurchaseItemViewHolder(parent.inflate(R.layout.component_navigation_button))

                private fun onPurchaseClicked(holder: PurchaseItemViewHolder,
                                              item: SettingsPurchase,
                                              buttonModel: NavigationButtonModel)
                {
                    // The row is marked busy before the launch, and only the completion callback
                    // marks it idle again.
                    holder.navigationComponent.model.markBusy()
                    // The callback captures the holder, so if the holder is rebound to another
                    // item before it runs, the idle state goes to that row.
                    PaymentController.launchPlanInfo(item.bundleId) { onPlanInfoDone(holder) }
                }

                // This reverses the busy state set in onPurchaseClicked on the same holder's
                // model.
                private fun onPlanInfoDone(holder: PurchaseItemViewHolder)
                {
                    (holder.navigationComponent.model as NavigationButtonModel).markIdle()
                }
            }
        }
    }
    //endregion
}
