/*
 * Drives the app under Robolectric against a local test backend that is started once per class and
 * reset before each test. A signed-in host attaches an oversized file twice, and the test checks
 * that each upload is answered 402 and raises an upgrade prompt. Tapping Upgrade then opens an
 * in-app web screen, and the test waits for a user access token fetch followed by a WebView load
 * of the billing upgrade page carrying that token.
 */
package com.syrino.android.jobs;

import static com.syrino.android.support.AppHarness.*;
import static com.syrino.android.support.ScreenSupport.topViewWithText;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.syrino.android.R;
import com.syrino.android.contexts.MainActivity;
import com.syrino.android.features.feed.screens.PostFragment;
import com.syrino.android.support.PlatformTabHost;
import com.syrino.android.views.fragments.web.WebFragment;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * A host who attaches a file past the upload allowance of the network's billing plan is
 * told of the limit (the server's 402), again for the next such file, and upgrades: the
 * network's billing upgrade page opens in the app, signed in with a mobile user access token.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = {PlatformTabHost.class, PlatformTabHost.Spec.class})
public class BillingUpgradeTest
{
    // JUnit gives each test a fresh directory and deletes it afterwards, so the oversized file
    // lives only for this test.
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    // One backend serves the whole class; the per-test reset below is what keeps one test's
    // uploads and requests out of another's checks.
    @BeforeClass public static void startBackend() throws Exception { startStandIn(); }
    @AfterClass public static void stopBackend() { stopStandIn(); }
    @Before public void freshBackend() throws Exception { resetStandIn(); }
    @After public void leaveApp() { close(); }

    @Test
    public void aHostPastTheUploadAllowanceOpensTheBillingUpgradePage() throws Exception
    {
        // the seed's Starter plan allows 2 MB of uploads in all
        File file = folder.newFile("workshop-tour.txt");
        // The line is 26 characters and is repeated 120,000 times, giving 3,120,000 bytes, about 3
        // MB, which is past the 2 MB allowance.
        Files.write(file.toPath(), "a walk round the workshop\n".repeat(120_000).getBytes());
        MainActivity activity = launch();
        signIn(activity, "host@riverside.example", "hostpass1");

        tap(shownView(activity, R.id.bottom_tab_post));
        assertTrue("compose: " + currentScreen(), idleUntilScreen(PostFragment.class));
        assertTrue(tap(shownView(activity, R.id.file_button)));
        ShadowActivity shadow = shadowOf(activity);
        // Robolectric records the picker launch instead of running it, and taking it here consumes
        // that record; receiveResult then hands back the file's URI as if the user had picked it.
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // The upload path is checked as "/assets" without networkPath, unlike the token request
        // further down.
        assertTrue("uploaded: " + standIn().requestLog(), idleUntil(() -> served("POST", "/assets", 402), TIMEOUT_MILLIS));
        assertTrue("prompt: " + visibleTexts(activity), idleUntil(() -> showsText(activity, string(R.string.error_boost_limit_host))
                                                                   && topViewWithText(activity, string(R.string.upgrade)) != null, TIMEOUT_MILLIS));
        assertTrue(visibleTexts(activity).toString(), visibleTexts(activity).stream().anyMatch(text -> text.startsWith("The Starter plan")));
        // closed, the prompt comes again for the next file past the allowance
        assertTrue(tap(topViewWithText(activity, string(R.string.close))));
        // Waiting for the prompt to go away first means the Upgrade check below can only pass on a
        // new prompt, not on the one just closed.
        assertTrue(idleUntil(() -> topViewWithText(activity, string(R.string.upgrade)) == null, TIMEOUT_MILLIS));
        assertTrue(tap(shownView(activity, R.id.file_button)));
        // This reads the second recorded picker launch; the first was consumed above.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // A count of 2 means both uploads reached the backend and both were refused.
        assertTrue(idleUntil(() -> timesServed("POST", "/assets", 402) == 2, TIMEOUT_MILLIS));
        assertTrue("prompt again: " + visibleTexts(activity), idleUntil(() -> topViewWithText(activity, string(R.string.upgrade)) != null, TIMEOUT_MILLIS));
        tap(topViewWithText(activity, string(R.string.upgrade)));

        assertTrue("web: " + currentScreen(), idleUntilScreen(WebFragment.class));
        // The token is fetched from the network-scoped endpoint before the web page can carry it.
        assertTrue(idleUntil(() -> served("GET", networkPath("/current_user/mobile_user_access_token"), 200), TIMEOUT_MILLIS));
        // The prefix stops at "muat-", so any token value beginning that way matches.
        String page = standIn().url() + "pages/billing-upgrade?muat=muat-";
        // String.valueOf turns a WebView that has loaded nothing yet into "null", so startsWith
        // simply fails and the poll keeps waiting.
        assertTrue(idleUntil(() -> findAll(currentScreen().getView(), WebView.class).stream()
                                      .anyMatch(web -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith(page)), TIMEOUT_MILLIS));
    }
}
