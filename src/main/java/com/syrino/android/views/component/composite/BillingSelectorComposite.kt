/*
 * Lets the user pick a saved billing address or a new one typed into an embedded
 * BillingAddressComposite, and gates the Next button on the choice. Two check boxes in a
 * CheckboxGroup carry the choice. Any toggle or form edit runs refreshSelection, which hides the
 * form while the saved address is chosen and enables Next only when currentlySelectedAddress
 * reaches requiredLevel. onPopulateView points the form's model at the selector model's newAddress
 * and countries. performValidation answers for whichever address is chosen and flags the header
 * when the new one fails.
 */
package com.syrino.android.views.component.composite

import android.view.View
import com.syrino.android.R
import com.syrino.android.extensions.getString
import com.syrino.android.models.component.composite.BillingAddressModel
import com.syrino.android.models.component.composite.BillingSelectorModel
import com.syrino.android.models.component.generic.ButtonModel
import com.syrino.android.models.component.generic.CheckBoxModel
import com.syrino.android.models.component.generic.CheckboxGroup
import com.syrino.android.models.component.generic.ContainerModel
import com.syrino.android.models.constants.BillingInfoLevel
import com.syrino.android.models.data.BillingAddress
import com.syrino.android.views.component.generic.ButtonComponent
import com.syrino.android.views.component.generic.CheckBoxComponent
import com.syrino.android.views.component.generic.CollapsibleContainerComponent
import com.syrino.android.views.component.generic.ContainerComponent

/**
 * Collapsible "Billing Address" section of the payment screens: with an address on file, the user
 * picks it or a new one; a new address is entered in a BillingAddressComposite. Next is enabled
 * once the chosen address is complete enough for the purchase (full when the model requires it).
 */
class BillingSelectorComposite(model: BillingSelectorModel)
    : CollapsibleContainerComponent<BillingSelectorComposite, BillingSelectorModel>(model)
{
    /**
     * Holds both check boxes; it is hidden when there is no saved address.
     */
    private val savedAddressContainer = ContainerComponent.create().withHorizontalMarginsRes(R.dimen.pixel_16dp)
    /**
     * Starts with an empty BillingAddressModel; onPopulateView sets its address, countries and
     * change listener.
     */
    private val addressComposite = BillingAddressComposite(BillingAddressModel()).withTopMarginRes(R.dimen.pixel_16dp).withHorizontalMarginsRes(R.dimen.pixel_16dp)

    private val savedAddressCheckBox = CheckBoxComponent(CheckBoxModel())
            .setStyle(1)
            .withTopMarginRes(R.dimen.pixel_16dp)

    private val newAddressCheckBox = CheckBoxComponent(CheckBoxModel().setText(R.string.add_address))
            .setStyle(1)

    /**
     * The saved address is first; isFirstSelected and toggleFirst rely on that.
     */
    private val checkboxGroup = CheckboxGroup(listOf(savedAddressCheckBox, newAddressCheckBox))

    /**
     * 100 is passed to ButtonComponent.create as given. The click goes to the selector's model,
     * hence the labelled this inside the button model's apply.
     */
    private val nextButton = ButtonComponent.create(R.string.next, 100).also {
        it.withTopMarginRes(R.dimen.pixel_8dp).model.apply {
            setOnClickHandler { this@BillingSelectorComposite.model.signalNextButtonClick() }
        }
    }

    /**
     * Contrast style 0 gives check-box colour style 1 and text style 4; any other contrast style
     * gives 0 for both.
     */
    private val colorStyle get() = if (model.contrastStyle == 0) 1 else 0
    private val textColorStyle get() = if (model.contrastStyle == 0) 4 else 0

    /**
     * FULL when the model requires a full address, otherwise PARTIAL; both the Next button and
     * performValidation use it.
     */
    @BillingInfoLevel
    private val requiredLevel get() = if (model.requiresFullAddress) BillingInfoLevel.FULL else BillingInfoLevel.PARTIAL

    /**
     * The address the user has chosen: the one on file, or the one being entered.
     */
    val currentlySelectedAddress: BillingAddress
        get() = if (savedAddressSelected()) model.savedAddress else addressComposite.model.billingAddress

    override fun onInitializeLayout(view: View)
    {
        super.onInitializeLayout(view)

        model.headerText = getString(R.string.billing_address)

        checkboxGroup.setToggleHandler { onAddressOptionToggled() }
        savedAddressContainer.addChild(savedAddressCheckBox)
                             .addChild(newAddressCheckBox)

        addChild(savedAddressContainer)
        addChild(addressComposite)
        addChild(nextButton)

        // Hidden when the layout is bound; onRenderLayout repeats the check each render, so it
        // follows later model changes.
        if (!model.hasSavedAddress()) (savedAddressContainer.model as ContainerModel).gone()
    }

    override fun onRenderLayout()
    {
        super.onRenderLayout()

        // The form takes the contrast style as its own style, which sets its field and dropdown
        // styles when it renders.
        addressComposite.model.style = model.contrastStyle
        // Rendered here directly, so the style change shows at once.
        addressComposite.renderLayout()
        savedAddressCheckBox.setColorStyle(colorStyle).setTextColorStyle(textColorStyle)
        newAddressCheckBox.setColorStyle(colorStyle).setTextColorStyle(textColorStyle)

        if (model.hasSavedAddress())
        {
            savedAddressContainer.model.show()
            // Also true before any box is checked, so a first render asks the group to mark the
            // saved box.
            if (savedAddressSelected()) checkboxGroup.toggleFirst()
        }
        else
        {
            // Without an address on file the form is the only choice.
            savedAddressContainer.model.toggleGone(true)
        }

        // Runs after the boxes are set, so the form's visibility and Next match the current
        // choice.
        refreshSelection()
    }

    override fun onPopulateView()
    {
        super.onPopulateView()

        if (model.hasSavedAddress())
        {
            val saved = model.savedAddress
            // Joins the non-blank parts: street "1 Main St", blank city, ZIP "12345" and country
            // name "France" give "1 Main St, 12345, France".
            savedAddressCheckBox.model.setText(listOf(saved.addressLinePrimary, saved.city, saved.zipCode, saved.country.countryName)
                                                   .filter { it.isNotBlank() }
                                                   .joinToString(", ")).markDirty()
        }

        addressComposite.model.apply {
            // Every form edit recomputes whether Next is enabled.
            formChangeListener = { refreshSelection() }
            countriesList = model.countriesList
            billingAddress = model.newAddress
        }.markDirty()
    }

    /**
     * Toggling needs nothing beyond refreshSelection; this is the group's handler.
     */
    private fun onAddressOptionToggled()
    {
        refreshSelection()
    }

    private fun refreshSelection()
    {
        val saved = savedAddressSelected()
        // While the saved address is chosen the form is hidden, and currentlySelectedAddress reads
        // the saved address instead of the form's.
        if (saved) addressComposite.model.gone() else addressComposite.model.show()
        (nextButton.model as ButtonModel).markEnabled(currentlySelectedAddress.isAtLeastLevel(requiredLevel))
    }

    /**
     * The address on file is chosen when its box is checked, or while nothing is checked yet.
     */
    fun savedAddressSelected(): Boolean
    {
        // Example: with a saved address and no box checked this is true, and with only the new box
        // checked it is false. Without a saved address it is always false.
        return model.hasSavedAddress() && (checkboxGroup.isFirstSelected() || !checkboxGroup.hasSelection())
    }

    /**
     * The address on file needs no check; a new one must be complete. Marks the form's errors.
     */
    fun performValidation(): Boolean
    {
        // The saved address is only compared with requiredLevel; no field is marked and the header
        // flag is left alone.
        if (savedAddressSelected()) return model.savedAddress.isAtLeastLevel(requiredLevel)

        // The form marks every missing part of a full address; a partial one is enough when the
        // purchase does not need more.
        val valid = addressComposite.performValidation()
                || addressComposite.model.billingAddress.isAtLeastLevel(requiredLevel)
        // Set only on the new-address path. Example: with PARTIAL required, an address that is
        // partial but not full gets its missing parts marked, yet valid is true and the header
        // shows no error.
        model.hasHeaderError = !valid
        return valid
    }
}
