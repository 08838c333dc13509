/*
 * Drives the app to one post's detail screen and taps two links in its text, checking where each
 * one leads. textViewWith finds the linked CustomTextView that holds a phrase. tapLink then turns
 * that phrase's middle character into touch coordinates, which is why the class measures text with
 * NATIVE graphics. The first link's /deep_link lookup gets a 404, and the app starts an
 * ACTION_VIEW intent for the URL. The second gets a 200, after which the app fetches post 504 and
 * shows it on a PostDetailFragment.
 */
package com.syrino.android.jobs;

import static com.syrino.android.support.AppHarness.*;
import static com.syrino.android.support.ScreenSupport.appLink;
import static com.syrino.android.support.ScreenSupport.openLink;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.syrino.android.contexts.MainActivity;
import com.syrino.android.features.feed.screens.PostDetailFragment;
import com.syrino.android.support.PlatformTabHost;
import com.syrino.android.views.ui.CustomTextView;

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
 * In a post's text, a web link to the community's own pages opens in the app (the
 * backend turns it into the app link), and a link to another site opens in the browser.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = {PlatformTabHost.class, PlatformTabHost.Spec.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as on a device, so a touch finds its character
public class PostWebLinksTest
{
    // The backend is started once for the class and reset before each test, so requests logged by
    // one test are not seen by the next.
    @BeforeClass public static void startBackend() throws Exception { startStandIn(); }
    @AfterClass public static void stopBackend() { stopStandIn(); }
    @Before public void freshBackend() throws Exception { resetStandIn(); }
    @After public void leaveApp() { close(); }

    @Test
    public void linksInAPostOpenTheAppOrTheBrowser()
    {
        MainActivity activity = launch();
        signIn(activity, "host@riverside.example", "hostpass1");
        openLink(activity, appLink("spaces/7/posts/506"));
        // The text can only be searched once the detail screen for post 506 is current.
        assertTrue("detail: " + currentScreen(), idleUntilScreen(PostDetailFragment.class));

        // another site: no app link, the browser
        assertTrue("post: " + visibleTexts(activity), idleUntil(() -> textViewWith(activity, "this sharpening guide") != null, TIMEOUT_MILLIS));
        tapLink(textViewWith(activity, "this sharpening guide"), "this sharpening guide");
        // A 404 from /deep_link means no app link matched this URL, and that is what sends the URL
        // to the browser.
        assertTrue("resolved: " + standIn().requestLog(), idleUntil(() -> standIn().requestLog().stream().anyMatch(line -> line.startsWith("GET /deep_link -> 404")), TIMEOUT_MILLIS));
        // The pause gives the app time to start the intent after the 404; getNextStartedActivity
        // takes that intent from the shadow's queue.
        idle(500);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no browser", browser);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://tools.example/guides/sharpening", browser.getDataString());

        // the community's own page: the post it names, in the app
        tapLink(textViewWith(activity, "Thursday open workshop"), "Thursday open workshop");
        // This time /deep_link answers 200, and the app then asks for post 504 itself, so both
        // requests are awaited in that order.
        assertTrue(idleUntil(() -> served("GET", "/deep_link", 200), TIMEOUT_MILLIS));
        assertTrue("event: " + standIn().requestLog(), idleUntil(() -> served("GET", networkPath("/posts/504"), 200), TIMEOUT_MILLIS));
        // Both texts must show together, so the wait ends only once the event post's own content
        // is laid out.
        assertTrue("event post: " + visibleTexts(activity),
                   idleUntil(() -> showsText(activity, "Thursday open workshop") && showsText(activity, string(com.syrino.android.R.string.see_whos_going)), TIMEOUT_MILLIS));
        // The screen is still a PostDetailFragment, so the link replaced the shown post rather
        // than opening another kind of screen.
        assertTrue(currentScreen() instanceof PostDetailFragment);
    }

    /** The shown text with links whose text holds this part. */
    private static CustomTextView textViewWith(MainActivity activity, String part)
    {
        // Every root from windowRoots is searched in turn, and the first match is returned.
        for (View root : windowRoots(activity))
        {
            for (CustomTextView view : findAll(root, CustomTextView.class))
            {
                // Only shown views with links count. Returning null while the text is not laid out
                // lets callers poll with idleUntil.
                if (view.isShown() && view.hasLinks() && view.getText().toString().contains(part)) return view;
            }
        }
        return null;
    }

    /** A finger's tap on the middle of this part of the text view's text. */
    private static void tapLink(TextView view, String part)
    {
        // The tap aims at the phrase's middle character. For example, a 21-character phrase
        // starting at index 40 gives 40 + 10 = 50. If the phrase is absent, indexOf gives -1 and
        // the offset lands near the start, so callers wait for the text first.
        int offset = view.getText().toString().indexOf(part) + part.length() / 2;
        Layout layout = view.getLayout();
        int line = layout.getLineForOffset(offset);
        // Layout positions are relative to the text area, so the total left padding is added and
        // the horizontal scroll subtracted to get view-local x.
        float x = layout.getPrimaryHorizontal(offset) + view.getTotalPaddingLeft() - view.getScrollX();
        // y is the vertical middle of the line that holds the offset, shifted in the same way.
        float y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + view.getTotalPaddingTop() - view.getScrollY();
        long now = SystemClock.uptimeMillis();
        // Down and up share one position, 50 ms apart, so the view receives them as a tap on the
        // span under that point.
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        // MotionEvent.obtain draws from a pool, so both events are recycled once dispatched.
        down.recycle();
        up.recycle();
        // The short idle lets work posted by the click run before the caller checks requests.
        idle(300);
    }
}
