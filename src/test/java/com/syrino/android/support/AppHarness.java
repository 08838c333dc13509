/*
 * Keeps the StandInServer, the launched MainActivity controller and the list of resumed screens in
 * static fields shared by the tests of one JVM. A test starts the server, which puts its address
 * and settings in system properties for the app. It then launches MainActivity with launch, or
 * with create followed by resume, drives it with field, type, tap and the other finders, and waits
 * with idle or idleUntil. Both waits advance the main looper in STEP_MILLIS steps with a short
 * real sleep between steps, so background threads can answer. close() destroys the activity and
 * resets static fields in DeepLinkManager and Glide, so the next test's application can start.
 * Every finder walks each window root's view tree depth-first, and only shown views count.
 */
package com.syrino.android.support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.target.ViewTarget;
import com.syrino.android.R;
import com.syrino.android.contexts.MainActivity;
import com.syrino.android.features.feed.screens.MemberFeedFragment;
import com.syrino.android.models.data.User;
import com.syrino.android.models.data.content.DraftComment;
import com.syrino.android.models.data.content.DraftPost;
import com.syrino.android.models.configs.Config;
import com.syrino.android.models.utils.SharedPrefUtil;
import com.syrino.android.presenters.link.DeepLinkManager;
import com.syrino.android.views.fragments.MBFragment;
import com.syrino.android.views.fragments.onboarding.signin.EnterPasswordFragment;
import com.syrino.android.views.fragments.onboarding.signin.SignInEmailFragment;
import com.syrino.android.views.fragments.onboarding.signup.SignUpNameFragment;
import com.syrino.android.views.fragments.profile.ProfileFragment;
import com.syrino.android.views.fragments.settings.SettingsRootFragment;
import com.syrino.android.views.navigation.FragmentNavigator;
import com.syrino.standin.StandInServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowLog;

import timber.log.Timber;

/**
 * What the job tests share: the backend stand-in the app is pointed at, the app launched as
 * Android would launch it, the main looper run while the app's background requests answer, and
 * the screen read and touched the way a user would (visible texts, fields, taps).
 *
 * Start the stand-in in @BeforeClass (before Robolectric creates the application, which reads the
 * server setting), reset it in @Before, stop it in @AfterClass.
 */
public final class AppHarness
{
    /** How far the main looper's clock moves per step, and the real pause between steps. */
    private static final long STEP_MILLIS = 50;
    /**
     * Without this real sleep between looper steps, a wait would spin and give background threads
     * little time. With a 50 ms looper step and a 10 ms sleep, the looper clock runs up to about
     * five times faster than real time.
     */
    private static final long PAUSE_MILLIS = 10;
    /**
     * The default limit for the waits, in real milliseconds.
     */
    public static final long TIMEOUT_MILLIS = 30_000;

    /**
     * null until startStandIn and again after stopStandIn. The helpers that read the request log
     * need it to be set.
     */
    private static StandInServer standIn;
    private static ActivityController<MainActivity> activity;
    /**
     * Filled by the lifecycle callback registered in create() and cleared by each create().
     */
    private static final List<String> screensSeen = new ArrayList<>();

    private AppHarness() { }

    //region The stand-in
    /** Starts the stand-in on a free port and points the app's settings at it. */
    public static StandInServer startStandIn() throws IOException
    {
        // Stopping first means a second start never leaves an earlier server running or its
        // properties set.
        stopStandIn();
        // Port 0 lets the system choose a free port, which url() then reports.
        standIn = StandInServer.start(0);
        // Boolean.getBoolean reads the JVM system property, so the logs appear only when the tests
        // run with -Dsyrino.log=true.
        standIn.setLog(Boolean.getBoolean("syrino.log") ? System.out : null);
        System.setProperty(Config.SERVER_URL_PROPERTY, standIn.url());
        System.setProperty(Config.BASIC_AUTH_PROPERTY, standIn.basicAuth());
        // the bug reporter's issue tracker: the stand-in serves its calls too (TrackerArea)
        System.setProperty(Config.ISSUE_TRACKER_URL_PROPERTY, standIn.url());
        // realtime (Pusher): the stand-in's realtime server
        standIn.realtime().appSettings().forEach(System::setProperty);
        standIn.realtime().setLog(Boolean.getBoolean("syrino.log") ? System.out : null);
        if (Boolean.getBoolean("syrino.log"))
        {
            // the app's own log (Timber) and the framework's, on the console
            ShadowLog.stream = System.out;
            // The tree count check stops a second DebugTree from being planted when several
            // classes start the server in one JVM, which would print each line twice.
            if (Timber.treeCount() == 0) Timber.plant(new Timber.DebugTree());
        }
        return standIn;
    }

    /** Back to the seed's data (same address): each test starts from the same backend. */
    public static StandInServer resetStandIn() throws IOException
    {
        // The server keeps its address, so the system properties and any app already pointed at it
        // stay valid.
        standIn.reset();
        return standIn;
    }

    public static StandInServer standIn()
    {
        return standIn;
    }

    public static void stopStandIn()
    {
        // Tolerates being called with no server running, as startStandIn does before it starts
        // one.
        if (standIn != null)
        {
            standIn.stop();
            standIn = null;
        }
        // The properties are cleared even when no server was running, so no address carries over
        // to the next start.
        System.clearProperty(Config.SERVER_URL_PROPERTY);
        System.clearProperty(Config.BASIC_AUTH_PROPERTY);
        System.clearProperty(Config.ISSUE_TRACKER_URL_PROPERTY);
        for (String pusher : new String[] {Config.PUSHER_KEY_PROPERTY, Config.PUSHER_HOST_PROPERTY, Config.PUSHER_PORT_PROPERTY, Config.PUSHER_TLS_PROPERTY})
        {
            System.clearProperty(pusher);
        }
    }

    /** True when the stand-in answered a request of this method and path with this status. */
    public static boolean served(String method, String path, int status)
    {
        // Each log entry has the form "METHOD path -> status", for example "GET
        // /networks/9/current_user -> 200". contains needs a whole entry to match exactly.
        return standIn.requestLog().contains(method + " " + path + " -> " + status);
    }

    /** How many requests of this method and path the stand-in answered with this status. */
    public static long timesServed(String method, String path, int status)
    {
        // Counts exact entries, so the same request answered twice counts as 2.
        return standIn.requestLog().stream().filter(line -> line.equals(method + " " + path + " -> " + status)).count();
    }

    /** "/networks/{the stand-in's network}" + rest. */
    public static String networkPath(String rest)
    {
        // For example, networkPath("/current_user") gives "/networks/", then the network id, then
        // "/current_user".
        return "/networks/" + standIn.store().networkId() + rest;
    }

    public static boolean requested(String method, String path)
    {
        // Any status matches. Because the prefix ends in " -> ", "GET /a" does not match an entry
        // for "GET /a/b".
        return standIn.requestLog().stream().anyMatch(line -> line.startsWith(method + " " + path + " -> "));
    }
    //endregion

    //region Launch and the looper
    /** Launches and resumes MainActivity, as the launcher would. */
    public static MainActivity launch()
    {
        create();
        resume();
        return activity.get();
    }

    /** The first half of a launch: MainActivity created (its first screen added), not yet started. */
    public static MainActivity create()
    {
        // Preferences and drafts are wiped before the activity exists, so the app boots as a fresh
        // install.
        forgetPersistedState();
        screensSeen.clear();
        // Only created, so the callback below is registered before the first fragment resumes and
        // screensSeen catches the first screen.
        activity = Robolectric.buildActivity(MainActivity.class).create();
        activity.get().getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks()
        {
            @Override
            public void onFragmentResumed(FragmentManager manager, Fragment fragment)
            {
                screensSeen.add(fragment.getClass().getSimpleName());
            }
        }, true);
        return activity.get();
    }

    /** The screens (fragments) resumed since the launch, in order. */
    public static List<String> screensSeen()
    {
        // Returns a copy, so later resumes don't change a list the caller holds.
        return new ArrayList<>(screensSeen);
    }

    /**
     * A fresh install: what the app persisted in an earlier test of this JVM goes. (The app keeps
     * its preferences object and the drafts being written in static fields, which outlive
     * Robolectric's per-test application.)
     */
    private static void forgetPersistedState()
    {
        for (String key : SharedPrefUtil.getAllKeys())
        {
            SharedPrefUtil.removeValue(key);
        }
        // The drafts live in static fields too, so they are cleared along with the preferences.
        DraftComment.clear();
        DraftPost.clear();
    }

    /** The second half of a launch: started, resumed and visible. */
    public static void resume()
    {
        // postCreate gets null because there is no saved state to restore.
        activity.start().postCreate(null).resume().visible();
    }

    /** The phone locked and unlocked: the launched activity paused and stopped, then back. */
    public static void lockAndUnlock()
    {
        // restart comes between stop and resume, as it does when a stopped activity comes back.
        activity.pause().stop().restart().resume();
    }

    /**
     * Pauses, stops and destroys the launched activity, as leaving the app would (the app keeps
     * screens in static navigator state that only its pause and destroy callbacks clear).
     */
    public static void close()
    {
        if (activity != null)
        {
            activity.pause().stop().destroy();
            activity = null;
            // The short idle lets work posted by the destroy callbacks run before the next test
            // starts.
            idle(100);
        }
        // A link handled by this test's app holds off the next app's greeting popup for five seconds
        // (DeepLinkManager's cool-down); on a device each app process starts with none handled.
        // Glide refuses the tag id MBApplication.onCreate sets once any view has loaded an image
        // in this JVM; the application of the next test would fail to start. On a device the
        // application starts once per process.
        try
        {
            Field lastLink = DeepLinkManager.class.getDeclaredField("lastLinkHandled");
            lastLink.setAccessible(true);
            // The field is static, so the owner is null. Zero sets the last handled link time back
            // to the start.
            lastLink.setLong(null, 0L);
            Field used = ViewTarget.class.getDeclaredField("isTagUsedAtLeastOnce");
            used.setAccessible(true);
            // Lets Glide accept the tag id again for the next test's application.
            used.setBoolean(null, false);
        }
        catch (ReflectiveOperationException e)
        {
            // If either field is missing or renamed, the test fails here instead of going on with
            // state left over from an earlier test.
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper for about this long while background threads answer. */
    public static void idle(long millis)
    {
        // A do-while loop, so even idle(0) runs one step.
        long end = System.currentTimeMillis() + millis;
        do
        {
            step();
        }
        while (System.currentTimeMillis() < end);
    }

    /** Runs the main looper until the condition holds; false when it didn't within the timeout. */
    public static boolean idleUntil(BooleanSupplier condition, long timeoutMillis)
    {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end)
        {
            step();
            // The condition is checked after each step, so it holds the moment the wait returns
            // true.
            if (condition.getAsBoolean()) return true;
        }
        // This last check covers a timeout of zero or less, where the loop never runs.
        return condition.getAsBoolean();
    }

    public static boolean idleUntilScreen(Class<?> fragmentClass)
    {
        return idleUntil(() -> fragmentClass.isInstance(currentScreen()), TIMEOUT_MILLIS);
    }

    private static void step()
    {
        // idleFor moves Robolectric's main looper clock forward by one step and runs every task
        // that falls due, delayed posts included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MILLIS));
        try
        {
            Thread.sleep(PAUSE_MILLIS);
        }
        catch (InterruptedException e)
        {
            // Puts the interrupt flag back so the caller can still see the interrupt.
            Thread.currentThread().interrupt();
        }
    }
    //endregion

    //region Jobs several tests go through
    /** The main screen (the tabs) is showing. */
    public static boolean mainScreenShowing()
    {
        return FragmentNavigator.isMainFragmentShowing();
    }

    /**
     * From the launch screen of the stand-in's network (sign-up), through "Sign In", the email
     * screen and the password screen, to the main screen.
     */
    public static void signIn(Activity activity, String email, String password)
    {
        toSignInScreen(activity);
        sendCredentials(activity, email, password);
        // The AssertionError carries the visible texts, which show the screen the app is stuck on.
        if (!idleUntil(AppHarness::mainScreenShowing, TIMEOUT_MILLIS)) throw new AssertionError("no main screen: " + visibleTexts(activity));
    }

    /** From the launch screen of the stand-in's network (sign-up), through "Sign In", to the sign-in screen. */
    public static void toSignInScreen(Activity activity)
    {
        // With no stored user, the app lands the network's visitor on sign-up. title_button there
        // leads to the email screen.
        if (!idleUntilScreen(SignUpNameFragment.class)) throw new AssertionError("no sign-up screen: " + visibleTexts(activity));
        tap(shownView(activity, R.id.title_button));
        if (!idleUntilScreen(SignInEmailFragment.class)) throw new AssertionError("no sign-in screen: " + visibleTexts(activity));
    }

    /**
     * On the sign-in screen: the email, Next, and on the password screen the password and Next
     * (a null password: the password screen is left as it is).
     */
    public static void sendCredentials(Activity activity, String email, String password)
    {
        // The email field is found by its label text rather than by an id.
        type(field(activity, string(R.string.email_lowercase)), email);
        tap(nextButton(activity));
        if (!idleUntilScreen(EnterPasswordFragment.class)) throw new AssertionError("no password screen: " + visibleTexts(activity));
        // A null password stops on the password screen, so the test can act there itself.
        if (password == null) return;
        type(field(activity, R.id.pw_edittext), password);
        tap(nextButton(activity));
    }

    /** From the main screen: the Profile tab, then its "Personal Settings", to the settings. */
    public static void openSettings(Activity activity)
    {
        tap(shownView(activity, R.id.bottom_tab_profile));
        // The Profile tab shows a MemberFeedFragment. Its settings row appears only after loading,
        // so the row gets its own wait.
        if (!idleUntilScreen(MemberFeedFragment.class)) throw new AssertionError("no profile: " + visibleTexts(activity));
        if (!idleUntil(() -> viewWithText(activity, string(R.string.personal_settings)) != null, TIMEOUT_MILLIS))
        {
            throw new AssertionError("no settings row: " + visibleTexts(activity));
        }
        tap(viewWithText(activity, string(R.string.personal_settings)));
        if (!idleUntilScreen(SettingsRootFragment.class)) throw new AssertionError("no settings: " + currentScreen());
    }

    /** From the main screen: the Profile tab, then its "View Profile" row, to my profile. */
    public static void openMyProfile(Activity activity)
    {
        tap(shownView(activity, R.id.bottom_tab_profile));
        if (!idleUntil(() -> viewWithText(activity, string(R.string.view_profile)) != null, TIMEOUT_MILLIS)) throw new AssertionError("no profile tab: " + visibleTexts(activity));
        // the row that holds "View Profile" (its texts are laid out below the row's bounds)
        tap((View) viewWithText(activity, string(R.string.view_profile)).getParent());
        if (!idleUntilScreen(ProfileFragment.class)) throw new AssertionError("no profile: " + currentScreen());
    }

    /**
     * The profile editor has built its form for the last time: each time it shows, it refreshes me,
     * then builds the form once my background image is in (or missing) and again once my circles,
     * courses, topics, links and events are, so a tap before then can land on a view that is thrown
     * away. Their requests answered since the refresh, the stand-in quiet for a second lets the app
     * take in the answers.
     */
    public static boolean idleUntilProfileEditorBuilt()
    {
        // The paths below are built on this member path, which needs a signed-in user.
        String me = "/members/" + User.current().getId();
        return idleUntil(() ->
        {
            List<String> log = standIn.requestLog();
            // Only requests logged after the latest answered current_user refresh count, so
            // answers from an earlier showing of the editor are ignored.
            List<String> sinceRefresh = log.subList(log.lastIndexOf("GET " + networkPath("/current_user") + " -> 200"), log.size());
            return Stream.of(me + "/circles", me + "/courses", "/current_user/topics", me + "/personal_links",
                    "/spaces/" + standIn.store().networkId() + me + "/event_instances")
                .allMatch(path -> sinceRefresh.contains("GET " + networkPath(path) + " -> 200")) && standIn.isQuiet(1_000);
        }, TIMEOUT_MILLIS);
    }
    //endregion

    //region The screen
    /** The screen the app's navigator shows (the current tab's screen under the main screen). */
    public static MBFragment currentScreen()
    {
        return FragmentNavigator.getCurrentFragment();
    }

    public static String string(int resId)
    {
        // Uses the running test application, so the string is in the locale the app shows.
        return RuntimeEnvironment.getApplication().getString(resId);
    }

    /**
     * The window roots a user sees: the activity's decor view, then every window opened over it
     * (dialogs, and popups such as the app's toasts), in the order they opened.
     */
    public static List<View> windowRoots(Activity activity)
    {
        List<View> roots = new ArrayList<>();
        // The decor view goes first, so the activity's own views come before the dialogs and
        // popups.
        roots.add(activity.getWindow().getDecorView());
        // Robolectric's window manager shadow lists the views added as windows. The contains check
        // keeps a root that is already listed from being added twice.
        ShadowWindowManagerImpl windowManager = Shadow.extract(activity.getWindowManager());
        for (View window : windowManager.getViews())
        {
            if (!roots.contains(window)) roots.add(window);
        }
        return roots;
    }

    /** The texts of the shown text views, buttons, and the hints of empty fields, in layout order. */
    public static List<String> visibleTexts(Activity activity)
    {
        List<String> texts = new ArrayList<>();
        for (View root : windowRoots(activity))
        {
            collectTexts(root, texts);
        }
        return texts;
    }

    private static void collectTexts(View view, List<String> texts)
    {
        // isShown is false when any ancestor is hidden, so a hidden subtree is skipped whole.
        if (!view.isShown()) return;
        if (view instanceof TextView)
        {
            TextView textView = (TextView) view;
            CharSequence text = textView.getText();
            // An empty EditText reports its hint. A password field reports one bullet per
            // character, so "abc" shows as three bullets and the typed text never appears.
            if ((text == null || text.length() == 0) && view instanceof EditText) text = textView.getHint();
            else if (textView.getTransformationMethod() instanceof PasswordTransformationMethod) text = "\u2022".repeat(text.length());
            // Texts are trimmed, and texts that are empty or only whitespace are left out.
            if (text != null && text.toString().trim().length() > 0) texts.add(text.toString().trim());
        }
        if (view instanceof ViewGroup)
        {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
            {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    /**
     * Visible texts, scrolling every list on the screen from its first item to its last (lists
     * only lay out the items that fit).
     */
    public static Set<String> textsThroughLists(Activity activity)
    {
        // A LinkedHashSet keeps each text once, in the order it was first seen.
        Set<String> texts = new LinkedHashSet<>(visibleTexts(activity));
        for (View root : windowRoots(activity))
        {
            for (RecyclerView list : findAll(root, RecyclerView.class))
            {
                RecyclerView.Adapter<?> adapter = list.getAdapter();
                if (adapter == null || !list.isShown()) continue;
                for (int position = 0; position < adapter.getItemCount(); position++)
                {
                    // The list scrolls to each position in turn, and the idle lets it lay out the
                    // items that come into view.
                    list.scrollToPosition(position);
                    idle(100);
                    texts.addAll(visibleTexts(activity));
                }
                // Scrolls back to the top afterwards, so the screen is left as it was found.
                list.scrollToPosition(0);
                idle(100);
            }
        }
        return texts;
    }

    public static boolean showsText(Activity activity, String text)
    {
        // A substring match that respects case, unlike viewWithText.
        return visibleTexts(activity).stream().anyMatch(shown -> shown.contains(text));
    }

    /** The shown view whose text is this, in any case (a button, a row, a tab label...). */
    public static View viewWithText(Activity activity, String text)
    {
        for (View root : windowRoots(activity))
        {
            // The first root with a match wins, so the activity's own views come before any
            // dialog.
            View found = findText(root, text);
            if (found != null) return found;
        }
        return null;
    }

    private static View findText(View view, String text)
    {
        if (!view.isShown()) return null;
        // The text must equal the view's text after trimming, ignoring case. The first such view
        // in depth-first order is returned.
        if (view instanceof TextView && text.equalsIgnoreCase(((TextView) view).getText().toString().trim())) return view;
        if (view instanceof ViewGroup)
        {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
            {
                View found = findText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * The input field a user finds by its label: an EditText with this hint, or the EditText next
     * to a label or placeholder text with this text (the app draws its hints as text views beside
     * the input, and hides a placeholder once the field holds text).
     */
    public static EditText field(Activity activity, String label)
    {
        for (View root : windowRoots(activity))
        {
            for (EditText edit : findAll(root, EditText.class))
            {
                // First pass: an EditText whose own hint is the label.
                if (edit.isShown() && edit.getHint() != null && label.equalsIgnoreCase(edit.getHint().toString().trim())) return edit;
            }
        }
        for (View root : windowRoots(activity))
        {
            for (TextView labelView : findAll(root, TextView.class))
            {
                if (labelView instanceof EditText || !label.equalsIgnoreCase(labelView.getText().toString().trim())) continue;
                // Second pass: starting from the label's parent and moving outward, the nearest
                // shown ancestor that holds a shown EditText gives its first one.
                for (View parent = (View) labelView.getParent();
                     parent instanceof ViewGroup && parent.isShown();
                     parent = parent.getParent() instanceof View ? (View) parent.getParent() : null)
                {
                    List<EditText> edits = findAll(parent, EditText.class);
                    edits.removeIf(edit -> !edit.isShown());
                    if (!edits.isEmpty()) return edits.get(0);
                }
            }
        }
        return null;
    }

    /** The input inside a view of this id on the current screen (e.g. a labelled field). */
    public static EditText field(Activity activity, int viewId)
    {
        // findViewById searches only the activity's own window, not its dialogs.
        View view = activity.findViewById(viewId);
        if (view instanceof EditText) return (EditText) view;
        List<EditText> edits = view == null ? new ArrayList<>() : findAll(view, EditText.class);
        return edits.isEmpty() ? null : edits.get(0);
    }

    /** Types into a field as the keyboard would: focus, then the text replaces what was there. */
    public static void type(EditText field, String text)
    {
        field.requestFocus();
        // Clearing first means the typed text replaces what was there instead of being added to
        // it.
        field.setText("");
        field.append(text);
        idle(100);
    }

    /**
     * Taps a view at its centre with a touch down and up, as a finger would: scrolled into sight
     * first, then the touch goes to the window at that point, so a label's tap reaches the row or
     * button that holds it; a disabled or hidden control ignores it. Returns whether the tap was
     * taken and the view is enabled.
     */
    public static boolean tap(View view)
    {
        if (view == null || !view.isShown()) return false;
        // The true flag scrolls without animation, so the location read below is where the view
        // ends up.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        idle(100);
        long now = SystemClock.uptimeMillis();
        int[] location = new int[2];
        view.getLocationInWindow(location);
        // For example, a view at (100, 40) in its window that is 200 by 60 is tapped at (200, 70).
        float x = location[0] + view.getWidth() / 2f;
        float y = location[1] + view.getHeight() / 2f;
        // The touch goes to the window's root, so it reaches whatever view is at that point, as a
        // finger's touch would.
        View window = view.getRootView();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        // The up comes 50 ms after the down, short enough not to count as a long press.
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        boolean handled = window.dispatchTouchEvent(down);
        // A compound &= always evaluates its right side, so the up is dispatched even when the
        // down was not handled.
        handled &= window.dispatchTouchEvent(up);
        // Both events go back to MotionEvent's pool once they have been dispatched.
        down.recycle();
        up.recycle();
        // The idle lets the click and whatever it starts run before the caller looks at the
        // screen.
        idle(200);
        // A disabled view returns false even when its window took the touch.
        return handled && view.isEnabled();
    }

    /** The onboarding screens' Next button. */
    public static View nextButton(Activity activity)
    {
        return shownView(activity, R.id.next_button);
    }

    /** The shown view with this id, in any window (the first one found in layout order). */
    public static View shownView(Activity activity, int viewId)
    {
        for (View root : windowRoots(activity))
        {
            for (View view : findAll(root, View.class))
            {
                // Looks for the id in every window. The first shown view in layout order wins.
                if (view.getId() == viewId && view.isShown()) return view;
            }
        }
        return null;
    }

    public static <T extends View> List<T> findAll(View view, Class<T> type)
    {
        List<T> found = new ArrayList<>();
        collect(view, type, found);
        return found;
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> found)
    {
        // Walks the tree in pre-order, each parent before its children and children in index
        // order, which is the order the finders rely on.
        if (type.isInstance(view)) found.add(type.cast(view));
        if (view instanceof ViewGroup)
        {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
            {
                collect(group.getChildAt(i), type, found);
            }
        }
    }
    //endregion
}
