/*
 * Shows each notification setting as a switch row in a paged settings list and sends switch
 * changes to the server. The only delegate takes every item. Each view holder keeps one
 * SettingsSwitchComponent and its model for its whole life, so every bind writes new values into
 * that same model and then renders it. Tapping a switch sends the setting's id, read as a Long,
 * and the model's current toggled value to NetworkPresenter. On success the bound item takes the
 * new value, so later binds show it; on failure only a log line is written.
 */
package com.syrino.android.views.adapters

import android.view.View
import android.view.ViewGroup
import com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate
import com.syrino.android.R
import com.syrino.android.contexts.MBApplication
import com.syrino.android.extensions.inflate
import com.syrino.android.models.component.settings.SettingsSwitchModel
import com.syrino.android.models.json.data.NotificationSettingsData
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.utils.SubscriptionHandler
import com.syrino.android.providers.InfiniteLoadingProvider
import com.syrino.android.views.component.settings.SettingsSwitchComponent
import com.syrino.android.views.holders.MNViewHolder
import okhttp3.internal.toLongOrDefault
import timber.log.Timber

class SettingsNotificationsListItemAdapter(
    provider: InfiniteLoadingProvider<ArrayList<NotificationSettingsData>>
) : MNAdapter<NotificationSettingsData, ArrayList<NotificationSettingsData>>(provider)
{
    init
    {
        // This is the only body delegate, so every row in the list is a switch row.
        bodyManager.addDelegate(NotificationSettingDelegate())
    }

    //region View Delegate
    private class NotificationSettingDelegate : AbsListItemAdapterDelegate<NotificationSettingsData, NotificationSettingsData, NotificationSettingDelegate.NotificationSettingViewHolder>()
    {
        override fun isForViewType(item: NotificationSettingsData, items: List<NotificationSettingsData>, position: Int): Boolean
        {
            // The list holds one kind of row, so this delegate accepts every item at any position.
            return true
        }

        override fun onBindViewHolder(item: NotificationSettingsData, holder: NotificationSettingViewHolder, payloads: MutableList<Any>)
        {
            holder.bindSwitch(item, payloads)
        }

        override fun onCreateViewHolder(parent: ViewGroup): NotificationSettingViewHolder
        {
            return createViewHolder(parent)
        }

        private class NotificationSettingViewHolder(itemView: View): MNViewHolder(itemView)
        {
            /**
             * The component and its model are built once per holder and reused after recycling, so
             * each bind must overwrite every field it shows.
             */
            val switchComponent = SettingsSwitchComponent(SettingsSwitchModel())

            init
            {
                // The component is attached to the inflated layout here, before bindSwitch can
                // call renderAndPopulate.
                switchComponent.attachRootView(itemView)
            }

            fun bindSwitch(item: NotificationSettingsData, payloads: MutableList<Any>)
            {
                switchComponent.run()
                {
                    model.run()
                    {
                        title = item.label
                        description = item.description
                        toggled = item.value
                        dataTag = item.id
                        // All fields are set before markDirty, and the render comes after it, so
                        // one render picks up the whole update.
                        markDirty()
                        // The handler is replaced on every bind, so after recycling a click acts
                        // on the item that is bound now and not on an earlier one.
                        onClickHandler = { onToggleClicked(item, this@NotificationSettingViewHolder, it) }
                    }

                    renderAndPopulate()
                }
            }
        }

        companion object
        {
            fun createViewHolder(parent: ViewGroup) = NotificationSettingViewHolder(parent.inflate(R.layout.component_settings_switch))

            @Suppress("UNUSED_PARAMETER")
            private fun onToggleClicked(item: NotificationSettingsData, holder: NotificationSettingViewHolder, model: SettingsSwitchModel)
            {
                // A numeric id such as "42" becomes 42L, while a non-numeric id becomes -1, and
                // the request is still sent with that value.
                val spaceId = item.id.toLongOrDefault(-1L)
                // The value is read from the holder's switch model, not from item.value, so the
                // request carries what the switch holds when the click is handled.
                val enabled = holder.switchComponent.model.toggled
                // The cast throws unless the main activity implements SubscriptionHandler.
                val mainActivity =  MBApplication.getMainActivity() as SubscriptionHandler

                NetworkPresenter.updateSpaceNotificationSetting(mainActivity,
                                                                spaceId,
                                                                enabled,
                                                                {
                                                                    // The item is only updated once the server confirms,
                                                                    // using the enabled value captured at click time.
                                                                    onToggleUpdated(item, enabled, spaceId)
                                                                },
                                                                {
                                                                    error -> onToggleFailed(spaceId, error)
                                                                })
            }

            private fun onToggleUpdated(item: NotificationSettingsData, toggle: Boolean, spaceId: Long)
            {
                // Update model with new information
                item.value = toggle
                Timber.d("Successfully updates space notification flag: $spaceId: $toggle")
            }

            private fun onToggleFailed(spaceId: Long, error: CommandError)
            {
                // The item keeps its old value here, so a later rebind shows the stored setting
                // and not the value that failed to save.
                Timber.e("Could not update notification setting for space: $spaceId")
            }
        }
    }
    //endregion
}
