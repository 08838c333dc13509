/*
 * Shows a popup settings screen listing notification settings, fetched page by page through the
 * infinite loading provider contract. loadMore requests the current page of 100 items from
 * NetworkPresenter. handleLoadedPage records whether more pages exist and hands a copy of the
 * items to the success consumer. onLoadSuccess then advances the page counter and appends the
 * items to the adapter. A failed load shows an error dialog whose callback leaves the screen.
 */
package com.syrino.android.views.fragments.settings

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.syrino.android.R
import com.syrino.android.extensions.getDp
import com.syrino.android.models.component.generic.RecyclerModel
import com.syrino.android.models.json.data.ListData
import com.syrino.android.models.json.data.NotificationSettingsData
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.providers.InfiniteLoadingProvider
import com.syrino.android.views.adapters.LoadingViewHolder
import com.syrino.android.views.adapters.SettingsNotificationsListItemAdapter
import com.syrino.android.views.component.generic.RecyclerComponent
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.navigation.PopupNavigation
import com.syrino.android.views.utils.DialogUtil

@PopupNavigation
class SettingsNotificationsListFragment :
    BaseSettingsFragment<SettingsNotificationsListFragment>(),
    InfiniteLoadingProvider<ArrayList<NotificationSettingsData>>
{
    private lateinit var loadingViewHolder : LoadingViewHolder
    private lateinit var recyclerLayoutManager: LinearLayoutManager
    private lateinit var notificationsAdapter : SettingsNotificationsListItemAdapter
    private val recyclerComponent = RecyclerComponent(RecyclerModel())
    /**
     * One-based page index sent with the next request; it starts at 1 and rises by one per
     * successful page, so the third request asks for page 3.
     */
    private var currentPage = 1
    /**
     * Starts true so the first page is requested; afterwards it mirrors the hasMoreItems flag of
     * the last page received.
     */
    private var hasMore = true

    companion object {
        fun create(): SettingsNotificationsListFragment = SettingsNotificationsListFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The adapter is created here, before onSetupComponents assigns it to the recycler model.
        notificationsAdapter = SettingsNotificationsListItemAdapter(this)
    }

    override fun onSetupContainer() {
        super.onSetupContainer()

        loadingViewHolder = LoadingViewHolder(viewContext).setSpinnerColor(1).setSpinnerSize(24)

        recyclerLayoutManager = LinearLayoutManager(viewContext)

        withBodyMargins(null, null, null, getDp(R.dimen.pixel_20dp))
    }

    override fun onSetupComponents() {
        super.onSetupComponents()

        recyclerComponent.withModel {
            adapter = notificationsAdapter
            layoutManager = recyclerLayoutManager
        }

        setTitle(R.string.notifications)

        addBodyComponent(recyclerComponent)
    }

    override fun canScrollUp(): Boolean {
        return recyclerComponent.recycler.canScrollVertically(-1)
    }

    override fun canScrollDown(): Boolean {
        return recyclerComponent.recycler.canScrollVertically(1)
    }

    override fun loadMore(onSuccess: MNConsumer<ArrayList<NotificationSettingsData>>, onFailure: MNConsumer<CommandError>) {
        NetworkPresenter.getSpacesNotificationSettings(this, currentPage, 100, { data ->
            handleLoadedPage(this, onSuccess, data)
        }, { error ->
            reportLoadError(onFailure, error)
        })
    }

    /**
     * The fragment's hasMore is written before the consumer runs, so anything reading hasMore()
     * after this success already sees the new page's flag.
     */
    private fun handleLoadedPage(fragment: SettingsNotificationsListFragment, onSuccess: MNConsumer<ArrayList<NotificationSettingsData>>, data: ListData<NotificationSettingsData>) {
        fragment.hasMore = data.hasMoreItems()
        // The items are copied into a new ArrayList, the type the consumer expects, rather than
        // passing the ListData wrapper.
        MNCallback.safeInvoke(onSuccess, ArrayList(data.items))
    }

    private fun reportLoadError(onFailure: MNConsumer<CommandError>, error: CommandError) {
        MNCallback.safeInvoke(onFailure, error)
    }

    override fun hasMore(): Boolean {
        return hasMore
    }

    /**
     * The counter only moves on success, so a failed request does not skip a page. Pages are
     * appended in arrival order and the whole list is redrawn.
     */
    override fun onLoadSuccess(result: ArrayList<NotificationSettingsData>) {
        currentPage++

        notificationsAdapter.items.addAll(result)
        notificationsAdapter.notifyDataSetChanged()
    }

    override fun onLoadFailed(failure: CommandError) {
        // The callback given to the error dialog pops this popup through goBackOnError.
        DialogUtil.showError(failure) { goBackOnError() }
    }

    private fun goBackOnError() {
        FragmentNavigator.handleBackPressed()
    }

    override fun onRender() {}

    /**
     * Returns the spinner holder built in onSetupContainer; it is lateinit, so reading it before
     * setup throws UninitializedPropertyAccessException.
     */
    override val viewHolder: RecyclerView.ViewHolder get() {
        return loadingViewHolder
    }

    override fun canBodyScroll(): Boolean {
        return true
    }
}
