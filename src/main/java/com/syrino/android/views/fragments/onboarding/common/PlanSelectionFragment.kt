/*
 * Builds an onboarding screen where the user picks a plan (bundle) for the intermediate community,
 * with texts and actions chosen by an integer mode. create either reuses an instance found in the
 * back stack and sets its mode directly, or makes a new one that carries the mode in its
 * arguments, which onCreate reads back. onSetupComponents lays out the title, subtitle, bundle
 * section and footer. addBundleSection shows a spinner and starts loading through
 * getBundlesByNetworkId, whose result (an empty list on error) reaches onBundlesLoaded. That
 * method swaps the spinner for a horizontal card list, or for a "not available" placeholder. In
 * mode 0 the title and back actions branch to sign-in or go back; in other modes they sign out.
 */
package com.syrino.android.views.fragments.onboarding.common

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syrino.android.R
import com.syrino.android.extensions.ColorPainter
import com.syrino.android.extensions.getDp
import com.syrino.android.extensions.getString as getResourceString
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.managers.app.App
import com.syrino.android.managers.app.AppConfig
import com.syrino.android.managers.app.AppUtil
import com.syrino.android.models.component.generic.ButtonModel
import com.syrino.android.models.component.generic.RecyclerModel
import com.syrino.android.models.configs.Config
import com.syrino.android.models.data.Community
import com.syrino.android.models.data.DiscoveryEmpty
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.data.User
import com.syrino.android.models.data.query.BundleQueryOptions
import com.syrino.android.models.json.data.ListData
import com.syrino.android.models.json.data.finance.BundleThinData
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.views.adapters.DiscoveryCardAdapter
import com.syrino.android.views.component.generic.ButtonComponent
import com.syrino.android.views.component.generic.ContainerComponent
import com.syrino.android.views.component.generic.PlaceholderComponent
import com.syrino.android.views.component.generic.RecyclerComponent
import com.syrino.android.views.component.generic.TextComponent
import com.syrino.android.views.component.generic.ViewComponent
import com.syrino.android.views.dialogs.LoadingDialog
import com.syrino.android.views.fragments.onboarding.BaseOnboardingFragment
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.navigation.SingleInstanceNavigation
import java.io.Serializable
import java.util.ArrayList
import timber.log.Timber

@SingleInstanceNavigation
class PlanSelectionFragment : BaseOnboardingFragment() {
    companion object {
        @JvmStatic
        fun create(mode: Int): PlanSelectionFragment {
            // A fragment already in the back stack is reused instead of a new one being created.
            val cachedFragment = FragmentNavigator.findFragmentInBackstack(PlanSelectionFragment::class.java)
            val fragment = cachedFragment as? PlanSelectionFragment
            if (fragment == null) {
                // A new instance receives its mode through the arguments
                val newFragment = PlanSelectionFragment()
                // A fresh fragment normally has null arguments, so a new Bundle is made; any
                // existing bundle is kept and extended.
                val args = if (newFragment.arguments == null) Bundle() else newFragment.arguments!!
                args.putSerializable("mode", mode)
                newFragment.arguments = args
                return newFragment
            }
            // The reused instance gets its mode set on the field only; its arguments bundle is
            // left unchanged.
            return fragment.withMode(mode)
        }
    }

    /**
     * Drives texts and behaviour. Mode 0 shows the create-account texts and the "already a member"
     * button. Modes 1, 2 and 3 show welcome-back, removed or invalid-plan texts and make the back
     * and title actions sign out.
     */
    private var mode: Int = 0
    /**
     * True when the base class's currentScreen equals 1001; it is used only to keep the support
     * action hidden.
     */
    private val isPlanScreen: Boolean
        get() = currentScreen == 1001

    private fun withMode(mode: Int): PlanSelectionFragment {
        this.mode = mode
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The mode was stored with putSerializable, so it comes back as a boxed Serializable and
        // is converted through Number; it defaults to 0 when absent.
        mode = (getArgumentSafe<Serializable>("mode", 0) as Number).toInt()
    }

    override fun onSetupComponents() {
        // Clears earlier body components so a repeated setup does not stack a second copy of the
        // layout.
        removeAllBodyComponents()

        toggleTitleBar(true)
        toggleNetworkAvatar(true)
        setNetworkAvatar(Community.intermediate(true).avatarUrl)

        toggleTitleButton(true)
        setTitleButton(titleButtonText)

        val fragment = this
        footerNavBar.setOnBackClickListener { handleBackClick(fragment) }

        addBodyComponent(TextComponent.create(titleText, 2097184).withDefaultHorizontalMargins())
        addBodyComponent(TextComponent.create(subtitleText, 2109952).withDefaultHorizontalMargins()
        )

        // The bundle section sits between the subtitle and the optional button. The lambda is
        // handed the consumer that receives the loaded list.
        addBundleSection { getBundlesByNetworkId(fragment, it) }

        // Only mode 0 gets the sign-in shortcut, and it also hides back when multiple communities
        // are not supported.
        if (mode == 0) {
            if (!Config.supportMultipleCommunities())
                footerNavBar.showBackButton(false)
            val alreadyMemberButton = ButtonComponent.create(R.string.already_a_member, 127)
            (alreadyMemberButton.model as ButtonModel).setOnClickHandler { onAlreadyMemberClicked(fragment, it) }
            alreadyMemberButton.withDefaultHorizontalMargins()
            alreadyMemberButton.withBottomMarginRes(R.dimen.pixel_40dp)
            addBodyComponent(alreadyMemberButton)
        }

        // The support link appears for every non-zero mode except when currentScreen is 1001.
        if (mode != 0 && !isPlanScreen) {
            footerNavBar.showActionButton(true)
            footerNavBar.setActionButtonText(R.string.contact_support)
            footerNavBar.setOnActionClickListener { launchSupport() }
        }

        // The next button is hidden in every mode.
        footerNavBar.showNextButton(false)
    }

    //region UI Helpers
    private val titleButtonText: String
        get() = getResourceString(if (mode == 0) R.string.sign_in else R.string.sign_out)

    private val titleText: String
        get() {
            // Read for every mode, but used only by modes 1, 2 and 3.
            val firstName = User.current().firstName
            when (mode) {
                0 -> return getResourceString(R.string.create_account_by_choosing_plan)
                1, 2 -> return getStringTemplate(R.string.welcome_back_template, firstName)
                3 -> return getStringTemplate(R.string.hi_invalid_plan_template, firstName)
            }
            // Any mode outside 0 to 3 gets an empty title.
            return ""
        }

    private val subtitleText: String
        get() {
            when (mode) {
                // Mode 0 chooses between two descriptions depending on whether the intermediate
                // community has a purpose.
                0 -> return if (Community.intermediate(true).hasPurpose())
                    getStringTemplate(R.string.choose_a_plan_description_template)
                else
                    getStringTemplate(R.string.choose_a_plan_description_alt_template)
                1 -> return getStringTemplate(R.string.welcome_back_description_template)
                2 -> return getStringTemplate(R.string.removed_pick_a_plan_description_template)
                3 -> return getStringTemplate(R.string.hi_invalid_plan_description_template)
            }
            return ""
        }

    /**
     * Adds the container with a spinner at once, then runs the loader. The container is already on
     * screen when the consumer later replaces the spinner with the recycler or the placeholder.
     */
    private fun addBundleSection(loadBundlesFunction: MNConsumer<MNConsumer<List<BundleThinData>>>): ContainerComponent {
        val container = ContainerComponent.create()
                .withTopMarginRes(R.dimen.pixel_32dp)
                .withBottomPaddingRes(R.dimen.pixel_32dp)

        val recyclerModel = RecyclerModel()
        // Gives the list at least one card's height, so the section does not collapse while the
        // cards render.
        recyclerModel.minimumHeight = getDp(R.dimen.bundle_discovery_card_height)
        recyclerModel.setSwipeToRefreshEnabled(false)

        val recyclerComponent = RecyclerComponent(recyclerModel)

        val spinnerComponent = PlaceholderComponent.whiteSpinnerPlaceholder()
        container.addChild(spinnerComponent)

        addBodyComponent(container)

        val fragment = this
        // The consumer closes over the container, spinner and recycler, so the later result can
        // swap out exactly this spinner.
        MNCallback.safeInvoke(loadBundlesFunction, MNConsumer<List<BundleThinData>> {
            onBundlesLoaded(container, spinnerComponent, recyclerComponent, fragment, it)
        })

        return container
    }

    /**
     * Builds a horizontally scrollable row of two card-sized rounded tiles tinted white_alpha10.
     * The first tile has centred "not available" text with a 20dp left and 8dp right margin; the
     * second tile is blank with a 20dp right margin.
     */
    private fun createNotAvailableView(): HorizontalScrollView {
        val calculatedCardWidth = getDp(R.dimen.bundle_discovery_card_width)
        val calculatedCardHeight = getDp(R.dimen.bundle_discovery_card_height)
        val calculatedStartMargin = getDp(R.dimen.pixel_20dp)
        val calculatedEndMargin = getDp(R.dimen.pixel_8dp)

        val scrollView = HorizontalScrollView(context)
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the row fills the width and wraps its
        // height.
        scrollView.layoutParams = ViewGroup.LayoutParams(-1, -2)
        scrollView.isHorizontalScrollBarEnabled = false
        scrollView.isVerticalScrollBarEnabled = false

        val linearLayout = LinearLayout(context)
        linearLayout.layoutParams = LinearLayout.LayoutParams(-2, -2)
        linearLayout.orientation = LinearLayout.HORIZONTAL
        scrollView.addView(linearLayout)

        val frameLayout = FrameLayout(viewContext)
        val frameLayoutLayoutParams = FrameLayout.LayoutParams(calculatedCardWidth, calculatedCardHeight)
        frameLayoutLayoutParams.leftMargin = calculatedStartMargin
        frameLayoutLayoutParams.rightMargin = calculatedEndMargin
        frameLayoutLayoutParams.gravity = Gravity.CENTER
        frameLayout.layoutParams = frameLayoutLayoutParams
        frameLayout.setBackgroundResource(R.drawable.rounded_rectangle_6dp_fill)
        ColorPainter.paint(frameLayout.background, R.color.white_alpha10)

        val notAvailableTextView = com.syrino.android.views.ui.CustomTextView(context)
        val notAvailable = FrameLayout.LayoutParams(-2, -2)
        // The 42dp side margins keep the text inside the tile, and it wraps when the string is
        // long.
        notAvailable.leftMargin = getDp(R.dimen.pixel_42dp)
        notAvailable.rightMargin = getDp(R.dimen.pixel_42dp)
        notAvailable.gravity = Gravity.CENTER

        notAvailableTextView.layoutParams = notAvailable
        notAvailableTextView.textAlignment = View.TEXT_ALIGNMENT_CENTER
        notAvailableTextView.text = getResourceString(R.string.not_available_for_purchase)
        notAvailableTextView.setTextAppearance(R.style.TextStyle3_White_Alpha50_Regular)
        frameLayout.addView(notAvailableTextView)

        val space = View(context)
        val params = ViewGroup.MarginLayoutParams(calculatedCardWidth, calculatedCardHeight)
        params.rightMargin = calculatedStartMargin
        space.layoutParams = params
        space.setBackgroundResource(R.drawable.rounded_rectangle_6dp_fill)
        ColorPainter.paint(space.background, R.color.white_alpha10)

        linearLayout.addView(frameLayout)
        linearLayout.addView(space)
        return scrollView
    }
    //endregion

    //region Helpers
    private fun handleBackClick(fragment: PlanSelectionFragment) {
        // Uses the same mode split as onTitleBarButtonClicked: mode 0 goes back, any other mode
        // signs out.
        if (fragment.mode == 0) fragment.onBackPressed() else fragment.signOut()
    }

    private fun onAlreadyMemberClicked(fragment: PlanSelectionFragment, model: ButtonModel) {
        Timber.d("Already a Member Clicked")
        fragment.branchToSignIn()
    }

    private fun branchToSignIn() {
        Timber.d("Branching to Sign In...")
        branchOnboarding(200)
    }

    private fun signOut() {
        // Returns before showing any dialog whenever an intermediate community exists.
        if (Community.hasIntermediate()) return

        // The dialog is closed in onSignOutComplete whatever the result.
        LoadingDialog.showDark()

        Timber.d("Signing Out...")
        val fragment = this
        App.signOut(this) { success: Boolean -> onSignOutComplete(fragment, success) }
    }

    private fun onSignOutComplete(fragment: PlanSelectionFragment, success: Boolean) {
        Timber.d("Sign Out Success: $success")
        LoadingDialog.close()
        // Navigation is re-enabled only if sign-out succeeded.
        fragment.setCanNavigate(success)
    }

    private fun launchSupport() {
        Timber.d("Contact Support Clicked")
        AppUtil.launchBrowser(AppConfig.helpPageLink)
    }
    //endregion

    //region Overrides
    override fun onTitleBarButtonClicked() {
        if (mode == 0) branchToSignIn() else signOut()
    }

    override fun onResume() {
        super.onResume()
        // Hides the keyboard on every resume, including when returning from the browser opened by
        // launchSupport.
        AppUtil.hideKeyboard()
    }
    //endregion

    //region Discovery
    private fun onBundlesLoaded(
        container: ContainerComponent,
        spinner: PlaceholderComponent,
        recycler: RecyclerComponent,
        fragment: PlanSelectionFragment,
        bundles: List<BundleThinData>
    ) {
        // An empty list, including the fallback after a failed request, leads to the placeholder
        // instead of cards.
        if (bundles.isNotEmpty()) {
            container.replaceChild(spinner, recycler)

            val adapter = DiscoveryCardAdapter(
                SpaceInfo.createFromIntermediateNetwork(true)
            ).also {
                it.updateFragment(fragment)
                // The bundles are converted into search-result form for the adapter, together with
                // an empty discovery model.
                it.updateModels(DiscoveryEmpty(), BundleThinData.toHackSearchResult(bundles))
                it.setSideMargins(getDp(R.dimen.pixel_20dp))
            }

            recycler.model.also {
                it.setAdapter(adapter)
                // Horizontal and not reversed, so cards scroll sideways in list order.
                it.setLayoutManager(LinearLayoutManager(fragment.viewContext, RecyclerView.HORIZONTAL, false))
            }

            recycler.withTopMarginRes(R.dimen.pixel_8dp)
            recycler.withBottomMarginRes(R.dimen.pixel_8dp)
            recycler.renderAndPopulate()

            // The sunk edges are applied 500 ms after renderAndPopulate instead of right away.
            fragment.runWithDelay({ applyEdgeSinking(recycler) }, 500L)

        } else {
            Timber.w("There aren't any external bundles available for this paid network.")

            val nav = ViewComponent<View>(fragment.createNotAvailableView())
            container.replaceChild(spinner, nav)
        }
    }

    private fun applyEdgeSinking(recycler: RecyclerComponent) {
        recycler.applySunkEdges(true, true)
    }

    private fun getBundlesByNetworkId(fragment: PlanSelectionFragment, handler: MNConsumer<List<BundleThinData>>) {
        // Asks only for external bundles of the intermediate community's id. Both the success and
        // error callbacks feed the handler, so the spinner is replaced in either case.
        NetworkPresenter.getBundles(
            fragment,
            BundleQueryOptions().withExternalBundles(Community.intermediate(true).id),
            { bundleList: ListData<BundleThinData> -> handler.accept(bundleList.items) },
            { error: CommandError ->
                // Fall back to an empty list so the "not available" view is shown
                Timber.w("Could not obtain bundle list: %s", error.message)
                handler.accept(ArrayList())
            }
        )
    }
    //endregion
}
