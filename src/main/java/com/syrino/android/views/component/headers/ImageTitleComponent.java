/*
 * Shows a header card with an optional image, play icon, avatar, badge, context line and title.
 * The image height comes from the model and sizes the enclosing layouts. Each tappable view
 * forwards to its own listener, but only while the model reports enabled. setStyle re-renders
 * straight away to switch the title text appearance, while onPopulateView fills and toggles views
 * from the model.
 */
package com.syrino.android.views.component.headers;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.IntDef;
import androidx.annotation.LayoutRes;

import butterknife.BindView;

import com.syrino.android.R;
import com.syrino.android.models.component.headers.ImageTitleModel;
import com.syrino.android.presenters.callbacks.MNCallback;
import com.syrino.android.presenters.callbacks.MNConsumer;
import com.syrino.android.views.component.BaseComponent;
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.AsyncImageView;
import com.syrino.android.views.ui.BadgeView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.utils.ViewHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ImageTitleComponent extends BaseComponent<ImageTitleComponent, ImageTitleModel>
{
    @BindView(R.id.avatar) AsyncCircularImageView mAvatarView;
    @BindView(R.id.image)       AsyncImageView         mImageView;
    @BindView(R.id.play_button) ImageView         mPlayButtonView;
    @BindView(R.id.image_layout) FrameLayout           mImageLayout;
    @BindView(R.id.title)        CustomTextView        mTitleView;
    @BindView(R.id.context) CustomTextView        mContextView;
    @BindView(R.id.badge_layout)   BadgeView             mBadgeView;
    @BindView(R.id.upper_layout) RelativeLayout        mTopLayout;

    /**
     * Each listener is optional. A tap on a view whose listener is null, or made while the model
     * is disabled, is ignored.
     */
    private MNConsumer<ImageTitleComponent> imageClickListener;
    private MNConsumer<ImageTitleComponent> titleClickListener;
    private MNConsumer<ImageTitleComponent> avatarClickListener;
    private MNConsumer<ImageTitleComponent> tagClickListener;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({Style.LIGHT_COMMUNITY, Style.LIGHT_SPACE, Style.DARK_COMMUNITY, Style.DARK_SPACE})
    public @interface Style
    {
        int LIGHT_COMMUNITY  = 0;
        int LIGHT_SPACE      = 1;
        int DARK_COMMUNITY   = 2;
        int DARK_SPACE       = 3;
    }

    private final ImageTitleModel model;
    /**
     * Defaults to LIGHT_COMMUNITY, so the grey title appearance is used unless setStyle is called.
     */
    private       int             mStyle = Style.LIGHT_COMMUNITY;

    public ImageTitleComponent(ImageTitleModel model)
    {
        super(model);
        this.model = model;
    }

    public ImageTitleComponent setStyle(@Style int style)
    {
        this.mStyle = style;
        // Unlike the listener setters, a style change calls renderLayout at once, so the new title
        // appearance is applied without waiting for a repopulate.
        renderLayout();
        return this;
    }

    public ImageTitleComponent setImageClickListener(MNConsumer<ImageTitleComponent> imageClickListener)
    {
        this.imageClickListener = imageClickListener;
        return this;
    }

    public ImageTitleComponent setTitleClickListener(MNConsumer<ImageTitleComponent> titleClickListener)
    {
        this.titleClickListener = titleClickListener;
        return this;
    }

    public ImageTitleComponent setAvatarClickListener(MNConsumer<ImageTitleComponent> avatarClickListener)
    {
        this.avatarClickListener = avatarClickListener;
        return this;
    }

    public ImageTitleComponent setTagClickListener(MNConsumer<ImageTitleComponent> tagClickListener)
    {
        this.tagClickListener = tagClickListener;
        return this;
    }

    @Override
    protected void onInitializeLayout(View v)
    {
        detachRootViewClickListener();
        ViewHelper.setOnClickToViews(
                clickedView -> onImageClicked(clickedView),
                mImageView);

        // The title and context views share one listener, so a tap on either runs
        // titleClickListener.
        ViewHelper.setOnClickToViews(
                clickedView -> onTitleClicked(clickedView),
                mTitleView, mContextView);

        ViewHelper.setOnClickToViews(
                clickedView -> onAvatarClicked(clickedView),
                mAvatarView);

        ViewHelper.setOnClickToViews(
                clickedView -> onTagClicked(clickedView),
                mBadgeView);
    }

    private void onImageClicked(View view)
    {
        // Both checks happen at tap time. Disabling the model later blocks clicks without
        // detaching any listeners.
        if (imageClickListener != null && model.isEnabled())
        {
            MNCallback.safeInvoke(imageClickListener, this);
        }
    }

    private void onTitleClicked(View view)
    {
        if (titleClickListener != null && model.isEnabled())
        {
            MNCallback.safeInvoke(titleClickListener, this);
        }
    }

    private void onAvatarClicked(View view)
    {
        if (avatarClickListener != null && model.isEnabled())
        {
            MNCallback.safeInvoke(avatarClickListener, this);
        }
    }

    private void onTagClicked(View view)
    {
        if (tagClickListener != null && model.isEnabled())
        {
            MNCallback.safeInvoke(tagClickListener, this);
        }
    }

    @Override
    protected void onRenderLayout()
    {
        // The COMMUNITY and SPACE variants look the same here. Only light versus dark changes the
        // title between grey and white bold. Unknown values leave the appearance as it was.
        switch (mStyle)
        {
            case Style.LIGHT_COMMUNITY:
            case Style.LIGHT_SPACE:
                mTitleView.setTextAppearance(R.style.TextStyle2_Grey1_Bold);
                break;

            case Style.DARK_COMMUNITY:
            case Style.DARK_SPACE:
                mTitleView.setTextAppearance(R.style.TextStyle2_White_Bold);
                break;
        }
    }

    @Override
    protected void onPopulateView()
    {
        //Init Image View
        if(model.hasImageUrl())
        {
            mImageView.load(model.getImageUrl());

            // The model's image height sizes the image frame exactly. The upper layout gets an
            // extra 34dp: for an image 400 px tall and 34dp at 102 px, the upper layout is 502 px.
            // Without an image URL, both layouts keep their inflated sizes.
            int imageHeight = model.getImageHeight();

            // The params classes follow the parents used here: the upper layout sits in a
            // LinearLayout and the image frame in a RelativeLayout.
            mTopLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewHelper.getDimen(R.dimen.pixel_34dp) + imageHeight));

            mImageLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    imageHeight));
        }

        //Hide play button if no video
        ViewHelper.toggleViews(model.hasPlayIcon(), mPlayButtonView);

        //Init Avatar View
        if(model.hasAvatarUrl()){ mAvatarView.load(model.getAvatarUrl()); }

        //Init Badge View
        ViewHelper.toggleViews(model.hasBadge(), mBadgeView);
        // Visibility is toggled first, and the badge model is only set when present, so a hidden
        // badge keeps whatever it last showed.
        if(model.hasBadge()){ mBadgeView.setBadgeModel(model.getBadge());}

        //Init Context View
        ViewHelper.toggleViews(model.hasContext(), mContextView);
        if(model.hasContext()){ mContextView.setText(model.getContext()); }

        //Init Title Text
        if(model.hasTitle()){ mTitleView.setText(model.getTitle()); }
    }

    @LayoutRes
    @Override
    protected int getLayoutResource()
    {
        return R.layout.component_image_title;
    }
}
