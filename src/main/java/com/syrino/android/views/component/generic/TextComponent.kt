/*
 * Shows one text view whose look comes from an integer style code, plus an optional spinner and
 * coach mark. The setters and the companion create functions only store the alignment, the style
 * and a link handler. onInitializeLayout binds the layout and hooks up clicks. onRenderLayout
 * resets the view, then applies the matching style case. onPopulateView writes the model's text,
 * spinner settings and coach mark. Alignment reaches the view only through computeGravity, and
 * only in the style cases that call it. Link taps go to the registered handler, or to
 * UrlUtil.handleUrl when no handler is set.
 */
package com.syrino.android.views.component.generic

import android.graphics.Rect
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import androidx.annotation.StringRes
import com.syrino.android.R
import com.syrino.android.databinding.ComponentBodyTextBinding
import com.syrino.android.extensions.ColorPainter
import com.syrino.android.extensions.getDp
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.models.component.generic.TextModel
import com.syrino.android.models.data.Community
import com.syrino.android.models.utils.MNColor
import com.syrino.android.models.utils.UrlUtil
import com.syrino.android.presenters.callbacks.MNBiConsumer
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.component.HorizontalAlignableComponent
import com.syrino.android.views.utils.ViewHelper
import timber.log.Timber

/**
 * A component backed by a TextModel. Its fluent setters return the same instance, so create can
 * chain setStyle and setHorizontalAlignment before the view exists.
 */
class TextComponent
(
  model: TextModel
) : BaseComponent<TextComponent, TextModel>(model), HorizontalAlignableComponent<TextComponent>
{
  //region Model Properties
  private var alignment: Int = 0
  // The default style code, which selects the case that applies TextStyle3_Grey1_Regular with
  // computed gravity. It is used whenever setStyle is never called.
  private var style: Int = 3211520
  //endregion

  //region Private Variables
  private lateinit var binding: ComponentBodyTextBinding
  // Nullable. When it is null, the link listener in onInitializeLayout falls through to
  // UrlUtil.handleUrl.
  private var linkClickHandler: MNBiConsumer<TextComponent, String>? = null
  //endregion

  //region Gravity
  // Maps the horizontal alignment (0 = left, 1 = center, 2 = right) to a text gravity
  private fun computeGravity(): Int
  {
    // With the default alignment of 0 this yields Gravity.LEFT. Note that 1 maps to
    // Gravity.CENTER, which centers on both axes, not only horizontally.
    return when (alignment)
    {
      0 -> Gravity.LEFT
      1 -> Gravity.CENTER
      2 -> Gravity.RIGHT
      else ->
      {
        // For example, alignment 5 logs "Alignment 5 not implemented!" and the text view gets
        // NO_GRAVITY. The return here leaves the function with the same value the when expression
        // would give.
        Timber.w("Alignment %d not implemented!", alignment)
        return Gravity.NO_GRAVITY
      }
    }
  }
  //endregion

  //region Model Property Setters
  override fun setHorizontalAlignment(alignment: Int): TextComponent
  {
    // This only stores the value. The text view's gravity changes the next time onRenderLayout
    // runs a style case that calls computeGravity. Styles such as 10, 20 or 50 ignore it.
    this.alignment = alignment

    return this
  }

  fun setStyle(style: Int): TextComponent
  {
    // This only records the code. An unknown code matches no case in onRenderLayout, so the view
    // keeps just the reset defaults applied at the top of that method.
    this.style = style

    return this
  }

  fun setOnLinkClickedListener(handler: MNBiConsumer<TextComponent, String>?): TextComponent
  {
    // Passing null removes a previously set handler, so later link taps go back to
    // UrlUtil.handleUrl.
    this.linkClickHandler = handler

    return this
  }
  //endregion

  override fun getLayoutResource() = R.layout.component_body_text

  //region View Initialization Callbacks
  override fun onInitializeLayout(view: View)
  {
    // binding is lateinit and is assigned only here. onRenderLayout, onPopulateView and
    // onShowSpinner read it, so calling any of them before this runs throws
    // UninitializedPropertyAccessException.
    binding = ComponentBodyTextBinding.bind(view)

    attachViewClickListener(binding.bodyTextview)

    // Inside this Kotlin lambda, this is the TextComponent, so the handler receives the component
    // and the tapped URL. The elvis branch runs UrlUtil.handleUrl when linkClickHandler is null.
    binding.bodyTextview.setOnLinkClickedListener { _, url ->
      linkClickHandler?.accept(this, url)
                        ?: UrlUtil.handleUrl(url)
    }
  }
  //endregion

  //region View Binding Callbacks
  override fun onRenderLayout()
  {
    // These resets run before the style cases, so each case only sets what differs. Without them,
    // caps, a one-line limit or a background left by an earlier style would persist. Styles 50 and
    // 120 onward turn caps or the line limit back on.
    binding.bodyTextview.setAllCaps(false)
    binding.bodyTextview.setMaxLines(Int.MAX_VALUE)

    // Clearing both backgrounds matters for styles 1010 and 123, which set a drawable. Any other
    // style would otherwise inherit that drawable on a later render.
    rootView.background = null
    binding.bodyTextview.background = null

    when (style)
    {
      10 ->
      {
        // Margins are passed as four arguments in ViewHelper.alterMargins' order. Here the first
        // two are null and the last two come from the 40dp and 15dp dimens.
        binding.bodyTextview.setTextAppearance(R.style.TextStyle1_Grey1_Bold)
        ViewHelper.alterMargins(
          binding.bodyTextview,
          null,
          null,
          R.dimen.pixel_40dp.getDp(),
          R.dimen.pixel_15dp.getDp())
      }
      11 ->
      {
        binding.bodyTextview.setTextAppearance(R.style.TextStyle2_Grey1_Bold)
        ViewHelper.alterMargins(binding.bodyTextview, null, null, 0, 0)
      }
      12 ->
      {
        binding.bodyTextview.setTextAppearance(R.style.TextStyle1_Grey1_Bold)
        ViewHelper.alterMargins(binding.bodyTextview, null, null, 0, 0)
      }
      20 ->
      {
        binding.bodyTextview.setTextAppearance(R.style.TextStyle3_Grey1_Bold)
        // This reads the link color from Community.current().theme, while style 21 below takes it
        // from themeContext. The two can differ.
        binding.bodyTextview.setTextColor(Community.current().theme.linkColor)
        ViewHelper.alterMargins(binding.bodyTextview, null, null, null, R.dimen.pixel_10dp.getDp())
      }
      21 ->
      {
        // setTextColor comes after setTextAppearance because applying an appearance sets the text
        // color. Reversing the order would lose the link color.
        binding.bodyTextview.setTextAppearance(R.style.TextStyle3_Grey1_Bold)
        binding.bodyTextview.setTextColor(themeContext.linkColor)
        ViewHelper.alterMargins(binding.bodyTextview, null, null, null, R.dimen.pixel_10dp.getDp())
      }
      22 ->
      {
        binding.bodyTextview.setTextAppearance(R.style.TextStyle3_Grey1_Bold)
        ViewHelper.alterMargins(binding.bodyTextview, null, null, null, R.dimen.pixel_10dp.getDp())
      }
      23 ->
      {
        binding.bodyTextview.setTextAppearance(R.style.TextStyle3_Grey5_Bold)
        ViewHelper.alterMargins(binding.bodyTextview, null, null, null, R.dimen.pixel_10dp.getDp())
      }
      40 ->
      {
        binding.bodyTextview.setTextAppearance(R.style.TextStyle4_Grey4_Bold_AllCaps)
        ViewHelper.alterMargins(binding.bodyTextview, null, null, R.dimen.pixel_2dp.getDp(), 0)
      }
      60 ->
      {
        binding.bodyTextview.setTextAppearance(R.style.TextStyle1_Color14_Heavy)
        // The dimen is resolved by getDp to an Int, converted to Float and passed with
        // COMPLEX_UNIT_PX, so it is treated as pixels. Placed after setTextAppearance, it
        // overrides the appearance's size.
        binding.bodyTextview.setTextSize(TypedValue.COMPLEX_UNIT_PX, R.dimen.pixel_28dp.getDp().toFloat())
      }
      30 ->
      {
        binding.bodyTextview.setTextAppearance(R.style.TextStyle3_Grey5_Regular)
        // Unlike most cases, styles 30 to 35 fix the gravity themselves and ignore the alignment
        // set through setHorizontalAlignment.
        binding.bodyTextview.gravity = Gravity.CENTER_HORIZONTAL
        binding.bodyTextview.setTextSize(TypedValue.COMPLEX_UNIT_PX, R.dimen.pixel_15dp.getDp().toFloat())
      }
      31 ->
      {
        binding.bodyTextview.setTextAppearance(R.style.TextStyle3_White_Alpha30_Regular)
        binding.bodyTextview.gravity = Gravity.CENTER_HORIZONTAL
        binding.bodyTextview.setTextSize(TypedValue.COMPLEX_UNIT_PX, R.dimen.pixel_15dp.getDp().toFloat())
      }
      32 ->
      {
        binding.bodyTextview.setTextAppearance(R.style.TextStyle3_Grey5_Regular)
        binding.bodyTextview.gravity = Gravity.RIGHT
        // Odd styles 31, 33 and 35 repeat the even ones 30, 32 and 34 with a
        // TextStyle3_White_Alpha30_Regular appearance instead of Grey5.
        ViewHelper.alterPadding(binding.bodyTextview, null, R.dimen.pixel_10dp.getDp(), null, null)
        binding.bodyTextview.setTextSize(TypedValue.COMPLEX_UNIT_PX, R.dimen.pixel_15dp.getDp().toFloat())
      }
      33 ->
      {
        binding.bodyTextview.setTextAppearance(R.style.TextStyle3_White_Alpha30_Regular)
        binding.bodyTextview.gravity = Gravity.RIGHT
        ViewHelper.alterPadding(binding.bodyTextview, null, R.dimen.pixel_10dp.getDp(), null, null)
        binding.bodyTextview.setTextSize(TypedValue.COMPLEX_UNIT_PX, R.dimen.pixel_15dp.getDp().toFloat())
      }
      34 ->
      {
        binding.bodyTextview.setTextAppearance(R.style.TextStyle3_Grey5_Regular)
        binding.bodyTextview.gravity = Gravity.LEFT
        ViewHelper.alterPadding(binding.bodyTextview, R.dimen.pixel_10dp.getDp(), null, null, null)
        binding.bodyTextview.setTextSize(TypedValue.COMPLEX_UNIT_PX, R.dimen.pixel_15dp.getDp().toFloat())
      }
      35 ->
      {
        binding.bodyTextview.setTextAppearance(R.style.TextStyle3_White_Alpha30_Regular)
        binding.bodyTextview.gravity = Gravity.LEFT
        ViewHelper.alterPadding(binding.bodyTextview, R.dimen.pixel_10dp.getDp(), null, null, null)
        binding.bodyTextview.setTextSize(TypedValue.COMPLEX_UNIT_PX, R.dimen.pixel_15dp.getDp().toFloat())
      }

      1010 ->
      {
        binding.bodyTextview.setTextAppearance(R.style.TextStyle3_Black_Monospace)
        binding.bodyTextview.gravity = computeGravity()
        // The rounded background is set before alterPadding so the 8dp padding on all four sides
        // keeps the text inside the drawn border.
        binding.bodyTextview.setBackgroundResource(R.drawable.rounded_rectangle_2dp_fill_border)
        ViewHelper.alterPadding(
          binding.bodyTextview,
          R.dimen.pixel_8dp.getDp(),
          R.dimen.pixel_8dp.getDp(),
          R.dimen.pixel_8dp.getDp(),
          R.dimen.pixel_8dp.getDp())
      }

      1000 ->
      {
        binding.bodyTextview.setTextAppearance(R.style.TextStyle1_Black_Regular)
        binding.bodyTextview.gravity = computeGravity()
        ViewHelper.alterMargins(
          binding.bodyTextview,
          null,
          null,
          R.dimen.pixel_20dp.getDp(),
          R.dimen.pixel_10dp.getDp())
      }
      1001 ->
      {
        binding.bodyTextview.setTextAppearance(R.style.TextStyle2_Black_Regular)
        binding.bodyTextview.gravity = computeGravity()
        ViewHelper.alterMargins(
          binding.bodyTextview,
          null,
          null,
          R.dimen.pixel_20dp.getDp(),
          R.dimen.pixel_10dp.getDp())
      }
      1002 ->
      {
        binding.bodyTextview.setTextAppearance(R.style.TextStyle3_Grey1_Regular)
        binding.bodyTextview.gravity = computeGravity()
        ViewHelper.alterMargins(
          binding.bodyTextview,
          null,
          null,
          R.dimen.pixel_20dp.getDp(),
          R.dimen.pixel_10dp.getDp())
      }
      1100 ->
      {
        binding.bodyTextview.setTextAppearance(R.style.TextStyle3_Black_Regular)
        binding.bodyTextview.gravity = computeGravity()
        ViewHelper.alterMargins(
          binding.bodyTextview,
          null,
          null,
          R.dimen.pixel_10dp.getDp(),
          R.dimen.pixel_10dp.getDp())
      }

      // Each large code below simply picks one text appearance and applies computeGravity. Some
      // also override the color with themeContext.linkColor after the appearance.
      2097184 ->
      {
        binding.bodyTextview.setTextAppearance(R.style.TextStyle2_White_Bold)
        binding.bodyTextview.gravity = computeGravity()
      }
      2109952 ->
      {
        binding.bodyTextview.setTextAppearance(R.style.TextStyle2_White_Alpha50_Regular)
        binding.bodyTextview.gravity = computeGravity()
      }
      2112512 ->
      {
        binding.bodyTextview.setTextAppearance(R.style.TextStyle2_White_Alpha60_Regular)
        binding.bodyTextview.gravity = computeGravity()
      }
      2162976 ->
      {
        binding.bodyTextview.setTextAppearance(R.style.TextStyle2_Grey1_Bold)
        binding.bodyTextview.gravity = computeGravity()
      }
      2293792 ->
      {
        binding.bodyTextview.setTextAppearance(R.style.TextStyle2_White_Bold)
        // This overrides the white color from TextStyle2_White_Bold with the theme's link color,
        // so only the appearance's size and weight remain.
        binding.bodyTextview.setTextColor(themeContext.linkColor)
        binding.bodyTextview.gravity = computeGravity()
      }

      3211520 ->
      {
        binding.bodyTextview.setTextAppearance(R.style.TextStyle3_Grey1_Regular)
        binding.bodyTextview.gravity = computeGravity()
      }
      3211536 ->
      {
        binding.bodyTextview.setTextAppearance(R.style.TextStyle3_Grey1_Medium)
        binding.bodyTextview.gravity = computeGravity()
      }
      3211552 ->
      {
        binding.bodyTextview.setTextAppearance(R.style.TextStyle3_Grey1_Bold)
        binding.bodyTextview.gravity = computeGravity()
      }
      3212032 ->
      {
        binding.bodyTextview.setTextAppearance(R.style.TextStyle3_Grey3_Regular)
        binding.bodyTextview.gravity = computeGravity()
      }
      3212288 ->
      {
        binding.bodyTextview.setTextAppearance(R.style.TextStyle3_Grey4_Regular)
        binding.bodyTextview.gravity = computeGravity()
      }
      3212320 ->
      {
        binding.bodyTextview.setTextAppearance(R.style.TextStyle3_Grey4_Bold)
        binding.bodyTextview.gravity = computeGravity()
      }
      3212544 ->
      {
        binding.bodyTextview.setTextAppearance(R.style.TextStyle3_Grey5_Regular)
        binding.bodyTextview.gravity = computeGravity()
      }
      3342336 ->
      {
        binding.bodyTextview.setTextAppearance(R.style.TextStyle3_Black_Regular)
        binding.bodyTextview.setTextColor(themeContext.linkColor)
        binding.bodyTextview.gravity = computeGravity()
      }
      4128768 ->
      {
        binding.bodyTextview.setTextAppearance(R.style.TextStyle3_Black_Regular)
        binding.bodyTextview.gravity = computeGravity()
      }
      3213056 ->
      {
        binding.bodyTextview.setTextAppearance(R.style.TextStyle3_Grey7_Regular)
        binding.bodyTextview.gravity = computeGravity()
      }
      3213072 ->
      {
        binding.bodyTextview.setTextAppearance(R.style.TextStyle3_Grey7_Medium)
        binding.bodyTextview.gravity = computeGravity()
      }
      3145728 ->
      {
        binding.bodyTextview.setTextAppearance(R.style.TextStyle3_White_Regular)
        binding.bodyTextview.gravity = computeGravity()
      }
      3145744 ->
      {
        binding.bodyTextview.setTextAppearance(R.style.TextStyle3_White_Medium)
        binding.bodyTextview.gravity = computeGravity()
      }
      3145760 ->
      {
        binding.bodyTextview.setTextAppearance(R.style.TextStyle3_White_Bold)
        binding.bodyTextview.gravity = computeGravity()
      }
      3162128 ->
      {
        binding.bodyTextview.setTextAppearance(R.style.TextStyle3_White_Alpha40_Medium)
        binding.bodyTextview.gravity = computeGravity()
      }
      3345408 ->
      {
        binding.bodyTextview.setTextAppearance(R.style.TextStyle3_Color12_Regular)
        binding.bodyTextview.gravity = computeGravity()
      }
      3346688 ->
      {
        binding.bodyTextview.setTextAppearance(R.style.TextStyle3_Color17_Regular)
        binding.bodyTextview.gravity = computeGravity()
      }

      4194304 ->
      {
        binding.bodyTextview.setTextAppearance(R.style.TextStyle4_White_Regular)
        binding.bodyTextview.gravity = computeGravity()
      }
      4194337 ->
      {
        binding.bodyTextview.setTextAppearance(R.style.TextStyle4_White_Bold_AllCaps)
        binding.bodyTextview.gravity = computeGravity()
      }
      4214784 ->
      {
        binding.bodyTextview.setTextAppearance(R.style.TextStyle4_White_Alpha50_Regular)
        binding.bodyTextview.gravity = computeGravity()
      }
      4260096 ->
      {
        binding.bodyTextview.setTextAppearance(R.style.TextStyle4_Grey1_Regular)
        binding.bodyTextview.gravity = computeGravity()
      }
      4260112 ->
      {
        binding.bodyTextview.setTextAppearance(R.style.TextStyle4_Grey1_Medium)
        binding.bodyTextview.gravity = computeGravity()
      }
      4260129 ->
      {
        binding.bodyTextview.setTextAppearance(R.style.TextStyle4_Grey1_Bold_AllCaps)
        binding.bodyTextview.gravity = computeGravity()
      }
      4260352 ->
      {
        binding.bodyTextview.setTextAppearance(R.style.TextStyle4_Grey2_Regular)
        binding.bodyTextview.gravity = computeGravity()
      }
      4260641 ->
      {
        binding.bodyTextview.setTextAppearance(R.style.TextStyle4_Grey3_Bold_AllCaps)
        binding.bodyTextview.gravity = computeGravity()
      }
      4260864 ->
      {
        binding.bodyTextview.setTextAppearance(R.style.TextStyle4_Grey4_Regular)
        binding.bodyTextview.gravity = computeGravity()
      }
      4393984 ->
      {
        binding.bodyTextview.setTextAppearance(R.style.TextStyle4_Color12_Regular)
        binding.bodyTextview.gravity = computeGravity()
      }
      4395264 ->
      {
        binding.bodyTextview.setTextAppearance(R.style.TextStyle4_Color17_Regular)
        binding.bodyTextview.gravity = computeGravity()
      }
      5177376 ->
      {
        binding.bodyTextview.setTextAppearance(R.style.TextStyle4_Black_Bold)
        binding.bodyTextview.gravity = computeGravity()
      }

      5309184 ->
      {
        binding.bodyTextview.setTextAppearance(R.style.TextStyle5_Grey3_Regular)
        binding.bodyTextview.gravity = computeGravity()
      }
      5309440 ->
      {
        binding.bodyTextview.setTextAppearance(R.style.TextStyle5_Grey4_Regular)
        binding.bodyTextview.gravity = computeGravity()
      }
      5309696 ->
      {
        binding.bodyTextview.setTextAppearance(R.style.TextStyle5_Grey5_Bold)
        binding.bodyTextview.gravity = computeGravity()
      }
      5439488 ->
      {
        binding.bodyTextview.setTextAppearance(R.style.TextStyle5_Grey4_Regular)
        binding.bodyTextview.setTextColor(themeContext.linkColor)
        binding.bodyTextview.gravity = computeGravity()
      }
      5439520 ->
      {
        binding.bodyTextview.setTextAppearance(R.style.TextStyle5_Grey4_Bold)
        binding.bodyTextview.setTextColor(themeContext.linkColor)
        binding.bodyTextview.gravity = computeGravity()
      }

      50 ->
      {
        binding.bodyTextview.setTextAppearance(R.style.TextStyle4_White_Alpha60_Bold)
        // isAllCaps is set after setTextAppearance, which would otherwise apply the appearance's
        // own caps setting and replace the reset made at the top of this method.
        binding.bodyTextview.isAllCaps = true
        ViewHelper.alterMargins(
          binding.bodyTextview,
          R.dimen.pixel_20dp.getDp(),
          null,
          null,
          R.dimen.pixel_10dp.getDp())
      }
      51 ->
      {
        binding.bodyTextview.setTextAppearance(R.style.TextStyle3_Grey4_Regular)
        ViewHelper.alterMargins(
          binding.bodyTextview,
          R.dimen.pixel_20dp.getDp(),
          null,
          null,
          R.dimen.pixel_5dp.getDp())
      }
      52 ->
      {
        binding.bodyTextview.setTextAppearance(R.style.TextStyle3_Grey5_Regular)
        ViewHelper.alterMargins(
          binding.bodyTextview,
          R.dimen.pixel_20dp.getDp(),
          null,
          R.dimen.pixel_20dp.getDp(),
          R.dimen.pixel_20dp.getDp())
      }
      110 ->
      {
        binding.bodyTextview.setTextAppearance(R.style.TextStyle4_Grey3)
        binding.bodyTextview.gravity = computeGravity()
        // Adds 4dp of extra spacing between lines with a multiplier of 1, so the line height
        // itself is unchanged. END ellipsizing only takes effect once a line limit is reached, for
        // example from model.maxLines in onPopulateView.
        binding.bodyTextview.setLineSpacing(
          R.dimen.pixel_4dp.getDp().toFloat(),
          1f)
        binding.bodyTextview.ellipsize = TextUtils.TruncateAt.END
      }
      111 ->
      {
        binding.bodyTextview.setTextAppearance(R.style.TextStyle3_White)
        binding.bodyTextview.gravity = computeGravity()
        binding.bodyTextview.setLineSpacing(
          R.dimen.pixel_4dp.getDp().toFloat(),
          1f)
        binding.bodyTextview.ellipsize = TextUtils.TruncateAt.END
      }
      112 ->
      {
        binding.bodyTextview.setTextAppearance(R.style.TextStyle3_White)
        binding.bodyTextview.setTextColor(themeContext.textOnButtonColor)
        binding.bodyTextview.gravity = computeGravity()
        binding.bodyTextview.setLineSpacing(
          R.dimen.pixel_4dp.getDp().toFloat(),
          1f)
        binding.bodyTextview.ellipsize = TextUtils.TruncateAt.END
      }
      120 ->
      {
        binding.bodyTextview.setTextAppearance(R.style.TextStyle5_Grey5_Regular)
        binding.bodyTextview.gravity = computeGravity()
        // setMaxLines(1) and isSingleLine together keep the text on one line, and TruncateAt.END
        // cuts it with an ellipsis. These replace the Int.MAX_VALUE limit set at the top.
        binding.bodyTextview.setMaxLines(1)
        binding.bodyTextview.isSingleLine = true
        binding.bodyTextview.ellipsize = TextUtils.TruncateAt.END
      }
      121 ->
      {
        binding.bodyTextview.setTextAppearance(R.style.TextStyle5_White_Alpha80_Regular)
        binding.bodyTextview.gravity = computeGravity()
        binding.bodyTextview.setMaxLines(1)
        binding.bodyTextview.isSingleLine = true
        binding.bodyTextview.ellipsize = TextUtils.TruncateAt.END
      }
      122 ->
      {
        binding.bodyTextview.setTextAppearance(R.style.TextStyle5_White_Alpha80_Regular)
        binding.bodyTextview.setTextColor(themeContext.textOnButtonColor)
        binding.bodyTextview.gravity = computeGravity()
        binding.bodyTextview.setMaxLines(1)
        binding.bodyTextview.isSingleLine = true
        binding.bodyTextview.ellipsize = TextUtils.TruncateAt.END
      }
      123 ->
      {
        binding.bodyTextview.setTextAppearance(R.style.TextStyle5_Grey3)
        binding.bodyTextview.gravity = computeGravity()
        binding.bodyTextview.setBackgroundResource(R.drawable.rounded_rectangle_5dp_border)

        // The stroke of the background just set is repainted using the 1dp dimen and
        // MNColor.grey_6. This has to come after setBackgroundResource, because it paints whatever
        // drawable binding.bodyTextview.background currently holds.
        ColorPainter.paintStrokeColorDp(
          binding.bodyTextview.background,
          R.dimen.pixel_1dp,
          MNColor.grey_6
        )
        ViewHelper.alterPadding(
          binding.bodyTextview,
          R.dimen.pixel_8dp.getDp(),
          R.dimen.pixel_8dp.getDp(),
          R.dimen.pixel_8dp.getDp(),
          R.dimen.pixel_8dp.getDp())
      }
      100 ->
      {
        binding.bodyTextview.setTextAppearance(R.style.TextStyle5_White_Alpha80)
        binding.bodyTextview.gravity = computeGravity()
        binding.bodyTextview.setMaxLines(1)
        binding.bodyTextview.isSingleLine = true
        binding.bodyTextview.ellipsize = TextUtils.TruncateAt.END
      }
      101 ->
      {
        binding.bodyTextview.setTextAppearance(R.style.TextStyle5_Grey5)
        binding.bodyTextview.gravity = computeGravity()
        binding.bodyTextview.setMaxLines(1)
        binding.bodyTextview.isSingleLine = true
        binding.bodyTextview.ellipsize = TextUtils.TruncateAt.END
      }
    }
  }

  override fun onPopulateView()
  {
    // When the model has no text, the text view keeps whatever text and line limit it had before.
    // onShowSpinner also keeps the view hidden in that case.
    if (model.hasText())
    {
      if (model.isHtmlText)
      {
        // The link theme and its on/off flag are set before setTextAsHtml, so they are already in
        // place when the HTML text is applied.
        binding.bodyTextview.setThemeForLinks(themeContext)
        binding.bodyTextview.useThemeForLinks(model.useThemeForLinks)
        binding.bodyTextview.setTextAsHtml(model.text, model.isHtmlLinkClickEnabled)
      }
      else
      {
        binding.bodyTextview.text = model.text
      }

      // This runs after the style's line limit and replaces it. For example, a style 120 view with
      // a model maxLines of 3 ends up with 3 lines.
      if (model.hasMaxLines()) binding.bodyTextview.setMaxLines(model.maxLines)
    }

    // Spinner size and color are applied on every populate, whatever the busy state. Visibility is
    // handled separately in onShowSpinner.
    binding.spinner.setSize(model.spinnerSize)
    binding.spinner.setColor(model.spinnerColor)

    // The coach mark view is shown or hidden to match the model on every populate, so removing the
    // coach mark from the model hides it again.
    ViewHelper.toggleViews(model.hasCoachMark(), binding.coachmark)

    if (model.hasCoachMark())
    {
      val textBounds: Rect = Rect()
      // The raw model.text is measured with the text view's own paint. For example, if the view's
      // left is 16px and the measured width is 120px, the coach mark's first margin argument
      // becomes 136.
      binding.bodyTextview.paint.getTextBounds(model.text, 0, model.text.length, textBounds)
      ViewHelper.alterMargins(binding.coachmark, binding.bodyTextview.left + textBounds.width(), null, null, null)
      // The isStarted check keeps repeated populates from restarting a coach mark that is already
      // running.
      if (!binding.coachmark.isStarted) binding.coachmark.start()
    }
  }

  override fun onShowSpinner(busy: Boolean)
  {
    super.onShowSpinner(busy)
    // The text shows only when there is text and the view is not busy. For busy=true the text is
    // hidden and the spinner shown. For busy=false with no text, both are hidden.
    ViewHelper.toggleViews(model.hasText() && !busy, binding.bodyTextview)
    ViewHelper.toggleViews(busy, binding.spinner)
  }
  //endregion

  //region Components
  companion object
  {
    // This overload resolves the string resource with getStringTemplate and hands the result to
    // the String overload. @JvmOverloads gives Java callers versions that omit alignment and
    // clickHandler.
    @JvmStatic
    @JvmOverloads
    fun create(
      @StringRes stringId: Int,
      style: Int,
      alignment: Int = 0,
      clickHandler: MNConsumer<TextModel>? = null
      ): TextComponent =
      create(
        stringId.getStringTemplate(),
        style,
        alignment,
        clickHandler)

    // Builds a new TextModel for each call. The text is always stored through setTextAsHtml, and a
    // click handler is attached only when one is given, so null leaves the model without a
    // handler.
    @JvmStatic
    @JvmOverloads
    fun create(
      text: String,
      style: Int,
      alignment: Int = 0,
      clickHandler: MNConsumer<TextModel>? = null
      ): TextComponent =
      TextComponent(TextModel())
        .setStyle(style)
        .setHorizontalAlignment(alignment)
        .apply {
          model.setTextAsHtml(text)

          if (clickHandler != null)
          {
            model.setOnClickHandler(clickHandler)
          }
        }
  }
  //endregion
}
