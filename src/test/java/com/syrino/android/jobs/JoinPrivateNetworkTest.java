package com.syrino.android.jobs;

import static com.syrino.android.support.AppHarness.*;
import static com.syrino.android.support.ScreenSupport.appLink;
import static com.syrino.android.support.ScreenSupport.openLink;
import static com.syrino.android.support.ScreenSupport.textContrastOverItsWindow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.syrino.android.R;
import com.syrino.android.contexts.MainActivity;
import com.syrino.android.managers.app.AppConfig;
import com.syrino.android.support.PlatformTabHost;
import com.syrino.android.views.fragments.onboarding.Onboarding;
import com.syrino.android.views.fragments.onboarding.common.LocationFragment;
import com.syrino.android.views.fragments.onboarding.signin.SignInEmailFragment;
import com.syrino.android.views.fragments.onboarding.signup.QuestionFragment;
import com.syrino.android.views.fragments.onboarding.signup.RequestAccessFragment;
import com.syrino.android.views.fragments.onboarding.signup.SendRequestAccessFragment;
import com.syrino.android.views.fragments.onboarding.signup.SignUpCredentialsFragment;
import com.syrino.android.views.fragments.onboarding.signup.SignUpNameFragment;
import com.syrino.standin.AccountArea;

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
 * On a private network: asking to join (the network's questions answered), and
 * joining through an invite link, whose token lets the sign-up through.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = 35, shadows = {PlatformTabHost.class, PlatformTabHost.Spec.class})
public class JoinPrivateNetworkTest
{
    @BeforeClass public static void startBackend() throws Exception { startStandIn(); }
    @AfterClass public static void stopBackend() { stopStandIn(); }

    @Before
    public void privateNetwork() throws Exception
    {
        // The reset must come first: makePrivate then writes into the fresh store. The reset store
        // holds the public network LaunchTest relies on, and making it private is what opens these
        // tests on the sign-in screen.
        resetStandIn();
        AccountArea.makePrivate(standIn().store());
    }

    @After public void leaveApp() { close(); }

    @Test
    public void aRequestToJoinAnswersTheQuestionsAndIsSent()
    {
        MainActivity activity = launch();
        askToJoin(activity);
        // Waiting for the POST to succeed before looking for the approval text means a failure
        // here points at the request, not the UI.
        assertTrue(idleUntil(() -> served("POST", networkPath("/invite_requests"), 200), TIMEOUT_MILLIS));
        assertTrue("approval: " + visibleTexts(activity),
                   idleUntil(() -> showsText(activity, string(R.string.request_access_approval_instruction)), TIMEOUT_MILLIS));
        // the request sent, the dialog dismissed: back on the sign-in screen
        assertTrue(tap(viewWithText(activity, string(R.string.okay))));
        assertTrue("back: " + visibleTexts(activity), idleUntilScreen(SignInEmailFragment.class));
        // Reading the store, not the UI, proves what was sent: exactly one request, holding both
        // the typed email and the first answer. A second submit would make the size 2.
        List<String> requests = AccountArea.accessRequests(standIn().store());
        assertEquals(1, requests.size());
        assertTrue(requests.get(0), requests.get(0).contains("nina@riverside.example") && requests.get(0).contains("Birdhouses"));
    }

    @Test
    public void aRequestToJoinIsSentOnceThoughTheAppIsLeftWhileItIsSent()
    {
        MainActivity activity = launch();
        askToJoin(activity);
        // Waiting on the app's pending-request flag, not on the served POST, puts lockAndUnlock
        // inside the window while the request is still being sent.
        assertTrue(idleUntil(() -> AppConfig.hasPendingAccessRequest(standIn().store().networkId()), TIMEOUT_MILLIS));

        // the phone locked and unlocked on the sending screen: the request isn't sent again, and
        // the approval shows once
        lockAndUnlock();
        assertTrue("approval: " + visibleTexts(activity),
                   idleUntil(() -> showsText(activity, string(R.string.request_access_approval_instruction)), TIMEOUT_MILLIS));
        assertTrue(tap(viewWithText(activity, string(R.string.okay))));
        assertTrue("back: " + visibleTexts(activity), idleUntilScreen(SignInEmailFragment.class));
        // One stored request after the screen comes back shows the relock did not send it again.
        assertEquals(1, AccountArea.accessRequests(standIn().store()).size());
    }

    /** From the sign-in screen, my name, email and answers, up to the screen sending them. */
    private static void askToJoin(MainActivity activity)
    {
        // The helper assumes the private network set up in privateNetwork, where the app opens on
        // the sign-in email screen.
        assertTrue("sign-in: " + visibleTexts(activity), idleUntilScreen(SignInEmailFragment.class));
        assertTrue(visibleTexts(activity).toString(), tap(viewWithText(activity, string(R.string.request_to_join))));
        // The questions are fetched when the flow starts, before the name screen. Waiting on this
        // GET makes sure the question screens have their texts.
        assertTrue(idleUntil(() -> served("GET", networkPath("/profile_questions"), 200), TIMEOUT_MILLIS));

        assertTrue("name: " + visibleTexts(activity), idleUntilScreen(SignUpNameFragment.class));
        type(field(activity, R.id.first_name_edittext), "Nina");
        type(field(activity, R.id.last_name_edittext), "Novak");
        assertTrue(tap(nextButton(activity)));
        assertTrue("email: " + visibleTexts(activity), idleUntilScreen(RequestAccessFragment.class));
        // The email field is found by its hint string rather than by an id.
        type(field(activity, string(R.string.email_lowercase)), "nina@riverside.example");
        assertTrue(tap(nextButton(activity)));

        // the first question must be answered: Next waits for an answer
        assertTrue("question: " + visibleTexts(activity), idleUntilScreen(QuestionFragment.class));
        assertTrue(showsText(activity, "What do you like to make?"));
        // The question must reach at least 4.5:1 contrast against the window behind it.
        assertTrue("it reads on the gradient", textContrastOverItsWindow((TextView) viewWithText(activity, "What do you like to make?")) >= 4.5);
        assertFalse(tap(nextButton(activity)));
        type(field(activity, R.id.answer_edittext), "Birdhouses");
        assertTrue(tap(nextButton(activity)));
        // The second question is submitted without an answer, so only the first one is required.
        assertTrue(idleUntil(() -> showsText(activity, "Who told you about us?"), TIMEOUT_MILLIS));
        assertTrue(visibleTexts(activity).toString(), tap(viewWithText(activity, string(R.string.submit_request))));

        // The helper stops on the sending screen; each caller chooses what to wait for next.
        assertTrue(idleUntilScreen(SendRequestAccessFragment.class));
    }

    @Test
    public void anInviteLinkLetsTheSignUpThrough()
    {
        MainActivity activity = launch();
        assertTrue(idleUntilScreen(SignInEmailFragment.class));

        // The link carries the store's network id plus invite and referral tokens. The app fetches
        // the invite by its token, then keeps the referral token in the onboarding credentials
        // checked below.
        openLink(activity, appLink("spaces/" + standIn().store().networkId() + "?invite_token=invite-riverside-1&referral_token=ref-omar"));
        assertTrue(idleUntil(() -> served("GET", networkPath("/invites/invite-riverside-1"), 200), TIMEOUT_MILLIS));
        assertTrue("sign-up: " + visibleTexts(activity) + " " + standIn().requestLog(), idleUntilScreen(SignUpNameFragment.class));
        assertEquals("ref-omar", Onboarding.INSTANCE.getUserCredentials().getReferralToken());

        type(field(activity, R.id.first_name_edittext), "Nina");
        type(field(activity, R.id.last_name_edittext), "Novak");
        assertTrue(tap(nextButton(activity)));
        assertTrue(idleUntilScreen(SignUpCredentialsFragment.class));
        type(field(activity, string(R.string.email_lowercase)), "nina@riverside.example");
        type(field(activity, string(R.string.password_lowercase)), "Chisel42");
        type(field(activity, string(R.string.confirm_password_lowercase)), "Chisel42");
        idle(1_000);
        assertTrue(tap(nextButton(activity)));
        // the network uses members' locations: the next step asks for mine, which I skip
        assertTrue("location step: " + visibleTexts(activity), idleUntilScreen(LocationFragment.class));
        assertTrue(tap(viewWithText(activity, string(R.string.maybe_later))));
        assertTrue("main screen: " + visibleTexts(activity) + " " + standIn().requestLog(), idleUntil(() -> mainScreenShowing(), TIMEOUT_MILLIS));
        // Success is judged by the store holding a member for the typed email, not only by the
        // main screen showing.
        assertTrue(standIn().store().hasMember("nina@riverside.example"));
    }
}
