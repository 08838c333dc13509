/*
 * Runs one Robolectric test as the network host. From the main feed it opens another member's
 * profile by tapping the author name on their post. It then checks that the profile came from the
 * member request and shows the name and a Follow action, and that the location badge does not open
 * the own-profile editor. Finally it follows See More to that member's activity feed, which must
 * show their post and leave out the post that is not expected there.
 */
package com.syrino.android.views.fragments.profile;

import static com.syrino.android.support.AppHarness.*;
import static com.syrino.android.support.ScreenSupport.scrollToText;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.syrino.android.R;
import com.syrino.android.contexts.MainActivity;
import com.syrino.android.features.feed.screens.MainFeedFragment;
import com.syrino.android.features.feed.screens.MemberFeedFragment;
import com.syrino.android.support.PlatformTabHost;

import java.util.Set;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Tapping a post author's name in the feed opens their profile (name, mini bio), and its
 * Activity badge opens their posts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = {PlatformTabHost.class, PlatformTabHost.Spec.class})
public class ProfileFragmentTest
{
    @BeforeClass public static void startBackend() throws Exception { startStandIn(); }
    @AfterClass public static void stopBackend() { stopStandIn(); }
    @Before public void freshBackend() throws Exception { resetStandIn(); }
    @After public void leaveApp() { close(); }

    @Test
    public void anAuthorsNameInTheFeedOpensTheirProfileAndActivity()
    {
        MainActivity activity = launch();
        signIn(activity, "host@riverside.example", "hostpass1");
        assertTrue(idleUntilScreen(MainFeedFragment.class));
        // The author's post may be below the fold, so scrolling is retried until it appears.
        assertTrue("Omar's post in the feed: " + visibleTexts(activity),
                   idleUntil(() -> scrollToText(activity, "Omar Okafor") != null, TIMEOUT_MILLIS));

        assertTrue(tap(scrollToText(activity, "Omar Okafor")));
        assertTrue("profile: " + currentScreen(), idleUntilScreen(ProfileFragment.class));
        assertTrue("profile shows the bio: " + visibleTexts(activity), idleUntil(() -> showsText(activity, "Woodworker."), TIMEOUT_MILLIS));
        // Once the bio shows, the member request has already been answered, so no wait is needed
        // here.
        assertTrue(served("GET", networkPath("/members/102"), 200));
        // The texts are gathered once, and the set serves both as the source for the checks and as
        // their failure message.
        Set<String> profile = textsThroughLists(activity);
        assertTrue(profile.toString(), profile.contains("Omar Okafor"));
        assertTrue(profile.toString(), profile.contains(string(R.string.follow)));
        // his location badge opens no editor of my own profile
        assertTrue(profile.toString(), tap(scrollToText(activity, "Riverside")));
        // The editor must not appear at any point within the two-second window.
        assertFalse("still his profile", idleUntil(() -> currentScreen() instanceof ProfileEditFragment, 2_000));

        assertTrue(profile.toString(), tap(scrollToText(activity, string(R.string.see_more_arrow))));
        assertTrue("activity: " + currentScreen(), idleUntilScreen(MemberFeedFragment.class));
        assertTrue(idleUntil(() -> served("GET", networkPath("/members/102/feed"), 200), TIMEOUT_MILLIS));
        assertTrue("Omar's post: " + visibleTexts(activity),
                   idleUntil(() -> showsText(activity, "Finished my first walnut side table"), TIMEOUT_MILLIS));
        // This post must not appear, which ties the screen to what the member feed returned.
        assertTrue(visibleTexts(activity).toString(), !showsText(activity, "Does anyone have a spare soldering iron tip"));
    }
}
