/*
 * Builds a title bar with left, center and right gutters, each filled from a list of gutter models
 * that are turned into sub-components. onRenderLayout rebuilds all three gutters from scratch,
 * then applies corner style, background color and elevation. onPopulateView renders the
 * sub-components held in the three ComponentGroups. The attachToFragment overloads decide whether
 * the title goes into a full-screen popup dialog or into the fragment, then run renderAndPopulate.
 * The animation hooks find items by model id and do nothing before the layout is initialized.
 */
package com.syrino.android.views.component.headers

import android.view.View
import android.view.ViewGroup
import com.syrino.android.R
import com.syrino.android.extensions.ColorPainter
import com.syrino.android.extensions.getColor
import com.syrino.android.extensions.getDrawable
import com.syrino.android.extensions.gone
import com.syrino.android.extensions.setMargins
import com.syrino.android.extensions.visible
import com.syrino.android.models.component.headers.TitleModel
import com.syrino.android.models.component.subcomponent.title.AvatarGutterModel
import com.syrino.android.models.component.subcomponent.title.BadgeGutterModel
import com.syrino.android.models.component.subcomponent.title.BaseGutterModel
import com.syrino.android.models.component.subcomponent.title.ButtonGutterModel
import com.syrino.android.models.component.subcomponent.title.IconGutterModel
import com.syrino.android.models.component.subcomponent.title.SpacerGutterModel
import com.syrino.android.models.component.subcomponent.title.TextGutterModel
import com.syrino.android.models.component.subcomponent.title.ToggleGutterModel
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.component.ComponentGroup
import com.syrino.android.views.component.subcomponent.BaseSubComponent
import com.syrino.android.views.component.subcomponent.title.AvatarGutterItem
import com.syrino.android.views.component.subcomponent.title.BadgeGutterItem
import com.syrino.android.views.component.subcomponent.title.ButtonGutterItem
import com.syrino.android.views.component.subcomponent.title.IconGutterItem
import com.syrino.android.views.component.subcomponent.title.SpacerGutterItem
import com.syrino.android.views.component.subcomponent.title.TextGutterItem
import com.syrino.android.views.component.subcomponent.title.ToggleGutterItem
import com.syrino.android.views.dialogs.component.FullScreenContainerDialog
import com.syrino.android.views.fragments.MBFragment
import com.syrino.android.views.fragments.component.DynamicComponentFragment
import com.syrino.android.views.fragments.component.FullComponentFragment
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.ui.SelfBalancingTitleLayout
import com.syrino.android.views.utils.AnimationHelper
import com.syrino.android.views.utils.ViewHelper
import timber.log.Timber

class TitleComponent(model: TitleModel) : BaseComponent<TitleComponent, TitleModel>(model) {

    // region Fields
    private val leftGroup = ComponentGroup()
    /**
     * Each group holds the sub-components whose views sit in the matching layout container. A
     * group is cleared together with its container on every render.
     */
    private val centerGroup = ComponentGroup()
    private val rightGroup = ComponentGroup()

    // Accessors
    val layout: SelfBalancingTitleLayout
        get() = rootView as SelfBalancingTitleLayout
    //endregion

    // region Life Cycle
    override fun onRenderLayout() {
        // Rendering Left Group
        leftGroup.clear()
        // Both the views and the sub-components are cleared before items are re-added, so repeated
        // renders do not duplicate items.
        layout.leftGroup.removeAllViews()
        model.leftItems.forEach { addGutterItem(layout.leftGroup, leftGroup, it) }

        // Rendering Center Group
        centerGroup.clear()
        layout.middleGroup.removeAllViews()
        model.centerItems.forEach { addGutterItem(layout.middleGroup, centerGroup, it) }

        // Rendering Right Group
        rightGroup.clear()
        layout.rightGroup.removeAllViews()
        model.rightItems.forEach { addGutterItem(layout.rightGroup, rightGroup, it) }

        // This must run before the color block. With corner style 1, applyBackgroundColor tints
        // the drawable set here. With any style other than 0 or 1, no color is applied at all.
        when (model.cornerStyle) {
            0 -> rootView.background = null
            1 -> rootView.background = getDrawable(R.drawable.rounded_top_rectangle_10dp_fill)
            else -> Timber.w("Unrecognized Corner Style: ${model.cornerStyle}")
        }

        // Style 999 uses the header color like 100 does, but addGutterItem also skips color
        // alignment for it. Unknown styles only log a warning and leave the background as it was.
        when (model.colorStyle) {
            0 -> applyBackgroundColor(getColor(R.color.white))
            1 -> applyBackgroundColor(getColor(R.color.grey_2))
            2 -> applyBackgroundColor(getColor(R.color.grey_1_alpha50))
            3 -> applyBackgroundColor(getColor(R.color.color_19))
            100 -> applyBackgroundColor(model.themeContext.headerColor)
            101 -> applyBackgroundColor(model.themeContext.buttonColor)
            200, 201 -> applyBackgroundColor(model.customBackgroundColor)
            999 -> applyBackgroundColor(model.themeContext.headerColor)
            else -> Timber.w("Unrecognized Color Style: ${model.colorStyle}")
        }

        // Elevation is on only when the model has a shadow.
        ViewHelper.toggleElevation(model.hasShadow, ViewHelper.VERY_HIGH_ELEVATION.toFloat(), rootView)
    }

    override fun onPopulateView() {
        leftGroup.renderAndPopulate()
        centerGroup.renderAndPopulate()
        rightGroup.renderAndPopulate()
    }

    override fun onInitializeLayout(view: View) { /* Nothing By Intention */ }
    override fun getLayoutResource() = R.layout.component_title
    //endregion

    //region Hooks
    /**
     * Runs the block on the model, for setting several of its values in one place.
     */
    fun withModel(block: TitleModel.() -> Unit): TitleComponent {
        // Returns this so calls can be chained. The changes show only once renderAndPopulate runs.
        model.block()
        return this
    }

    fun attachToFragment(fragment: MBFragment, containerView: View): TitleComponent {
        // For popup navigation while the dialog is showing, the container is hidden and the title
        // moves into the dialog. Otherwise the container is shown and the root view is inflated
        // into it.
        if (FragmentNavigator.isPopupNavigation(fragment.javaClass) && FullScreenContainerDialog.isShowing()) {
            containerView.gone()
            FullScreenContainerDialog.attachTitleComponent(this)
        } else {
            containerView.visible()
            attachRootView(containerView, fragment.layoutInflater)
        }
        renderAndPopulate()

        return this
    }

    fun attachToFragment(fragment: FullComponentFragment): TitleComponent {
        // Makes the same decision using the fragment's header list. The header is removed from the
        // fragment before the dialog takes it.
        if (FragmentNavigator.isPopupNavigation(fragment) && FullScreenContainerDialog.isShowing()) {
            fragment.removeHeaderComponent(this)
            FullScreenContainerDialog.attachTitleComponent(this)
        } else {
            fragment.addHeaderComponent(this)
        }
        renderAndPopulate()

        return this
    }

    fun attachToFragment(fragment: DynamicComponentFragment): TitleComponent {
        // For popup navigation, any title in the dialog is removed, if a dialog instance exists.
        // The title is then added to the fragment in every case.
        if (FragmentNavigator.isPopupNavigation(fragment))
            FullScreenContainerDialog.getInstance()?.removeTitleComponent()
        fragment.addHeaderComponent(this)
        renderAndPopulate()

        return this
    }

    fun fadeItemInSetup(itemId: String) : TitleComponent {
        // Skipped until the layout is initialized. The item is searched for in the left, center
        // and right groups, in that order.
        if (isLayoutInitialized)
            AnimationHelper.fadeInSetup(findItemById(itemId).rootView)
        return this
    }

    fun fadeItemIn(itemId: String) : TitleComponent {
        if (isLayoutInitialized)
            AnimationHelper.fadeIn(findItemById(itemId).rootView)
        return this
    }

    fun fadeItemOut(itemId: String) : TitleComponent {
        if (isLayoutInitialized)
            AnimationHelper.fadeOut(findItemById(itemId).rootView)
        return this
    }

    fun wobbleItem(itemId: String): TitleComponent {
        if (isLayoutInitialized)
            AnimationHelper.zoomWobbleView(findItemById(itemId).rootView)
        return this
    }

    private fun addGutterItem(view: View, group: ComponentGroup, model: BaseGutterModel<*>) {
        // Gutter item colors are aligned to the title's color style, except for style 999, where
        // items keep their own colors.
        if (this.model.colorStyle != 999) {
            model.alignColors(this.model.colorStyle, this.model.themeContext)
        }

        // An IllegalArgumentException, such as one for an unknown model type, is logged and that
        // item is skipped, so the remaining items still render.
        try {
            val subComponent = createGutterItem(model)
            attachGutterView(subComponent, model, view)
            group += subComponent
        } catch (e: IllegalArgumentException) {
            Timber.w(e)
        }
    }

    /**
     * Maps each gutter model subtype to its item class. Any other type throws.
     */
    private fun createGutterItem(model: BaseGutterModel<*>): BaseSubComponent<*, *> {
        return when (model) {
            is AvatarGutterModel -> AvatarGutterItem(model)
            is BadgeGutterModel -> BadgeGutterItem(model)
            is ButtonGutterModel -> ButtonGutterItem(model)
            is IconGutterModel -> IconGutterItem(model)
            is TextGutterModel -> TextGutterItem(model)
            is SpacerGutterModel -> SpacerGutterItem(model)
            is ToggleGutterModel -> ToggleGutterItem(model)
            else -> throw IllegalArgumentException("Unknown Gutter Model Type: ${model::class.java.simpleName}")
        }
    }

    private fun attachGutterView(component: BaseSubComponent<*, *>, model: BaseGutterModel<*>, view: View) {
        // A View can have only one parent, so a view returned already attached is detached before
        // it is added here.
        val subComponentView = component.createView(inflater, view as ViewGroup, mSavedInstanceState)
        if (subComponentView.parent != null) {
            (subComponentView.parent as ViewGroup).removeView(subComponentView)
        }
        view.addView(subComponentView)
        // Margins are set after the view is added and rendered. Only the model's left and right
        // margins are used; top and bottom are set to 0.
        component.renderAndPopulate()
        subComponentView.setMargins(model.leftMargin, 0, model.rightMargin, 0)
    }

    /**
     * Corner style 0 sets a plain color and 1 tints the rounded drawable. Other styles leave the
     * background unchanged.
     */
    private fun applyBackgroundColor(color: Int) {
        when (model.cornerStyle) {
            0 -> rootView.setBackgroundColor(color)
            1 -> ColorPainter.paintColor(rootView.background, color)
        }
    }

    /**
     * The first match by model id wins, so an item with a duplicate id in a later group is never
     * returned.
     */
    private fun findItemById(itemId : String): BaseSubComponent<*, *> {
        return (leftGroup.toList().firstOrNull { it.model.id == itemId }
                ?: centerGroup.toList().firstOrNull { it.model.id == itemId }
                ?: rightGroup.toList().firstOrNull { it.model.id == itemId }) as BaseSubComponent<*, *>
    }
    //endregion
}
