/*
 * Step-style bottom bar with a back button, a next button with a spinner, an optional action
 * button with retry states, and a progress strip sized as a share of the screen width.
 * Construction inflates bottom_bar_layout into the view and applies the BottomBarView styled
 * attributes through the public setters. It then wires each click to a stored MNAction that is
 * read only when the click happens, so callers can swap the back, action or next action at any
 * time. Back defaults to the main activity's back press. The loading and retry setters act only
 * while the action layout is visible.
 */
package com.syrino.android.views.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.StringRes;

import com.syrino.android.R;
import com.syrino.android.contexts.MBApplication;
import com.syrino.android.databinding.BottomBarLayoutBinding;
import com.syrino.android.extensions.ColorPainter;
import com.syrino.android.models.configs.Config;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.presenters.callbacks.MNAction;
import com.syrino.android.presenters.callbacks.MNCallback;
import com.syrino.android.views.populators.GeneralViewPopulator;
import com.syrino.android.views.utils.AnimationHelper;
import com.syrino.android.views.utils.ViewHelper;

public class BottomBarView extends LinearLayout
{
    /**
     * Bound in init before any setter runs; the setters that init calls depend on that order.
     */
    private BottomBarLayoutBinding binding;
    /**
     * These actions are read at click time by the on*Clicked handlers. Back starts as goBack,
     * while action and next start null until set.
     */
    private MNAction backClickAction;
    private MNAction actionClickAction;
    private MNAction nextClickAction;

    public void setOnBackClickListener(MNAction action)
    {
        backClickAction = action;
    }

    public void setOnActionClickListener(MNAction action)
    {
        actionClickAction = action;
    }

    public void setOnNextClickListener(MNAction action)
    {
        nextClickAction = action;
    }

    public BottomBarView(Context context)
    {
        this(context, null);
    }

    public BottomBarView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public BottomBarView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init(context, attrs, 0, 0);
    }

    public BottomBarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        // Inflate view.
        View root = inflate(context, R.layout.bottom_bar_layout, this);
        binding = BottomBarLayoutBinding.bind(root);

        // Load styled attributes.
        TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.BottomBarView, defStyleAttr, defStyleRes);

        // Styleable entries are read by index: 3 for progress, 4 and 7 for back and next
        // visibility, 0 and 1 for back and next enablement, and 2 for the next label. Unset
        // booleans default to true and progress defaults to 0.
        final int progress = styledAttrs.getInt(3, 0);
        setProgress(progress);

        boolean showBack = styledAttrs.getBoolean(4, true);
        showBackButton(showBack);

        boolean showNext = styledAttrs.getBoolean(7, true);
        showNextButton(showNext);

        boolean backEnabled = styledAttrs.getBoolean(0, true);
        enableBackButton(backEnabled);

        boolean nextEnabled = styledAttrs.getBoolean(1, true);
        enableNextButton(nextEnabled);

        // A missing label falls back to the next string, which also keeps a null from reaching
        // toUpperCase in setNextButtonText.
        final String nextText = styledAttrs.getString(2);
        if (nextText != null)
        {
            setNextButtonText(nextText);
        }
        else
        {
            setNextButtonText(R.string.next);
        }

        // The array is recycled only after every attribute has been read, since a recycled
        // TypedArray must not be read again.
        styledAttrs.recycle();

        binding.nextButton.setSpinnerColor(0);
        binding.nextButton.setSize(0);
        binding.nextButton.setButtonFromStyle(104);

        GeneralViewPopulator.populateSpinner(binding.retryProgressBar, R.color.grey_7);

        // setOnBackClickListener replaces this default, and because the field is read on each
        // click, a replacement applies even after init.
        backClickAction = BottomBarView::goBack;
        binding.backButton.setOnClickListener(this::onBackClicked);
        binding.backButton.setClickable(backEnabled);
        binding.actionButtonLayout.setOnClickListener(this::onActionClicked);
        binding.nextButton.setOnClickListener(this::onNextClicked);
    }

    private static void goBack() throws Exception
    {
        MBApplication.getMainActivity().onBackPressed();
    }

    private void onBackClicked(View v)
    {
        MNCallback.safeInvoke(backClickAction);
    }

    private void onActionClicked(View v)
    {
        MNCallback.safeInvoke(actionClickAction);
    }

    private void onNextClicked(View v)
    {
        MNCallback.safeInvoke(nextClickAction);
    }

    public void setProgress(int percent)
    {
        ViewHelper.showViews(binding.progressBarContainer);

        // Width is the screen width times percent/100; for example, 1080 px at 25 gives 270 px.
        // The value is not clamped, the height stays 4dp, and the container is shown on every
        // call.
        float size = Config.getScreenWidth() * (percent / 100f);
        ViewGroup.LayoutParams params =
                ViewHelper.getViewLayoutParams(binding.progressBar, (int) size, ViewHelper.getDimen(R.dimen.pixel_4dp));

        binding.progressBar.setLayoutParams(params);
    }

    public void showBackButton(boolean doShow)
    {
        ViewHelper.toggleViews(doShow, binding.backButton);
    }

    public void showActionButton(boolean doShow)
    {
        if (doShow)
        {
            // The tint is reapplied on every show; then the layout is prepared, made visible and
            // faded in, in that order.
            ColorPainter.paint(binding.actionButtonLayout.getBackground(), R.color.white_alpha10);

            AnimationHelper.fadeInSetup(binding.actionButtonLayout);
            ViewHelper.showViews(binding.actionButtonLayout);
            AnimationHelper.fadeIn(binding.actionButtonLayout);
        }
        else
        {
            // Hiding fades out the whole layout, just as showing fades it in.
            AnimationHelper.fadeOut(binding.actionButtonLayout);
        }
    }

    public void showActionButtonLoading(boolean isLoading)
    {
        // Calls are ignored while the action layout is not visible, so showActionButton(true) must
        // come first. Loading left-aligns the text and swaps the retry image for the spinner.
        if (ViewHelper.isViewVisible(binding.actionButtonLayout))
        {
            if (isLoading)
            {
                binding.actionButton.setGravity(Gravity.LEFT);
                ViewHelper.showViews(binding.retryButton, binding.retryProgressBar);
                ViewHelper.removeViews(binding.retryImage);
            }
            else
            {
                // Ending loading removes the whole retry button, not just the spinner, and
                // re-centers the text.
                binding.actionButton.setGravity(Gravity.CENTER);
                ViewHelper.removeViews(binding.retryButton);
            }
        }
    }

    public void showActionRetryButton(boolean showRetry)
    {
        if (ViewHelper.isViewVisible(binding.actionButtonLayout))
        {
            // The retry state mirrors loading, under the same visibility guard: the spinner is
            // removed and the retry image is shown.
            if (showRetry)
            {
                binding.actionButton.setGravity(Gravity.LEFT);
                ViewHelper.removeViews(binding.retryProgressBar);
                ViewHelper.showViews(binding.retryButton, binding.retryImage);
            }
            else
            {
                binding.actionButton.setGravity(Gravity.CENTER);
                ViewHelper.removeViews(binding.retryButton);
            }
        }
    }

    public void showNextButton(boolean doShow)
    {
        ViewHelper.toggleViews(doShow, binding.nextButton);
    }

    public void enableBackButton(boolean enabled)
    {
        // A disabled back button is shown by a dimmed white tint and by dropping clickability, not
        // by setEnabled as the next button uses.
        if (enabled)
        {
            binding.backButton.setClickable(true);
            ColorPainter.paint(binding.backButton, R.color.white);
        }
        else
        {
            binding.backButton.setClickable(false);
            ColorPainter.paint(binding.backButton, R.color.white_alpha20);
        }
    }

    public void enableNextButton(boolean enabled)
    {
        binding.nextButton.setEnabled(enabled);
    }

    public void setActionButtonText(@StringRes int resId)
    {
        setActionButtonText(StringUtil.getString(resId));
    }

    public void setActionButtonText(String text)
    {
        binding.actionButton.setText(text);
    }

    public void setNextButtonText(@StringRes int resId)
    {
        setNextButtonText(StringUtil.getString(resId));
    }

    public void setNextButtonText(String text)
    {
        // Labels are always shown upper-cased, and a null String here throws.
        binding.nextButton.setText(text.toUpperCase());
    }

    public void showLoadingNextButton(boolean doShow)
    {
        // The spinner state set here is what isNextButtonLoading reports.
        binding.nextButton.showSpinner(doShow);
    }

    public boolean isNextButtonEnabled()
    {
        return binding.nextButton.isEnabled();
    }

    public boolean isNextButtonLoading()
    {
        return binding.nextButton.isSpinnerShowing();
    }
}
