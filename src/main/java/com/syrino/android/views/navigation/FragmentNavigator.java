/*
 * Routes every screen change through one static hub that puts a fragment into one of three hosts:
 * the full-screen container dialog for classes marked PopupNavigation, the registered MainFragment
 * for classes carrying any annotation in MainFragment.SUPPORTED_NAVIGATION, or the activity
 * container with a back-stack entry. The registered main fragment and two queues of deferred
 * actions are shared state. Navigation requested while the activity is inactive or the main
 * fragment has no view is queued. It runs only when the matching resumeCached method is called.
 * Back presses check the same hosts in order: dialog, drawer, main fragment, child back stacks, a
 * back listener, then the parent tag or activity exit.
 */
package com.syrino.android.views.navigation;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.syrino.android.R;
import com.syrino.android.contexts.MBApplication;
import com.syrino.android.contexts.MainActivity;
import com.syrino.android.models.utils.DebugHelper;
import com.syrino.android.models.utils.IdFactory;
import com.syrino.android.presenters.callbacks.MNAction;
import com.syrino.android.presenters.callbacks.MNCallback;
import com.syrino.android.views.callbacks.OnDialogDismissListener;
import com.syrino.android.views.callbacks.OnFragmentBackListener;
import com.syrino.android.views.dialogs.component.FullScreenContainerDialog;
import com.syrino.android.views.fragments.MBFragment;
import com.syrino.android.views.fragments.MainFragment;
import com.syrino.android.views.fragments.drawer.DrawerHostFragment;
import com.syrino.android.views.utils.AnimationHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

public class FragmentNavigator
{
    /**
     * Navigations and dialogs requested while the activity is missing or inactive; replayed in
     * order and then cleared by resumeCachedActivityUIActions.
     */
    private static final List<MNAction> pendingActivityActions = new ArrayList<>();
    /**
     * Navigations that wait for the main fragment to have a view; replayed in order and then
     * cleared by resumeCachedMainFragmentUIActions.
     */
    private static final List<MNAction> pendingMainFragmentActions = new ArrayList<>();
    /**
     * Set by registerMainFragment and cleared by unregisterMainFragment; it counts as showing only
     * while its view is available (see isMainFragmentShowing).
     */
    private static MainFragment mainFragment;

    public static final boolean hasMainFragmentUIActions()
    {
        return !pendingMainFragmentActions.isEmpty();
    }

    /**
     * Removes every fragment the manager holds, then any fragment still findable by a back-stack
     * entry name, each in its own committed transaction; the back-stack entries themselves are not
     * popped.
     */
    public static void initialize(FragmentManager fragmentManager)
    {
        for (Fragment fragment : fragmentManager.getFragments())
        {
            if (fragment != null)
            {
                fragmentManager.beginTransaction().remove(fragment).commit();
            }
        }

        for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++)
        {
            // Entries are named with the fragment's tag (addToBackStack in showFragment uses
            // getFragmentTag), so the entry name finds the fragment it pushed.
            Fragment fragment = fragmentManager.findFragmentByTag(fragmentManager.getBackStackEntryAt(i).getName());

            if (fragment != null)
            {
                fragmentManager.beginTransaction().remove(fragment).commit();
            }
        }
    }

    /**
     * The tag must belong to a fragment held by this manager; an unknown tag makes
     * findFragmentByTag return null and getClass then throws.
     */
    public static Class<? extends Fragment> getFragmentClassFromTag(FragmentManager fragmentManager, String tag)
    {
        return fragmentManager.findFragmentByTag(tag).getClass();
    }

    public static Class<? extends Fragment> getPreviousFragmentClass(FragmentManager fragmentManager)
    {
        // The top entry is the current screen, so a previous one needs at least two entries; with
        // a count of 3, index 1 is read.
        if (fragmentManager.getBackStackEntryCount() < 2)
        {
            return null;
        }
        else
        {
            FragmentManager.BackStackEntry previousEntry = fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 2);
            return getFragmentClassFromTag(fragmentManager, previousEntry.getName());
        }
    }

    public static void printFragmentStack()
    {
        printFragmentStack(MBApplication.getMainActivity().getSupportFragmentManager());
    }

    public static void printFragmentStack(FragmentManager fragmentManager)
    {
        StringBuilder sb = new StringBuilder();
        sb.append("Fragment Stack:").append("\n");

        // Starts the nested listing four spaces in, beneath the header line.
        appendBackStackState(sb, fragmentManager, 4);

        Timber.d(sb.toString());
    }

    public static void registerMainFragment(MainFragment mainFragment)
    {
        FragmentNavigator.mainFragment = mainFragment;
    }

    public static void unregisterMainFragment()
    {
        FragmentNavigator.mainFragment = null;
    }

    /**
     * The id comes from the current fragment, which is first told to prepare for the result; the
     * id travels to the new fragment under "result_request_id" and is returned so the caller can
     * match the reply. A current fragment must exist, or these calls throw.
     */
    public static String showFragmentForResult(MBFragment fragment)
    {
        if (fragment.getArguments() == null)
        {
            fragment.setArguments(new Bundle());
        }

        final Bundle arguments = fragment.getArguments();
        final String resultRequestId = IdFactory.generate(getCurrentFragment());
        getCurrentFragment().prepareForFragmentResult(resultRequestId);

        arguments.putString("result_request_id", resultRequestId);
        showFragment(fragment);

        return resultRequestId;
    }

    public static void showFragment(MBFragment fragment)
    {
        // Each shorter overload fills in the same defaults: no forced push, animation type 3, the
        // activity container, no forced skip and no dismiss listener.
        showFragment(fragment, false, 3);
    }

    public static void showFragment(MBFragment fragment, OnDialogDismissListener onDialogDismissListener)
    {
        showFragment(fragment, false, 3, onDialogDismissListener);
    }

    public static void showFragment(MBFragment fragment, int fragmentAnimationType)
    {
        showFragment(fragment, false, fragmentAnimationType);
    }

    public static void showFragment(MBFragment fragment, int fragmentAnimationType, OnDialogDismissListener onDialogDismissListener)
    {
        showFragment(fragment, false, fragmentAnimationType, onDialogDismissListener);
    }

    public static void showFragment(MBFragment fragment, boolean forcePushOnBackStack)
    {
        showFragment(fragment, forcePushOnBackStack, 3);
    }

    public static void showFragment(MBFragment fragment, boolean forcePushOnBackStack, int fragmentAnimationType)
    {
        showFragment(fragment, forcePushOnBackStack, fragmentAnimationType, R.id.activity_fragment_container, false, null);
    }

    public static void showFragment(MBFragment fragment, boolean forcePushOnBackStack, boolean forceSkipOnBack, int fragmentAnimationType)
    {
        showFragment(fragment, forcePushOnBackStack, fragmentAnimationType, R.id.activity_fragment_container, forceSkipOnBack, null);
    }

    public static void showFragment(MBFragment fragment, boolean forcePushOnBackStack, int fragmentAnimationType, OnDialogDismissListener onDialogDismissListener)
    {
        showFragment(fragment, forcePushOnBackStack, fragmentAnimationType, R.id.activity_fragment_container, false, onDialogDismissListener);
    }

    /**
     * Picks the host in a fixed order: popup annotation first, then main-fragment support, then
     * the activity container. A null fragment is ignored.
     */
    public static void showFragment(MBFragment fragment, boolean forcePushOnBackStack, int fragmentAnimationType,
                                    int containerViewId, boolean forceSkipOnBack, OnDialogDismissListener onDialogDismissListener)
    {
        if (fragment == null)
        {
            Timber.d("Target fragment was null. Skipping navigation.");
            return;
        }

        // A fragment skips on back if either the caller forces it or the fragment itself asks for
        // it.
        boolean willFragmentSkipOnBack = forceSkipOnBack || fragment.isSkipOnBack();
        closeDrawer();

        if (isPopupNavigation(fragment))
        {
            // Runs before the push, so getCurrentFragment still returns the screen being left,
            // whose tags feed the new fragment's parent tag.
            setSkipOnBackAndParentTag(willFragmentSkipOnBack, fragment);

            if (FullScreenContainerDialog.isShowing())
            {
                if (onDialogDismissListener != null)
                {
                    // When the dialog is already open, the caller's listener joins that dialog's
                    // listeners instead of a new dialog's.
                    FullScreenContainerDialog.getInstance().addOnDismissListener(onDialogDismissListener);
                }
                FullScreenContainerDialog.getInstance().pushFragment(fragment, !willFragmentSkipOnBack, 3, willFragmentSkipOnBack);
            }
            else
            {
                FullScreenContainerDialog.setInitialFragment(fragment);
                FullScreenContainerDialog popup = new FullScreenContainerDialog();
                if (onDialogDismissListener != null)
                {
                    popup.addOnDismissListener(onDialogDismissListener);
                }
                // On dismiss, the dialog's return intent refreshes the screens beneath it; this
                // listener is added after any caller listener.
                popup.addOnDismissListener(data -> updateViewsWithIntent(data));
                showDialog(popup);
            }
        }
        else if (isNavigationSupportedByMainFragment(fragment))
        {
            if (isMainFragmentShowing())
            {
                // The main fragment shows the child itself; any open full-screen dialog is
                // dismissed so the child is not hidden behind it.
                mainFragment.handleShowChildFragment(fragment);
                if (FullScreenContainerDialog.isShowing())
                {
                    FullScreenContainerDialog.getInstance().dismiss();
                }
            }
            else
            {
                // The deferred call carries the already resolved skip flag and runs the full
                // routing again when replayed.
                MNAction action = () -> showFragmentWhenMainFragmentReady(fragment, forcePushOnBackStack, fragmentAnimationType, containerViewId, willFragmentSkipOnBack, onDialogDismissListener);
                pendingMainFragmentActions.add(action);
            }
        }
        else
        {
            if (MBApplication.getMainActivity() == null || !MBApplication.getMainActivity().isActive())
            {
                MNAction action = () -> showFragmentWhenActivityReady(fragment, forcePushOnBackStack, fragmentAnimationType, containerViewId, willFragmentSkipOnBack, onDialogDismissListener);
                pendingActivityActions.add(action);
            }
            else
            {
                if (FullScreenContainerDialog.isShowing())
                {
                    FullScreenContainerDialog.getInstance().dismiss();
                }

                // check if we are single instance navigation and pop to the fragment in the backstack if we are.
                if (isSingleInstanceInBackStack(fragment.getClass()) && popToFragment(fragment.getClass()))
                {
                    Timber.d("Found instance of %s in backstack, popping back!", fragment.getFragmentTag());
                }
                else
                {
                    MainActivity mainActivity = MBApplication.getMainActivity();

                    if (forcePushOnBackStack)
                    {
                        // Popping with a null name and INCLUSIVE clears the whole back stack, so
                        // the new fragment becomes the only entry.
                        mainActivity.getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    }

                    FragmentTransaction fragmentTransaction = mainActivity.getSupportFragmentManager().beginTransaction();

                    AnimationHelper.setFragmentAnimation(fragmentTransaction, fragmentAnimationType);
                    // The same tag names both the fragment and its back-stack entry; popToFragment
                    // and the name lookups in this class depend on that match.
                    fragmentTransaction.replace(containerViewId, fragment, getFragmentTag(fragment));
                    fragmentTransaction.addToBackStack(getFragmentTag(fragment));

                    // Done before commit so the parent tag is taken from the screen being
                    // replaced.
                    setSkipOnBackAndParentTag(willFragmentSkipOnBack, fragment);

                    fragmentTransaction.commit();
                }
            }
        }
    }

    /**
     * Called when the full-screen dialog is dismissed: the non-dialog screen gets the returned
     * intent and the drawer is refreshed, then the main fragment gets the intent too, if it is
     * showing.
     */
    private static void updateViewsWithIntent(Intent returnIntent)
    {
        MBFragment mbFragment = getCurrentFragmentNonDialog();
        if (mbFragment != null)
        {
            mbFragment.updateViewIfReady(returnIntent);
            MBApplication.getMainActivity().refreshDrawer();
        }

        if (isMainFragmentShowing())
        {
            mainFragment.updateViewIfReady(returnIntent);
        }
    }

    /**
     * Re-enters showFragment, so host checks are made again at replay time rather than when the
     * call was queued.
     */
    private static void showFragmentWhenMainFragmentReady(MBFragment fragment, boolean forcePushOnBackStack, int fragmentAnimationType, int containerViewId,
                                                          boolean forceSkipOnBack, OnDialogDismissListener onDialogDismissListener) throws Exception
    {
        showFragment(fragment, forcePushOnBackStack, fragmentAnimationType, containerViewId, forceSkipOnBack, onDialogDismissListener);
    }

    private static void showFragmentWhenActivityReady(MBFragment fragment, boolean forcePushOnBackStack, int fragmentAnimationType, int containerViewId,
                                                      boolean forceSkipOnBack, OnDialogDismissListener onDialogDismissListener) throws Exception
    {
        showFragment(fragment, forcePushOnBackStack, fragmentAnimationType, containerViewId, forceSkipOnBack, onDialogDismissListener);
    }

    /**
     * Uses the main fragment's own history while it shows, otherwise the activity back stack,
     * ignoring any dialog.
     */
    public static Class<?> getPreviousFragmentClassNonDialog()
    {
        if (isMainFragmentShowing())
        {
            return mainFragment.getPreviousFragmentClass();
        }
        else
        {
            return getPreviousFragmentClass(MBApplication.getMainActivity().getSupportFragmentManager());
        }
    }

    public static <C> boolean isShowingFragment(Class<C> fragment)
    {
        // Compares exact classes, so a subclass of the given type does not match; needs a current
        // fragment.
        return getCurrentFragment().getClass().equals(fragment);
    }

    public static boolean hasCurrentFragment()
    {
        return getCurrentFragment() != null;
    }

    /**
     * An open dialog takes precedence, then the main fragment's child, then whatever sits in the
     * activity container, cast to MBFragment.
     */
    public static MBFragment getCurrentFragment()
    {
        if (FullScreenContainerDialog.isShowing())
        {
            return FullScreenContainerDialog.getInstance().getCurrentFragment();
        }
        else if (isMainFragmentShowing())
        {
            return mainFragment.getCurrentChildFragment();
        }

        return (MBFragment)MBApplication.getMainActivity().getSupportFragmentManager().findFragmentById(R.id.activity_fragment_container);
    }

    /**
     * Same lookup as getCurrentFragment but skips the dialog, giving the screen underneath it.
     */
    public static MBFragment getCurrentFragmentNonDialog()
    {
        if (isMainFragmentShowing())
        {
            return mainFragment.getCurrentChildFragment();
        }

        return (MBFragment)MBApplication.getMainActivity().getSupportFragmentManager().findFragmentById(R.id.activity_fragment_container);
    }

    public static String getCurrentFragmentTag()
    {
        MBFragment currentFragment = getCurrentFragment();

        if (currentFragment == null)
        {
            // No current fragment gives an empty tag rather than null.
            return "";
        }

        return currentFragment.getFragmentTag();
    }

    /**
     * Checks added fragments first, then fragments named by back-stack entries, and returns the
     * first instance of the class (subclasses match through isInstance), or null.
     */
    public static <T extends Fragment> Fragment findFragmentInBackstack(Class<T> classOfFragmentToFind)
    {
        FragmentManager fragmentManager = MBApplication.getMainActivity().getSupportFragmentManager();

        for (Fragment fragment : fragmentManager.getFragments())
        {
            if (classOfFragmentToFind.isInstance(fragment))
            {
                return fragment;
            }
        }

        for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++)
        {
            Fragment fragment = fragmentManager.findFragmentByTag(fragmentManager.getBackStackEntryAt(i).getName());
            if (classOfFragmentToFind.isInstance(fragment))
            {
                return fragment;
            }
        }

        return null; // no fragment found in backstack
    }

    public static boolean popToFragment(String fragmentTagToPopTo)
    {
        // Returns true only when a fragment with this tag is found; the pop itself is queued by
        // the manager.
        Fragment fragmentToPopTo = MBApplication.getMainActivity().getSupportFragmentManager().findFragmentByTag(fragmentTagToPopTo);

        if (fragmentToPopTo != null)
        {
            popToFragment(fragmentToPopTo);
            return true;
        }

        return false;
    }

    public static <T extends Fragment> boolean popToFragment(Class<T> classOfFragmentToPopTo)
    {
        Fragment fragmentToPopTo = findFragmentInBackstack(classOfFragmentToPopTo);

        if (fragmentToPopTo != null)
        {
            popToFragment(fragmentToPopTo);
            return true;
        }

        return false;
    }

    public static void popToFragment(Fragment fragment)
    {
        // Flag 0 pops only the entries above the one named after this fragment, so that fragment
        // ends up on top.
        MBApplication.getMainActivity().getSupportFragmentManager().popBackStack(getFragmentTag(fragment), 0);
    }

    public static void popToMainFeedFragment()
    {
        // Each pop-to method first dismisses an open dialog so the target is what remains visible.
        if (FullScreenContainerDialog.isShowing()) { FullScreenContainerDialog.getInstance().dismiss(); }

        if (isMainFragmentShowing())
        {
            mainFragment.goToMainFeed();
        }
        else
        {
            // After the pop, the main fragment has no view yet, so a static flag is set instead of
            // calling goToMainFeed.
            if (popToFragment(MainFragment.class))
            {
                MainFragment.sNeedLoadMainFeed = true;
            }
            else
            {
                // With no main fragment anywhere, a new one is pushed with forcePushOnBackStack,
                // which clears the back stack first.
                showFragment(new MainFragment(), true);
            }
        }
    }

    public static void popToNotificationsFragment()
    {
        if (FullScreenContainerDialog.isShowing()) { FullScreenContainerDialog.getInstance().dismiss(); }

        if (isMainFragmentShowing())
        {
            mainFragment.goToNotifications();
        }
        else
        {
            if (popToFragment(MainFragment.class))
            {
                MainFragment.sNeedLoadNotifications = true;
            }
            else
            {
                // A newly created main fragment is pushed on a cleared back stack.
                showFragment(MainFragment.create(3), true);
            }
        }
    }

    public static void popToProfileFragment()
    {
        if (FullScreenContainerDialog.isShowing()) { FullScreenContainerDialog.getInstance().dismiss(); }

        if (isMainFragmentShowing())
        {
            mainFragment.goToProfile();
        }
        else
        {
            if (popToFragment(MainFragment.class))
            {
                MainFragment.sNeedLoadProfile = true;
            }
            else
            {
                showFragment(MainFragment.create(4), true);
            }
        }
    }

    public static void popToLastNetworkContext()
    {
        if (FullScreenContainerDialog.isShowing()) { FullScreenContainerDialog.getInstance().dismiss(); }

        if (isMainFragmentShowing())
        {
            Timber.d("Calling MainFragment.popToLastNetworkContext");
            FragmentNavigator.getMainFragment().popToLastNetworkContext();
        }
        else
        {
            if (popToFragment(MainFragment.class))
            {
                Timber.d("Calling MainFragment.popToLastNetworkContext AFTER popping to MainFragment");
                // The pop is asynchronous, so the call waits until the MainFragment has its view
                // again and is replayed with the other queued main fragment actions.
                pendingMainFragmentActions.add(() -> FragmentNavigator.getMainFragment().popToLastNetworkContext());
            }
            else
            {
                Timber.d("Can't find MainFragment, popping to MainFeed");
                // With no main fragment to return to, this falls back to the main feed, which
                // creates one.
                popToMainFeedFragment();
            }
        }
    }

    /**
     * Runs each queued action through MNCallback.safeInvoke in the order queued, then empties the
     * queue.
     */
    public static void resumeCachedActivityUIActions()
    {
        for (MNAction action : pendingActivityActions)
        {
            MNCallback.safeInvoke(action);
        }

        pendingActivityActions.clear();
    }

    public static void resumeCachedMainFragmentUIActions()
    {
        for (MNAction action : pendingMainFragmentActions)
        {
            MNCallback.safeInvoke(action);
        }

        pendingMainFragmentActions.clear();
    }

    /**
     * Each stage either handles the press and stops or passes it on: navigation guard, dialog,
     * open drawer, main fragment, visible child back stacks, back listener, then parent tag or
     * exit.
     */
    public static void handleBackPressed()
    {
        Timber.d("Handling Back Pressed");
        closeDrawer();

        // No current fragment, or one whose canNavigate is false, swallows the press.
        if (getCurrentFragment() ==  null || !getCurrentFragment().canNavigate())
        {
            Timber.d("Aborting Back Press: Fragment navigation disabled!");
            return;
        }

        if (FullScreenContainerDialog.isShowing())
        {
            Timber.d("Redirecting Back Press: Full Screen Container Dialog");
            FullScreenContainerDialog.getInstance().popFragment();
        }
        else
        {
            if (MBApplication.getMainActivity().isDrawerOpen())
            {
                Timber.d("Drawer was open, closing");
                MBApplication.getMainActivity().closeDrawer(true);
                return;
            }

            if (isMainFragmentShowing() && mainFragment.handleBackPressed())
            {
                Timber.d("Redirecting Back Press: Main Fragment Child");
                return;
            }

            FragmentManager fragmentManager = MBApplication.getMainActivity().getSupportFragmentManager();

            // One entry means popping empties the container, so it is popped at once and the
            // activity's own back handling runs; with zero entries the else branch is taken.
            boolean activityPopBackStack = fragmentManager.getBackStackEntryCount() == 1;

            if (activityPopBackStack)
            {
                Timber.d("Main Activity Exit");
                fragmentManager.popBackStackImmediate();
                MBApplication.getMainActivity().superOnBackPressed();
            }
            else
            {
                // A visible fragment with its own child back stack pops one child entry first; the
                // drawer host is excluded.
                for (Fragment fragment : fragmentManager.getFragments())
                {
                    if (fragment != null && fragment.isVisible() && !(fragment instanceof DrawerHostFragment))
                    {
                        FragmentManager fragmentChildFragmentManager = fragment.getChildFragmentManager();
                        if (fragmentChildFragmentManager.getBackStackEntryCount() > 0)
                        {
                            fragmentChildFragmentManager.popBackStack();
                            return;
                        }
                    }
                }

                if (getCurrentFragment() instanceof OnFragmentBackListener)
                {
                    Timber.d("Invoking On Back Handler...");
                    OnFragmentBackListener onBackListener = (OnFragmentBackListener)getCurrentFragment();
                    // Navigation continues only if the listener invokes the callback, which calls
                    // continueBackNavigation.
                    onBackListener.onBack( () -> FragmentNavigator.continueBackNavigation() );
                }
                else
                {
                    navigateToParentOrExit();
                }
            }
        }
    }

    private static void continueBackNavigation() throws Exception
    {
        Timber.d("Back Handler Callback Invoked. Continuing Navigation...");
        navigateToParentOrExit();
    }

    public static void setReturnIntent(Intent intent)
    {
        // With no dialog open, the intent is dropped.
        if (FullScreenContainerDialog.isShowing())
        {
            FullScreenContainerDialog.getInstance().setReturnIntent(intent);
        }
    }

    public static void showDialog(DialogFragment dialogFragment)
    {
        // While the activity is inactive, the dialog is queued and shown on replay through
        // showDialogWhenActivityReady.
        if (!MBApplication.getMainActivity().isActive())
        {
            MNAction action = () -> showDialogWhenActivityReady(dialogFragment);
            pendingActivityActions.add(action);
        }
        else
        {
            closeDrawer();
            dialogFragment.show(MBApplication.getMainActivity().getSupportFragmentManager(), getFragmentTag(dialogFragment));
        }
    }

    private static void showDialogWhenActivityReady(DialogFragment dialogFragment) throws Exception
    {
        showDialog(dialogFragment);
    }

    public static String getFragmentTag(Fragment fragment)
    {
        // Class simple name plus "@" plus hashCode; a class named A whose instance hashes to 42
        // gets "A@42".
        return fragment.getClass().getSimpleName() + "@" + fragment.hashCode();
    }

    public static boolean isPopupNavigation(MBFragment fragment)
    {
        return isPopupNavigation(fragment.getClass());
    }

    public static boolean isPopupNavigation(Class type)
    {
        return hasAnnotation(type, PopupNavigation.class);
    }

    public static boolean isNavigationSupportedByMainFragment(MBFragment fragment)
    {
        // True when the fragment's class carries any annotation listed in
        // MainFragment.SUPPORTED_NAVIGATION.
        for (Class type : MainFragment.SUPPORTED_NAVIGATION)
        {
            if (hasAnnotation(fragment.getClass(), type))
            {
                return true;
            }
        }

        return false;
    }

    public static boolean isDrawerAccess(Class type)
    {
        return hasAnnotation(type, ShowDrawerButton.class);
    }

    public static boolean isSingleInstanceInBackStack(Class type)
    {
        return hasAnnotation(type, SingleInstanceNavigation.class);
    }

    public static boolean isMainFragmentShowing()
    {
        // Registration alone is not enough; the view must also be available.
        return mainFragment != null && mainFragment.isViewAvailable();
    }

    public static MainFragment getMainFragment()
    {
        return mainFragment;
    }

    private static void navigateToParentOrExit()
    {
        // A parent tag pops back to that fragment, and nothing happens if no such tag is found;
        // with no parent tag the activity's own back handling runs.
        if (getCurrentFragment().getParentTag() != null)
        {
            popToFragment(getCurrentFragment().getParentTag());
        }
        else
        {
            MBApplication.getMainActivity().superOnBackPressed();
        }
    }

    private static boolean hasAnnotation(Class fragment, Class annotation)
    {
        // getAnnotation reports superclass annotations only when they are marked @Inherited, which
        // the annotations in this package are not, so a subclass of an annotated fragment is not
        // matched. A null class or annotation yields false.
        return fragment != null && annotation != null && fragment.getAnnotation(annotation) != null;
    }

    /**
     * Sets the skip flag, then picks the parent tag from the current fragment. When the
     * destination skips and the current screen does not, the parent is the main fragment if it
     * shows with no dialog open, otherwise the current screen. When the current screen skips, its
     * parent is inherited, so a run of skipping screens all point back to the first one that does
     * not skip. Otherwise the parent tag is left unchanged.
     */
    private static void setSkipOnBackAndParentTag(boolean skipOnBack, MBFragment destinationFragment)
    {
        Timber.v("Setting %s to skipOnBack: %s", destinationFragment.getFragmentTag(), skipOnBack);
        destinationFragment.setSkipOnBack(skipOnBack);
        MBFragment currentFragment = FragmentNavigator.getCurrentFragment();

        if (currentFragment == null)
        {
            Timber.d("Got a null currentFragment in \"setSkipOnBack\":\n%s", DebugHelper.getStackTrace());
            return;
        }
        else if (skipOnBack && !currentFragment.isSkipOnBack())
        {
            String initialParentTag =
                    FragmentNavigator.isMainFragmentShowing() && !FullScreenContainerDialog.isShowing()
                            ? FragmentNavigator.getMainFragment().getFragmentTag()
                            : currentFragment.getFragmentTag();

            Timber.v("%s parent tag: %s", destinationFragment.getFragmentTag(), initialParentTag);
            destinationFragment.setParentTag(initialParentTag);
        }
        else if (currentFragment.isSkipOnBack())
        {
            Timber.v("%s parent tag: %s", destinationFragment.getFragmentTag(), currentFragment.getParentTag());
            destinationFragment.setParentTag(currentFragment.getParentTag());
        }
    }

    private static void closeDrawer()
    {
        if (MBApplication.getMainActivity() != null)
        {
            MBApplication.getMainActivity().closeDrawer(true);
        }
    }

    /**
     * Writes a "Backstack" block for fragments named by entries and an "Added" block for held
     * fragments, each indented four more spaces; appendFragmentState recurses through child
     * managers.
     */
    private static StringBuilder appendBackStackState(StringBuilder builder, FragmentManager fragmentManager, int indentation)
    {
        builder.append(indent(indentation)).append("Backstack {").append("\n");
        indentation += 4;

        for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++)
        {
            appendFragmentState(builder, fragmentManager.findFragmentByTag(fragmentManager.getBackStackEntryAt(i).getName()), indentation);
        }

        indentation -= 4;
        builder.append(indent(indentation)).append("}").append("\n");

        builder.append(indent(indentation)).append("Added {").append("\n");
        indentation += 4;

        for (Fragment currentFragment : fragmentManager.getFragments())
        {
            appendFragmentState(builder, currentFragment, indentation);
        }

        indentation -= 4;
        builder.append(indent(indentation)).append("}").append("\n");

        return builder;
    }

    private static void appendFragmentState(StringBuilder builder, Fragment currentFragment, int indentation)
    {
        builder.append(indent(indentation)).append(currentFragment);
        FragmentManager childFragmentManager = currentFragment.getChildFragmentManager();

        // Fragments without children take one line; others open a brace and list their child
        // manager's state inside it.
        if (childFragmentManager.getFragments().isEmpty())
        {
            builder.append("\n");
        }
        else
        {
            builder.append(" {").append("\n");
            appendBackStackState(builder, childFragmentManager, indentation + 4);
            builder.append(indent(indentation)).append("}").append("\n");
        }
    }

    private static String indent(final int count)
    {
        return StringUtils.repeat(" ", count);
    }
}
