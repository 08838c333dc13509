/*
 * Shows every product of a bundle in a popup, with a title bar carrying bundle avatars and, for
 * users who have not acquired the bundle, a buy button for the selected plan. Products appear in a
 * recycler inside a white container, filled page by page through the InfiniteLoadingProvider
 * methods. loadMore asks for page currentPage of ITEMS_PER_PAGE products, onLoadSuccess advances
 * the page and appends the results, and hasMore compares the bundle's total product count with the
 * adapter's size. bundle and selectedPlan must be assigned before onCreate, because the adapter is
 * built there from the bundle.
 */
package com.syrino.android.views.fragments.about.plans

import android.os.Bundle

import androidx.recyclerview.widget.LinearLayoutManager

import com.syrino.android.R
import com.syrino.android.models.component.generic.ContainerModel
import com.syrino.android.models.component.generic.RecyclerModel
import com.syrino.android.models.component.headers.TitleModel
import com.syrino.android.models.component.subcomponent.title.AvatarGutterModel
import com.syrino.android.models.component.subcomponent.title.ButtonGutterModel
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.data.User
import com.syrino.android.models.json.data.ListData
import com.syrino.android.models.json.data.SearchResultData
import com.syrino.android.models.json.data.finance.BundleData
import com.syrino.android.models.json.data.finance.PlanData
import com.syrino.android.presenters.PaymentController
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.providers.InfiniteLoadingProvider
import com.syrino.android.utils.PaymentUtils
import com.syrino.android.views.adapters.LoadingViewHolder
import com.syrino.android.views.adapters.ProductListItemAdapter
import com.syrino.android.views.component.generic.ContainerComponent
import com.syrino.android.views.component.generic.DividerComponent
import com.syrino.android.views.component.generic.RecyclerComponent
import com.syrino.android.views.component.generic.TextComponent
import com.syrino.android.views.component.headers.TitleComponent
import com.syrino.android.views.fragments.component.FullComponentFragment
import com.syrino.android.views.navigation.PopupNavigation
import com.syrino.android.views.utils.DialogUtil
import com.syrino.android.views.utils.ViewHelper

@PopupNavigation
class ProductListPopup : FullComponentFragment(),
                         InfiniteLoadingProvider<ListData<SearchResultData>>
{
    companion object
    {
        // Page size sent with each loadMore request.
        const val ITEMS_PER_PAGE = 10

        fun forBundle(bundle: BundleData, selectedPlan: PlanData): ProductListPopup
        {
            // Construction, including setting bundle and selectedPlan, is left to
            // ProductListPopupBuilder.
            return ProductListPopupBuilder.newProductListPopup(bundle, selectedPlan)
        }
    }

    // fragment variables
    private val bodyContainer: ContainerComponent = ContainerComponent(ContainerModel())
    /**
     * Added as a child of bodyContainer, below the access-to text, in onSetupComponents.
     */
    private val productRecycler: RecyclerComponent = RecyclerComponent(RecyclerModel())
    private lateinit var productAdapter: ProductListItemAdapter

    // infinite loading
    private lateinit var loadingViewHolder: LoadingViewHolder
    /**
     * One-based page for the next request; only a successful load advances it, so after a failure
     * the next loadMore asks for the same page again.
     */
    private var currentPage = 1
    /**
     * Created in onSetupContainer and read in onSetupComponents; reading it before assignment
     * throws, as with any lateinit.
     */
    private lateinit var recyclerLayoutManager: LinearLayoutManager

    /**
     * Both are lateinit: reading either before assignment throws
     * UninitializedPropertyAccessException, and onCreate already reads bundle.
     */
    lateinit var bundle: BundleData
    lateinit var selectedPlan: PlanData

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        // hasMore and onLoadSuccess both use this adapter, so it must exist before loading starts.
        productAdapter = ProductListItemAdapter(bundle, this)
    }

    override fun onSetupContainer()
    {
        super.onSetupContainer()

        setBackgroundColor(ViewHelper.getColor(R.color.grey_8))

        this.bodyContainer.model.setWhiteColor(true)
        this.bodyContainer.model.clipComponents = false
        this.bodyContainer.setStyle(20)
        this.bodyContainer.withPaddingRes(R.dimen.pixel_24dp)
        this.bodyContainer.withMarginsRes(R.dimen.pixel_8dp)

        // set up loading infrastructure
        loadingViewHolder = LoadingViewHolder(this.viewContext)
            .setSpinnerColor(1)
            .setSpinnerSize(24)

        recyclerLayoutManager = LinearLayoutManager(this.viewContext)
    }

    override fun onSetupComponents()
    {
        val titleModel = TitleModel.createFor(this)
        titleModel.setCornerStyle(1)
        titleModel.setColorStyle(100)
        titleModel.setThemeContext(SpaceInfo.createFromIntermediateNetwork(true))
        titleModel.addLeftItem(AvatarGutterModel().setAvatarsWhiteBorders(bundle.avatarUrls))

        // Only users who have not acquired this bundle get the buy button.
        if (!User.current().hasAcquiredBundle(bundle.id))
        {
            titleModel.setPrimaryRightButton(
                PaymentUtils.getBuyButtonShort(bundle, selectedPlan),
                { this.onBuyButtonClicked(it) }
            )
        }

        TitleComponent(titleModel).attachToFragment(this)

        // divider then title
        addHeaderComponent(DividerComponent.spaceDivider10dp())
        addHeaderComponent(
            TextComponent.create(R.string.what_you_will_get, 2162976)
                .withDefaultHorizontalMargins()
        )

        // actual layout
        addBodyComponent(bodyContainer)

        // set up top header
        bodyContainer.addChild(TextComponent.create(R.string.access_to, 4260641))

        // setup recycler
        productRecycler.model.setAdapter(productAdapter)
        productRecycler.model.setLayoutManager(this.recyclerLayoutManager)
        productRecycler.withTopPaddingRes(R.dimen.pixel_16dp)

        bodyContainer.addChild(productRecycler)
    }

    private fun onBuyButtonClicked(it: ButtonGutterModel)
    {
        // The button stays busy until the payment flow calls back, and resetButtonState then marks
        // it idle.
        it.markBusy()
        PaymentController.beginPaymentFlow(bundle, selectedPlan) { this.resetButtonState(it) }
    }

    private fun resetButtonState(it: ButtonGutterModel)
    {
        it.markIdle()
    }

    /**
     * Left empty; all content comes from component setup and the loading callbacks.
     */
    override fun onRender()
    {
    }

    // =============================================================================================
    // infinite loading provider implementation
    // =============================================================================================

    override fun loadMore(onSuccess: MNConsumer<ListData<SearchResultData>>,
                          onFailure: MNConsumer<CommandError>)
    {
        // Requests the current page for this bundle; both results are handed on unchanged to the
        // provider's callbacks.
        NetworkPresenter.getBundleProducts(this,
                                           bundle.id,
                                           currentPage,
                                           ITEMS_PER_PAGE,
                                           { this.deliverProducts(onSuccess, it) },
                                           { this.reportLoadFailure(onFailure, it) })
    }

    private fun deliverProducts(onSuccess: MNConsumer<ListData<SearchResultData>>,
                                bundles: ListData<SearchResultData>)
    {
        onSuccess.accept(bundles)
    }

    private fun reportLoadFailure(onFailure: MNConsumer<CommandError>,
                                  error: CommandError)
    {
        onFailure.accept(error)
    }

    override fun hasMore(): Boolean
    {
        // E.g. totalCount 23: after pages 1 and 2 the adapter holds 20, so 23 > 20 is true; after
        // page 3 it holds 23 and loading stops.
        val size = bundle.products.totalCount
        return size > productAdapter.items.size
    }

    override fun onLoadSuccess(result: ListData<SearchResultData>)
    {
        // The page is advanced before the items are appended; each result becomes a SpaceInfo, and
        // the whole list is then refreshed.
        currentPage++
        result.items.forEach { productAdapter.items.add(SpaceInfo(it)) }
        productAdapter.notifyDataSetChanged()
    }

    override fun onLoadFailed(failure: CommandError)
    {
        // Only shows the error; currentPage and the loaded items stay as they were.
        DialogUtil.showError(failure)
    }

    /**
     * Hands the loading row built in onSetupContainer to the infinite-loading machinery.
     */
    override val viewHolder: LoadingViewHolder get()
    {
        return loadingViewHolder
    }
}
