/*
 * Renders a menu row that can expand into child rows, built on AccordionHostComponent. Chained
 * setters store the style, child indent, accordion policy, hint style and title options; only
 * setStyle (by default) and setChildIndent call renderAndPopulate at once, so the other setters
 * are read by later passes. onInitializeLayout routes clicks and long presses to handleClick and
 * handleLongClick, which open or close the accordion according to accordionPolicy. onRenderLayout
 * applies colors and text appearance for the style, and onPopulateView fills the hint, indicator,
 * title, selection bar and coachmark from the model. updateActionViews picks what the trailing
 * action zone shows and runs again on open, on close, on populate and when the spinner hides.
 */
package com.syrino.android.views.component.generic;

import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.IntDef;

import butterknife.BindView;

import com.syrino.android.R;
import com.syrino.android.extensions.ColorKt;
import com.syrino.android.extensions.ColorPainter;
import com.syrino.android.models.component.generic.ExpandableMenuItemModel;
import com.syrino.android.models.data.Community;
import com.syrino.android.models.json.data.ThemeData;
import com.syrino.android.presenters.callbacks.MNCallback;
import com.syrino.android.presenters.callbacks.MNConsumer;
import com.syrino.android.views.component.AccordionHostComponent;
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.IconView;
import com.syrino.android.views.ui.IndicatorView;
import com.syrino.android.views.ui.SpinnerView;
import com.syrino.android.views.utils.ViewHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

public class ExpandableMenuItemComponent extends AccordionHostComponent<ExpandableMenuItemComponent, ExpandableMenuItemModel>
{
    /**
     * These margins are computed once at class initialization, so each resource dimension is read
     * a single time.
     */
    private final static int indicatorMarginNoHint = ViewHelper.getDimen(R.dimen.pixel_10dp);
    /**
     * The indicator margin when a hint is present is the side margin less half the extra-tiny
     * circle size; for example, a 16px margin and a 12px circle give 10px.
     */
    private final static int indicatorMarginWithHint = ViewHelper.getDimen(R.dimen.component_menu_item_side_margins) - IndicatorView.EXTRA_TINY_CIRCLE_DIMEN / 2;
    private final static int titleMarginWithHint = ViewHelper.getDimen(R.dimen.pixel_10dp);

    /**
     * This is the same object passed to the super constructor, kept here with its concrete type so
     * its hint, title and activity getters can be called directly.
     */
    private final ExpandableMenuItemModel model;

    @BindView(R.id.selection_bar)
    View mSelectionBar;
    @BindView(R.id.hint_avatar)
    AsyncCircularImageView mHintAvatar;
    @BindView(R.id.hint_icon)
    ImageView mHintIcon;
    @BindView(R.id.hint_icon_indicator)
    IndicatorView mHintIconIndicator;
    @BindView(R.id.children_container)
    LinearLayout mChildrenContainer;
    @BindView(R.id.coachmark)
    PulsatorLayout mCoachmarkView;

    //action zone
    @BindView(R.id.action_activity_text)
    CustomTextView mActionActivityText;
    @BindView(R.id.action_spinner)
    SpinnerView mActionSpinner;

    @BindView(R.id.action_activity_indicator)
    IndicatorView mActionActivityIndicator;
    @BindView(R.id.action_icon)
    IconView mActionIcon;

    @BindView(com.syrino.melissaradke.R.id.fade_out)
    View mBottomFadeOut;
    @BindView(butterknife.R.id.title)
    CustomTextView mTitle;

    @Style private int mStyle = Style.BACKGROUND_LIGHT;
    @HintStyle private int hintStyle = HintStyle.DEFAULT;
    private int childIndent = ChildIndent.SINGLE;
    /**
     * Defaults to toggling on a plain click, which also makes updateActionViews show the arrow
     * icon.
     */
    private int accordionPolicy = AccordionPolicy.TOGGLE_CLICK;
    private MNConsumer<ExpandableMenuItemComponent> onLongClickListener;
    private boolean textStyleDisabled;
    private boolean bottomFadeOutVisible = false;
    private int titleMaxLines = 1;

    public ExpandableMenuItemComponent(ExpandableMenuItemModel parent)
    {
        super(parent);
        this.model = parent;
    }

    public ExpandableMenuItemComponent setAccordionPolicy(@AccordionPolicy int policy)
    {
        accordionPolicy = policy;
        return this;
    }

    public ExpandableMenuItemComponent setStyle(@Style int style)
    {
        return setStyle(style, true);
    }

    /**
     * Passing false stores the style without rendering, so a caller can set several options before
     * a single render.
     */
    public ExpandableMenuItemComponent setStyle(@Style int style, boolean rerender)
    {
        mStyle = style;
        if (rerender)
        {
            renderAndPopulate();
        }
        return this;
    }

    /**
     * Unlike the other option setters, this one always re-renders so the new padding applies
     * immediately.
     */
    public ExpandableMenuItemComponent setChildIndent(int indent)
    {
        childIndent = indent;
        renderAndPopulate();
        return this;
    }

    public ExpandableMenuItemComponent setTextStyleDisabled(boolean disabled)
    {
        textStyleDisabled = disabled;
        return this;
    }

    public ExpandableMenuItemComponent setOnLongClickListener(MNConsumer<ExpandableMenuItemComponent> onLongClickListener)
    {
        this.onLongClickListener = onLongClickListener;
        return this;
    }

    public ExpandableMenuItemComponent setHintStyle(@HintStyle int hintStyle)
    {
        this.hintStyle = hintStyle;
        return this;
    }

    /**
     * Passed as the open callback so the arrow direction and color follow the new open state.
     */
    private void refreshOnOpen() throws Exception
    {
        updateActionViews();
    }

    /**
     * The force flag goes straight to the base class; the click handlers always pass false.
     */
    public void openAccordion(boolean force)
    {
        openAccordion(force, this::refreshOnOpen);
    }

    /**
     * Passed as the close callback, refreshing the action zone in the same way as opening does.
     */
    private void refreshOnClose() throws Exception
    {
        updateActionViews();
    }

    public void closeAccordion(boolean force)
    {
        closeAccordion(force, this::refreshOnClose);
    }

    public ExpandableMenuItemComponent showBottomFadeOut(boolean isVisible)
    {
        bottomFadeOutVisible = isVisible;
        return this;
    }

    public ExpandableMenuItemComponent setTitleMaxLines(int maxLines)
    {
        titleMaxLines = maxLines;
        return this;
    }

    public ExpandableMenuItemComponent setDefaultMaxLines()
    {
        return setTitleMaxLines(1);
    }

    @Override
    protected void onInitializeLayout(View v)
    {
        // Replaces the base root-view click handling with one attached to the root and the title,
        // hint and activity-text views.
        detachRootViewClickListener();
        attachViewClickListener(v, mTitle, mHintAvatar, mHintIcon, mHintIconIndicator, mActionActivityText);
        attachChildContainer(mChildrenContainer);

        //Long clicks on the item apply the long-click accordion policies and notify the long click listener
        ViewHelper.setOnCreateContextMenuToViews((c, v1, data) -> handleLongClick(c, v1, data), v, mTitle);
        // The trailing action views call handleClick directly, so tapping the arrow, indicator or
        // icon follows the same policy as the row.
        ViewHelper.setOnClickToViews(v1 -> handleClick(v1), mActionActivityText, mActionActivityIndicator, mActionIcon);
    }

    /**
     * Long presses arrive through context-menu creation. A disabled model ignores them entirely,
     * including the listener. Only the long-click policies change the accordion here; with
     * TOGGLE_CLICK, for example, a long press leaves the accordion as it is but still notifies the
     * listener.
     */
    private void handleLongClick(ContextMenu contextMenu, View v, ContextMenu.ContextMenuInfo data)
    {
        if (!model.isEnabled())
        {
            //Model is disabled (overall)
            return;
        }

        switch (accordionPolicy)
        {
            case AccordionPolicy.PROGRAMMATIC:
                //note: there is no programatic long click
                break;
            case AccordionPolicy.TOGGLE_LONG_CLICK:
                if (isAccordionOpen())
                {
                    closeAccordion(false);
                }
                else
                {
                    openAccordion(false);
                }
                break;
            // OPEN_LONG_CLICK only opens, so a long press on an already open item changes nothing.
            case AccordionPolicy.OPEN_LONG_CLICK:
                if (!isAccordionOpen())
                {
                    openAccordion(false);
                }
        }
        if (onLongClickListener != null)
        {
            MNCallback.safeInvoke(onLongClickListener, this);
        }
    }

    /**
     * Mirrors handleLongClick for plain clicks: only TOGGLE_CLICK and OPEN_CLICK react, so with
     * OPEN_CLICK a click on an open accordion does nothing, and no listener is notified here.
     */
    private void handleClick(View v)
    {
        if (!model.isEnabled())
        {
            //Model is disabled
            return;
        }

        switch (accordionPolicy)
        {
            case AccordionPolicy.PROGRAMMATIC:
                break;
            case AccordionPolicy.TOGGLE_CLICK:
                if (isAccordionOpen())
                {
                    closeAccordion(false);
                }
                else
                {
                    openAccordion(false);
                }
                break;
            case AccordionPolicy.OPEN_CLICK:
                if (!isAccordionOpen())
                {
                    openAccordion(false);
                }
        }
    }

    @Override
    protected void onRenderLayout()
    {
        // An unknown style skips all color work, but the indent, selection bar, title lines and
        // fade-out below are still applied.
        switch (mStyle)
        {
            //Grey3 variants
            case Style.BACKGROUND_WHITE_G1:
            case Style.BACKGROUND_WHITE_G4:
            case Style.BACKGROUND_WHITE_G1_BOLD:
            case Style.BACKGROUND_WHITE_G4_BOLD:
            {
                // Among the white styles, selected rows get a grey_7 background and unselected
                // rows white, while the children container stays white either way.
                if (model.isSelected())
                {
                    getRootView().setBackgroundColor(ViewHelper.getColor(R.color.grey_7));
                }
                else
                {
                    getRootView().setBackgroundColor(ViewHelper.getColor(R.color.white));
                }
                mChildrenContainer.setBackgroundColor(ViewHelper.getColor(R.color.white));
                // The spinner takes color 1 on the light styles and 0 on the dark ones; the
                // theme-based styles choose by whether the header color is light.
                mActionSpinner.setColor(1);
                // G1 and G4 differ only in the title grey; the bold variants reuse the same
                // appearances and then switch the font.
                boolean grey1Title = mStyle == Style.BACKGROUND_WHITE_G1 || mStyle == Style.BACKGROUND_WHITE_G1_BOLD;
                // A disabled model or textStyleDisabled selects the lighter title appearance and a
                // lighter hint-icon tint.
                if (model.isEnabled() && !textStyleDisabled)
                {
                    mTitle.setTextAppearance(grey1Title ? R.style.TextStyle3_Grey1_Medium : R.style.TextStyle3_Grey4_Medium);
                    ColorPainter.paint(mHintIcon, R.color.grey_5);
                }
                else
                {
                    mTitle.setTextAppearance(grey1Title ? R.style.TextStyle3_Grey2_Medium : R.style.TextStyle3_Grey5_Medium);
                    ColorPainter.paint(mHintIcon, R.color.grey_6);
                }
                if (mStyle == Style.BACKGROUND_WHITE_G1_BOLD || mStyle == Style.BACKGROUND_WHITE_G4_BOLD)
                {
                    mTitle.setFont("bold");
                }
                mCoachmarkView.setColor(ViewHelper.getColor(R.color.grey_4));
                break;
            }
            case Style.BACKGROUND_LIGHT:
                // For the light style, the selected row is grey_8 and the unselected row and the
                // children container are grey_7.
                if (model.isSelected())
                {
                    getRootView().setBackgroundColor(ViewHelper.getColor(R.color.grey_8));
                }
                else
                {
                    getRootView().setBackgroundColor(ViewHelper.getColor(R.color.grey_7));
                }
                mChildrenContainer.setBackgroundColor(ViewHelper.getColor(R.color.grey_7));
                mActionSpinner.setColor(1);
                if (model.isEnabled() && !textStyleDisabled)
                {
                    mTitle.setTextAppearance(R.style.TextStyle3_Grey1_Medium);
                    ColorPainter.paint(mHintIcon, R.color.grey_4);
                }
                else
                {
                    mTitle.setTextAppearance(R.style.TextStyle3_Grey2_Medium);
                    ColorPainter.paint(mHintIcon, R.color.grey_5);
                }
                mCoachmarkView.setColor(ViewHelper.getColor(R.color.grey_4));
                break;
            //Dark themes
            case Style.BACKGROUND_DARK:
            case Style.BACKGROUND_DARK_SETTINGS:
                if (model.isSelected())
                {
                    getRootView().setBackgroundColor(ViewHelper.getColor(R.color.white_alpha10));
                }
                else
                {
                    getRootView().setBackgroundColor(ViewHelper.getColor(R.color.grey_1));
                }
                mChildrenContainer.setBackgroundColor(ViewHelper.getColor(R.color.grey_1));
                mActionSpinner.setColor(0);
                if (model.isEnabled() && !textStyleDisabled)
                {
                    mTitle.setTextAppearance(R.style.TextStyle3_White_Medium);
                    ColorPainter.paint(mHintIcon, R.color.white);
                }
                else
                {
                    mTitle.setTextAppearance(R.style.TextStyle3_Grey5_Medium);
                    ColorPainter.paint(mHintIcon, R.color.grey_5);
                }
                // The settings variant sets size and color after the text appearance, so these
                // values replace the ones from the style.
                if (mStyle == Style.BACKGROUND_DARK_SETTINGS)
                {
                    mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewHelper.getDimen(R.dimen.pixel_16dp));
                    mTitle.setTextColor(ViewHelper.getColor(R.color.grey_5));
                }
                mCoachmarkView.setColor(ViewHelper.getColor(R.color.white));
                break;
            // This style has no selected variant; the row and children share color_17 regardless
            // of selection.
            case Style.BACKGROUND_C17:
                getRootView().setBackgroundColor(ViewHelper.getColor(R.color.color_17));
                mChildrenContainer.setBackgroundColor(ViewHelper.getColor(R.color.color_17));
                mActionSpinner.setColor(0);
                if (model.isEnabled() && !textStyleDisabled)
                {
                    mTitle.setTextAppearance(R.style.TextStyle3_White_Medium);
                    ColorPainter.paint(mHintIcon, R.color.white);
                }
                else
                {
                    mTitle.setTextAppearance(R.style.TextStyle3_Grey5_Medium);
                    ColorPainter.paint(mHintIcon, R.color.grey_5);
                }
                mCoachmarkView.setColor(ViewHelper.getColor(R.color.white));
                break;
            case Style.BACKGROUND_SPACE:
            case Style.BACKGROUND_NETWORK:
            {
                // SPACE takes colors from this component's theme context and NETWORK from the
                // current community's theme; disabled text uses the disabled form of the header
                // text color.
                ThemeData theme = mStyle == Style.BACKGROUND_SPACE ? getThemeContext() : Community.current().getTheme();
                int headerColor = theme.getHeaderColor();
                int textColor;
                if (model.isEnabled() && !textStyleDisabled)
                {
                    textColor = theme.getTextOnHeaderColor();
                }
                else
                {
                    textColor = ColorKt.toDisabledColor(theme.getTextOnHeaderColor());
                }
                getRootView().setBackgroundColor(headerColor);
                mChildrenContainer.setBackgroundColor(headerColor);
                mActionSpinner.setColor(theme.isHeaderColorLight ? 1 : 0);
                // The appearance supplies the text style, and the next call replaces its color
                // with the theme-derived one.
                mTitle.setTextAppearance(R.style.TextStyle3_White_Medium);
                mTitle.setTextColor(textColor);
                ColorPainter.paintColor(mHintIcon, textColor);
                mCoachmarkView.setColor(textColor);
                break;
            }
            default:
                break;
        }

        final int paddingDimen;

        // Child padding is 30dp for SINGLE, 60dp for DOUBLE, and 0 for NONE or any other value.
        switch (childIndent)
        {
            case ChildIndent.SINGLE:
                paddingDimen = ViewHelper.getDimen(R.dimen.pixel_30dp);
                break;
            case ChildIndent.DOUBLE:
                paddingDimen = ViewHelper.getDimen(R.dimen.pixel_60dp);
                break;
            case ChildIndent.NONE:
            default:
                paddingDimen = 0;
        }

        ViewHelper.alterPadding(mChildrenContainer, paddingDimen, null, null, null);
        // The selection bar always uses the theme context's header color, whatever mStyle is.
        mSelectionBar.setBackgroundColor(getThemeContext().getHeaderColor());
        mHintIconIndicator.setColorStyle(2);
        // titleMaxLines defaults to 1 and is applied on every render.
        mTitle.setMaxLines(titleMaxLines);
        ViewHelper.toggleViews(bottomFadeOutVisible, mBottomFadeOut);
    }

    @Override
    protected void onPopulateView()
    {
        // A hint resource id takes precedence over a hint URL, and exactly one of the icon and
        // avatar is shown; if hasHint is true but neither is set, both views keep their current
        // visibility.
        if (model.hasHint())
        {
            if (model.hasHintResId())
            {
                ViewHelper.showViews(mHintIcon);
                ViewHelper.removeViews(mHintAvatar);
                mHintIcon.setImageResource(model.getHintResId());

                // DEFAULT repaints nothing, leaving the tint applied earlier by style.
                switch (hintStyle)
                {
                    case HintStyle.COLOR_5:
                        ColorPainter.paint(mHintIcon, R.color.color_5);
                        break;
                    case HintStyle.GREY_3:
                        ColorPainter.paint(mHintIcon, R.color.grey_3);
                        break;
                    case HintStyle.GREY_5:
                        ColorPainter.paint(mHintIcon, R.color.grey_5);
                }
            }
            else if (model.hasHintUrl())
            {
                ViewHelper.showViews(mHintAvatar);
                ViewHelper.removeViews(mHintIcon);
                mHintAvatar.load(model.getHintUrl());
            }
        }
        else
        {
            ViewHelper.removeViews(mHintIcon, mHintAvatar);
        }

        if (model.isHintIconIndicatorVisible())
        {
            ViewHelper.showViews(mHintIconIndicator);
            // With a hint the indicator uses the computed margin, otherwise a 10dp margin.
            final int indicatorMargin = model.hasHint() ? indicatorMarginWithHint : indicatorMarginNoHint;
            ViewHelper.alterMargins(mHintIconIndicator, indicatorMargin, null, null, null);
        }
        else
        {
            ViewHelper.removeViews(mHintIconIndicator);
        }

        // Without a title the previous text stays in place.
        if (model.hasTitle())
        {
            mTitle.setTextAsHtml(model.getTitle());
        }
        // The title gets a 10dp leading margin only when a hint is shown before it.
        final int titleMargin = model.hasHint() ? titleMarginWithHint : 0;
        ViewHelper.alterMargins(mTitle, titleMargin, null, null, null);

        // The selection bar appears only when the model has one and is currently selected.
        ViewHelper.toggleViews(model.hasSelectionBar() && model.isSelected(), mSelectionBar);
        ViewHelper.toggleViews(model.hasCoachMark(), mCoachmarkView);
        // The isStarted check keeps repeated populate passes from restarting an animation that is
        // already running.
        if (model.hasCoachMark() && !mCoachmarkView.isStarted())
        {
            mCoachmarkView.start();
        }
        updateActionViews();
    }

    @Override
    protected void onShowSpinner(Boolean showSpinner)
    {
        super.onShowSpinner(showSpinner);

        // Showing the spinner hides the three action views; hiding it rebuilds the zone through
        // updateActionViews, which also removes the spinner.
        if (showSpinner)
        {
            ViewHelper.removeViews(mActionActivityText, mActionActivityIndicator, mActionIcon);
            ViewHelper.showViews(mActionSpinner);
        }
        else
        {
            updateActionViews();
        }
    }

    private void updateActionViews()
    {
        // All four views are removed first, so each path below shows at most one of them, and the
        // default child-policy path shows none.
        ViewHelper.removeViews(mActionActivityText, mActionActivityIndicator, mActionIcon, mActionSpinner);
        //Child policies 0 and 1 (without children) show the activity views instead of the action icon
        switch (getChildPolicy())
        {
            // Child policy 0 always shows activity views; policy 1 shows them only when there are
            // no children and otherwise falls through to the arrow logic, as policies 2 and 3 do.
            case 0:
                updateActivityIndicators();
                return;
            case 1:
                if (!hasChildren())
                {
                    updateActivityIndicators();
                    return;
                }
                break;
            case 2:
            case 3:
                break;
            default:
                return;
        }
        //Only click policies show the accordion arrow
        switch (accordionPolicy)
        {
            case AccordionPolicy.TOGGLE_CLICK:
            case AccordionPolicy.OPEN_CLICK:
                ViewHelper.showViews(mActionIcon);
                // This stays 0 for a style not listed below.
                int iconColor = 0;
                switch (mStyle)
                {
                    case Style.BACKGROUND_WHITE_G1:
                    case Style.BACKGROUND_WHITE_G4:
                    case Style.BACKGROUND_LIGHT:
                        // The arrow is darker (grey_4) when open and lighter (grey_2) when closed
                        // on white and light styles.
                        iconColor = ViewHelper.getColor(isAccordionOpen() ? R.color.grey_4 : R.color.grey_2);
                        break;
                    case Style.BACKGROUND_DARK:
                    case Style.BACKGROUND_DARK_SETTINGS:
                    case Style.BACKGROUND_C17:
                        iconColor = ViewHelper.getColor(isAccordionOpen() ? R.color.white : R.color.white_alpha20);
                        break;
                    case Style.BACKGROUND_WHITE_G1_BOLD:
                    case Style.BACKGROUND_WHITE_G4_BOLD:
                        iconColor = ViewHelper.getColor(isAccordionOpen() ? R.color.grey_4 : R.color.grey_2);
                        break;
                    case Style.BACKGROUND_SPACE:
                    case Style.BACKGROUND_NETWORK:
                    {
                        ThemeData theme = mStyle == Style.BACKGROUND_SPACE ? getThemeContext() : Community.current().getTheme();
                        // On theme-based styles, the closed arrow uses the disabled form of the
                        // header text color and the open arrow uses the full color.
                        iconColor = isAccordionOpen() ? theme.getTextOnHeaderColor() : ColorKt.toDisabledColor(theme.getTextOnHeaderColor());
                        break;
                    }
                }
                // The arrow tip points up while the accordion is open and down while it is closed.
                mActionIcon.setImageResource(isAccordionOpen() ? R.drawable.arrow_tip_up_16 : R.drawable.arrow_tip_down_16);
                ColorPainter.paintColor(mActionIcon, iconColor);
                break;
            default:
                updateActivityIndicators();
        }
    }

    private void updateActivityIndicators()
    {
        // A count takes priority over a bullet, and a bullet over text; with no activity item
        // nothing is shown, since the caller already removed every action view.
        if (model.hasActivityItem())
        {
            if (model.hasActivityCount())
            {
                ViewHelper.showViews(mActionActivityIndicator);
                // The indicator uses style 1 to show a number and style 0 for a bare bullet tinted
                // by the theme context.
                mActionActivityIndicator.setStyle(1);
                mActionActivityIndicator.setCount(model.getActivityCount());
            }
            else if (model.hasActivityBullet())
            {
                ViewHelper.showViews(mActionActivityIndicator);
                mActionActivityIndicator.setThemeContext(getThemeContext());
                mActionActivityIndicator.setStyle(0);
            }
            else //has activity text
            {
                ViewHelper.showViews(mActionActivityText);
                // The activity text's background is tinted with the theme button color, and its
                // text uses the matching text-on-button color.
                ColorPainter.paintColor(mActionActivityText.getBackground(), getThemeContext().getButtonColor());
                mActionActivityText.setTextColor(getThemeContext().getTextOnButtonColor());
                mActionActivityText.setText(model.getActivityText());
            }
        }
    }

    @Override
    protected int getLayoutResource()
    {
        return R.layout.component_expandable_menu_item;
    }

    @IntDef({ChildIndent.NONE, ChildIndent.SINGLE, ChildIndent.DOUBLE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ChildIndent
    {
        // These control child padding in onRenderLayout: 0, 30dp or 60dp.
        int NONE = 0;
        int SINGLE = 1;
        int DOUBLE = 2;
    }

    @IntDef({Style.BACKGROUND_WHITE_G1, Style.BACKGROUND_WHITE_G4, Style.BACKGROUND_WHITE_G1_BOLD, Style.BACKGROUND_WHITE_G4_BOLD, Style.BACKGROUND_LIGHT, Style.BACKGROUND_DARK, Style.BACKGROUND_DARK_SETTINGS, Style.BACKGROUND_C17, Style.BACKGROUND_NETWORK, Style.BACKGROUND_SPACE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Style
    {
        // Each style is matched by value in onRenderLayout and updateActionViews; the bold
        // variants share colors with their non-bold counterparts.
        int BACKGROUND_WHITE_G1 = 10;
        int BACKGROUND_WHITE_G4 = 11;
        int BACKGROUND_WHITE_G1_BOLD = 101;
        int BACKGROUND_WHITE_G4_BOLD = 111;
        int BACKGROUND_LIGHT = 20;
        int BACKGROUND_DARK = 40;
        int BACKGROUND_DARK_SETTINGS = 41;
        int BACKGROUND_C17 = 60;

        int BACKGROUND_NETWORK = 80;
        int BACKGROUND_SPACE = 90;
    }

    @IntDef({HintStyle.DEFAULT, HintStyle.COLOR_5, HintStyle.GREY_3, HintStyle.GREY_5})
    @Retention(RetentionPolicy.SOURCE)
    public @interface HintStyle
    {
        // DEFAULT leaves the hint icon's style tint untouched; the others repaint it in
        // onPopulateView.
        int DEFAULT = 0;
        int COLOR_5 = 1;
        int GREY_3 = 2;
        int GREY_5 = 3;
    }

    @IntDef({AccordionPolicy.PROGRAMMATIC, AccordionPolicy.TOGGLE_CLICK, AccordionPolicy.TOGGLE_LONG_CLICK, AccordionPolicy.OPEN_CLICK, AccordionPolicy.OPEN_LONG_CLICK})
    @Retention(RetentionPolicy.SOURCE)
    public @interface AccordionPolicy
    {
        // PROGRAMMATIC ignores clicks and long presses, so only openAccordion and closeAccordion
        // change the state. The TOGGLE policies open or close, while the OPEN policies only ever
        // open.
        int PROGRAMMATIC = 0;
        int TOGGLE_CLICK = 1;
        int TOGGLE_LONG_CLICK = 2;
        int OPEN_CLICK = 3;
        int OPEN_LONG_CLICK = 4;
    }
}
