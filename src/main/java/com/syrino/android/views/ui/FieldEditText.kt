/*
 * Inflates its child views through FieldEditTextBinding and wires them in init. A text watcher on
 * the input drives refreshHint, a focus listener drives refreshLine, and a tap on the inline hint
 * moves focus to the input. Two hint views hold the same text, and refreshHint shows the inline
 * one while the input is empty and the floating one otherwise. The underline has three colors, and
 * a visible error outranks focus, so setError refreshes the line too.
 */
package com.syrino.android.views.ui

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.inputmethod.EditorInfo
import android.widget.FrameLayout
import android.widget.TextView
import com.syrino.android.databinding.FieldEditTextBinding
import com.syrino.android.extensions.gone
import com.syrino.android.extensions.hidden
import com.syrino.android.extensions.visible
import com.syrino.android.models.utils.MNColor

/**
 * A labelled text field: the hint sits in the field while it is empty and floats above it once
 * there is text, with a line under the input and an error text below. The hint, input type and
 * IME options come from the android:hint, android:inputType and android:imeOptions attributes.
 */
class FieldEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr)
{
    /**
     * Inflating with this view as the attached parent makes the layout's views children of this
     * FrameLayout.
     */
    private val binding = FieldEditTextBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Exposes the inner input for settings this class does not wrap.
     */
    val editText: CustomEditText
        get() = binding.fieldInput

    init
    {
        if (attrs != null)
        {
            // Indexes 0, 1 and 2 follow the order of ATTRS, so that array and these reads must
            // change together.
            val a = context.obtainStyledAttributes(attrs, ATTRS, defStyleAttr, 0)
            setHint(a.getString(0))
            val inputType = a.getInt(1, InputType.TYPE_NULL)
            // TYPE_NULL doubles as the absent value, so the layout's own input type stays when the
            // attribute is missing; IME_NULL plays the same part below.
            if (inputType != InputType.TYPE_NULL) binding.fieldInput.inputType = inputType
            val imeOptions = a.getInt(2, EditorInfo.IME_NULL)
            if (imeOptions != EditorInfo.IME_NULL) binding.fieldInput.imeOptions = imeOptions
            a.recycle()
        }

        binding.fieldError.gone()
        binding.fieldIconLeft.gone()
        binding.fieldIconRight.gone()
        // Runs after every edit, including setText, so the hints swap as soon as text appears or
        // is cleared.
        binding.fieldInput.addAfterTextChangedWatcher { refreshHint(it) }
        binding.fieldInput.setOnFocusChangeListener { _, hasFocus -> refreshLine(hasFocus) }
        binding.fieldHint.setOnClickListener { acquireFocus() }

        // Brings the hint and the line to match the starting text and an unfocused field, since
        // the listeners fire only on later changes.
        refreshHint(binding.fieldInput.text)
        refreshLine(false)
    }

    fun setHint(hint: CharSequence?)
    {
        binding.fieldHint.text = hint ?: ""
        binding.fieldHintFloat.text = hint ?: ""
    }

    /**
     * A null editable reads as an empty string.
     */
    fun getText(): String = binding.fieldInput.text?.toString() ?: ""

    fun getTrimmedText(): String = binding.fieldInput.trimmedText

    fun setText(text: String?)
    {
        binding.fieldInput.setText(text ?: "")
        // Puts the cursor after the new text, so typing continues at its end.
        binding.fieldInput.setCursorToEnd()
    }

    fun isBlank(): Boolean = binding.fieldInput.isBlank

    fun acquireFocus()
    {
        binding.fieldInput.forceFocus(true)
    }

    fun setOnEditorActionListener(listener: TextView.OnEditorActionListener?)
    {
        binding.fieldInput.setOnEditorActionListener(listener)
    }

    /**
     * A blank error hides the error text.
     */
    fun setError(error: String?)
    {
        binding.fieldError.text = error ?: ""
        // Visibility is set before refreshLine, which reads it to choose the error color.
        binding.fieldError.visible(!error.isNullOrBlank())
        refreshLine(binding.fieldInput.hasFocus())
    }

    private fun refreshHint(text: Editable?)
    {
        val empty = text.isNullOrEmpty()
        binding.fieldHint.visible(empty)
        // The floating hint is hidden while the field is empty, so the two hints never show
        // together.
        binding.fieldHintFloat.hidden(empty)
    }

    private fun refreshLine(hasFocus: Boolean)
    {
        val color = when
        {
            // The error color wins even over focus; a field without an error that is not focused
            // gets grey_6.
            binding.fieldError.visibility == VISIBLE -> MNColor.color_17
            hasFocus -> MNColor.white
            else -> MNColor.grey_6
        }
        binding.fieldLine.setBackgroundColor(color)
    }

    companion object
    {
        private val ATTRS = intArrayOf(android.R.attr.hint, android.R.attr.inputType, android.R.attr.imeOptions)
    }
}
