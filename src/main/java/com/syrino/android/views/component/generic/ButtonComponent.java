/*
 * Wraps a ButtonView whose look comes from an int style code and whose width and horizontal
 * alignment can change after creation. Style, width and anchor live in fields. setStyle re-renders
 * the whole button, while the width and anchor setters only reapply the layout params.
 * onRenderLayout derives text color, bottom margin, size and enabled state from the style and the
 * model, and onPopulateView fills in the icon and the title. Layout changes are skipped while no
 * root view exists; a later render picks up the stored values.
 */
package com.syrino.android.views.component.generic;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.view.View;

import butterknife.BindColor;

import com.syrino.android.R;
import com.syrino.android.extensions.ViewKt;
import com.syrino.android.models.component.generic.ButtonModel;
import com.syrino.android.models.constants.ButtonStyle;
import com.syrino.android.models.constants.HorizontalAlignmentStyle;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.views.component.BaseComponent;
import com.syrino.android.views.component.DynamicWidthComponent;
import com.syrino.android.views.ui.ButtonView;
import com.syrino.android.views.utils.ViewHelper;

public class ButtonComponent extends BaseComponent<ButtonComponent, ButtonModel> implements DynamicWidthComponent<ButtonComponent>
{
    /**
     * This is the root view itself, cast in onInitializeLayout. All rendering goes through it.
     */
    ButtonView buttonView;
    /**
     * Filled by ButtonComponent_ViewBinding from the theme's color resources.
     */
    @BindColor(R.color.grey_4)
    int mDisabledButtonColor;
    @BindColor(R.color.white)
    int mWhiteColor;

    /**
     * Holds a width in pixels, MATCH_PARENT or WRAP_CONTENT; the default is full width.
     */
    private int width = MATCH_PARENT;
    /**
     * Mapped to a layout gravity in applyLayoutParams and also passed to setIcon as the icon's
     * anchor.
     */
    private int horizontalAnchor = 0;
    private int mStyle = 11025;
    private ButtonModel mModel;

    /**
     * Builds a model holding only the title, then applies the style through the chained setter.
     */
    public static ButtonComponent create(String title, int style)
    {
        return new ButtonComponent(new ButtonModel().setTitle(title))
                .setStyle(style);
    }

    /**
     * Resolves the title resource through StringUtil, then delegates to the String overload.
     */
    public static ButtonComponent create(int titleResId, int style)
    {
        return create(StringUtil.getStringTemplate(titleResId), style);
    }

    public ButtonComponent(ButtonModel model)
    {
        super(model);
        this.mModel = model;
    }

    /**
     * Stores the style and re-renders, so the change also reaches a button already on screen.
     */
    public ButtonComponent setStyle(int style)
    {
        this.mStyle = style;
        renderLayout();
        return this;
    }

    @Override
    public ButtonComponent setAsFullWidth()
    {
        this.width = MATCH_PARENT;
        applyLayoutParams();
        return this;
    }

    @Override
    public ButtonComponent setAsWrapContent()
    {
        this.width = WRAP_CONTENT;
        applyLayoutParams();
        return this;
    }

    @Override
    public ButtonComponent setAsFixedWidth(int width)
    {
        this.width = width;
        applyLayoutParams();
        return this;
    }

    @Override
    public ButtonComponent setHorizontalAnchor(int anchorStyle)
    {
        this.horizontalAnchor = anchorStyle;
        applyLayoutParams();
        return this;
    }

    @Override
    protected int getLayoutResource()
    {
        return R.layout.component_button;
    }

    @Override
    protected void onInitializeLayout(View view)
    {
        this.buttonView = (ButtonView) view;
        // The enabled state is set here once and again on every render, so later model changes are
        // reflected.
        this.buttonView.setEnabled(mModel.isEnabled());
    }

    @Override
    protected void onRenderLayout()
    {
        // This style color is reused for the spinner choice and, in onPopulateView, for tinting
        // the icon.
        int titleColor = ButtonStyle.Companion.getTextColor(mStyle, getThemeContext());
        Integer marginNull = null;
        Integer bottomMargin = ButtonStyle.Companion.getBottomMargin(mStyle);
        buttonView.setButtonFromStyle(mStyle, getThemeContext());
        buttonView.setSize(mModel.getSize());
        buttonView.setEnabled(getModel().isEnabled());
        updateSpinnerColor(titleColor);
        ViewHelper.alterMargins(buttonView, marginNull, marginNull, marginNull, bottomMargin);
        // Reapplies width and gravity here so that values set before a root view existed take
        // effect on the first render.
        applyLayoutParams();
    }

    @Override
    protected void onPopulateView()
    {
        // The icon size is set before setIcon. The icon is tinted with the style's text color and
        // placed by horizontalAnchor. Without an icon, clearIcon removes any icon left from an
        // earlier population.
        if (mModel.hasIconRes())
        {
            buttonView.setIconSize(mModel.getIconSize());
            buttonView.setIcon(mModel.getIconRes(),
                    ButtonStyle.Companion.getTextColor(mStyle, getThemeContext()),
                    horizontalAnchor,
                    R.dimen.pixel_5dp);
        }
        else
        {
            buttonView.clearIcon();
        }

        buttonView.setText(mModel.getTitle());
    }

    @Override
    protected void onShowSpinner(Boolean showSpinner)
    {
        super.onShowSpinner(showSpinner);
        buttonView.showSpinner(showSpinner);
    }

    @Override
    protected void onEnableChanged(Boolean enabled)
    {
        super.onEnableChanged(enabled);
        // Re-rendering touches buttonView, so it happens only when a root view exists.
        if (hasRootView())
        {
            onRenderLayout();
        }
    }


    /**
     * The spinner mode comes from comparing the title color with white: a white title gives mode 0
     * and any other color gives mode 1.
     */
    private void updateSpinnerColor(int titleColor)
    {
        //Spinner color update
        if (titleColor == ViewHelper.getColor(R.color.white))
        {
            buttonView.setSpinnerColor(0);
        }
        else
        {
            buttonView.setSpinnerColor(1);
        }
    }

    /**
     * Does nothing before a root view exists. Height is passed as null and the stored width is
     * applied; for example, after setAsFixedWidth(200) the root is 200 px wide.
     */
    private void applyLayoutParams()
    {
        if (hasRootView())
        {
            ViewKt.updateDimensions(getRootView(), (Integer) null, width);
            ViewKt.setLayoutParamsGravity(getRootView(), HorizontalAlignmentStyle.Companion.mapStyleToGravity(horizontalAnchor));
        }
    }
}
