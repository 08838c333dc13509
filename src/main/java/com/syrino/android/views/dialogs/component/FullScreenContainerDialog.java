/*
 * Full-screen dialog whose rounded popup can be dragged or flung up or down to dismiss it, with
 * its fragment stack in a container below an optional title bar. A static field holds the instance
 * from onCreate until onDestroy, and static helpers use it to check, dismiss or add a title to the
 * dialog being shown; setInitialFragment must be called before the view is created for that
 * fragment to be pushed. Touch handling is installed in onResume and removed in onPause.
 * shouldInterceptTouch decides when a vertical drag belongs to the popup, mTouchListener moves the
 * popup and fades the background, and on release or a fast fling dismiss(int) either slides the
 * popup out or sends it back to rest.
 */
package com.syrino.android.views.dialogs.component;

import com.syrino.android.presenters.callbacks.MNCallback;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.core.view.GestureDetectorCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syrino.android.R;
import com.syrino.android.extensions.ViewKt;
import com.syrino.android.managers.app.AppUtil;
import com.syrino.android.presenters.utils.BroadcastUtil;
import com.syrino.android.presenters.utils.RxUtil;
import com.syrino.android.views.component.BaseComponent;
import com.syrino.android.views.component.headers.TitleComponent;
import com.syrino.android.views.fragments.MBFragment;
import com.syrino.android.views.fragments.component.BaseComponentFragment;
import com.syrino.android.views.fragments.web.WebFragment;
import com.syrino.android.views.ui.RoundedRelativeLayout;
import com.syrino.android.views.ui.SelfBalancingTitleLayout;
import com.syrino.android.views.utils.AnimationHelper;
import com.syrino.android.views.utils.ViewHelper;

public class FullScreenContainerDialog extends BaseContainerDialog
{
    /**
     * Set in onCreate; cleared in onDestroy, markForDismiss and dismissIfShowing(true). The static
     * helpers treat null as no dialog showing.
     */
    private static FullScreenContainerDialog instance;
    /**
     * Last title component shown in the top bar; replaced by showTitleComponent and cleared by
     * removeTitleComponent.
     */
    private static BaseComponent titleComponent;
    /**
     * Pushed as the first fragment in onCreateView when set. Cleared in onDestroy and
     * markForDismiss, so it has to be set again for each new dialog.
     */
    private static MBFragment initialFragment;

    /**
     * Raw Y of the ACTION_DOWN seen by shouldInterceptTouch; onFling falls back to it when the
     * fling's first event is null.
     */
    private float touchStartY;
    /**
     * The popup's top margin, read in onStart. It is the y the popup springs back to after a short
     * drag and the position that triggers the one-pixel nudge.
     */
    private float restingY;

    private GestureDetectorCompat mGestureDetector;
    /**
     * Raw Y of the last handled touch, updated on ACTION_DOWN and on each drag move, so each move
     * shifts the popup by the difference since the previous event.
     */
    private float mLastMotionY;
    @BindView(R.id.background) View mBackground;
    @BindView(R.id.rounded_popup) RoundedRelativeLayout mRoundedPopup;
    @BindView(R.id.top_bar_layout) SelfBalancingTitleLayout mTopBarLayout;
    @BindView(us.zoom.androidlib.R.id.container) FrameLayout mContainerLayout;

    private View.OnTouchListener mTouchListener = new View.OnTouchListener()
    {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            // Flings are tried first through the gesture detector; after that, a drag is ignored
            // when there is no current fragment or it cannot navigate.
            if (mGestureDetector.onTouchEvent(event))
            {
                return true;
            }

            if (getCurrentFragment() == null || !getCurrentFragment().canNavigate())
            {
                return false;
            }

            int action = event.getAction();
            switch (action)
            {
                case MotionEvent.ACTION_MOVE:
                {
                    // Raw coordinates are used because v itself moves, so its view-relative Y
                    // would shift with every setY. Example: last raw Y 500, current 530 and popup
                    // at 40 give y 70.
                    float yDiff = event.getRawY() - mLastMotionY;
                    float y = v.getY() + yDiff;

                    // At the resting position, nudge by a single pixel in the drag direction
                    if (v.getY() == restingY)
                    {
                        // Example: with the popup resting at 40, a 30-pixel downward move only
                        // reaches 41 on this event; later moves apply the full difference.
                        y = v.getY() + ((yDiff > 0) ? 1 : -1);
                    }

                    v.setY(y);
                    v.invalidate();

                    // The background fades to match the popup's new position.
                    updateBackgroundAlpha();

                    mLastMotionY = event.getRawY();
                }
                break;
                case MotionEvent.ACTION_UP:
                {
                    float percent;

                    // percent is how far the popup has moved from y 0 as a share of its height.
                    // With height 1000, y -300 gives 1 - 700/1000 = 0.3, and y 700 gives 0.7.
                    if (v.getY() < 0)
                    {
                        percent = 1f - ((v.getY() + mRoundedPopup.getHeight()) / (float) mRoundedPopup.getHeight());
                    }
                    else
                    {
                        percent = v.getY() / (float) mRoundedPopup.getHeight();
                    }

                    // Beyond 0.6 the dialog dismisses in the direction of travel: y below 0 gives
                    // 1 (slide out the top), any other y gives -1 (slide out the bottom).
                    // Otherwise the popup animates back to restingY.
                    if (percent > 0.6f)
                    {
                        // Dismiss
                        int direction = (v.getY() < 0) ? 1 : -1;
                        dismiss(direction);
                    }
                    else
                    {
                        animateBackToRest();
                    }
                }
                break;
            }

            // Every other action also returns true, so the popup keeps the whole gesture once it
            // has taken it.
            return true;
        }
    };

    private final GestureDetector.OnGestureListener flingListener = new GestureDetector.SimpleOnGestureListener()
    {
        @Override
        public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY)
        {
            ViewConfiguration vc = ViewConfiguration.get(getContext());
            int maximumFlingVelocity = vc.getScaledMaximumFlingVelocity();
            // The vertical speed is compared with the device's maximum fling speed. Example: with
            // a maximum of 8000 px/s, any vertical speed above 880 px/s in either direction
            // dismisses.
            float flingPercentCoefficient = Math.abs(velocityY) / (float) maximumFlingVelocity;

            if (flingPercentCoefficient > 0.11f)
            {
                float startY = touchStartY;
                // event1 can be null, in which case the down position recorded by
                // shouldInterceptTouch is used.
                if (event1 != null)
                {
                    startY = event1.getRawY();
                }

                // Ending above the start means an upward fling, which slides the popup out the
                // top.
                int direction = (event2.getRawY() < startY) ? 1 : -1;
                dismiss(direction);

                return true;
            }

            return false;
        }
    };

    public static boolean isShowing()
    {
        // Stays true until the instance is released or destroyed, including while the slide-out
        // animation is still running.
        return instance != null;
    }

    public static boolean hasBackstack()
    {
        return isShowing() && !instance.isBackStackEmpty();
    }

    public static boolean isCurrentFragment(MBFragment fragment)
    {
        // With no dialog showing, every fragment counts as current.
        return !isShowing() || instance.getCurrentFragment() == fragment;
    }

    public static boolean canNavigateBack(MBFragment fragment)
    {
        // True when the dialog has a back stack, or when a dialog is showing and the given
        // fragment is not its current one.
        return hasBackstack() || !isCurrentFragment(fragment);
    }

    /**
     * Read only in onCreateView, so it must be set before the dialog's view is created.
     */
    public static void setInitialFragment(MBFragment fragment)
    {
        initialFragment = fragment;
    }

    public static FullScreenContainerDialog getInstance()
    {
        return instance;
    }

    public static void dismissIfShowing()
    {
        if (isShowing())
        {
            instance.dismiss();
        }
    }

    public static void forceDismissIfShowing()
    {
        if (isShowing())
        {
            // Turns dismissal back on first, so the check passes even after an outside touch has
            // disabled it; a dirty current fragment still blocks the dismissal in dismiss(int).
            instance.enableDismiss(true);
            instance.dismiss();
        }
    }

    public static void dismissIfShowing(boolean releaseInstance)
    {
        if (isShowing())
        {
            instance.dismiss();

            if (releaseInstance)
            {
                // Releasing right after the animated dismissal starts makes isShowing false at
                // once, before onDestroy would clear the field.
                instance = null;
            }
        }
    }

    /**
     * Only forgets the static references; the dialog itself is not dismissed here.
     */
    public static void markForDismiss()
    {
        if (isShowing())
        {
            instance = null;
            initialFragment = null;
        }
    }

    /**
     * Ignored when no dialog is showing.
     */
    public static void attachTitleComponent(TitleComponent titleComponent)
    {
        if (isShowing())
        {
            instance.showTitleComponent(titleComponent);
        }
    }

    @Override
    public void onStart()
    {
        // Calls MBDialog's onStart directly, skipping BaseContainerDialog's hit test on mLayout,
        // and tests outside touches against the rounded popup with this class's handler instead.
        // restingY and the gesture detector are refreshed on every start.
        super.superOnStart();
        ViewHelper.setTouchHitTest(getView(), mRoundedPopup, this::dismissOnOutsideTouch);

        restingY = ViewHelper.getTopMargin(mRoundedPopup);
        mGestureDetector = new GestureDetectorCompat(getContext(), flingListener);
    }

    private void dismissOnOutsideTouch(Boolean b) throws Exception
    {
        // Starts dismiss(-1). With a dirty fragment that call only springs back and notifies, so
        // dismissal stays enabled. Otherwise dismissal is turned off so further outside touches
        // during the slide-out are ignored until finishDismissAnimation turns it on again.
        if (!b)
        {
            MBFragment fragment = this.getCurrentFragment();
            boolean blocked = fragment != null && fragment.isDirty();
            this.dismiss();
            if (!blocked)
            {
                enableDismiss(false);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.TranslucentDialog_FullScreenContainerDialog);
        // From here on the static helpers see this dialog.
        instance = this;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.container_full_screen_dialog, container, false);
        mUnbinder = ButterKnife.bind(this, view);

        Window window = getDialog().getWindow();
        // ADJUST_RESIZE resizes the window when the soft keyboard opens instead of panning it.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        if (initialFragment != null)
        {
            // Goes through this class's pushFragment, so a BaseComponentFragment also gets this
            // dialog as its container host. The popup is then hidden and slid in from the bottom
            // over 200 ms.
            this.pushFragment(
                    initialFragment,
                    !initialFragment.isSkipOnBack(),
                    0);
            AppUtil.hideKeyboard();
            ViewHelper.hideViews(mRoundedPopup);
            AnimationHelper.runAnimation(mRoundedPopup, RxUtil.getEmptyAction(), R.anim.slide_in_bottom, 200);
        }

        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Installed on every resume and removed in onPause, so drags only act while the dialog is
        // in the foreground.
        mRoundedPopup.setOnInterceptTouchListener(this::shouldInterceptTouch);
        mRoundedPopup.setOnTouchListener(mTouchListener);
    }

    /**
     * Decides whether a touch goes to mTouchListener instead of the fragment's views. ACTION_DOWN
     * only records the start position and never intercepts. A move intercepts only when dismissal
     * is enabled, the finger has moved at least 15 pixels from the last recorded Y, the fragment
     * can navigate and swipe to dismiss, and it can no longer scroll in the finger's direction.
     */
    private boolean shouldInterceptTouch(MotionEvent event)
    {
        MBFragment fragment = this.getCurrentFragment();

        if (!isDismissEnabled())
        {
            return false;
        }

        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
            {
                mLastMotionY = event.getRawY();
                touchStartY = mLastMotionY;
            }
            break;
            case MotionEvent.ACTION_MOVE:
            {
                if (Math.abs(event.getRawY() - mLastMotionY) < 15)
                {
                    return false;
                }

                if (fragment == null || !fragment.canNavigate())
                {
                    return false;
                }

                boolean allowScroll = false;
                // 1 means the finger moved up and -1 down. Example: down at 400 and a move to 380
                // is 20 pixels up, so the popup takes the touch only when the fragment cannot
                // scroll down any further.
                int direction = event.getRawY() < mLastMotionY ? 1 : -1;

                if (fragment.canSwipeToDismiss())
                {
                    if (direction == -1 && !fragment.canScrollUp())
                    {
                        allowScroll = true;
                    }
                    else if (direction == 1 && !fragment.canScrollDown())
                    {
                        allowScroll = true;
                    }
                }

                return allowScroll;
            }
        }

        return false;
    }

    @Override
    public void onPause()
    {
        super.onPause();
        mRoundedPopup.setOnInterceptTouchListener(null);
        mRoundedPopup.setOnTouchListener(null);
    }

    @Override
    public void onDestroy()
    {
        // Clears both static references, so a later dialog starts without this one's initial
        // fragment and the helpers report nothing showing.
        instance = null;
        initialFragment = null;
        super.onDestroy();
    }

    @Override
    public void dismiss()
    {
        // A plain dismiss slides the popup out the bottom and still goes through the
        // dirty-fragment check.
        this.dismiss(-1);
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        // Other parts of the app learn of the dismissal through this local broadcast, which is
        // sent before the superclass handling.
        BroadcastUtil.sendLocalBroadcast("event:ui:full_dialog_dismiss");
        super.onDismiss(dialog);
    }

    @Override
    public void onBackPressed()
    {
        // mEnableBackButton comes from MBDialog; when it is false, back presses are ignored
        // entirely.
        if (!mEnableBackButton)
        {
            return;
        }

        MBFragment fragment = getCurrentFragment();

        // A web fragment handles back presses itself instead of MBDialog's back handling.
        if (fragment instanceof WebFragment)
        {
            ((WebFragment) fragment).onBackPressed();
        }
        else
        {
            super.onBackPressed();
        }
    }

    @Override
    public void pushFragment(MBFragment newFragment, boolean allowAnimation, int setting)
    {
        // Component fragments get this dialog as their container host before every push, whichever
        // overload is used.
        if (newFragment instanceof BaseComponentFragment)
        {
            ((BaseComponentFragment) newFragment).attachContainerHost(this);
        }

        super.pushFragment(newFragment, allowAnimation, setting);
    }

    @Override
    public void pushFragment(MBFragment newFragment, boolean allowAnimation, int setting, boolean allowBackstackReorder)
    {
        if (newFragment instanceof BaseComponentFragment)
        {
            ((BaseComponentFragment) newFragment).attachContainerHost(this);
        }

        super.pushFragment(newFragment, allowAnimation, setting, allowBackstackReorder);
    }

    public void removeTitleComponent()
    {
        // Clears the static title and empties the top bar; use setTopBarOverContainer to change
        // where the container sits relative to the bar.
        titleComponent = null;
        ViewHelper.removeViews(mTopBarLayout);
    }

    public void setTopBarOverContainer(boolean overContainer)
    {
        // true removes the container's BELOW rule so it can extend under the top bar; false places
        // it below the bar again.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mContainerLayout.getLayoutParams();

        if (overContainer)
        {
            params.removeRule(RelativeLayout.BELOW);
        }
        else
        {
            params.addRule(RelativeLayout.BELOW, getTopBarId());
        }

        mContainerLayout.setLayoutParams(params);
    }

    private void dismiss(int direction)
    {
        // A dirty fragment blocks dismissal: its dirty listener, if any, is invoked and the popup
        // springs back. Otherwise, while dismissal is enabled, the popup slides out over 200 ms,
        // out the top for direction 1 and out the bottom for any other value.
        MBFragment fragment = this.getCurrentFragment();

        if (fragment != null && fragment.isDirty())
        {
            if (fragment.hasDirtyListener())
            {
                MNCallback.safeInvoke(fragment.getDirtyListener());
            }

            animateBackToRest();
            return;
        }

        if (isDismissEnabled())
        {
            int animationResId = direction == 1 ? R.anim.slide_out_top : R.anim.slide_out_bottom;
            AnimationHelper.runAnimation(mRoundedPopup, this::finishDismissAnimation, animationResId, 200);
        }
    }

    private void finishDismissAnimation() throws Exception
    {
        // Runs after the slide-out. It re-enables dismissal and closes through superDismiss, which
        // skips BaseContainerDialog's own mLayout animation.
        ViewHelper.removeViews(mRoundedPopup);
        enableDismiss(true);
        superDismiss();
    }

    private void updateBackgroundAlpha()
    {
        // Background alpha is 1 minus the same displacement share used on release. Example: height
        // 1000 and y 250 give percent 0.25 and alpha 0.75; y -500 gives percent 0.5 and alpha 0.5.
        float percent;

        if (mRoundedPopup.getY() < 0)
        {
            percent = 1f - ((mRoundedPopup.getY() + mRoundedPopup.getHeight()) / (float) mRoundedPopup.getHeight());
        }
        else
        {
            percent = mRoundedPopup.getY() / (float) mRoundedPopup.getHeight();
        }

        float alpha = (percent * 1f);
        float finalAlpha = 1f - alpha + 0;
        mBackground.setAlpha(finalAlpha);
    }

    private void animateBackToRest()
    {
        // Animates only y back to restingY over 300 ms; background alpha is not updated while it
        // runs.
        PropertyValuesHolder holder = PropertyValuesHolder.ofFloat("y", restingY);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(mRoundedPopup, holder);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setDuration(300);
        animator.start();
    }

    private void showTitleComponent(TitleComponent component)
    {
        // Shows the top bar, renders the component into it and puts the container below it; the
        // static field keeps the last component shown.
        titleComponent = component;
        ViewHelper.showViews(mTopBarLayout);
        titleComponent.attachRootView(mTopBarLayout, getLayoutInflater());
        ViewKt.addRelativeLayoutRule(mContainerLayout, RelativeLayout.BELOW, getTopBarId());
        titleComponent.renderAndPopulate();
    }

    private int getTopBarId()
    {
        return R.id.top_bar_layout;
    }

    @Override
    public BaseComponentFragment onCreateInitialContainer()
    {
        // No container fragment is made here. The first fragment comes from setInitialFragment,
        // and this class never calls setupDialog.
        return null;
    }
}
