package com.syrino.android.views.utils;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.jakewharton.rxbinding2.widget.RxTextView;
import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent;
import com.syrino.android.R;
import com.syrino.android.contexts.MBApplication;
import com.syrino.android.models.configs.Config;
import com.syrino.android.presenters.callbacks.MNAction;
import com.syrino.android.presenters.callbacks.MNBiResponder;
import com.syrino.android.presenters.callbacks.MNCallback;
import com.syrino.android.presenters.callbacks.MNConsumer;
import com.syrino.android.presenters.callbacks.MNResponder;
import com.syrino.android.presenters.callbacks.MNTriConsumer;
import com.syrino.android.presenters.utils.RxUtil;
import com.syrino.android.presenters.utils.SubscriptionHandler;
import com.syrino.android.views.binders.OnScrollChangedEvent;
import com.syrino.android.views.fragments.MBFragment;
import com.syrino.android.views.ui.CustomEditText;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

public class ViewHelper
{
    public static final int ORIENTATION_LANDSCAPE = 0;
    public static final int ORIENTATION_PORTRAIT = 1;

    public static final int NO_ELEVATION = 0;
    /**
     * Elevation constants are resolved from dimension resources when the class loads, so the
     * application resources must already be reachable before ViewHelper is first touched.
     */
    public static final int LOW_ELEVATION = getDimen(R.dimen.pixel_1dp);
    public static final int MEDIUM_ELEVATION = getDimen(R.dimen.pixel_2dp);
    public static final int HIGH_ELEVATION = getDimen(R.dimen.pixel_3dp);
    public static final int VERY_HIGH_ELEVATION = getDimen(R.dimen.pixel_6dp);

    public static final int NO_MARGIN = 0;

    public static void hideSystemUi(View decorView)
    {
        if (decorView != null)
            decorView.setSystemUiVisibility
            (
                  View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            );
    }

    public static void showSystemUi(View decorView)
    {
        // Unlike hideSystemUi, a null decorView is not guarded here.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    public static void enterLandscapeMode()
    {
        MBApplication.getMainActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    public static void exitLandscapeMode()
    {
        MBApplication.getMainActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public static boolean setOrientationEventListener(Context context, MNConsumer<Integer> callback)
    {
        OrientationEventListener orientationEventListener = new OrientationEventListener(context)
        {
            @Override
            public void onOrientationChanged(int orientation)
            {
                Timber.d("Orientation Changed: %s", orientation);
                if (callback != null) MNCallback.safeInvoke(callback, orientation);
            }
        };

        // The listener is enabled only when a sensor can report orientation. It is never returned;
        // a screen's context (a LifecycleOwner) disables it when that screen is destroyed.
        if (orientationEventListener.canDetectOrientation())
        {
            // Enables detection of rotation angle change
            orientationEventListener.enable();
            if (context instanceof LifecycleOwner)
            {
                ((LifecycleOwner) context).getLifecycle().addObserver((LifecycleEventObserver) (source, event) ->
                {
                    if (event == Lifecycle.Event.ON_DESTROY) orientationEventListener.disable();
                });
            }
            return true;
        }
        else
        {
            // Disables detection of rotation angle change
            Timber.d("System unable to detect orientation changes");
            orientationEventListener.disable();
            return false;
        }
    }

    public static View findViewOnScreen(int viewId)
    {
        return MBApplication.getMainActivity().findViewById(viewId);
    }

    public static void showViews(View... views)
    {
        setVisibilityForViews(View.VISIBLE, views);
    }

    public static void removeViews(View... views)
    {
        setVisibilityForViews(View.GONE, views);
    }

    /**
     * Finds the first direct child under the parent view with the given ID
     *
     * @param viewParent ViewGroup of which its children is to be checked.
     * @param targetId Target id view to be checked.
     */
    public static View findFirstViewWithId(ViewGroup viewParent, int targetId)
    {
        // Only direct children are checked, not the deeper hierarchy. The first match in child
        // order wins.
        if (viewParent == null || viewParent.getChildCount() == 0) return null;
        int count = viewParent.getChildCount();
        for (int i = 0; i < count; i++)
        {
            View view = viewParent.getChildAt(i);
            if (view.getId() == targetId) return view;
        }
        return null;
    }

    public static void hideViews(View... views)
    {
        setVisibilityForViews(View.INVISIBLE, views);
    }

    public static void toggleViews(boolean visible, View... views)
    {
        for (View view : views) setViewVisibleOrGone(visible, view);
    }

    public static boolean areViewsVisible(View... views)
    {
        for (View view : views)
            if (!isViewVisible(view)) return false;

        return true;
    }

    public static boolean isViewVisible(View view)
    {
        return (view != null) && (view.getVisibility() == View.VISIBLE);
    }

    public static void tagViews(Object tag, View... views)
    {
        for (View view : views)
        {
            if (view == null) continue;
            view.setTag(tag);
        }
    }

    public static void setOnClickToViews(View.OnClickListener clickListener, View... views)
    {
        for (View view : views)
        {
            if (view == null) continue;
            view.setOnClickListener(clickListener);
        }
    }

    public static void setOnCreateContextMenuToViews(View.OnCreateContextMenuListener listener, View... views)
    {
        for (View view : views)
        {
            if (view == null) continue;
            view.setOnCreateContextMenuListener(listener);
        }
    }

    public static void setViewPagerChangeListener(ViewPager viewPager, MNTriConsumer<Integer, Float, Integer> onPageScrolledConsumer,
            MNConsumer<Integer> onPageSelectedConsumer, MNConsumer<Integer> onPageScrollStateChangedConsumer)
    {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
                if (onPageScrolledConsumer != null) MNCallback.safeInvoke(onPageScrolledConsumer, position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position)
            {
                if (onPageSelectedConsumer != null) MNCallback.safeInvoke(onPageSelectedConsumer, position);
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
                if (onPageScrollStateChangedConsumer != null) MNCallback.safeInvoke(onPageScrollStateChangedConsumer, state);
            }
        });
    }

    public static void setOnTouchToViews(MNBiResponder<Boolean, View, MotionEvent> touchResponder, View... views)
    {
        for (View view : views)
        {
            if (view == null) continue;
            view.setOnTouchListener((sourceView, motionEvent) -> touchResponder.accept(sourceView,motionEvent));
        }
    }

    /**
     * Creates hit test when child view when touched outside of the region of the target view.
     *
     * @param targetView   if this view hasn't been touched, therefore this hasn't hit the targetView.
     * @param hitCallback callback, {@code true} -> hit on its bound width(target view); otherwise.
     */
    public static void setTouchHitTest(View parentView, View targetView, MNConsumer<Boolean> hitCallback)
    {
        parentView.setOnTouchListener((sourceView, motionEvent) -> handleTouchHitTest(targetView, hitCallback, sourceView, motionEvent));
    }

    private static boolean handleTouchHitTest(View targetView, MNConsumer<Boolean> hitCallback, View sourceView, MotionEvent motionEvent)
    {
        // Lifting the finger is passed through unhandled so the parent still gets its normal up
        // handling. Every other action is tested against the target's bounds on screen.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP)
        {
            return false;
        }

        // Raw coordinates are screen-based, so they can be compared directly with
        // getLocationOnScreen of the target.
        float x = motionEvent.getRawX();
        float y = motionEvent.getRawY();

        int[] targetViewAbsCoordinates = new int[2];
        targetView.getLocationOnScreen(targetViewAbsCoordinates);

        // True means the touch landed outside the target's rectangle. The edges themselves count
        // as inside.
        boolean isChildViewTouched =
              ((x < targetViewAbsCoordinates[0]) || (x > (targetViewAbsCoordinates[0] + targetView.getWidth()))
            || (y < targetViewAbsCoordinates[1]) || (y > (targetViewAbsCoordinates[1] + targetView.getHeight())));

        // A touch outside is consumed and reported as a miss. A touch inside is reported as a hit,
        // forwarded as a click on the target, and left unconsumed.
        if (isChildViewTouched)
        {
            if (hitCallback != null) MNCallback.safeInvoke(hitCallback, false);
            return true;
        }
        else
        {
            if (hitCallback != null) MNCallback.safeInvoke(hitCallback, true);
            targetView.performClick();
            return false;
        }
    }

    public static void setDebouncedTextChangeListener(MNAction textChangedAction, long debounceTimeMs, CustomEditText editText, SubscriptionHandler subscriptionHandler)
    {
        // The lifecycle binding is applied before debounce, so the subscription ends with the
        // handler. Only the last edit inside each quiet window triggers the action, and it runs on
        // the main thread.
        RxTextView.afterTextChangeEvents(editText)
                .compose(RxUtil.bindToLifecycle(subscriptionHandler))
                .debounce(debounceTimeMs, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe((event) -> onTextChangedAction(textChangedAction, event));
    }

    private static void onTextChangedAction(MNAction textChangedAction, TextViewAfterTextChangeEvent event) throws Exception
    {
        textChangedAction.run();
    }

    public static void alterMargins(View view, Integer left, Integer right, Integer top, Integer bottom)
    {
        if (view == null)
        {
            Timber.d("Attempting to alter margins on a null view");
            return;
        }

        // The cast throws if the view's layout params do not extend MarginLayoutParams. New values
        // are written into the existing params without calling setLayoutParams, so they take
        // effect on the next layout pass.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();

        if (marginLayoutParams != null)
        {
            if (left != null) marginLayoutParams.leftMargin = left;
            if (right != null) marginLayoutParams.rightMargin = right;
            if (top != null) marginLayoutParams.topMargin = top;
            if (bottom != null) marginLayoutParams.bottomMargin = bottom;
        }
    }

    public static void alterPaddingAll(View view, Integer padding)
    {
        alterPadding(view, padding, padding, padding, padding);
    }

    public static void alterPadding(View view, Integer left, Integer right, Integer top, Integer bottom)
    {
        // A null side keeps the view's current padding. Note that setPadding takes its arguments
        // in the order left, top, right, bottom.
        left = left == null ? view.getPaddingLeft() : left;
        right = right == null ? view.getPaddingRight() : right;
        top = top == null ? view.getPaddingTop() : top;
        bottom = bottom == null ? view.getPaddingBottom() : bottom;

        view.setPadding(left, top, right, bottom);
    }

    public static void incrementMargins(View view, Integer left, Integer right, Integer top, Integer bottom)
    {
        // Unlike alterMargins, a null view or null params is not guarded here. Values are added to
        // the current margins, not substituted.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams)view.getLayoutParams();

        if (left != null) marginLayoutParams.leftMargin += left;
        if (right != null) marginLayoutParams.rightMargin += right;
        if (top != null) marginLayoutParams.topMargin += top;
        if (bottom != null) marginLayoutParams.bottomMargin += bottom;
    }

    public static int getPxFromDp(int dp)
    {
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, MBApplication.getResource().getDisplayMetrics());
    }

    public static int getDimen(int resourcesId)
    {
        return (int)MBApplication.getResource().getDimension(resourcesId);
    }

    public static int getColor(int colorId)
    {
        return ContextCompat.getColor(MBApplication.getContext(), colorId);
    }

    public static int parseColor(String colorString)
    {
        return parseColor(colorString, getColor(R.color.grey_6));
    }

    public static int parseColor(String colorString, int defaultColor)
    {
        if (StringUtils.isNotBlank(colorString))
        {
            try
            {
                return Color.parseColor(colorString);
            }
            catch (IllegalArgumentException ex)
            {
                Timber.e("Failed to parse color (%s): %s", colorString, ex.getMessage());
            }
        }

        return defaultColor;
    }

    public static int adjustColorAlpha(int color, float factor)
    {
        // Only alpha is scaled. A factor of 0.5 on alpha 255 gives 128 after rounding. Factors
        // above 1 can push alpha past 255.
        int alpha = Math.round(Color.alpha(color) * factor);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return Color.argb(alpha, red, green, blue);
    }

    public static int darkerColor(int color, float factor)
    {
        int a = Color.alpha(color);
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);

        // Alpha is kept and each channel is truncated toward zero. A factor of 0.8 on red 200
        // gives 160. The max only guards against negative factors; factors above 1 are not capped.
        return Color.argb(a,
                Math.max((int)(r * factor), 0),
                Math.max((int)(g * factor), 0),
                Math.max((int)(b * factor), 0));
    }

    /**
     * Linear interpolation per channel, with 0 giving from and 1 giving to. Blending 0 and 255 at
     * 0.5 gives 127.5, which floors to 127.
     */
    public static int blendColors(int from, int to, float ratio)
    {
        final float inverseRatio = 1f - ratio;

        final float a = Color.alpha(from) * inverseRatio + Color.alpha(to) * ratio;
        final float r = Color.red(from) * inverseRatio + Color.red(to) * ratio;
        final float g = Color.green(from) * inverseRatio + Color.green(to) * ratio;
        final float b = Color.blue(from) * inverseRatio + Color.blue(to) * ratio;

        return Color.argb(
          (int)Math.floor(a),
          (int)Math.floor(r),
          (int)Math.floor(g),
          (int)Math.floor(b)
        );
    }

    public static Drawable getDrawable(int resId)
    {
        return ContextCompat.getDrawable(MBApplication.getContext(), resId);
    }

    public static ViewGroup.LayoutParams getViewLayoutParams(View view)
    {
        // The current width and height are reused, so the view must already have layout params.
        return getViewLayoutParams(view, view.getLayoutParams().width, view.getLayoutParams().height);
    }

    public static ViewGroup.LayoutParams getViewLayoutParams(View view, int width, int height)
    {
        // The branch order matters where LayoutParams types share a hierarchy. The first matching
        // type decides which class the fresh params use, and margins and other fields are not
        // carried over.
        if (view.getLayoutParams() instanceof AbsListView.LayoutParams)
            return new AbsListView.LayoutParams(width, height);
        else if (view.getLayoutParams() instanceof RecyclerView.LayoutParams)
            return new RecyclerView.LayoutParams(width, height);
        else if (view.getLayoutParams() instanceof LinearLayout.LayoutParams)
            return new LinearLayout.LayoutParams(width, height);
        else if (view.getLayoutParams() instanceof RelativeLayout.LayoutParams)
            return new RelativeLayout.LayoutParams(width, height);
        else if (view.getLayoutParams() instanceof FrameLayout.LayoutParams)
            return new FrameLayout.LayoutParams(width, height);
        else
            return new ViewGroup.LayoutParams(width, height);
    }

    public static void alterViewDimensions(View view, Integer width, Integer height)
    {
        // Only non-null dimensions are changed. setLayoutParams is called again so the view
        // requests a new layout.
        if (view == null || view.getLayoutParams() == null) return;

        ViewGroup.LayoutParams params = view.getLayoutParams();

        if (height != null) params.height = height;
        if (width != null) params.width = width;

        view.setLayoutParams(params);
    }

    public static void toggleElevation(boolean trueElevation, float defaultValue, View view)
    {
        // When trueElevation is false, defaultValue is overridden so the view gets no elevation.
        if (!trueElevation) defaultValue = 0;

        setElevation(view, defaultValue);
    }

    public static void alterViewDimensions(Integer width, Integer height, View... views)
    {
        for (View view : views)
        {
            if (view == null) continue;

            alterViewDimensions(view, width, height);
        }
    }

    public static void setElevation(View view, float elevation)
    {
        if (view == null) return;

        ViewCompat.setElevation(view, elevation);
    }

    public static void setTopBarDefaultElevation(View topbar)
    {
        if (topbar == null) return;

        ViewCompat.setElevation(topbar, VERY_HIGH_ELEVATION);
    }

    public static void setOnScrollChangedListener(MNAction onScroll, ScrollView parent, MBFragment fragment)
    {
        RxUtil.scrollChangedEvent(parent, fragment)
                .compose(RxUtil.bindToLifecycle(fragment))
                .subscribe((event) -> onScrollChangedAction(onScroll, event));
    }

    private static void onScrollChangedAction(MNAction onScroll, OnScrollChangedEvent event) throws Exception
    {
        MNCallback.safeInvoke(onScroll);
    }

    /**
     * Scrolls down a ScrollView to a particular target view
     *
     * @param scrollView scrolling parent view
     * @param targetView Target view to be moved into view
     */
    public static void scrollToView(ScrollView scrollView, View targetView)
    {
        scrollToView(scrollView, targetView, 0, 0);
    }

    /**
     * Scrolls down a ScrollView to a particular target view
     *
     * @param scrollView scrolling parent view
     * @param targetView Target view to be moved into view
     */
    public static void scrollToView(ScrollView scrollView, View targetView, int extraOffsetX, int extraOffsetY)
    {
        Point deepChildOffset = new Point(extraOffsetX, extraOffsetY);

        // The caller's extra offsets seed the accumulator, so they are added to the target's
        // position. Only y is used for the scroll; x is accumulated but ignored.
        getDeepChildOffset(scrollView, targetView.getParent(), targetView, deepChildOffset);
        scrollView.smoothScrollTo(0, deepChildOffset.y);
    }

    /**
     * Scrolls down a NestedScrollView to a particular target view
     *
     * @param scrollView scrolling parent view
     * @param targetView Target view to be moved into view
     */
    public static void scrollToView(NestedScrollView scrollView, View targetView)
    {
        scrollToView(scrollView, targetView, 0, 0);
    }

    /**
     * Scrolls down a NestedScrollView to a particular target view
     *
     * @param scrollView scrolling parent view
     * @param targetView Target view to be moved into view
     */
    public static void scrollToView(NestedScrollView scrollView, View targetView, int extraOffsetX, int extraOffsetY)
    {
        Point deepChildOffset = new Point(extraOffsetX, extraOffsetY);

        getDeepChildOffset(scrollView, targetView.getParent(), targetView, deepChildOffset);
        scrollView.smoothScrollTo(0, deepChildOffset.y);
    }

    /**
     * Used to get deep child offset.
     *
     * <p/>
     * 1. We need to scroll to child in our scrollview
     * 2. We need to find origin of child related to scrollview
     * 3. As children may not be direct we need to deep find it.
     * 4. So we are adding child origin related to its parent and then that parents origin related to its parent
     * and so on till we reach our scrollview as parent.
     *
     * @param mainParent main top parent.
     * @param parent     parent of child of whom we want to find offset.
     * @param child      whose view offset to be calculated.
     * @param accumulatedOffset recusively adding its parent offset to this.
     */
    public static void getDeepChildOffset(final ViewGroup mainParent, final ViewParent parent, final View child,
                                          final Point accumulatedOffset)
    {
        // Recursion walks up the parent chain adding each child's left and top to the running
        // offset until it reaches mainParent. If mainParent is not an ancestor, the walk reaches a
        // parent that is not a ViewGroup or is null and fails on the cast or the equals call.
        final ViewGroup parentGroup = (ViewGroup) parent;

        // With a target at top 30 inside a group at top 100 inside the scroll view, y becomes 130
        // plus any extra offset passed in.
        accumulatedOffset.x += child.getLeft();
        accumulatedOffset.y += child.getTop();

        if (parentGroup.equals(mainParent)) { return; }

        getDeepChildOffset(mainParent, parentGroup.getParent(), parentGroup, accumulatedOffset);
    }

    public static int getLeftMargin(View view)
    {
        return ((ViewGroup.MarginLayoutParams)view.getLayoutParams()).leftMargin;
    }

    public static int getRightMargin(View view)
    {
        return ((ViewGroup.MarginLayoutParams)view.getLayoutParams()).rightMargin;
    }

    public static int getTopMargin(View view)
    {
        return ((ViewGroup.MarginLayoutParams)view.getLayoutParams()).topMargin;
    }

    public static int getBottomMargin(View view)
    {
        return ((ViewGroup.MarginLayoutParams)view.getLayoutParams()).bottomMargin;
    }

    /**
     * Margins extend the box outward. The top moves up by topMargin and the bottom moves down by
     * bottomMargin.
     */
    public static int getTopWithMargin(View view)
    {
        return view.getTop() - getTopMargin(view);
    }

    public static int getBottomWithMargin(View view)
    {
        // A null view gives 0 here, but getTopWithMargin has no such guard, so getHeightWithMargin
        // still fails on null.
        if (view == null) return 0;
        return view.getBottom() + getBottomMargin(view);
    }

    public static int getLeftWithMargin(View view)
    {
        return view.getLeft() - getLeftMargin(view);
    }

    public static int getRightWithMargin(View view)
    {
        return view.getRight() + getRightMargin(view);
    }

    public static int getHeightWithMargin(View view)
    {
        return getBottomWithMargin(view) - getTopWithMargin(view);
    }

    public static int getWidthWithMargin(View view)
    {
        return getRightWithMargin(view) - getLeftWithMargin(view);
    }

    public static String getTextAndTrim(EditText editText)
    {
        if (editText != null)
        {
            // A non-null EditText returns its trimmed text, and a null one returns an empty
            // string.
            return(editText.getText().toString().trim());
        }

        return("");
    }

    /**
     * Sets the text and style of specific substring so that the whole substring is replaced. Replaces all existings spans if exist.
     * @param textView The {@link TextView} to be formatted.
     * @param text The full text of {@link TextView}.
     * @param substring The substring to be formatted.
     * @param substringStyle The style for the substring.
     */
    public static void setTextAndStyle(TextView textView, String text, String substring, StyleSpan substringStyle)
    {
        if(textView == null)
            return;
        if(StringUtils.isBlank(text))
            return;
        if(StringUtils.isBlank(substring))
            return;

        // Only the first occurrence of substring is styled. When substring is absent, the TextView
        // is left unchanged rather than given the plain text.
        SpannableStringBuilder builder = new SpannableStringBuilder(text);

        int start = text.indexOf(substring);
        int stop = start + substring.length();

        if(start != -1)
        {
            if(substringStyle != null)
                builder.setSpan(substringStyle, start, stop, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            textView.setText(builder);
        }
    }

    /**
     * Sets the text and style and {@link ForegroundColorSpan} color of specific substring so that the whole substring is replaced. Replaces all existings spans if exist..
     * @param textView The {@link TextView} to be formatted.
     * @param text The full text of {@link TextView}.
     * @param substring The substring to be formatted.
     * @param substringStyle The style for the substring, set null for no style.
     * @param substringColor The color for the substring.
     */
    public static void setTextAndStyle(TextView textView, String text, String substring, StyleSpan substringStyle, int substringColor)
    {
        if(textView == null)
            return;
        if(StringUtils.isBlank(text))
            return;
        if(StringUtils.isBlank(substring))
            return;

        SpannableStringBuilder builder = new SpannableStringBuilder(text);

        int start = text.indexOf(substring);
        int stop = start + substring.length();

        if(start != -1)
        {
            if(substringStyle != null)
                builder.setSpan(substringStyle, start, stop, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            // The color span is always applied when the substring is found, even if the style is
            // null.
            builder.setSpan(new ForegroundColorSpan(substringColor), start, stop, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            textView.setText(builder);
        }
    }

    /**
     * Checks if a view is on the screen with regard to certain percentage
     *
     * @param  view  View of which its visibility is to be checked.
     * @param  visibleFraction The % of visibility that is percieved as "on screen"
     *
     * @see ViewVisibility
     * @return true if the shown fraction of the view's height is at least {@code visibleFraction}
     */
    public static boolean isViewOnScreen(View view, float visibleFraction)
    {
        // Only height is considered. visibleFraction is a fraction from 0 to 1, so 0.5 means half
        // the height is shown.
        return (calculateVisibility(view).getHeightPercent() >= visibleFraction);
    }

    public static boolean isViewInVerticalBound(View innerView, View boundedView)
    {
        if (innerView == null || boundedView == null) return false;
        // Both views are measured in screen coordinates. The result is true only when the inner
        // view covers the bounded view's whole vertical span.
        Rect innerBounds = new Rect();
        int[] innerViewAbsoluteCoordinates = { 0, 0 };
        innerView.getLocationOnScreen(innerViewAbsoluteCoordinates);
        innerBounds.set(innerViewAbsoluteCoordinates[0], innerViewAbsoluteCoordinates[1],
                innerViewAbsoluteCoordinates[0] + innerView.getWidth(), innerViewAbsoluteCoordinates[1] + innerView.getHeight());
        int[] boundedViewAbsoluteCoordinates = { 0, 0 };
        boundedView.getLocationOnScreen(boundedViewAbsoluteCoordinates);
        float boundedViewTop = boundedViewAbsoluteCoordinates[1];
        float boundedViewBottom = boundedViewTop + boundedView.getHeight();

        return (innerBounds.top <= boundedViewTop && innerBounds.bottom >= boundedViewBottom);
    }

    public static int getViewXOnScreen(View view)
    {
        int[] positions = { 0, 0 };
        view.getLocationOnScreen(positions);
        return positions[0];
    }

    public static int getViewXCenterOnScreen(View view)
    {
        // The half width uses integer division, so an odd width of 101 adds 50.
        return getViewXOnScreen(view) + view.getWidth() / 2;
    }

    /**
     * Gets the face value visibility object of a view.
     * <p/>
     * {@code view} is checked if it's on the screen for the percentage of the view that is shown.
     * <p/>
     * The method used to calculate if view is on screen is:
     * <pre>
     * <ul>
     *  <li>SCREEN_WIDTH or SCREEN_HEIGHT > Left or Top of the view
     *  <li>Right of the view  > 0
     *  <li>Bottom of the view > 0
     * </ul>
     * </pre>
     * @param view  The view on the screen.
     * @return {@link ViewVisibility}.
     */
    public static ViewVisibility calculateVisibility(View view)
    {
        // visible part of the view, in the view's own coordinates
        Rect r = new Rect();
        view.getLocalVisibleRect(r);

        int viewTotalWidth = view.getWidth();
        int viewTotalHeight = view.getHeight();

        int viewWidthShown = 0;
        int viewHeightShown = 0;

        float viewWidthPercent = 0;
        float viewHeightPercent = 0;

        // The rectangle counts as shown only if it overlaps the screen box; otherwise every shown
        // and percent value stays 0.
        if(r.left < Config.getScreenWidth() && r.top < Config.getScreenHeight() && r.right > 0 && r.bottom > 0)
        {
            // get percentage of height of view showing
            viewHeightShown = r.bottom - r.top;
            viewWidthShown = r.right - r.left;

            // A view with zero height gives a float division by zero here, which yields NaN or
            // Infinity rather than throwing. For example, 50 of 200 pixels shown gives 0.25.
            viewHeightPercent =  ((float)viewHeightShown/viewTotalHeight)*1.0f;
            viewWidthPercent = ((float)viewWidthShown/viewTotalWidth)*1.0f;
        }

        return new ViewVisibility(viewTotalWidth, viewTotalHeight, viewWidthPercent, viewWidthShown, viewHeightPercent, viewHeightShown);
    }

    /**
     * Sets alpha to any number of views
     *
     * @param alpha The alpha value to assign
     * @param views Array of views to apply to
     */
    public static void setAlpha(float alpha, View... views)
    {
        for (View view : views)
        {
            // Unlike the other multi-view helpers, null entries here are not skipped.
            view.setAlpha(alpha);
        }
    }

    public static String getViewHierarchyString(View decorView)
    {
        StringBuilder result = new StringBuilder();
        appendViewHierarchy(decorView, result, 0);
        return result.toString();
    }

    public static String getViewHierarchyDetailedString(View decorView)
    {
        StringBuilder result = new StringBuilder();
        appendDetailedViewHierarchy(decorView, result, 0);
        return result.toString();
    }

    public static String getViewMessage(View view)
    {
        String temp = describeViewLine(view, 0);
        // This strips the trailing newline. For a null view the line has no newline, so its last
        // character is cut instead.
        return temp.substring(0, temp.length() - 1);
    }

    public static String viewIdToString(int id)
    {
        Resources res = MBApplication.getMainActivity().getResources();
        // Ids of 0 or below are reported as no_id without a lookup. A positive id missing from
        // resources makes getResourceName throw.
        if (res == null) return "no_resources";

        String viewId = (id > 0) ?
        res.getResourceName(id) :
        "no_id";

        return viewId;
    }

    /**
     * Searches through the view hierarchy, going top to bottom, and does pre-order depth-first traversal. If the rule is matched to one of its children or in
     * its hierarchy structure, then that will be the returned value. <b>Only views that are of {@link ViewGroup} will be checked further.</b>
     *
     * @param viewGroup The parent {@link ViewGroup} that is to be iterated on.
     * @param rule      The {@link MNResponder} that contains the boolean rule for retrieving the view.
     * @return The pre-ordered depth-first searched value. <b>NULL</b> if no rule is ever satisfied.
     */
    public static View findMatchingChild(ViewGroup viewGroup, MNResponder<Boolean, View> rule)
    {
        if (viewGroup != null)
        {
            for (int i = 0; i < viewGroup.getChildCount(); i++)
            {
                View child = viewGroup.getChildAt(i);

                // Pre-order search: a matching group is returned before its own children are
                // searched. Children of a non-matching group are searched before that group's
                // later siblings.
                if (rule.accept(child))
                {
                    return child;
                }
                else if (child instanceof ViewGroup)
                {
                    View grandChild = findMatchingChild((ViewGroup) child, rule);
                    if (grandChild != null) return grandChild;
                }
            }
        }

        return null;
    }

    /**
     * Wrapper for view.post method that runs the action on the view's message queue.
     */
    public static void viewPost(View view, MNAction action)
    {
        if (view == null) return;

        // The null check is repeated when the posted action runs, but the view reference was
        // captured as non-null, so the action always runs once posted.
        view.post(() -> runActionIfViewPresent(view, action));
    }

    private static void runActionIfViewPresent(View view, MNAction action)
    {
        if (view == null) return;

        MNCallback.safeInvoke(action);
    }

    private static void setVisibilityForViews(int visibility, View... views)
    {
        for (View view : views)
        {
            if (view == null) continue;

            view.setVisibility(visibility);
        }
    }

    private static void setViewVisibleOrGone(boolean visible, View view)
    {
        if (view == null) return;

        if (visible)
            view.setVisibility(View.VISIBLE);
        else
            view.setVisibility(View.GONE);
    }

    private static void appendViewHierarchy(View view, StringBuilder result, int nesting)
    {
        result.append(describeViewLine(view, nesting));

        if (view instanceof ViewGroup)
        {
            ViewGroup viewGroup = (ViewGroup)view;
            for (int i = 0; i < viewGroup.getChildCount(); i++)
            {
                appendViewHierarchy(viewGroup.getChildAt(i), result, nesting + 1);
            }
        }
    }

    private static void appendDetailedViewHierarchy(View view, StringBuilder result, int nesting)
    {
        result.append(describeDetailedViewLine(view, nesting));

        if (view instanceof ViewGroup)
        {
            ViewGroup viewGroup = (ViewGroup)view;
            for (int i = 0; i < viewGroup.getChildCount(); i++)
            {
                appendDetailedViewHierarchy(viewGroup.getChildAt(i), result, nesting + 1);
            }
        }
    }

    private static String describeViewLine(View view, int depth)
    {
        // The char array is filled with NUL characters, so replacing each one repeats the indent
        // once per level. Depth 2 gives two indents.
        String padding =  new String(new char[depth]).replace("\0", "|  ");

        if (view == null) return padding + "[null]";

        return padding +
               "[" + view.getClass().getSimpleName() + ":" + getVisibilityCode(view) + "]" +
               " " + viewIdToString(view.getId()) + "\n";
    }

    private static String describeDetailedViewLine(View view, int depth)
    {
        String padding =  new String(new char[depth]).replace("\0", "  ");

        // A null view is not handled here, unlike describeViewLine.
        return padding + view.toString() + "\n";
    }

    private static String getVisibilityCode(View view)
    {
        switch(view.getVisibility())
        {
            case View.VISIBLE: return "v";
            case View.GONE: return "g";
            case View.INVISIBLE: return "i";
        }
        // Any value outside the three standard visibilities is shown as a dot.
        return ".";
    }
}
