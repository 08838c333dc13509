/*
 * Search field whose text reaches the model through a debounced listener, with a clear icon and a
 * back arrow whose visibility follows the field. Populate restores a saved term and adds a
 * one-shot watcher. Its first text change installs the 500 ms debounced listener and then removes
 * the watcher. The stored watcher reference blocks re-adding until detach. Clearing sets
 * ignoreNextChange, so the debounced callback that follows does not report the empty term a second
 * time.
 */
package com.syrino.android.views.component.generic

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.syrino.android.R
import com.syrino.android.databinding.ComponentSearchBarBinding
import com.syrino.android.managers.app.AppUtil
import com.syrino.android.models.component.generic.SearchBarModel
import com.syrino.android.presenters.utils.SubscriptionHandler
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.utils.ViewHelper

class SearchBarComponent(model: SearchBarModel)
  : BaseComponent<SearchBarComponent, SearchBarModel>(model) {

  override fun getLayoutResource() = R.layout.component_search_bar

  private val binding by lazy { ComponentSearchBarBinding.bind(rootView) }

  private var ignoreNextChange = false

  /**
   * The one-shot watcher below once it has been added to the field. It is dropped when the view
   * detaches, which also ends the debounced listener it installed, so the next populate adds a
   * new one.
   */
  private var inputWatcher: TextWatcher? = null

  override fun onInitializeLayout(view: View) {
    binding.iconBackArrow.setOnClickListener { onBackArrowClick(it) }
    binding.iconBackArrow.visibility = if (model.showBackArrow) View.VISIBLE else View.GONE
    binding.iconClear.setOnClickListener { onClearClick(it) }
  }

  override fun onComponentViewDetached() {
    inputWatcher?.let { binding.fieldInput.removeTextChangedListener(it) }
    inputWatcher = null
  }

  private fun onBackArrowClick(view: View) {
    clearIfFocused()
  }

  private fun onClearClick(view: View) {
    clearSearchTerm()
  }

  override fun onRenderLayout() {
    binding.iconBackArrow.visibility = if (model.showBackArrow) View.VISIBLE else View.GONE
  }

  override fun onPopulateView() {
    if (model.searchTerm.isNotBlank()) {
      binding.fieldInput.setText(model.searchTerm)
      binding.fieldInput.forceFocus(true)
      refreshSearchState()
    }

    // Non-null from the first populate on, even after the watcher has removed itself, so each
    // attach adds at most one.
    if (inputWatcher != null) {
      return
    }
    binding.fieldInput.addTextChangedListener(object : TextWatcher {
      override fun afterTextChanged(s: Editable) {
        // Set up on the first edit; the cast to SubscriptionHandler fails at runtime unless this
        // component implements it.
        ViewHelper.setDebouncedTextChangeListener(
          { onDebouncedChange() },
          500,
          binding.fieldInput,
          this@SearchBarComponent as SubscriptionHandler)
        binding.fieldInput.removeTextChangedListener(this)
      }

      override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        // No-op
      }

      override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // No-op
      }

    }.also { inputWatcher = it })
  }

  private fun onDebouncedChange() {
    // Consumes the one skip set by clearSearchTerm, where refreshSearchState has already reported
    // the cleared term.
    if (ignoreNextChange) {
      ignoreNextChange = false
    } else {
      refreshSearchState()
    }
  }

  override fun onVisibilityGone() {
    super.onVisibilityGone()
    AppUtil.hideKeyboard(binding.fieldInput)
  }

  override fun onVisibilityShown() {
    super.onVisibilityShown()
    if (model.showWithFocus) {
      binding.fieldInput.forceFocus(true)
    }
  }

  fun clearIfFocused() {
    // Without focus the back arrow does nothing, not even the model signal.
    if (!binding.fieldInput.hasFocus()) {
      return
    }
    binding.fieldInput.forceClearFocus(true)
    clearSearchTerm()
    model.signalBackArrowClick()
  }

  private fun clearSearchTerm() {
    ignoreNextChange = true
    binding.fieldInput.clear()
    model.searchTerm = ""
    refreshSearchState()
  }

  private fun refreshSearchState() {
    model.signalNewSearchTerm(binding.fieldInput.text.toString())
    // The back arrow stays visible while the field has focus, even when showBackArrow is false.
    binding.iconClear.visibility = if (binding.fieldInput.isNotBlank()) View.VISIBLE else View.GONE
    binding.iconBackArrow.visibility =
      if (model.showBackArrow || binding.fieldInput.hasFocus()) View.VISIBLE else View.GONE
  }
}
