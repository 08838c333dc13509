/*
 * Renders a tappable navigation row with optional avatars, title, subtitle, badge and divider,
 * plus a chevron icon that a spinner replaces while the row is busy. The companion factories build
 * the model for settings rows, which keep the default style, or for profile rows, which use style
 * 1. onInitializeLayout configures the views once, onPopulateView copies model content and toggles
 * visibility, and onRenderLayout applies the geometry, colours and text appearances for the
 * model's style. All of these hooks reach the views through the lazily bound binding.
 */
package com.syrino.android.views.component.generic

import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import com.syrino.android.R
import com.syrino.android.databinding.ComponentNavigationButtonBinding
import com.syrino.android.extensions.ColorPainter
import com.syrino.android.extensions.getDp
import com.syrino.android.extensions.hidden
import com.syrino.android.extensions.setLayoutParamsHeight
import com.syrino.android.extensions.setMarginsDP
import com.syrino.android.extensions.visible
import com.syrino.android.models.component.generic.NavigationButtonModel
import com.syrino.android.models.data.AvatarItem
import com.syrino.android.models.utils.MNColor
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.views.component.BaseComponent

class NavigationButtonComponent(model: NavigationButtonModel)
    : BaseComponent<NavigationButtonComponent, NavigationButtonModel>(model)
{
    companion object
    {
        // Does not call withStyle, so the row keeps the model's default style.
        @JvmStatic
        fun forSettings(
            title: String,
            avatars: ArrayList<AvatarItem>): NavigationButtonComponent
            = NavigationButtonComponent(NavigationButtonModel()
                                            .setTitle(title)
                                            .setAvatars(avatars))

        // For a one-argument call Kotlin picks this overload, because it needs no default values;
        // passing any further argument selects the overload below.
        @JvmStatic
        fun forProfile(title: String): NavigationButtonComponent
            = NavigationButtonComponent(NavigationButtonModel()
                                            .setTitle(title)
                                            .withStyle(1))

        // Without @JvmOverloads, Java callers see only the full four-argument form of this
        // overload; the default onClick does nothing.
        @JvmStatic
        fun forProfile(
            title: String,
            subtitle: String = "",
            avatars: ArrayList<AvatarItem> = ArrayList(),
            onClick: MNConsumer<NavigationButtonModel> = MNConsumer { }): NavigationButtonComponent
            = NavigationButtonComponent(NavigationButtonModel()
                                            .setTitle(title)
                                            .setSubtitle(subtitle)
                                            .setAvatars(avatars)
                                            .setOnClickHandler(onClick)
                                            .withStyle(1))
    }

    /**
     * Bound from rootView on first access, so no hook may touch binding before rootView has been
     * inflated.
     */
    private val binding: ComponentNavigationButtonBinding by lazy {
        ComponentNavigationButtonBinding.bind(rootView)
    }

    override fun getLayoutResource(): Int = R.layout.component_navigation_button

    override fun onInitializeLayout(view: View)
    {
        // The avatar strip's item limit and layout are set once here, not on every populate or
        // render.
        binding.avatars.apply {
            setMaxItemCount(3)
            setLayout(2)
        }

        // The divider colour is fixed once; onPopulateView only toggles its visibility.
        binding.divider.setBackgroundColor(MNColor.grey_6)
    }

    override fun onPopulateView()
    {
        val avatars = binding.avatars
        // Visibility is set before content, so a model without avatars hides a strip filled by an
        // earlier populate.
        avatars.visible(model.hasAvatars())
        if (model.hasAvatars())
            avatars.setAvatars(model.avatars)

        // Unlike the other fields, the title is never hidden; without a title the view keeps its
        // previous text.
        if (model.hasTitle())
        {
            binding.title.apply {
                text = model.title
                maxLines = model.titleMaxLines
            }
        }

        val subtitle = binding.subtitle
        subtitle.visible(model.hasSubtitle())
        if (model.hasSubtitle())
        {
            subtitle.text = model.subtitle
            subtitle.maxLines = model.subtitleMaxLines
        }

        val badge = binding.badge
        badge.visible(model.hasBadge())
        if (model.hasBadge())
            badge.setBadgeModel(model.badge)

        val divider = binding.divider
        divider.visible(model.showDivider)
    }

    override fun onRenderLayout()
    {
        // Applied for every style value, including those the when below does not handle.
        binding.icon.hidden(!model.showChevron)

        when (model.style)
        {
            // Flat row: transparent background, full width, no padding, spacing carried by the
            // container margins, 32dp avatars, and grey text and chevron.
            0 ->
            {
                ColorPainter.paint(rootView.background, R.color.transparent)
                rootView.layoutParams = LinearLayout.LayoutParams(
                    MATCH_PARENT,
                    WRAP_CONTENT)

                rootView.setPadding(0, 0, 0, 0)

                binding.container.setMarginsDP(R.dimen.pixel_20dp, R.dimen.pixel_16dp,
                    R.dimen.pixel_20dp, R.dimen.pixel_16dp)

                binding.avatars.apply {
                    setMarginsDP(right = R.dimen.pixel_20dp)
                    setSize(R.dimen.pixel_32dp)
                }

                binding.titleContainer.setMarginsDP(right = R.dimen.pixel_17dp)
                binding.title.setTextAppearance(R.style.TextStyle3_Grey1_Regular)
                binding.subtitle.setTextAppearance(R.style.TextStyle5_Grey1)
                binding.badge.setMarginsDP(right = R.dimen.pixel_5dp)
                ColorPainter.paint(binding.icon, R.color.grey_5)
            }

            // Card row: rounded fill painted grey_2, with outer margins and horizontal padding on
            // rootView instead of margins on the inner container.
            1 ->
            {
                rootView.setBackgroundResource(R.drawable.rounded_rectangle_4dp_fill)
                ColorPainter.paint(rootView.background, R.color.grey_2)

                // The height is fixed at 70dp when avatars are shown (they are sized 50dp below)
                // and 38dp without them.
                if (model.hasAvatars())
                    rootView.setLayoutParamsHeight(getDp(R.dimen.pixel_70dp))
                else
                    rootView.setLayoutParamsHeight(getDp(R.dimen.pixel_38dp))

                rootView.setMarginsDP(R.dimen.pixel_15dp, R.dimen.pixel_7dp, R.dimen.pixel_15dp)
                rootView.setPadding(getDp(R.dimen.pixel_15dp), 0, getDp(R.dimen.pixel_15dp), 0)

                // Both branches write the same set of properties, so switching between styles 0
                // and 1 overwrites what the other set, such as these container margins.
                binding.container.setMarginsDP(R.dimen.pixel_0dp)

                binding.avatars.apply {
                    setMarginsDP(right = R.dimen.pixel_10dp)
                    setSize(R.dimen.pixel_50dp)
                }

                binding.titleContainer.setMarginsDP(right = R.dimen.pixel_0dp)
                binding.title.setTextAppearance(R.style.TextStyle3_White_Regular)
                binding.subtitle.setTextAppearance(R.style.TextStyle5_Grey4_Bold_AllCaps)
                binding.badge.setMarginsDP(right = R.dimen.pixel_5dp)
                ColorPainter.paint(binding.icon, R.color.grey_6)
            }
            else -> {}
        }
    }

    override fun onShowSpinner(busy: Boolean)
    {
        // When the chevron is turned off it stays hidden after the spinner stops, as in
        // onRenderLayout.
        binding.icon.hidden(busy || !model.showChevron)
        // The spinner shows only while busy, in the chevron's place.
        binding.spinner.visible(busy)
    }
}
