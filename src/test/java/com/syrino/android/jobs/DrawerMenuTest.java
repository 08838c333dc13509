/*
 * Robolectric tests of the navigation drawer as a host sees it, against a backend started once per
 * class and reset before each test. openDrawerAndTap signs in, opens the drawer through
 * openDrawer, checks the panel is fully opaque and its logo has loaded, clears recorded intents,
 * then taps one item. Robolectric runs no drawing frames, so openDrawer and the test's later
 * checks call computeScroll by hand to move the drawer and the panel's ViewPager. One test follows
 * an app-link item and then looks at the drawer's page inside a circle and a course; the other
 * follows a web-page item to a browser intent.
 */
package com.syrino.android.jobs;

import static com.syrino.android.support.AppHarness.*;
import static com.syrino.android.support.ScreenSupport.appLink;
import static com.syrino.android.support.ScreenSupport.boundsOnScreen;
import static com.syrino.android.support.ScreenSupport.loadedPictureBounds;
import static com.syrino.android.support.ScreenSupport.nextStartedActivity;
import static com.syrino.android.support.ScreenSupport.openLink;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.syrino.android.R;
import com.syrino.android.contexts.MainActivity;
import com.syrino.android.features.feed.screens.ContextualFeedFragment;
import com.syrino.android.models.constants.AspectRatio;
import com.syrino.android.support.PlatformTabHost;
import com.syrino.android.views.fragments.lists.content.EventsFragment;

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
 * The drawer shows the network's logo and menu (a title, app links to the events and a
 * course, a web page) and, for a host, the settings entries; an app link opens its screen, a web
 * page the browser.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = 35, shadows = {PlatformTabHost.class, PlatformTabHost.Spec.class})
public class DrawerMenuTest
{
    @BeforeClass public static void startBackend() throws Exception { startStandIn(); }
    @AfterClass public static void stopBackend() { stopStandIn(); }
    @Before public void freshBackend() throws Exception { resetStandIn(); }
    @After public void leaveApp() { close(); }

    /**
     * Signs in as a host and opens the drawer as its menu button does; the frames that move it
     * (computeScroll, run by drawing on a device) run here by hand. Taps the item.
     */
    private static MainActivity openDrawerAndTap(String item)
    {
        MainActivity activity = launch();
        signIn(activity, "host@riverside.example", "hostpass1");
        idle(1_000);
        // The drawer is opened the same way the menu button opens it, not by tapping a view.
        openDrawer(activity);
        assertTrue("drawer: " + visibleTexts(activity), idleUntil(() -> showsText(activity, "Explore") && showsText(activity, item), TIMEOUT_MILLIS));
        // Both the course entry and the network settings entry must appear, so the signed-in user
        // has to be a host.
        assertTrue(visibleTexts(activity).toString(), showsText(activity, "Joinery Basics") && showsText(activity, string(R.string.network_settings)));
        // the panel is whole: nothing of the feed shows between its items
        View panel = activity.findViewById(R.id.drawer_fragment_container);
        Bitmap drawn = Bitmap.createBitmap(panel.getWidth(), panel.getHeight(), Bitmap.Config.ARGB_8888);
        panel.draw(new Canvas(drawn));
        // Only the middle column of the drawn panel is sampled, and every row of it must be alpha
        // 255 (fully opaque); a gap between items would let a lower alpha through.
        for (int y = 0; y < drawn.getHeight(); y++) assertEquals("panel at y=" + y, 255, Color.alpha(drawn.getPixel(drawn.getWidth() / 2, y)));
        // its header shows the network's logo
        ImageView logo = findAll(activity.findViewById(R.id.drawer_fragment_container), ImageView.class).stream()
            .filter(view -> view.getId() == R.id.avatar && view.isShown()).findFirst().orElse(null);
        // Polls until the logo view holds a BitmapDrawable, which means the image actually loaded.
        // If no shown avatar view exists, logo is null and the poll fails.
        assertTrue(idleUntil(() -> logo.getDrawable() instanceof BitmapDrawable, TIMEOUT_MILLIS));
        // Empties Robolectric's queue of started activities, so a later nextStartedActivity
        // returns the item's intent and not one queued during launch or sign-in.
        while (shadowOf(activity).getNextStartedActivity() != null) { /* only what the item starts counts */ }
        assertTrue(tap(viewWithText(activity, item)));
        return activity;
    }

    private static void openDrawer(MainActivity activity)
    {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        activity.openDrawer(true);
        // Each poll calls computeScroll to advance the drawer's settling, then checks whether the
        // start drawer is open. Without it the drawer would never reach the open state here.
        assertTrue(idleUntil(() -> { drawer.computeScroll(); return drawer.isDrawerOpen(GravityCompat.START); }, TIMEOUT_MILLIS));
    }

    @Test
    public void anAppLinkItemOpensItsScreen()
    {
        MainActivity activity = openDrawerAndTap("Events");
        assertTrue("events: " + currentScreen(), idleUntilScreen(EventsFragment.class));

        // in a circle the drawer shows the circle's page, its header picture across the panel at
        // the page's height for it (16:9), decoded at that size
        openLink(activity, appLink("spaces/" + standIn().store().networkId() + "/spaces/201/feed"));
        // After the events screen, the link to circle 201 replaces it with a contextual feed.
        assertTrue("circle: " + currentScreen(), idleUntilScreen(ContextualFeedFragment.class));
        openDrawer(activity);
        assertTrue("circle page: " + visibleTexts(activity), idleUntil(() -> showsText(activity, "Back to Network"), TIMEOUT_MILLIS));
        View panel = activity.findViewById(R.id.drawer_fragment_container);
        ImageView header = findAll(panel, ImageView.class).stream()
            .filter(view -> view.getId() == R.id.image && view.isShown() && view.getHeight() > 0).findFirst().orElse(null);
        View area = (View) header.getParent();
        assertEquals(R.id.image_layout, area.getId());
        // The picture must be loaded to exactly the on-screen bounds of its image_layout parent,
        // so it fills that area with no letterbox.
        assertEquals(boundsOnScreen(area), loadedPictureBounds(header));
        assertEquals(panel.getWidth(), header.getWidth());
        // Height is panel width over the ratio, rounded; for a 900 px panel and the 16:9 ratio the
        // test expects, 900 / 1.778 gives 506.
        assertEquals(Math.round(panel.getWidth() / AspectRatio.Companion.getRatio(2)), header.getHeight());
        // the picture shows whole in the panel, under the "Back to Network" row, which keeps to the
        // panel's top with its pulse around its icon
        Rect seen = new Rect();
        ViewPager pages = findAll(panel, ViewPager.class).get(0);
        // The drawer's ViewPager is scrolled by hand on each poll until the header's visible
        // rectangle equals its full width and height, meaning no part is clipped.
        assertTrue("picture seen: " + seen, idleUntil(() -> { pages.computeScroll(); return header.getGlobalVisibleRect(seen)
            && seen.width() == header.getWidth() && seen.height() == header.getHeight(); }, TIMEOUT_MILLIS));
        View row = (View) viewWithText(activity, "Back to Network").getParent();
        Rect top = boundsOnScreen(panel), pulse = boundsOnScreen(row.findViewById(R.id.coachmark));
        // Cuts the panel's bounds to its top quarter; for a 1600 px tall panel the row must sit
        // within the first 400 px.
        top.bottom = top.top + panel.getHeight() / 4;
        assertTrue("row " + boundsOnScreen(row) + ", pulse " + pulse, top.contains(boundsOnScreen(row)) && boundsOnScreen(row).contains(pulse)
            && row.findViewById(R.id.coachmark).isShown() && pulse.contains(boundsOnScreen(row.findViewById(R.id.left_avatar))));

        // course 301 opened next shows its own page
        Object circle = currentScreen();
        openLink(activity, appLink("spaces/" + standIn().store().networkId() + "/spaces/301/feed"));
        assertTrue("course: " + currentScreen(), idleUntil(() -> currentScreen() != circle && currentScreen() instanceof ContextualFeedFragment, TIMEOUT_MILLIS));
        openDrawer(activity);
        // The course page's title is found from the circle header's layout (two levels above
        // image_layout), so this depends on the drawer reusing that view tree for the next page.
        TextView title = ((View) area.getParent().getParent()).findViewById(R.id.title);
        // Only a title that is visible and reads the course's name passes, so a title still
        // showing the circle's page fails.
        assertTrue("course page: " + title.getText(), idleUntil(() -> { pages.computeScroll(); return title.getGlobalVisibleRect(new Rect())
            && "Joinery Basics".equals(title.getText().toString()); }, TIMEOUT_MILLIS));
    }

    @Test
    public void aWebPageItemOpensTheBrowser()
    {
        MainActivity activity = openDrawerAndTap("Tool library");
        // The backend's base URL is compared as a prefix, so the page link must be built from the
        // server address the app was given.
        Intent browser = nextStartedActivity(activity);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(standIn().url() + "pages/tool-library", browser.getDataString());
    }
}
