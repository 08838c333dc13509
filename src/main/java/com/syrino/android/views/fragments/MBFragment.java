/*
 * Base class for the app's fragments that pushes each lifecycle callback into a BehaviorSubject so
 * RxLifecycle bindings can end at the matching event. It also runs a fragment-for-result protocol
 * over two static tables shared by every instance. showFragmentForResult creates an ID and
 * registers it both on the requester and in pendingRequestIds. postResult moves the ID into
 * pendingResults, and deliverPendingResults later hands the result to onFragmentResult during
 * onResume or the base onUpdateFragmentView. UI work asked for while no view is bound waits in
 * mCachedUIActions until the next onResume, and delayed runnables run only while the fragment is
 * in the foreground.
 */
package com.syrino.android.views.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.CheckResult;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.Unbinder;

import com.hannesdorfmann.fragmentargs.FragmentArgs;
import com.syrino.android.contexts.MBApplication;
import com.syrino.android.contexts.MainActivity;
import com.syrino.android.models.FragmentModel;
import com.syrino.android.models.utils.DebugHelper;
import com.syrino.android.models.utils.IdFactory;
import com.syrino.android.presenters.callbacks.MNAction;
import com.syrino.android.presenters.callbacks.MNCallback;
import com.syrino.android.presenters.callbacks.MNConsumer;
import com.syrino.android.presenters.callbacks.MNTriConsumer;
import com.syrino.android.presenters.observers.BroadcastObserver;
import com.syrino.android.presenters.utils.BroadcastUtil;
import com.syrino.android.presenters.utils.SubscriptionHandler;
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
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

public abstract class MBFragment extends Fragment implements SubscriptionHandler, LifecycleProvider<FragmentEvent>
{
    /**
     * Argument key under which showFragmentForResult stores the request ID in the shown fragment's
     * bundle; getRequestID reads it back.
     */
    public static final String ARGUMENT_RESULT_REQUEST_ID = "result_request_id";

    // Static result post handling
    private static final List<String> pendingRequestIds = new ArrayList<>();
    /**
     * Static, so IDs and results are shared across all fragment instances; an ID normally leaves
     * pendingRequestIds when its result enters this map.
     */
    private static final Map<String, Serializable> pendingResults = new HashMap<>();

    /**
     * Same as the three-argument form with updateView false, so no view refresh is triggered.
     */
    public static void postResult(String requestId, Serializable result)
    {
        postResult(requestId, result, false);
    }

    /**
     * Accepted only while the ID is still pending; because a successful post removes the ID from
     * the pending list, a second post for the same ID is logged and dropped, and
     * postOrUpdateResult is the way to replace it.
     */
    public static void postResult(String requestId, Serializable result, boolean updateView)
    {
        if (!hasPendingRequest(requestId))
        {
            Timber.d("Result posted for a non-pending request ID: %s -> %s", requestId, result);
            return;
        }

        Timber.d("Posting Result for ID: %s -> %s", requestId, result);
        pendingRequestIds.remove(requestId);
        pendingResults.put(requestId, result);
        if (updateView)
        {
            // Refreshes whichever fragment the navigator reports as current, which may not be the
            // requester; if that fragment has no bound view the refresh is queued until its next
            // onResume.
            FragmentNavigator.getCurrentFragment().updateViewWhenReady();
        }
    }

    /**
     * Example: after prepareForFragmentResult("A"), the first call moves "A" into pendingResults;
     * a second call before delivery overwrites the stored value; once delivered, "A" is in neither
     * table and the call is only logged.
     */
    public static void postOrUpdateResult(String requestId, Serializable result)
    {
        if (hasPendingRequest(requestId))
        {
            postResult(requestId, result);
        }
        else if (hasPendingResult(requestId))
        {
            Timber.d("Posting Updated Result for ID: %s -> %s", requestId, result);
            pendingResults.put(requestId, result);
        }
        else
        {
            Timber.d("Attempted to post or update a result for a non-pending, non-posted request ID: %s -> %s", requestId, result);
        }
    }

    /**
     * Blank IDs are ignored; only the pending list is touched, so any later postResult for this ID
     * is rejected while the requester's own registration stays in place.
     */
    public static void cancelPendingRequest(String requestId)
    {
        if (StringUtils.isNotBlank(requestId) && hasPendingRequest(requestId))
        {
            Timber.w("Canceling Pending Request: %s", requestId);
            pendingRequestIds.remove(requestId);
        }
    }

    public static boolean hasPendingRequest(String requestID)
    {
        return pendingRequestIds.contains(requestID);
    }

    public static boolean hasPendingResult(String requestID)
    {
        return pendingResults.containsKey(requestID);
    }

    /**
     * Returns a map holding only the requested keys present in the arguments; it is empty when the
     * fragment has no arguments bundle.
     */
    public static Map<String, Object> extractArguments(MBFragment fragment, String... args)
    {
        Map<String, Object> returnVal = new HashMap<>();

        if (fragment.getArguments()!=null)
        {
            for (String arg : args)
            {
                if (fragment.getArguments().containsKey(arg)) {
                    returnVal.put(arg, fragment.getArguments().getSerializable(arg));
                }
            }
        }
        return returnVal;
    }

    // ===============================================================================================
    // VARIABLES
    // ===============================================================================================
    protected static final int HEAVY_UI_LOAD_DELAY = 250;

    /**
     * True from onResume until onStop; runIfForeground checks it before running delayed work.
     */
    protected boolean mIsForeground = false;
    /**
     * Its queue is cleared in onStop, dropping everything posted through runWithDelay or post.
     */
    protected Handler mHandler = new Handler();
    /**
     * A non-null value is what isViewAvailable treats as a ready view; onDestroyView unbinds it
     * and sets it back to null.
     */
    protected Unbinder mUnbinder;
    /**
     * Actions queued while no view is bound; runCachedUIActions runs and clears them in onResume.
     */
    protected List<MNAction> mCachedUIActions = new ArrayList<>();

    /**
     * Rebuilt through onCreateFragmentModel in onResume whenever it is null.
     */
    private FragmentModel mFragmentModel;
    private MNTriConsumer<Integer, Integer, Intent> mActivityResultHandler;
    /**
     * A null color means this fragment leaves the activity's status bar color unchanged.
     */
    private Integer statusBarColor = MainActivity.DEFAULT_STATUS_BAR_COLOR;
    /**
     * A BehaviorSubject keeps the latest event, which bindToLifecycle needs to choose the event
     * that ends a new binding.
     */
    private final BehaviorSubject<FragmentEvent> mLifecycleSubject = BehaviorSubject.create();

    //Dirty Listener
    private MNAction dirtyListener;

    // Fragment result handling
    private final List<String> registeredRequestIds = new ArrayList<>();

    // Heavy UI load tracking
    private boolean pendingHeavyUiLoad = false;

    private boolean skipOnBack = false;
    private boolean navigable = true;
    private boolean dirty = false;

    private boolean swipeToDismissEnabled = true;

    // Tag of the parent fragment
    private String parentTag = null;

    // ===============================================================================================
    // LIFECYCLE
    // ===============================================================================================
    @NonNull
    @Override
    @CheckResult
    public final Observable<FragmentEvent> lifecycle()
    {
        // hide() exposes the events read-only, so callers cannot push their own events into the
        // subject.
        return mLifecycleSubject.hide();
    }

    @NonNull
    @Override
    @CheckResult
    public final <T> LifecycleTransformer<T> bindUntilEvent(@NonNull FragmentEvent event)
    {
        // The bound stream completes as soon as the given event is emitted, whatever the current
        // state.
        return RxLifecycle.bindUntilEvent(mLifecycleSubject, event);
    }

    @NonNull
    @Override
    @CheckResult
    public final <T> LifecycleTransformer<T> bindToLifecycle()
    {
        // The end event is the counterpart of the latest one, e.g. a binding made after START ends
        // at STOP and one made after RESUME ends at PAUSE.
        return RxLifecycleAndroid.bindFragment(mLifecycleSubject);
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        mLifecycleSubject.onNext(FragmentEvent.ATTACH);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Rx bindings tied to this fragment at creation time end at DESTROY.
        mLifecycleSubject.onNext(FragmentEvent.CREATE);
        // Flags the first loadHeavyUI call after creation so it is delayed instead of run at once.
        pendingHeavyUiLoad = true;
        // Copies argument values into this fragment's FragmentArgs-annotated fields.
        FragmentArgs.inject(this);
    }

    @NonNull
    @Override
    public LayoutInflater onGetLayoutInflater(@Nullable Bundle savedInstanceState)
    {
        // Runs just before onCreateView, so Rx bindings made while the view is built end at
        // DESTROY_VIEW.
        mLifecycleSubject.onNext(FragmentEvent.CREATE_VIEW);
        return super.onGetLayoutInflater(savedInstanceState);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        mLifecycleSubject.onNext(FragmentEvent.START);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        Timber.d("%s onResume", getFragmentTag());
        mLifecycleSubject.onNext(FragmentEvent.RESUME);
        mIsForeground = true;
        paintStatusBarIfNeeded();

        //Recreate the fragment model if it doesn't exist
        if (mFragmentModel == null)
        {
            Timber.v("FragmentModel is null, recreating FragmentModel");
            // Covers both the first resume and any case where the model was cleared.
            mFragmentModel = onCreateFragmentModel();
        }
        //Turn broadcasts on when returning to this fragment
        BroadcastUtil.toggleBroadcasts(this, true);

        // Results are delivered before cached actions run, so a queued refresh sees state already
        // updated by onFragmentResult.
        deliverPendingResults();
        runCachedUIActions();

        // The drawer is refreshed only for fragments the navigator says the main fragment can
        // navigate to.
        if (FragmentNavigator.isNavigationSupportedByMainFragment(this))
        {
            MBApplication.getMainActivity().refreshDrawer();
        }
    }

    @Override
    public void onPause()
    {
        // PAUSE is emitted before super.onPause so bindings that end at PAUSE stop before the
        // fragment pauses.
        mLifecycleSubject.onNext(FragmentEvent.PAUSE);
        super.onPause();
    }

    @Override
    public void onStop()
    {
        Timber.d("%s onStop", getFragmentTag());
        mLifecycleSubject.onNext(FragmentEvent.STOP);
        super.onStop();
        mIsForeground = false;
        // Clears every pending runWithDelay or post runnable; anything not cleared would still be
        // skipped because mIsForeground is now false.
        mHandler.removeCallbacksAndMessages(null);
        //Turn broadcasts off when leaving this fragment
        BroadcastUtil.toggleBroadcasts(this, false);
    }

    @Override
    public void onDestroyView()
    {
        // DESTROY_VIEW goes out first so view-bound subscriptions end before the view is detached
        // and unbound.
        mLifecycleSubject.onNext(FragmentEvent.DESTROY_VIEW);
        if (null != getView())
        {
            ViewGroup vg = (ViewGroup)getView().getParent();
            if (null != vg)
            {
                // Detaches the root view from its parent container.
                vg.removeView(getView());
            }
        }

        if (null != mUnbinder)
        {
            mUnbinder.unbind();
            // Clearing the field makes isViewAvailable false, so later updateViewWhenReady calls
            // queue their work instead of touching views.
            mUnbinder = null;
        }
        super.onDestroyView();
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
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes request code, result code and data to the handler set through
        // setActivityResultHandler.
        MNCallback.safeInvoke(mActivityResultHandler, requestCode, resultCode, data);
    }

    @Override
    public boolean isViewAvailable()
    {
        // Availability depends on a bound Unbinder, not on getView.
        return mUnbinder != null;
    }

    public boolean canScrollDown() { return false; }

    public boolean canScrollUp() { return false; }

    public void paintStatusBarIfNeeded()
    {
        // Repaints only when this fragment has a color and it differs from the activity's current
        // one.
        if (getStatusBarColor() != null &&
            MBApplication.getMainActivity().getStatusBarColor() != getStatusBarColor())
        {
            MBApplication.getMainActivity().setStatusBarColor(getStatusBarColor());
        }
    }

    public void updateViewIfReady()
    {
        // Passes an empty Intent; when no view is bound the update is dropped, not queued.
        updateViewIfReady(new Intent());
    }

    public void updateViewIfReady(Intent intent)
    {
        if(isViewAvailable())
        {
            onUpdateFragmentView(intent);
        }
    }

    /**
     * Unlike updateViewIfReady, this defers the update instead of dropping it.
     */
    public void updateViewWhenReady()
    {
        if(isViewAvailable())
        {
            onUpdateFragmentView(new Intent());
        }
        else
        {
            MBFragment fragment = this;
            // The queued action calls onUpdateFragmentView directly, so it runs in onResume
            // without checking the view again.
            mCachedUIActions.add((MNAction) () -> fragment.updateViewNow());
        }
    }

    private void updateViewNow() throws Exception
    {
        onUpdateFragmentView(new Intent());
    }

    /**
     * Runs the action now if a view is bound, otherwise queues it for the next onResume.
     */
    public void updateViewWhenReady(MNAction action)
    {
        if(isViewAvailable())
        {
            MNCallback.safeInvoke(action);
        }
        else
        {
            mCachedUIActions.add(action);
        }
    }

    /**
     * The base implementation only delivers pending results, so overrides that skip super stop
     * result delivery on view updates.
     */
    protected void onUpdateFragmentView(Intent intent)
    {
        deliverPendingResults();
    }

    protected FragmentModel onCreateFragmentModel()
    {
        return new FragmentModel(this);
    }

    public Integer getStatusBarColor()
    {
        return statusBarColor;
    }

    public void setActivityResultHandler(MNTriConsumer<Integer, Integer, Intent> mActivityResultHandler)
    {
        this.mActivityResultHandler = mActivityResultHandler;
    }

    /**
     * Registers the ID on this instance and in the shared pending list; repeated calls with the
     * same ID add nothing.
     */
    public void prepareForFragmentResult(String id)
    {
        Timber.d("Registering Fragment Request: %s", id);
        // An ID already pending for another fragment is not added here, so its result is never
        // delivered to this instance.
        if (!registeredRequestIds.contains(id) && !pendingRequestIds.contains(id))
        {
            registeredRequestIds.add(id);
            pendingRequestIds.add(id);
        }
    }

    public FragmentModel getFragmentModel()
    {
        return mFragmentModel;
    }

    public void refreshFragmentModel()
    {
        // Replaces the model unconditionally, unlike onResume, which rebuilds it only when it is
        // null.
        mFragmentModel = onCreateFragmentModel();
    }

    public void runWithDelay(final Runnable callback, long delay)
    {
        // The runnable is wrapped, so it fires after the delay only if the fragment is still
        // between onResume and onStop.
        mHandler.postDelayed(() -> runIfForeground(callback), delay);
    }

    //Skips the runnable if the fragment is no longer in the foreground when it fires.
    private void runIfForeground(Runnable runnable)
    {
        if (mIsForeground && runnable != null)
            runnable.run();
    }

    public void removeRunnable(Runnable runnable)
    {
        mHandler.removeCallbacks(runnable);
    }

    public void removeAllRunnable()
    {
        mHandler.removeCallbacksAndMessages(null);
    }

    public void setStatusBarColor(@Nullable Integer color)
    {
        statusBarColor = color;
        // A null color is stored without repainting, and paintStatusBarIfNeeded then leaves the
        // bar alone.
        if (statusBarColor != null)
        {
            MBApplication.getMainActivity().setStatusBarColor(statusBarColor);
        }
    }

    public boolean canNavigate()
    {
        return navigable;
    }

    public void setCanNavigate(boolean canNavigate)
    {
        this.navigable = canNavigate;
    }

    public void setIsDirty(boolean dirty)
    {
        this.dirty = dirty;
    }

    public boolean isDirty()
    {
        return dirty;
    }

    public boolean hasDirtyListener()
    {
        return dirtyListener != null;
    }

    public MNAction getDirtyListener()
    {
        return dirtyListener;
    }

    public void setDirtyListener(MNAction dirtyListener)
    {
        this.dirtyListener = dirtyListener;
    }

    // ===========================================================================================
    // HELPER METHODS
    // ===========================================================================================

    public void post(Runnable runnable)
    {
        // Even with zero delay the runnable goes through the handler, so it runs on a later loop
        // pass and only while in the foreground.
        runWithDelay(runnable, 0L);
    }

    public void addBroadcastObserver(String actionKey, MNConsumer<Bundle> action)
    {
        addBroadcastObserver(new BroadcastObserver(this, actionKey, action));
    }

    public void addBroadcastObserver(BroadcastObserver observer)
    {
        // Registering with the androidx Lifecycle lets the observer follow this fragment's
        // lifecycle callbacks.
        this.getLifecycle().addObserver(observer);
        Timber.d("Added Broadcast Observer %s to %s", observer.getDebugString(), getFragmentTag());
    }

    public final boolean hasArgumentSafe(String argKey)
    {
        // False when there is no arguments bundle, instead of failing on a null bundle.
        return getArguments() != null && getArguments().containsKey(argKey);
    }

    /**
     * Returns defaultValue when the fragment has no arguments or the key is absent.
     */
    public final <T extends Serializable> T getArgumentSafe(String argKey, T defaultValue)
    {
        if (getArguments() != null && getArguments().containsKey(argKey))
        {
            try
            {
                return (T)getArguments().getSerializable(argKey);
            }
            catch (ClassCastException castFailure)
            {
                Timber.e("Get Fragment Argument Cast Failure! Stack Trace: %s", DebugHelper.getStackTrace());
            }

        }
        return defaultValue;
    }

    public final void removeArgumentSafe(String argKey)
    {
        if (getArguments() != null)
        {
            getArguments().remove(argKey);
        }
    }

    public void addFragment(MBFragment fragment, @IdRes int fragmentContainer)
    {
        // Adds the fragment to the child manager without a back stack entry, so back navigation
        // does not undo it.
        getChildFragmentManager().beginTransaction()
                                 .add(fragmentContainer, fragment)
                                 .commit();
    }

    public void show()
    {
        FragmentNavigator.showFragment(this);
    }

    public void show(MBFragment fragment, @IdRes int fragmentContainer, boolean addToBackStack, int animationIndex)
    {
        //If this is a single instance, make sure this isn't in the backstack
        //We do this by: checking if a fragment exists of the same class
        //If it does, pop to that fragment (instead of showing it)
        if (FragmentNavigator.isSingleInstanceInBackStack(fragment.getClass()))
        {
            // When no existing instance is found the method goes on to show the new fragment
            // normally.
            if (popToFragment(fragment.getClass()))
            {
                Timber.d("Found instance of %s in backstack, popping back!", fragment.getFragmentTag());
                return;
            }
        }

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // The animation is set on the transaction before replace so it applies to this change.
        AnimationHelper.setFragmentAnimation(transaction, animationIndex);
        // The navigator's tag serves both as fragment tag and back stack name, which popToFragment
        // relies on when it finds fragments by name.
        transaction.replace(fragmentContainer, fragment, FragmentNavigator.getFragmentTag(fragment));

        if (addToBackStack)
        {
            transaction.addToBackStack(FragmentNavigator.getFragmentTag(fragment));
        }

        transaction.commit();
    }

    public String showFragmentForResult(MBFragment fragment, @IdRes int fragmentContainer, boolean addToBackStack, int animationIndex)
    {
        // make sure there are args
        if (fragment.getArguments() == null)
        {
            fragment.setArguments(new Bundle());
        }

        // set the req ID
        Bundle args = fragment.getArguments();
        // The ID is registered before the fragment is shown, so a postResult from the shown
        // fragment is already accepted.
        String requestID = IdFactory.generate(this);
        prepareForFragmentResult(requestID);
        args.putString(ARGUMENT_RESULT_REQUEST_ID, requestID);

        // show the fragment
        show(fragment, fragmentContainer, addToBackStack, animationIndex);

        // The caller can match this ID in onFragmentResult or pass it to cancelPendingRequest.
        return requestID;
    }

    /**
     * Looks first at fragments currently in the child manager, then at back stack entries, popping
     * to the first instance of the class and returning true.
     */
    public boolean popToFragment(Class clazz)
    {
        FragmentManager fragmentManager = getChildFragmentManager();
        for (Fragment fragment : fragmentManager.getFragments())
        {
            if (clazz.isInstance(fragment))
            {
                popToFragment(fragment);
                return true;
            }
        }

        for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++)
        {
            // Back stack entry names are looked up as fragment tags, which holds for entries made
            // by show().
            Fragment fragment = fragmentManager.findFragmentByTag(fragmentManager.getBackStackEntryAt(i).getName());
            if (clazz.isInstance(fragment))
            {
                popToFragment(fragment);
                return true;
            }
        }

        return false;
    }

    public void popToFragment(Fragment fragment)
    {
        // Flag 0 pops the entries above the named one and keeps that entry itself.
        getChildFragmentManager().popBackStack(FragmentNavigator.getFragmentTag(fragment), 0);
    }

    // Fragment Features
    public void enableScroll(boolean enable) { }

    public String getParentTag()
    {
        return parentTag;
    }

    public void setParentTag(String parentTag)
    {
        this.parentTag = parentTag;
    }

    public String getFragmentTag()
    {
        return FragmentNavigator.getFragmentTag(this);
    }

    public String getRequestID()
    {
        // Reads the ID that showFragmentForResult placed in this fragment's arguments.
        return getArgumentSafe(ARGUMENT_RESULT_REQUEST_ID, "");
    }

    public boolean isSkipOnBack()
    {
        return skipOnBack;
    }

    public void setSkipOnBack(boolean skipOnBack)
    {
        this.skipOnBack = skipOnBack;
    }

    public void setCanSwipeToDismiss(boolean swipeToDismiss)
    {
        swipeToDismissEnabled = swipeToDismiss;
    }

    public boolean canSwipeToDismiss()
    {
        return swipeToDismissEnabled;
    }

    // ===========================================================================================
    // CALLBACKS
    // ===========================================================================================
    public void onMainFragmentResume() { }

    //Delays expensive UI work on the first load after creation
    protected void loadHeavyUI(Runnable runnable)
    {
        // Example: the first call after onCreate runs the work 250 ms later and only if still in
        // the foreground, while every later call runs it at once.
        if (pendingHeavyUiLoad)
        {
            pendingHeavyUiLoad = false;
            runWithDelay(runnable, HEAVY_UI_LOAD_DELAY);
        }
        else
        {
            runnable.run();
        }
    }

    /**
     * Hook with an empty body; subclasses override it to receive results for IDs they registered.
     */
    protected void onFragmentResult(String requestID, Serializable result) { }

    private void deliverPendingResults()
    {
        Iterator<String> iterator = new ArrayList<>(registeredRequestIds).iterator();
        // A copy is iterated so IDs can be added or removed while looping. Each result is delivered at
        // most once, then dropped from both tables. IDs with no result yet stay registered.
        while (iterator.hasNext())
        {
            String id = iterator.next();
            if (hasPendingResult(id))
            {
                Timber.d("Delivering Result for ID: %s -> %s", id, pendingResults.get(id));
                // The result is handed over before both table entries are removed.
                onFragmentResult(id, pendingResults.get(id));
                pendingResults.remove(id);
                registeredRequestIds.remove(id);
            }
        }
    }

    private void runCachedUIActions()
    {
        for (MNAction action : mCachedUIActions)
        {
            MNCallback.safeInvoke(action);
        }
        // The list is cleared only after every queued action has run.
        mCachedUIActions.clear();
    }
}
