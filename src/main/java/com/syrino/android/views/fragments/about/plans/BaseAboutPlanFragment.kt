/*
 * Builds the "about" screen for a purchasable bundle of one or two plans as a stack of hero
 * components: header, avatars, name, pitch, then prices and buy buttons or purchase notices.
 * Subclasses can add body content with addImageBox, addAboutCard, addBenefits and
 * addPriceBreakdown. Header components are created once in init, and onSetupComponents fills and
 * attaches them. onCreate picks the default selectedPlan and sets a scroll listener. The listener
 * hides the header's short buy action while an in-page buy control is on screen and shows it
 * otherwise. Buy clicks from the header, the price buttons and the price breakdown all go through
 * onBuyButtonClicked, which starts PaymentController's payment flow.
 */
package com.syrino.android.views.fragments.about.plans

import android.os.Bundle

import com.syrino.android.R
import com.syrino.android.extensions.getString
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.extensions.iff
import com.syrino.android.managers.app.AppUtil
import com.syrino.android.models.component.BaseComponentModel
import com.syrino.android.models.component.composite.PriceBreakdownModel
import com.syrino.android.models.component.content.shared.StackedAvatarModel
import com.syrino.android.models.component.generic.BulletTextModel
import com.syrino.android.models.component.generic.ButtonModel
import com.syrino.android.models.component.generic.ImageBoxModel
import com.syrino.android.models.component.generic.LinkModel
import com.syrino.android.models.component.generic.PriceModel
import com.syrino.android.models.component.generic.SplitContainerModel
import com.syrino.android.models.component.generic.TextModel
import com.syrino.android.models.component.generic.TooltipModel
import com.syrino.android.models.component.headers.TitleModel
import com.syrino.android.models.configs.Config
import com.syrino.android.models.data.AvatarItem
import com.syrino.android.models.data.Community
import com.syrino.android.models.data.PriceBreakdownPayload
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.data.User
import com.syrino.android.models.data.VideoSource
import com.syrino.android.models.json.data.HeaderVideoData
import com.syrino.android.models.json.data.finance.BundleData
import com.syrino.android.models.json.data.finance.PlanData
import com.syrino.android.models.utils.StringUtil
import com.syrino.android.presenters.ContentController
import com.syrino.android.presenters.PaymentController
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.video.VideoManager
import com.syrino.android.utils.PaymentUtils
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.component.composite.PriceBreakdownComposite
import com.syrino.android.views.component.composite.PriceBreakdownDriver
import com.syrino.android.views.component.content.shared.StackedAvatarComponent
import com.syrino.android.views.component.generic.BulletTextComponent
import com.syrino.android.views.component.generic.ButtonComponent
import com.syrino.android.views.component.generic.ContainerComponent
import com.syrino.android.views.component.generic.ImageBoxComponent
import com.syrino.android.views.component.generic.LinkComponent
import com.syrino.android.views.component.generic.PlaceholderComponent
import com.syrino.android.views.component.generic.PriceComponent
import com.syrino.android.views.component.generic.SplitContainerComponent
import com.syrino.android.views.component.generic.TextComponent
import com.syrino.android.views.component.generic.TooltipComponent
import com.syrino.android.views.component.headers.TitleComponent
import com.syrino.android.views.dialogs.ViewImageDialog
import com.syrino.android.views.fragments.component.content.BaseInfoFragment
import com.syrino.android.views.navigation.FragmentNavigator

import kotlin.Lazy

import timber.log.Timber

/**
 * T is the concrete subclass type, passed up to BaseInfoFragment.
 */
abstract class BaseAboutPlanFragment<T : BaseAboutPlanFragment<T>> : BaseInfoFragment<T>() {
    companion object {
        /**
         * Argument key under which the BundleData shown by this screen is read.
         */
        const val ARGUMENT_BUNDLE = "bundle"
        @JvmField
        val CARD_BOTTOM_MARGIN = R.dimen.pixel_12dp
        const val MAX_PRODUCTS_COUNT = 6
    }

    private val aboutHeader: TitleComponent
    private val aboutAvatars: StackedAvatarComponent
    private val nameComponent: TextComponent
    private val pitchComponent: TextComponent
    private var priceButtons: BaseComponent<*, *>
    private var priceBreakdownDriver: PriceBreakdownDriver? = null
    private val aboutSecondaryActionButton: ButtonComponent
    /**
     * Read from the arguments on each access, with a new BundleData() passed as the fallback, so
     * it never yields null.
     */
    protected val bundle: BundleData
        get() = getArgumentSafe(ARGUMENT_BUNDLE, BundleData())

    protected val space: SpaceInfo get() = bundle.associatedSpace

    /**
     * The plans are resolved once per fragment instance and then cached, so later bundle reads do
     * not recompute them.
     */
    private val lazyLeftPlan: Lazy<PlanData> = lazy { bundle.firstPlan }
    private val lazyRightPlan: Lazy<PlanData> = lazy { bundle.secondPlan }
    protected val leftPlan: PlanData get() = lazyLeftPlan.value
    protected val rightPlan: PlanData get() = lazyRightPlan.value
    /**
     * Starts as an empty PlanData(). onCreate replaces it with the bundle's default plan, and the
     * price breakdown's toggle listener replaces it again. Header buy clicks read it at click
     * time.
     */
    protected var selectedPlan: PlanData = PlanData()
        set(value) {
            field = value
        }

    /**
     * Components are built once per fragment instance, and onSetupComponents later fills their
     * content and attaches them.
     */
    init {
        aboutHeader = TitleComponent(TitleModel.createFor(this).apply {
            setCornerStyle(1)
            setColorStyle(100)
            setThemeContext(Community.current())
        })

        aboutAvatars = StackedAvatarComponent(StackedAvatarModel()
            .setLayout(0)
            .setSize(R.dimen.pixel_64dp)
            .setSpacing(1))
            .withTopMarginRes(R.dimen.pixel_20dp)
            .withBottomMarginRes(R.dimen.pixel_20dp)

        nameComponent = TextComponent(TextModel())
            .setStyle(2162976)
            .withBottomMarginRes(R.dimen.pixel_8dp)

        pitchComponent = TextComponent(TextModel())
            .setStyle(4128768)
            .withBottomMarginRes(CARD_BOTTOM_MARGIN)

        // A placeholder, so togglePriceButtons and isBuyControlVisible always have a component,
        // even when no buy buttons are built (lite version, no plans, or purchasing blocked).
        priceButtons = PlaceholderComponent()

        aboutSecondaryActionButton = ButtonComponent(ButtonModel()).apply {
            setStyle(202)
            // The secondary button's click is wired here once, and only its title, style and
            // visibility change later.
            model.setOnClickHandler { onSecondaryActionClicked() }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without plans, selectedPlan stays empty and no scroll listener is set, so the header
        // action is never toggled.
        if (bundle.hasPlans()) {
            selectedPlan = bundle.getDefaultPlan()
            // The listener is only needed when a buy control can exist: the community allows
            // digital purchases, or the default plan is free.
            if (Community.intermediate(true).canPurchaseDigitalPlans() || selectedPlan.isFree()) {
                // Only visibility matters, so the scroll offsets are ignored.
                setScrollListener { _, scrollY, _, _, _ ->
                    if (isBuyControlVisible()) {
                        aboutHeader.model.toggleRightItemGone("ID:Primary_Right_Action", true)
                    } else {
                        aboutHeader.model.toggleRightItemGone("ID:Primary_Right_Action", false)
                    }
                }
            }
        }
    }

    override fun onSetupComponents() {
        super.onSetupComponents()

        // The header buy action is offered only for bundles with plans that the current user has
        // not acquired, outside the lite version. It starts hidden, and the scroll listener
        // reveals it.
        if (bundle.hasPlans() && !User.current().hasAcquiredBundle(bundle.id) && !isLiteVersion) {
            aboutHeader.model.setPrimaryRightTextButton(
                PaymentUtils.getBuyButtonShort(bundle, selectedPlan),
                { onBuyButtonClicked(aboutHeader.model, selectedPlan) }).toggleRightItemGone(
                "ID:Primary_Right_Action",
                true
            )
        } else {
            aboutHeader.model.clearPrimaryRight()
        }

        aboutHeader.attachToFragment(this)
        val themeSpace = space
        aboutHeader.model.setColorStyle(100).setThemeContext(themeSpace)

        //Avatars
        val spaceAvatars = ArrayList(bundle.avatarUrls.map { AvatarItem(it, 1) })
        aboutAvatars.model.setAvatars(spaceAvatars)

        // Add leading avatar for external bundles
        if (bundle.isExternalBundle()) {
            aboutAvatars.model.setLeadingAvatar(space.avatarUrl)
        }

        addHeroComponent(aboutAvatars)

        //Space Name
        nameComponent.model.setText(this.bundle.name)
        addHeroComponent(nameComponent)

        //Pitch
        pitchComponent.model.setTextAsHtml(bundle.pitch)
        addHeroComponent(pitchComponent)

        // There are three cases. Purchases are blocked for a non-free plan: show how-to text. The
        // bundle has no plans: show a disabled button. Otherwise show prices and buy buttons.
        if (!Community.intermediate(true).canPurchaseDigitalPlans() && !selectedPlan.isFree()) {
            //Cant Purchase
            TextComponent.create(
                getStringTemplate(
                    R.string.how_to_purchase_template,
                    getString(
                        if (selectedPlan.isOneTimePurchase()) {
                            // One-time purchases say "buy", others "subscribe"; the word is
                            // lowercased before it is inserted into the template.
                            R.string.buy
                        } else {
                            R.string.subscribe
                        }
                    ).lowercase()
                ),
                2293792
            )
                .apply { model.setThemeContext(this@BaseAboutPlanFragment.bundle.associatedSpace) }
                .let { this.addHeroComponent(it) }

            // A second notice uses the same buy/subscribe choice with a different template and
            // text style.
            TextComponent.create(
                getStringTemplate(
                    R.string.cant_make_purchases_android_template,
                    getString(
                        if (selectedPlan.isOneTimePurchase()) {
                            R.string.buy
                        } else {
                            R.string.subscribe
                        }
                    ).lowercase()
                ),
                3342336
            )
                .apply { model.setThemeContext(this@BaseAboutPlanFragment.bundle.associatedSpace) }
                .let { this.addHeroComponent(it) }
        } else if (!bundle.hasPlans()) {
            // With no plans, a disabled button takes the place of any price or buy control.
            ButtonComponent(ButtonModel())
                .apply {
                    with(model) {
                        setTitle(getString(R.string.not_available_purchase_device))
                        markDisabled()
                    }
                    setStyle(134)
                    withBottomMarginRes(R.dimen.pixel_8dp)
                }
                .let { addHeroComponent(it) }
        } else {
            // One plan, or a free selected plan, shows just leftPlan's price and one buy button,
            // even when the bundle has a second plan.
            if (bundle.isSinglePlan() || selectedPlan.isFree()) {
                //Regular Price
                val mediumPriceComponent = getPriceComponent(
                    PriceModel.createFromPlan(leftPlan)
                        .setFontWeight("heavy")
                ) {}
                addHeroComponent(mediumPriceComponent)

                if (!isLiteVersion) {
                    //Buy Button
                    priceButtons = getPriceButton(PaymentUtils.getBuyButtonText(bundle, leftPlan)) {
                        onBuyButtonClicked(it, leftPlan)
                    }
                    addHeroComponent(priceButtons)
                }
            } else {
                //Discount Price label
                var tooltip: TooltipComponent? = null

                // The discount tooltip starts invisible because its x position is only known once
                // the split container has rendered.
                if (bundle.hasAnnualDiscount()) {
                    tooltip = TooltipComponent(TooltipModel.createPriceSave(bundle.annualDiscountPercent))
                        .apply { model.invisible() }
                        .also { addHeroComponent(it) }
                }

                //Left and Right Plan Prices
                val plansComp = SplitContainerComponent(SplitContainerModel())
                    .setLeftComponent(
                        getPriceComponent(
                            PriceModel.createFromPlan(leftPlan)
                                .setFontWeight("heavy")
                        ) {}
                            .withRightMarginRes(R.dimen.pixel_8dp)
                    )
                    .setRightComponent(
                        getPriceComponent(
                            PriceModel.createFromPlan(rightPlan)
                                .setFontWeight("heavy")
                        ) {}
                            .withLeftMarginRes(R.dimen.pixel_8dp)
                    )
                    .setOnRenderComplete { splitComp: SplitContainerComponent ->
                        tooltip?.apply {
                            // Align the center of the tooltip with the center of the second price column
                            model.setXPosition(
                                (splitComp.rightComponent?.xCenterOnScreen ?: Config.screenWidthMiddle) - splitComp.xOnScreen
                            ).show().markDirty()

                            // Called after the tooltip is repositioned and shown, so the change is
                            // drawn.
                            renderAndPopulate()
                        }
                    }
                addHeroComponent(plansComp)

                if (!isLiteVersion) {
                    //Buy Buttons
                    priceButtons = SplitContainerComponent(SplitContainerModel()).apply {
                        setLeftComponent(getPriceButton(PaymentUtils.getBuyButtonText(bundle, leftPlan)) {
                            onBuyButtonClicked(it, leftPlan)
                        }.withRightMarginRes(R.dimen.pixel_8dp))
                        setRightComponent(getPriceButton(PaymentUtils.getBuyButtonText(bundle, rightPlan)) {
                            onBuyButtonClicked(it, rightPlan)
                        }.withLeftMarginRes(R.dimen.pixel_8dp))
                    }
                    addHeroComponent(priceButtons)
                }
            }
        }

        // Lite versions get no secondary button and no purchase-state handling.
        if (!isLiteVersion) {
            addHeroComponent(aboutSecondaryActionButton)

            // For an already-purchased bundle, the buy buttons are hidden and the secondary button
            // shows "already purchased" with style 600. Otherwise the secondary button, already
            // added, is hidden.
            if (shouldDisableBuy()) {
                togglePriceButtons(false)
                setSecondaryButton(getString(R.string.already_purchased), 600)
            } else {
                aboutSecondaryActionButton.model.gone()
            }

        }
    }

    fun togglePriceButtons(show: Boolean) {
        // Acts on whatever priceButtons currently holds, which may still be the placeholder.
        priceButtons.model.toggleGone(!show)
    }

    /**
     * The default style 202 matches the style given in init.
     */
    fun setSecondaryButton(text: String, style: Int = 202) {
        aboutSecondaryActionButton.model.setThemeContext(space)
            .setTitle(text)
        aboutSecondaryActionButton.setStyle(style)
        toggleSecondaryButton(true)
        // markDirty is called after the title, theme and style change.
        aboutSecondaryActionButton.model.markDirty()
    }

    fun toggleSecondaryButton(show: Boolean) {
        aboutSecondaryActionButton.model.toggleGone(!show)
    }

    protected open fun onBuyButtonClicked(model: BaseComponentModel<*>, plan: PlanData) {
        // The clicked control's model is marked busy until the callback passed to beginPaymentFlow
        // runs markIdle.
        model.markBusy()
        PaymentController.beginPaymentFlow(bundle, plan) {
            model.markIdle()
        }
    }

    protected open fun onSecondaryActionClicked() {
        // After purchase the secondary button is labelled "already purchased", and clicks on it do
        // nothing.
        if (!isAlreadyPurchased()) {
            ContentController.selectSpaceInfoForAboutPopup(this.space).go()
        }
    }

    /**
     * Allows for either an image or the space video. Pass an empty HeaderVideoData to view the image
     * upon click.
     * @param imageUrl Thumbnail for either video or image view
     * @param headerVideoData Video source to present
     */
    protected fun addImageBox(imageUrl: String, headerVideoData: HeaderVideoData = HeaderVideoData()) {
        // A blank URL adds nothing, not even for a video.
        if (imageUrl.isBlank()) {
            return
        }
        // A default (empty) HeaderVideoData means an image click opens the image dialog rather
        // than the video.
        val hasVideo = !headerVideoData.isEmpty()

        ImageBoxComponent(ImageBoxModel())
            .apply {
                model.apply {
                    setIsVideo(hasVideo)
                    setImageUrl(imageUrl)
                    setOnClickHandler {
                        if (hasVideo) {
                            VideoManager.launch(this@BaseAboutPlanFragment, VideoSource.createFromHeader(headerVideoData))
                        } else {
                            FragmentNavigator.showDialog(ViewImageDialog.createUsingUrl(imageUrl))
                        }
                    }
                }
                withTopMarginRes(R.dimen.pixel_10dp)
                withLeftMarginRes(R.dimen.pixel_8dp)
                withRightMarginRes(R.dimen.pixel_8dp)
            }
            .let { addBodyComponent(it) }
    }

    protected val presenceFilterID: String
        get() {
            // Courses use "instructors", and every other space uses "hosts_moderators".
            return iff(space.isCourse, "instructors", "hosts_moderators")
        }

    /**
     * Generates About card, optionally adding some basic information.
     */
    protected fun addAboutCard(allowClick: Boolean, vararg links: Int): ContainerComponent {
        val ofMember = space.siloName
        val about = StringUtil.getStringTemplate(R.string.about_this_space_template, ofMember)

        return addCardedComponent(about).apply {
            for (item in links) {
                when (item) {
                    // Member count
                    1 -> {
                        LinkModel()
                            .setLeftIconPerson()
                            .setTitle(SpaceInfo.buildMemberCountText(space.memberCount))
                            .setThemeContext(space)
                            .setRightIconChevronForward()
                            .let(::LinkComponent)
                            .let { this.addChild(it.withDefaultHorizontalMargins()) }
                    }
                    // Space status
                    0 -> {
                        LinkModel()
                            .setTitle(SpaceInfo.buildInfoText(space))
                            .setThemeContext(space)
                            .setLeftAvatarUrl(space.avatarUrl)
                            .let(::LinkComponent)
                            .let { this.addChild(it.withDefaultHorizontalMargins()) }
                    }
                    // Company website
                    2 -> {
                        // The website row is only added when a URL exists and clicks are allowed.
                        if (space.companyUrl.isNotBlank() && allowClick) {
                            LinkModel()
                                .setLeftIconLink()
                                .setRightIconChevronForward()
                                .markEnabled(allowClick)
                                .setOnClickHandler {
                                    if (allowClick) {
                                        Timber.d("Opening Link: %s", space.companyUrl)
                                        AppUtil.launchBrowser(space.companyUrl)
                                    }
                                }
                                .setThemeContext(space)
                                .setTitle(R.string.visit_our_website)
                                .let(::LinkComponent)
                                .let { this.addChild(it.withDefaultHorizontalMargins()) }
                        }
                    }
                    // Location
                    3 -> {
                        // The location row also needs community feature 10 enabled and a non-blank
                        // location.
                        if (Community.intermediate(true).isFeatureEnabled(10)) {
                            if (space.location.isNotBlank()) {
                                LinkModel()
                                    .setLeftIconLocation()
                                    .setTitle(space.location)
                                    .let(::LinkComponent)
                                    .let { this.addChild(it.withDefaultHorizontalMargins()) }
                            }
                        }
                    }
                }
            }
        }
    }

    protected fun addBenefits(benefits: ArrayList<String>) {
        // An empty list adds no card at all, rather than an empty benefits card.
        if (benefits.isEmpty()) { return }

        // The components keep the order of the benefits list.
        val components: Array<BulletTextComponent> = Array(benefits.size) { i ->
            createBenefitComponent(benefits[i])
        }
        addCardedComponent(R.string.benefits, *components)
    }

    protected fun addPriceBreakdown(bundle: BundleData, plan: PlanData) {
        // Without plans there is nothing to break down, and priceBreakdownDriver stays null.
        if (!bundle.hasPlans()) {
            return
        }

        val breakdownComponent = PriceBreakdownComposite(PriceBreakdownModel())
        breakdownComponent.withTopMarginRes(R.dimen.pixel_8dp)
        breakdownComponent.model.isExpanded = true

        // The driver is kept in a field so isBuyControlVisible can ask whether its confirm button
        // is on screen.
        priceBreakdownDriver = PriceBreakdownDriver(
            breakdownComponent,
            PriceBreakdownPayload.create(bundle, plan),
            false,
            0
        ).setOnConfirmClickListener { chosenPlan: PlanData ->
            if (!shouldDisableBuy()) {
                onBuyButtonClicked(breakdownComponent.model, chosenPlan)
            }
        }.setOnToggleListener { toggledPlan: PlanData ->
            selectedPlan = toggledPlan
        }

        addBodyComponent(breakdownComponent)
    }

    protected fun shouldDisableBuy(): Boolean {
        // Worked example: a logged-in user on a non-network space gets false from
        // isOutsideOfNetwork, so buying is disabled exactly when the bundle is already acquired.
        return !isOutsideOfNetwork() && isAlreadyPurchased()
    }

    protected fun isOutsideOfNetwork(): Boolean {
        // && binds tighter than ||: the result is true with no user, or with a network space whose
        // spaceId differs from the current community's id. Example: spaceId 5 with community id 7
        // is outside, so shouldDisableBuy returns false.
        return !User.hasCurrent() ||
            space.isNetwork() &&
            space.spaceId != Community.current().id
    }

    protected fun isAlreadyPurchased(): Boolean {
        // Checking hasCurrent first avoids calling User.current() when there is no user, and that
        // case counts as not purchased.
        return User.hasCurrent() && User.current().hasAcquiredBundle(bundle.id)
    }

    private fun getPriceComponent(priceModel: PriceModel, consumer: MNConsumer<PriceModel>) =
        PriceComponent(priceModel)
            .apply {
                // The consumer becomes the price's click handler; every caller here passes an
                // empty one.
                model.setThemeContext(space).setOnClickHandler(consumer)
                withBottomMarginRes(R.dimen.pixel_8dp)
                setStyle(1)
            }

    private fun getPriceButton(buttonText: String, consumer: MNConsumer<ButtonModel>) =
        ButtonComponent(ButtonModel())
            .apply {
                model.apply {
                    setTitle(buttonText)
                    setOnClickHandler(consumer)
                    setThemeContext(space)
                }
                // Every buy button shares style 105 and the space's theme; only the title and
                // handler differ.
                setStyle(105)
            }

    private fun createBenefitComponent(benefit: String): BulletTextComponent {
        // Each benefit gets a 16dp checkmark bullet, themed by the space, with 20dp right padding.
        return BulletTextComponent(
            BulletTextModel().setBulletAsCheckmark16()
                .setThemeContext(space)
                .setText(benefit))
            .setStyle(2)
            .withRightPaddingRes(R.dimen.pixel_20dp)
    }

    private fun isBuyControlVisible(): Boolean {
        // A null driver gives null == true, which is false, so only priceButtons counts when there
        // is no breakdown.
        return isWithinScrollBounds(priceButtons) ||
            priceBreakdownDriver?.isConfirmButtonWithinScrollBounds(this) == true
    }
}
