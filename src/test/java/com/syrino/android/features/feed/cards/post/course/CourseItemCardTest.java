/*
 * Checks a course opened by app link: first that the backend's main feed holds none of the lesson
 * texts, then, after following the link, the course's space, progress, content and feed requests,
 * the lessons on screen, and the app's own feed model for the course. The test then taps a lesson,
 * waits for its detail and related posts, and watches the backend store's progress for that lesson
 * go to 100 after completing it.
 */
package com.syrino.android.features.feed.cards.post.course;

import static com.syrino.android.support.AppHarness.*;
import static com.syrino.android.support.ScreenSupport.appLink;
import static com.syrino.android.support.ScreenSupport.openLink;
import static com.syrino.android.support.ScreenSupport.scrollToText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.syrino.android.contexts.MainActivity;
import com.syrino.android.features.feed.models.Feed;
import com.syrino.android.features.feed.models.FeedInstance;
import com.syrino.android.features.feed.screens.ContextualFeedFragment;
import com.syrino.android.features.feed.screens.PostDetailFragment;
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
 * A course's feed link opens the course (its course state fetched first) and its
 * lessons (and its overview) show as course item cards; tapping a lesson opens it, and "Complete lesson" records the
 * lesson as completed on the backend. The lessons stay out of the main feed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = {PlatformTabHost.class, PlatformTabHost.Spec.class})
public class CourseItemCardTest
{
    // Ids the backend serves; COURSE builds the link and the asserted paths and keys the feed
    // lookup, and LESSON keys the progress lookup.
    private static final long COURSE = 301;
    private static final long LESSON = 601;
    private static final String EMAIL = "omar@riverside.example";

    @BeforeClass public static void startBackend() throws Exception { startStandIn(); }
    @AfterClass public static void stopBackend() { stopStandIn(); }
    @Before public void freshBackend() throws Exception { resetStandIn(); }
    @After public void leaveApp() { close(); }

    @Test
    public void aCourseFeedShowsItsLessonsAndALessonCanBeCompleted()
    {
        MainActivity activity = launch();
        signIn(activity, EMAIL, "omarpass1");
        idle(1_000);
        // Reads the backend store, not the screen: no main-feed text may start with this prefix.
        assertFalse(standIn().store().mainFeedTexts().stream().anyMatch(text -> text.startsWith("Sharpen your pencil")));

        openLink(activity, appLink("spaces/" + standIn().store().networkId() + "/spaces/" + COURSE + "/feed"));

        assertTrue("course feed: " + currentScreen() + " " + standIn().requestLog(), idleUntilScreen(ContextualFeedFragment.class));
        assertTrue(served("GET", networkPath("/spaces/" + COURSE), 200));
        assertTrue(served("GET", networkPath("/current_user/courses/" + COURSE + "/progress"), 200));
        assertTrue(served("GET", networkPath("/spaces/" + COURSE + "/content"), 200));
        // scrollToText returns the view showing the text, or null, so this polls until the lesson
        // has scrolled into reach.
        assertTrue("lessons: " + visibleTexts(activity), idleUntil(() -> scrollToText(activity, "Marking and measuring") != null, TIMEOUT_MILLIS));
        assertTrue(served("GET", networkPath("/spaces/" + COURSE + "/feed"), 200));
        assertNotNull(scrollToText(activity, "Cutting a half-lap joint"));
        // The feed is the app's model for the course space, so the count covers items that are not
        // on screen.
        FeedInstance feed = Feed.getOrCreateFeedInstanceForSpace(COURSE, -1);
        assertEquals(3, feed.getCount());
        // Every one of the 3 items must be a CourseItemCard; the message prints any item that is
        // not.
        for (int i = 0; i < feed.getCount(); i++)
        {
            assertTrue(feed.getItem(i).toString(), feed.getItem(i) instanceof CourseItemCard);
        }

        assertTrue(tap(scrollToText(activity, "Marking and measuring")));
        assertTrue("lesson: " + currentScreen() + " " + standIn().requestLog(), idleUntilScreen(PostDetailFragment.class));
        assertTrue(idleUntil(() -> served("GET", networkPath("/posts/" + LESSON + "/more_posts"), 200), TIMEOUT_MILLIS));
        // Progress can be null when nothing was recorded yet; null or anything below 100 counts as
        // not completed.
        Integer before = standIn().store().lessonProgress(EMAIL, LESSON);
        // The null test comes first, so before is never unboxed while null.
        assertTrue("not yet completed: " + before, before == null || before < 100);

        assertTrue(visibleTexts(activity).toString(), tap(scrollToText(activity, "Complete lesson")));
        // Integer.valueOf(100).equals is used so that a still-null progress yields false instead
        // of throwing during unboxing.
        assertTrue("completed: " + standIn().requestLog(), idleUntil(() -> Integer.valueOf(100).equals(standIn().store().lessonProgress(EMAIL, LESSON)), TIMEOUT_MILLIS));
    }
}
