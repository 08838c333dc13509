/*
 * Renders a feed card that shows a course image, context, title and subtitle texts, an action
 * button and a progress percentage, plus an expandable section of child components toggled from
 * the bottom bar. onInitializeLayout wires the clicks once, onRenderLayout applies the card style
 * and button style, and onPopulateView copies the model's fields into the views. setStyle and
 * setButtonStyle store the new value and call renderAndPopulate, so each change shows at once.
 * Opening and closing go through the inherited accordion methods, which call back into
 * updateExpandedState to swap the expander label and icon and to record the state on the model.
 */
package com.syrino.android.views.component.content.feed;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.syrino.android.R;
import com.syrino.android.extensions.ColorPainter;
import com.syrino.android.models.component.content.feed.CourseProgressCardModel;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.views.component.AccordionHostComponent;
import com.syrino.android.views.ui.AsyncRoundedImageView;
import com.syrino.android.views.ui.CustomButton;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.SpinnerView;
import com.syrino.android.views.utils.ViewHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CourseProgressCardComponent extends AccordionHostComponent<CourseProgressCardComponent, CourseProgressCardModel>
{
    /**
     * Source-retained int constants for the card layout: DEFAULT shows the full card, while EMPTY
     * shows only mEmptyText, centered.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Style
    {
        int DEFAULT = 1;
        int EMPTY   = 2;
    }

    /**
     * FILLED paints a filled background in the theme button color, while OUTLINE paints it white
     * with a 1dp stroke in the button color.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ButtonStyle
    {
        int FILLED  = 1;
        int OUTLINE = 2;
    }

    @BindView(R.id.empty_text) CustomTextView mEmptyText;
    @BindView(R.id.top_layout) LinearLayout mTopLayout;
    @BindView(R.id.content_image_layout) FrameLayout mContentImageLayout;
    @BindView(R.id.content_image) AsyncRoundedImageView mContentImage;
    @BindView(com.syrino.melissaradke.R.id.play_icon) ImageView mPlayIcon;
    @BindView(com.syrino.melissaradke.R.id.context_text) CustomTextView mContextText;
    @BindView(com.syrino.melissaradke.R.id.title_text) CustomTextView mTitleText;
    @BindView(com.syrino.melissaradke.R.id.subtitle_text) CustomTextView mSubtitleText;
    @BindView(R.id.action_button) CustomButton mActionButton;
    @BindView(R.id.divider) View mDivider;
    @BindView(R.id.children_container) LinearLayout mChildrenContainer;
    @BindView(R.id.children_divider) View mChildrenDivider;
    @BindView(R.id.bottom_layout) RelativeLayout mBottomLayout;
    @BindView(R.id.expander_layout) LinearLayout mExpanderLayout;
    @BindView(R.id.expander_text) CustomTextView mExpanderText;
    @BindView(R.id.expander_icon) ImageView mExpanderIcon;
    @BindView(R.id.percentage_text) CustomTextView mPercentageText;
    @BindView(com.syrino.melissaradke.R.id.spinner) SpinnerView mSpinner;

    /**
     * The same instance that is passed to super, held here so the populate and expansion code can
     * read it and mark it directly.
     */
    private final CourseProgressCardModel model;
    /**
     * Set to DEFAULT in the constructor; it drives both the branch in onRenderLayout and the early
     * return in onPopulateView.
     */
    private @Style int mStyle;
    private @ButtonStyle int buttonStyle;

    public CourseProgressCardComponent(CourseProgressCardModel model)
    {
        super(model);
        this.model = model;
        this.mStyle = Style.DEFAULT;
        this.buttonStyle = ButtonStyle.FILLED;
    }

    /**
     * Runs a full render and populate so the new style takes effect right away, and returns this
     * for chaining.
     */
    public CourseProgressCardComponent setStyle(@Style int style)
    {
        this.mStyle = style;
        this.renderAndPopulate();
        return this;
    }

    public CourseProgressCardComponent setButtonStyle(@ButtonStyle int buttonStyle)
    {
        this.buttonStyle = buttonStyle;
        this.renderAndPopulate();
        return this;
    }

    /**
     * Used as the callback for the inherited openAccordion, so its throws clause has to fit that
     * callback's type.
     */
    private void expandDetails() throws Exception
    {
        updateExpandedState(true);
    }

    /**
     * Always supplies expandDetails, so every open, whether from a click or from populate, also
     * updates the expander label, the icon and the model flag.
     */
    public void openAccordion(boolean animate)
    {
        openAccordion(animate, this::expandDetails);
    }

    private void collapseDetails() throws Exception
    {
        updateExpandedState(false);
    }

    public void closeAccordion(boolean animate)
    {
        closeAccordion(animate, this::collapseDetails);
    }

    /**
     * The root click listener is detached and one is attached to mTopLayout, so the card's own
     * click comes only from the top area while mBottomLayout toggles the accordion. The expander
     * starts with the collapsed label and arrow, which matches updateExpandedState(false).
     */
    @Override
    protected void onInitializeLayout(View view)
    {
        this.detachRootViewClickListener();
        this.attachViewClickListener(mTopLayout);
        this.attachChildContainer(mChildrenContainer);
        ViewHelper.setOnClickToViews(this::toggleAccordion, mBottomLayout);

        mExpanderText.setText(StringUtil.getString(R.string.show_all));
        mExpanderIcon.setImageResource(R.drawable.arrow_tip_down_16);
    }

    /**
     * Bottom-bar taps open or close the section without animation, depending on the current
     * accordion state.
     */
    private void toggleAccordion(View v)
    {
        if (isAccordionOpen())
        {
            closeAccordion(false);
        }
        else
        {
            openAccordion(false);
        }
    }

    @Override
    protected void onRenderLayout()
    {
        // DEFAULT removes the empty text and shows the card sections again. EMPTY removes every
        // section, including the children container, and centers the empty text within the root
        // LinearLayout.
        switch (mStyle)
        {
            case Style.DEFAULT:
                ViewHelper.removeViews(mEmptyText);
                ViewHelper.showViews(mTopLayout, mDivider, mBottomLayout);
                ((LinearLayout) this.getRootView()).setGravity(Gravity.NO_GRAVITY);

                // The button style is applied only in DEFAULT. FILLED swaps in a new filled
                // drawable before tinting it, while OUTLINE tints the existing background and adds
                // a 1dp stroke.
                switch (buttonStyle)
                {
                    case ButtonStyle.FILLED:
                        mActionButton.setBackground(ViewHelper.getDrawable(R.drawable.rounded_rectangle_3dp_fill));
                        ColorPainter.paintColor(mActionButton.getBackground(), getThemeContext().getButtonColor());
                        mActionButton.setTextColor(getThemeContext().getTextOnButtonColor());
                        break;
                    case ButtonStyle.OUTLINE:
                        ColorPainter.paint(mActionButton.getBackground(), R.color.white);
                        ColorPainter.paintStrokeColorDp(mActionButton.getBackground(), R.dimen.pixel_1dp, getThemeContext().getButtonColor());
                        mActionButton.setTextColor(getThemeContext().getButtonTextOnWhiteBackground());
                        break;
                }

                break;
            case Style.EMPTY:
                ViewHelper.removeViews(mTopLayout, mDivider, mChildrenContainer, mChildrenDivider, mBottomLayout);
                ViewHelper.showViews(mEmptyText);
                ((LinearLayout) this.getRootView()).setGravity(Gravity.CENTER);
                break;
        }
    }

    @Override
    protected void onPopulateView()
    {
        // In EMPTY style the model's title goes into the empty text and no other model field is
        // read.
        if (mStyle == Style.EMPTY)
        {
            mEmptyText.setText(model.getTitleText());
            return;
        }

        // No image load is attempted when the model has no URL.
        if (model.hasImageUrl())
        {
            mContentImage.load(model.getImageUrl());
        }

        // Each optional field first sets its view's visibility from the has-check, then sets the
        // content only when it is present.
        ViewHelper.toggleViews(model.hasPlayIcon(), mPlayIcon);

        ViewHelper.toggleViews(model.hasContextText(), mContextText);
        if (model.hasContextText())
        {
            mContextText.setText(model.getContextText());
        }

        ViewHelper.toggleViews(model.hasTitleText(), mTitleText);
        if (model.hasTitleText())
        {
            // Only the title is rendered as HTML; the other texts are set as plain strings.
            mTitleText.setTextAsHtml(model.getTitleText());
        }

        ViewHelper.toggleViews(model.hasSubtitleText(), mSubtitleText);
        if (model.hasSubtitleText())
        {
            mSubtitleText.setText(model.getSubtitleText());
        }

        ViewHelper.toggleViews(model.hasButtonText(), mActionButton);
        if (model.hasButtonText())
        {
            mActionButton.setText(model.getButtonText());
        }

        ViewHelper.toggleViews(model.hasProgress(), mPercentageText);
        if (model.hasProgress())
        {
            // The text style depends on the value: progress 45 gives the colored bold style, while
            // 0 or below gives the grey bold style.
            mPercentageText.setText(StringUtil.getStringTemplate(R.string.symbol_percent_template, model.getProgress()));
            mPercentageText.setTextAppearance(model.getProgress() > 0 ? R.style.TextStyle4_Color7_Bold : R.style.TextStyle4_Grey4_Bold);
        }

        // The accordion follows the model's expanded flag, with animation, and changes only when
        // the two differ. Opening runs expandDetails, which calls markExpanded, so the flag and
        // the view stay in step.
        if (model.isExpanded())
        {
            if (!isAccordionOpen()) openAccordion(true);
        }
        else if (isAccordionOpen()) closeAccordion(true);
    }

    @Override
    protected void onShowSpinner(Boolean showing)
    {
        super.onShowSpinner(showing);

        // The spinner and the percentage text alternate: while loading, the spinner shows and the
        // percentage hides, and the reverse happens afterwards.
        ViewHelper.toggleViews(!showing, mPercentageText);
        ViewHelper.toggleViews(showing, mSpinner);
    }

    /**
     * The one place where expansion is reflected: the children divider, the expander label and
     * arrow direction, and the model's flag all change together here.
     */
    private void updateExpandedState(boolean expanded)
    {
        if (expanded)
        {
            ViewHelper.showViews(mChildrenDivider);
            mExpanderText.setText(StringUtil.getString(R.string.hide));
            mExpanderIcon.setImageResource(R.drawable.arrow_tip_up_16);
            model.markExpanded();
        }
        else
        {
            ViewHelper.removeViews(mChildrenDivider);
            mExpanderText.setText(StringUtil.getString(R.string.show_all));
            mExpanderIcon.setImageResource(R.drawable.arrow_tip_down_16);
            model.markCollapsed();
        }
    }

    // region Getters

    @Override
    protected int getLayoutResource()
    {
        // The layout resource the base component inflates; it must contain every id that the
        // binding class looks up.
        return R.layout.component_course_progress_card;
    }

    // endregion
}
