/*
 * Lists SpaceInfo entries as navigation-button rows that show one avatar and a title. The
 * provider's page type, ListData<SearchResultData>, differs from the row type, SpaceInfo. Each
 * holder owns one NavigationButtonComponent that is attached to the inflated layout, and every
 * bind rewrites its model and renders it. No click handler is set in this adapter.
 */
package com.syrino.android.views.adapters

import android.view.View
import android.view.ViewGroup
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate
import com.syrino.android.R
import com.syrino.android.extensions.inflate
import com.syrino.android.models.component.generic.NavigationButtonModel
import com.syrino.android.models.data.AvatarItem
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.json.data.ListData
import com.syrino.android.models.json.data.SearchResultData
import com.syrino.android.providers.InfiniteLoadingProvider
import com.syrino.android.views.component.generic.NavigationButtonComponent
import com.syrino.android.views.holders.MNViewHolder

class SettingsProductListItemAdapter(
    infiniteLoadingProvider: InfiniteLoadingProvider<ListData<SearchResultData>>
) : MNAdapter<SpaceInfo, ListData<SearchResultData>>(infiniteLoadingProvider)
{
    init
    {
        // This single delegate handles every row.
        bodyManager.addDelegate(SpaceItemDelegate())
    }

    //region View Delegate
    private class SpaceItemDelegate : AbsListItemAdapterDelegate<SpaceInfo, SpaceInfo, SpaceItemDelegate.SpaceItemViewHolder>()
    {
        /**
         * All rows have the same layout, so every item matches.
         */
        override fun isForViewType(item: SpaceInfo, items: List<SpaceInfo>, position: Int) = true

        override fun onBindViewHolder(item: SpaceInfo, holder: SpaceItemViewHolder, payloads: MutableList<Any>)
        {
            holder.bindSpace(item, payloads)
        }

        override fun onCreateViewHolder(parent: ViewGroup) = SpaceItemViewHolder.createViewHolder(parent)

        private class SpaceItemViewHolder(itemView: View) : MNViewHolder(itemView)
        {
            // The model is reused across binds, so both the avatars and the title are set again
            // each time.
            val navigationComponent = NavigationButtonComponent(NavigationButtonModel())

            init
            {
                navigationComponent.attachRootView(itemView)
            }

            fun bindSpace(item: SpaceInfo, payloads: MutableList<Any>)
            {
                navigationComponent.run()
                {
                    model.run()
                    {
                        // A new one-item list is built on every bind from the space's single
                        // avatar URL.
                        avatars = arrayListOf(AvatarItem(avatarUrl = item.avatarUrl))
                        title = item.spaceTitle
                        // markDirty comes after both fields are set, so the next render uses both
                        // new values.
                        markDirty()
                    }

                    renderAndPopulate()
                }
            }

            companion object
            {
                // Inflates the shared navigation-button layout, and the holder's init attaches the
                // component to it.
                fun createViewHolder(parent: ViewGroup) = SpaceItemViewHolder(parent.inflate(R.layout.component_navigation_button))
            }
        }
    }
    //endregion
}
