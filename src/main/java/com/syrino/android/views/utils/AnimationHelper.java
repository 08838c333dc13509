/*
 * Static helpers that start view animations and scroll-driven visual effects, building a fresh
 * Animation, ValueAnimator or ViewPropertyAnimator on each call and attaching it to the given
 * view. Completion work is passed in as MNAction or MNConsumer callbacks and run through
 * MNCallback.safeInvoke from animation listeners, so callers continue when the animation ends
 * rather than when the call returns. The scroll effects register listeners that recompute scale or
 * alpha on each scroll event from visibility fractions supplied by ViewHelper. The shared float
 * constants serve as scale, alpha and interpolator factors, and FADE_SPEED_FAST is the duration
 * for overloads that omit one.
 */
package com.syrino.android.views.utils;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.widget.AbsListView;
import android.widget.ImageView;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.syrino.android.R;
import com.syrino.android.contexts.MBApplication;
import com.syrino.android.extensions.FloatKt;
import com.syrino.android.models.configs.Config;
import com.syrino.android.presenters.callbacks.MNAction;
import com.syrino.android.presenters.callbacks.MNCallback;
import com.syrino.android.presenters.callbacks.MNConsumer;
import com.syrino.android.presenters.utils.MathUtil;
import com.syrino.android.presenters.utils.RxUtil;
import com.syrino.android.views.ui.CustomListView;

public class AnimationHelper
{
    /**
     * Fractions used below as scale factors, alpha values and pivot ratios; PERCENT_130 is the
     * peak scale of the beat animation.
     */
    public static final  float PERCENT_85                            = 0.85f;
    public static final  float PERCENT_80                            = 0.8f;
    public static final  float PERCENT_70                            = 0.7f;
    public static final  float PERCENT_60                            = 0.6f;
    public static final  float PERCENT_50                            = 0.5f;
    public static final  float PERCENT_40                            = 0.4f;
    public static final  float PERCENT_30                            = 0.3f;
    public static final  float PERCENT_20                            = 0.2f;
    public static final  float PERCENT_10                            = 0.1f;
    public static final  float PERCENT_100                           = 1.f;
    public static final  float PERCENT_90                            = 0.9f;
    public static final  float PERCENT_0                             = 0f;
    public static final  float PERCENT_130                           = 1.3f;
    public static final  float PERCENT_99                            = 0.99f;
    public static final  float MAX_ALPHA                             = 1f;
    public static final  float MIN_ALPHA                             = 0f;
    public static final  float FLING_VELOCITY                        = 0.11f;
    public static final  float CURVE_RATE                            = 0.4f;
    public static final  float PARALLAX_EFFECT_MULTIPLIER            = 0.6f;
    public static final  float DISMISS_RATIO                         = 0.6f;
    public static final  float INTERPOLATOR_ACCELERATION_FACTOR      = 2f;
    /**
     * Duration in milliseconds used by the runAnimation, fadeIn and fadeOut overloads that take no
     * explicit duration.
     */
    public static final  long  FADE_SPEED_FAST                       = 300L;
    public static final  long  FADE_SPEED_INSTANT                    = 1L;

    public static void runAnimation(View view, MNAction action, int animationRes)
    {
        runAnimation(view, action, animationRes, FADE_SPEED_FAST);
    }

    /**
     * Loads the animation resource with the application context and replaces its XML duration with
     * the given one. The view is made visible when the animation starts, so a hidden view can be
     * animated in, and the action runs from onAnimationEnd.
     */
    public static void runAnimation(View view, MNAction action, int animationRes, long duration)
    {
        // A null view returns at once and the action is not run.
        if (view == null)
        {
            return;
        }
        Animation animation = AnimationUtils.loadAnimation(MBApplication.getContext(), animationRes);
        animation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
                ViewHelper.showViews(view);
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                MNCallback.safeInvoke(action);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });
        animation.setDuration(duration);
        view.startAnimation(animation);
    }

    /**
     * Returns true when the system animator duration scale is turned off.
     */
    public static boolean animationsAreDisabled(Context context)
    {
        // A missing setting reads as the default 0f, so a device without the value counts as
        // having animations disabled.
        return Settings.Global.getFloat(context.getContentResolver(), "animator_duration_scale", 0f) <= 0f;
    }

    public static void zoomWobbleView(View viewToAnimate)
    {
        // Supplies a no-op action so the overload below can invoke its callback without a null
        // case.
        zoomWobbleView(() -> noop(), viewToAnimate);
    }

    /**
     * Plays the zoom_wobble resource at its XML duration; the view must not be null. The action
     * runs once the animation ends.
     */
    public static void zoomWobbleView(MNAction animationAction, View viewToAnimate)
    {
        Animation animation = AnimationUtils.loadAnimation(MBApplication.getContext(), R.anim.zoom_wobble);
        animation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationEnd(Animation animation)
            {
                MNCallback.safeInvoke(animationAction);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationStart(Animation animation) {}
        });
        viewToAnimate.startAnimation(animation);
    }

    /**
     * Grows the view from one pixel to its measured content height, then leaves it at WRAP_CONTENT
     * so later content changes still resize it. The action runs from onAnimationEnd.
     */
    public static void expandView(View viewToAnimate, MNAction animationAction)
    {
        // With system animations off the height jumps straight to WRAP_CONTENT and the action runs
        // synchronously before returning.
        if (animationsAreDisabled(viewToAnimate.getContext()))
        {
            viewToAnimate.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            viewToAnimate.requestLayout();
            MNCallback.safeInvoke(animationAction);
            return;
        }
        // Measures first so the target height is known before the height is forced down.
        viewToAnimate.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // This height also sets the duration below: 300 px at density 2.0 runs 150 ms, and a zero
        // height gives a zero-length animation.
        int targetHeight = viewToAnimate.getMeasuredHeight();
        // Starting at 1 px and visible lets the following frames grow the view from the top.
        viewToAnimate.getLayoutParams().height = 1;
        viewToAnimate.setVisibility(View.VISIBLE);
        Animation animation = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t)
            {
                // Intermediate frames set a fixed pixel height, e.g. a 400 px target at
                // interpolated time 0.25 gives 100 px; the final frame switches to WRAP_CONTENT.
                viewToAnimate.getLayoutParams().height = interpolatedTime == 1f
                                                         ? ViewGroup.LayoutParams.WRAP_CONTENT
                                                         : (int) (targetHeight * interpolatedTime);
                viewToAnimate.requestLayout();
            }

            @Override
            public boolean willChangeBounds()
            {
                // Tells the framework that the view's bounds change on each frame.
                return true;
            }
        };
        animation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationEnd(Animation animation)
            {
                MNCallback.safeInvoke(animationAction);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationStart(Animation animation) {}
        });
        // 1dp per millisecond
        animation.setDuration((int) (targetHeight / viewToAnimate.getContext().getResources().getDisplayMetrics().density));
        viewToAnimate.startAnimation(animation);
    }

    /**
     * Shrinks the view from its last measured height to nothing, then hides it with GONE. The
     * height comes from the most recent measure pass, so the view should already have been laid
     * out.
     */
    public static void collapseView(View viewToAnimate, MNAction animationAction)
    {
        // Also feeds the duration below: 240 px at density 3.0 runs 80 ms.
        int initialHeight = viewToAnimate.getMeasuredHeight();
        Animation animation = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t)
            {
                // The final frame hides the view instead of setting a zero height, and the action
                // is invoked from here rather than from a listener.
                if (FloatKt.isApproxOne(interpolatedTime))
                {
                    viewToAnimate.setVisibility(View.GONE);
                    MNCallback.safeInvoke(animationAction);
                }
                else
                {
                    ViewGroup.LayoutParams layoutParams = viewToAnimate.getLayoutParams();
                    // For example 240 px at interpolated time 0.5 gives 240 - 120 = 120 px.
                    layoutParams.height = initialHeight - (int) (initialHeight * interpolatedTime);
                    viewToAnimate.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds()
            {
                return true;
            }
        };
        // 1dp per millisecond
        animation.setDuration((int) (initialHeight / viewToAnimate.getContext().getResources().getDisplayMetrics().density));
        viewToAnimate.startAnimation(animation);
    }

    /**
     * newMargin is a dimension resource id resolved through ViewHelper.getDimen, not a pixel
     * value.
     */
    public static void animateLeftMargin(View viewToAnimate, final int newMargin, int duration)
    {
        // Cancels any running animation on the view before the margins are compared.
        viewToAnimate.clearAnimation();
        int targetMargin = ViewHelper.getDimen(newMargin);
        // Already at the target margin, so nothing is animated.
        if (ViewHelper.getLeftMargin(viewToAnimate) == targetMargin)
        {
            return;
        }
        // A zero current margin is replaced by the 10dp dimension as the starting point.
        int startMargin = ViewHelper.getLeftMargin(viewToAnimate) == 0
                          ? ViewHelper.getDimen(R.dimen.pixel_10dp)
                          : ViewHelper.getLeftMargin(viewToAnimate);
        Animation animation = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t)
            {
                // The view's layout params must be MarginLayoutParams or this cast throws.
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) viewToAnimate.getLayoutParams();
                // The last frame sets the target exactly; earlier frames scale the start margin
                // toward zero, e.g. a 40 px start at interpolated time 0.25 gives 30 px.
                if (interpolatedTime == 1f)
                {
                    layoutParams.leftMargin = targetMargin;
                }
                else
                {
                    layoutParams.leftMargin = startMargin - (int) (startMargin * interpolatedTime);
                }
                viewToAnimate.setLayoutParams(layoutParams);
                viewToAnimate.requestLayout();
            }
        };
        animation.setDuration(duration);
        viewToAnimate.startAnimation(animation);
    }

    /**
     * Shrinks the view to 85% and shifts it right by 80% of the screen width from Config over 300
     * ms; slideInFromRightEdge returns scale and translation to their defaults in 200 ms.
     */
    public static void slideOutToRightEdge(View view)
    {
        view.animate()
            .scaleX(PERCENT_85)
            .scaleY(PERCENT_85)
            .translationX(Config.getScreenWidth() * PERCENT_80)
            .setDuration(300L)
            .start();
    }

    public static void slideInFromRightEdge(View view)
    {
        view.animate()
            .scaleX(PERCENT_100)
            .scaleY(PERCENT_100)
            .translationX(0f)
            .setDuration(200L)
            .start();
    }

    /**
     * Pulses the view to 130% around its centre and back, 200 ms each way. The centre is read from
     * the current width and height, so a view not yet laid out pivots at its top-left corner.
     */
    public static void playBeatAnimation(View viewToAnimate)
    {
        float centerX = viewToAnimate.getWidth() / 2f;
        float centerY = viewToAnimate.getHeight() / 2f;
        ScaleAnimation scaleAnimation = new ScaleAnimation(PERCENT_100, PERCENT_130, PERCENT_100, PERCENT_130, centerX, centerY);
        scaleAnimation.setDuration(200L);
        // Anticipate-overshoot with tension 2 dips slightly below 100% first and passes 130%
        // before settling.
        scaleAnimation.setInterpolator(new AnticipateOvershootInterpolator(INTERPOLATOR_ACCELERATION_FACTOR));
        viewToAnimate.startAnimation(scaleAnimation);
        // Attaching the listener after start is still in time, since onAnimationEnd fires only
        // after later frames.
        scaleAnimation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationEnd(Animation animation)
            {
                // The second phase scales from 130% back to 100% with accelerate_cubic, replacing
                // the first animation on the view.
                ScaleAnimation scaleBackAnimation = new ScaleAnimation(PERCENT_130, PERCENT_100, PERCENT_130, PERCENT_100, centerX, centerY);
                scaleBackAnimation.setDuration(200L);
                scaleBackAnimation.setInterpolator(MBApplication.getContext(), android.R.interpolator.accelerate_cubic);
                viewToAnimate.startAnimation(scaleBackAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationStart(Animation animation) {}
        });
    }

    /**
     * Builds a new drawable whose frames play in reverse order, each keeping its own duration:
     * frames A (50 ms), B (80 ms), C (50 ms) become C, B, A at 50, 80, 50 ms. One-shot mode is
     * carried over; the result is not started.
     */
    public static AnimationDrawable reverseAnimation(AnimationDrawable currentAnimation)
    {
        AnimationDrawable reverseDrawable = new AnimationDrawable();
        int frameCount = currentAnimation.getNumberOfFrames();
        for (int idx = 0; idx < frameCount; idx++)
        {
            // Source index counted from the end: with 3 frames, idx 0 reads frame 2.
            int frameIndex = frameCount - idx - 1;
            reverseDrawable.addFrame(currentAnimation.getFrame(frameIndex), currentAnimation.getDuration(frameIndex));
        }
        reverseDrawable.setOneShot(currentAnimation.isOneShot());

        return reverseDrawable;
    }

    /**
     * Rotates between the given angles around the image's centre at constant speed over 300 ms;
     * fill-after keeps the final angle once the animation ends.
     */
    public static void rotateImageView(final ImageView iv, float from, float to)
    {
        RotateAnimation animationOne = new RotateAnimation(from, to,
                                                           Animation.RELATIVE_TO_SELF, PERCENT_50,
                                                           Animation.RELATIVE_TO_SELF, PERCENT_50);
        animationOne.setInterpolator(new LinearInterpolator());
        animationOne.setRepeatCount(0);
        animationOne.setDuration(300);
        animationOne.setFillAfter(true);
        iv.startAnimation(animationOne);
    }

    public static void setMaxAlpha(View... views)
    {
        setAlpha(MAX_ALPHA, views);
    }

    /**
     * Null entries are skipped, so callers can pass optional views.
     */
    public static void setAlpha(float alpha, View... views)
    {
        for (View view : views)
        {
            if (view != null)
            {
                view.setAlpha(alpha);
            }
        }
    }

    /**
     * Sets the view's alpha to 0.
     */
    public static void fadeInSetup(View view)
    {
        view.setAlpha(MIN_ALPHA);
    }

    public static void fadeIn(View... views)
    {
        fadeIn(FADE_SPEED_FAST, views);
    }

    public static void fadeIn(MNAction action, View... views)
    {
        fadeIn(FADE_SPEED_FAST, action, views);
    }

    public static void fadeIn(long fadeDuration, View... views)
    {
        fadeIn(fadeDuration, RxUtil.getEmptyAction(), views);
    }

    /**
     * Starts one AlphaAnimation instance on every non-null view, so all views share its timing and
     * its single listener.
     */
    public static void fadeIn(long fadeDuration, MNAction action, View... views)
    {
        AlphaAnimation fadeAnimation = new AlphaAnimation(MIN_ALPHA,MAX_ALPHA);
        fadeAnimation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
                // Resets each view's own alpha to full on start, undoing fadeInSetup, so the
                // animation's 0 to 1 alpha alone decides how visible the views appear.
                setAlpha(PERCENT_100,views);
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                // Guards the public overload, which accepts a null action.
                if (action != null) MNCallback.safeInvoke(action);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });

        for (View view : views)
        {
            if(view!=null) view.startAnimation(fadeAnimation);
        }
        fadeAnimation.setDuration(fadeDuration);
        // Fill-after keeps the opaque final frame applied after the animation ends.
        fadeAnimation.setFillAfter(true);
    }

    public static void fadeOut(View... views)
    {
        fadeOut(FADE_SPEED_FAST, views);
    }

    /**
     * Wraps the action as the end consumer, with no-op consumers for start and repeat.
     */
    public static void fadeOut(MNAction action, View... views)
    {
        fadeOut(FADE_SPEED_FAST,
                animation -> noop(),
                animation -> invokeOnAnimationEnd(action,animation), 
                animation -> noop(), 
                views);
    }

    private static void invokeOnAnimationEnd(MNAction action, Animation animation) throws Exception
    {
        MNCallback.safeInvoke(action);
    }

    public static void fadeOut(long fadeDuration, View... views)
    {
        // Null consumers are accepted; the listener checks each one before invoking it.
        fadeOut(fadeDuration, null, null, null, views);
    }

    /**
     * Fades each non-null view from opaque to transparent with one shared AlphaAnimation,
     * forwarding start, end and repeat events to the optional consumers. Fill-after leaves the
     * views drawn invisible after the end, while their View alpha, visibility and clickability
     * stay unchanged.
     */
    public static void fadeOut(long fadeDuration,
                               MNConsumer<Animation> onStart,
                               MNConsumer<Animation> onEnd,
                               MNConsumer<Animation> onRepeat,
                               View... views)
    {
        AlphaAnimation fadeAnimation = new AlphaAnimation(MAX_ALPHA,MIN_ALPHA);
        fadeAnimation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {
                if(onStart != null)
                {
                    MNCallback.safeInvoke(onStart, animation);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                if(onEnd != null)
                {
                    MNCallback.safeInvoke(onEnd, animation);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) 
            {
                if(onRepeat != null)
                {
                    MNCallback.safeInvoke(onRepeat, animation);
                }
            }
        });

        for (View view : views)
        {
            if(view!=null) view.startAnimation(fadeAnimation);
        }

        fadeAnimation.setDuration(fadeDuration);
        fadeAnimation.setFillAfter(true);
    }

    /**
     * Animates the view's background to the glow color, then back to the default color,
     * running the action once the default color is reached again.
     */
    public static void popGlow(View view, int glowColor, int defaultColor, long glowDurationMs, long fadeDurationMs, MNAction action)
    {
        if (view == null)
        {
            return;
        }
        // Second phase, glowColor back to defaultColor over fadeDurationMs; it is started by the
        // first phase below.
        ValueAnimator glow = ValueAnimator.ofObject(new ArgbEvaluator(), glowColor, defaultColor);
        glow.setDuration(fadeDurationMs);
        glow.addUpdateListener(updateAnimation -> {
            int color = (Integer) glow.getAnimatedValue();
            view.setBackgroundColor(color);
            // The action runs on the frame whose colour equals defaultColor exactly, which the
            // evaluator produces on this phase's last frame.
            if (color == defaultColor && action != null)
            {
                MNCallback.safeInvoke(action);
            }
        });
        // First phase, defaultColor to glowColor over glowDurationMs.
        ValueAnimator fade = ValueAnimator.ofObject(new ArgbEvaluator(), defaultColor, glowColor);
        fade.setDuration(glowDurationMs);
        fade.addUpdateListener(updateAnimation -> {
            int color = (Integer) fade.getAnimatedValue();
            view.setBackgroundColor(color);
            // Reaching glowColor exactly, on this phase's last frame, starts the second phase.
            if (color == glowColor)
            {
                glow.start();
            }
        });
        fade.start();
    }

    /**
     * Always includes the first item.
     */
    public static void sinkingEdges(RecyclerView recyclerView, boolean includeLast)
    {
        sinkingEdges(recyclerView, true, includeLast);
    }

    /**
     * Reapplies applySunkEdges on each scroll event; nothing changes until the first scroll.
     */
    public static void sinkingEdges(RecyclerView recyclerView, boolean includeFirst, boolean includeLast)
    {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy)
            {
                super.onScrolled(view, dx, dy);
                AnimationHelper.applySunkEdges(recyclerView, includeFirst, includeLast);
            }
        });
    }

    /**
     * Shrinks and fades children that are mostly scrolled out of view.
     */
    public static void applySunkEdges(RecyclerView recyclerView, boolean includeFirst, boolean includeLast)
    {
        // The adapter must be set. The item count only bounds child indices; getChildAt returns
        // null past the attached children, which the null check below absorbs. Excluding the last
        // item lowers the bound by one.
        int itemCount = recyclerView.getAdapter().getItemCount();
        if (!includeLast)
        {
            itemCount--;
        }
        for (int i = 0; i < itemCount; i++)
        {
            View child = recyclerView.getChildAt(i);
            // With includeFirst false, the child at index 1 keeps full size when child 0 shows
            // adapter position 0.
            boolean skipChild = !includeFirst
                                && i == 1
                                && recyclerView.getChildAdapterPosition(recyclerView.getChildAt(0)) == 0;
            if (child != null)
            {
                float widthPercent = ViewHelper.calculateVisibility(child).getWidthPercent();
                if (widthPercent <= PERCENT_30 && !skipChild)
                {
                    // widthPercent 0 gives 0.7^0.4 ≈ 0.87 scale and 0.5 alpha; 0.3 gives 1.0^0.4 =
                    // 1.0 scale and 0.8 alpha. The clamp holds the scale between 0.7 and 1.0.
                    float scale = MathUtil.clamp((float) Math.pow(widthPercent + (double) PERCENT_70, (double) CURVE_RATE),
                                                 PERCENT_70, PERCENT_100);
                    child.setScaleX(scale);
                    child.setScaleY(scale);
                    child.setAlpha(widthPercent + PERCENT_50);
                }
                else
                {
                    // Children outside the edge case are reset, undoing earlier shrinking as they
                    // scroll back in.
                    child.setScaleX(PERCENT_100);
                    child.setScaleY(PERCENT_100);
                    child.setAlpha(MAX_ALPHA);
                }
            }
        }
    }

    /**
     * Sets the alpha of the given views from how much of row position is visible while it is the
     * first visible row; once another row is first, the views take the bound value.
     */
    public static void fadingBackground(CustomListView listView, int position, float minAlpha, float maxAlpha, boolean invert, View... viewsToAnimate)
    {
        listView.addScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                if (position == firstVisibleItem)
                {
                    // getChildAt takes a child index, not an adapter position; the first visible
                    // row is child index 0.
                    View child = listView.getChildAt(position - firstVisibleItem);
                    if (child != null)
                    {
                        float heightPercent = ViewHelper.calculateVisibility(child).getHeightPercent();
                        if (invert)
                        {
                            // With min 0.2 and max 0.9, a heightPercent of 0.1 clamps to 0.2, so
                            // the inverted alpha is 0.8.
                            ViewHelper.setAlpha(1f - Math.min(Math.max(heightPercent, minAlpha), maxAlpha), viewsToAnimate);
                        }
                        else
                        {
                            ViewHelper.setAlpha(Math.min(Math.max(heightPercent, minAlpha), maxAlpha), viewsToAnimate);
                        }
                    }
                }
                else if (invert)
                {
                    // The row is not first, so inverted mode uses 1 - minAlpha, the value a fully
                    // scrolled row would give.
                    ViewHelper.setAlpha(1f - minAlpha, viewsToAnimate);
                }
                else
                {
                    ViewHelper.setAlpha(minAlpha, viewsToAnimate);
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {}
        });
    }

    /**
     * Types 3 to 6 pick enter, exit, pop-enter and pop-exit resources in that order; any other
     * value leaves the transaction's animations unchanged.
     */
    public static void setFragmentAnimation(FragmentTransaction transaction, int animationType)
    {
        switch (animationType)
        {
            case 3:
                transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right,
                                                R.anim.slide_in_left, R.anim.slide_out_left);
                break;
            case 4:
                transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left,
                                                R.anim.slide_in_right, R.anim.slide_out_right);
                break;
            case 5:
                transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left,
                                                R.anim.slide_in_left, R.anim.slide_out_left);
                break;
            case 6:
                transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out,
                                                R.anim.fade_in, R.anim.fade_out);
                break;
            default:
                break;
        }
    }

    /**
     * Empty body behind the no-op lambdas above.
     */
    private static void noop() throws Exception {}
}
