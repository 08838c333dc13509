/*
 * Builds settings screens from component models. A fixed title header and a reusable price-summary
 * container frame the screen, and protected add* helpers each build one component, style it,
 * append it to the fragment body with addBodyComponent and return it for later tweaks. reset, run
 * from onSetupComponents, clears the body and puts the hidden summary container back first, so
 * anything a subclass adds afterwards renders below it. The setPriceSummary overloads feed
 * updateSummaryPrice, which rebuilds the summary's children. Every Int overload resolves its
 * string resources and then delegates to the matching String overload.
 */
package com.syrino.android.views.fragments.settings

import com.syrino.android.R
import com.syrino.android.extensions.getColor
import com.syrino.android.extensions.getDp
import com.syrino.android.extensions.getString as getResourceString
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.extensions.iff
import com.syrino.android.extensions.isNotNull
import com.syrino.android.managers.app.AppConfig
import com.syrino.android.managers.app.AppUtil
import com.syrino.android.models.component.content.shared.StackedAvatarModel
import com.syrino.android.models.component.generic.ButtonModel
import com.syrino.android.models.component.generic.CheckBoxModel
import com.syrino.android.models.component.generic.CheckboxGroup
import com.syrino.android.models.component.generic.ContainerModel
import com.syrino.android.models.component.generic.DividerModel
import com.syrino.android.models.component.generic.NavigationButtonModel
import com.syrino.android.models.component.generic.PriceModel
import com.syrino.android.models.component.generic.TextModel
import com.syrino.android.models.component.headers.TitleModel
import com.syrino.android.models.component.settings.SettingsEditModel
import com.syrino.android.models.component.settings.SettingsLabelModel
import com.syrino.android.models.component.settings.SettingsSwitchCardModel
import com.syrino.android.models.component.settings.SettingsSwitchModel
import com.syrino.android.models.component.subcomponent.title.ButtonGutterModel
import com.syrino.android.models.component.subcomponent.title.TextGutterModel
import com.syrino.android.models.data.ActionWithTitle
import com.syrino.android.models.data.Community
import com.syrino.android.models.data.RadioGroupItem
import com.syrino.android.models.data.User
import com.syrino.android.models.json.data.isNullOrEmpty
import com.syrino.android.models.json.data.finance.PlanData
import com.syrino.android.models.json.data.finance.PurchasedBundleData
import com.syrino.android.models.json.data.finance.SubscriptionData
import com.syrino.android.models.utils.StringUtil
import com.syrino.android.models.utils.ToastUtil
import com.syrino.android.models.view.BadgeModel
import com.syrino.android.presenters.PaymentController
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNBiConsumer
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.utils.RxUtil
import com.syrino.android.views.component.content.shared.StackedAvatarComponent
import com.syrino.android.views.component.generic.BulletTextComponent
import com.syrino.android.views.component.generic.ButtonComponent
import com.syrino.android.views.component.generic.CheckBoxComponent
import com.syrino.android.views.component.generic.ContainerComponent
import com.syrino.android.views.component.generic.DividerComponent
import com.syrino.android.views.component.generic.NavigationButtonComponent
import com.syrino.android.views.component.generic.PriceComponent
import com.syrino.android.views.component.generic.TextComponent
import com.syrino.android.views.component.headers.TitleComponent
import com.syrino.android.views.component.settings.SettingsEditComponent
import com.syrino.android.views.component.settings.SettingsLabelComponent
import com.syrino.android.views.component.settings.SettingsSwitchCardComponent
import com.syrino.android.views.component.settings.SettingsSwitchComponent
import com.syrino.android.views.dialogs.LoadingDialog
import com.syrino.android.views.fragments.MBFragment
import com.syrino.android.views.fragments.component.FullComponentFragment
import com.syrino.android.views.utils.DialogUtil
import com.syrino.android.views.utils.ViewHelper
import timber.log.Timber

/**
 * T is a self-referential type bound for subclasses; no member of this class refers to it.
 */
@Suppress("TooManyFunctions")
abstract class BaseSettingsFragment<T : BaseSettingsFragment<T>> : FullComponentFragment()
{
    /**
     * Created once per fragment instance and only re-attached by reset, so a title or right button
     * set earlier is kept across resets.
     */
    private val titleHeader = TitleComponent(TitleModel.createFor(this)).apply {
        model.setCornerStyle(1)
        model.setColorStyle(0)
    }

    /**
     * Reused for the whole fragment life. updateSummaryPrice replaces its children, and reset
     * hides it and re-adds it as the first body component.
     */
    private val summaryContainer = ContainerComponent(ContainerModel().setWhiteColor())
        .setStyle(10)
        .withDefaultHorizontalPadding()
        .withTopPaddingRes(R.dimen.pixel_28dp)

    /**
     * Every screen setup goes through reset. An override that never reaches it leaves the header
     * unattached and the previous body components in place.
     */
    override fun onSetupComponents()
    {
        reset()
    }

    /**
     * Order matters. The body is cleared before the summary container is added, otherwise the
     * clear would remove it again. The container is hidden only after it is in the body, so a
     * screen with no price summary shows no empty white block.
     */
    fun reset()
    {
        this.titleHeader.attachToFragment(this)
        (this.titleHeader.model.getCenterItem("ID:Title") as? TextGutterModel)?.setOnClickHandler { onTitleTextClicked() }
        this.setBackgroundColor(ViewHelper.getColor(R.color.white))
        clearBodyComponents()
        addBodyComponent(this.summaryContainer)
        // Hidden until updateSummaryPrice runs; the gone() here undoes any earlier summary on a
        // reset.
        this.summaryContainer.model.gone()
    }

    /**
     * Tapping the header title scrolls the body back to its top.
     */
    protected fun onTitleTextClicked()
    {
        scrollToTop()
    }

    protected fun setTitle(title: String)
    {
        // markDirty is needed so the header redraws with the new title.
        this.titleHeader.model.setTitle(title).markDirty()
    }

    protected fun setTitle(stringId: Int)
    {
        setTitle(StringUtil.getStringTemplate(stringId))
    }

    /**
     * The default no-op consumer lets callers show a button that does nothing when tapped.
     */
    protected fun setTitleRightButton(stringId: Int, onClick: MNConsumer<ButtonGutterModel> = MNConsumer { })
    {
        setTitleRightButton(getStringTemplate(stringId), onClick)
    }

    protected fun setTitleRightButton(text: String, onClick: MNConsumer<ButtonGutterModel> = MNConsumer { })
    {
        // Sets the header's primary right button and marks the header dirty so the change renders.
        this.titleHeader.model.setPrimaryRightButton(text, onClick).markDirty()
    }

    protected fun setPriceSummary(bundle: PurchasedBundleData)
    {
        // A lead avatar is passed only for external bundles, using the current community's avatar;
        // otherwise null. The final true selects the "subscribed" Apple title when the bundle is
        // an Apple subscription. For example, isApplePayment = true and isSubscription() = true
        // show apple_plan_subscribed.
        this.updateSummaryPrice(
            if (bundle.isExternalBundle) Community.current().avatarUrl else null,
            bundle.avatarUrls,
            bundle.getPendingPlanIfAvailable(),
            bundle.getPriceSummaryText(),
            bundle.isSubscription(),
            bundle.isApplePayment,
            true)
    }

    protected fun setPriceSummary(subscription: SubscriptionData)
    {
        // A bare subscription has no avatars, so the header gets an empty list, and it is always
        // treated as a subscription. The final false means an Apple-paid subscription shows
        // apple_plan_next_charge instead of apple_plan_subscribed.
        this.updateSummaryPrice(
            null,
            arrayListOf(),
            subscription.pendingPlanIfAvailable,
            subscription.getPriceSummaryText(false),
            true,
            subscription.isApplePayment,
            false)
    }

    // *** Convenience Helpers

    protected fun addSection(title: String)
    {
        // A section is a heading text with 40dp above and 10dp below, then a full-width 1dp grey
        // line. Both components are passed to a single addBodyComponent call, so they are appended
        // in that order.
        addBodyComponent(
            TextComponent.create(title, 4260129)
                .withTopMarginRes(R.dimen.pixel_40dp)
                .withBottomMarginRes(R.dimen.pixel_10dp)
                .withDefaultHorizontalMargins(),
            DividerComponent(DividerModel()
                .setHeightDimen(R.dimen.pixel_1dp)
                .setFullWidth(true)
                .showLine(getColor(R.color.grey_6))))
    }

    protected fun addSection(stringId: Int)
    {
        addSection(getStringTemplate(stringId))
    }

    /**
     * The title/description form uses the header and body text styles and puts 20dp under the
     * description. Passing withDivider = false drops the closing full-width line.
     */
    protected fun addSection(title: String, description: String, withDivider: Boolean = true)
    {
        addHeaderText(title)
        addText(description).withBottomMarginRes(R.dimen.pixel_20dp)
        if (withDivider) addDivider()
    }

    protected fun addSection(titleId: Int, descriptionId: Int, withDivider: Boolean = true)
    {
        addSection(getStringTemplate(titleId), getStringTemplate(descriptionId), withDivider)
    }

    protected fun addSmallSpacer()
    {
        // 16dp of empty vertical space; addSpacer below gives 40dp.
        addBodyComponent(DividerComponent.spaceDivider(getDp(R.dimen.pixel_16dp)))
    }

    protected fun addSpacer()
    {
        addBodyComponent(DividerComponent.spaceDivider40dp())
    }

    protected fun addDivider(): DividerComponent
    {
        // Full-width 1dp grey line with no margins. It is returned so callers can add spacing.
        val component = DividerComponent(DividerModel()
            .setHeightDimen(R.dimen.pixel_1dp)
            .setFullWidth(true)
            .showLine(getColor(R.color.grey_6)))

        addBodyComponent(component)
        return component
    }

    protected fun addSpacedDivider(topMarginRes: Int = R.dimen.pixel_64dp, bottomMarginRes: Int = R.dimen.pixel_64dp): DividerComponent
    {
        // Unlike addDivider, the line is not full width and is padded by the given margin
        // resources, 64dp above and below by default.
        val component = DividerComponent(DividerModel()
            .setHeightDimen(R.dimen.pixel_1dp)
            .setFullWidth(false)
            .showLine(getColor(R.color.grey_6)))
            .withTopMarginRes(topMarginRes)
            .withBottomMarginRes(bottomMarginRes)

        addBodyComponent(component)
        return component
    }

    /**
     * The two overloads below spell out the default-argument cases as separate methods: both
     * margins default, or only the bottom one.
     */
    protected fun addSpacedDivider(): DividerComponent
    {
        return addSpacedDivider(R.dimen.pixel_64dp, R.dimen.pixel_64dp)
    }

    protected fun addSpacedDivider(topMarginRes: Int): DividerComponent
    {
        return addSpacedDivider(topMarginRes, R.dimen.pixel_64dp)
    }

    protected fun addButton(
        text: String,
        onClick: MNConsumer<NavigationButtonModel> = MNConsumer { })
            : NavigationButtonComponent
    {
        // The null is cast to ArrayList<String>? to pick the avatars overload. An untyped null
        // would fit both the avatars and the badge three-argument overloads and would not compile.
        return addButton(text, null as ArrayList<String>?, onClick)
    }

    protected fun addButton(
        text: String,
        badge: BadgeModel?,
        onClick: MNConsumer<NavigationButtonModel> = MNConsumer { })
            : NavigationButtonComponent
    {
        // Badge without avatars: delegates to the full builder with null avatars.
        return addButton(text, null, badge, onClick)
    }

    protected fun addButton(
        stringId: Int,
        onClick: MNConsumer<NavigationButtonModel> = MNConsumer { })
            : NavigationButtonComponent
    {
        return addButton(getStringTemplate(stringId), onClick)
    }

    protected fun addButton(
        text: String,
        avatars: ArrayList<String>?,
        onClick: MNConsumer<NavigationButtonModel> = MNConsumer { })
            : NavigationButtonComponent
    {
        return addButton(text, avatars, null, onClick)
    }

    protected fun addButton(
        stringId: Int,
        avatars: ArrayList<String>?,
        onClick: MNConsumer<NavigationButtonModel> = MNConsumer { })
            : NavigationButtonComponent
    {
        return addButton(getStringTemplate(stringId), avatars, onClick)
    }

    /**
     * Every addButton overload ends here. Avatars may be null and go to
     * usingAvatarsWithWhiteBorders unchanged. The badge is set only when one is given, so a null
     * badge leaves the model's default.
     */
    protected fun addButton(
        text: String,
        avatars: ArrayList<String>?,
        badge: BadgeModel?,
        onClick: MNConsumer<NavigationButtonModel> = MNConsumer { })
            : NavigationButtonComponent
    {
        val component = NavigationButtonComponent(
            NavigationButtonModel.usingAvatarsWithWhiteBorders(avatars)
                .setTitle(text)
                .setOnClickHandler(onClick))

        if (badge != null) {
            component.model.setBadge(badge)
        }

        addBodyComponent(component)
        return component
    }

    protected fun addActionButton(
        text: String,
        onClick: MNConsumer<NavigationButtonModel> = MNConsumer { })
            : NavigationButtonComponent
    {
        // Action buttons have no chevron and no avatars, which sets them apart from the navigation
        // rows made by addButton.
        val component = NavigationButtonComponent(NavigationButtonModel()
            .setShowChevron(false)
            .setTitle(text)
            .setOnClickHandler(onClick))

        addBodyComponent(component)
        return component
    }

    protected fun addActionButton(
        textId: Int,
        onClick: MNConsumer<NavigationButtonModel> = MNConsumer { })
            : NavigationButtonComponent
    {
        return addActionButton(getStringTemplate(textId), onClick)
    }

    protected fun addLabeledButton(
        label: String,
        text: String,
        onClick: MNConsumer<SettingsLabelModel> = MNConsumer { })
            : SettingsLabelComponent
    {
        // The label argument becomes the model's title and text becomes its label, and a chevron
        // marks the row as tappable. The same label/title mapping is used by addLabeledText.
        val component = SettingsLabelComponent(SettingsLabelModel()
            .setLabel(text)
            .setTitle(label)
            .setIconChevron()
            .setOnClickHandler(onClick))
            .withDefaultHorizontalMargins()
            .withTopMarginRes(R.dimen.pixel_24dp)

        addBodyComponent(component)
        return component
    }

    protected fun addLabeledButton(
        labelStringId: Int,
        text: String,
        onClick: MNConsumer<SettingsLabelModel> = MNConsumer { })
            : SettingsLabelComponent
    {
        return addLabeledButton(getStringTemplate(labelStringId), text, onClick)
    }

    protected fun addLabeledButton(
        labelStringId: Int,
        textStringId: Int,
        onClick: MNConsumer<SettingsLabelModel> = MNConsumer { })
            : SettingsLabelComponent
    {
        return addLabeledButton(getStringTemplate(labelStringId), getStringTemplate(textStringId), onClick)
    }

    protected fun addSimpleSolidButton(stringId: Int, onClick: MNConsumer<ButtonModel> = MNConsumer { })
            : ButtonComponent
    {
        return addSimpleSolidButton(getStringTemplate(stringId), onClick)
    }

    protected fun addSimpleSolidButton(text: String, onClick: MNConsumer<ButtonModel> = MNConsumer { })
            : ButtonComponent
    {
        return addSimpleButton(true, text, onClick)
    }

    protected fun addSimpleButton(
        solid: Boolean,
        text: String,
        onClick: MNConsumer<ButtonModel> = MNConsumer { })
            : ButtonComponent
    {
        // solid.iff picks between the two style values. The click handler is set on the model
        // before margins are applied and before the component is appended and returned.
        val component = ButtonComponent.create(text, solid.iff(100, 200))
        component.model.setOnClickHandler(onClick)
        return component
            .withDefaultHorizontalMargins()
            .withTopMarginRes(R.dimen.pixel_24dp)
            .also { addBodyComponent(it) }
    }

    protected fun addSimpleButton(
        solid: Boolean,
        stringId: Int,
        onClick: MNConsumer<ButtonModel> = MNConsumer { })
            : ButtonComponent
    {
        return addSimpleButton(solid, getStringTemplate(stringId), onClick)
    }

    protected fun addDangerButton(
        solid: Boolean,
        text: String,
        onClick: MNConsumer<ButtonModel> = MNConsumer { })
            : ButtonComponent
    {
        // Same flow as addSimpleButton, but with the danger style pair and a 10dp bottom margin
        // instead of a 24dp top margin.
        val component = ButtonComponent.create(text, solid.iff(121, 210))
        component.model.setOnClickHandler(onClick)
        return component
            .withDefaultHorizontalMargins()
            .withBottomMarginRes(R.dimen.pixel_10dp)
            .also { addBodyComponent(it) }
    }

    protected fun addDangerButton(
        solid: Boolean,
        stringId: Int,
        onClick: MNConsumer<ButtonModel> = MNConsumer { })
            : ButtonComponent
    {
        return addDangerButton(solid, getStringTemplate(stringId), onClick)
    }

    protected fun addCheckbox(
        text: String,
        onClick: MNConsumer<CheckBoxModel> = MNConsumer { })
            : CheckBoxComponent
    {
        // Checkbox with style 0 and color style 4, added with the default horizontal margins and
        // no vertical margins.
        val component = CheckBoxComponent(CheckBoxModel()
            .setText(text)
            .setOnClickHandler(onClick))
            .setStyle(0)
            .setColorStyle(4)
            .withDefaultHorizontalMargins()

        addBodyComponent(component)

        return component
    }

    protected fun addCheckbox(stringId: Int, onClick: MNConsumer<CheckBoxModel> = MNConsumer { })
            : CheckBoxComponent
    {
        return addCheckbox(getStringTemplate(stringId), onClick)
    }

    protected fun addCheckboxAndButton(
        checkboxText: String,
        buttonText: String,
        onButtonClick: MNConsumer<MNAction>)
    {
        // The checkbox is added before the button, so it renders above it. It starts with a no-op
        // click handler, which is replaced below.
        val checkboxComponent = addCheckbox(checkboxText)

        // A tap marks the button busy and hands the caller an MNAction that marks it idle again.
        // The caller must run that action when its work finishes, or the button stays busy.
        val buttonComponent = addSimpleButton(true, buttonText) { model ->
            model.markBusy()
            onButtonClick.accept(MNAction { model.markIdle() })
        }.withTopMarginRes(R.dimen.pixel_32dp)
        // The button starts disabled until the checkbox is checked.
        buttonComponent.model.markDisabled()

        // Each checkbox tap sets the button's enabled state from the checked flag. For example,
        // checked enables it and a second tap that unchecks disables it again.
        checkboxComponent.model.setOnClickHandler {
            buttonComponent.model.markEnabled(checkboxComponent.model.isChecked)
        }
    }

    protected fun addCheckboxAndButton(
        checkBoxStringId: Int,
        buttonStringId: Int,
        onButtonClick: MNConsumer<MNAction>)
    {
        addCheckboxAndButton(
            getStringTemplate(checkBoxStringId),
            getStringTemplate(buttonStringId),
            onButtonClick
        )
    }

    protected fun addTextWithLinkHandler(
        htmlText: String,
        onLinkClicked: MNBiConsumer<TextComponent, String>)
            : TextComponent
    {
        // Uses the same style value as addText, with no click handler. The caller's link callback
        // is wrapped in MNCallback.safeInvoke rather than passed straight through.
        val component = addTextComponent(
            htmlText,
            3212288,
            null,
            MNBiConsumer<TextComponent, String> { textComponent, link -> MNCallback.safeInvoke(onLinkClicked, textComponent, link) })
        // Link color comes from the current community's theme at the moment of the call, not when
        // the text is drawn later.
        component.model.setLinkColor(Community.current().theme.linkColor)
        return component
    }

    protected fun addTextWithLinkHandler(
        htmlStringId: Int,
        onLinkClicked: MNBiConsumer<TextComponent, String>)
            : TextComponent
    {
        return addTextWithLinkHandler(getStringTemplate(htmlStringId), onLinkClicked)
    }

    protected fun addLabeledSwitch(
        title: String,
        description: String,
        toggled: Boolean,
        onToggled: MNBiConsumer<SettingsSwitchModel, Boolean>)
            : SettingsSwitchComponent
    {
        // The callback gets the model and its toggled value as read after the click, not the
        // toggled argument passed in here.
        val component = SettingsSwitchComponent(SettingsSwitchModel()
            .setTitle(title)
            .setDescription(description)
            .setToggled(toggled)
            .setOnClickHandler { model ->
                Timber.d("Labeled Switch Toggled")
                MNCallback.safeInvoke(onToggled, model, model.toggled)
            })

        addBodyComponent(component)

        return component
    }

    protected fun addSwitchBox(
        icon: Int,
        title: String,
        description: String,
        toggled: Boolean,
        onToggled: MNBiConsumer<SettingsSwitchCardModel, Boolean>)
            : SettingsSwitchCardComponent
    {
        // Same reporting as addLabeledSwitch, but drawn as a card with an icon, horizontal margins
        // and an 8dp bottom margin.
        val component = SettingsSwitchCardComponent(SettingsSwitchCardModel()
            .setIcon(icon)
            .setTitle(title)
            .setDescription(description)
            .setToggled(toggled)
            .setOnClickHandler { model -> MNCallback.safeInvoke(onToggled, model, model.toggled) })
            .withDefaultHorizontalMargins()
            .withBottomMarginRes(R.dimen.pixel_8dp)

        addBodyComponent(component)

        return component
    }

    protected fun addRadioBox(
        title: String,
        toggledId: String,
        items: List<RadioGroupItem>,
        onToggle: MNBiConsumer<CheckBoxComponent, String>)
        : ContainerComponent
    {
        // Each item becomes a checkbox tagged with item.id. Only items whose id equals toggledId
        // start checked. If no id matches, none is checked; if several match, each of them is.
        val checkboxes = items.map { item ->
            CheckBoxComponent(CheckBoxModel()
                .setText(item.title)
                .setDescription(item.description)
                .also { it.dataTag = item.id }
                .toggleChecked(item.id == toggledId))
                .setStyle(1)
                .setColorStyle(5)
                .setTextColorStyle(4)
                .setTextStyleDisabled(false)
                .withBottomMarginRes(R.dimen.pixel_32dp)
        }

        // The group reports the selected checkbox and its data tag as a string. For example, items
        // "a" and "b" with toggledId "b" start with the second checked, and tapping the first
        // calls onToggle(firstCheckbox, "a").
        val group = CheckboxGroup(checkboxes).setToggleHandler {
            MNCallback.safeInvoke(
                onToggle,
                it.selectedCheckbox,
                it.selectedCheckbox.model.getDataTag().toString())
        }

        val container = ContainerComponent(ContainerModel().setOffWhiteColor())
            .setStyle(20)
            .withPaddingRes(R.dimen.pixel_15dp)
            .withDefaultHorizontalMargins()

        // The title text goes in before the checkboxes, so it sits at the top of the box with 25dp
        // below it.
        container.addChild(
            TextComponent.create(title, 3211552)
                .withBottomMarginRes(R.dimen.pixel_25dp)
        )

        // The checkboxes are added in the group's order.
        for (component in group.allCheckboxes) {
            container.addChild(component)
        }

        addBodyComponent(container)

        return container
    }

    protected fun addLeftSmallDangerButton(
        solid: Boolean,
        stringId: Int,
        onClick: MNConsumer<ButtonModel> = MNConsumer { })
        : ButtonComponent
    {
        return addLeftSmallDangerButton(solid, getStringTemplate(stringId), onClick)
    }

    protected fun addLeftSmallDangerButton(
        solid: Boolean,
        text: String,
        onClick: MNConsumer<ButtonModel> = MNConsumer { })
        : ButtonComponent
    {
        // The solid flag chooses the danger style pair for the small left-aligned button.
        return addLeftSmallButton(
            text,
            if (solid) 110171 else 2101,
            onClick
        )
    }

    protected fun addLeftSmallButton(
        solid: Boolean,
        textId: Int,
        onClick: MNConsumer<ButtonModel> = MNConsumer { })
        : ButtonComponent
    {
        // The solid flag chooses the regular style pair, then resolves the text through the
        // overload below.
        return addLeftSmallButton(
            textId,
            if (solid) 102 else 203,
            onClick
        )
    }

    protected fun addLeftSmallButton(
        textId: Int,
        styleId: Int,
        onClick: MNConsumer<ButtonModel> = MNConsumer { })
        : ButtonComponent
    {
        return addLeftSmallButton(getStringTemplate(textId), styleId, onClick)
    }

    protected fun addLeftSmallButton(
        text: String,
        styleId: Int,
        onClick: MNConsumer<ButtonModel> = MNConsumer { })
        : ButtonComponent
    {
        // Every small left button ends here: size 0, a fixed 110dp width and horizontal anchor 0.
        // It is appended to the body inside apply, before it is returned.
        return ButtonComponent.create(text, styleId)
            .apply {
                model.setSize(0)
                model.setOnClickHandler(onClick)
                withDefaultHorizontalMargins()
                setAsFixedWidth(getDp(R.dimen.pixel_110dp))
                setHorizontalAnchor(0)
                addBodyComponent(this)
            }
    }

    protected fun addWarningBoxWithButton(text: String, buttonText: String): ContainerComponent
    {
        // Warning-colored box holding one text and one button. The button has its own style and
        // 10dp above it.
        val container = ContainerComponent(ContainerModel().setWarningColor())
            .setStyle(20)
            .withPaddingRes(R.dimen.pixel_15dp)
            .withDefaultHorizontalMargins()

        container.addChild(TextComponent.create(text, 3345408))

        container.addChild(
            ButtonComponent.create(buttonText, 11012)
                .withTopMarginRes(R.dimen.pixel_10dp)
        )

        addBodyComponent(container)

        return container
    }

    protected fun addTitledWarningBoxWithButton(
        title: String,
        description: String,
        buttonText: String,
        onButtonClick: MNConsumer<ButtonModel>)
            : ContainerComponent
    {
        // Same box layout as addWarningBoxWithButton, with a separate title text above the
        // description and the caller's handler wired to the button.
        val container = ContainerComponent(ContainerModel().setWarningColor())
            .setStyle(20)
            .withPaddingRes(R.dimen.pixel_15dp)
            .withDefaultHorizontalMargins()

        container.addChild(TextComponent.create(title, 2097184))
        container.addChild(TextComponent.create(description, 3145728))
        container.addChild(
            ButtonComponent.create(buttonText, 11012).apply {
                model.setOnClickHandler(onButtonClick)
            }.withTopMarginRes(R.dimen.pixel_10dp)
        )

        addBodyComponent(container)

        return container
    }

    protected fun addTitledWarningBoxWithButton(
        titleId: Int,
        descriptionId: Int,
        buttonTextId: Int,
        onButtonClick: MNConsumer<ButtonModel>)
            : ContainerComponent
    {
        return addTitledWarningBoxWithButton(
            getStringTemplate(titleId),
            getStringTemplate(descriptionId),
            getStringTemplate(buttonTextId),
            onButtonClick
        )
    }

    protected fun addDangerBoxWithButton(text: String, buttonAction: ActionWithTitle): ContainerComponent
    {
        // The button's title and click behavior both come from buttonAction. A tap runs its
        // action.
        val container = ContainerComponent(ContainerModel().setDangerColor())
            .setStyle(20)
            .withPaddingRes(R.dimen.pixel_15dp)
            .withDefaultHorizontalMargins()

        container.addChild(TextComponent.create(text, 3346688))

        container.addChild(
            ButtonComponent.create(buttonAction.title, 11017)
                .withTopMarginRes(R.dimen.pixel_10dp)
                .apply { model.setOnClickHandler { buttonAction.action.run() } })

        addBodyComponent(container)

        return container
    }

    protected fun addEditDropdown(
        title: String,
        hint: String,
        initialText: String,
        onSave: MNBiConsumer<String, MNConsumer<Boolean>>)
            : SettingsEditComponent
    {
        // Inside apply, this is the SettingsEditModel, and the lambda's model parameter shadows
        // the outer val.
        val model = SettingsEditModel()

        model.apply {
            setTitle(title)
            setEditorHint(hint)
            setInputText(initialText)
            // On save the model is marked busy and the edited dirtyText goes to onSave with a
            // Boolean consumer. It returns to idle only when the caller calls that consumer, and
            // the same success value is then passed to the component's respond callback.
            setOnEditSave { model, respond ->
                this.markBusy()
                MNCallback.safeInvoke(onSave, model.dirtyText, MNConsumer<Boolean> { success ->
                    this.markIdle()
                    MNCallback.safeInvoke(respond, success)
                })
            }
        }

        val component = SettingsEditComponent(model)

        addBodyComponent(component)

        return component
    }

    protected fun addEditDropdown(
        titleId: Int,
        hintId: Int,
        initialText: String,
        onSave: MNBiConsumer<String, MNConsumer<Boolean>>)
            : SettingsEditComponent
    {
        return addEditDropdown(getStringTemplate(titleId), getStringTemplate(hintId), initialText, onSave)
    }

    protected fun addHeaderText(htmlText: String): TextComponent
    {
        // The header, body, bold and danger text helpers differ only in the style value passed to
        // addTextComponent. Each takes HTML text.
        return addTextComponent(htmlText, 2162976)
    }

    protected fun addHeaderText(stringId: Int): TextComponent
    {
        return addHeaderText(getStringTemplate(stringId))
    }

    protected fun addText(htmlText: String): TextComponent
    {
        return addTextComponent(htmlText, 3212288)
    }

    protected fun addText(stringId: Int): TextComponent
    {
        return addText(getStringTemplate(stringId))
    }

    protected fun addBoldText(htmlText: String): TextComponent
    {
        return addTextComponent(htmlText, 3212320)
    }

    protected fun addBoldText(stringId: Int): TextComponent
    {
        return addBoldText(getStringTemplate(stringId))
    }

    protected fun addDangerText(htmlText: String): TextComponent
    {
        return addTextComponent(htmlText, 3346688)
    }

    protected fun addDangerText(stringId: Int): TextComponent
    {
        return addDangerText(getStringTemplate(stringId))
    }

    /**
     * Blank items are skipped. For example, addBullets("A", " ", "B") adds two bullets.
     */
    protected fun addBullets(vararg items: String)
    {
        items.forEach { item ->
            if (item.isNotBlank())
            {
                addBodyComponent(
                    BulletTextComponent
                        .createTextBullet(item, 1)
                        .withDefaultHorizontalMargins())
            }
        }
    }

    /**
     * Same as addBullets, with bullet style 4 instead of 1.
     */
    protected fun addDangerBullets(vararg items: String)
    {
        items.forEach { item ->
            if (item.isNotBlank())
            {
                addBodyComponent(
                    BulletTextComponent
                        .createTextBullet(item, 4)
                        .withDefaultHorizontalMargins())
            }
        }
    }

    protected fun addOffWhiteBox(largeFont: Boolean, vararg text: String): ContainerComponent
    {
        // One text child per string, in argument order. largeFont picks between two text styles,
        // and an empty vararg gives an empty padded box.
        val container = ContainerComponent(ContainerModel().setOffWhiteColor())
            .setStyle(20)
            .withPaddingRes(R.dimen.pixel_15dp)
            .withDefaultHorizontalMargins()

        text.forEach { string ->
            container.addChild(TextComponent.create(string, if (largeFont) 3212288 else 4260864))
        }

        addBodyComponent(container)

        return container
    }

    protected fun addOffWhiteBox(largeFont: Boolean, vararg stringIds: Int): ContainerComponent
    {
        // Resolves each resource id, then spreads the array into the String vararg overload.
        val strings = stringIds.map { getStringTemplate(it) }.toTypedArray()
        return addOffWhiteBox(largeFont, *strings)
    }

    protected fun addWarningBox(largeFont: Boolean, vararg text: String): ContainerComponent
    {
        // Same layout as addOffWhiteBox, with the warning color and warning text styles.
        val container = ContainerComponent(ContainerModel().setWarningColor())
            .setStyle(20)
            .withPaddingRes(R.dimen.pixel_15dp)
            .withDefaultHorizontalMargins()

        text.forEach { string ->
            container.addChild(TextComponent.create(string, if (largeFont) 3345408 else 4393984))
        }

        addBodyComponent(container)

        return container
    }

    protected fun addWarningBox(largeFont: Boolean, vararg stringIds: Int): ContainerComponent
    {
        val strings = stringIds.map { getStringTemplate(it) }.toTypedArray()
        return addWarningBox(largeFont, *strings)
    }

    protected fun addDangerBox(largeFont: Boolean, vararg stringIds: Int): ContainerComponent
    {
        val strings = stringIds.map { getStringTemplate(it) }.toTypedArray()
        return addDangerBox(largeFont, *strings)
    }

    protected fun addDangerBox(largeFont: Boolean, vararg text: String): ContainerComponent
    {
        // Each string is wrapped as an ActionWithTitle built from the title alone, so every line
        // goes through the action-based overload below.
        val actionText = text.map { ActionWithTitle(it) }.toTypedArray()
        return addDangerBox(largeFont, *actionText)
    }

    protected fun addDangerBox(largeFont: Boolean, vararg actions: ActionWithTitle): ContainerComponent
    {
        // Each action becomes a danger-styled text line whose click runs that action. This is how
        // the past-due box makes its lines tappable.
        val container = ContainerComponent(ContainerModel().setDangerColor())
            .setStyle(20)
            .withPaddingRes(R.dimen.pixel_15dp)
            .withDefaultHorizontalMargins()

        actions.forEach { action ->
            val component = TextComponent.create(action.title, if (largeFont) 3346688 else 4395264)

            component.model.setOnClickHandler { action.action.run() }

            container.addChild(component)
        }

        addBodyComponent(container)

        return container
    }

    protected fun addLabeledText(label: String, text: String): SettingsLabelComponent
    {
        // Read-only label row: no chevron and no click handler, unlike addLabeledButton.
        val component = SettingsLabelComponent(SettingsLabelModel()
            .setLabel(text)
            .setTitle(label))
            .withDefaultHorizontalMargins()
            .withTopMarginRes(R.dimen.pixel_24dp)

        addBodyComponent(component)
        return component
    }

    protected fun addLabeledText(label: String, text: String, style: Int): SettingsLabelComponent
    {
        // Same as the two-string addLabeledText, with the given style applied to the component.
        val component = SettingsLabelComponent(SettingsLabelModel()
            .setLabel(text)
            .setTitle(label))
            .setStyle(style)
            .withDefaultHorizontalMargins()
            .withTopMarginRes(R.dimen.pixel_24dp)

        addBodyComponent(component)
        return component
    }

    protected fun addLabeledText(labelStringId: Int, text: String): SettingsLabelComponent
    {
        return addLabeledText(getStringTemplate(labelStringId), text)
    }

    protected fun addLabeledText(labelStringId: Int, textStringId: Int): SettingsLabelComponent
    {
        return addLabeledText(getStringTemplate(labelStringId), getStringTemplate(textStringId))
    }

    @Suppress("ComplexCondition")
    fun addPastDueSubscriptionDangerBoxIfNecessary(fragment: MBFragment, bundle: PurchasedBundleData = PurchasedBundleData()): ContainerComponent?
    {
        val subscription = bundle.subscription
        // A box is shown when the user has a past-due subscription and this bundle's subscription
        // is empty, or when the bundle's subscription is itself past due. If neither holds,
        // nothing is added and null is returned.
        if ((User.current().hasPastDueSubscription() && subscription.isEmpty()) || subscription.isPastDue)
        {
            // With no subscription data, the user-level billing text is used; otherwise the
            // subscription's text, which includes the bundle name.
            val messageText = if (subscription.isNullOrEmpty())
                User.current().getPastDueBillingInfoText(fragment) else
                subscription.getPastDueBillingInfoText(bundle.name)

            return when
            {
                // When the user needs payment authorization, the box depends on the fragment type.
                // The purchases screen gets a plain message, the plan screen gets an authorize
                // button, and any other screen gets lines that open purchases.
                User.current().needsPaymentAuthorization() ->
                {
                    when (fragment)
                    {
                        is SettingsPurchasesFragment ->
                        {
                            addDangerBox(
                                true,
                                messageText)
                        }
                        is SettingsPlanFragment ->
                        {
                            addDangerBoxWithButton(messageText,
                                ActionWithTitle(R.string.authorize) {
                                    // The loading dialog opens before the purchase starts, and
                                    // both the success and error callbacks close it.
                                    LoadingDialog.showDark()
                                    // Re-buys the bundle using the id of the subscription's
                                    // pending plan.
                                    PaymentController.buyBundle(fragment, bundle, subscription.pendingPlanIfAvailable.id, null,
                                        {
                                            PaymentController.onBundleBuyOrCancel {
                                                // After the buy completes, the fragment's
                                                // onSetupComponents rebuilds the whole screen, so
                                                // this box is redrawn from the updated state.
                                                fragment.onSetupComponents()
                                                LoadingDialog.close()
                                                ToastUtil.showDefault(R.string.subscription_now_active)
                                            }
                                        },
                                        { error ->
                                            LoadingDialog.close()
                                            DialogUtil.showError(error)
                                        })
                                })
                        }
                        else ->
                        {
                            // The message line and the "go to purchases" line share one action, so
                            // tapping either opens purchases.
                            val action = MNAction { PaymentController.launchPurchases(RxUtil.emptyAction) }
                            addDangerBox(
                                true,
                                ActionWithTitle(messageText, action),
                                ActionWithTitle(R.string.go_to_purchases_bold_arrow_template, action)
                            )
                        }
                    }
                }
                else ->
                {
                    // Without an authorization need, Apple past-due subscriptions open the Apple
                    // manage link in a browser. Others open billing info behind a loading dialog
                    // that closes in its callback.
                    val action = MNAction {
                        if (User.current().isPastDueSubscriptionApple)
                        {
                            AppUtil.launchBrowser(AppConfig.subscriptionAppleManageLink)
                        }
                        else
                        {
                            LoadingDialog.showDark()
                            PaymentController.launchBillingInfo {
                                LoadingDialog.close()
                            }
                        }
                    }
                    // As above, the message and the update-billing line share one action.
                    addDangerBox(
                        true,
                        ActionWithTitle(messageText, action),
                        ActionWithTitle(R.string.update_billing_info_arrow_template, action)
                    )
                }
            }
        }

        return null
    }

    private fun addAvatarHeader(leadAvatar: String?, avatars: ArrayList<String>)
    {
        // At most MAX_PRICE_AVATARS avatars are shown. The component is still added when the list
        // is empty, as it is for bare subscriptions.
        val model = StackedAvatarModel.createAllWithWhiteBorders(avatars)
            .setLayout(0)
            .setSpacing(1)
            .setSize(R.dimen.pixel_64dp)
            .setMaxItemCount(MAX_PRICE_AVATARS)

        // The lead avatar is added only when one is given. After the null check, the !! cannot
        // throw.
        if (leadAvatar.isNotNull()) model.setLeadingAvatar(leadAvatar!!)

        this.summaryContainer
            .addChild(
                StackedAvatarComponent(model)
                    .withBottomMarginRes(R.dimen.pixel_16dp)
            )
    }

    /**
     * Every text helper ends here. The text is parsed as HTML, and the click and link listeners
     * default to null.
     */
    private fun addTextComponent(
        htmlText: String,
        style: Int,
        onClick: MNConsumer<TextModel>? = null,
        onLinkClicked: MNBiConsumer<TextComponent, String>? = null): TextComponent
    {
        val component = TextComponent(TextModel()
            .setTextAsHtml(htmlText)
            .setOnClickHandler(onClick))
            .setStyle(style)
            .withDefaultHorizontalMargins()
            .setOnLinkClickedListener(onLinkClicked)

        return component.also { addBodyComponent(it) }
    }

    private fun updateSummaryPrice(
        leadAvatar: String?,
        avatars: ArrayList<String>,
        plan: PlanData,
        summaryText: String,
        isSubscription: Boolean,
        isApplePurchase: Boolean,
        addPriceAvatars: Boolean)
    {
        // Children are cleared first, so repeated calls replace the summary instead of stacking
        // copies.
        this.summaryContainer.clearChildren()

        addAvatarHeader(leadAvatar, avatars)

        // Apple purchases show a title string instead of a price, and the plan argument is not
        // used on that path.
        if (isApplePurchase)
        {
            // Title choice: a non-subscription gets "purchased"; a subscription with
            // addPriceAvatars true gets "subscribed"; otherwise "next charge". For example, the
            // SubscriptionData overload always ends in "next charge".
            val priceTitle = when
            {
                !isSubscription -> getResourceString(R.string.apple_plan_purchased)
                addPriceAvatars -> getResourceString(R.string.apple_plan_subscribed)
                else -> getResourceString(R.string.apple_plan_next_charge)
            }

            this.summaryContainer
                .addChild(TextComponent.create(priceTitle, 3211536))
        }
        else
        {
            // Non-Apple purchases show a price built from the plan, with 16dp below it.
            this.summaryContainer
                .addChild(PriceComponent(PriceModel.createFromPlan(plan))
                    .setStyle(0)
                    .withBottomMarginRes(R.dimen.pixel_16dp))
        }

        // The summary text always comes last. The chain ends in model.show(), the only show call
        // in this class, matching the gone() in reset.
        this.summaryContainer
            .addChild(TextComponent.create(summaryText, 3212032))
            .model
            .show()
    }

    companion object
    {
        // Upper limit on avatars in the summary header, passed to setMaxItemCount.
        const val MAX_PRICE_AVATARS = 5
    }
}
