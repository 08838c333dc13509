/*
 * Builds a screen from four zones of components: header (0), body (1), footer (2) and informer
 * (3). onSetupContainer ties each zone to a layout container through createGroup, and
 * onCreateComponents then fills each container with the component views. The body is either a
 * scrolling layout or a fixed one, chosen once by canBodyScroll. Scroll changes on the scroll
 * container feed onScroll, which fades in a blurred copy of the background image and slides a
 * floating badge away or back. The fields scrollOffset, floatingBadgeEnabled, floatingBadgeVisible
 * and containerBlurred are the state shared by the scroll listener, onResume and the public
 * setters.
 */
package com.syrino.android.views.fragments.component;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.widget.NestedScrollView;

import butterknife.BindView;

import com.syrino.android.R;
import com.syrino.android.contexts.MBApplication;
import com.syrino.android.extensions.BitmapUtil;
import com.syrino.android.models.configs.Config;
import com.syrino.android.models.constants.HorizontalAlignmentStyle;
import com.syrino.android.presenters.callbacks.MNAction;
import com.syrino.android.presenters.callbacks.MNCallback;
import com.syrino.android.presenters.utils.MathUtil;
import com.syrino.android.views.component.BaseComponent;
import com.syrino.android.views.component.ComponentGroup;
import com.syrino.android.views.interfaces.ScrollableUI;
import com.syrino.android.views.ui.AsyncImageView;
import com.syrino.android.views.ui.StickyToastView;
import com.syrino.android.views.utils.AnimationHelper;
import com.syrino.android.views.utils.ViewHelper;

import java.util.List;

import timber.log.Timber;

public abstract class FullComponentFragment extends BaseComponentFragment implements ScrollableUI
{
    @BindView(R.id.container_layout)       RelativeLayout      mContainerLayout;
    @BindView(R.id.custom_background)       FrameLayout         customBackground;
    @BindView(R.id.background_image)        AsyncImageView      mBackgroundImage;
    @BindView(R.id.background_blurred_image) AsyncImageView     mBackgroundBlurredImage;
    @BindView(R.id.pinned_header)          LinearLayout        mPinnedHeader;
    @BindView(R.id.pinned_footer)          LinearLayout        mPinnedFooter;
    @BindView(R.id.pinned_informer)        LinearLayout        mPinnedInformer;
    @BindView(R.id.fixed_body)             LinearLayout        mFixedBody;
    @BindView(R.id.scroll_container)       NestedScrollView    mScrollContainer;
    @BindView(R.id.scrolling_body)         LinearLayout        mScrollingBody;
    @BindView(R.id.floating_toast)         StickyToastView     mFloatingBadge;
    @BindView(R.id.shadow)                 View                shadow;

    // Last vertical scroll position of the scroll container
    private int scrollOffset;
    /**
     * Whether the badge is in use at all; the scroll-driven hide and show in onScroll run only
     * while this is true.
     */
    private boolean floatingBadgeEnabled;
    /**
     * True while the badge sits at its resting position, false while it is slid away; hide and
     * show check it so each animation starts only on a real change.
     */
    private boolean floatingBadgeVisible = true;
    /**
     * Set by withContainerBackgroundImage; updateBlurAlpha changes the blurred image's alpha only
     * while this is true.
     */
    private boolean containerBlurred;

    /**
     * Shared by both body click handlers, so it works for whichever body layout onSetupContainer
     * kept; replaced by setBodyClickListener.
     */
    private MNAction bodyClickAction;

    @Override
    protected int getLayout()
    {
        return R.layout.container_full_fragment;
    }

    @Override
    protected void onSetupContainer()
    {
        Timber.v("Initializing Full Container...");
        // Zone 0 is the header, pinned above the body.
        createGroup(0, mPinnedHeader);

        // The shadow starts hidden; subclasses show it through toggleShadow.
        toggleShadow(false);

        // Only one body container stays in use, and zone 1 is bound to it; the other body layout
        // is removed.
        if (canBodyScroll())
        {
            Timber.v("Configuring Dynamic Scroll Body...");
            ViewHelper.removeViews(mFixedBody);
            ViewHelper.showViews(mScrollContainer);
            createGroup(1, mScrollingBody);
            ViewHelper.toggleViews(floatingBadgeEnabled, mFloatingBadge);
            // Mirroring the enabled flag makes a disabled badge count as hidden, so a later
            // setShouldShowFloatingBadge(true) runs showFloatingBadge and resets its translation
            // to 0.
            floatingBadgeVisible = floatingBadgeEnabled;
            mScrollingBody.setOnClickListener(this::onScrollingBodyClick);
        }
        else
        {
            Timber.v("Configuring Fixed Body...");
            ViewHelper.removeViews(mScrollContainer);
            ViewHelper.showViews(mFixedBody);
            createGroup(1, mFixedBody);
            mFixedBody.setOnClickListener(this::onFixedBodyClick);
        }

        // Zone 3 is the informer and zone 2 the footer, both pinned outside the body.
        createGroup(3, mPinnedInformer);
        createGroup(2, mPinnedFooter);

        // The cast selects NestedScrollView's own listener interface, so the method reference does
        // not match the View-level setOnScrollChangeListener overload.
        mScrollContainer.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) this::onScrollChanged);
        ViewHelper.setOnTouchToViews(this::handleTouch, mScrollContainer);
    }

    private void onScrollingBodyClick(View view)
    {
        MNCallback.safeInvoke(bodyClickAction);
    }

    private void onFixedBodyClick(View view)
    {
        MNCallback.safeInvoke(bodyClickAction);
    }

    /**
     * Receives absolute positions and forwards only the deltas. scrollOffset is updated after
     * onScroll, so it still holds the previous position while onScroll runs.
     */
    private void onScrollChanged(NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY)
    {
        onScroll(scrollX - oldScrollX, scrollY - oldScrollY);
        scrollOffset = scrollY;
    }

    private Boolean handleTouch(View view, MotionEvent event)
    {
        return onScrollTouch(event);
    }

    /**
     * scrollX and scrollY here are deltas since the last event, not positions. scrollOffset plus
     * the delta gives the new position: a previous offset of 300 and a delta of 40 set the blur
     * for 340.
     */
    protected void onScroll(int scrollX, int scrollY)
    {
        updateBlurAlpha(scrollOffset + scrollY);

        if (!floatingBadgeEnabled)
            return;

        // A move of more than 15 pixels down in one event hides the badge, and more than 15 up
        // shows it again. A delta of 10 in either direction leaves it as is.
        if (scrollY > 15)
            hideFloatingBadge();
        else if (scrollY < -15)
            showFloatingBadge();
    }

    /**
     * Hook for subclasses to react to raw touch events on the scroll container; the default
     * returns false.
     */
    protected boolean onScrollTouch(MotionEvent event)
    {
        return false;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // No scroll event fires when the fragment resumes, so the blur alpha is synced here with
        // the current position.
        updateBlurAlpha(mScrollContainer.getScrollY());
    }

    @Override
    protected void onCreateComponents(LayoutInflater inflater, ViewGroup container, Bundle savedInstance)
    {
        Timber.v("Creating Full Container Components...");

        Timber.v("Creating Component Groups...");
        // Zones are built in the order 0 to 3; each zone's component group and container are
        // looked up by the same id.
        for (int zoneId : new int[] { 0, 1, 2, 3 })
        {
            ComponentGroup group = getComponentGroup(zoneId);
            ViewGroup view = getViewGroup(zoneId);

            Timber.v("%s Components in Group %s", group.size(), zoneId);
            for (BaseComponent component : group)
            {
                Timber.v("Creating %s", component.getClass().getSimpleName());
                View componentView = component.createView(inflater, container, savedInstance);
                // Android's addView throws if the child already has a parent, so a view that a
                // component hands back again is first detached from its old parent.
                if (componentView.getParent() != null)
                {
                    ((ViewGroup) componentView.getParent()).removeView(componentView);
                }

                view.addView(componentView);
            }

            // Margins are applied after all of the zone's views have been added.
            group.applyMargins(view);
        }
    }

    /*******************************
     * Custom Background *
     *******************************/
    protected void setCustomBackground(View view, int width, int height)
    {
        // Clearing first keeps at most one custom background view in the frame.
        customBackground.removeAllViews();
        customBackground.addView(view, width, height);
    }

    protected void clearCustomBackground()
    {
        customBackground.removeAllViews();
    }

    @Override
    protected void setBackgroundColor(int colorResource)
    {
        mContainerLayout.setBackgroundColor(colorResource);
    }

    /**
     * Subclasses return false to get a fixed body that does not scroll; onSetupContainer reads
     * this once.
     */
    public boolean canBodyScroll()
    {
        return true;
    }

    /*******************************
     * Scrollable UI *
     *******************************/
    @Override
    public boolean canScrollUp()
    {
        // A direction of -1 asks whether content lies above the current position, and 1 whether it
        // lies below.
        return mScrollContainer.canScrollVertically(-1);
    }

    @Override
    public boolean canScrollDown()
    {
        return mScrollContainer.canScrollVertically(1);
    }

    @Override
    public void scrollToTop()
    {
        mScrollContainer.scrollTo(0, 0);
    }

    @Override
    public void scrollToView(View view)
    {
        ViewHelper.scrollToView(mScrollContainer, view);
    }

    @Override
    public void scrollToBottom()
    {
        // Targets the bottom coordinate of the whole container layout; NestedScrollView.scrollTo
        // clamps this to its maximum scroll range.
        mScrollContainer.scrollTo(0, mContainerLayout.getBottom());
    }

    /*******************************
     * Add/Remove *
     *******************************/
    public void addHeaderComponent(BaseComponent... components)
    {
        // Components are added to the zone one by one in the order given; an empty call adds
        // nothing.
        for (BaseComponent component : components)
        {
            addComponent(0, component);
        }
    }

    public void addFooterComponent(BaseComponent... components)
    {
        for (BaseComponent component : components)
        {
            addComponent(2, component);
        }
    }

    public void addInformerComponent(BaseComponent... components)
    {
        for (BaseComponent component : components)
        {
            addComponent(3, component);
        }
    }

    public void addBodyComponent(BaseComponent... components)
    {
        for (BaseComponent component : components)
        {
            addComponent(1, component);
        }
    }

    public void removeHeaderComponent(BaseComponent component)
    {
        removeComponent(0, component);
    }

    public void removeFooterComponent(BaseComponent component)
    {
        removeComponent(2, component);
    }

    public void removeInformerComponent(BaseComponent component)
    {
        removeComponent(3, component);
    }

    public void removeBodyComponent(BaseComponent component)
    {
        removeComponent(1, component);
    }

    public void replaceHeaderComponent(BaseComponent oldComponent, BaseComponent... newComponents)
    {
        replaceComponent(0, oldComponent, newComponents);
    }

    public void replaceFooterComponent(BaseComponent oldComponent, BaseComponent... newComponents)
    {
        replaceComponent(2, oldComponent, newComponents);
    }

    public void replaceInformerComponent(BaseComponent oldComponent, BaseComponent... newComponents)
    {
        replaceComponent(3, oldComponent, newComponents);
    }

    public void replaceBodyComponent(BaseComponent oldComponent, BaseComponent... newComponents)
    {
        replaceComponent(1, oldComponent, newComponents);
    }

    /**
     * List overload of the body replacement, for callers that already hold the new components in a
     * list.
     */
    public void replaceBodyComponent(BaseComponent oldComponent, List<BaseComponent> newComponents)
    {
        replaceComponent(1, oldComponent, newComponents);
    }

    public void clearHeaderComponent()
    {
        clearComponents(0);
    }

    public void clearBodyComponents()
    {
        clearComponents(1);
    }

    public void clearFooterComponents()
    {
        clearComponents(2);
    }

    public void clearInformerComponents()
    {
        clearComponents(3);
    }

    /*******************************
     * Margins *
     *******************************/
    public void withHeaderMargins(Integer left, Integer right, Integer top, Integer bottom)
    {
        // Margins are only recorded on the zone's group; applyMargins sets them on the container,
        // and onCreateComponents calls it after adding the views.
        getComponentGroup(0)
            .withLeftMargin(left)
            .withRightMargin(right)
            .withTopMargin(top)
            .withBottomMargin(bottom);
    }

    public void withBodyMargins(Integer margin)
    {
        // Uses one value for all four sides.
        withBodyMargins(margin, margin, margin, margin);
    }

    public void withBodyMargins(Integer left, Integer right, Integer top, Integer bottom)
    {
        getComponentGroup(1)
            .withLeftMargin(left)
            .withRightMargin(right)
            .withTopMargin(top)
            .withBottomMargin(bottom);
    }

    public void withFooterMargins(Integer left, Integer right, Integer top, Integer bottom)
    {
        getComponentGroup(2)
            .withLeftMargin(left)
            .withRightMargin(right)
            .withTopMargin(top)
            .withBottomMargin(bottom);
    }

    public void withInformerMargins(Integer left, Integer right, Integer top, Integer bottom)
    {
        getComponentGroup(3)
            .withLeftMargin(left)
            .withRightMargin(right)
            .withTopMargin(top)
            .withBottomMargin(bottom);
    }

    /*******************************
     * Background Colors *
     *******************************/
    public void withHeaderBackgroundColor(int backgroundColor)
    {
        getViewGroup(0).setBackgroundColor(backgroundColor);
    }

    public void withBodyBackgroundColor(int backgroundColor)
    {
        getViewGroup(1).setBackgroundColor(backgroundColor);
    }

    public void withFooterBackgroundColor(int backgroundColor)
    {
        getViewGroup(2).setBackgroundColor(backgroundColor);
    }

    public void withInformerBackgroundColor(int backgroundColor)
    {
        getViewGroup(3).setBackgroundColor(backgroundColor);
    }

    public void withInformerHorizontalAlignment(int style)
    {
        // Maps the style constant to a gravity, affecting only the informer zone.
        mPinnedInformer.setHorizontalGravity(HorizontalAlignmentStyle.Companion.mapStyleToGravity(style));
    }

    /*******************************
     * Container Image *
     *******************************/
    public void withContainerBackgroundImage(Bitmap image)
    {
        withContainerBackgroundImage(image, false);
    }

    public void withContainerBackgroundImage(Bitmap image, boolean blurred)
    {
        // A bitmap that fails BitmapUtil.isSafeToUse is ignored, and the previous image and blur
        // state are kept.
        if (!BitmapUtil.isSafeToUse(image))
            return;

        mBackgroundImage.setImageBitmap(image);
        // Remembered so that scroll events and onResume drive the blurred copy's alpha.
        containerBlurred = blurred;

        if (blurred)
        {
            ViewHelper.showViews(mBackgroundBlurredImage);
            // The fade setup runs before the blurred bitmap is set. From then on, updateBlurAlpha
            // sets its alpha from the scroll position.
            AnimationHelper.fadeInSetup(mBackgroundBlurredImage);
            mBackgroundBlurredImage.setImageBitmap(BitmapUtil.blur(image, MBApplication.getContext()));
        }
        else
        {
            ViewHelper.removeViews(mBackgroundBlurredImage);
        }
    }

    public void withContainerBackgroundImage(String url)
    {
        // Loads the image by URL; the blurred copy is only built in the Bitmap overload, so it is
        // removed here.
        mBackgroundImage.load(url);
        ViewHelper.removeViews(mBackgroundBlurredImage);
    }

    public void withContainerBackgroundTint(int color)
    {
        // The tint goes on both images so the sharp and blurred copies match while they
        // cross-fade.
        mBackgroundImage.setColorFilter(color);
        mBackgroundBlurredImage.setColorFilter(color);
    }

    public void withContainerBackgroundColor(int color)
    {
        // Colors the fragment's root view held in mView, behind all zones and background images.
        mView.setBackgroundColor(color);
    }

    /*******************************
     * Click Listeners *
     *******************************/
    public void setBodyClickListener(MNAction action)
    {
        bodyClickAction = action;
    }

    /*******************************
     * Scrolling *
     *******************************/
    public void scrollToComponent(BaseComponent component, boolean top)
    {
        // Both checks log and return without scrolling, because a component without a view has no
        // position yet.
        if (component == null)
        {
            Timber.v("Null component provided for scrolling");
            return;
        }

        if (component.getRootView() == null)
        {
            Timber.v("Component does not have a view yet for targeting scrolling");
            return;
        }

        View view = component.getRootView();
        // The target is the component view's top or bottom edge, measured within its parent.
        int targetY = top ? view.getTop() : view.getBottom();
        mScrollContainer.smoothScrollTo(0, targetY);
    }

    public boolean isWithinScrollBounds(BaseComponent component)
    {
        if (component == null)
        {
            Timber.v("Null component provided for scrolling");
            return false;
        }

        if (component.getRootView() == null)
        {
            Timber.v("Component does not have a view yet for checking scroll bounds");
            return false;
        }

        // Returns false for a null component or one whose view is not built yet.
        return ViewHelper.isViewInVerticalBound(mScrollContainer, component.getRootView());
    }

    /*******************************
     * Floating Navigation *
     *******************************/

    public boolean isFloatingBadgeEnabled()
    {
        return floatingBadgeEnabled;
    }

    public void setShouldShowFloatingBadge(boolean visible)
    {
        floatingBadgeEnabled = visible;
        ViewHelper.toggleViews(visible, mFloatingBadge);
        // The badge is shown again only when enabling it while it is slid away. Disabling only
        // hides the view and leaves floatingBadgeVisible unchanged.
        if (visible && !floatingBadgeVisible) showFloatingBadge();
    }

    public void setFloatingBadgeTitle(String title)
    {
        mFloatingBadge.setTitle(title);
    }

    public void setFloatingBadgeIcon(int icon)
    {
        mFloatingBadge.setRightIcon(icon);
    }

    public void setFloatingBadgeClickListener(View.OnClickListener clickListener)
    {
        mFloatingBadge.setOnClickListener(clickListener);
    }

    private void updateBlurAlpha(int scrollY)
    {
        if (containerBlurred)
        {
            // The alpha goes from 0 to 1 over half the screen height. On a 2000-pixel screen,
            // scrollY 500 gives 0.5, and 1500 gives 1.5, which is clamped to 1.
            float alpha = (float)scrollY / (Config.getScreenHeight() / 2F);
            mBackgroundBlurredImage.setAlpha(MathUtil.clamp(alpha, 0F, 1F));
        }
    }

    private void hideFloatingBadge()
    {
        if (floatingBadgeVisible)
        {
            floatingBadgeVisible = false;

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mFloatingBadge.getLayoutParams();
            // The slide distance is the badge height plus its bottom margin: a height of 120 and a
            // margin of 40 move it 160 pixels down.
            int totalHeight = mFloatingBadge.getHeight() + params.bottomMargin;

            // Accelerates as the badge leaves; showFloatingBadge decelerates it back to
            // translation 0, its resting place.
            mFloatingBadge.animate()
                .translationY(totalHeight)
                .setInterpolator(new AccelerateInterpolator(2.0f))
                .start();
        }
    }

    private void showFloatingBadge()
    {
        if (!floatingBadgeVisible)
        {
            floatingBadgeVisible = true;

            mFloatingBadge.animate()
                .translationY(0)
                .setInterpolator(new DecelerateInterpolator(2.0f))
                .start();
        }
    }

    protected void toggleShadow(boolean visible)
    {
        // Shows the shadow view when visible is true and hides it otherwise.
        ViewHelper.toggleViews(visible, shadow);
    }

}
