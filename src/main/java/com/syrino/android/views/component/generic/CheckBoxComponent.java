/*
 * Shows a checkbox or radio row made of a state icon, a label that can be plain or HTML with
 * links, an optional description and an optional tooltip icon; a spinner can replace the state
 * icon. The chained setters store the style choices. onRenderLayout turns them into
 * checkIconResources and textColors, and onPopulateView indexes both arrays with 0 for unchecked
 * and 1 for checked, so it needs onRenderLayout to have run first. Taps on the icon, the
 * description and a link-free label go to onClick, which asks the model to signal a check change.
 * Tooltip taps are signalled separately.
 */
package com.syrino.android.views.component.generic;

import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.syrino.android.R;
import com.syrino.android.extensions.ColorKt;
import com.syrino.android.extensions.ColorPainter;
import com.syrino.android.models.component.generic.CheckBoxModel;
import com.syrino.android.models.data.Community;
import com.syrino.android.models.json.data.ThemeData;
import com.syrino.android.models.utils.MNColor;
import com.syrino.android.views.component.BaseComponent;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.IconView;
import com.syrino.android.views.utils.ViewHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CheckBoxComponent extends BaseComponent<CheckBoxComponent, CheckBoxModel>
{
    /**
     * Used for the label whenever textStyleDisabled is set, and as the unchecked color in several
     * color styles.
     */
    public static final int DISABLED_TEXT_COLOR = MNColor.grey_5;

    /**
     * The row index is the Style value (CHECK 0, RADIO 1) and the column index is the checked
     * state (0 unselected, 1 selected).
     */
    private static final int[][] iconResources =
            {
                    new int[]{R.drawable.checkbox_unselected_24, R.drawable.checkbox_selected_24},
                    new int[]{R.drawable.radio_unselected_24, R.drawable.radio_selected_24},
            };

    /**
     * These values are used directly as row indexes into iconResources, so they must stay 0 and 1.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Style
    {
        int CHECK = 0;
        int RADIO = 1;
    }

    /**
     * Each value picks a link theme and an unchecked/checked color pair in onRenderLayout's
     * switch.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ColorStyle
    {
        int ONBOARDING = 0;
        int NETWORK = 1;
        int INTERMEDIATE = 2;
        int SPACE = 3;
        int GREY_5 = 4;
        int COLOR_5 = 5;
    }

    /**
     * These values are compared only in onPopulateView's switch, so they need to be distinct but
     * not consecutive.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TextColorStyle
    {
        int MATCH_CHECKBOX = 0;
        int GREY_1 = 4;
    }

    @BindView(R.id.checkbox_icon)
    ImageView mCheckBoxIcon;
    @BindView(R.id.checkbox_text)
    CustomTextView mCheckBoxText;
    @BindView(R.id.description_text)
    CustomTextView mDescriptionText;
    @BindView(R.id.spinner)
    ProgressBar mSpinner;
    @BindView(R.id.tooltip_icon)
    IconView tooltipIcon;

    /**
     * Holds a copy of the chosen iconResources row as {unchecked, checked}.
     */
    private int[] checkIconResources;
    private int mStyle = Style.CHECK;
    private int colorStyle = ColorStyle.NETWORK;
    private int textColorStyle = TextColorStyle.MATCH_CHECKBOX;
    /**
     * When true, the label always uses DISABLED_TEXT_COLOR whatever the checked state; the icon
     * tint still follows textColors.
     */
    private boolean textStyleDisabled;
    /**
     * Holds {unchecked color, checked color}. It tints the icon and, under MATCH_CHECKBOX, the
     * label too.
     */
    private int[] textColors;
    private CheckBoxModel mModel;

    public CheckBoxComponent(CheckBoxModel model)
    {
        super(model);
        this.mModel = model;
    }

    /**
     * These setters only store values, so a change shows up the next time the render and populate
     * hooks run.
     */
    public CheckBoxComponent setStyle(@Style int style)
    {
        this.mStyle = style;
        return this;
    }

    public CheckBoxComponent setColorStyle(@ColorStyle int colorStyle)
    {
        this.colorStyle = colorStyle;
        return this;
    }

    public CheckBoxComponent setTextColorStyle(@TextColorStyle int textColorStyle)
    {
        this.textColorStyle = textColorStyle;
        return this;
    }

    public CheckBoxComponent setTextStyleDisabled(boolean disabled)
    {
        this.textStyleDisabled = disabled;
        return this;
    }

    @Override
    protected int getLayoutResource()
    {
        return R.layout.component_checkbox;
    }

    @Override
    protected void onInitializeLayout(View rootView)
    {
        // The root stops handling clicks. The icon and the description take them over, and the
        // label joins them in onRenderLayout unless it shows links.
        detachRootViewClickListener();
        attachViewClickListener(mCheckBoxIcon, mDescriptionText);
        ViewHelper.setOnClickToViews(this::onTooltipClick, tooltipIcon);
    }

    private void onTooltipClick(View view)
    {
        mModel.signalTooltipClick();
    }

    @Override
    protected void onRenderLayout()
    {
        // For example, RADIO selects row 1, giving {radio_unselected_24, radio_selected_24}.
        this.checkIconResources = new int[] {iconResources[mStyle][0], iconResources[mStyle][1]};
        switch (colorStyle)
        {
            // ONBOARDING takes its link theme from the intermediate community and uses
            // half-transparent white for unchecked and white for checked.
            case ColorStyle.ONBOARDING:
                mCheckBoxText.setThemeForLinks(Community.intermediate(true).getTheme());
                this.textColors = new int[] {MNColor.white_alpha50, MNColor.white};
                break;
            // NETWORK uses the current community's theme, and its link color becomes the checked
            // color.
            case ColorStyle.NETWORK:
                Community community = Community.current();
                ThemeData theme = community.getTheme();
                mCheckBoxText.setThemeForLinks(theme);
                this.textColors = new int[] {DISABLED_TEXT_COLOR, theme.getLinkColor()};
                break;
            case ColorStyle.INTERMEDIATE:
                theme = Community.intermediate(true).getTheme();
                mCheckBoxText.setThemeForLinks(theme);
                this.textColors = new int[] {DISABLED_TEXT_COLOR, theme.getLinkColor()};
                break;
            // SPACE, GREY_5 and COLOR_5 take their link theme from the component's theme context.
            case ColorStyle.SPACE:
                mCheckBoxText.setThemeForLinks(getThemeContext());
                this.textColors = new int[] {DISABLED_TEXT_COLOR, getThemeContext().getLinkColor()};
                break;
            case ColorStyle.GREY_5:
                mCheckBoxText.setThemeForLinks(getThemeContext());
                this.textColors = new int[] { MNColor.grey_6, MNColor.grey_5 };
                break;
            case ColorStyle.COLOR_5:
                mCheckBoxText.setThemeForLinks(getThemeContext());
                // The unchecked color is derived from color_5 through toDisabledColor.
                this.textColors = new int[] { ColorKt.toDisabledColor(MNColor.color_5), MNColor.color_5 };
                break;
        }

        // With hyperlinks, the label drops its click listener and uses LinkMovementMethod, so a
        // tap on a link opens the link instead of toggling the box. Otherwise the label toggles
        // like the icon.
        if (mModel.supportsHyperlinks())
        {
            mCheckBoxText.setOnClickListener(null);
            mCheckBoxText.setMovementMethod(LinkMovementMethod.getInstance());
        } else
        {
            attachViewClickListener(mCheckBoxText);
        }
    }

    @Override
    protected void onPopulateView()
    {
        // HTML labels pass the text's string form to setTextAsHtml and follow the model's choice
        // of whether links use the theme.
        if (mModel.isHtmlText())
        {
            mCheckBoxText.setTextAsHtml(mModel.getText().toString());
            mCheckBoxText.useThemeForLinks(mModel.useThemeForLinks());
        }
        else
        {
            mCheckBoxText.setText(mModel.getText());
        }

        // The description view is hidden when the model has none, and filled only when it has one.
        ViewHelper.toggleViews(mModel.hasDescription(), mDescriptionText);
        if (mModel.hasDescription())
        {
            mDescriptionText.setText(mModel.getDescription());
        }

        // A checked model gives index 1, which selects the selected icon and the checked color; an
        // unchecked model gives 0.
        int enabledColorIndex = mModel.isChecked() ? 1 : 0;

        switch (textColorStyle)
        {
            case TextColorStyle.MATCH_CHECKBOX:
                mCheckBoxText.setTextColor(textStyleDisabled ? DISABLED_TEXT_COLOR : textColors[enabledColorIndex]);
                break;
            case TextColorStyle.GREY_1:
                mCheckBoxText.setTextColor(textStyleDisabled ? DISABLED_TEXT_COLOR : MNColor.grey_1);
                break;
        }

        // Relies on onRenderLayout having filled both arrays; the icon image and its tint use the
        // same index.
        mCheckBoxIcon.setImageResource(checkIconResources[enabledColorIndex]);
        ColorPainter.paintColor(mCheckBoxIcon, textColors[enabledColorIndex]);
        // The tooltip icon takes its image, size and tint from the model, and is removed when the
        // model has no tooltip.
        if (mModel.hasTooltip())
        {
            ViewHelper.showViews(tooltipIcon);
            tooltipIcon.setImageResource(mModel.getTooltip());
            tooltipIcon.setIconSize(mModel.getTooltipSize());
            ColorPainter.paintColor(tooltipIcon, mModel.getTooltipColor());
        } else
        {
            ViewHelper.removeViews(tooltipIcon);
        }
    }

    @Override
    protected void onShowSpinner(Boolean showSpinner)
    {
        super.onShowSpinner(showSpinner);
        // The spinner and the state icon swap visibility, so exactly one of them is shown.
        ViewHelper.toggleViews(showSpinner, mSpinner);
        ViewHelper.toggleViews(!showSpinner, mCheckBoxIcon);
    }

    @Override
    protected void onClick()
    {
        // No state is flipped here; the icon and colors are recomputed only in onPopulateView.
        mModel.signalCheckChanged();
    }
}
