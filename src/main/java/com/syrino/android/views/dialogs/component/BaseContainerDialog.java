/*
 * Base for dialogs that host a stack of component fragments inside a single FrameLayout, which
 * slides in from the bottom on setup and out again on dismiss. Subclasses supply the first
 * fragment through onCreateInitialContainer and call setupDialog after binding their views, so
 * mLayout exists before it is animated. Every dismissal goes through dismiss(MNAction), which
 * plays the slide-out first and only then closes the dialog and runs the action. superOnStart and
 * superDismiss let subclasses skip this class's onStart and dismiss overrides.
 */
package com.syrino.android.views.dialogs.component;

import android.content.Intent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import butterknife.BindView;

import com.syrino.android.managers.app.AppUtil;
import com.syrino.android.presenters.callbacks.MNAction;
import com.syrino.android.presenters.utils.RxUtil;
import com.syrino.android.views.component.ContainerHost;
import com.syrino.android.views.dialogs.MBDialog;
import com.syrino.android.views.fragments.component.BaseComponentFragment;
import com.syrino.android.views.utils.AnimationHelper;
import com.syrino.android.views.utils.ViewHelper;

import us.zoom.androidlib.R;

public abstract class BaseContainerDialog extends MBDialog implements ContainerHost
{
    /**
     * Set by the view binding from the container id and cleared again on unbind.
     */
    @BindView(R.id.container) protected FrameLayout mLayout;

    @Override
    public void onStart()
    {
        super.onStart();
        // The hit test reports whether a touch landed inside mLayout; getView is available by
        // onStart, after the view has been created.
        ViewHelper.setTouchHitTest(getView(), mLayout, this::dismissOnOutsideTouch);
    }

    /**
     * A touch outside starts the animated dismissal and then turns dismissal off, so further
     * outside touches during the 200 ms slide-out are ignored until finishDismiss turns it back
     * on.
     */
    private void dismissOnOutsideTouch(Boolean b) throws Exception
    {
        if (!b)
        {
            this.dismiss();
            enableDismiss(false);
        }
    }

    @Override
    public void dismiss()
    {
        this.dismiss(BaseContainerDialog::emptyAction);
    }

    public void dismiss(@NonNull MNAction action)
    {
        // Does nothing while dismissal is disabled; otherwise mLayout slides out the bottom over
        // 200 ms and finishDismiss runs when the animation ends.
        if (isDismissEnabled())
        {
            AnimationHelper.runAnimation(mLayout, () -> this.finishDismiss(action),
                    com.syrino.android.R.anim.slide_out_bottom, 200);
        }
    }

    /**
     * Dismissal is re-enabled, the dialog closes through MBDialog, and only then does the caller's
     * action run, so the action sees the dialog already closed.
     */
    private void finishDismiss(MNAction action) throws Exception
    {
        enableDismiss(true);
        super.dismiss();
        action.run();
    }

    private static void emptyAction() throws Exception { }

    public abstract BaseComponentFragment onCreateInitialContainer();

    @Override
    public void dismissHost()
    {
        this.dismiss();
    }

    @Override
    public void pushContainerFragment(@NonNull BaseComponentFragment fragment)
    {
        this.pushContainerFragment(fragment, true, 3);
    }

    @Override
    public void pushContainerFragment(@NonNull BaseComponentFragment fragment, boolean allowBack, int setting)
    {
        // Both host links are set before the push, so the fragment can reach this dialog as soon
        // as it is shown.
        fragment.attachContainerHost(this);
        fragment.attachHostDialog(this);
        super.pushFragment(fragment, allowBack, setting);
    }

    @Override
    public void popContainerFragment()
    {
        super.popFragment();
    }

    @Override
    public void setReturnIntent(Intent intent)
    {
        super.setReturnIntent(intent);
    }

    @Override
    public boolean hasMultipleFragments()
    {
        // True as soon as the back stack holds any entry.
        return !this.isBackStackEmpty();
    }

    @Override
    public boolean popToContainerFragment(Class cls)
    {
        return popToFragment(cls);
    }

    protected void setupDialog()
    {
        // The first fragment is pushed with back disabled, the keyboard is closed, and the layout
        // is hidden so the 200 ms slide-in starts from an invisible state.
        this.pushContainerFragment(this.onCreateInitialContainer(), false, 0);
        AppUtil.hideKeyboard();
        ViewHelper.hideViews(mLayout);
        AnimationHelper.runAnimation(mLayout, RxUtil.getEmptyAction(), com.syrino.android.R.anim.slide_in_bottom, 200);
    }

    /**
     * Runs MBDialog's onStart without this class's outside-touch hit test on mLayout.
     */
    protected void superOnStart()
    {
        super.onStart();
    }

    /**
     * Closes through MBDialog directly, skipping both the slide-out animation and the
     * dismiss-enabled check.
     */
    protected void superDismiss()
    {
        super.dismiss();
    }
}
