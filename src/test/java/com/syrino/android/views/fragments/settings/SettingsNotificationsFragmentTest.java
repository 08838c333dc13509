/*
 * Runs one Robolectric test of notification settings. The member goes from the Profile tab through
 * Personal Settings to Notifications, confirms that the email-alerts-off notice is absent, and
 * flips the switch on the Email Updates card. The save must add exactly one successful PUT of the
 * current user, and the backend must stop delivering by email while still delivering by push; the
 * notice must then appear. Cards for notification kinds and for the member's circles and courses
 * are found by title and must each have a switch. switchOfCard locates that switch by climbing
 * from the title to the first ancestor that contains the switch id.
 */
package com.syrino.android.views.fragments.settings;

import static com.syrino.android.support.AppHarness.*;
import static com.syrino.android.support.ScreenSupport.scrollToText;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.syrino.android.R;
import com.syrino.android.contexts.MainActivity;
import com.syrino.android.features.feed.screens.MemberFeedFragment;
import com.syrino.android.support.PlatformTabHost;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Settings -> Notifications, switching "Email Updates" off is saved to the backend and
 * the screen tells that email alerts are off (push stays on); the notification types and the
 * member's spaces show with their switches.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = {PlatformTabHost.class, PlatformTabHost.Spec.class})
public class SettingsNotificationsFragmentTest
{
    @BeforeClass public static void startBackend() throws Exception { startStandIn(); }
    @AfterClass public static void stopBackend() { stopStandIn(); }
    @Before public void freshBackend() throws Exception { resetStandIn(); }
    @After public void leaveApp() { close(); }

    @Test
    public void switchingEmailUpdatesOffIsSaved()
    {
        MainActivity activity = launch();
        signIn(activity, "omar@riverside.example", "omarpass1");
        idle(1_000);

        tap(shownView(activity, R.id.bottom_tab_profile));
        assertTrue("profile tab: " + currentScreen(), idleUntilScreen(MemberFeedFragment.class));
        assertTrue(visibleTexts(activity).toString(), idleUntil(() -> viewWithText(activity, string(R.string.personal_settings)) != null, TIMEOUT_MILLIS));
        tap(viewWithText(activity, string(R.string.personal_settings)));
        assertTrue("settings: " + currentScreen(), idleUntilScreen(SettingsRootFragment.class));
        assertTrue(tap(viewWithText(activity, string(R.string.notifications))));
        assertTrue("notifications: " + currentScreen(), idleUntilScreen(SettingsNotificationsFragment.class));
        assertTrue(idleUntil(() -> viewWithText(activity, string(R.string.email_updates)) != null, TIMEOUT_MILLIS));
        // The notice must be absent beforehand, or its later appearance would prove nothing.
        assertFalse(visibleTexts(activity).toString(), showsText(activity, string(R.string.email_alerts_off)));

        // The count is taken just before the tap, so the wait below demands exactly one new
        // successful save.
        long saves = timesServed("PUT", networkPath("/current_user"), 200);
        assertTrue(tap(switchOfCard(viewWithText(activity, string(R.string.email_updates)))));
        assertTrue(idleUntil(() -> timesServed("PUT", networkPath("/current_user"), 200) == saves + 1, TIMEOUT_MILLIS));
        // The stored delivery setting is polled as well, not read once after the response.
        assertTrue(idleUntil(() -> !standIn().store().deliversBy("omar@riverside.example", "email"), TIMEOUT_MILLIS));
        // Push is read once and must still be on, which shows that the switch changed email alone.
        assertTrue(standIn().store().deliversBy("omar@riverside.example", "push"));
        assertTrue(visibleTexts(activity).toString(), idleUntil(() -> showsText(activity, string(R.string.email_alerts_off)), TIMEOUT_MILLIS));

        // the kinds of activity told of, and Omar's circles and courses, each with its switch
        assertTrue(visibleTexts(activity).toString(), idleUntil(() -> scrollToText(activity, "Comments") != null, TIMEOUT_MILLIS));
        // A card whose switch lookup returns null fails here.
        assertTrue(switchOfCard(scrollToText(activity, "Comments")) != null);
        assertTrue(visibleTexts(activity).toString(), idleUntil(() -> scrollToText(activity, "Woodshop Regulars") != null, TIMEOUT_MILLIS));
        // This card is checked without its own wait, after the wait on another space name in the
        // same list.
        assertTrue(switchOfCard(scrollToText(activity, "Joinery Basics")) != null);
    }

    /** The switch of the settings card that holds this title. */
    private static View switchOfCard(View title)
    {
        // Starts at the title's parent and climbs while the view is a ViewGroup; the first
        // ancestor whose subtree holds a switch_button wins, so a card's own switch is found
        // before that of any outer container.
        for (View parent = (View) title.getParent(); parent instanceof ViewGroup; parent = (View) parent.getParent())
        {
            View found = parent.findViewById(R.id.switch_button);
            if (found != null) return found;
        }
        // Null when the climb leaves the view tree without finding a switch.
        return null;
    }
}
