/*
 * Drives the app under Robolectric against a local backend that the harness starts once per class
 * and resets before each test. A member signs in, opens a course's about page by app link, checks
 * that the Purchased badge text has enough contrast, and reaches the personal-settings screen,
 * whose switch starts on. One test turns the switch off, waits for the backend to accept the PUT,
 * and reopens the course to see the switch still off. The other removes the member from the course
 * before the tap, so the PUT gets 403, an error text appears and the switch returns to on.
 */
package com.syrino.android.jobs;

import static com.syrino.android.support.AppHarness.*;
import static com.syrino.android.support.ScreenSupport.appLink;
import static com.syrino.android.support.ScreenSupport.openLink;
import static com.syrino.android.support.ScreenSupport.textContrastOverItsWindow;
import static com.syrino.android.support.ScreenSupport.topViewWithText;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;
import android.widget.TextView;

import com.syrino.android.R;
import com.syrino.android.contexts.MainActivity;
import com.syrino.android.support.PlatformTabHost;
import com.syrino.android.views.fragments.settings.SpaceManagementFragment;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * A member of a course turns its notifications off in the course's personal settings,
 * and the course's page knows it; a change the backend refuses puts the switch back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = {PlatformTabHost.class, PlatformTabHost.Spec.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpaceNotificationSettingsTest
{
    // The member account used by both tests; the refusal test removes this same address from
    // course 301, so both must refer to one account.
    private static final String EMAIL = "omar@riverside.example";

    @BeforeClass public static void startBackend() throws Exception { startStandIn(); }
    @AfterClass public static void stopBackend() { stopStandIn(); }
    // The reset before every test matters because the refusal test changes membership in the
    // store; without it, a later test would start as a non-member.
    @Before public void freshBackend() throws Exception { resetStandIn(); }
    @After public void leaveApp() { close(); }

    // Both tests share this helper, and it asserts that the switch starts checked, so each test's
    // first tap always means turning the course's notifications off.
    private static CompoundButton openCourseSettings(MainActivity activity)
    {
        signIn(activity, EMAIL, "omarpass1");
        // A fixed pause lets sign-in settle before the deep link is opened.
        idle(1_000);
        openLink(activity, appLink("spaces/" + standIn().store().networkId() + "/spaces/301/about"));
        assertTrue("about: " + visibleTexts(activity), idleUntil(() -> viewWithText(activity, string(R.string.personal_settings)) != null, TIMEOUT_MILLIS));
        // The badge text must reach a contrast ratio of at least 4.5 against its window's
        // background.
        assertTrue("its Purchased badge reads", textContrastOverItsWindow((TextView) topViewWithText(activity, string(R.string.purchased))) >= 4.5);
        tap(viewWithText(activity, string(R.string.personal_settings)));
        assertTrue(idleUntilScreen(SpaceManagementFragment.class));
        assertTrue(idleUntil(() -> shownView(activity, R.id.switch_button) != null, TIMEOUT_MILLIS));
        CompoundButton toggle = (CompoundButton) shownView(activity, R.id.switch_button);
        assertTrue("a member gets the course's notifications", toggle.isChecked());
        return toggle;
    }

    @Test
    public void aMemberTurnsACoursesNotificationsOff()
    {
        MainActivity activity = launch();
        CompoundButton toggle = openCourseSettings(activity);

        tap(toggle);
        assertTrue(standIn().requestLog().toString(), idleUntil(() -> served("PUT", networkPath("/current_user/spaces/301"), 200), TIMEOUT_MILLIS));
        // The short idle after the 200 gives the screen time to apply the response before the
        // switch state is read.
        idle(500);
        assertFalse(toggle.isChecked());

        // the course, fetched again, says so
        openLink(activity, appLink("spaces/" + standIn().store().networkId() + "/spaces/301/about"));
        tap(viewWithText(activity, string(R.string.personal_settings)));
        // Both conditions are polled together, so the assertion holds only once the reopened
        // screen has a switch and that switch reads off.
        assertTrue(idleUntil(() -> shownView(activity, R.id.switch_button) != null
                                   && !((CompoundButton) shownView(activity, R.id.switch_button)).isChecked(), TIMEOUT_MILLIS));
    }

    @Test
    public void aRefusedChangePutsTheSwitchBack()
    {
        MainActivity activity = launch();
        CompoundButton toggle = openCourseSettings(activity);
        // Removing the membership after the settings screen is open but before the tap makes the
        // backend refuse the change while the app still shows the member's switch.
        standIn().store().removeFromSpace(301, EMAIL);

        tap(toggle);
        // Waiting for the 403 orders the error and switch checks after the refused response has
        // arrived.
        assertTrue(standIn().requestLog().toString(), idleUntil(() -> served("PUT", networkPath("/current_user/spaces/301"), 403), TIMEOUT_MILLIS));
        assertTrue("error: " + visibleTexts(activity), idleUntil(() -> showsText(activity, "Only members of this space get its notifications"), TIMEOUT_MILLIS));
        // Polled rather than checked once, because the tap flips the switch off and it only
        // returns to on after the refusal is handled.
        assertTrue(idleUntil(toggle::isChecked, TIMEOUT_MILLIS));
    }
}
