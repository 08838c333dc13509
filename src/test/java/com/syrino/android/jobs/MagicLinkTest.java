package com.syrino.android.jobs;

import static com.syrino.android.support.AppHarness.*;
import static com.syrino.android.support.ScreenSupport.appLink;
import static com.syrino.android.support.ScreenSupport.openLink;
import static com.syrino.android.support.ScreenSupport.textContrastOverItsWindow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.syrino.android.R;
import com.syrino.android.contexts.MainActivity;
import com.syrino.android.support.PlatformTabHost;
import com.syrino.android.views.fragments.onboarding.signin.ConfirmEmailFragment;
import com.syrino.android.views.fragments.onboarding.signin.ForgotPasswordFragment;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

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
 * A member who forgot the password asks for a sign-in link by email on the password
 * screen; the link the email carries (an app link with its one-time token) signs them in, and
 * so does its page opened on another device, which the waiting app hears through the realtime stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = 35, shadows = {PlatformTabHost.class, PlatformTabHost.Spec.class})
public class MagicLinkTest
{
    private static final String EMAIL = "omar@riverside.example";

    @BeforeClass public static void startBackend() throws Exception { startStandIn(); }
    @AfterClass public static void stopBackend() { stopStandIn(); }
    @Before public void freshBackend() throws Exception { resetStandIn(); }
    @After public void leaveApp() { close(); }

    /** Asks for the email link on the password screen (one emptied field first); the emailed token. */
    private static String askForEmailLink(MainActivity activity)
    {
        toSignInScreen(activity);
        sendCredentials(activity, EMAIL, null);
        assertTrue(visibleTexts(activity).toString(), tap(viewWithText(activity, string(R.string.forgot_password_hint))));
        assertTrue(idleUntilScreen(ForgotPasswordFragment.class));
        EditText email = field(activity, string(R.string.email_lowercase));
        assertNotNull(visibleTexts(activity).toString(), email);
        // an emptied field can't be sent
        type(email, "");
        assertFalse(tap(nextButton(activity)));
        type(email, EMAIL);
        assertTrue(tap(nextButton(activity)));

        assertTrue("confirm: " + visibleTexts(activity), idleUntilScreen(ConfirmEmailFragment.class));
        assertTrue(idleUntil(() -> served("POST", networkPath("/user_access_tokens/send_confirmation_email"), 200), TIMEOUT_MILLIS));
        assertTrue(visibleTexts(activity).toString(), idleUntil(() -> showsText(activity, string(R.string.sent)), TIMEOUT_MILLIS));
        assertTrue("it reads on the gradient", textContrastOverItsWindow((TextView) viewWithText(activity, string(R.string.sent))) >= 4.5);
        String token = standIn().store().emailedToken(EMAIL);
        assertNotNull(token);
        return token;
    }

    @Test
    public void aForgottenPasswordSendsASignInLinkThatSignsIn()
    {
        MainActivity activity = launch();
        String token = askForEmailLink(activity);
        // an older link, no longer good, signs no one in and leaves the next link working
        openLink(activity, appLink("spaces/" + standIn().store().networkId() + "?muat=spent"));
        assertTrue(idleUntil(() -> served("POST", networkPath("/user_access_tokens"), 401), TIMEOUT_MILLIS));

        // the emailed link, opened on this device
        openLink(activity, appLink("spaces/" + standIn().store().networkId() + "?muat=" + token));
        assertTrue("main screen: " + visibleTexts(activity), idleUntil(() -> mainScreenShowing(), TIMEOUT_MILLIS));
        assertNull("the link's token is good once", standIn().store().emailedToken(EMAIL));
    }

    @Test
    public void theLinkConfirmedOnAnotherDeviceSignsInTheWaitingApp() throws Exception
    {
        MainActivity activity = launch();
        String token = askForEmailLink(activity);
        // the app waits on the installation's channel
        assertTrue("waiting: " + standIn().realtime().subscribedChannels(),
                   idleUntil(() -> standIn().realtime().subscribedChannels().stream().anyMatch(c -> c.startsWith("private-installation-")), TIMEOUT_MILLIS));
        // under the popup's public network header, with no badge
        assertTrue(visibleTexts(activity).toString(), idleUntil(() -> showsText(activity, string(R.string.look_for_email)), TIMEOUT_MILLIS));
        assertNull("no empty badge", shownView(activity, R.id.tag_layout));

        // the emailed link, opened in a browser on another device
        HttpRequest link = HttpRequest.newBuilder(URI.create(standIn().url() + "pages/sign_in_link?muat=" + token)).build();
        assertEquals(200, HttpClient.newHttpClient().send(link, HttpResponse.BodyHandlers.discarding()).statusCode());
        assertTrue("main screen: " + visibleTexts(activity), idleUntil(() -> mainScreenShowing(), TIMEOUT_MILLIS));
        assertEquals("the link is good once", 401, HttpClient.newHttpClient().send(link, HttpResponse.BodyHandlers.discarding()).statusCode());
    }
}
