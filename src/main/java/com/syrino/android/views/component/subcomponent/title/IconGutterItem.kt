/*
 * Shows a single icon that can carry a background, a pulsing coachmark and an indicator, plus a
 * spinner that replaces them while busy. The indicator takes one of two forms: a numbered badge
 * that replaces the icon, or an uncounted one aligned to the right. Whether the indicator shows is
 * fixed at construction in showIndicator. onPopulateView and onShowSpinner both derive their
 * visibilities from it, so the two must be changed together. onRenderLayout handles colors,
 * background and padding, while onPopulateView handles content, indicator placement and the pulse.
 */
package com.syrino.android.views.component.subcomponent.title

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.syrino.android.R
import com.syrino.android.extensions.ColorPainter
import com.syrino.android.extensions.getDp
import com.syrino.android.extensions.getDrawable
import com.syrino.android.extensions.gone
import com.syrino.android.extensions.setLayoutParamsGravity
import com.syrino.android.extensions.setMargins
import com.syrino.android.extensions.visible
import com.syrino.android.models.component.subcomponent.title.IconGutterModel
import com.syrino.android.models.utils.MNColor
import com.syrino.android.views.component.subcomponent.BaseSubComponent
import com.syrino.android.views.ui.IconView
import com.syrino.android.views.ui.IndicatorView
import com.syrino.android.views.ui.SpinnerView
import pl.bclogic.pulsator4droid.library.PulsatorLayout

@SuppressLint("ViewConstructor")
class IconGutterItem(model: IconGutterModel)
    : BaseSubComponent<IconGutterItem, IconGutterModel>(model)
{
    // The indicator stays hidden while the coachmark pulse is shown
    private val showIndicator: Boolean = model.indicatorShown && !model.showCoachmark

    override fun getLayoutResource(): Int = R.layout.title_gutter_icon

    override fun onInitializeLayout(view: View) {}

    override fun onPopulateView()
    {
        rootView.apply {
            findViewById<IconView>(R.id.icon_image).apply {
                setImageResource(model.iconResId)
                setIconSize(model.iconSize)
                // The icon hides only when a counted indicator is shown: indicatorShown=true,
                // showCoachmark=false and a count present hide it, while without a count the icon
                // stays visible.
                visible((showIndicator && model.hasIndicatorCount()).not())
            }

            findViewById<PulsatorLayout>(R.id.icon_pulse).apply {
                visible(model.showCoachmark)
                if (model.showCoachmark) start() else stop()
            }

            // Both branches below set gravity, margins and background every time, so a view that
            // switches between the counted and uncounted forms does not keep the other form's
            // settings.
            if(showIndicator)
            {
                findViewById<FrameLayout>(R.id.icon_indicator_container).apply {
                    visible()
                }
                // With a count, the container is centered, its margins reset to zero and a rounded
                // background painted white is added.
                if(model.hasIndicatorCount())
                {
                    findViewById<IndicatorView>(R.id.icon_indicator).apply {
                        setSize(0)
                        setStyle(1)
                        setCount(model.indicatorCount)
                    }
                    findViewById<FrameLayout>(R.id.icon_indicator_container).apply {
                        setLayoutParamsGravity(Gravity.CENTER)
                        setMargins(0,0,0,0)
                        background = getDrawable(R.drawable.rounded_rectangle_2dp_fill)
                        ColorPainter.paint(background, R.color.white)
                    }
                }
                else
                {
                    // Without a count, the container sits at the right, with 8dp as the second
                    // setMargins argument and no background.
                    findViewById<IndicatorView>(R.id.icon_indicator).apply {
                        setSize(3)
                        setStyle(0)
                        ColorPainter.paintColor(background, MNColor.white)
                    }
                    findViewById<FrameLayout>(R.id.icon_indicator_container).apply {
                        setLayoutParamsGravity(Gravity.RIGHT)
                        setMargins(0,getDp(R.dimen.pixel_8dp),0,0)
                        background = null
                    }
                }
            }
            else
            {
                // This branch covers both indicatorShown=false and the coachmark case, since
                // showIndicator is false whenever showCoachmark is true.
                findViewById<FrameLayout>(R.id.icon_indicator_container).apply {
                    gone()
                }
            }
        }
    }

    override fun onShowSpinner(busy: Boolean)
    {
        rootView.apply {
            findViewById<SpinnerView>(R.id.icon_spinner).visible(busy)

            // Each line repeats the rule from onPopulateView with busy.not() added, so after busy
            // ends the same views reappear that populate showed.
            findViewById<IconView>(R.id.icon_image).visible(busy.not() && (showIndicator && model.hasIndicatorCount()).not())
            findViewById<PulsatorLayout>(R.id.icon_pulse).visible(busy.not() && model.showCoachmark)
            findViewById<FrameLayout>(R.id.icon_indicator_container).visible(busy.not() && showIndicator)
        }
    }

    override fun onRenderLayout()
    {
        rootView.apply {
            // Without hasBackground the background is cleared, so a reused view drops any earlier
            // background.
            if(model.hasBackground)
            {
                findViewById<FrameLayout>(R.id.icon_background).apply {
                    setBackgroundResource(model.backgroundResId)
                    setPadding(
                            getDp(model.padding),
                            getDp(model.padding),
                            getDp(model.padding),
                            getDp(model.padding))

                    // A transparent color skips tinting, which leaves the background resource's
                    // own color.
                    if(model.backgroundColor != MNColor.transparent)
                    {
                        ColorPainter.paintColor(background, model.backgroundColor)
                    }
                }
            }
            else
            {
                findViewById<FrameLayout>(R.id.icon_background).background = null
            }
            // The icon is always tinted with iconColor, whether or not a background is present.
            ColorPainter.paintColor(findViewById<IconView>(R.id.icon_image) as ImageView, model.iconColor)

            findViewById<SpinnerView>(R.id.icon_spinner).apply {
                // The spinner color follows isIconColorLight: 0 for a light icon color, otherwise
                // 1.
                if(model.isIconColorLight)
                    setColor(0)
                else setColor(1)
            }

            // The indicator gets the same themeContext as the rest of the component.
            findViewById<IndicatorView>(R.id.icon_indicator).setThemeContext(themeContext)
        }
    }
}
