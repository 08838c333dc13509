/*
 * Drives the app end to end under Robolectric against a local backend. The single test signs in,
 * opens the profile editor through an app link and reaches the personal-links editor through the
 * pencil badge. It checks that plain text is refused before any request is made, then adds a real
 * link, saves the profile and finds the link on the member's own profile. The class hooks start
 * the backend once, reset it before each test and close the app after each one. The pencil helper
 * climbs from the section title until it reaches a container that holds badges.
 */
package com.syrino.android.views.fragments.profile;

import static com.syrino.android.support.AppHarness.*;
import static com.syrino.android.support.ScreenSupport.appLink;
import static com.syrino.android.support.ScreenSupport.openLink;
import static com.syrino.android.support.ScreenSupport.scrollToText;
import static com.syrino.android.support.ScreenSupport.textContrastOverItsWindow;
import static com.syrino.android.support.ScreenSupport.topField;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.syrino.android.R;
import com.syrino.android.contexts.MainActivity;
import com.syrino.android.support.PlatformTabHost;
import com.syrino.android.views.ui.BadgeView;

import java.util.ArrayList;
import java.util.List;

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
 * In the profile editor, a personal link is added (text that isn't a link is refused
 * first), resolved by the backend, saved with the profile and shown on my profile.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = {PlatformTabHost.class, PlatformTabHost.Spec.class})
public class PersonalLinksEditFragmentTest
{
    @BeforeClass public static void startBackend() throws Exception { startStandIn(); }
    @AfterClass public static void stopBackend() { stopStandIn(); }
    @Before public void freshBackend() throws Exception { resetStandIn(); }
    @After public void leaveApp() { close(); }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPersonalLinkAddedInTheEditorIsSavedAndShownOnMyProfile()
    {
        MainActivity activity = launch();
        signIn(activity, "omar@riverside.example", "omarpass1");
        idle(1_000);
        // The app link goes straight to the profile settings of the network whose id the backend
        // holds, instead of navigating by tab.
        openLink(activity, appLink("spaces/" + standIn().store().networkId() + "/app-settings/profile"));
        assertTrue("profile editor: " + currentScreen(), idleUntilScreen(ProfileEditFragment.class));
        // Personal Links can sit below the fold, so it is scrolled into view before its badges can
        // be looked up.
        assertTrue(visibleTexts(activity).toString(), idleUntil(() -> scrollToText(activity, string(R.string.personal_links)) != null, TIMEOUT_MILLIS));

        // the pencil, tapped again while the editor's profile still redraws its badges
        assertTrue("links editor: " + currentScreen(), idleUntil(() -> currentScreen() instanceof PersonalLinksEditFragment
            || tap(pencil(activity)) && idleUntil(() -> currentScreen() instanceof PersonalLinksEditFragment, 3_000), TIMEOUT_MILLIS));

        // text that isn't a link can't be saved
        assertTrue(tap(viewWithText(activity, string(R.string.add_new_link))));
        // topField picks the input that the Add New Link tap has just opened.
        type(topField(activity, R.id.input), "my workshop");
        // Contrast is measured after typing, so the non-empty value is what gets checked against
        // its window.
        assertTrue("the link reads", textContrastOverItsWindow(topField(activity, R.id.input)) >= 3);
        assertTrue(tap(viewWithText(activity, string(R.string.done))));
        // The refusal is detected by polling for the error text rather than by a fixed sleep, so
        // the check does not race the validation.
        assertTrue("refused: " + visibleTexts(activity), idleUntil(() -> showsText(activity, string(R.string.error_fix_before_saving)), TIMEOUT_MILLIS));
        assertTrue(currentScreen() instanceof PersonalLinksEditFragment);
        // No POST to /embedded_links means the text was rejected in the app, before any network
        // call.
        assertFalse(requested("POST", "/embedded_links"));

        // The same field now receives a valid address.
        type(topField(activity, R.id.input), "https://www.youtube.com/riversidemakers");
        assertTrue(tap(viewWithText(activity, string(R.string.done))));
        // The backend must answer the link request with 200 before the editor is expected to
        // return.
        assertTrue(idleUntil(() -> served("POST", "/embedded_links", 200), TIMEOUT_MILLIS));
        assertTrue("editor: " + currentScreen(), idleUntilScreen(ProfileEditFragment.class));
        assertTrue(tap(viewWithText(activity, string(R.string.save))));
        // The added link is persisted by the profile save, which is a PUT of the network's
        // current_user path.
        assertTrue(idleUntil(() -> served("PUT", networkPath("/current_user"), 200), TIMEOUT_MILLIS));
        assertTrue("left the editor: " + currentScreen(), idleUntil(() -> !(currentScreen() instanceof ProfileEditFragment), TIMEOUT_MILLIS));

        openMyProfile(activity);
        // Waiting for the personal-links fetch to succeed ensures that the list on screen comes
        // from the saved data.
        assertTrue(idleUntil(() -> served("GET", networkPath("/members/102/personal_links"), 200), TIMEOUT_MILLIS));
        // Matching on the domain alone lets the check pass however much of the address the profile
        // shows.
        assertTrue("my links: " + visibleTexts(activity), idleUntil(() -> scrollToText(activity, "youtube.com") != null, TIMEOUT_MILLIS));
    }

    /** The pencil: the last badge of the Personal Links group. */
    private static View pencil(MainActivity activity)
    {
        // The group's title is the starting point for the climb to its badges.
        View group = scrollToText(activity, string(R.string.personal_links));
        List<BadgeView> badges = new ArrayList<>();
        // Null is returned when the title isn't shown, leaving nothing to climb from.
        if (group == null) return null;
        // Climbs one parent at a time until an ancestor holds at least one BadgeView, because the
        // title's own row need not hold the badges.
        while (badges.isEmpty())
        {
            group = (View) group.getParent();
            badges = findAll(group, BadgeView.class);
        }
        // The last badge in the container found is taken as the pencil, and any earlier badges in
        // the group are passed over.
        return badges.get(badges.size() - 1);
    }
}
