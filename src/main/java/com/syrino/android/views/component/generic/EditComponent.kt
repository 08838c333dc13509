package com.syrino.android.views.component.generic

import android.text.Editable
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.syrino.android.R
import com.syrino.android.models.component.generic.EditModel
import com.syrino.android.presenters.callbacks.MNBiConsumer
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.callbacks.MNTriResponder
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.ui.BadgeView
import com.syrino.android.views.ui.CustomEditText
import com.syrino.android.views.ui.CustomTextView
import com.syrino.android.views.utils.ViewHelper

/**
 * A single input field: an optional title and badge above, the input with its left and right icons
 * and a placeholder hint shown while it is empty, the remaining character count and the error text
 * below. The model's inputText always holds the raw text of the field; inputText here trims it
 * unless auto-trim is turned off (passwords).
 */
class EditComponent(model: EditModel) : BaseComponent<EditComponent, EditModel>(model)
{
    // Bound by EditComponent_ViewBinding when the root view is set up.
    lateinit var leftIcon: ImageView
    lateinit var rightIcon: ImageView
    lateinit var floatLayout: LinearLayout
    lateinit var titleFloatText: CustomTextView
    lateinit var badgeFloat: BadgeView
    lateinit var hintText: CustomTextView
    lateinit var inputEditText: CustomEditText
    lateinit var inputLimit: CustomTextView
    lateinit var errorText: CustomTextView

    /**
     * 0 is the onboarding field, on a dark background, and 90 the live broadcast and profile one,
     * which brings its own dark ground (the broadcast's set-up is a white card); the other styles
     * (11, 23 message) sit on a light one.
     */
    var style: Int = 11
        set(value)
        {
            field = value
            renderLayout()
        }

    private var inputType: Int? = null
    private var imeOptions: Int? = null
    private var autoTrim = true
    // Raised while the field is filled from the model, so that fill is not reported as an edit.
    private var suppressTextEvents = false

    private var textChangeHandler: MNBiConsumer<EditComponent, String>? = null
    private var editorActionHandler: MNTriResponder<Boolean, EditComponent, Int, KeyEvent?>? = null
    private var errorClickHandler: MNConsumer<EditComponent>? = null

    val inputText: String
        get() = if (autoTrim) model.inputText.trim() else model.inputText

    val isEmpty: Boolean
        get() = inputText.isEmpty()

    //region Setters
    // Callers write both `style = 11` and `setStyle(0)`; Java callers reach the property setter.
    @JvmName("applyStyle")
    fun setStyle(style: Int)
    {
        this.style = style
    }

    /**
     * Takes an InputType value, e.g. TYPE_CLASS_TEXT or TYPE_TEXT_VARIATION_PASSWORD.
     */
    fun setInputStyle(inputType: Int)
    {
        this.inputType = inputType
        renderLayout()
    }

    fun setImeOptions(imeOptions: Int)
    {
        this.imeOptions = imeOptions
        renderLayout()
    }

    fun setAutoTrim(autoTrim: Boolean)
    {
        this.autoTrim = autoTrim
    }

    fun setTextChangeHandler(handler: MNBiConsumer<EditComponent, String>?)
    {
        textChangeHandler = handler
    }

    /**
     * The handler gets the IME action id and returns whether it consumed the action.
     */
    fun setEditorActionHandler(handler: MNTriResponder<Boolean, EditComponent, Int, KeyEvent?>?)
    {
        editorActionHandler = handler
    }

    /**
     * Called when the error text is tapped; null makes the error text inert again.
     */
    fun setOnErrorClickHandler(handler: MNConsumer<EditComponent>?)
    {
        errorClickHandler = handler
    }
    //endregion

    override fun requestFocus(): EditComponent
    {
        // The input, not the row, takes the focus so the keyboard types into it.
        if (!isLayoutInitialized) return super.requestFocus()

        inputEditText.requestFocus()
        inputEditText.setCursorToEnd()
        return this
    }

    /**
     * Shows the model's current badge without a full render.
     */
    fun refreshBadge()
    {
        if (!isLayoutInitialized) return

        ViewHelper.toggleViews(model.hasBadge, badgeFloat)
        model.badge?.let { badgeFloat.setBadgeModel(it) }
        ViewHelper.toggleViews(model.hasTitleText || model.hasBadge, floatLayout)
    }

    override fun getLayoutResource(): Int = R.layout.component_edit

    override fun onInitializeLayout(view: View)
    {
        // Taps on the input reach the click listener as well as taps on the row.
        attachViewClickListener(view, inputEditText)

        inputEditText.addAfterTextChangedWatcher { onInputTextChanged(it) }
        inputEditText.setOnEditorActionListener { _, actionId, event -> onEditorAction(actionId, event) }

        ViewHelper.setOnClickToViews({ onRightIconClick() }, rightIcon)
        ViewHelper.setOnClickToViews({ MNCallback.safeInvoke(errorClickHandler, this) }, errorText)
    }

    override fun onRenderLayout()
    {
        val darkBackground = style == 0 || style == 90
        if (style == 90)
        {
            rootView.setBackgroundResource(R.color.grey_1)
            ViewHelper.alterPadding(rootView, ViewHelper.getDimen(R.dimen.pixel_8dp), ViewHelper.getDimen(R.dimen.pixel_8dp), null, null)
        }

        inputEditText.setTextAppearance(if (darkBackground) R.style.TextStyle3_White_Regular else R.style.TextStyle3_Grey1_Regular)
        hintText.setTextAppearance(when
        {
            style == 0     -> R.style.OnboardingEditTextHint
            darkBackground -> R.style.TextStyle3_White_Alpha50_Regular
            else           -> R.style.TextStyle3_Grey5_Regular
        })
        titleFloatText.setTextAppearance(if (darkBackground) R.style.TextStyle4_White_Alpha60_Bold else R.style.TextStyle4_Grey3_Bold_AllCaps)
        inputLimit.setTextAppearance(if (darkBackground) R.style.TextStyle5_White_Alpha80_Regular else R.style.TextStyle5_Grey5_Regular)
        errorText.setTextAppearance(if (darkBackground) R.style.TextStyle4_White_Regular else R.style.TextStyle4_Color17_Regular)

        // setInputType also switches between single and multi-line, so it is set only on a change;
        // the switch sets the (still empty) text again, which is no edit to report.
        suppressTextEvents = true
        inputType?.takeIf { it != inputEditText.inputType }?.let { inputEditText.inputType = it }
        suppressTextEvents = false
        imeOptions?.let { inputEditText.imeOptions = it }

        if (model.hasInputLimit) inputEditText.setMaxLength(model.inputLimit)
    }

    override fun onPopulateView()
    {
        // The field is rewritten only when the model holds other text, so typing keeps the cursor.
        if (inputEditText.text.toString() != model.inputText)
        {
            suppressTextEvents = true
            inputEditText.setText(model.inputText)
            inputEditText.setCursorToEnd()
            suppressTextEvents = false
        }

        titleFloatText.text = model.titleText
        ViewHelper.toggleViews(model.hasTitleText, titleFloatText)
        refreshBadge()

        hintText.text = model.hintText

        ViewHelper.toggleViews(model.hasLeftIcon, leftIcon)
        if (model.hasLeftIcon) leftIcon.setImageResource(model.leftIconResId)
        ViewHelper.toggleViews(model.hasRightIcon, rightIcon)
        if (model.hasRightIcon) rightIcon.setImageResource(model.rightIconResId)

        errorText.text = model.errorText
        ViewHelper.toggleViews(model.hasErrorText, errorText)

        refreshInputState()
    }

    override fun onEnableChanged(enabled: Boolean)
    {
        if (hasRootView()) inputEditText.isEnabled = enabled
    }

    //region Listeners
    private fun onInputTextChanged(editable: Editable)
    {
        if (suppressTextEvents) return
        // The masked text replaces what was typed, past the field's filters (a number field's drops "/").
        model.applyInputMask(editable.toString()).takeIf { it != editable.toString() }?.let { masked ->
            val filters = editable.filters.also { editable.filters = emptyArray() }
            suppressTextEvents = true
            editable.replace(0, editable.length, masked)
            suppressTextEvents = false
            editable.filters = filters
        }

        model.inputText = editable.toString()
        refreshInputState()
        MNCallback.safeInvoke(textChangeHandler, this, inputText)
    }

    // Without a handler the platform's own handling runs (next field, closing the keyboard).
    private fun onEditorAction(actionId: Int, event: KeyEvent?): Boolean =
        editorActionHandler?.accept(this, actionId, event) ?: false

    private fun onRightIconClick()
    {
        // The clear button empties the field; the text watcher then updates the model and handler.
        if (model.hasClearButton) inputEditText.setText("")
    }
    //endregion

    /**
     * The hint shows only while the field is empty, and the count shows the characters left under
     * the input limit (e.g. 38 once 12 of 50 are typed).
     */
    private fun refreshInputState()
    {
        ViewHelper.toggleViews(model.hasHintText && model.inputText.isEmpty(), hintText)

        ViewHelper.toggleViews(model.showInputLimit, inputLimit)
        if (model.showInputLimit) inputLimit.text = (model.inputLimit - model.inputLength).coerceAtLeast(0).toString()
    }
}
