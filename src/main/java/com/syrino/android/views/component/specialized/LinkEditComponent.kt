/*
 * Handles a link input with a status icon, an error line and a spinner. Edits typed by the user
 * clear any error or resolved link and are forwarded to onTextChangedListener. onPopulateView
 * picks the status icon and writes the resolved URL back into the field. It suspends model events
 * around that write, so the text watcher does not wipe the result it is showing. binding is set in
 * onInitializeLayout, which must run before any other member reads it.
 */
package com.syrino.android.views.component.specialized

import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.syrino.android.R
import com.syrino.android.databinding.ComponentLinkEditBinding
import com.syrino.android.extensions.getColor
import com.syrino.android.extensions.gone
import com.syrino.android.extensions.hidden
import com.syrino.android.extensions.paint
import com.syrino.android.extensions.paintStroke
import com.syrino.android.extensions.visible
import com.syrino.android.managers.app.AppUtil
import com.syrino.android.models.component.specialized.LinkEditModel
import com.syrino.android.models.data.Stroke
import com.syrino.android.models.json.data.EmbeddedLinkData
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.views.component.BaseComponent

class LinkEditComponent(
	model: LinkEditModel
) : BaseComponent<LinkEditComponent, LinkEditModel>(model) {
	var onTextChangedListener: MNConsumer<String>? = null
	var onEditorActionListener: MNConsumer<Int>? = null
	val inputText: String
		get() = binding.input.trimmedText

	override fun getLayoutResource() = R.layout.component_link_edit
	/**
	 * Busy always hides the status; otherwise it shows on an error or a resolved link, so
	 * busy=false with hasError=true gives true.
	 */
	private val isStatusVisible: Boolean
		get() = !model.isBusy && (model.hasError || model.hasResolvedLink)

	/**
	 * Reading inputText or populating before onInitializeLayout throws
	 * UninitializedPropertyAccessException.
	 */
	private lateinit var binding: ComponentLinkEditBinding

	override fun onInitializeLayout(view: View) {
		binding = ComponentLinkEditBinding.bind(view)
		binding.input.apply {
			addTextChangedListener(object : TextWatcher {
				override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
					//Do nothing
				}

				override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
					//Do nothing
				}

				override fun afterTextChanged(s: Editable) {
					// Events are suspended only around the programmatic setText in onPopulateView;
					// that write must not reset state or notify listeners.
					when (model.areEventsSuspended()) {
						false -> {
							// State is reset only when there is something to clear, so ordinary
							// typing does not mark the model dirty on every keystroke.
							if (model.hasError || model.hasResolvedLink) {
								model.hasError = false
								model.resolvedLink = EmbeddedLinkData()
								model.markDirty()
							}
							onTextChangedListener?.accept(s.toString())
						}
						true -> {}
					}
				}
			})

			val component = this@LinkEditComponent
			setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
				return@OnEditorActionListener handleEditorAction(component, v, actionId, event)
			})
		}
	}

	override fun onPopulateView() {
		// Set status
		when {
			// The order of cases matters: hidden status is checked first, and an error wins over a
			// resolved link when both are set.
			!isStatusVisible -> binding.favicon.gone()
			model.hasError -> {
				binding.favicon
					.apply { visible() }
					.apply { setImageResource(R.drawable.exclaim_24) }
					.apply { paint(R.color.color_14) }
			}
			model.hasResolvedLink -> {
				// The color filter is cleared so a loaded favicon is not tinted by an earlier
				// error or check icon paint.
				binding.favicon.apply { visible() }.apply { clearColorFilter() }
				model.resolvedLink.apply {
					when {
						faviconUrl.isNotBlank() -> binding.favicon.load(faviconUrl)
						else -> binding.favicon
							.apply { setImageResource(R.drawable.check_breakout_circle_24) }
							.apply { paint(R.color.color_5) }
					}
				}
			}
		}

		if (model.hasResolvedLink) {
			// resumeEvents must follow setText, or later user edits would stop clearing state and
			// notifying listeners.
			model.suspendEvents()
			binding.input.setText(model.resolvedLink.url)
			model.resumeEvents()
		}

		// Display error text if we have an error (rhymes!)
		with(binding.errorText) {
			// The error line is hidden while busy, so it does not show alongside the spinner.
			hidden(model.isBusy || !model.hasError)
		}
	}

	override fun onRenderLayout() {
		val input = binding.inputLayout.background
		// The input stroke is color_14 on error and white otherwise, matching the error icon tint.
		val color = (if (model.hasError) R.color.color_14 else R.color.white).getColor()

		color.let { Stroke.createDefaultWidth(it) }.let { input.paintStroke(it) }
	}

	override fun onShowSpinner(busy: Boolean) {
		with(binding.favicon) {
			// Visibility comes from model.isBusy through isStatusVisible, not from the busy
			// argument.
			visible(isStatusVisible)
		}

		with(binding.spinner) {
			visible(busy)
		}
	}

	/**
	 * Focuses the field, opens the keyboard and returns this so calls can be chained.
	 */
	override fun requestFocus(): LinkEditComponent {
		binding.input.requestFocus()
		AppUtil.showKeyboard(binding.input)

		return this
	}

	fun withOnTextChangedListener(listener: MNConsumer<String>): LinkEditComponent {
		onTextChangedListener = listener
		return this
	}

	companion object {
		private fun handleEditorAction(component: LinkEditComponent, v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
			// The listener is optional; with none set, the action is simply passed on to the
			// TextView's default handling.
			component.onEditorActionListener?.accept(actionId)

			// Never consume the action
			return false
		}
	}
}
