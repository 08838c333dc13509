/*
 * Checks that two entry points open the network's web creation pages inside the app's web screen
 * for the signed-in host: the Create Event item of the composer's title menu, and the articles/new
 * app link. loadedPage polls every window's WebView for the URL it last loaded. It accepts that
 * URL once it points at the backend's path with its muat query filled in, then fetches the same
 * URL itself, so the assertions read the HTML the backend returns for that token.
 */
package com.syrino.android.jobs;

import static com.syrino.android.support.AppHarness.*;
import static com.syrino.android.support.ScreenSupport.appLink;
import static com.syrino.android.support.ScreenSupport.dialogShowing;
import static com.syrino.android.support.ScreenSupport.openLink;
import static com.syrino.android.support.ScreenSupport.topViewWithText;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.syrino.android.R;
import com.syrino.android.contexts.MainActivity;
import com.syrino.android.features.feed.screens.PostFragment;
import com.syrino.android.support.PlatformTabHost;
import com.syrino.android.views.dialogs.component.SmallDialog;
import com.syrino.android.views.fragments.web.WebFragment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Create Event in the composer's menu, and the articles/new app link, open the network's
 * creation pages in the app's web screen, signed in as the member with a mobile access token.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = {PlatformTabHost.class, PlatformTabHost.Spec.class})
public class WebCreationTest
{
    @BeforeClass public static void startBackend() throws Exception { startStandIn(); }
    @AfterClass public static void stopBackend() { stopStandIn(); }
    @Before public void freshBackend() throws Exception { resetStandIn(); }
    @After public void leaveApp() { close(); }

    @Test
    public void theCreationPagesOpenForTheSignedInMember() throws Exception
    {
        MainActivity activity = launch();
        signIn(activity, "host@riverside.example", "hostpass1");
        tap(shownView(activity, R.id.bottom_tab_post));
        assertTrue("compose: " + currentScreen(), idleUntilScreen(PostFragment.class));
        // Tapping the title with its down arrow opens a small dialog that holds the create menu.
        assertTrue("title: " + visibleTexts(activity), tap(topViewWithText(activity, string(R.string.quick_post_down_arrow))));
        assertTrue(idleUntil(() -> dialogShowing(activity, SmallDialog.class), TIMEOUT_MILLIS));
        assertTrue("create menu: " + visibleTexts(activity), tap(topViewWithText(activity, string(R.string.create_event))));
        String page = loadedPage(activity, "web/events/new");
        // The page names the signed-in member and the network, which shows that the token carried
        // in the URL resolved to that member.
        assertTrue(page, page.contains("<h1>New event</h1>") && page.contains("Writing as Hannah Host in Riverside Makers"));

        // The second creation page is reached directly by app link, without going through the
        // composer.
        openLink(activity, appLink("spaces/7/spaces/7/articles/new"));
        page = loadedPage(activity, "web/articles/new");
        assertTrue(page, page.contains("<h1>New article</h1>") && page.contains("Writing as Hannah Host"));
    }

    /** The web screen's page, once its web view loaded the stand-in's page at this path: as the web view gets it. */
    private static String loadedPage(MainActivity activity, String path) throws Exception
    {
        // An accepted URL must start with the backend's address, the given path and the muat query
        // parameter, so a page from anywhere else never counts.
        String prefix = standIn().url() + path + "?muat=";
        // A one-element array lets the lambda below record the match, because locals captured by a
        // lambda must be effectively final.
        String[] url = new String[1];
        assertTrue("web screen: " + currentScreen() + " " + standIn().requestLog(), idleUntil(() -> {
            // Only the web screen counts, so a WebView left on an earlier screen is never
            // accepted.
            if (!(currentScreen() instanceof WebFragment)) return false;
            // Every window root is searched, not only the activity's content view, so a web view
            // in another window is found too.
            for (android.view.View root : windowRoots(activity))
            {
                for (WebView web : findAll(root, WebView.class))
                {
                    String loaded = shadowOf(web).getLastLoadedUrl();
                    // A URL that still contains the literal $MUAT$ placeholder has not had its
                    // token filled in and is skipped; a later match overwrites an earlier one.
                    if (loaded != null && loaded.startsWith(prefix) && !loaded.contains("$MUAT$")) url[0] = loaded;
                }
            }
            return url[0] != null;
        }, TIMEOUT_MILLIS));
        // The page is read over a plain connection to the same URL, so the token in the query is
        // all that ties the response to the member.
        try (InputStream in = new URL(url[0]).openStream())
        {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
