/*
 * A RelativeLayout button that holds a text view, a spinner and an icon view, and draws its own
 * GradientDrawable background, stroke and corner radius. Callers configure it through
 * setButtonModel or setButtonFromStyle, which call the individual setters. Those setters both
 * paint the drawable and store the colors, stroke and radius in fields, so refreshColors can
 * repaint the enabled or disabled look whenever setEnabled runs. The buttonSize field drives the
 * measured height, the spinner size and the icon size. The iconAlignment stored by setIcon is read
 * again by setText.
 */
package com.syrino.android.views.ui

import android.content.Context
import android.graphics.Outline
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.annotation.ColorInt
import androidx.annotation.DimenRes
import androidx.annotation.Dimension
import androidx.annotation.StyleRes
import com.syrino.android.R
import com.syrino.android.extensions.ColorPainter
import com.syrino.android.extensions.addRelativeLayoutRule
import com.syrino.android.extensions.getColor
import com.syrino.android.extensions.getDp
import com.syrino.android.extensions.getDrawable
import com.syrino.android.extensions.gone
import com.syrino.android.extensions.hidden
import com.syrino.android.extensions.isNotNull
import com.syrino.android.extensions.removeRelativeLayoutRule
import com.syrino.android.extensions.toDisabledColor
import com.syrino.android.extensions.visible
import com.syrino.android.models.constants.ButtonStyle
import com.syrino.android.models.constants.IconSize
import com.syrino.android.models.data.ActionWithTitle
import com.syrino.android.models.data.Community
import com.syrino.android.models.json.data.ThemeData
import com.syrino.android.models.utils.MNColor
import com.syrino.android.models.view.ButtonViewModel
import com.syrino.android.views.callbacks.SingleClickListener
import java.util.Locale

/**
 * The three child views are created once and reused; setters only change their visibility, layout
 * rules and contents.
 */
@Suppress("SpellCheckingInspection")
class ButtonView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr)
{
  private val textView = CustomTextView(context)
  private val iconView = IconView(context)
  private val spinnerView = SpinnerView(context)

  /**
   * Every color, stroke and radius setter writes to this one drawable; ensureBackground puts it
   * back if the view's background was cleared.
   */
  private val backgroundDrawable = GradientDrawable()

  /**
   * The outline reads only this uniform radius; the per-corner values below go to the drawable
   * alone.
   */
  private var radius: Int = 0
  private var cornerRadiusTopLeft: Int = 0
  private var cornerRadiusTopRight: Int = 0
  private var cornerRadiusBottomRight: Int = 0
  private var cornerRadiusBottomLeft: Int = 0

  /**
   * Stroke width and color are stored so refreshColors can reapply them, with or without the
   * disabled tint.
   */
  private var strokeWidth: Int = 0
  private var strokeColor: Int = 0

  // 0 = start, 1 = center, anything else = end
  private var iconAlignment: Int = 0

  /**
   * The last background color set; refreshColors repaints from it.
   */
  @ColorInt
  private var bgColor: Int = 0

  private var textAllCaps: Boolean = false

  /**
   * The last known text color; it also tints the right arrow and the centered checkmark.
   */
  @ColorInt
  private var textColor: Int = 0

  // 0 = small, 1 = large, anything else wraps its content
  private var buttonSize = 2

  /**
   * Size 0 or 1 gives a pixel height via getDp on a dimen resource; any other size gives
   * WRAP_CONTENT (-2), which onMeasure treats as keeping the parent's spec.
   */
  @get:Dimension
  private val customHeight: Int
    get() = when (buttonSize)
    {
      0 -> SMALL_HEIGHT.getDp()
      1 -> LARGE_HEIGHT.getDp()
      else -> ViewGroup.LayoutParams.WRAP_CONTENT
    }

  /**
   * Size 0 gives 16 and every other size gives 24; setSize and setTextWithRightArrow read it.
   */
  private val iconSize: Int
    get() = if (buttonSize == 0)
    {
      16
    }
    else
    {
      24
    }

  init
  {
    // These ids let the RIGHT_OF rules in setIcon point at the text or icon view.
    textView.id = R.id.button_view_text
    iconView.id = R.id.button_view_icon
    spinnerView.id = R.id.button_view_spinner

    addView(textView)
    addView(spinnerView)
    addView(iconView)
    background = backgroundDrawable

    textView.addRelativeLayoutRule(CENTER_IN_PARENT)

    spinnerView.addRelativeLayoutRule(CENTER_IN_PARENT)
    spinnerView.gone()

    // Applying a default model runs every setter once, so the drawable, text appearance and stored
    // colors hold values before any caller configures the button.
    setButtonModel(ButtonViewModel.asFill("", 1, Community.current().theme))

    // This replaces whatever fill the default model set, leaving the button transparent until a
    // caller picks a color.
    setBackgroundColor(MNColor.transparent)

    if (attrs != null)
    {
      // Index 0 of the styleable is read as the text; a blank or missing value keeps the empty
      // default text.
      val a = context.obtainStyledAttributes(attrs, R.styleable.ButtonView, defStyleAttr, 0)

      a.getString(0)
        ?.takeIf { it.isNotBlank() }
        ?.let { setText(it) }

      a.recycle()
    }
  }

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int)
  {
    @Dimension val specHeight = customHeight
    // Forces an exact height whatever the parent asks for sizes 0 and 1; any other size keeps the
    // parent's height spec so the button wraps its content.
    super.onMeasure(widthMeasureSpec,
      if (specHeight == ViewGroup.LayoutParams.WRAP_CONTENT) heightMeasureSpec
      else MeasureSpec.makeMeasureSpec(specHeight, MeasureSpec.EXACTLY))
  }

  override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int)
  {
    super.onSizeChanged(w, h, oldw, oldh)

    // A new provider is built for each size so the outline uses the latest width and height; the
    // radius is read each time getOutline runs.
    outlineProvider = RadiusOutlineProvider(w, h)
  }

  /**
   * The outline starts OUTLINE_TOP_RECT pixels below the top. For example, a 200 by 54 button gets
   * an outline covering x 0 to 200 and y 10 to 54.
   */
  private inner class RadiusOutlineProvider(private val width: Int, private val height: Int) : ViewOutlineProvider()
  {

    override fun getOutline(view: View, outline: Outline)
    {
      if (radius == 0)
      {
        outline.setRect(0, OUTLINE_TOP_RECT, width, height)
      }
      else
      {
        outline.setRoundRect(0, OUTLINE_TOP_RECT, width, height, radius.toFloat())
      }
    }
  }

  override fun setEnabled(enabled: Boolean)
  {
    // The state changes first so that refreshColors reads the new isEnabled value.
    super.setEnabled(enabled)
    refreshColors()
  }

  override fun setBackgroundColor(@ColorInt color: Int)
  {
    // The drawable is painted rather than replaced, and the color is stored so disabling can later
    // derive a tinted version.
    ensureBackground()
    backgroundDrawable.setColor(color)
    bgColor = color
  }

  override fun setOnClickListener(onClickListener: View.OnClickListener?)
  {
    // Every non-null listener, including the one from setActionWithTitle, is wrapped in
    // SingleClickListener; null clears the listener.
    super.setOnClickListener(if (onClickListener == null) null else SingleClickListener(onClickListener))
  }

  fun setSize(size: Int)
  {
    // Both branches read iconSize after buttonSize has changed, so only the spinner size differs:
    // 16 for size 0, 24 otherwise. invalidate only redraws, so the new height from customHeight
    // applies on the next measure pass.
    buttonSize = size
    if (size == 0)
    {
      spinnerView.setSize(16)
      iconView.setIconSize(iconSize)
    }
    else
    {
      spinnerView.setSize(24)
      iconView.setIconSize(iconSize)
    }
    invalidate()
  }

  fun setText(text: String)
  {
    textView.visible()

    // Alignment 1 means the icon alone fills the center, so showing text hides it; start and end
    // icons stay visible.
    if (iconAlignment == 1)
    {
      iconView.gone()
    }

    // The casing depends on textAllCaps at the moment of the call, and clearing compound drawables
    // removes any arrow left by setTextWithRightArrow.
    textView.text = if (textAllCaps) text.uppercase(Locale.getDefault()) else text
    textView.setCompoundDrawables(null, null, null, null)
  }

  fun setActionWithTitle(actionWithTitle: ActionWithTitle)
  {
    setText(actionWithTitle.title)
    setOnClickListener { actionWithTitle.action.run() }
  }

  fun setTextAllCaps(textAllCaps: Boolean)
  {
    // This only affects text passed to later setText calls; the current text is not re-cased.
    this.textAllCaps = textAllCaps
  }

  @JvmOverloads
  fun setTextAppearance(@StyleRes textAppearance: Int, @ColorInt colorOverride: Int? = null)
  {
    textView.setTextAppearance(textAppearance)
    if (colorOverride.isNotNull())
    {
      setTextColor(colorOverride!!)
    }
    // A text appearance can carry its own color, so textColor is read back from the view
    // afterwards; with an override, this read returns the override.
    textColor = textView.textColors.defaultColor
  }

  fun setTextColor(@ColorInt textOverrideColor: Int)
  {
    textView.setTextColor(textOverrideColor)
    textColor = textOverrideColor
  }

  fun setStroke(strokeWidth: Int, @ColorInt strokeColor: Int)
  {
    ensureBackground()
    backgroundDrawable.setStroke(strokeWidth, strokeColor)
    this.strokeWidth = strokeWidth
    this.strokeColor = strokeColor
  }

  fun removeStroke()
  {
    ensureBackground()
    // strokeColor keeps its old value; with width 0, refreshColors draws no visible stroke
    // whatever that color is.
    backgroundDrawable.setStroke(0, R.color.transparent.getColor())
    this.strokeWidth = 0
  }

  @JvmOverloads
  fun showSpinner(show: Boolean = true)
  {
    // The same flag drives both views, so passing false hides the spinner and shows the text
    // again.
    textView.hidden(show)
    spinnerView.visible(show)
  }

  fun isSpinnerShowing(): Boolean
  {
    return spinnerView.visibility == View.VISIBLE
  }

  fun setSpinnerColor(spinnerColor: Int)
  {
    spinnerView.setColor(spinnerColor)
  }

  /**
   * @param iconPadding @DimenRes
   */
  @JvmOverloads
  fun setIcon(icon: Int, @ColorInt iconColor: Int, iconAlignment: Int, @DimenRes iconPadding: Int = R.dimen.pixel_5dp)
  {
    // iconPadding is a dimen resource id that getDp turns into pixels; the padding always falls on
    // the side of the icon that faces the text.
    iconView.setImageResource(icon)
    iconView.visible()
    setIconColor(iconColor)
    this.iconAlignment = iconAlignment

    // The RIGHT_OF and ALIGN_PARENT_LEFT rules of an earlier call are cleared first, so switching
    // between start and end alignment does not make the text and icon depend on each other.
    textView.removeRelativeLayoutRule(RIGHT_OF)
    textView.removeRelativeLayoutRule(ALIGN_PARENT_LEFT)
    iconView.removeRelativeLayoutRule(RIGHT_OF)
    iconView.removeRelativeLayoutRule(ALIGN_PARENT_LEFT)
    iconView.addRelativeLayoutRule(CENTER_VERTICAL)
    when (iconAlignment)
    {
      0 ->
      {
        iconView.addRelativeLayoutRule(ALIGN_PARENT_LEFT)
        iconView.setPadding(0, 0, iconPadding.getDp(), 0)
        textView.addRelativeLayoutRule(RIGHT_OF, R.id.button_view_icon)
      }
      // Center alignment hides the text entirely, and a later setText would hide the icon again.
      1 ->
      {
        textView.gone()
        iconView.addRelativeLayoutRule(CENTER_IN_PARENT)
      }
      else ->
      {
        textView.addRelativeLayoutRule(ALIGN_PARENT_LEFT)
        iconView.setPadding(iconPadding.getDp(), 0, 0, 0)
        iconView.addRelativeLayoutRule(RIGHT_OF, R.id.button_view_text)
      }
    }
  }

  fun clearIcon()
  {
    // Resource 0 clears the image before the icon is hidden; the text is then re-centered with
    // CENTER_IN_PARENT in place of CENTER_VERTICAL.
    iconView.setImageResource(0)
    iconView.gone()

    textView.removeRelativeLayoutRule(CENTER_VERTICAL)
    textView.addRelativeLayoutRule(CENTER_IN_PARENT)
  }

  fun setIconColor(@ColorInt iconColor: Int)
  {
    // The cast selects the ImageView form of paintColor; the Drawable form is used for the arrow.
    ColorPainter.paintColor(iconView as ImageView, iconColor)
  }

  fun setIconSize(iconSize: Int)
  {
    iconView.setIconSize(iconSize)
  }

  fun setCornerRadius(@Dimension radius: Int)
  {
    ensureBackground()
    this.radius = radius
    // GradientDrawable drops any per-corner radii when a single radius is set; the outline uses
    // this value too.
    backgroundDrawable.cornerRadius = radius.toFloat()
  }

  fun setCornerRadius(@Dimension topLeftRadius: Int, @Dimension topRightRadius: Int, @Dimension bottomRightRadius: Int, @Dimension bottomLeftRadius: Int)
  {
    ensureBackground()
    cornerRadiusTopLeft = topLeftRadius
    cornerRadiusTopRight = topRightRadius
    cornerRadiusBottomRight = bottomRightRadius
    cornerRadiusBottomLeft = bottomLeftRadius
    // GradientDrawable takes an x and a y radius for each corner, clockwise from top left, so each
    // value is written twice; radius is not touched, so the outline keeps its previous shape.
    backgroundDrawable.cornerRadii = floatArrayOf(
      topLeftRadius.toFloat(),
      topLeftRadius.toFloat(),
      topRightRadius.toFloat(),
      topRightRadius.toFloat(),
      bottomRightRadius.toFloat(),
      bottomRightRadius.toFloat(),
      bottomLeftRadius.toFloat(),
      bottomLeftRadius.toFloat())
  }

  fun setButtonModel(model: ButtonViewModel)
  {
    // setText runs before setTextAppearance, so the text is cased with the textAllCaps value it
    // had before this call. The background changes only when the model has a color, the stroke is
    // always set or removed, and an icon is set when present but never cleared.
    setText(model.text)
    setSize(model.buttonSize)
    setCornerRadius(model.borderRadius)
    if (model.hasOverrideTextColor())
    {
      setTextAppearance(model.textAppearance, model.overrideTextColor)
    }
    else
    {
      setTextAppearance(model.textAppearance)
    }

    if (model.hasBgColor())
    {
      setBackgroundColor(model.bgColor!!)
    }

    if (model.hasStroke())
    {
      setStroke(model.strokeWidth, model.strokeColor!!)
    }
    else
    {
      removeStroke()
    }

    if (model.hasIcon())
    {
      setIcon(model.iconRes!!, model.iconColor!!, model.iconAlignment)
    }
  }

  fun setButtonFromStyle(style: Int)
  {
    setButtonFromStyle(style, ThemeData())
  }

  fun setButtonFromStyle(style: Int, themeData: ThemeData)
  {
    // A stroke is added only when the style's color is not transparent. The text color is set
    // after the appearance, so the style's color wins, and textAllCaps, assigned last, affects
    // only later text.
    setBackgroundColor(ButtonStyle.getBgColor(style, themeData))

    val strokeColor = ButtonStyle.getStrokeColor(style, themeData)
    if (strokeColor != MNColor.transparent)
    {
      setDefaultStroke(strokeColor)
    }
    else
    {
      removeStroke()
    }

    setTextAppearance(ButtonStyle.getTextAppearance(style))
    setTextColor(ButtonStyle.getTextColor(style, themeData))
    textAllCaps = ButtonStyle.isTextAllCaps(style)
  }

  fun setTextWithRightArrow(text: String)
  {
    setText(text)

    // The arrow is tinted with the stored textColor, so the text color must be set first. mutate
    // keeps the tint off other users of the same drawable, and explicit bounds are needed because
    // setCompoundDrawables draws with the bounds it is given.
    val arrowRight: Drawable = R.drawable.arrow_tip_forward_16.getDrawable().mutate()
    ColorPainter.paintColor(arrowRight, textColor)
    val dimen = IconSize.getDimenFromIconSize(iconSize)
    arrowRight.bounds = Rect(0, 0, dimen, dimen)

    textView.setCompoundDrawables(null, null, arrowRight, null)
  }

  fun setDefaultStroke(@ColorInt strokeColor: Int)
  {
    setStroke(R.dimen.pixel_1dp.getDp(), strokeColor)
  }

  fun setCheckmarkCenter()
  {
    // setText runs first because it would hide a centered icon; the checkmark then shows alone,
    // tinted with the current textColor.
    setText("")
    setIcon(R.drawable.check_breakout_circle_24, textColor, 1)
  }

  private fun ensureBackground()
  {
    if (background == null)
    {
      background = backgroundDrawable
    }
  }

  /**
   * When disabled, each color is derived from the stored original through toDisabledColor, so
   * enabling the button again restores the exact originals.
   */
  private fun refreshColors()
  {
    ensureBackground()
    if (isEnabled)
    {
      textView.setTextColor(textColor)
      backgroundDrawable.setColor(bgColor)
      backgroundDrawable.setStroke(strokeWidth, strokeColor)
    }
    else
    {
      textView.setTextColor(textColor.toDisabledColor())
      backgroundDrawable.setColor(bgColor.toDisabledColor())
      backgroundDrawable.setStroke(strokeWidth, strokeColor.toDisabledColor())
    }
  }

  companion object
  {
    // The height constants are dimen resource ids, not pixels, and customHeight converts them;
    // OUTLINE_TOP_RECT is a raw pixel offset.
    @JvmField
    val SMALL_HEIGHT = R.dimen.pixel_36dp
    @JvmField
    val LARGE_HEIGHT = R.dimen.pixel_54dp
    const val OUTLINE_TOP_RECT = 10
  }

}
