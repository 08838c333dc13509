/*
 * Wraps one bound loading-button layout and changes its spinner, image and circular image through
 * chained setters. The spinner and image are shown or hidden independently. The check mark can be
 * set with setCheckedCircleAnimation and scaled in with startImageAnimation, or put straight into
 * its final state with setCompletedCheckedCircle. The pop-in runs on the image view's own property
 * animator, so starting, stopping and the completed state all cancel whatever that animator is
 * doing.
 */
package com.syrino.android.views.populators;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;

import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;

import com.syrino.android.R;
import com.syrino.android.databinding.LoadingButtonLayoutBinding;
import com.syrino.android.extensions.ColorPainter;
import com.syrino.android.presenters.callbacks.MNAction;
import com.syrino.android.presenters.callbacks.MNCallback;
import com.syrino.android.views.utils.ViewHelper;

/**
 * Drives a loading_button_layout: a round button that shows a spinner while something loads, then
 * an image, such as a check mark that pops in when the work is done. Every setter returns this,
 * so calls can be chained.
 */
public class ProgressButtonViewPopulator
{
    /**
     * In milliseconds, the unit ViewPropertyAnimator.setDuration takes.
     */
    private static final long IMAGE_ANIMATION_DURATION = 600L;

    private final LoadingButtonLayoutBinding binding;

    public ProgressButtonViewPopulator(View loadingButtonLayout)
    {
        binding = LoadingButtonLayoutBinding.bind(loadingButtonLayout);
        // The circular image stays hidden until setCircularImageBitmap is given a bitmap.
        binding.iconCircularImage.setVisibility(View.GONE);
    }

    // Image

    /**
     * Shows the check mark that startImageAnimation pops in.
     */
    public ProgressButtonViewPopulator setCheckedCircleAnimation()
    {
        binding.iconImageView.setImageResource(R.drawable.check_breakout_circle_24);
        ColorPainter.paint(binding.iconImageView, R.color.white);
        return this;
    }

    /**
     * The check mark as it stays once its animation has ended.
     */
    public ProgressButtonViewPopulator setCompletedCheckedCircle()
    {
        // Stopping first keeps a running pop-in from changing the scale that is set below.
        stopImageAnimation();
        binding.iconImageView.setImageResource(R.drawable.check_circle_fill_24);
        ColorPainter.paint(binding.iconImageView, R.color.white);
        // The scale is reset because a stopped animation can leave the image part way, for
        // instance at 0.4.
        binding.iconImageView.setScaleX(1f);
        binding.iconImageView.setScaleY(1f);
        return this;
    }

    public ProgressButtonViewPopulator setImageSize(@DimenRes int sizeRes)
    {
        setViewSize(binding.iconImageView, sizeRes);
        return this;
    }

    public ProgressButtonViewPopulator showImage(boolean show)
    {
        // INVISIBLE rather than GONE keeps the image's space, so hiding it does not resize or
        // shift the button.
        binding.iconImageView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        return this;
    }

    public ProgressButtonViewPopulator startImageAnimation()
    {
        return startImageAnimation(null);
    }

    /**
     * Pops the image in from nothing; onAnimationEnd runs once it is at full size.
     */
    public ProgressButtonViewPopulator startImageAnimation(MNAction onAnimationEnd)
    {
        View image = binding.iconImageView;
        // Cancelling first ends any earlier pop-in. Its listener sees the cancel and drops its end
        // action, and the new pop-in starts from scale 0.
        image.animate().cancel();
        image.setScaleX(0f);
        image.setScaleY(0f);
        // Scale goes from 0 to 1 in 600 ms. The overshoot interpolator carries it past full size
        // before it settles back at 1.
        image.animate()
             .scaleX(1f)
             .scaleY(1f)
             .setDuration(IMAGE_ANIMATION_DURATION)
             .setInterpolator(new OvershootInterpolator())
             .setListener(new AnimatorListenerAdapter()
             {
                 // One flag per start, since each call makes a new listener. The animator reports
                 // a cancel before the end, so onAnimationEnd can tell the two apart.
                 private boolean cancelled = false;

                 @Override
                 public void onAnimationCancel(Animator animation)
                 {
                     cancelled = true;
                 }

                 @Override
                 public void onAnimationEnd(Animator animation)
                 {
                     // Removed because the view's property animator keeps its listener for later
                     // animations, which would otherwise fire this end action again.
                     image.animate().setListener(null);
                     if (!cancelled) MNCallback.safeInvoke(onAnimationEnd);
                 }
             })
             .start();
        return this;
    }

    /**
     * Stops the image where it is; the end action of a running animation is not called.
     */
    public ProgressButtonViewPopulator stopImageAnimation()
    {
        // Cancelling also reaches the listener's onAnimationCancel, which is why the end action is
        // skipped.
        binding.iconImageView.animate().cancel();
        return this;
    }

    // Circular image

    public ProgressButtonViewPopulator setCircularImageBitmap(Bitmap bitmap)
    {
        binding.iconCircularImage.setImageBitmap(bitmap);
        // A null bitmap hides the circular image entirely, along with its space.
        binding.iconCircularImage.setVisibility(bitmap == null ? View.GONE : View.VISIBLE);
        return this;
    }

    public ProgressButtonViewPopulator setCircularImageSize(@DimenRes int sizeRes)
    {
        setViewSize(binding.iconCircularImage, sizeRes);
        return this;
    }

    // Progress bar

    public ProgressButtonViewPopulator showProgressBar(boolean show)
    {
        // Hidden with INVISIBLE, like the image, so the button keeps its size.
        binding.progressBar.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        return this;
    }

    public ProgressButtonViewPopulator setProgressBarSize(@DimenRes int sizeRes)
    {
        setViewSize(binding.progressBar, sizeRes);
        return this;
    }

    public ProgressButtonViewPopulator setProgressBarColorId(@ColorRes int colorRes)
    {
        GeneralViewPopulator.populateSpinner(binding.progressBar, colorRes);
        return this;
    }

    // Button

    public ProgressButtonViewPopulator setClickable(boolean clickable)
    {
        // Acts on the root, the whole button, not on any of its parts.
        binding.getRoot().setClickable(clickable);
        return this;
    }

    private static void setViewSize(View view, @DimenRes int sizeRes)
    {
        // One dimension is used for both width and height, so the view comes out square.
        int size = ViewHelper.getDimen(sizeRes);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // A view without layout params gets new ones. Otherwise the params are changed in place
        // and set again so the next layout pass uses them.
        if (params == null)
        {
            view.setLayoutParams(new ViewGroup.LayoutParams(size, size));
        }
        else
        {
            params.width = size;
            params.height = size;
            view.setLayoutParams(params);
        }
    }
}
