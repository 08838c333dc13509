/*
 * Base dialog fragment that hosts a stack of child MBFragment screens in R.id.container, publishes
 * its lifecycle to RxLifecycle, and routes back presses and dismissals through the visible child.
 * Each lifecycle callback pushes a FragmentEvent into mLifecycleSubject, which bindToLifecycle and
 * bindUntilEvent use to end subscriptions. The back key, popFragment and dismiss all go through
 * runWithBackHandler. A child that implements OnFragmentBackListener can therefore delay or block
 * the step, and popChildOrDismiss or performDismiss runs only once it calls back. On dismissal
 * every registered OnDialogDismissListener receives mReturnIntent, which subclasses set before
 * dismissing.
 */
package com.syrino.android.views.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.Unbinder;

import com.syrino.android.R;
import com.syrino.android.models.FragmentModel;
import com.syrino.android.models.utils.DebugHelper;
import com.syrino.android.presenters.callbacks.MNAction;
import com.syrino.android.presenters.callbacks.MNCallback;
import com.syrino.android.presenters.callbacks.MNTriConsumer;
import com.syrino.android.presenters.utils.SubscriptionHandler;
import com.syrino.android.views.callbacks.OnDialogDismissListener;
import com.syrino.android.views.callbacks.OnFragmentBackListener;
import com.syrino.android.views.dialogs.component.FullScreenContainerDialog;
import com.syrino.android.views.fragments.MBFragment;
import com.syrino.android.views.navigation.FragmentNavigator;
import com.syrino.android.views.utils.AnimationHelper;
import com.trello.rxlifecycle3.LifecycleProvider;
import com.trello.rxlifecycle3.LifecycleTransformer;
import com.trello.rxlifecycle3.RxLifecycle;
import com.trello.rxlifecycle3.android.FragmentEvent;
import com.trello.rxlifecycle3.android.RxLifecycleAndroid;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

/**
 * @desc - Base MBDialog with overrides for Rx lifecycle and other
 */
public class MBDialog extends DialogFragment implements SubscriptionHandler, LifecycleProvider<FragmentEvent>
{
    /**
     * Assigned by subclasses when they bind their views, released in onDestroyView, and read by
     * isViewAvailable as the view-ready flag.
     */
    protected        Unbinder                mUnbinder;
    /**
     * Carries the posts made by runWithDelay; onStop removes everything still pending on it.
     */
    protected        Handler                 mHandler          = new Handler();

    /**
     * When false, onBackPressed ignores the back key entirely; protected so subclasses can read or
     * set it directly.
     */
    protected        boolean                 mEnableBackButton = true;

    /**
     * Handed to every dismiss listener; it starts as an empty Intent, so listeners get a non-null
     * value unless setReturnIntent(null) is called.
     */
    private          Intent                  mReturnIntent     = new Intent();
    /**
     * Guarded by its own monitor in both addOnDismissListener and onDismiss; entries are never
     * removed, so every listener fires on each dismissal.
     */
    private final    List<OnDialogDismissListener> mListeners        = new ArrayList<>();

    /**
     * Optional; onActivityResult forwards to it only when it is set.
     */
    private          MNTriConsumer<Integer, Integer, Intent> mActivityResultHandler;

    /**
     * Built lazily on the first onResume through onCreateFragmentModel, so getFragmentModel
     * returns null before the dialog has resumed once.
     */
    private          FragmentModel           mFragmentModel;
    /**
     * True from onResume until onStop; runIfForeground checks it so that delayed work is skipped
     * while the dialog is stopped.
     */
    private          boolean                 mIsForeground     = false;
    /**
     * When false, dismissDialog returns at once, so neither dismiss(), popping the last child nor
     * a parent-tag match in popToFragment closes the dialog.
     */
    private          boolean                 mEnableDismiss    = true;

    /**
     * A BehaviorSubject replays the latest event to late subscribers, so a subscription made
     * mid-lifecycle still knows which phase it started in.
     */
    private final    BehaviorSubject<FragmentEvent> mLifecycleSubject = BehaviorSubject.create();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Routes the back key to onBackPressed and the child-fragment navigation instead of the
        // dialog's own cancel handling.
        dialog.setOnKeyListener(this::handleBackKey);

        return dialog;
    }

    private boolean handleBackKey(DialogInterface dialogInterface, int keyCode, KeyEvent event)
    {
        // Only key-up is acted on; key-down and other actions return false, so one press calls
        // onBackPressed once.
        if (event.getAction() != KeyEvent.ACTION_UP) { return false; }

        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // Handle back button
            onBackPressed();
            // Returning true consumes the event, so the dialog does not also cancel itself on it.
            return true;
        }

        return false;
    }

    @Override
    public final Observable<FragmentEvent> lifecycle()
    {
        // hide() exposes the events without letting callers cast back to the subject and push
        // events of their own.
        return mLifecycleSubject.hide();
    }

    @Override
    public final <T> LifecycleTransformer<T> bindUntilEvent(FragmentEvent event)
    {
        // The returned transformer ends the stream the next time the given event is emitted.
        return RxLifecycle.bindUntilEvent(mLifecycleSubject, event);
    }

    @Override
    public final <T> LifecycleTransformer<T> bindToLifecycle()
    {
        // Ends the stream at the event that pairs with the current phase; for example, subscribing
        // after RESUME ends at PAUSE.
        return RxLifecycleAndroid.bindFragment(mLifecycleSubject);
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // Events that start a phase (attach, create, resume) are emitted after super; events that
        // end one (pause onwards) are emitted before super, so bound streams stop before the
        // framework tears things down.
        mLifecycleSubject.onNext(FragmentEvent.ATTACH);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mLifecycleSubject.onNext(FragmentEvent.CREATE_VIEW);

        // setStyle has to run before onCreateDialog builds the dialog, which is why it lives in
        // onCreate.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.TranslucentDialog);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        Timber.d("%s Resumed", FragmentNavigator.getFragmentTag(this));
        mLifecycleSubject.onNext(FragmentEvent.RESUME);
        mIsForeground = true;

        // Only the first resume builds the model; later resumes keep the same instance.
        if (mFragmentModel == null)
            mFragmentModel = onCreateFragmentModel();
    }

    @Override
    public void onPause()
    {
        mLifecycleSubject.onNext(FragmentEvent.PAUSE);
        super.onPause();
    }

    @Override
    public void onStop()
    {
        Timber.d("%s Stopped", FragmentNavigator.getFragmentTag(this));
        mLifecycleSubject.onNext(FragmentEvent.STOP);
        super.onStop();

        mIsForeground = false;
        // Passing null removes every pending callback and message, which drops all runWithDelay
        // work still queued.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroyView()
    {
        mLifecycleSubject.onNext(FragmentEvent.DESTROY_VIEW);
        super.onDestroyView();
        // Null when the subclass never bound views, so there is nothing to release.
        if (mUnbinder != null)
            mUnbinder.unbind();
    }

    @Override
    public void onDestroy()
    {
        mLifecycleSubject.onNext(FragmentEvent.DESTROY);
        super.onDestroy();
    }

    @Override
    public void onDetach()
    {
        mLifecycleSubject.onNext(FragmentEvent.DETACH);
        super.onDetach();
    }

    @Override
    public boolean isViewAvailable()
    {
        // Reports the view as ready by whether a subclass has assigned mUnbinder during its view
        // setup.
        return mUnbinder != null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        // Listeners run before super.onDismiss, and each receives the same mReturnIntent instance.
        synchronized (mListeners)
        {
            for (OnDialogDismissListener listener : mListeners)
            {
                listener.onDismiss(mReturnIntent);
            }
        }
        super.onDismiss(dialog);
    }

    /**
     * Dismisses this Dialog once the current fragment's back handler, if any, lets navigation continue.
     */
    @Override
    public void dismiss()
    {
        // Not forced: the visible child's back handler is asked first, and nothing happens while
        // dismissal is disabled.
        dismissDialog(false);
    }

    @Override
    public void show(FragmentManager manager, String tag)
    {
        // Wrapped so that an IllegalStateException from the fragment manager is logged instead of
        // crashing the caller.
        try
        {
            super.show(manager, tag);
        }
        catch (IllegalStateException e)
        {
            Timber.e("Could not show the dialog: %s", e.getMessage());
        }
    }

    @Override
    public int show(FragmentTransaction transaction, String tag)
    {
        try
        {
            return super.show(transaction, tag);
        }
        catch (IllegalStateException e)
        {
            Timber.e("Could not show the dialog: %s", e.getMessage());
            // Returns -1 instead of a back stack id when showing failed.
            return -1;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (mActivityResultHandler != null)
            MNCallback.safeInvoke(mActivityResultHandler, requestCode, resultCode, data);
    }

    /**
     * Subclasses may override this to supply their own model; onResume calls it at most once per
     * instance.
     */
    protected FragmentModel onCreateFragmentModel()
    {
        return new FragmentModel(this);
    }

    public void show()
    {
        FragmentNavigator.showDialog(this);
    }

    public void show(FragmentManager manager)
    {
        // Registers the dialog under the tag FragmentNavigator.getFragmentTag gives it, which is
        // the tag popToFragment(String) matches against the parent manager.
        this.show(manager, FragmentNavigator.getFragmentTag(this));
    }

    public FragmentModel getFragmentModel()
    {
        return mFragmentModel;
    }

    /**
     * Sets an intent to return the caller of this DialogFragment once dismissed, much like startActivityForResult()
     *
     * @param intent the Intent to return
     */
    public void setReturnIntent(Intent intent)
    {
        // Must be called before dismissing, because onDismiss passes whatever intent is set at
        // that moment.
        mReturnIntent = intent;
    }

    public void addOnDismissListener(OnDialogDismissListener listener)
    {
        synchronized (mListeners)
        {
            // Duplicates are not filtered, so adding the same listener twice calls it twice.
            mListeners.add(listener);
        }
    }

    public void runWithDelay(Runnable runnable, int millis)
    {
        // When the delay elapses, the runnable is skipped if the dialog is no longer in the
        // foreground or the runnable is null.
        mHandler.postDelayed(() -> runIfForeground(runnable), millis);
    }

    private void runIfForeground(Runnable runnable)
    {
        if (mIsForeground && runnable != null)
            runnable.run();
    }

    public MBDialog setActivityResultHandler(MNTriConsumer<Integer, Integer, Intent> handler)
    {
        mActivityResultHandler = handler;
        // Returns this so that creating the dialog and setting the handler can be chained.
        return this;
    }

    //region Arguments
    ///////////////////////////////////////////////////////
    // START Arguments Methods
    ///////////////////////////////////////////////////////

    public boolean hasArgumentSafe(String key)
    {
        // Returns false when the dialog has no arguments bundle at all, not only when the key is
        // absent.
        return getArguments() != null && getArguments().containsKey(key);
    }

    /**
     * Gets serializable argument safely by key with null check, instance check, and default argument
     *
     * @param key          Argument key
     * @param defaultValue Default value if the value attempting to be gotten was null or wrong class type
     * @return argument object
     */
    public <T extends Serializable> T getArgumentSafe(String key, T defaultValue)
    {
        // A missing bundle or key yields defaultValue; for example, getArgumentSafe("title", "")
        // on a dialog without arguments returns "".
        if (getArguments() != null && getArguments().containsKey(key))
            try
            {
                return (T) getArguments().getSerializable(key);
            }
            catch (ClassCastException cce)
            {
                Timber.e("Get Fragment Argument Cast Failure! Stack Trace: %s", DebugHelper.getStackTrace());
            }
        return defaultValue;
    }
    ///////////////////////////////////////////////////////
    // END Arguments Methods
    ///////////////////////////////////////////////////////
    //endregion

    //region Fragment Management
    ///////////////////////////////////////////////////////
    // START Fragment Management Methods
    ///////////////////////////////////////////////////////

    /**
     * Replaces current fragment on the dialog's container with the provided fragment.
     *
     * @param fragment            New fragment window to display,
     * @param isInitialExperience unused
     * @param animationCode       Animation code to use for the new fragment window
     */
    public void pushFragment(MBFragment fragment, boolean isInitialExperience, int animationCode)
    {
        // Uses the fragment's own skip-on-back flag as the skipOnBack value.
        pushFragment(fragment, isInitialExperience, animationCode, fragment.isSkipOnBack());
    }

    /**
     * Replaces current fragment on the dialog's container with the provided fragment.
     *
     * @param fragment            New fragment window to display,
     * @param isInitialExperience unused
     * @param animationCode       Animation code to use for the new fragment window
     * @param skipOnBack          whether back navigation should skip the new fragment
     */
    public void pushFragment(MBFragment fragment, boolean isInitialExperience, int animationCode, boolean skipOnBack)
    {
        // Uses the child manager, so this stack lives inside the dialog's container, apart from
        // the activity's.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        AnimationHelper.setFragmentAnimation(transaction, animationCode);
        transaction.replace(R.id.container, fragment, FragmentNavigator.getFragmentTag(fragment));
        // The entry is named by the fragment tag, so popToFragment(String) can later pop back to
        // it by name.
        transaction.addToBackStack(FragmentNavigator.getFragmentTag(fragment));

        fragment.setSkipOnBack(skipOnBack);

        MBFragment current = getCurrentFragment();
        if (current != null)
        {
            // Parent tags let back skip over skip-on-back screens. With A shown, pushing B as
            // skip-on-back sets B's parent to A; pushing C from B copies A onto C, so back from C
            // pops straight to A.
            if (skipOnBack && !current.isSkipOnBack())
            {// Record the current tag as the popTo for the next
                fragment.setParentTag(current.getFragmentTag());
            }
            else if (current.isSkipOnBack())
            {// Escalate the current's parent tag to the next
                // This branch also runs when the new fragment is not skip-on-back, so any screen
                // pushed above a skipped one inherits that same parent.
                fragment.setParentTag(current.getParentTag());
            }
        }

        Timber.d("Pushing New Fragment: %s, with parent: %s, skipOnBack: %s", fragment.getFragmentTag(), fragment.getParentTag(), skipOnBack);

        // commit is asynchronous, so getCurrentFragment can still return the previous child right
        // after this call.
        transaction.commit();
    }

    public void popFragment()
    {
        // Goes through the visible child's back handler before popping or dismissing.
        runWithBackHandler(this::popFragmentInternal);
    }

    private void popFragmentInternal() throws Exception
    {
        popChildOrDismiss();
    }

    /**
     * Will pop to the required frag tag.
     * First checks for the fragTag inside of the containing activity's fragments, in which the
     * dialog will simply be dismissed.
     * If tag is not found in the parent fragment manager, it will search its child fragment manager for the tag
     *
     * @param fragTag tag to pop to
     */
    public boolean popToFragment(String fragTag)
    {
        if (fragTag == null)
        {
            Timber.e("Cannot popToFragment for null fragmentTag");
            return false;
        }

        //If our parent manager has the fragTag, assume we need to pop our containing activity.
        List<Fragment> parentFragments = getParentFragmentManager().getFragments();
        // A matching tag in the parent manager means the target lies outside this dialog, so
        // dismissing reveals it; true is returned even when that dismissal is deferred or
        // disabled.
        for (Fragment parentFragment : parentFragments)
        {
            if (fragTag.equals(parentFragment.getTag()))
            {
                dismiss();
                return true;
            }
        }

        //Otherwise, try to pop to the fragTag in our child manager.
        boolean success = getChildFragmentManager().popBackStackImmediate(fragTag, 0);
        Timber.d("Popped to Fragment %s, successful? %s", fragTag, success);
        return success;
    }

    /**
     * Attempts to pop to the provided fragment type.
     * If there are multiple fragments in the current back stack with the same fragment type,
     * it will pop to the first of the entries
     *
     * @param clazz - Fragment.class to pop back to
     * @return true if a fragment of that type was found
     */
    public boolean popToFragment(Class clazz)
    {
        List<Fragment> fragmentList = getChildFragmentManager().getFragments();

        // Walks the child manager's fragments in list order and pops to the first instance found;
        // true is returned once a match is found, even if the pop by tag then fails.
        for (Fragment frag : fragmentList)
        {
            if (clazz.isInstance(frag))
            {
                popToFragment(FragmentNavigator.getFragmentTag(frag));
                return true;
            }
        }
        return false;
    }

    public void popToFragment(Fragment fragment)
    {
        popToFragment(FragmentNavigator.getFragmentTag(fragment));
    }

    public MBFragment getCurrentFragment()
    {
        // Null when the dialog is not added; otherwise whatever sits in R.id.container, cast to
        // MBFragment.
        if (!isAdded()) return null;
        return (MBFragment) getChildFragmentManager().findFragmentById(R.id.container);
    }

    /**
     * Truly can't determine if there are any more fragments left to pop on this dialog, so check the following:
     * BackStack count equals 0, OR
     * BackStack count equals 1 and its only entry is the current fragment tag
     *
     * @return true if our Dialog has exhausted all options for popping off fragments inside the dialog
     */
    public boolean isBackStackEmpty()
    {
        // A dialog that is not added counts as having nothing left to pop.
        if (!isAdded()) return true;

        boolean isLastFragment = false;
        boolean isFirstPageBackstack = false;
        int count = getChildFragmentManager().getBackStackEntryCount();
        if (count == 0)
        {
            // Backstack is empty if we know we're at the last fragment!
            isLastFragment = true;
        }
        else if (count == 1 && StringUtils.equals(getChildFragmentManager().getBackStackEntryAt(0).getName(), FragmentNavigator.getCurrentFragmentTag()))
        {
            // Back stack only has 1 page and it is the top of our fragment stack
            isFirstPageBackstack = true;
        }
        // For example, one entry whose name equals FragmentNavigator's current tag gives true,
        // while one entry with another name, or two entries, gives false.
        return isLastFragment || isFirstPageBackstack;
    }

    public void enableBackButton(boolean enabled)
    {
        mEnableBackButton = enabled;
    }

    public void enableDismiss(boolean enabled)
    {
        // This also blocks the forced dismissal used when the last child is popped.
        mEnableDismiss = enabled;
    }

    public boolean isDismissEnabled()
    {
        return mEnableDismiss;
    }

    public void onBackPressed()
    {
        MBFragment currentFragment = getCurrentFragment();
        // Back is ignored when disabled or when the visible child refuses navigation; with no
        // child at all it falls through to popFragment, which dismisses.
        if (mEnableBackButton &&
                (currentFragment == null || currentFragment.canNavigate()))
        {
            if (currentFragment != null && currentFragment.getParentTag() != null)
            {//We have a parentTag to pop to, use it
                // This path calls popToFragment directly, without asking the child's back handler.
                popToFragment(currentFragment.getParentTag());
            }
            else
            {//Pop to the next fragment in the backstack (and dismiss the dialog if necessary)
                popFragment();
            }
        }
    }

    /**
     * Dismisses this dialog right away when forced, otherwise after the current fragment's back handler.
     */
    private void dismissDialog(boolean force)
    {
        if (!mEnableDismiss) return;

        MNAction action = this::performDismiss;
        if (force)
        {
            // Forced dismissal skips the back handler; popChildOrDismiss uses it because
            // popFragment has already asked the handler.
            MNCallback.safeInvoke(action);
        }
        else
        {
            // The dismissal is handed to the back handler as its continuation, so it happens only
            // if the child lets navigation continue.
            runWithBackHandler(() -> runAction(action));
        }
    }

    private void performDismiss() throws Exception
    {
        try
        {
            if (this instanceof FullScreenContainerDialog)
                FullScreenContainerDialog.markForDismiss();

            // Calls DialogFragment's dismiss, bypassing this class's override so the call does not
            // loop back into dismissDialog.
            super.dismiss();
        }
        catch (IllegalStateException e)
        {
            Timber.e("Could not dismiss the dialog: %s", e.getMessage());
        }
    }

    private static void runAction(MNAction action) throws Exception
    {
        action.run();
    }

    private void runWithBackHandler(MNAction executeAfterBackHandler)
    {
        // The listener receives a continuation and decides when, or whether, to proceed; if it
        // never calls it, the pop or dismissal never runs.
        if (getCurrentFragment() instanceof OnFragmentBackListener)
        {
            Timber.d("Invoking On Back Handler...");
            OnFragmentBackListener onBackListener = (OnFragmentBackListener) getCurrentFragment();
            onBackListener.onBack(() -> onBackHandlerContinue(executeAfterBackHandler));
        }
        else
        {
            // With no listener in the container, the step runs immediately.
            MNCallback.safeInvoke(executeAfterBackHandler);
        }
    }

    private static void onBackHandlerContinue(MNAction executeAfterBackHandler) throws Exception
    {
        Timber.d("Back Handler Callback Invoked. Continuing Navigation...");
        MNCallback.safeInvoke(executeAfterBackHandler);
    }

    private void popChildOrDismiss()
    {
        FragmentManager childFm = getChildFragmentManager();
        // A count of 1 means only the first pushed screen remains, so instead of leaving an empty
        // container the dialog is closed, forced because the back handler already ran.
        if (childFm.getBackStackEntryCount() <= 1) //Nothing left to pop, dismiss the dialog
        {
            Timber.d("Back Stack Empty. Attempting Dismiss");
            dismissDialog(true);
        }
        else if (getCurrentFragment() != null && StringUtils.isNotBlank(getCurrentFragment().getParentTag()))
        {//We have a parentTag to pop to, use it
            // A recorded parent tag takes priority over a single-step pop, skipping the
            // intermediate skip-on-back screens.
            popToFragment(getCurrentFragment().getParentTag());
        }
        else
        {
            Timber.d("Popping Container Back Stack");
            // popBackStack is asynchronous; the previous child returns once pending transactions
            // execute.
            childFm.popBackStack();
        }
    }
    ///////////////////////////////////////////////////////
    // END Fragment Management Methods
    ///////////////////////////////////////////////////////
    //endregion
}
