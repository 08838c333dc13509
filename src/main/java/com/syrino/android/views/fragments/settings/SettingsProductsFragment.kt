/*
 * Shows a popup list of a bundle's products, loaded in pages of ITEMS_PER_PAGE and opened as
 * spaces when tapped. Instances come from forBundle through SettingsProductsFragmentBuilder. The
 * bundle field must be set before loadMore runs, because its id is part of each request. loadMore
 * forwards each ListData unchanged. onLoadSuccess advances currentPage, decides hasMore from the
 * page size, and wraps each result in SpaceInfo for the adapter. Container and component setup
 * both run in onResume.
 */
package com.syrino.android.views.fragments.settings

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import com.syrino.android.R
import com.syrino.android.models.component.generic.RecyclerModel
import com.syrino.android.models.component.headers.TitleModel
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.json.data.ListData
import com.syrino.android.models.json.data.SearchResultData
import com.syrino.android.models.json.data.finance.BundleThinData
import com.syrino.android.presenters.ContentController
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.providers.InfiniteLoadingProvider
import com.syrino.android.views.adapters.LoadingViewHolder
import com.syrino.android.views.adapters.SettingsProductListItemAdapter
import com.syrino.android.views.component.generic.RecyclerComponent
import com.syrino.android.views.component.headers.TitleComponent
import com.syrino.android.views.fragments.component.FullComponentFragment
import com.syrino.android.views.navigation.PopupNavigation
import com.syrino.android.views.utils.DialogHelper
import com.syrino.android.views.utils.ViewHelper

import timber.log.Timber

@PopupNavigation
class SettingsProductsFragment
    : FullComponentFragment(),
        InfiniteLoadingProvider<ListData<SearchResultData>> {
    private lateinit var loadingViewHolder: LoadingViewHolder
    private lateinit var recyclerLayoutManager: LinearLayoutManager
    private lateinit var productAdapter: SettingsProductListItemAdapter

    private val recyclerComponent = RecyclerComponent(RecyclerModel())

    private var hasMore = true
    private var currentPage = 1

    // Supplies the bundle id for every products request; it is lateinit, so reading it before
    // assignment throws.
    lateinit var bundle: BundleThinData

    companion object {
        /**
         * Page size sent with every request, and also the threshold below which a page counts as
         * the last.
         */
        const val ITEMS_PER_PAGE = 10

        fun forBundle(bundle: BundleThinData): SettingsProductsFragment {
            return SettingsProductsFragmentBuilder.newSettingsProductsFragment(bundle)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        productAdapter = SettingsProductListItemAdapter(this)
    }

    // Both setup steps run on every resume, so the spinner holder and layout manager are rebuilt
    // each time the screen returns.
    override fun onResume() {
        super.onResume()

        onSetupContainer()
        onSetupComponents()
    }

    override fun onSetupContainer() {
        super.onSetupContainer()

        loadingViewHolder = LoadingViewHolder(
            viewContext
        ).setSpinnerColor(1).setSpinnerSize(24)

        recyclerLayoutManager = LinearLayoutManager(viewContext)

        withBodyMargins(null, null, null, ViewHelper.getDimen(R.dimen.pixel_20dp))
    }

    override fun onSetupComponents() {
        // The title bar is built from a TitleModel for this fragment and attached to it directly
        // rather than added to the body.
        val titleComponent = TitleComponent(TitleModel.createFor(this)).apply {
            withModel {
                setCornerStyle(1)
                setColorStyle(0)
                setTitle(R.string.access)
            }
        }

        titleComponent.attachToFragment(this)

        recyclerComponent.withModel {
            adapter = productAdapter
            layoutManager = recyclerLayoutManager
        }

        addBodyComponent(recyclerComponent)

        // Rows report a SpaceInfo, matching the items added in onLoadSuccess.
        productAdapter.setItemClickListener {
            openProductSpace(it)
        }
    }

    private fun openProductSpace(space: SpaceInfo) {
        // A spinner is shown while the space is selected. Errors are only logged, so a failed
        // selection leaves the user on this list.
        ContentController
                .selectSpaceId(space.spaceId)
                .withSpinner(true)
                .withErrorHandler { logProductSpaceError(it) }
                .go()
    }

    private fun logProductSpaceError(error: CommandError) {
        Timber.d(error)
    }

    override fun loadMore(
            onSuccess: MNConsumer<ListData<SearchResultData>>,
            onFailure: MNConsumer<CommandError>
    ) {
        // The page number is read when the request is sent; it only advances in onLoadSuccess.
        NetworkPresenter.getBundleProducts(this, bundle.id, currentPage, ITEMS_PER_PAGE,
                { bundles -> deliverProducts(onSuccess, bundles) },
                { error -> deliverProductsError(onFailure, error) })
    }

    private fun deliverProducts(
            onSuccess: MNConsumer<ListData<SearchResultData>>,
            bundles: ListData<SearchResultData>
    ) {
        // The ListData is passed on as is; hasMore is derived later from its size, not from a
        // server flag.
        onSuccess.accept(bundles)
    }

    private fun deliverProductsError(
            onFailure: MNConsumer<CommandError>,
            error: CommandError
    ) {
        onFailure.accept(error)
    }

    override fun hasMore(): Boolean {
        return hasMore
    }

    override fun onLoadSuccess(result: ListData<SearchResultData>) {
        // Example with ITEMS_PER_PAGE 10: a page of 10 items keeps hasMore true and the next call
        // asks for page 2. A page of 4 items, or an empty page, sets hasMore to false.
        currentPage++

        // A short page means the last page was reached
        hasMore = !(result.isEmpty() || result.items.size < ITEMS_PER_PAGE)

        // Each search result is wrapped in a SpaceInfo, the type the click listener receives, and
        // then the whole list is redrawn.
        result.items.forEach { productAdapter.items.add(SpaceInfo(it)) }
        productAdapter.notifyDataSetChanged()
    }

    override fun onLoadFailed(failure: CommandError) {
        // A failed page only shows an error dialog; no navigation is triggered here and
        // currentPage is left unchanged.
        DialogHelper.showErrorDialog(failure)
    }

    override fun onRender() {}

    override val viewHolder: LoadingViewHolder get() {
        return loadingViewHolder
    }
}
