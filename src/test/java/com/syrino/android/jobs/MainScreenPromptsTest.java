/*
 * Three independent flows around sign-in, each launching the app against the reset backend. The
 * first covers the location step with location permission already granted. The second covers the
 * rate prompt, driven by counters written into shared preferences before launch. The third covers
 * the greeting page the app loads in a WebView. The rate-prompt test launches and closes the app
 * twice in one test so that two members are compared under those preferences. The greeting test
 * reads the WebView's last loaded URL and fetches that page itself to check its body.
 */
package com.syrino.android.jobs;

import static com.syrino.android.support.AppHarness.*;
import static com.syrino.android.support.ScreenSupport.topViewWithText;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.LocationManager;
import android.webkit.WebView;

import com.syrino.android.R;
import com.syrino.android.contexts.MainActivity;
import com.syrino.android.support.PlatformTabHost;
import com.syrino.android.views.fragments.onboarding.common.LocationFragment;
import com.syrino.android.views.fragments.web.WebFragment;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Around the main screen: the location step of signing in, the prompt to
 * rate the app once its rules allow it, and a member's greeting page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = {PlatformTabHost.class, PlatformTabHost.Spec.class})
public class MainScreenPromptsTest
{
    // The backend starts once per class and is reset before each test; each test's app is closed
    // afterwards.
    @BeforeClass public static void startBackend() throws Exception { startStandIn(); }
    @AfterClass public static void stopBackend() { stopStandIn(); }
    @Before public void freshBackend() throws Exception { resetStandIn(); }
    @After public void leaveApp() { close(); }

    @Test
    public void signingInAsksForTheLocationWhenTheNetworkUsesIt()
    {
        // Permissions and the enabled location setting are applied to the application before
        // launch, so they already hold when the location step appears.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setLocationEnabled(true);
        MainActivity activity = launch();
        // a member whose profile has no location yet
        toSignInScreen(activity);
        sendCredentials(activity, "gus@riverside.example", "guspass1");

        assertTrue("location: " + visibleTexts(activity), idleUntilScreen(LocationFragment.class));
        // The permission text confirms this is the location step's prompt before its button is
        // pressed.
        assertTrue(showsText(activity, string(R.string.location_permission)));
        // without Google Play services this device has no location fix: the app says so
        assertTrue(tap(viewWithText(activity, string(R.string.okay))));
        assertTrue(visibleTexts(activity).toString(), idleUntil(() -> showsText(activity, string(R.string.error_gps_unavailable)), TIMEOUT_MILLIS));
        // topViewWithText targets the Okay on the topmost window, the error dialog, since the
        // screen beneath also shows an Okay.
        assertTrue(tap(topViewWithText(activity, string(R.string.okay))));
        // Choosing Maybe later moves past the location step so that sign-in can end on the main
        // screen.
        assertTrue(tap(viewWithText(activity, string(R.string.maybe_later))));
        assertTrue("main screen: " + visibleTexts(activity), idleUntil(() -> mainScreenShowing(), TIMEOUT_MILLIS));
    }

    @Test
    public void theRatePromptAsksAMemberTheNetworkWantsAReviewFromOnceTheAppIsWellUsed()
    {
        // the app was started ten times over three days on this device
        long yesterday = TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis()) - 1;
        // The counters go into this preferences file under these keys, and commit writes them
        // synchronously so they are in place before launch; last_day is a count of days since the
        // epoch, today's count minus one.
        RuntimeEnvironment.getApplication().getSharedPreferences("irr_default_rule_engine", Context.MODE_PRIVATE).edit()
            .putInt("app_starts", 10).putInt("distinct_days", 3).putLong("last_day", yesterday).commit();

        MainActivity activity = launch();
        signIn(activity, "omar@riverside.example", "omarpass1");
        // A second of idling gives a prompt time to appear before its absence is asserted.
        idle(1_000);
        assertFalse("no review asked of omar: " + visibleTexts(activity), showsText(activity, string(R.string.enjoying_app)));
        // The first app is closed so that the second sign-in begins from a fresh launch.
        close();

        MainActivity again = launch();
        signIn(again, "host@riverside.example", "hostpass1");
        // The prompt depends on the member as well as the counters: this member is shown it, while
        // the first was not.
        assertTrue("prompt: " + visibleTexts(again), idleUntil(() -> showsText(again, string(R.string.enjoying_app)), TIMEOUT_MILLIS));
        // Answering no leads on to the feedback question.
        assertTrue(tap(viewWithText(again, string(R.string.no))));
        assertTrue(visibleTexts(again).toString(), idleUntil(() -> showsText(again, string(R.string.want_to_give_feedback)), TIMEOUT_MILLIS));
    }

    @Test
    public void aMembersGreetingPageOpensOverTheMainScreen() throws IOException
    {
        MainActivity activity = launch();
        toSignInScreen(activity);
        sendCredentials(activity, "gus@riverside.example", "guspass1");
        // the network uses members' locations and Gus has none yet: that step is skipped
        assertTrue("location: " + visibleTexts(activity), idleUntilScreen(LocationFragment.class));
        // Maybe later moves past the location step toward the greeting.
        assertTrue(tap(viewWithText(activity, string(R.string.maybe_later))));
        assertTrue("greeting: " + currentScreen(), idleUntilScreen(WebFragment.class));
        // The greeting URL carries an access token, so the app's token request must be served
        // before the URL is read.
        assertTrue(idleUntil(() -> served("GET", networkPath("/current_user/mobile_user_access_token"), 200), TIMEOUT_MILLIS));
        // The pause lets the WebView receive its load call.
        idle(500);
        // The first WebView in the current screen's view tree holds the page.
        WebView page = findAll(currentScreen().requireView(), WebView.class).get(0);
        // Robolectric's WebView shadow records the loaded URL without fetching it, so the page
        // body is checked by fetching that URL directly below.
        String url = shadowOf(page).getLastLoadedUrl();
        // The URL must point at the backend's greeting page with a muat query.
        assertTrue(url, url.startsWith(standIn().url() + "pages/greeting?muat="));
        // try-with-resources closes the stream; the body is decoded as UTF-8 before the greeting
        // is searched for.
        try (InputStream in = new URL(url).openStream())
        {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("Welcome to Riverside Makers, Gus!"));
        }
    }
}
