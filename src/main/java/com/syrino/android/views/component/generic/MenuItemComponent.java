/*
 * Renders one menu row from a MenuItemModel: a background, a title, an optional left icon, avatar
 * or indicator, an optional pulsing coachmark, a selection bar and at most one right-side element.
 * onInitializeLayout wires the click routes, onRenderLayout applies colors and text appearance
 * chosen by mStyle, onPopulateView fills content from the model, and updateRightItems picks the
 * right-side view. The fluent setters other than setStyle only store flags, so their effect
 * appears at the next render or populate pass, while setStyle(style) re-renders at once.
 * onShowSpinner swaps the right-side element for a spinner and rebuilds it from the model when the
 * spinner is hidden.
 */
package com.syrino.android.views.component.generic;

import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.syrino.android.R;
import com.syrino.android.extensions.ColorKt;
import com.syrino.android.extensions.ColorPainter;
import com.syrino.android.models.component.generic.MenuItemModel;
import com.syrino.android.models.data.Community;
import com.syrino.android.models.json.data.ThemeData;
import com.syrino.android.models.utils.MNColor;
import com.syrino.android.models.view.BadgeModel;
import com.syrino.android.views.component.BaseComponent;
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.BadgeView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.IndicatorView;
import com.syrino.android.views.ui.SpinnerView;
import com.syrino.android.views.utils.ViewHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

public class MenuItemComponent extends BaseComponent<MenuItemComponent, MenuItemModel>
{
    /**
     * Styles are plain int constants, and SOURCE retention keeps this annotation out of class
     * files, so it marks the fields and parameters that take these values without any runtime
     * check. In onRenderLayout the four WHITE and BOLD values share one branch, the two DARK
     * values another, and NETWORK and SPACE a third that takes its colors from a theme.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Style
    {
        int BACKGROUND_WHITE_G1 = 10;
        int BACKGROUND_WHITE_G4 = 11;
        int BACKGROUND_LIGHT = 20;
        int BACKGROUND_DARK = 40;
        int BACKGROUND_DARK_SETTINGS = 41;
        int BACKGROUND_C17 = 60;
        int BACKGROUND_NETWORK = 80;
        int BACKGROUND_SPACE = 90;
        int BACKGROUND_WHITE_G1_BOLD = 101;
        int BACKGROUND_WHITE_G4_BOLD = 111;

    }

    /**
     * Optional fixed tint for the left icon, applied in onPopulateView; DEFAULT matches no case
     * there and leaves the tint from the style branch of onRenderLayout.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LeftIconStyle
    {
        int DEFAULT = 0;
        int COLOR_5 = 1;
        int GREY_3 = 2;
        int GREY_5 = 3;
    }

    @BindView(R.id.coachmark) PulsatorLayout mCoachmarkView;
    @BindView(R.id.selection_bar) View mSelectionBar;
    @BindView(R.id.left_avatar) AsyncCircularImageView mLeftAvatar;
    @BindView(R.id.left_icon) ImageView mLeftIcon;
    @BindView(R.id.left_indicator) IndicatorView mLeftIndicator;
    @BindView(butterknife.R.id.title) CustomTextView mTitle;

    @BindView(R.id.right_indicator) IndicatorView mRightIndicator;
    @BindView(R.id.right_badge_click_grabber) View mRightBadgeClickGrabber;
    @BindView(R.id.right_badge) BadgeView mRightBadge;

    @BindView(com.syrino.melissaradke.R.id.spinner) SpinnerView mSpinner;

    @BindView(com.syrino.melissaradke.R.id.fade_out) View mBottomFadeOut;

    /**
     * Indicator margin used when the row has no left icon or avatar.
     */
    private static final int defaultIndicatorMargin = ViewHelper.getDimen(R.dimen.pixel_10dp);
    /**
     * Indicator margin beside a left item: the side margin minus half of
     * IndicatorView.EXTRA_TINY_CIRCLE_DIMEN, so a 16px side margin with an 8px circle gives 12px.
     * These static values are computed once, when the class is loaded.
     */
    private static final int indicatorMarginWithLeftItem = ViewHelper.getDimen(R.dimen.component_menu_item_side_margins) - IndicatorView.EXTRA_TINY_CIRCLE_DIMEN / 2;
    /**
     * Title margin beside a left item; without one, onPopulateView uses 0.
     */
    private static final int titleMarginWithLeftItem = ViewHelper.getDimen(R.dimen.pixel_10dp);

    /**
     * Defaults to BACKGROUND_LIGHT, so a row rendered without setStyle gets the grey_7 background.
     */
    @Style private int mStyle = Style.BACKGROUND_LIGHT;
    @LeftIconStyle private int leftIconStyle = LeftIconStyle.DEFAULT;
    /**
     * When true, the title and left icon take the dimmed colors even if the model reports enabled;
     * it is read only in onRenderLayout.
     */
    private boolean textDisabled;
    private boolean bottomFadeOutVisible = false;
    private int titleMaxLines = 1;

    /**
     * Same model object that is handed to the base class, kept with its concrete type for the
     * menu-specific queries and signals used below.
     */
    private final MenuItemModel model;

    public MenuItemComponent(MenuItemModel baseComponentModel)
    {
        super(baseComponentModel);

        this.model = baseComponentModel;
    }

    public MenuItemComponent setStyle(@Style int style)
    {
        return setStyle(style, true);
    }

    /**
     * With shouldRender false the style is only stored and takes effect at the next render; with
     * true, renderAndPopulate is called before returning.
     */
    public MenuItemComponent setStyle(@Style int style, boolean shouldRender)
    {
        this.mStyle = style;

        if (shouldRender) renderAndPopulate();

        return this;
    }

    /**
     * Like the setters below, this only stores the flag; nothing is redrawn until the next render
     * or populate pass.
     */
    public MenuItemComponent setTextStyleDisabled(boolean disabled)
    {
        textDisabled = disabled;
        return this;
    }

    public MenuItemComponent setLeftIconStyle(@LeftIconStyle int leftIconStyle)
    {
        this.leftIconStyle = leftIconStyle;
        return this;
    }

    public MenuItemComponent showBottomFadeOut(boolean visible)
    {
        bottomFadeOutVisible = visible;
        return this;
    }

    /**
     * Applied to the title in onRenderLayout; setDefaultMaxLines restores the single-line default.
     */
    public MenuItemComponent setTitleMaxLines(int maxLines)
    {
        titleMaxLines = maxLines;
        return this;
    }

    public MenuItemComponent setDefaultMaxLines()
    {
        return setTitleMaxLines(1);
    }

    @Override
    protected void onInitializeLayout(View rootView)
    {
        // The root's own click listener is removed first, then the root is registered again
        // together with the title and the left views, so a tap on any of them takes the same
        // route.
        detachRootViewClickListener();

        attachViewClickListener(rootView, mTitle, mLeftAvatar, mLeftIcon, mLeftIndicator);
        // Long presses on the root or the title arrive as context-menu creation; handleLongClick
        // ignores the menu arguments and only signals the model.
        ViewHelper.setOnCreateContextMenuToViews((menu, v, menuInfo) -> handleLongClick(menu, v, menuInfo), rootView, mTitle);

        // A separate grabber view takes taps on the right side and reports them as right-item
        // clicks instead of row clicks.
        ViewHelper.setOnClickToViews(view -> handleRightItemClick(view), mRightBadgeClickGrabber);
    }

    private void handleLongClick(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        // Passes this component to the model's long-click signal.
        this.model.signalLongClickListener(this);
    }

    private void handleRightItemClick(View view)
    {
        this.model.signalRightItemClickListener();
    }

    @Override
    protected int getLayoutResource()
    {
        return R.layout.component_menu_item;
    }

    @Override
    protected void onRenderLayout()
    {
        // Each branch sets the background (mostly by selection state), the spinner color value,
        // the title appearance and left icon tint (dimmed when the model is disabled or
        // textDisabled is set) and the coachmark color; the light styles pass 1 to the spinner and
        // the dark ones pass 0.
        switch(mStyle)
        {
            case Style.BACKGROUND_WHITE_G1:
            case Style.BACKGROUND_WHITE_G4:
            case Style.BACKGROUND_WHITE_G1_BOLD:
            case Style.BACKGROUND_WHITE_G4_BOLD:
            {
                if(this.model.isSelected())
                {
                    getRootView().setBackgroundColor(ViewHelper.getColor(R.color.grey_7));
                }
                else
                {
                    getRootView().setBackgroundColor(ViewHelper.getColor(R.color.white));
                }

                mSpinner.setColor(1);

                if (this.model.isEnabled() && !textDisabled)
                {
                    // G1 variants use Grey1 text and G4 variants Grey4; for example
                    // BACKGROUND_WHITE_G4_BOLD while enabled gets TextStyle3_Grey4_Medium, then
                    // the bold font below.
                    int titleStyle = (mStyle == Style.BACKGROUND_WHITE_G1 || mStyle == Style.BACKGROUND_WHITE_G1_BOLD)
                            ? R.style.TextStyle3_Grey1_Medium
                            : R.style.TextStyle3_Grey4_Medium;
                    mTitle.setTextAppearance(titleStyle);

                    ColorPainter.paint(mLeftIcon, R.color.grey_5);
                }
                else
                {
                    // Disabled rows use Grey2 for the G1 variants and Grey5 for the G4 variants.
                    int titleStyle = (mStyle == Style.BACKGROUND_WHITE_G1 || mStyle == Style.BACKGROUND_WHITE_G1_BOLD)
                            ? R.style.TextStyle3_Grey2_Medium
                            : R.style.TextStyle3_Grey5_Medium;
                    mTitle.setTextAppearance(titleStyle);

                    ColorPainter.paint(mLeftIcon, R.color.grey_6);
                }

                // Applied after the text appearance, which is set again on every render.
                if(mStyle == Style.BACKGROUND_WHITE_G1_BOLD || mStyle == Style.BACKGROUND_WHITE_G4_BOLD)
                {
                    mTitle.setFont("bold");
                }

                mCoachmarkView.setColor(ViewHelper.getColor(R.color.grey_4));

                break;
            }
            case Style.BACKGROUND_LIGHT:
            {
                if(this.model.isSelected())
                {
                    getRootView().setBackgroundColor(ViewHelper.getColor(R.color.grey_8));
                }
                else
                {
                    getRootView().setBackgroundColor(ViewHelper.getColor(R.color.grey_7));
                }

                mSpinner.setColor(1);

                if (this.model.isEnabled() && !textDisabled)
                {
                    mTitle.setTextAppearance(R.style.TextStyle3_Grey1_Medium);
                    ColorPainter.paint(mLeftIcon, R.color.grey_4);
                }
                else
                {
                    mTitle.setTextAppearance(R.style.TextStyle3_Grey2_Medium);
                    ColorPainter.paint(mLeftIcon, R.color.grey_5);
                }

                mCoachmarkView.setColor(ViewHelper.getColor(R.color.grey_4));

                break;
            }
            case Style.BACKGROUND_DARK:
            case Style.BACKGROUND_DARK_SETTINGS:
            {
                if(this.model.isSelected())
                {
                    getRootView().setBackgroundColor(ViewHelper.getColor(R.color.white_alpha10));
                }
                else
                {
                    getRootView().setBackgroundColor(ViewHelper.getColor(R.color.grey_1));
                }

                mSpinner.setColor(0);

                if (this.model.isEnabled() && !textDisabled)
                {
                    mTitle.setTextAppearance(R.style.TextStyle3_White_Medium);
                    ColorPainter.paint(mLeftIcon, R.color.white);
                }
                else
                {
                    mTitle.setTextAppearance(R.style.TextStyle3_Grey5_Medium);
                    ColorPainter.paint(mLeftIcon, R.color.grey_5);
                }

                // The settings variant overrides size and color after setTextAppearance, which
                // sets both, so its title is grey_5 whether or not the row is enabled.
                if(mStyle == Style.BACKGROUND_DARK_SETTINGS)
                {
                    mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewHelper.getDimen(R.dimen.pixel_16dp));
                    mTitle.setTextColor(ViewHelper.getColor(R.color.grey_5));
                }

                mCoachmarkView.setColor(ViewHelper.getColor(R.color.white));

                break;
            }
            case Style.BACKGROUND_C17:
            {
                // This style has no separate selected background.
                getRootView().setBackgroundColor(ViewHelper.getColor(R.color.color_17));
                mSpinner.setColor(0);

                if (this.model.isEnabled() && !textDisabled)
                {
                    mTitle.setTextAppearance(R.style.TextStyle3_White_Medium);
                    ColorPainter.paint(mLeftIcon, R.color.white);
                }
                else
                {
                    mTitle.setTextAppearance(R.style.TextStyle3_Grey5_Medium);
                    ColorPainter.paint(mLeftIcon, R.color.grey_5);
                }

                mCoachmarkView.setColor(ViewHelper.getColor(R.color.white));

                break;
            }
            case Style.BACKGROUND_NETWORK:
            case Style.BACKGROUND_SPACE:
            {
                // NETWORK takes colors from the current community's theme, SPACE from this
                // component's theme context.
                final ThemeData themeData = (mStyle == Style.BACKGROUND_NETWORK)
                        ? Community.current().getTheme()
                        : this.getThemeContext();

                final int headerColor = themeData.getHeaderColor();
                // A disabled model or textDisabled gives toDisabledColor of the header text color;
                // that one color then drives the title, the left icon and the coachmark.
                final int textOnHeaderColor = this.model.isEnabled() && !textDisabled ? themeData.getTextOnHeaderColor() : ColorKt.toDisabledColor(themeData.getTextOnHeaderColor());

                boolean isHeaderColorLight = themeData.isHeaderColorLight;

                getRootView().setBackgroundColor(headerColor);
                // 1 when the theme marks its header color as light, otherwise 0, in line with the
                // fixed-color branches.
                mSpinner.setColor(isHeaderColorLight ? 1 : 0);

                mTitle.setTextAppearance(R.style.TextStyle3_White_Medium);
                // Replaces the color that the white appearance just set with the theme-derived
                // color.
                mTitle.setTextColor(textOnHeaderColor);
                ColorPainter.paintColor(mLeftIcon, textOnHeaderColor);

                mCoachmarkView.setColor(textOnHeaderColor);

                break;
            }
        }

        // Runs for every style: the selection bar always takes the theme context's link color and
        // is shown only for a selected row (see onPopulateView).
        mSelectionBar.setBackgroundColor(this.getThemeContext().getLinkColor());

        mLeftIndicator.setColorStyle(2);
        mTitle.setMaxLines(titleMaxLines);

        ViewHelper.toggleViews(bottomFadeOutVisible, mBottomFadeOut);
    }

    @Override
    protected void onPopulateView()
    {
        // A left icon takes precedence over an avatar: the chosen view is shown and the other
        // removed. With a left item but neither an icon nor an avatar, both views keep their
        // current visibility.
        if(this.model.hasLeftItem())
        {
            if (this.model.hasLeftIcon())
            {
                ViewHelper.showViews(mLeftIcon);
                ViewHelper.removeViews(mLeftAvatar);

                mLeftIcon.setImageResource(this.model.getLeftIcon());

                // COLOR_5, GREY_3 and GREY_5 paint a fixed color regardless of style or enabled
                // state.
                switch (leftIconStyle)
                {
                    case LeftIconStyle.COLOR_5:
                        ColorPainter.paint(mLeftIcon, R.color.color_5);
                        break;
                    case LeftIconStyle.GREY_3:
                        ColorPainter.paint(mLeftIcon, R.color.grey_3);
                        break;
                    case LeftIconStyle.GREY_5:
                        ColorPainter.paint(mLeftIcon, R.color.grey_5);
                        break;
                }
            }
            else if (this.model.hasLeftAvatar())
            {
                ViewHelper.showViews(mLeftAvatar);
                ViewHelper.removeViews(mLeftIcon);

                mLeftAvatar.load(this.model.getLeftAvatar());
            }
        }
        else
        {
            ViewHelper.removeViews(mLeftIcon, mLeftAvatar);
        }

        if(this.model.isLeftIndicatorVisible())
        {
            ViewHelper.showViews(mLeftIndicator);

            // The indicator margin depends only on whether a left icon or avatar is present.
            int indicatorMargin = this.model.hasLeftItem() ? indicatorMarginWithLeftItem : defaultIndicatorMargin;
            ViewHelper.alterMargins(mLeftIndicator, indicatorMargin, null, null, null);
        }
        else
        {
            ViewHelper.removeViews(mLeftIndicator);
        }

        // Without a title, setTextAsHtml is skipped and the view keeps any text it already had.
        if(this.model.hasTitle())
        {
            mTitle.setTextAsHtml(this.model.getTitle());
        }

        int titleMargin = this.model.hasLeftItem() ? titleMarginWithLeftItem : 0;
        ViewHelper.alterMargins(mTitle, titleMargin, null, null, null);

        ViewHelper.toggleViews(this.model.isSelected(),
                mSelectionBar);

        ViewHelper.toggleViews(this.model.hasCoachMark(),
                mCoachmarkView);

        // isStarted keeps a repeated populate pass from restarting a pulse that is already
        // running.
        if (this.model.hasCoachMark() && !mCoachmarkView.isStarted())
        {
            mCoachmarkView.start();
        }

        updateRightItems();
    }

    @Override
    protected void onShowSpinner(Boolean show)
    {
        // While shown, the spinner takes the place of the right indicator and badge; hiding it
        // rebuilds the right side from the model through updateRightItems, which also removes the
        // spinner.
        super.onShowSpinner(show);

        if (show)
        {
            ViewHelper.removeViews(mRightIndicator, mRightBadge);
            ViewHelper.showViews(mSpinner);
        }
        else
        {
            updateRightItems();
        }
    }

    private void updateRightItems()
    {
        // All three right-side views are removed first, so at most one is shown afterwards and a
        // row without a right item ends with none.
        ViewHelper.removeViews(mRightIndicator, mRightBadge, mSpinner);

        // Priority order: right icon, then count, then plain indicator, then the model's own right
        // badge.
        if(this.model.hasRightItem())
        {
            if(this.model.hasRightIcon())
            {
                ViewHelper.showViews(mRightBadge);

                boolean isFaded = this.model.isRightIconFaded();
                int color = 0;
                int currentStyle = mStyle;
                // Faded icons get grey_2 on the white and light styles and white_alpha20 on DARK
                // and C17, otherwise grey_4 or white; styles not listed keep the initial color of
                // 0.
                switch(currentStyle)
                {
                    case Style.BACKGROUND_WHITE_G1:
                    case Style.BACKGROUND_WHITE_G4:
                    case Style.BACKGROUND_LIGHT:
                    {
                        color = isFaded ? MNColor.grey_2 : MNColor.grey_4;
                        break;
                    }
                    case Style.BACKGROUND_DARK:
                    case Style.BACKGROUND_C17:
                    {
                        color = isFaded ? MNColor.white_alpha20 : MNColor.white;
                        break;
                    }
                    case Style.BACKGROUND_WHITE_G1_BOLD:
                    case Style.BACKGROUND_WHITE_G4_BOLD:
                    {
                        color = isFaded ? MNColor.grey_2 : MNColor.grey_4;
                        break;
                    }
                }

                mRightBadge.setBadgeModel(BadgeModel.createSimpleIconBadge(this.model.getRightIcon(), color));
            }
            else if (this.model.hasRightCount())
            {
                ViewHelper.showViews(mRightIndicator);

                mRightIndicator.setStyle(1);
                mRightIndicator.setCount(this.model.getRightCount());
            }
            else if (this.model.hasRightIndicator())
            {
                ViewHelper.showViews(mRightIndicator);

                mRightIndicator.setThemeContext(this.getThemeContext());
                mRightIndicator.setStyle(0);
            }
            else
            {
                // RightButton
                ViewHelper.showViews(mRightBadge);

                // Reached when the right item is neither an icon, a count nor an indicator: the
                // model supplies a complete badge model instead of a simple icon badge.
                mRightBadge.setBadgeModel(this.model.getRightBadge());
            }
        }
    }
}
