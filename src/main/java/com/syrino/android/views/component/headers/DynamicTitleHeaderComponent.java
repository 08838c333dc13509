/*
 * Drives a collapsing header whose expanded title, context line, avatar, tag and divider shrink
 * and fade as the app bar scrolls, while a compact title fades in near full collapse. The base
 * class calls onInitializeLayout, onRenderLayout and onPopulateView. These wire clicks, pick
 * backgrounds from the corner and background styles, and fill views from the model. A scroll
 * listener is attached after layout. On each offset change it reads the shared cornerStyle and the
 * bound views, so the views must be bound before it runs. The left and right buttons default to
 * drawer-or-back and popup-close actions.
 */
package com.syrino.android.views.component.headers;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.IntDef;
import androidx.annotation.LayoutRes;

import butterknife.BindView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.syrino.android.R;
import com.syrino.android.contexts.MBApplication;
import com.syrino.android.extensions.ColorPainter;
import com.syrino.android.models.component.headers.DynamicTitleHeaderModel;
import com.syrino.android.presenters.callbacks.MNCallback;
import com.syrino.android.presenters.callbacks.MNConsumer;
import com.syrino.android.presenters.utils.MathUtil;
import com.syrino.android.views.component.BaseComponent;
import com.syrino.android.views.dialogs.component.FullScreenContainerDialog;
import com.syrino.android.views.navigation.FragmentNavigator;
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.AsyncRoundedImageView;
import com.syrino.android.views.ui.BadgeView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.IconView;
import com.syrino.android.views.utils.ViewHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Settings and listeners are set through chained setters that return this. Only setBackgroundStyle
 * is limited to the BackgroundStyle values.
 */
public class DynamicTitleHeaderComponent extends BaseComponent<DynamicTitleHeaderComponent, DynamicTitleHeaderModel>
{
    @BindView(R.id.app_bar_layout)           AppBarLayout           mAppBarLayout;
    @BindView(R.id.collapsing_toolbar_layout)CollapsingToolbarLayout mCollapsingToolbarLayout;
    @BindView(R.id.background_image)         AsyncRoundedImageView mBackgroundImage;
    @BindView(R.id.play_button)              IconView               mPlayButton;
    @BindView(R.id.bar_layout)               RelativeLayout         mBarLayout;
    @BindView(R.id.title)                    CustomTextView         mTitleView;
    @BindView(R.id.expanded_title)           CustomTextView         mExpandedTitleView;
    @BindView(R.id.expanded_context)         CustomTextView         mExpandedContextView;
    @BindView(R.id.left_button)              IconView               mLeftButton;
    @BindView(R.id.tag_layout)               BadgeView              mTag;
    @BindView(R.id.right_button)             IconView               mRightButton;
    @BindView(R.id.divider)                  View mDivider;
    @BindView(R.id.avatar_and_tag_layout)    LinearLayout mAvatarAndTagLayout;
    @BindView(R.id.avatar)                   AsyncCircularImageView mAvatar;

    // 0 = square corners, 1 = rounded top corners
    private int                cornerStyle     = 0;
    private int                backgroundStyle = BackgroundStyle.TRANSPARENT;

    /**
     * By default the left button opens the drawer or goes back, and the right button closes a
     * full-screen popup. Passing null to either setter turns that button into a no-op, because
     * each click handler checks for null.
     */
    private MNConsumer<DynamicTitleHeaderComponent> leftButtonClickListener  = clicked -> onViewBackClicked(clicked);
    private MNConsumer<DynamicTitleHeaderComponent> rightButtonClickListener = clicked -> onViewCloseClicked(clicked);
    /**
     * These two have no default, so tag and background-image taps do nothing until a listener is
     * set.
     */
    private MNConsumer<DynamicTitleHeaderComponent> tagClickListener;
    private MNConsumer<DynamicTitleHeaderComponent> imageClickListener;

    private final DynamicTitleHeaderModel model;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({BackgroundStyle.TRANSPARENT, BackgroundStyle.WHITE})
    public @interface BackgroundStyle
    {
        int TRANSPARENT    = 0;
        int WHITE          = 1;
    }

    public DynamicTitleHeaderComponent(DynamicTitleHeaderModel model)
    {
        super(model);
        this.model = model;
    }

    public DynamicTitleHeaderComponent setCornerStyle(int cornerStyle)
    {
        this.cornerStyle = cornerStyle;
        return this;
    }

    public DynamicTitleHeaderComponent setBackgroundStyle(@BackgroundStyle int backgroundStyle)
    {
        this.backgroundStyle = backgroundStyle;
        return this;
    }

    public DynamicTitleHeaderComponent setLeftButtonOnClickListener(MNConsumer<DynamicTitleHeaderComponent> leftButtonClickListener)
    {
        this.leftButtonClickListener = leftButtonClickListener;
        return this;
    }

    public DynamicTitleHeaderComponent setRightButtonOnClickListener(MNConsumer<DynamicTitleHeaderComponent> rightButtonClickListener)
    {
        this.rightButtonClickListener = rightButtonClickListener;
        return this;
    }

    public DynamicTitleHeaderComponent setTagClickListener(MNConsumer<DynamicTitleHeaderComponent> tagClickListener)
    {
        this.tagClickListener = tagClickListener;
        return this;
    }

    public DynamicTitleHeaderComponent setImageClickListener(MNConsumer<DynamicTitleHeaderComponent> imageClickListener)
    {
        this.imageClickListener = imageClickListener;
        return this;
    }

    @Override
    protected void onInitializeLayout(View view)
    {
        // detachRootViewClickListener comes first, so that only the buttons, background image and
        // tag react to taps rather than the whole component.
        detachRootViewClickListener();
        ViewHelper.setOnClickToViews(
                clickedView -> onLeftButtonClicked(clickedView),
                mLeftButton);
        ViewHelper.setOnClickToViews(
                clickedView -> onRightButtonClicked(clickedView),
                mRightButton);
        ViewHelper.setOnClickToViews(
                clickedView -> onImageClicked(clickedView),
                mBackgroundImage);
        ViewHelper.setOnClickToViews(
                clickedView -> onTagClicked(clickedView),
                mTag);
        // The listener is created inside the posted runnable because ScrollOffsetListener reads
        // the heights of the expanded title and context when it is constructed. If it were built
        // before those views were measured, both heights would be zero, and the views would
        // collapse to zero height on the first offset change.
        ViewHelper.viewPost(mAppBarLayout, () -> addOffsetListener());

        // The avatar starts just below fully opaque, matching the 0.99 cap that the scroll
        // listener applies later.
        mAvatar.setAlpha(0.99f);
    }

    private void onLeftButtonClicked(View view)
    {
        if (leftButtonClickListener != null)
        {
            MNCallback.safeInvoke(leftButtonClickListener, this);
        }
    }

    private void onRightButtonClicked(View view)
    {
        if (rightButtonClickListener != null)
        {
            MNCallback.safeInvoke(rightButtonClickListener, this);
        }
    }

    private void onImageClicked(View view)
    {
        if (imageClickListener != null)
        {
            MNCallback.safeInvoke(imageClickListener, this);
        }
    }

    private void onTagClicked(View view)
    {
        if (tagClickListener != null)
        {
            MNCallback.safeInvoke(tagClickListener, this);
        }
    }

    private void onViewBackClicked(DynamicTitleHeaderComponent clicked) throws Exception
    {
        // The model's fragment class chooses the action. A drawer-access fragment opens the main
        // activity's drawer instead of popping back.
        if (FragmentNavigator.isDrawerAccess(model.getFragmentClass()))
        {
            MBApplication.getMainActivity().openDrawer(true);
        }
        else
        {
            FragmentNavigator.handleBackPressed();
        }
    }

    private void onViewCloseClicked(DynamicTitleHeaderComponent clicked) throws Exception
    {
        // Outside popup navigation the default close action does nothing.
        if (FragmentNavigator.isPopupNavigation(model.getFragmentClass()))
        {
            FullScreenContainerDialog.getInstance().dismiss();
        }
    }

    private void addOffsetListener() throws Exception
    {
        mAppBarLayout.addOnOffsetChangedListener(new ScrollOffsetListener());
    }

    @Override
    protected void onRenderLayout()
    {
        // Only corner styles 0 and 1 set the bar background. Any other value leaves it as it was.
        // The scroll listener later swaps this drawable once the header is mostly collapsed.
        switch (cornerStyle)
        {
            case 0:
                mBarLayout.setBackground(ViewHelper.getDrawable(R.drawable.gradient_title_bar_overlay));
                break;
            case 1:
                mBarLayout.setBackground(ViewHelper.getDrawable(R.drawable.gradient_title_bar_overlay_rounded_top));
                break;
        }

        switch (backgroundStyle)
        {
            // default sits on the TRANSPARENT case, so any unknown style clears the app bar
            // background.
            default:
            case BackgroundStyle.TRANSPARENT:
                mAppBarLayout.setBackground(null);
                break;
            case BackgroundStyle.WHITE:
                mAppBarLayout.setBackgroundColor(ViewHelper.getColor(R.color.white));
                break;
        }
    }

    @Override
    protected void onPopulateView()
    {
        if (model.hasLeftIcon())
        {
            ViewHelper.showViews(mLeftButton);
            mLeftButton.setImageDrawable(ViewHelper.getDrawable(model.getLeftIconResId()));
            ColorPainter.paintColor(mLeftButton, getThemeContext().getTextOnHeaderColor());
        }
        else
        {
            ViewHelper.hideViews(mLeftButton);
        }

        // There is no else branch here, so the tag is only made visible and filled when the model
        // has a badge.
        if (model.hasBadge())
        {
            ViewHelper.showViews(mTag);
            mTag.setBadgeModel(model.getBadge());
        }

        if (model.hasRightIcon())
        {
            ViewHelper.showViews(mRightButton);
            mRightButton.setImageDrawable(ViewHelper.getDrawable(model.getRightIconResId()));
            ColorPainter.paintColor(mRightButton, getThemeContext().getTextOnHeaderColor());
        }
        else
        {
            ViewHelper.hideViews(mRightButton);
        }

        if (model.hasImageUrl())
        {
            mBackgroundImage.load(model.getImageUrl());
        }

        ViewHelper.toggleViews(model.hasPlayIcon(), mPlayButton);

        // The avatar is shown first and then removed when there is no URL, so a repopulated
        // component ends up in the right state either way.
        ViewHelper.showViews(mAvatar);
        if (model.hasAvatarUrl())
        {
            mAvatar.load(model.getAvatarUrl());
            ViewHelper.setElevation(mAvatar, ViewHelper.getDimen(R.dimen.pixel_3dp));
        }
        else
        {
            ViewHelper.removeViews(mAvatar);
        }

        mDivider.setBackgroundColor(getThemeContext().getHeaderColor());
        mCollapsingToolbarLayout.setContentScrimColor(getThemeContext().getHeaderColor());

        // Both titles get the same text. The compact title starts fully transparent and only
        // appears through fadeTitleView as the header nears full collapse.
        if (model.hasTitle())
        {
            ViewHelper.showViews(mExpandedTitleView, mTitleView);
            mExpandedTitleView.setText(model.getTitle());
            mTitleView.setText(model.getTitle());
            mTitleView.setTextColor(getThemeContext().getTextOnHeaderColor());
            ViewHelper.setAlpha(0.0f, mTitleView);
        }
        else
        {
            ViewHelper.removeViews(mExpandedTitleView, mTitleView);
        }

        // Only the third padding argument of the expanded title changes: 0 when the context line
        // follows it, 10dp when it does not. The null arguments pass no value for the other sides.
        if (model.hasContext())
        {
            ViewHelper.showViews(mExpandedContextView);
            mExpandedContextView.setText(model.getContext().toUpperCase());
            ViewHelper.alterPadding(mExpandedTitleView, null, null, 0, null);
        }
        else
        {
            ViewHelper.removeViews(mExpandedContextView);
            ViewHelper.alterPadding(mExpandedTitleView, null, null, ViewHelper.getDimen(R.dimen.pixel_10dp), null);
        }
    }

    @LayoutRes
    @Override
    protected int getLayoutResource()
    {
        return R.layout.component_dynamic_title_header;
    }

    /**
     * Maps the app bar offset to a fraction, 1 fully expanded and 0 fully collapsed, and scales
     * alpha, heights and margins by it. The fraction of the previous call is kept in lastOffset.
     */
    private class ScrollOffsetListener implements AppBarLayout.OnOffsetChangedListener
    {
        private final float threshold = 0.33f;

        private final int mDividerHeight = ViewHelper.getDimen(R.dimen.pixel_5dp);

        /**
         * lastOffset starts at 1, the value for a fully expanded header. The first callback at
         * full expansion therefore only refreshes the compact title's fade.
         */
        private float lastOffset = 1;
        /**
         * These heights are read once, at construction, and are the full sizes later multiplied by
         * the fraction.
         */
        private float contextHeight = mExpandedContextView.getHeight();
        private float titleHeight = mExpandedTitleView.getHeight();

        private final int avatarOffset = ViewHelper.getDimen(R.dimen.pixel_40dp);

        @Override
        public void onOffsetChanged(AppBarLayout layout, int verticalOffset)
        {
            float scrollRange     = (float) layout.getTotalScrollRange();
            // AppBarLayout offsets run from 0 down to -totalScrollRange. With a range of 300 and
            // an offset of -100, this gives |−100+300|/300 ≈ 0.667. An offset of 0 gives 1, and
            // -300 gives 0.
            float scrolledPercent = Math.abs((float) verticalOffset + scrollRange) / scrollRange;

            // When the fraction has not changed, the layout work below is skipped and only the
            // compact title's alpha is reapplied.
            if (scrolledPercent == lastOffset)
            {
                fadeTitleView(scrolledPercent);
                return;
            }

            switch (cornerStyle)
            {
                case 0:
                    // Below a third of the range, meaning mostly collapsed, style 0 drops the
                    // gradient. Style 1 swaps in a rounded-top fill painted transparent, so the
                    // top corners keep their shape.
                    if (scrolledPercent < threshold)
                    {
                        mBarLayout.setBackground(null);
                    }
                    else
                    {
                        mBarLayout.setBackground(ViewHelper.getDrawable(R.drawable.gradient_title_bar_overlay));
                    }
                    break;
                case 1:
                    if (scrolledPercent < threshold)
                    {
                        mBarLayout.setBackground(ViewHelper.getDrawable(R.drawable.rounded_top_rectangle_10dp_fill));
                        ColorPainter.paint(mBarLayout.getBackground(), R.color.transparent);
                    }
                    else
                    {
                        mBarLayout.setBackground(ViewHelper.getDrawable(R.drawable.gradient_title_bar_overlay_rounded_top));
                    }
                    break;
            }

            ViewHelper.setAlpha(scrolledPercent, mTag);

            ViewGroup.LayoutParams params = mDivider.getLayoutParams();
            // The divider height grows with expansion. If the 5dp dimen resolves to 15 px, at
            // 0.667 it becomes 10 px tall, and at full collapse 0 px.
            params.height = (int) (mDividerHeight * scrolledPercent);
            mDivider.setLayoutParams(params);

            ViewHelper.setAlpha(MathUtil.clamp(scrolledPercent, 0.0f, 0.99f), mAvatar);
            ViewGroup.MarginLayoutParams avatarLayout = (ViewGroup.MarginLayoutParams) mAvatarAndTagLayout.getLayoutParams();
            float diffPercent = 1 - scrolledPercent;
            // At full expansion, half the avatar row sits above its anchor. Each step toward
            // collapse lifts it further, up to avatarOffset. For a row 80 px high and an offset of
            // 120 px at fraction 0.5: -40 - 60 = -100. Note that getHeight()/2 is integer
            // division.
            avatarLayout.topMargin = (int) (-mAvatarAndTagLayout.getHeight() / 2 - avatarOffset * diffPercent);
            mAvatarAndTagLayout.setLayoutParams(avatarLayout);

            ViewHelper.setAlpha(scrolledPercent, mExpandedTitleView);
            setViewHeight(mExpandedTitleView, titleHeight * scrolledPercent);

            fadeTitleView(scrolledPercent);

            ViewHelper.setAlpha(scrolledPercent, mExpandedContextView);
            setViewHeight(mExpandedContextView, contextHeight * scrolledPercent);

            // This is stored only after all updates, so the early-return check compares against
            // the last fully applied fraction.
            lastOffset = scrolledPercent;
        }

        private void setViewHeight(View view, float height)
        {
            ViewGroup.LayoutParams headerParams = view.getLayoutParams();
            headerParams.height = (int) height;
            view.setLayoutParams(headerParams);
        }

        private void fadeTitleView(float scrolledPercent)
        {
            // The compact title is opaque only near full collapse. Fraction 0 gives alpha 1, 0.05
            // gives 0.5, and 0.1 or above gives 0 or a negative value.
            float titleOffset = 1.0f - (scrolledPercent * 10.0f);
            ViewHelper.setAlpha(titleOffset, mTitleView);
        }
    }
}
