/*
 * Shows a model's entries as a tappable field that opens a modal list popup anchored to the
 * component; picking an entry stores it in the model, notifies the model's listener, closes the
 * popup and renders again. onRenderLayout styles the header, hint and icon by model.style, and
 * onPopulateView shows either the selected entry's view or the hint, plus the header and error
 * text. Both the list rows and the selected view come from createEntryView, which uses the custom
 * renderer when one is set and otherwise a text component of entry.toString(). popupWindow is set
 * when a popup opens and cleared when it is dismissed, so openDropdown opens at most one at a
 * time.
 */
package com.syrino.android.views.component.generic

import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.appcompat.widget.ListPopupWindow

import com.syrino.android.R
import com.syrino.android.databinding.ComponentDropdownBinding
import com.syrino.android.extensions.ColorPainter
import com.syrino.android.extensions.deleteViewsWithId
import com.syrino.android.extensions.dp
import com.syrino.android.extensions.getColor
import com.syrino.android.extensions.gone
import com.syrino.android.extensions.invisible
import com.syrino.android.extensions.postApply
import com.syrino.android.extensions.setMarginsDP
import com.syrino.android.extensions.toggleVisibilityWithAction
import com.syrino.android.extensions.visible
import com.syrino.android.managers.app.AppUtil
import com.syrino.android.models.component.generic.DropdownModel
import com.syrino.android.models.configs.Config
import com.syrino.android.models.utils.MNColor
import com.syrino.android.presenters.callbacks.MNResponder
import com.syrino.android.presenters.callbacks.MNTriResponder
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.ui.CustomTextView
import com.syrino.android.views.ui.IconView
import com.syrino.android.views.utils.ViewHelper

class DropdownComponent<T>(model: DropdownModel<T>) : BaseComponent<DropdownComponent<T>, DropdownModel<T>>(model)
{
    /**
     * Bound to rootView on first use, so it must not be touched before rootView exists.
     */
    private val binding: ComponentDropdownBinding by lazy { initBinding() }
    /**
     * Built once over model.entries and shared by every popup opened later.
     */
    private val adapter: ArrayAdapter<T> by lazy { createAdapter() }

    /**
     * Set while a popup is open; its dismiss listener clears it again.
     */
    private var popupWindow: ListPopupWindow? = null
    /**
     * Takes the entry, the container and whether the view is for the selection, and returns the
     * view; whichever setter ran last wins.
     */
    private var customRenderer: MNTriResponder<View, T, ViewGroup, Boolean>? = null

    /**
     * Both getView and getDropDownView ignore convertView and build a fresh row, so each row
     * carries its own click listener for its own position.
     */
    private fun createAdapter() = object : ArrayAdapter<T>(rootView.context, R.layout.component_dropdown_list_item, model.entries)
    {
        override fun getView(position: Int, convertView: View?, parent: ViewGroup) =
            createEntryView(position, parent)

        override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup) =
            createEntryView(position, parent)
    }

    private fun initBinding() = ComponentDropdownBinding.bind(rootView)

    override fun getLayoutResource(): Int = R.layout.component_dropdown

    override fun onRenderLayout()
    {
        // Style 1 pairs with the grey_1 popup background from getBackgroundColor, style 3 turns
        // the field into a full-width bordered box, and any other value takes the default look.
        when (model.style)
        {
            1 ->
            {
                binding.dropdownHeader.setTextColor(MNColor.grey_5)
                binding.dropdownHint.setTextAppearance(R.style.OnboardingEditTextHint)
                ColorPainter.paintColor(binding.dropdownIcon, MNColor.white)
            }

            3 ->
            {
                binding.dropdownBackground.layoutParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
                binding.dropdownBackground.setBackgroundResource(R.drawable.rounded_rectangle_4dp_border_2dp)
                ViewHelper.alterPadding(
                    binding.dropdownBackground,
                    ViewHelper.getDimen(R.dimen.pixel_16dp),
                    ViewHelper.getDimen(R.dimen.pixel_8dp),
                    ViewHelper.getDimen(R.dimen.pixel_8dp),
                    ViewHelper.getDimen(R.dimen.pixel_8dp))
                binding.dropdownHeader.setTextAppearance(R.style.TextStyle4_Grey1_Medium)
                binding.dropdownHeader.setMarginsDP(bottom = R.dimen.pixel_8dp)
                binding.dropdownHeader.isAllCaps = false

                binding.dropdownSelection.layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)

                binding.dropdownHint.setTextAppearance(R.style.TextStyle4_Grey5)
                ColorPainter.paintColor(binding.dropdownIcon, MNColor.grey_4)
            }

            else ->
            {
                binding.dropdownHeader.setTextColor(MNColor.grey_3)
                binding.dropdownHint.setTextAppearance(R.style.TextStyle3_Grey5)
                ColorPainter.paintColor(binding.dropdownIcon, MNColor.grey_5)
            }
        }
    }

    override fun onInitializeLayout(view: View)
    {
        // Only the hint and the icon open the popup here; the selected-item view gets its own
        // listener in onPopulateView.
        ViewHelper.setOnClickToViews({ openFromClick(it) },
            view.findViewById<CustomTextView>(R.id.dropdown_hint),
            view.findViewById<IconView>(R.id.dropdown_icon))
    }

    override fun onPopulateView() = with(binding) {
        dropdownHeader.toggleVisibilityWithAction(model.headerText.isNotBlank(), { text = model.headerText })

        if (model.hasSelectedItem())
        {
            // The old selected view is removed first, so repeated populates leave only one.
            dropdownSelection.deleteViewsWithId(R.id.dropdown_selected_item)

            // selectedItem must be one of model.entries, because indexOf returns -1 otherwise and
            // createEntryView indexes entries with it.
            val view = createEntryView(model.entries.indexOf(model.selectedItem), dropdownSelection, true)
            view.id = R.id.dropdown_selected_item
            // This replaces the select-and-close listener set in createEntryView, so tapping the
            // current selection opens the popup instead.
            view.setOnClickListener { openFromSelection(it) }
            dropdownSelection.addView(view)
            dropdownHint.gone()
        }
        else
        {
            dropdownHint.text = model.hintText
            dropdownHint.visible()
            // The selected view is only hidden; the next populate with a selection deletes it
            // before adding a new one.
            dropdownSelection.findViewById<View>(R.id.dropdown_selected_item)?.gone()
        }

        if(model.hasErrorText())
        {
            dropdownError.visible()
            dropdownError.text = model.errorText
        }
        else
        {
            dropdownError.invisible()
        }
    }

    private fun openFromClick(view: View)
    {
        openDropdown()
    }

    private fun openFromSelection(view: View)
    {
        openDropdown()
    }

    override fun requestFocus(): DropdownComponent<T>
    {
        AppUtil.hideKeyboard()
        // The block runs later with rootView as receiver: it scrolls the component into view,
        // moves focus to the container and then opens the popup.
        rootView.postApply {
            val drawingRect = Rect()
            getDrawingRect(drawingRect)
            requestRectangleOnScreen(drawingRect)
            AppUtil.clearCurrentFocus()
            findViewById<LinearLayout>(R.id.dropdown_container).requestFocus()
            openDropdown()
        }
        return this
    }

    /**
     * The forSelection flag is ignored, so the selection and the list rows are rendered alike.
     */
    fun setCustomComponentRenderer(componentRenderer: MNResponder<BaseComponent<*, *>, T>) = apply {
        customRenderer = MNTriResponder { item, container, forSelection ->
            componentRenderer.accept(item).createComponentView(container)
        }
    }

    /**
     * Unlike the component renderer, this keeps the selection padding from createTextView.
     */
    fun setCustomDataRenderer(dataRenderer: MNResponder<String, T>) = apply {
        customRenderer = MNTriResponder { item, container, forSelection ->
            createTextView(dataRenderer.accept(item), container, forSelection)
        }
    }

    fun openDropdown()
    {
        // A second call while a popup is open does nothing.
        if (popupWindow == null)
        {
            popupWindow = ListPopupWindow(rootView.context).also {
                it.anchorView = rootView
                // The popup is the screen width less 64dp.
                it.width = Config.screenWidth - R.dimen.pixel_64dp.dp
                it.setAdapter(adapter)
                it.isModal = true
                it.setBackgroundDrawable(ColorDrawable(getBackgroundColor()))
                // Clearing the field on dismiss, including a dismiss from closeDropdown, lets the
                // next openDropdown build a new popup.
                it.setOnDismissListener { popupWindow = null }
            }.also { it.show() }
        }
    }

    fun closeDropdown()
    {
        // Does nothing when no popup is open.
        popupWindow?.dismiss()
    }

    /**
     * Inflates the component with this dropdown's inflater, with skip-attaching-click-listeners
     * set to true, and renders and populates it at once so the view is complete before it is
     * added.
     */
    private fun BaseComponent<*, *>.createComponentView(container: ViewGroup): View
    {
        // The list creates layout params without margin support, so margin-aware ones are set here
        val view = setSkipAttachingClickListeners(true)
            .createView(this@DropdownComponent.inflater, container)
            .apply { layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) }

        renderAndPopulate()

        return view
    }


    /**
     * List rows pass forSelection false; only onPopulateView passes true.
     */
    private fun createEntryView(index: Int, container: ViewGroup, forSelection: Boolean = false): View
    {
        val entry = model.entries[index]

        val view = customRenderer?.accept(entry, container, forSelection) ?: createTextView(entry.toString(), container, forSelection)

        view.setOnClickListener {
            // The listener reads the entry again at click time, by the same index.
            val clickedEntry = model.entries[index]
            // The model is updated before the listener runs, and renderAndPopulate comes last so
            // the field shows the new selection.
            model.selectedItem = clickedEntry
            model.selectedItemListener?.accept(clickedEntry)

            closeDropdown()
            renderAndPopulate()
        }

        return view
    }

    private fun createTextView(text: String, container: ViewGroup, forSelection: Boolean): View
    {
        // The text style follows model.style in the same three cases as onRenderLayout: 1, 3 and
        // any other value.
        return TextComponent.create(text, when(model.style)
        {
            1 -> 3145728
            3 -> 3211536
            else -> 3211520
        })
            .withVerticalPaddingRes(R.dimen.pixel_8dp)
            .also {
                // The selected view gets no left padding and 16dp on the right; list rows get 16dp
                // on both sides.
                if (forSelection)
                {
                    it.withLeftPadding(0)
                    it.withRightPaddingRes(R.dimen.pixel_16dp)
                }
                else
                {
                    it.withHorizontalPaddingRes(if (forSelection) 0 else R.dimen.pixel_16dp)
                }
            }.createComponentView(container)
    }

    /**
     * Style 1 gets a grey_1 popup background and every other style gets white.
     */
    private fun getBackgroundColor(): Int
    {
        return getColor(
            if (model.style == 1) R.color.grey_1
            else R.color.white
        )
    }

    companion object

}
