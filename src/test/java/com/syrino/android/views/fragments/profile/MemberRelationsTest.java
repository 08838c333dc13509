package com.syrino.android.views.fragments.profile;

import static com.syrino.android.support.AppHarness.*;
import static com.syrino.android.support.ScreenSupport.boundsOnScreen;
import static com.syrino.android.support.ScreenSupport.dialogShowing;
import static com.syrino.android.support.ScreenSupport.onScreen;
import static com.syrino.android.support.ScreenSupport.scrollToText;
import static com.syrino.android.support.ScreenSupport.textContrastOverItsWindow;
import static com.syrino.android.support.ScreenSupport.topViewWithText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrino.android.R;
import com.syrino.android.contexts.MainActivity;
import com.syrino.android.features.feed.screens.MainFeedFragment;
import com.syrino.android.support.PlatformTabHost;
import com.syrino.android.views.dialogs.ViewImageDialog;
import com.syrino.android.views.fragments.GeneralMembersListFragment;
import com.syrino.android.views.navigation.FragmentNavigator;
import com.syrino.standin.MembersArea;

import java.util.List;
import java.util.Set;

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
 * On a member's profile: following and unfollowing, the followers and
 * following counts side by side and the lists behind them, blocking and unblocking from the profile's menu, and the
 * avatar full screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = 35, shadows = {PlatformTabHost.class, PlatformTabHost.Spec.class})
public class MemberRelationsTest
{
    // The signed-in member's login, also passed to MembersArea as the member whose follows and
    // blocks are checked.
    private static final String OMAR = "omar@riverside.example";
    // Id of the member whose profile openLenasProfile opens; the follow, unfollow and blacklist
    // paths are built from it.
    private static final long LENA = 103;

    @BeforeClass public static void startBackend() throws Exception { startStandIn(); }
    @AfterClass public static void stopBackend() { stopStandIn(); }
    @Before public void freshBackend() throws Exception { resetStandIn(); }
    @After public void leaveApp() { close(); }

    @Test
    public void followingAMemberCountsThemAmongItsFollowersAndUnfollowingUndoesIt()
    {
        MainActivity activity = openLenasProfile();
        // Lena follows two members and has no followers yet
        assertTrue(visibleTexts(activity).toString(), idleUntil(() -> onScreen("2") != null, TIMEOUT_MILLIS));
        assertNotNull(onScreen("0"));
        // the labels sit side by side, and so do the counts under them
        assertTrue(sideBySide(onScreen(string(R.string.followers)), onScreen(string(R.string.following))));
        assertTrue(sideBySide(onScreen("0"), onScreen("2")));

        assertTrue(tap(onScreen(string(R.string.follow))));
        assertTrue(idleUntil(() -> served("POST", networkPath("/current_user/follows"), 200), TIMEOUT_MILLIS));
        assertTrue(MembersArea.follows(standIn().store(), OMAR, LENA));
        // Once the follow is stored, the followers count goes from 0 to 1 and the Follow button is
        // no longer shown.
        assertTrue("following: " + visibleTexts(activity), idleUntil(() -> onScreen("1") != null, TIMEOUT_MILLIS));
        assertNull(onScreen(string(R.string.follow)));

        // the button now says Following (above the counts' own Following label): a tap unfollows
        assertTrue(tap(onScreen(string(R.string.following))));
        assertTrue(idleUntil(() -> served("DELETE", networkPath("/current_user/follows/" + LENA), 200), TIMEOUT_MILLIS));
        assertFalse(MembersArea.follows(standIn().store(), OMAR, LENA));
        assertTrue("unfollowed: " + visibleTexts(activity), idleUntil(() -> onScreen(string(R.string.follow)) != null, TIMEOUT_MILLIS));
        assertTrue(idleUntil(() -> onScreen("0") != null, TIMEOUT_MILLIS));

        // no followers again: her empty Followers list says so, readably
        assertTrue(tap(onScreen("0")));
        assertTrue("followers: " + currentScreen(), idleUntilScreen(GeneralMembersListFragment.class));
        String empty = string(R.string.no_members_follow_you);
        assertTrue("followers: " + visibleTexts(activity), idleUntil(() -> showsText(activity, empty), TIMEOUT_MILLIS));
        // 4.5 is the WCAG minimum contrast ratio for normal-sized text.
        assertTrue(textContrastOverItsWindow((TextView) viewWithText(activity, empty)) >= 4.5);
    }

    @Test
    public void myCountsOpenTheListsOfMyFollowersAndOfWhoIFollow()
    {
        MainActivity activity = launch();
        signIn(activity, OMAR, "omarpass1");
        // A fixed one-second idle after sign-in comes before the profile is opened.
        idle(1_000);
        openMyProfile(activity);

        // two members follow Omar, he follows one
        assertTrue(visibleTexts(activity).toString(), idleUntil(() -> onScreen("2") != null, TIMEOUT_MILLIS));
        // On this profile "2" is the followers count and "1" the following count.
        assertTrue(tap(onScreen("2")));
        assertTrue("followers: " + currentScreen(), idleUntilScreen(GeneralMembersListFragment.class));
        // Tapping the followers count must fetch following_members for member 102, and the
        // following count followed_members.
        assertTrue(idleUntil(() -> served("GET", networkPath("/members/102/following_members"), 200), TIMEOUT_MILLIS));
        assertTrue("followers: " + visibleTexts(activity), idleUntil(() -> showsText(activity, "Lena Lindqvist"), TIMEOUT_MILLIS));
        Set<String> followers = textsThroughLists(activity);
        assertTrue(followers.toString(), followers.containsAll(Set.of("Lena Lindqvist", "Priya Patel")));
        assertFalse(followers.toString(), followers.contains("Hannah Host"));

        // Back leaves the list, and openMyProfile runs again so the profile's counts are on screen
        // before the next tap.
        FragmentNavigator.handleBackPressed();
        openMyProfile(activity);
        assertTrue(idleUntil(() -> onScreen("1") != null, TIMEOUT_MILLIS));
        assertTrue(tap(onScreen("1")));
        assertTrue("following: " + currentScreen(), idleUntilScreen(GeneralMembersListFragment.class));
        assertTrue("following: " + visibleTexts(activity), idleUntil(() -> showsText(activity, "Hannah Host"), TIMEOUT_MILLIS));
        assertTrue(served("GET", networkPath("/members/102/followed_members"), 200));
        assertFalse(visibleTexts(activity).toString(), showsText(activity, "Priya Patel"));
    }

    @Test
    public void aMemberBlockedFromTheProfileMenuCanBeUnblockedThere()
    {
        MainActivity activity = openLenasProfile();
        // The menu's label is the block template with {0} replaced by the member's first name.
        String block = string(R.string.block_name_template).replace("{0}", "Lena");

        // the menu's Block asks first: cancelling there blocks no one
        assertTrue(tap(moreIcon(activity)));
        assertTrue("menu: " + visibleTexts(activity), idleUntil(() -> topViewWithText(activity, block) != null, TIMEOUT_MILLIS));
        assertTrue(tap(topViewWithText(activity, block)));
        String question = string(R.string.block_member_title_question_template).replace("{0}", "Lena");
        assertTrue("confirm: " + visibleTexts(activity), idleUntil(() -> showsText(activity, question), TIMEOUT_MILLIS));
        // After cancelling and a half-second idle, no blacklist POST may have been requested at
        // all, failed or not.
        assertTrue(tap(topViewWithText(activity, string(R.string.cancel))));
        idle(500);
        assertFalse(requested("POST", networkPath("/members/" + LENA + "/blacklist")));

        assertTrue(tap(moreIcon(activity)));
        assertTrue(idleUntil(() -> topViewWithText(activity, block) != null, TIMEOUT_MILLIS));
        assertTrue(tap(topViewWithText(activity, block)));
        // This time the confirmation's own button, labelled with the plain block string rather
        // than the menu's templated label, is tapped.
        assertTrue(idleUntil(() -> topViewWithText(activity, string(R.string.block)) != null, TIMEOUT_MILLIS));
        assertTrue(tap(topViewWithText(activity, string(R.string.block))));
        assertTrue(idleUntil(() -> served("POST", networkPath("/members/" + LENA + "/blacklist"), 200), TIMEOUT_MILLIS));
        assertTrue(MembersArea.blocked(standIn().store(), OMAR, LENA));

        // the menu now offers to unblock her
        String unblock = string(R.string.unblock_name_template).replace("{0}", "Lena");
        // Waits for the confirmation's Block button to disappear before reopening the menu, so the
        // next tap does not land on the dialog.
        assertTrue(idleUntil(() -> topViewWithText(activity, string(R.string.block)) == null, TIMEOUT_MILLIS));
        assertTrue(tap(moreIcon(activity)));
        assertTrue("menu: " + visibleTexts(activity), idleUntil(() -> topViewWithText(activity, unblock) != null, TIMEOUT_MILLIS));
        assertTrue(tap(topViewWithText(activity, unblock)));
        // Unblocking sends a DELETE to the same blacklist path, and the relation must then be gone
        // from the store.
        assertTrue(idleUntil(() -> served("DELETE", networkPath("/members/" + LENA + "/blacklist"), 200), TIMEOUT_MILLIS));
        assertFalse(MembersArea.blocked(standIn().store(), OMAR, LENA));
        assertTrue(tap(moreIcon(activity)));
        // The menu must return to offering Block once the member is unblocked.
        assertTrue("menu: " + visibleTexts(activity), idleUntil(() -> topViewWithText(activity, block) != null, TIMEOUT_MILLIS));
    }

    @Test
    public void aMembersAvatarOpensFullScreen()
    {
        MainActivity activity = openLenasProfile();
        // Tapping the profile's stacked avatar must open a ViewImageDialog.
        assertTrue(tap(shownView(activity, R.id.stacked_avatar)));
        assertTrue(idleUntil(() -> dialogShowing(activity, ViewImageDialog.class), TIMEOUT_MILLIS));
        // The spinner no longer being shown is taken as the sign that the image request finished.
        assertTrue("image loaded", idleUntil(() -> shownView(activity, R.id.spinner) == null, TIMEOUT_MILLIS));
        // Lena's avatar, a square image, in place of the transparent placeholder
        ImageView image = (ImageView) shownView(activity, R.id.full_image_view);
        // A BitmapDrawable is required so its bitmap can be measured; the placeholder fails this
        // check.
        assertTrue(String.valueOf(image.getDrawable()), image.getDrawable() instanceof BitmapDrawable);
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // Equal width and height confirm the square avatar was loaded, not some other image.
        assertEquals(bitmap.getWidth(), bitmap.getHeight());
    }

    /** Signed in as Omar, Lena's profile opened from her post in the feed. */
    private static MainActivity openLenasProfile()
    {
        MainActivity activity = launch();
        signIn(activity, OMAR, "omarpass1");
        assertTrue(idleUntilScreen(MainFeedFragment.class));
        assertTrue("Lena's post: " + visibleTexts(activity), idleUntil(() -> scrollToText(activity, "Lena Lindqvist") != null, TIMEOUT_MILLIS));
        assertTrue(tap(scrollToText(activity, "Lena Lindqvist")));
        assertTrue("profile: " + currentScreen(), idleUntilScreen(ProfileFragment.class));
        // Waiting for the profile's bio text makes sure the member's data has arrived, not just
        // the empty profile screen.
        assertTrue(idleUntil(() -> showsText(activity, "Electronics and sewing."), TIMEOUT_MILLIS));
        return activity;
    }

    /** The first view lies left of the second, on the same line. */
    private static boolean sideBySide(View left, View right)
    {
        Rect a = boundsOnScreen(left), b = boundsOnScreen(right);
        // Left 0 to 200 and right 240 to 400 with both tops at 600 passes; a one-pixel difference
        // in top, or overlapping edges, fails.
        return a.right <= b.left && a.top == b.top;
    }

    /** The rightmost icon of the topmost window's title bar: the profile's more menu. */
    private static View moreIcon(MainActivity activity)
    {
        // right starts at -1 so that an icon at x 0 still counts as further right.
        View rightmost = null;
        int[] at = new int[2];
        int right = -1;
        List<View> roots = windowRoots(activity);
        // Windows are searched from the last root toward the first, and the search stops at the
        // first window holding any matching icon.
        for (int i = roots.size() - 1; i >= 0 && rightmost == null; i--)
        {
            for (View icon : findAll(roots.get(i), View.class))
            {
                if (icon.getId() != R.id.icon_image || !icon.isShown()) continue;
                icon.getLocationInWindow(at);
                // Only shown icon_image views with a window y below 300 count, and among them the
                // one with the largest x wins.
                if (at[1] < 300 && at[0] > right)
                {
                    right = at[0];
                    rightmost = icon;
                }
            }
        }
        // Returns null when no window has a matching icon.
        return rightmost;
    }
}
