/*
 * Runs two Robolectric tests, with native graphics, of the error screen. The first stores a
 * maintenance message, switches the backend into maintenance after sign-in, and expects the next
 * tab tap to land on ErrorFragment. That screen must show the message fetched from the static
 * maintenance document, a Retry action, readable text and its icon, and it must offer no way back.
 * The test then relaunches, stops the backend and expects the connection error instead, restarting
 * the backend in a finally block. The second test requires a newer app version before launch and
 * expects the upgrade message and Update instead of the main screen.
 */
package com.syrino.android.views.fragments.utility;

import static com.syrino.android.support.AppHarness.*;
import static com.syrino.android.support.ScreenSupport.icon;
import static com.syrino.android.support.ScreenSupport.textContrastOverItsWindow;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.syrino.android.R;
import com.syrino.android.contexts.MainActivity;
import com.syrino.android.support.PlatformTabHost;
import com.syrino.standin.AccountArea;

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
 * The app halts on the error screen when the backend is down for maintenance (503), with
 * the message of the maintenance document when there is one, or out of reach, and at launch when
 * the network asks for a newer app.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = 35, shadows = {PlatformTabHost.class, PlatformTabHost.Spec.class})
public class ErrorFragmentTest
{
    @BeforeClass public static void startBackend() throws Exception { startStandIn(); }
    @AfterClass public static void stopBackend() { stopStandIn(); }
    @Before public void freshBackend() throws Exception { resetStandIn(); }
    @After public void leaveApp() { close(); }

    @Test
    public void maintenanceAndLostConnectionHaltOnTheErrorScreen() throws Exception
    {
        String message = "The workshop server is being upgraded. Back at noon.";
        // The message is stored before launch, so it is already in place when maintenance begins.
        AccountArea.setMaintenanceMessage(standIn().store(), message);
        MainActivity activity = launch();
        signIn(activity, "host@riverside.example", "hostpass1");

        // Maintenance starts only after sign-in, so sign-in succeeds and the tab tap is the first
        // request to meet it.
        standIn().setMaintenance(true);
        tap(shownView(activity, R.id.bottom_tab_notifications));
        assertTrue("maintenance: " + visibleTexts(activity), idleUntilScreen(ErrorFragment.class));
        assertTrue(visibleTexts(activity).toString(), idleUntil(() -> showsText(activity, message), TIMEOUT_MILLIS));
        // The shown text comes from the maintenance document, which is served with 200 while
        // maintenance is on.
        assertTrue(served("GET", "/static/maintenance.json", 200));
        assertTrue(visibleTexts(activity).toString(), viewWithText(activity, string(R.string.retry)) != null);
        assertTrue("the message reads on the gradient", textContrastOverItsWindow((TextView) viewWithText(activity, message)) >= 4.5);
        assertTrue("the screen shows its icon", icon(activity, R.drawable.exclaim_24) != null);
        // the halt can't be left with the back button
        activity.onBackPressed();
        // Half a second gives any back navigation time to run before the screen is checked.
        idle(500);
        assertTrue(currentScreen() instanceof ErrorFragment);
        // Closed here so that the second part starts from a fresh activity.
        close();

        standIn().setMaintenance(false);
        MainActivity second = launch();
        signIn(second, "host@riverside.example", "hostpass1");
        // With the backend stopped, the next request fails to connect instead of receiving an
        // error status.
        standIn().stop();
        try
        {
            tap(shownView(second, R.id.bottom_tab_notifications));
            assertTrue("connection lost: " + visibleTexts(second), idleUntilScreen(ErrorFragment.class));
            assertTrue(idleUntil(() -> showsText(second, string(R.string.error_connection)), TIMEOUT_MILLIS));
            assertTrue(visibleTexts(second).toString(), viewWithText(second, string(R.string.retry)) != null);
        }
        finally
        {
            // Restarted even when an assertion fails, so the class-level stop and the next test's
            // reset find a running backend.
            startStandIn();
        }
    }

    @Test
    public void anOutdatedAppIsToldToUpgradeAtLaunch()
    {
        // The requirement is set before launch, because the halt is expected at start-up.
        standIn().store().requireAppVersion("999.0", "This version of the app is no longer supported. Please update.");
        MainActivity activity = launch();

        assertTrue("upgrade: " + visibleTexts(activity), idleUntilScreen(ErrorFragment.class));
        assertTrue(idleUntil(() -> showsText(activity, "This version of the app is no longer supported. Please update."), TIMEOUT_MILLIS));
        assertTrue(visibleTexts(activity).toString(), viewWithText(activity, string(R.string.update)) != null);
        // The main screen must not be showing behind the upgrade halt.
        assertFalse(mainScreenShowing());
    }
}
