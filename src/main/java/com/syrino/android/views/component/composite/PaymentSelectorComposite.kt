/*
 * Builds a collapsible payment section where the user picks either a saved card or a new-card
 * form, and enables a Next button to match that choice. onInitializeLayout assembles the children,
 * onRenderLayout applies styles and the starting selection, and onPopulateView sets the texts and
 * connects the form's completion events to the button. The selection lives in checkboxGroup, and
 * savedCardSelected counts "saved card exists, nothing chosen yet" as the saved card, so the
 * last-4 and validity queries agree with the default shown on screen.
 */
package com.syrino.android.views.component.composite

import android.view.View
import com.syrino.android.R
import com.syrino.android.extensions.getString
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.models.component.composite.CreditCardModel
import com.syrino.android.models.component.composite.PaymentSelectorModel
import com.syrino.android.models.component.generic.ButtonModel
import com.syrino.android.models.component.generic.CheckBoxModel
import com.syrino.android.models.component.generic.CheckboxGroup
import com.syrino.android.models.component.generic.ContainerModel
import com.syrino.android.models.data.validate
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.views.component.generic.ButtonComponent
import com.syrino.android.views.component.generic.CheckBoxComponent
import com.syrino.android.views.component.generic.CollapsibleContainerComponent
import com.syrino.android.views.component.generic.ContainerComponent

class PaymentSelectorComposite(model: PaymentSelectorModel)
    : CollapsibleContainerComponent<PaymentSelectorComposite, PaymentSelectorModel>(model)
{
    override fun onInitializeLayout(view: View)
    {
        super.onInitializeLayout(view)

        model.headerText = getString(R.string.credit_card)

        // Saved Credit Card
        this.checkboxGroup.setToggleHandler { onPaymentOptionToggled(this@PaymentSelectorComposite, it) }
        // The saved-card box is added first, matching its first place in checkboxGroup, so "first
        // selected" always means the saved card.
        savedCardContainer.addChild(savedCardCheckBox)
                          .addChild(newCardCheckBox)

        // The choice container is added before the card form and the button, so it sits above
        // them.
        addChild(savedCardContainer)

        // New Credit Card
        addChild(creditCardComposite)
        addChild(nextButton)

        // Without a saved card there is nothing to choose, so the whole checkbox container is
        // hidden.
        if (model.hasSavedCard()
                .not()) { (savedCardContainer.model as ContainerModel).gone() }
    }

    override fun onRenderLayout()
    {
        super.onRenderLayout()

        // The form takes the contrast style, and it is rendered here because its style depends on
        // this model.
        creditCardComposite.model.style = model.contrastStyle
        creditCardComposite.renderLayout()

        // Set checkboxes color style
        savedCardCheckBox.setColorStyle(colorStyle)
                         .setTextColorStyle(textColorStyle)

        newCardCheckBox.setColorStyle(colorStyle)
                       .setTextColorStyle(textColorStyle)

        if (model.hasSavedCard())
        {
            // has saved info
            savedCardContainer.model.show()
            // On a fresh render with a saved card and no selection yet, this calls toggleFirst on
            // the group and enables Next straight away, since a saved card needs no form input.
            if (savedCardSelected())
            {
                checkboxGroup.toggleFirst()
                nextButton.model.markEnabled()
            }
        }
        else
        {
            // With no saved card the form is the only option, so Next follows whether its
            // mandatory fields are complete.
            savedCardContainer.model.toggleGone(true)
            creditCardComposite.model.show()
            (nextButton.model as ButtonModel).markEnabled(creditCardComposite.model.areAllMandatoryFieldsCompleted())
        }
    }

    override fun onPopulateView()
    {
        super.onPopulateView()

        // Populate saved user card string
        if (model.hasSavedCard())
        {
            savedCardCheckBox.model.setText(getStringTemplate(R.string.existing_card_template, model.savedCardLast4))
        }
        creditCardComposite.prefillUsersName()
        creditCardComposite.model.apply {
            // Each change in the form's completion state goes to onFormCompletionChanged, which
            // sets Next's enabled flag to that state.
            formCompletionListener = { creditCardModel, isCompleted ->  onFormCompletionChanged(this@PaymentSelectorComposite, creditCardModel, isCompleted)
            }
            countriesList = this@PaymentSelectorComposite.paymentSelectorModel.countriesList
            billingAddress = this@PaymentSelectorComposite.paymentSelectorModel.billingAddress
            collectTaxInformation = this@PaymentSelectorComposite.paymentSelectorModel.collectTaxInformation
        }.markDirty()
    }

    fun getSelectedCardLast4Digits() : String
    {
        // If buildNewCard returns null, this returns an empty string.
        return if (savedCardSelected()) { model.savedCardLast4 }
                    else { model.buildNewCard()?.last4 ?: "" }
    }

    // ---------------------------------------------------------------------------------------------
    // -- Privates --
    private val paymentSelectorModel get() = model

    // Checkbox color style depends on the contrast style of the model
    private val colorStyle get() = if (model.contrastStyle == 0) 1 else 0

    /**
     * Like colorStyle, this switches on whether contrastStyle is 0.
     */
    private val textColorStyle get() = if (model.contrastStyle == 0) 4 else 0

    private fun onNextButtonClick(model: PaymentSelectorModel, button: ButtonModel)
    {
        model.signalNextButtonClick()
    }

    private fun onPaymentOptionToggled(composite: PaymentSelectorComposite, group: CheckboxGroup)
    {
        // This reads the composite's own group, so checking the first box hides the form and
        // enables Next unconditionally. Checking the other box shows the form and makes Next
        // depend on its fields.
        if(composite.checkboxGroup.isFirstSelected())
        {
            composite.creditCardComposite.model.gone()
            composite.nextButton.model.markEnabled()
        }
        else
        {
            composite.creditCardComposite.model.show()
            (composite.nextButton.model as ButtonModel).markEnabled(composite.creditCardComposite.model.areAllMandatoryFieldsCompleted())
        }
    }

    private fun onFormCompletionChanged(composite: PaymentSelectorComposite,
                                        m: CreditCardModel,
                                        isCompleted: Boolean)
    {
        // markDirty makes the new enabled state render.
        composite.nextButton.model.markEnabled(isCompleted).markDirty()
    }

    private val savedCardContainer = ContainerComponent.create()
    private val creditCardComposite = CreditCardComposite(model.newCardModel).withTopMarginRes(R.dimen.pixel_16dp)

    /**
     * The initializer uses colorStyle from the model at construction. onRenderLayout applies it
     * again, so a later contrastStyle change still takes effect.
     */
    private val savedCardCheckBox = CheckBoxComponent(CheckBoxModel())
            .setStyle(1)
            .setColorStyle(colorStyle)
            .withTopMarginRes(R.dimen.pixel_16dp)

    private val newCardCheckBox = CheckBoxComponent(CheckBoxModel().setText(R.string.new_card))
            .setStyle(1)
            .setColorStyle(colorStyle)

    /**
     * The list order decides which box counts as first, and the toggle and selection checks depend
     * on that.
     */
    private val checkboxGroup = CheckboxGroup(listOf(savedCardCheckBox, newCardCheckBox))

    /**
     * Next starts disabled until the render or toggle logic enables it. Clicks are forwarded to
     * the model's signalNextButtonClick.
     */
    private val nextButton = ButtonComponent.create(R.string.next, 100).also {
        it.withTopMarginRes(R.dimen.pixel_8dp).model.apply {
            markDisabled()
            onClickHandler = { button -> onNextButtonClick(model, button) }
        }
    }

    // ---------------------------------------------------------------------------------------------
    // -- Publics --
    fun isSelectedCardValid(): Boolean
    {
        // Thanks to short-circuiting, the new card is only built and validated when the saved card
        // is not in use.
        return savedCardSelected() || model.buildNewCard().validate()
    }

    fun savedCardSelected(): Boolean
    {
        // With a saved card and no selection this returns true. Without a saved card it returns
        // false whatever is checked.
        return model.hasSavedCard() && (checkboxGroup.isFirstSelected() || !checkboxGroup.hasSelection())
    }

    fun performValidation(): Boolean
    {
        return creditCardComposite.performValidation()
    }

    fun setCardFormReadOnly(readOnly: Boolean): PaymentSelectorComposite
    {
        creditCardComposite.setReadOnlyMode(readOnly)
        return this
    }

    fun setOnFormSubmitListener(handler: MNConsumer<PaymentSelectorComposite>) : PaymentSelectorComposite
    {
        // This replaces any earlier submit listener. The handler gets this composite, not the card
        // model.
        creditCardComposite.model.onFormSubmitListener = { notifyFormSubmit(handler, this@PaymentSelectorComposite, it) }
        return this
    }

    private fun notifyFormSubmit(consumer: MNConsumer<PaymentSelectorComposite>,
                                 composite: PaymentSelectorComposite,
                                 creditCardModel: CreditCardModel)
    {
        MNCallback.safeInvoke(consumer, composite)
    }

    val firstErrorScrollTarget: View?
        get() = creditCardComposite.firstErrorScrollTarget?.rootView

    fun toggleTaxIdError(toggle: Boolean)
    {
        creditCardComposite.toggleTaxIdError(toggle)
        // changed is computed before the flag is written. For example, with hasHeaderError false
        // and toggle true, the flag becomes true and markDirty(true) is called.
        model.apply { val changed = hasHeaderError != toggle
            if (toggle) { hasHeaderError = true }
            markDirty(changed) }
    }
}
