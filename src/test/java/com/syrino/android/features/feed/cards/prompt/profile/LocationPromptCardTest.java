/*
 * Both tests start from the sign-in helper below, which grants the location permissions, sets a
 * fixed Location in LocationTracker's static field, signs in and waits for the location screen.
 * The first declines there and instead uses the feed's location prompt, then follows the
 * nearby-members request into the card's avatar row and on to a profile. The second accepts on the
 * location screen, waits for the PUT, and then signs in again and checks in screensSeen that the
 * location screen did not come back. @After clears the static field, so the fix does not carry
 * over into other tests.
 */
package com.syrino.android.features.feed.cards.prompt.profile;

import static com.syrino.android.support.AppHarness.*;
import static com.syrino.android.support.ScreenSupport.onScreen;
import static com.syrino.android.support.ScreenSupport.scrollToText;
import static com.syrino.android.support.ScreenSupport.textContrastOverItsWindow;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.location.Location;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syrino.android.R;
import com.syrino.android.contexts.MainActivity;
import com.syrino.android.features.feed.screens.MainFeedFragment;
import com.syrino.android.presenters.location.LocationTracker;
import com.syrino.android.support.PlatformTabHost;
import com.syrino.android.views.fragments.onboarding.common.LocationFragment;
import com.syrino.android.views.fragments.profile.ProfileFragment;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * From the feed: the location prompt of a member whose location was only guessed; given the
 * phone's location, the prompt shows the members near them, and a tap on one's avatar opens their
 * profile. A location given when signing in is hers, and not asked for again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w411dp-h891dp", shadows = {PlatformTabHost.class, PlatformTabHost.Spec.class})
public class LocationPromptCardTest
{
    @BeforeClass public static void startBackend() throws Exception { startStandIn(); }
    @AfterClass public static void stopBackend() { stopStandIn(); }
    @Before public void freshBackend() throws Exception { resetStandIn(); }
    @After public void leaveApp() throws Exception { close(); locationFix().set(null, null); }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void usingTheCurrentLocationShowsTheMembersNearby() throws Exception
    {
        MainActivity activity = sofiaAskedForHerLocation();
        // Declining leaves the location only guessed, which is what makes the feed show its
        // prompt.
        assertTrue(tap(viewWithText(activity, string(R.string.maybe_later))));
        assertTrue(idleUntilScreen(MainFeedFragment.class));
        assertTrue("feed: " + visibleTexts(activity), idleUntil(() -> scrollToText(activity, "Are you in Riverside?") != null, TIMEOUT_MILLIS));
        assertTrue(textContrastOverItsWindow((TextView) scrollToText(activity, "Are you in Riverside?")) >= 4.5);

        assertTrue(tap(scrollToText(activity, string(R.string.use_my_current_location))));
        // The nearby-members request is only checked after the tap, as a result of using the
        // current location.
        assertTrue("nearby: " + standIn().requestLog(), idleUntil(() -> served("GET", networkPath("/members/105/nearby_members"), 200), TIMEOUT_MILLIS));
        // the card shows the other members in Riverside
        assertTrue(idleUntil(() -> nearbyAvatars(activity) != null && nearbyAvatars(activity).getAdapter().getItemCount() >= 4, TIMEOUT_MILLIS));
        // The resource text holds a {user.location} placeholder, which is replaced with the
        // location name to find the saved state.
        String saved = string(R.string.meet_members_same_location).replace("{user.location}", "Riverside");
        assertTrue("the saved state reads", textContrastOverItsWindow((TextView) scrollToText(activity, saved)) >= 4.5);

        // the first of them, the host, opens her profile
        assertTrue(tap(nearbyAvatars(activity).getChildAt(0)));
        assertTrue("profile: " + currentScreen(), idleUntilScreen(ProfileFragment.class));
        assertTrue(idleUntil(() -> served("GET", networkPath("/members/101"), 200), TIMEOUT_MILLIS));
        assertTrue("profile: " + visibleTexts(activity), idleUntil(() -> onScreen("Hannah Host") != null, TIMEOUT_MILLIS));
    }

    @Test
    public void aLocationGivenWhenSigningInIsAskedForOnce() throws Exception
    {
        MainActivity activity = sofiaAskedForHerLocation();
        // Accepting saves the location on the backend, which the PUT below confirms.
        assertTrue(tap(viewWithText(activity, string(R.string.okay))));
        assertTrue(idleUntil(() -> served("PUT", networkPath("/current_user"), 200), TIMEOUT_MILLIS));
        assertTrue(idleUntilScreen(MainFeedFragment.class));
        close();

        // signing in again goes straight to the feed
        signIn(launch(), "sofia@riverside.example", "sofiapass1");
        // Compared by simple name, as screensSeen holds names and not classes.
        assertFalse(screensSeen().toString(), screensSeen().contains(LocationFragment.class.getSimpleName()));
    }

    /**
     * Signing in as Sofia asks for the location first, as hers was only guessed; the phone allows
     * the app its location and has a fix in Riverside (which the host's missing Google Play
     * services can't give).
     */
    private static MainActivity sofiaAskedForHerLocation() throws Exception
    {
        // Both permissions are granted up front, so the app's permission check passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location("gps");
        fix.setLatitude(45.52);
        fix.setLongitude(-122.67);
        // Field.set with a null target works because the field is static; every LocationTracker
        // reads this fix until @After clears it.
        locationFix().set(null, fix);
        MainActivity activity = launch();
        toSignInScreen(activity);
        sendCredentials(activity, "sofia@riverside.example", "sofiapass1");
        assertTrue("location: " + visibleTexts(activity), idleUntilScreen(LocationFragment.class));
        return activity;
    }

    private static Field locationFix() throws NoSuchFieldException
    {
        // getDeclaredField finds only fields declared on LocationTracker itself, and setAccessible
        // lets a private field be written.
        Field fix = LocationTracker.class.getDeclaredField("location");
        fix.setAccessible(true);
        return fix;
    }

    /** The shown list of avatars of the location prompt's complete state, or null. */
    private static RecyclerView nearbyAvatars(MainActivity activity)
    {
        // Scrolls the change-location text into reach so the avatar bar can be found; the result
        // is not used.
        scrollToText(activity, string(R.string.change_location));
        View bar = activity.getWindow().getDecorView().findViewById(R.id.suggested_members);
        // Null when the bar is missing or hidden; otherwise the recycler inside it, which
        // findViewById can still return as null.
        return bar == null || !bar.isShown() ? null : bar.findViewById(R.id.recycler);
    }
}
