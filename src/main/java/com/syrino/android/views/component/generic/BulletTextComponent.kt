/*
 * Renders one line of text with an optional bullet in front of it, which is either a character in
 * a text view or an icon in an image view. onRenderLayout picks which bullet view to show from the
 * model's flags. It then applies one of five integer styles to the main text, the bullet text and
 * the icon tint. onPopulateView fills the main text, either as HTML with themed links or as plain
 * text. setStyle stores a style and re-runs both phases, and the companion factories build a
 * model, pick a bullet setter and then call setStyle.
 */
package com.syrino.android.views.component.generic

import android.view.View
import android.widget.ImageView
import androidx.annotation.IntDef
import com.syrino.android.R
import com.syrino.android.extensions.paint
import com.syrino.android.extensions.paintColor
import com.syrino.android.extensions.visible
import com.syrino.android.models.component.generic.BulletTextModel
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.ui.CustomTextView
import com.syrino.android.views.utils.ViewHelper

class BulletTextComponent(model: BulletTextModel) : BaseComponent<BulletTextComponent, BulletTextModel>(model)
{
	/**
	 * Defaults to TEXT_STYLE_3_G1. Only the values listed in Style have a branch in
	 * onRenderLayout, so any other int leaves the text appearance and the icon tint as they were.
	 */
	@Style
	private var style: Int = Style.TEXT_STYLE_3_G1

	fun setStyle(@Style style: Int): BulletTextComponent
	{
		this.style = style
		// Re-runs render and populate so that a new style shows at once, and returns this so
		// callers such as the factories can chain it.
		renderAndPopulate()

		return this
	}

	override fun onInitializeLayout(view: View)
	{
		// Nothing to inflate
	}

	override fun onRenderLayout()
	{
		// The branch order decides the bullet: if the model reports both a character and an icon,
		// only the character bullet is shown.
		if (model.isCharacterBullet)
		{
			rootView.findViewById<ImageView>(R.id.icon_bullet).visible(false)
			rootView.findViewById<CustomTextView>(R.id.text_bullet).visible(true)
			rootView.findViewById<CustomTextView>(R.id.text_bullet).text = model.bulletCharacter
		}
		else if (model.isIconBullet)
		{
			rootView.findViewById<ImageView>(R.id.icon_bullet).visible(true)
			rootView.findViewById<CustomTextView>(R.id.text_bullet).visible(false)
			// The icon branch needs a non-null bulletIconResId, because the !! throws during
			// render if it is null.
			rootView.findViewById<ImageView>(R.id.icon_bullet).setImageResource(model.bulletIconResId!!)
		}
		else
		{
			rootView.findViewById<ImageView>(R.id.icon_bullet).visible(false)
			rootView.findViewById<CustomTextView>(R.id.text_bullet).visible(false)
		}

		// Styles are applied to both bullet views whatever their visibility, so switching bullet
		// type later keeps the colours consistent.
		when (style)
		{
			Style.TEXT_STYLE_3_C17 ->
			{
				rootView.findViewById<CustomTextView>(R.id.text).setTextAppearance(R.style.TextStyle3_Color17)
				rootView.findViewById<CustomTextView>(R.id.text_bullet).setTextAppearance(R.style.TextStyle3_Color17)
				// This style tints the icon with a colour filter resolved through ViewHelper,
				// while the other styles use the paint helpers.
				rootView.findViewById<ImageView>(R.id.icon_bullet).setColorFilter(ViewHelper.getColor(R.color.color_17))
			}

			Style.TEXT_STYLE_3_G3_ITALIC ->
			{
				rootView.findViewById<CustomTextView>(R.id.text).setTextAppearance(R.style.TextStyle3_Grey3_Italic)
				rootView.findViewById<CustomTextView>(R.id.text_bullet).setTextAppearance(R.style.TextStyle3_Grey3_Italic)
				rootView.findViewById<ImageView>(R.id.icon_bullet).paint(R.color.grey_3)
			}

			Style.TEXT_STYLE_3_G1_BULLET_SPACE ->
			{
				rootView.findViewById<CustomTextView>(R.id.text).setTextAppearance(R.style.TextStyle3_Grey1)
				rootView.findViewById<CustomTextView>(R.id.text_bullet).setTextAppearance(R.style.TextStyle3)
				// In this style the bullet text and icon take the theme's link colour while the
				// main text stays Grey1, so the bullet stands out from the text.
				rootView.findViewById<CustomTextView>(R.id.text_bullet).setTextColor(themeContext.linkColor)
				rootView.findViewById<ImageView>(R.id.icon_bullet).paintColor(themeContext.linkColor)
			}

			Style.TEXT_STYLE_3_G1 ->
			{
				rootView.findViewById<CustomTextView>(R.id.text).setTextAppearance(R.style.TextStyle3_Grey1)
				rootView.findViewById<CustomTextView>(R.id.text_bullet).setTextAppearance(R.style.TextStyle3_Grey1)
				rootView.findViewById<ImageView>(R.id.icon_bullet).paint(R.color.grey_1)
			}

			Style.TEXT_STYLE_3_WHITE_ALPHA_50 ->
			{
				rootView.findViewById<CustomTextView>(R.id.text).setTextAppearance(R.style.TextStyle3_White_Alpha50)
				rootView.findViewById<CustomTextView>(R.id.text_bullet).setTextAppearance(R.style.TextStyle3_White_Alpha50)
				rootView.findViewById<ImageView>(R.id.icon_bullet).paint(R.color.white_alpha50)
			}
		}
	}

	override fun onPopulateView()
	{
		// When the model has no text, the view is hidden and its old content is not cleared.
		rootView.findViewById<CustomTextView>(R.id.text).visible(model.hasText())
		if (model.hasText())
		{
			if (model.isHtmlText)
			{
				// The link theme is set before the HTML is applied, so the links in that text pick
				// up the theme colours.
				rootView.findViewById<CustomTextView>(R.id.text).setThemeForLinks(themeContext)
				rootView.findViewById<CustomTextView>(R.id.text).setTextAsHtml(model.text)
			}
			else
			{
				rootView.findViewById<CustomTextView>(R.id.text).text = model.text
			}
		}
	}

	override fun getLayoutResource(): Int
	{
		return R.layout.component_bullet_text
	}

	/**
	 * Source retention makes Style a lint-time check on int parameters only, with nothing kept at
	 * runtime.
	 */
	@Retention(AnnotationRetention.SOURCE)
	@IntDef(
		Style.TEXT_STYLE_3_C17,
		Style.TEXT_STYLE_3_G1,
		Style.TEXT_STYLE_3_G1_BULLET_SPACE,
		Style.TEXT_STYLE_3_G3_ITALIC,
		Style.TEXT_STYLE_3_WHITE_ALPHA_50,
	)
	annotation class Style
	{
		companion object
		{
			// The numeric values only act as keys for the when in onRenderLayout, and their order
			// differs from the IntDef list.
			const val TEXT_STYLE_3_WHITE_ALPHA_50 = 0
			const val TEXT_STYLE_3_G1 = 1
			const val TEXT_STYLE_3_G1_BULLET_SPACE = 2
			const val TEXT_STYLE_3_G3_ITALIC = 3
			const val TEXT_STYLE_3_C17 = 4
		}
	}

	companion object
	{
		fun createTextBullet(
			text: String,
			@Style style: Int
		): BulletTextComponent
		{
			// setStyle runs on the new component before the caller gets it, which triggers a
			// render and populate straight away.
			return BulletTextComponent(
				BulletTextModel()
				.setText(text)
				.setBulletAsDot()
			)
			.setStyle(style)
		}

		fun createIconBullet(
			text: String,
			@Style style: Int
		): BulletTextComponent
		{
			// Same as createTextBullet, except the model is given the checkmark bullet setter.
			return BulletTextComponent(
				BulletTextModel()
				.setText(text)
				.setBulletAsCheckmark()
			)
			.setStyle(style)
		}
	}
}
