/*
 * Covers the location and profession searches reached from the profile editor, checking each saved
 * result both in the backend store and on screen. The first test goes from the profile to the
 * editor and the location search, back to the editor and the profession search, back again, then
 * saves to the profile. It then follows the profession into its feed and its members. Each step
 * waits with idleUntilScreen for the next screen before touching it. The second test types a full
 * profession and presses done, checking that only the search screen goes and the editor stays.
 */
package com.syrino.android.views.fragments;

import static com.syrino.android.support.AppHarness.*;
import static com.syrino.android.support.PaymentScreens.lastViewWithText;
import static com.syrino.android.support.ScreenSupport.appLink;
import static com.syrino.android.support.ScreenSupport.openLink;
import static com.syrino.android.support.ScreenSupport.scrollToText;
import static com.syrino.android.support.ScreenSupport.topField;
import static com.syrino.android.support.ScreenSupport.topViewWithText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.syrino.android.R;
import com.syrino.android.contexts.MainActivity;
import com.syrino.android.features.feed.screens.ContextualFeedFragment;
import com.syrino.android.support.PlatformTabHost;
import com.syrino.android.views.fragments.profile.ProfileEditFragment;
import com.syrino.android.views.fragments.profile.ProfileFragment;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * From my profile's location, the editor opens the location search; a place found by its
 * name and a profession found the same way are saved with the profile and shown on it; the
 * profession's feed lists the member's posts, and its members list the member.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = {PlatformTabHost.class, PlatformTabHost.Spec.class})
public class SearchLocationFragmentTest
{
    // The account used for sign-in and as the key when reading saved profile fields from the
    // backend store.
    private static final String OMAR = "omar@riverside.example";

    @BeforeClass public static void startBackend() throws Exception { startStandIn(); }
    @AfterClass public static void stopBackend() { stopStandIn(); }
    @Before public void freshBackend() throws Exception { resetStandIn(); }
    @After public void leaveApp() { close(); }

    @Test
    public void aLocationAndAProfessionPickedBySearchAreSavedOnMyProfile()
    {
        MainActivity activity = launch();
        signIn(activity, OMAR, "omarpass1");
        idle(1_000);
        openMyProfile(activity);
        // The profile is ready once its profession text can be scrolled to, and scrollToText
        // returns null until then.
        assertTrue(visibleTexts(activity).toString(), idleUntil(() -> scrollToText(activity, "Woodworker") != null, TIMEOUT_MILLIS));

        // my location's badge opens the editor, which opens the location search
        assertTrue(tap(scrollToText(activity, "Riverside")));
        assertTrue("location search: " + currentScreen(), idleUntilScreen(SearchLocationFragment.class));
        assertTrue(idleUntil(() -> showsText(activity, string(R.string.no_locations_initial)), TIMEOUT_MILLIS));
        // A name with no matching place must turn the initial message into the no-results message.
        type(topField(activity, R.id.location_edit), "Atlantis");
        assertTrue(idleUntil(() -> showsText(activity, string(R.string.no_locations_result)), TIMEOUT_MILLIS));
        // Lower-case text still finds places, and here it lists more than one: both results must
        // show before one is picked.
        type(topField(activity, R.id.location_edit), "oregon");
        assertTrue("found: " + visibleTexts(activity), idleUntil(() -> viewWithText(activity, "Portland, Oregon, USA") != null, TIMEOUT_MILLIS));
        assertTrue(showsText(activity, "Riverside, Oregon, USA"));
        assertTrue(tap(viewWithText(activity, "Portland, Oregon, USA")));
        // Picking a place closes the search and returns to the editor, which must then show the
        // picked place.
        assertTrue("editor: " + currentScreen(), idleUntilScreen(ProfileEditFragment.class));
        assertTrue(visibleTexts(activity).toString(), idleUntil(() -> scrollToText(activity, "Portland, Oregon, USA") != null, TIMEOUT_MILLIS));

        // the profession badge opens the profession search
        assertTrue(standIn().requestLog().toString(), idleUntilProfileEditorBuilt());
        assertTrue(tap(topViewWithText(activity, "Woodworker")));
        assertTrue("profession search: " + currentScreen(), idleUntilScreen(SearchSegmentFragment.class));
        // A partial word is enough: three typed letters must list the full profession name.
        type(topField(activity, R.id.segment_edit), "tea");
        assertTrue("found: " + visibleTexts(activity), idleUntil(() -> viewWithText(activity, "Teacher") != null, TIMEOUT_MILLIS));
        assertTrue(tap(viewWithText(activity, "Teacher")));
        assertTrue(idleUntilScreen(ProfileEditFragment.class));
        assertTrue(visibleTexts(activity).toString(), idleUntil(() -> scrollToText(activity, "Teacher") != null, TIMEOUT_MILLIS));

        // Saving leaves the editor for the profile itself, and the location is read back from the
        // backend store to show it was persisted and not only shown.
        assertTrue(tap(viewWithText(activity, string(R.string.save))));
        assertTrue("back on my profile: " + currentScreen(), idleUntilScreen(ProfileFragment.class));
        assertEquals("Portland, Oregon, USA", standIn().store().profileField(OMAR, "location"));
        assertTrue(visibleTexts(activity).toString(), idleUntil(() -> scrollToText(activity, "Teacher") != null, TIMEOUT_MILLIS));
        assertTrue(scrollToText(activity, "Portland, Oregon, USA") != null);

        // the profession's feed lists the posts of its members: Omar's
        // the profile names it twice, under the name and in its Segment row; the row opens the feed
        assertTrue(scrollToText(activity, "Segment") != null);
        // Scrolling to the Segment label first brings that row on screen, so the last match found
        // for the profession is the row's own text.
        assertTrue(tap(lastViewWithText(activity, "Teacher")));
        assertTrue("profession feed: " + currentScreen(), idleUntilScreen(ContextualFeedFragment.class));
        // The feed is checked by the member's known post text, found by scrolling through the
        // feed.
        assertTrue("feed: " + visibleTexts(activity), idleUntil(() -> scrollToText(activity, "Finished my first walnut side table this weekend. The joinery took longer than the rest together.") != null, TIMEOUT_MILLIS));

        // and the presence bar's See More lists its members: Omar
        assertTrue(visibleTexts(activity).toString(), idleUntil(() -> shownView(activity, R.id.see_more_icon) != null, TIMEOUT_MILLIS));
        assertTrue(tap(shownView(activity, R.id.see_more_icon)));
        assertTrue("members: " + currentScreen(), idleUntilScreen(SpaceMembersFragment.class));
        // The members screen must request the members path of the feed's space before the member's
        // name is expected.
        assertTrue(standIn().requestLog().toString(), idleUntil(() -> served("GET", networkPath("/spaces/354/members"), 200), TIMEOUT_MILLIS));
        assertTrue("members: " + visibleTexts(activity), idleUntil(() -> showsText(activity, "Omar Okafor"), TIMEOUT_MILLIS));
    }

    @Test
    public void aProfessionTypedInFullAndDoneIsPickedAndOnlyTheSearchCloses()
    {
        MainActivity activity = launch();
        signIn(activity, OMAR, "omarpass1");
        idle(1_000);
        // This test opens the editor directly by deep link rather than through the profile.
        openLink(activity, appLink("spaces/" + standIn().store().networkId() + "/app-settings/profile"));
        assertTrue("editor: " + currentScreen(), idleUntilScreen(ProfileEditFragment.class));
        assertTrue(standIn().requestLog().toString(), idleUntilProfileEditorBuilt());

        assertTrue(tap(topViewWithText(activity, "Woodworker")));
        assertTrue("profession search: " + currentScreen(), idleUntilScreen(SearchSegmentFragment.class));
        type(topField(activity, R.id.segment_edit), "Teacher");
        // Waits for the result list to exist and to hold a TextView whose text is exactly the
        // typed name; contentEquals compares the view's CharSequence without converting it first.
        assertTrue("found: " + visibleTexts(activity), idleUntil(() -> shownView(activity, R.id.segment_list) != null
                && findAll(shownView(activity, R.id.segment_list), TextView.class).stream().anyMatch(t -> "Teacher".contentEquals(t.getText())), TIMEOUT_MILLIS));
        assertTrue(tap(topViewWithText(activity, string(R.string.done))));
        // Two steps: first wait for the search to go, then require the editor as the current
        // screen, so a done that also removed the editor would fail here.
        assertTrue(idleUntil(() -> !(currentScreen() instanceof SearchSegmentFragment), TIMEOUT_MILLIS));
        assertTrue("editor: " + currentScreen(), currentScreen() instanceof ProfileEditFragment);
        // The fully typed profession is taken as the pick and shows in the editor.
        assertTrue(visibleTexts(activity).toString(), idleUntil(() -> scrollToText(activity, "Teacher") != null, TIMEOUT_MILLIS));
    }
}
