/*
 * Builds a collapsible price summary. The content container holds, in order, a header with a
 * switch (title plus monthly/annual toggle) and an optional savings tooltip, a list of price
 * entries and taxes, a divider, and the totals. The footer holds the confirm button, a footnote
 * and, on confirmation pages, privacy and terms links. onInitializeLayout attaches both containers
 * once, and every onPopulateView clears and rebuilds their children from the model and from the
 * flags stored by the fluent setters. User events reach the registered listeners through
 * MNCallback.safeInvoke.
 */
package com.syrino.android.views.component.composite

import android.view.View
import androidx.annotation.DimenRes
import com.syrino.android.R
import com.syrino.android.extensions.getDp
import com.syrino.android.extensions.getString
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.extensions.measureTextForStyle
import com.syrino.android.managers.app.AppConfig
import com.syrino.android.managers.app.AppUtil
import com.syrino.android.models.component.composite.PriceBreakdownModel
import com.syrino.android.models.component.generic.BulletTextModel
import com.syrino.android.models.component.generic.ButtonModel
import com.syrino.android.models.component.generic.ContainerModel
import com.syrino.android.models.component.generic.SplitContainerModel
import com.syrino.android.models.component.generic.SwitchModel
import com.syrino.android.models.component.generic.TextModel
import com.syrino.android.models.component.generic.TooltipModel
import com.syrino.android.models.configs.Config
import com.syrino.android.models.utils.LocaleUtil
import com.syrino.android.presenters.callbacks.MNBiConsumer
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.views.component.generic.BulletTextComponent
import com.syrino.android.views.component.generic.ButtonComponent
import com.syrino.android.views.component.generic.CollapsibleContainerComponent
import com.syrino.android.views.component.generic.ContainerComponent
import com.syrino.android.views.component.generic.DividerComponent
import com.syrino.android.views.component.generic.SplitContainerComponent
import com.syrino.android.views.component.generic.SwitchComponent
import com.syrino.android.views.component.generic.TextComponent
import com.syrino.android.views.component.generic.TooltipComponent
import com.syrino.android.views.component.generic.ViewComponent
import com.syrino.android.views.fragments.component.DynamicComponentFragment
import com.syrino.android.views.ui.BadgeView

class PriceBreakdownComposite(
    model: PriceBreakdownModel
) : CollapsibleContainerComponent<PriceBreakdownComposite, PriceBreakdownModel>(model) {

    //region Properties
    private var switchToggleListener : MNBiConsumer<PriceBreakdownComposite, Boolean>? = null
    private var buttonClickListener : MNConsumer<PriceBreakdownComposite>? = null
    /**
     * Read only during a rebuild: while true, the header switch is disabled and the tax label and
     * value are shown busy.
     */
    private var taxBeingCalculated: Boolean = false
    private var seeMoreClickListener: MNConsumer<PriceBreakdownComposite>? = null
    /**
     * Created once and attached in onInitializeLayout; later populates only clear and refill their
     * children, so the containers keep their place in the layout.
     */
    private var contentContainer: ContainerComponent = ContainerComponent.create()
    private var footerContainer: ContainerComponent = ContainerComponent.create()
    /**
     * Replaced by a fresh instance on every rebuildFooter, so onShowSpinner, setButtonEnabled and
     * isConfirmButtonWithinScrollBounds act on the most recently built button.
     */
    private var confirmButton: ButtonComponent = ButtonComponent(ButtonModel())
    /**
     * Applied only when rebuildFooter creates the next button; changing it does not restyle the
     * current one.
     */
    private var buttonStyle: Int = 103
    /**
     * Kept separately so a rebuilt button restores the last enabled state instead of the
     * ButtonModel default.
     */
    private var buttonEnabled: Boolean = true
    private val breakdownModel: PriceBreakdownModel get() = model

    /**
     * These getters are evaluated on each read, so a change to contrastStyle shows up at the next
     * rebuild without recreating the composite.
     */
    private val titleStyle: Int get() = if (isDarkMode) 3 else 2
    private val subtitleColor: Int get() = if (isDarkMode) 4214784 else 4260864
    private val labelColor: Int get() = if (isDarkMode) 3145728 else 3211520
    private val valueColor: Int get() = if (isDarkMode) 3145760 else 3211552
    private val bulletStyle: Int get() = if (isDarkMode) 0 else 1
    private val moreFeaturesColor: Int get() = if (isDarkMode) 4214784 else 4260864
    private val totalColor: Int get() = if (isDarkMode) 3145760 else 3211552
    private val dueLaterColor: Int get() = if (isDarkMode) 4214784 else 4260864
    private val footnoteStyle: Int get() = if (isDarkMode) 31 else 30
    private val privacyLinkStyle: Int get() = if (isDarkMode) 33 else 32
    private val termsLinkStyle: Int get() = if (isDarkMode) 35 else 34
    //endregion Properties

    //region Lifecycle
    override fun onInitializeLayout(view: View) {
        // The content container is added before the footer, which keeps the breakdown above the
        // button; both follow whatever children the superclass sets up.
        super.onInitializeLayout(view)

        addChild(contentContainer)
        footerContainer
            .withTopPaddingRes(R.dimen.pixel_40dp)
            .withBottomPaddingRes(R.dimen.pixel_45dp)
            .let { addChild(it) }
    }

    override fun onPopulateView() {
        super.onPopulateView()
        // Each rebuild clears its own container first, so calling populate repeatedly replaces
        // children rather than duplicating them.
        rebuildHeader()
        rebuildFooter()
    }

    override fun onShowSpinner(busy: Boolean) {
        // Busy state is shown on the current confirm button only, not on the whole component.
        confirmButton.model.markBusy(busy)
    }
    //endregion Lifecycle

    //region Getters
    private val isDarkMode: Boolean
        get() = model.contrastStyle != 0
    //endregion Getters

    //region Setters
    fun setOnSwitchToggleListener(handler: MNBiConsumer<PriceBreakdownComposite, Boolean>?): PriceBreakdownComposite {
        switchToggleListener = handler
        return this
    }

    fun setOnSeeMoreClickListener(handler: MNConsumer<PriceBreakdownComposite>?): PriceBreakdownComposite {
        seeMoreClickListener = handler
        return this
    }

    fun setOnButtonClickListener(handler: MNConsumer<PriceBreakdownComposite>?): PriceBreakdownComposite {
        buttonClickListener = handler
        return this
    }

    fun setButtonStyle(style: Int): PriceBreakdownComposite {
        buttonStyle = style
        return this
    }

    fun setButtonEnabled(enabled: Boolean): PriceBreakdownComposite {
        buttonEnabled = enabled
        // Updates the live button immediately and stores the flag so the next rebuilt button
        // matches.
        confirmButton.model.markEnabled(enabled)
        return this
    }

    fun setIsTaxBeingCalculated(flag: Boolean): PriceBreakdownComposite {
        // Only stores the flag; it takes effect on the next populate.
        taxBeingCalculated = flag
        return this
    }
    //endregion Setters

    fun isConfirmButtonWithinScrollBounds(fragment: DynamicComponentFragment): Boolean {
        return fragment.isWithinScrollBounds(confirmButton)
    }

    //region Header
    private fun rebuildHeader() {
        // Clears the content first; the header itself is replaced via setCustomHeaderComponent
        // below.
        contentContainer.clearChildren()
        if (isDarkMode) contentContainer.model.setDarkColor() else contentContainer.model.setWhiteColor(true)

        val headerContainer = ContainerComponent(ContainerModel())

        //The tooltip is added to the header before the switch
        val toggleTooltip = if(model.hasMultipleIntervals() && model.isExpanded) {
            TooltipModel.createPriceSaveToggle(isDarkMode, model.intervalToggle!!, model.annualDiscount)
                .let { TooltipComponent(it)}
                .also { if(model.hasAnnualDiscount()) headerContainer.addChild(it) }
                .also { (it.model as TooltipModel).invisible() }
        } else null

        // Positioning waits for the render callback because the tooltip needs the toggle's
        // on-screen x center, which is only valid after layout.
        val switchComponent = SwitchComponent(SwitchModel()).setOnRenderComplete { updateTooltip(toggleTooltip, it) }
        switchComponent.model.apply {
            setTitleStyle(this@PriceBreakdownComposite.titleStyle)
            setOnTitleClickListener { onTitleClicked(it) }
            setOnToggleHandler { switchModel, toggled -> onToggleChanged(switchModel, toggled)}
            setTitle(breakdownModel.headerTitle)
            setToggleText(R.string.monthly, R.string.annual)

            // intervalToggle is force-unwrapped, so the model must supply it whenever it reports
            // multiple intervals.
            if(breakdownModel.hasMultipleIntervals() && breakdownModel.isExpanded) {
                setHideToggle(false)
                setToggled(breakdownModel.intervalToggle!!)
            } else {
                setHideToggle(true)
            }

            markEnabled(!taxBeingCalculated)
        }

        headerContainer.addChild(switchComponent)

        // The header is handed to the model and re-rendered, rather than added to
        // contentContainer.
        model.setCustomHeaderComponent(headerContainer)
        reRenderHeader()

        //Price entries and taxes are listed above the divider, totals below it
        ContainerComponent(ContainerModel()).also { priceList ->
            populatePriceList(priceList)
            contentContainer.addChild(priceList)
        }
        contentContainer.addChild(if (isDarkMode) DividerComponent.lineDividerDarkBgFull()
        else DividerComponent.lineDividerLightBgFull())

        ContainerComponent(ContainerModel()).also { totals ->
            populateTotals(totals)
            contentContainer.addChild(totals)
        }
    }

    private fun updateTooltip(toggleTooltip: TooltipComponent?, switchComponent: SwitchComponent) {
        // Rebuilds the tooltip model from current state, moves it to the toggle's x center, then
        // shows it and marks it dirty so the change is drawn.
        if(breakdownModel.hasMultipleIntervals() && toggleTooltip != null) {
            val intervalToggle = breakdownModel.intervalToggle!!
            val annualDiscount = breakdownModel.annualDiscount

            toggleTooltip.model.copyModel(TooltipModel.createPriceSaveToggle(isDarkMode, intervalToggle, annualDiscount))
            toggleTooltip.adjustTooltipToXPosition(switchComponent.toggleXCenterOnScreen)
            toggleTooltip.model.show().markDirty()
        }
    }

    private fun onTitleClicked(it: SwitchModel) {
        // Tapping the title collapses or expands; since the toggle and tooltip require isExpanded,
        // their visibility follows at the next header rebuild.
        toggleExpansion()
    }

    private fun onToggleChanged(model: SwitchModel, toggled: Boolean) {
        // Toggle events are dropped when there is only one interval, so the listener never sees
        // them then.
        if(breakdownModel.hasMultipleIntervals())
            MNCallback.safeInvoke(switchToggleListener, this, toggled)
    }

    private fun populatePriceList(component: ContainerComponent) {
        component.clearChildren()

        //Loop through the price entries to add them to the list
        if(model.hasPriceEntries()) {
            model.priceEntries.forEach { entry -> addPriceEntry(entry, component) }
        }

        //Taxes are added only to the component, not to the list of price entries on the model
        if(model.isTaxCalculationRequired) {
            // A custom tax label is used only once tax is calculated and the label is non-blank;
            // otherwise the generic taxes string is shown.
            val taxesLabelText = if(model.isTaxCalculated && !model.taxLabel.isBlank())
                model.taxLabel
            else getString(R.string.taxes)

            // Three cases: calculated tax shows the formatted amount; an uncalculated confirmation
            // page shows a formatted zero; otherwise the "calculated at checkout" message appears.
            val taxesText = if(model.isTaxCalculated)
                model.tax.formatPrice()
            else if(model.isConfirmationPage)
                (0).formatPrice()
            else getString(R.string.taxes_calculated_at_checkout)

            val taxesLabel = TextComponent.create(taxesLabelText, labelColor)
            val taxesValue = TextComponent.create(taxesText, valueColor)
                .setHorizontalAlignment(2)
                .withLeftMarginRes(R.dimen.pixel_16dp)

            // Column width 2 is used for all label/value rows here; the value is right-aligned
            // with a 16dp gap.
            val splitContainer = SplitContainerComponent(SplitContainerModel().setColumnWidth(2))
                .setLeftComponent(taxesLabel)
                .setRightComponent(taxesValue)
                .withTopMarginRes(R.dimen.pixel_15dp)

            // Busy marks both halves so the row reads as loading while the tax request is pending.
            if(taxBeingCalculated) {
                taxesLabel.model.markBusy()
                taxesValue.model.markBusy()
            }

            component.addChild(splitContainer)
        }
    }

    private fun addPriceEntry(entry: PriceBreakdownModel.PriceEntry, component: ContainerComponent) {
        //If the price is too wide to fit beside the title, it is displayed
        //under the entry's other content instead
        val priceText = entry.price.formatPrice()
        // Width is measured in TextStyle3; the threshold is half the screen minus two 16dp
        // margins. With a 1080 px screen and 16dp = 42 px, the limit is (1080 - 84) / 2 = 498 px,
        // so a 520 px price moves below.
        val priceTextWidth = priceText.measureTextForStyle(R.style.TextStyle3)
        val maxTextWidthBeforeSplit = (Config.screenWidth - getDp(R.dimen.pixel_16dp) * 2f)/2f
        val showPriceBelow = priceTextWidth > maxTextWidthBeforeSplit

        val titleComponent = TextComponent.create(entry.title, labelColor) { onPriceEntryTitleClicked(entry, it) }
        val priceComponent = TextComponent.create(priceText, valueColor)
            .setHorizontalAlignment(2)
            .withLeftMarginRes(R.dimen.pixel_16dp)

        // When the price moves below, the title is added alone and the price component is appended
        // at the end, after the badge, subtitle and features.
        if(showPriceBelow) {
            component.addChild(titleComponent.withTopMarginRes(R.dimen.pixel_15dp))
        } else {
            val title = SplitContainerComponent(SplitContainerModel().setColumnWidth(2))
                .setLeftComponent(titleComponent)
                .setRightComponent(priceComponent)
                .withTopMarginRes(R.dimen.pixel_15dp)

            component.addChild(title)
        }

        if(entry.hasBadge())
            // Uses rootView's context, so this runs only after the component's view exists.
            component.addChild(ViewComponent(BadgeView(rootView.context).also { it.setBadgeModel(entry.badge) }))

        if(entry.hasSubTitle())
            component.addChild(TextComponent.create(entry.subTitle, subtitleColor))

        if(entry.hasFeaturesList()) {
            // Features get their own left-padded container so bullets and the "show more" line are
            // indented under the entry.
            val featuresContainer = ContainerComponent(ContainerModel()).withLeftPaddingRes(R.dimen.pixel_20dp)
            component.addChild(featuresContainer)

            entry.featureList.forEach {
                featuresContainer.addChild(BulletTextComponent(BulletTextModel().setBulletAsDot().setText(it)).setStyle(bulletStyle))
            }

            if(entry.hasMoreFeatures()) {
                // moreFeatureCount is force-unwrapped, so hasMoreFeatures must imply a non-null
                // count.
                featuresContainer.addChild(TextComponent.create(getStringTemplate(R.string.show_more_template, entry.moreFeatureCount!!), moreFeaturesColor)
                    .withTopMarginRes(R.dimen.pixel_15dp)
                    .withLeftPaddingRes(R.dimen.pixel_20dp)
                    .also { it.model.setOnClickHandler { model -> onSeeMoreClicked(model) } })
            }
        }

        if(showPriceBelow)
            component.addChild(priceComponent.withTopMarginRes(R.dimen.pixel_10dp))
    }

    private fun onPriceEntryTitleClicked(entry: PriceBreakdownModel.PriceEntry, model: TextModel) {
        // Each entry may carry its own click action; entries without one ignore taps.
        entry.titleClickListener?.run()
    }

    private fun onSeeMoreClicked(model: TextModel) {
        MNCallback.safeInvoke(seeMoreClickListener, this)
    }

    /**
     * Clears first so repeated rebuilds do not stack totals rows.
     */
    private fun populateTotals(component: ContainerComponent) {
        component.clearChildren()

        //Total due is displayed on the left and its value
        //is displayed on the right side
        SplitContainerComponent(SplitContainerModel().setColumnWidth(2)).also { totalTitle ->
            totalTitle.setLeftComponent(
                TextComponent.create(if(model.priceDueToday == 0) R.string.total_due else R.string.due_today, totalColor)
            ).setRightComponent(
                TextComponent.create(model.priceDueToday.formatPrice(true), totalColor)
                    .setHorizontalAlignment(2)
                    .withLeftMarginRes(R.dimen.pixel_16dp)
            )

            component.addChild(totalTitle)
        }

        //Due later is an optional section that could contain money not being paid at the moment
        if (model.hasPriceDueLater()) {
            // Resubscriptions use the next-billing-date label; others use the generic due later
            // label.
            val dueLaterText = getString(if(model.isResubscription) R.string.due_on_next_billing_date else R.string.due_later)

            // priceDueLater is force-unwrapped, relying on hasPriceDueLater to guarantee it is
            // set.
            SplitContainerComponent(SplitContainerModel().setColumnWidth(2))
                .setLeftComponent(TextComponent.create(dueLaterText, dueLaterColor))
                .setRightComponent(
                    TextComponent.create(model.priceDueLater!!.formatPrice(true), dueLaterColor)
                        .setHorizontalAlignment(2)
                        .withLeftMarginRes(R.dimen.pixel_16dp)
                )
                .withTopMarginRes(R.dimen.pixel_10dp)
                .also { component.addChild(it) }
        }
    }
    //endregion Header

    //region Footer
    private fun rebuildFooter() {
        footerContainer.clearChildren()

        // A new button is built each time from buttonStyle and buttonEnabled, and it is set to
        // gone when the model has no button text.
        confirmButton = ButtonComponent(ButtonModel())
        confirmButton.setStyle(buttonStyle).withBottomMarginRes(R.dimen.pixel_25dp).also { button ->
            button.model.also { buttonModel ->
                buttonModel.toggleGone(!breakdownModel.hasButtonText())
                buttonModel.markEnabled(buttonEnabled)
                buttonModel.setTitle(breakdownModel.buttonText)
                buttonModel.setOnClickHandler { onConfirmButtonClicked(it) }
            }
        }

        footerContainer.addChild(confirmButton)

        val paragraphText = TextComponent(TextModel())
        // The footnote component is always added but set to gone when there is no footnote, so the
        // footer's child structure stays the same.
        paragraphText.setStyle(footnoteStyle).setHorizontalAlignment(1)
            .model.toggleGone(!model.hasFootnote()).setText(model.footnote)

        footerContainer.addChild(paragraphText)

        // The links appear only on confirmation pages.
        if (model.isConfirmationPage) {
            val privacyLink = TextComponent.create(R.string.privacy_policy, privacyLinkStyle) { onPrivacyPolicyClicked(it) }
            val termsLink = TextComponent.create(R.string.terms, termsLinkStyle) { onTermsClicked(it) }

            footerContainer.addChild(
                SplitContainerComponent(SplitContainerModel()) //Allow the split to be automatically sized
                    .setLeftComponent(privacyLink)
                    .setRightComponent(termsLink)
                    .withTopMarginRes(R.dimen.pixel_16dp)
            )
        }
    }

    private fun onConfirmButtonClicked(model: ButtonModel) {
        // Forwards the click to the registered listener with this composite.
        MNCallback.safeInvoke(buttonClickListener, this)
    }

    /**
     * Opens the configured privacy link in a browser; the terms handler below does the same for
     * the terms link.
     */
    private fun onPrivacyPolicyClicked(model: TextModel) { AppUtil.launchBrowser(AppConfig.privacyPolicyLink) }

    private fun onTermsClicked(model: TextModel) { AppUtil.launchBrowser(AppConfig.termsOfUseLink) }
    //endregion Footer

    private fun Int.formatPrice(showCurrency: Boolean = false): String {
        // Uses the model's currency for all amounts; showCurrency defaults to false, so entries
        // and taxes omit the currency while the totals pass true.
        return LocaleUtil.formatCurrency(model.priceCurrency, this, true, showCurrency)
    }

    companion object {
        /**
         * Same 16dp dimension used as the left margin on right-hand price values.
         */
        @DimenRes const val SPLIT_PRICE_MARGIN : Int = R.dimen.pixel_16dp
    }
}
