/*
 * Covers the seeded course from a member's side, reaching each screen through app links built from
 * the store's network id and course id. openContents signs in and opens the table of contents,
 * which the first two tests start from. The last test opens a lesson from the course feed and
 * calls the page's JavaScript bridge by reflection with data taken from the lesson's HTML. It then
 * follows the started MediaActivity until the video is played through, and checks that closing the
 * player posts progress the store keeps.
 */
package com.syrino.android.jobs;

import static com.syrino.android.support.AppHarness.*;
import static com.syrino.android.support.ScreenSupport.appLink;
import static com.syrino.android.support.ScreenSupport.nextStartedActivity;
import static com.syrino.android.support.ScreenSupport.openLink;
import static com.syrino.android.support.ScreenSupport.scrollToText;
import static com.syrino.android.support.ScreenSupport.textContrastOverItsWindow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.syrino.android.contexts.MainActivity;
import com.syrino.android.contexts.MediaActivity;
import com.syrino.android.features.feed.screens.ContextualFeedFragment;
import com.syrino.android.features.feed.screens.PostDetailFragment;
import com.syrino.android.support.PlatformTabHost;
import com.syrino.android.views.dialogs.VideoDialog;
import com.syrino.android.views.fragments.GeneralMembersListFragment;
import com.syrino.android.views.fragments.content.CourseContentFragment;
import com.syrino.android.views.fragments.content.TableOfContentsFragment;
import com.syrino.standin.EventsArea;

import java.lang.reflect.Method;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWebView;

/**
 * In the seed's course: a member opens its contents, which are marked seen;
 * opens its overview and the list of its instructors (also named on its About page); opens a
 * lesson and taps its video: the player screen opens on the video's stream, and where the member
 * got to is saved for the lesson.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = 35, shadows = {PlatformTabHost.class, PlatformTabHost.Spec.class})
public class CourseContentTest
{
    // The course's space id, used in every course link and in the PUT that marks the contents
    // seen.
    private static final long COURSE = 301;
    // The lesson's post id, which keys the progress path and the store's progress lookup.
    private static final long LESSON = 602;
    private static final String EMAIL = "omar@riverside.example";

    @BeforeClass public static void startBackend() throws Exception { startStandIn(); }
    @AfterClass public static void stopBackend() { stopStandIn(); }
    @Before public void freshBackend() throws Exception { resetStandIn(); }
    @After public void leaveApp() { close(); }

    @Test
    public void aMemberOpensTheCoursesContentsAndTheyAreMarkedSeen()
    {
        MainActivity activity = openContents();
        // the course's next step sits on the white its texts were made for
        assertTrue(textContrastOverItsWindow((TextView) viewWithText(activity, "About Joinery Basics")) >= 3);
        // Opening the contents PUTs the course's space under the current user, which is what marks
        // it seen.
        assertTrue(idleUntil(() -> served("PUT", networkPath("/current_user/spaces/" + COURSE), 200), TIMEOUT_MILLIS));
        assertTrue(scrollToText(activity, "Cutting a half-lap joint") != null);
    }

    @Test
    public void theOverviewListsTheCoursesInstructors()
    {
        MainActivity activity = openContents();
        assertTrue(tap(scrollToText(activity, "About Joinery Basics")));
        assertTrue("overview: " + currentScreen(), idleUntilScreen(CourseContentFragment.class));
        // The instructor count shows only after the overview loads, so the test waits for it
        // before tapping.
        assertTrue("credits: " + visibleTexts(activity), idleUntil(() -> viewWithText(activity, "2 instructors") != null, TIMEOUT_MILLIS));
        assertTrue(tap(viewWithText(activity, "2 instructors")));

        assertTrue(idleUntilScreen(GeneralMembersListFragment.class));
        assertTrue(idleUntil(() -> served("GET", networkPath("/posts/600/instructors"), 200), TIMEOUT_MILLIS));
        assertTrue("instructors: " + visibleTexts(activity), idleUntil(() -> showsText(activity, "Hannah Host"), TIMEOUT_MILLIS));
        // a member's card (with profession and location) leaves the next one below the fold
        Set<String> instructors = textsThroughLists(activity);
        // textsThroughLists reaches members below the fold; the signed-in member, who isn't an
        // instructor, must not be listed.
        assertTrue(instructors.toString(), instructors.contains("Lena Lindqvist"));
        assertFalse(instructors.toString(), instructors.stream().anyMatch(text -> text.contains("Omar")));

        // the course's About page names them in its instructors card
        openLink(activity, appLink("spaces/" + standIn().store().networkId() + "/spaces/" + COURSE + "/about"));
        // The About card puts first and last names on separate lines, hence the newline in each
        // expected text.
        assertTrue("about: " + visibleTexts(activity), idleUntil(() -> showsText(activity, "Hannah\nHost") && showsText(activity, "Lena\nLindqvist"), TIMEOUT_MILLIS));
    }

    /** Signed in as a member of the course, its contents opened from its link. */
    private static MainActivity openContents()
    {
        MainActivity activity = launch();
        signIn(activity, EMAIL, "omarpass1");
        idle(1_000);
        // Opening the contents by link skips navigating through the course feed.
        openLink(activity, appLink("spaces/" + standIn().store().networkId() + "/spaces/" + COURSE + "/content"));
        assertTrue("contents: " + currentScreen(), idleUntilScreen(TableOfContentsFragment.class));
        assertTrue("lessons: " + visibleTexts(activity), idleUntil(() -> scrollToText(activity, "Marking and measuring") != null, TIMEOUT_MILLIS));
        return activity;
    }

    @Test
    public void aMemberWatchesALessonsVideoAndItsProgressIsSaved() throws Exception
    {
        MainActivity activity = launch();
        signIn(activity, EMAIL, "omarpass1");
        idle(1_000);
        // The course feed is opened by link so the lesson can be tapped like any post.
        openLink(activity, appLink("spaces/" + standIn().store().networkId() + "/spaces/" + COURSE + "/feed"));
        assertTrue(idleUntilScreen(ContextualFeedFragment.class));
        assertTrue("lessons: " + visibleTexts(activity), idleUntil(() -> scrollToText(activity, "Cutting a half-lap joint") != null, TIMEOUT_MILLIS));
        assertTrue(tap(scrollToText(activity, "Cutting a half-lap joint")));
        assertTrue(idleUntilScreen(PostDetailFragment.class));

        // the lesson's text shows the video's link; tapping it, the page's script hands the link's
        // data to the app's bridge, as the web view would
        assertTrue(idleUntil(() -> lessonPage(activity) != null, TIMEOUT_MILLIS));
        WebView page = lessonPage(activity);
        // Pulls the video link's href, type, video id and external asset id, as groups 1 to 4, out
        // of the HTML the page last loaded.
        Matcher link = Pattern.compile("<a class=\"mighty-video\" href=\"([^\"]+)\" type=\"([^\"]+)\" data-video-id=\"(\\d+)\" data-external-asset-id=\"(\\d+)\"")
                              .matcher(shadowOf(page).getLastLoadDataWithBaseURL().data);
        assertTrue(link.find());
        // The bridge is the object registered on the web view under "MBAndroid"; calling it
        // directly stands in for the page's script, which doesn't run here.
        Object bridge = shadowOf(page).getJavascriptInterface("MBAndroid");
        Method openVideo = bridge.getClass().getMethod("openVideo", String.class);
        // setAccessible lets invoke reach the method even when the bridge's class itself isn't
        // public.
        openVideo.setAccessible(true);
        // Builds the same JSON the script would pass, from the captured groups.
        openVideo.invoke(bridge, "{\"video_id\":\"" + link.group(3) + "\",\"external_asset_id\":\"" + link.group(4)
                                 + "\",\"url\":\"" + link.group(1) + "\",\"type\":\"" + link.group(2) + "\"}");

        // the saved progress and the stream are fetched, then the player screen opens on the stream
        assertTrue(idleUntil(() -> served("GET", networkPath("/posts/" + LESSON + "/video_progresses"), 200), TIMEOUT_MILLIS));
        // The video is fetched by its external asset id (group 4), not by its video id.
        assertTrue(idleUntil(() -> served("GET", networkPath("/videos/" + link.group(4)), 200), TIMEOUT_MILLIS));
        Intent intent = nextStartedActivity(activity);
        assertEquals(MediaActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric only records the started intent, so the player activity is built and set up
        // by hand from it.
        ActivityController<MediaActivity> media = Robolectric.buildActivity(MediaActivity.class, intent).setup();
        assertTrue("stream: " + standIn().requestLog(), idleUntil(() -> served("GET", "/files/live-stream.mp4", 200), TIMEOUT_MILLIS));

        // the player prepares the stream (learns the video's duration) and plays it to its end (20)
        assertTrue("video not played through: " + standIn().requestLog(),
                   idleUntil(() -> media.get().getSupportFragmentManager().getFragments().stream()
                                        .filter(f -> f instanceof VideoDialog && ((VideoDialog) f).hasVideoStatus())
                                        .map(f -> ((VideoDialog) f).getVideoStatus())
                                        .anyMatch(status -> status.isDurationKnown() && status.getState() == 20), TIMEOUT_MILLIS));

        // leaving the player saves where the member is
        String progresses = networkPath("/posts/" + LESSON + "/video_progresses");
        // The count is taken before leaving, so only a new progress POST can satisfy the wait
        // below.
        long saved = timesServed("POST", progresses, 200);
        // Runs the player through pause, stop and destroy, as leaving it would.
        media.pause().stop().destroy();
        assertTrue("progress: " + standIn().requestLog(), idleUntil(() -> timesServed("POST", progresses, 200) > saved, TIMEOUT_MILLIS));
        JsonObject progress = EventsArea.videoProgress(standIn().store(), EMAIL, LESSON);
        assertNotNull(progress);
        // The stored progress must belong to the video whose id the link carried (group 3).
        assertEquals(Long.parseLong(link.group(3)), progress.get("video_id").getAsLong());
    }

    /** The shown web view that loaded a lesson's text with a video link, or null. */
    private static WebView lessonPage(Activity activity)
    {
        // Searches every window root of the activity, not just the current screen's view.
        for (android.view.View root : windowRoots(activity))
        {
            for (WebView view : findAll(root, WebView.class))
            {
                ShadowWebView.LoadDataWithBaseURL data = shadowOf(view).getLastLoadDataWithBaseURL();
                // A view that never loaded data this way has no record, so null is skipped before
                // looking for the video link's class.
                if (data != null && data.data.contains("class=\"mighty-video\"")) return view;
            }
        }
        return null;
    }
}
