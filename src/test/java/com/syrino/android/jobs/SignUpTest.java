/*
 * Robolectric tests of sign-up against a local test backend that is reset before each test. The
 * first walks the name, credentials and location screens to the main screen; along the way it
 * measures text contrast, checks that the terms text is not clipped at its edges, and checks the
 * backend's new member and token count. The second holds a password rating back until a newer
 * password is typed and expects sign-up to continue. The third leaves the last name blank and
 * checks that Next stays off and no account request is sent.
 */
package com.syrino.android.jobs;

import static com.syrino.android.support.AppHarness.*;
import static com.syrino.android.support.ScreenSupport.textContrastOverItsWindow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrino.android.R;
import com.syrino.android.contexts.MainActivity;
import com.syrino.android.support.PlatformTabHost;
import com.syrino.android.views.fragments.onboarding.common.LocationFragment;
import com.syrino.android.views.fragments.onboarding.signup.SignUpCredentialsFragment;
import com.syrino.android.views.fragments.onboarding.signup.SignUpNameFragment;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Sign up with name, email and password; and the screen refusing an empty field. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = 35, shadows = {PlatformTabHost.class, PlatformTabHost.Spec.class})
public class SignUpTest
{
    @BeforeClass public static void startBackend() throws Exception { startStandIn(); }
    @AfterClass public static void stopBackend() { stopStandIn(); }
    @Before public void freshBackend() throws Exception { resetStandIn(); }
    @After public void leaveApp() { close(); }

    @Test
    public void signUpWithNameEmailAndPasswordOpensTheMainScreen()
    {
        MainActivity activity = launch();
        assertTrue(idleUntilScreen(SignUpNameFragment.class));
        // A non-null drawable means the avatar button has an image to show, not an empty view.
        assertNotNull("the photo button shows", ((ImageView) shownView(activity, R.id.avatar_image_view)).getDrawable());

        type(field(activity, R.id.first_name_edittext), "Nadia");
        type(field(activity, R.id.last_name_edittext), "Novak");
        // the title, terms and typed names read on the dark gradient
        assertTrue(textContrastOverItsWindow((TextView) viewWithText(activity, string(R.string.group_create_account))) >= 4.5);
        TextView terms = (TextView) shownView(activity, R.id.terms_textview);
        assertTrue(textContrastOverItsWindow(terms) >= 4.5);
        // the terms show whole: no letter of a line (its links drawn bold) is cut at either edge
        Bitmap drawn = Bitmap.createBitmap(terms.getWidth(), terms.getHeight(), Bitmap.Config.ARGB_8888);
        // The terms are drawn into a bitmap of the view's own size, so the edge columns checked
        // below are the view's borders.
        terms.draw(new Canvas(drawn));
        for (int y = 0; y < drawn.getHeight(); y++)
        {
            // Alpha values are never negative, so a sum of 0 means both edge pixels in the row are
            // fully transparent. For example, a glyph pixel of alpha 255 at column 0 makes the sum
            // 255, and the row fails as cut.
            assertEquals("cut at row " + y, 0, Color.alpha(drawn.getPixel(0, y)) + Color.alpha(drawn.getPixel(drawn.getWidth() - 1, y)));
        }
        assertTrue(textContrastOverItsWindow(field(activity, R.id.first_name_edittext)) >= 4.5);
        assertTrue("Next takes the names", tap(nextButton(activity)));
        assertTrue("credentials screen: " + visibleTexts(activity), idleUntilScreen(SignUpCredentialsFragment.class));

        type(field(activity, string(R.string.email_lowercase)), "nadia@riverside.example");
        type(field(activity, string(R.string.password_lowercase)), "Chisel42");
        type(field(activity, string(R.string.confirm_password_lowercase)), "Chisel42");
        idle(1_000); // the password's strength rating (debounced) comes back from the stand-in
        // The rating endpoint is checked without networkPath, as a path shared by all networks.
        assertTrue(served("POST", "/networks/rate_password", 200));
        // "strong" is the rating the backend gives this password, shown as literal text on the
        // badge.
        assertTrue("the rating reads on its badge", textContrastOverItsWindow((TextView) viewWithText(activity, "strong")) >= 4.5);

        assertTrue("Create Account taps", tap(nextButton(activity)));
        // the network has members' locations on: the next step asks for mine, which I skip
        assertTrue("location step: " + visibleTexts(activity), idleUntilScreen(LocationFragment.class));
        assertTrue(textContrastOverItsWindow((TextView) viewWithText(activity, string(R.string.maybe_later))) >= 4.5);
        assertTrue(tap(nextButton(activity)));
        assertTrue("main screen: " + visibleTexts(activity), idleUntil(() -> mainScreenShowing(), TIMEOUT_MILLIS));

        // The account is created by a POST to the network's current_user path, and the store must
        // then hold the new member.
        assertTrue(served("POST", networkPath("/current_user"), 200));
        assertTrue(standIn().store().hasMember("nadia@riverside.example"));
        // Exactly one user token must exist after sign-up.
        assertEquals(1, standIn().store().userTokenCount());
    }

    @Test
    public void aLateRatingOfAnEarlierPasswordDoesNotRefuseTheNewOne() throws Exception
    {
        MainActivity activity = launch();
        assertTrue(idleUntilScreen(SignUpNameFragment.class));
        type(field(activity, R.id.first_name_edittext), "Nadia");
        type(field(activity, R.id.last_name_edittext), "Novak");
        assertTrue(tap(nextButton(activity)));
        assertTrue(idleUntilScreen(SignUpCredentialsFragment.class));

        type(field(activity, string(R.string.email_lowercase)), "nadia@riverside.example");
        // The confirmation is typed first with the final password, so changing only the password
        // later makes the two match.
        type(field(activity, string(R.string.confirm_password_lowercase)), "Chisel42");
        type(field(activity, string(R.string.password_lowercase)), "nadia2024"); // refused: it holds the email's name
        // its rating is answered, but reaches the screen only after I have typed the new password
        long end = System.currentTimeMillis() + TIMEOUT_MILLIS;
        while (!served("POST", "/networks/rate_password", 200) && System.currentTimeMillis() < end) Thread.sleep(50);
        // These waits sleep the test thread instead of calling idle, so the app does not process
        // the served rating before the new password is typed. The extra 300 ms lets the answer
        // settle before that typing.
        Thread.sleep(300);
        type(field(activity, string(R.string.password_lowercase)), "Chisel42");

        // Reaching the location step shows that the stale refusal did not block the account.
        assertTrue("Create Account taps", tap(nextButton(activity)));
        assertTrue("location step: " + visibleTexts(activity), idleUntilScreen(LocationFragment.class));
    }

    @Test
    public void theNameScreenRefusesAnEmptyLastName()
    {
        MainActivity activity = launch();
        assertTrue(idleUntilScreen(SignUpNameFragment.class));

        type(field(activity, R.id.first_name_edittext), "Nadia");
        // Three spaces must count as an empty name, so a value made only of whitespace keeps Next
        // off.
        type(field(activity, R.id.last_name_edittext), "   ");

        assertFalse("Next is off while a name is empty", nextButton(activity).isEnabled());
        // tap reports false when the button is disabled, which is checked here.
        assertFalse(tap(nextButton(activity)));
        // A second of idling gives any stray navigation or request the chance to appear before the
        // checks below.
        idle(1_000);

        assertTrue(currentScreen() instanceof SignUpNameFragment);
        // requested matches any request to the path whatever its answer, so no account attempt may
        // have been sent at all.
        assertFalse(requested("POST", networkPath("/current_user")));
    }
}
