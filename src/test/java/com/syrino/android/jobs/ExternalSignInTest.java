/*
 * Drives two external sign-in paths against the backend that startStandIn brings up once per class
 * and resetStandIn clears before each test, so each test starts from fresh server data and closes
 * the app afterwards. The SSO test turns SSO on in the store and lets the app open the provider's
 * page in its dialog's WebView. It then does the browser's work with fetch and hands the return
 * URL back to the WebView's client, so the app can get an access token and later sync. The
 * Facebook test catches the login activity the app starts, runs it by hand and sends its result
 * back to the app.
 */
package com.syrino.android.jobs;

import static com.syrino.android.support.AppHarness.*;
import static com.syrino.android.support.ScreenSupport.dialogShowing;
import static com.syrino.android.support.ScreenSupport.dialogsShowing;
import static com.syrino.android.support.ScreenSupport.textContrastOverItsWindow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.facebook.FacebookActivity;
import com.syrino.android.R;
import com.syrino.android.contexts.MainActivity;
import com.syrino.android.support.PlatformTabHost;
import com.syrino.android.views.dialogs.SSOAuthDialog;
import com.syrino.android.views.fragments.onboarding.signin.SignInEmailFragment;
import com.syrino.android.views.fragments.onboarding.signin.SignInSsoFragment;
import com.syrino.android.views.fragments.settings.SettingsAccountFragment;
import com.syrino.standin.AccountArea;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * Signing in through the network's SSO provider (its pages, which the stand-in
 * serves, return to the app with a one-time token), then syncing with it from the account
 * settings; and "Sign in with Facebook", whose servers are out of reach, ending on the app's own
 * error path.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = 35, shadows = {PlatformTabHost.class, PlatformTabHost.Spec.class})
public class ExternalSignInTest
{
    @BeforeClass public static void startBackend() throws Exception { startStandIn(); }
    @AfterClass public static void stopBackend() { stopStandIn(); }
    @Before public void freshBackend() throws Exception { resetStandIn(); }
    @After public void leaveApp() { close(); }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @SuppressWarnings("deprecation")
    public void theSsoProvidersPagesSignInAndTheAccountSyncsWithIt() throws IOException
    {
        // SSO is turned on in the store before launch, because the assertion right after launch
        // expects SignInSsoFragment as the first screen.
        AccountArea.enableSso(standIn().store());
        MainActivity activity = launch();
        assertTrue("sso screen: " + visibleTexts(activity), idleUntilScreen(SignInSsoFragment.class));
        assertTrue(visibleTexts(activity).toString(), showsText(activity, "Sign in with Riverside ID"));
        // A contrast ratio of at least 4.5 between the text and the window behind it is required;
        // every readability check in these tests uses the same threshold.
        assertTrue("the title reads on the gradient", textContrastOverItsWindow((TextView) viewWithText(activity, "Sign in with Riverside ID")) >= 4.5);
        assertTrue(viewWithText(activity, string(R.string.sign_up)) != null);
        assertTrue(tap(viewWithText(activity, string(R.string.sign_in))));
        // The dialog's view is read only after idleUntil sees SSOAuthDialog showing, since
        // requireView needs a view that has already been created.
        assertTrue(idleUntil(() -> dialogShowing(activity, SSOAuthDialog.class), TIMEOUT_MILLIS));
        idle(300);
        TextView cancel = dialogsShowing(activity, SSOAuthDialog.class).get(0).requireView().findViewById(R.id.cancel_button);
        assertEquals(string(R.string.cancel), cancel.getText().toString());
        assertTrue("the dialog's Cancel reads on its header", textContrastOverItsWindow(cancel) >= 4.5);

        // the web view is on the provider's sign-in page: a browser's part, done here over HTTP
        WebView webView = findAll(dialogsShowing(activity, SSOAuthDialog.class).get(0).requireView(), WebView.class).get(0);
        // Robolectric's WebView shadow only records the last URL it was given and renders nothing,
        // so the page itself is fetched over HTTP below.
        String page = shadowOf(webView).getLastLoadedUrl();
        assertEquals(standIn().url() + "sso/sign_in", page);
        // A null form makes fetch a plain GET of the same page.
        assertTrue(fetch(page, null).contains("Sign in to Riverside Makers"));
        // fetch throws on an error status, so this also requires the rejected form to come back
        // with a success status and the error text in its body.
        assertTrue("a wrong password stays on the form", fetch(page, "email=omar%40riverside.example&password=nope").contains("Wrong email or password"));
        // The captured group is every character after "url=" up to the next double quote; a body
        // containing url=abc" yields abc, the address the provider sends the browser back to.
        Matcher back = Pattern.compile("url=([^\"]+)\"").matcher(fetch(page, "email=omar%40riverside.example&password=omarpass1"));
        assertTrue(back.find());
        // Offering that address to the app's WebViewClient takes the place of the browser
        // following it; true means the client handled it itself instead of loading it, and the
        // token request it should cause is checked next.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, back.group(1)));

        assertTrue("main screen: " + visibleTexts(activity), idleUntil(() -> mainScreenShowing(), TIMEOUT_MILLIS));
        // A 200 on POST /user_access_tokens is required, not just the main screen.
        assertTrue(served("POST", networkPath("/user_access_tokens"), 200));

        openSettings(activity);
        assertTrue(tap(viewWithText(activity, string(R.string.settings_account))));
        assertTrue(idleUntilScreen(SettingsAccountFragment.class));
        // The label's template holds a {network.sso_name} placeholder; filling it with the
        // provider's name gives the exact text tapped next.
        String sync = string(R.string.sync_with_template).replace("{network.sso_name}", "Riverside ID");
        assertTrue(visibleTexts(activity).toString(), tap(viewWithText(activity, sync)));
        // The sync is confirmed first by the server answering POST /current_user/sync with 200,
        // and only then by the synced text on screen.
        assertTrue(idleUntil(() -> served("POST", networkPath("/current_user/sync"), 200), TIMEOUT_MILLIS));
        assertTrue(visibleTexts(activity).toString(), idleUntil(() -> showsText(activity, string(R.string.synced)), TIMEOUT_MILLIS));
    }

    @Test
    public void facebookOutOfReachEndsOnTheAppsErrorPath()
    {
        MainActivity activity = launch();
        toSignInScreen(activity);
        assertTrue(tap(viewWithText(activity, string(R.string.sign_in_with_facebook))));
        // Half a second lets the tap start the login activity before the shadow is asked for it.
        idle(500);

        // Facebook's login screen starts; out of reach of Facebook it closes without a login, and
        // its result comes back to the app, which stays on the sign-in screen
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FacebookActivity.class.getName(), started.intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume with the same intent the app
        // sent.
        FacebookActivity facebook = Robolectric.buildActivity(FacebookActivity.class, started.intent).setup().get();
        idle(1_000);
        assertTrue(facebook.isFinishing());
        // Delivers the login activity's result code and data to the app as if it had returned
        // normally, so the app's result handling runs.
        shadowOf(activity).receiveResult(started.intent, shadowOf(facebook).getResultCode(), shadowOf(facebook).getResultIntent());
        idle(1_000);
        assertTrue(currentScreen() instanceof SignInEmailFragment);
        assertFalse(mainScreenShowing());
        // No token request at all, not just a failed one, shows the app never treated the result
        // as a login.
        assertFalse(requested("POST", networkPath("/user_access_tokens")));
    }

    /** A page of the stand-in, fetched (form null) or with a form sent to it, as a browser would. */
    private static String fetch(String url, String form) throws IOException
    {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // A non-null form turns the request into a POST, because enabling output makes
        // HttpURLConnection send a body; the form must already be URL-encoded, as the callers' %40
        // for @ shows.
        if (form != null)
        {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream())
            {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        // getInputStream throws IOException on an error status, so callers only ever get bodies of
        // successful responses; the body is decoded as UTF-8 whatever charset the server declares.
        try (InputStream in = connection.getInputStream())
        {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
