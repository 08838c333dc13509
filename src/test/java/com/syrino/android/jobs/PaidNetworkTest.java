package com.syrino.android.jobs;

import static com.syrino.android.support.AppHarness.*;
import static com.syrino.android.support.PaymentScreens.billingNext;
import static com.syrino.android.support.PaymentScreens.confirmPurchase;
import static com.syrino.android.support.PaymentScreens.typeNewAddress;
import static com.syrino.android.support.ScreenSupport.appLink;
import static com.syrino.android.support.ScreenSupport.boundsOnScreen;
import static com.syrino.android.support.ScreenSupport.controlAround;
import static com.syrino.android.support.ScreenSupport.dialogsShowing;
import static com.syrino.android.support.ScreenSupport.loadedPictureBounds;
import static com.syrino.android.support.ScreenSupport.openLink;
import static com.syrino.android.support.ScreenSupport.scrollToText;
import static com.syrino.android.support.ScreenSupport.textContrastOverItsWindow;
import static com.syrino.android.support.ScreenSupport.topViewWithText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrino.android.R;
import com.syrino.android.contexts.MainActivity;
import com.syrino.android.models.data.User;
import com.syrino.android.models.utils.MNColor;
import com.syrino.android.support.PlatformTabHost;
import com.syrino.android.views.fragments.about.plans.InternalPlanAboutFragment;
import com.syrino.android.views.fragments.onboarding.common.PaymentFragment;
import com.syrino.android.views.fragments.onboarding.common.PlanSelectionFragment;
import com.syrino.android.views.fragments.onboarding.signup.SignUpCredentialsFragment;
import com.syrino.android.views.fragments.onboarding.signup.SignUpNameFragment;
import com.syrino.android.views.overlays.tips.TipWithButton;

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
 * On a network that charges for membership: a newcomer picks the free plan,
 * signs up and is let in without paying; a member without a membership plan is stopped by the
 * network (402) in the middle of a link, picks a plan and pays with the card on file and a new
 * billing address once the test lets charges succeed, and links run again afterwards; a member
 * whose plan for a course lapsed is asked to choose another when opening it, and is shown the plan
 * that gives it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = 35, shadows = {PlatformTabHost.class, PlatformTabHost.Spec.class})
public class PaidNetworkTest
{
    @BeforeClass public static void startBackend() throws Exception { startStandIn(); }
    @AfterClass public static void stopBackend() { stopStandIn(); }
    @Before public void freshBackend() throws Exception { resetStandIn(); }
    @After public void leaveApp() { close(); }

    @Test
    public void aNewcomerJoinsOnTheFreePlan()
    {
        standIn().store().chargeForMembership();
        MainActivity activity = launch();
        assertTrue("plans: " + currentScreen(), idleUntilScreen(PlanSelectionFragment.class));
        assertTrue(visibleTexts(activity).toString(), idleUntil(() -> scrollToText(activity, "Community Access") != null, TIMEOUT_MILLIS));
        tap(viewWithText(activity, string(R.string.access)));

        assertTrue("name: " + currentScreen(), idleUntilScreen(SignUpNameFragment.class));
        type(field(activity, R.id.first_name_edittext), "Nadia");
        type(field(activity, R.id.last_name_edittext), "Novak");
        assertTrue(tap(nextButton(activity)));
        assertTrue("credentials: " + currentScreen(), idleUntilScreen(SignUpCredentialsFragment.class));
        type(field(activity, string(R.string.email_lowercase)), "nadia@riverside.example");
        type(field(activity, string(R.string.password_lowercase)), "Chisel42");
        // a mistyped confirmation is held back on the screen
        type(field(activity, string(R.string.confirm_password_lowercase)), "Chisel24");
        idle(1_000);
        tap(nextButton(activity));
        assertTrue(visibleTexts(activity).toString(), idleUntil(() -> showsText(activity, string(R.string.error_password_mismatch)), TIMEOUT_MILLIS));
        assertTrue(textContrastOverItsWindow((TextView) viewWithText(activity, string(R.string.error_password_mismatch))) >= 4.5);
        type(field(activity, string(R.string.confirm_password_lowercase)), "Chisel42");
        assertTrue(tap(nextButton(activity)));

        assertTrue("payment: " + currentScreen() + " " + visibleTexts(activity), idleUntilScreen(PaymentFragment.class));
        confirmPurchase(activity, string(R.string.confirm_free_access));
        assertTrue(idleUntil(() -> served("POST", networkPath("/payments/bundles/803/buy"), 200), TIMEOUT_MILLIS));
        assertTrue("in: " + currentScreen() + " " + visibleTexts(activity), idleUntil(() -> {
            if (viewWithText(activity, string(R.string.continue_text)) != null) tap(viewWithText(activity, string(R.string.continue_text)));
            // the network has members' locations on: the location step is skipped
            if (nextButton(activity) != null) tap(nextButton(activity));
            return mainScreenShowing();
        }, TIMEOUT_MILLIS));
        assertTrue(User.current().hasAccessToSpace(standIn().store().networkId()));
    }

    @Test
    public void aMemberWithoutAPlanIsStoppedPaysAndLinksRunAgain()
    {
        MainActivity activity = launch();
        signIn(activity, "omar@riverside.example", "omarpass1");
        idle(1_000);
        long network = standIn().store().networkId();

        standIn().store().chargeForMembership();
        openLink(activity, appLink("spaces/" + network + "/posts/501"));
        assertTrue(idleUntil(() -> served("GET", networkPath("/posts/501"), 402), TIMEOUT_MILLIS));
        assertTrue("plans: " + currentScreen(), idleUntilScreen(PlanSelectionFragment.class));
        String welcome = string(R.string.welcome_back_template).replace("{0}", "Omar");
        assertTrue(visibleTexts(activity).toString(), idleUntil(() -> showsText(activity, welcome) && showsText(activity, "Riverside Membership"), TIMEOUT_MILLIS));
        assertFalse("no error over the plans: " + visibleTexts(activity), showsText(activity, string(R.string.something_went_wrong)));
        // the plan's card is the white its texts were made for
        assertTrue(textContrastOverItsWindow((TextView) viewWithText(activity, "Riverside Membership")) >= 4.5);
        // its header picture spans the card, filling the header slot
        Rect slot = boundsOnScreen(controlAround(activity, "Riverside Membership", R.id.header_container));
        Rect planCard = boundsOnScreen(controlAround(activity, "Riverside Membership", R.id.component_bundle_card));
        assertEquals(new Rect(planCard.left, slot.top, planCard.right, slot.bottom), loadedPictureBounds((ImageView) controlAround(activity, "Riverside Membership", R.id.image)));

        tap(viewWithText(activity, "Riverside Membership"));
        assertTrue(visibleTexts(activity).toString(), idleUntil(() -> viewWithText(activity, string(R.string.buy_monthly)) != null, TIMEOUT_MILLIS));
        // its About page shows the picture over the whole image box
        View box = shownView(activity, R.id.image_box);
        assertEquals(boundsOnScreen(box), loadedPictureBounds((ImageView) box.findViewById(R.id.image)));
        tap(viewWithText(activity, string(R.string.buy_monthly)));
        assertTrue("payment: " + currentScreen() + " " + visibleTexts(activity), idleUntilScreen(PaymentFragment.class));
        String confirm = string(R.string.confirm_subscription);
        assertTrue("card on file: " + visibleTexts(activity), idleUntil(() -> showsText(activity, "4242"), TIMEOUT_MILLIS));
        // the page's note reads on the dark ground its white was made for
        assertTrue(textContrastOverItsWindow((TextView) viewWithText(activity, string(R.string.signed_in_as_template).replace("{0}", "omar@riverside.example"))) >= 4.5);
        // besides the address on file, a new one is typed where it reads on the page, its country
        // picked from the list
        assertTrue("the address on file: " + visibleTexts(activity), showsText(activity, "12 Mill Street, Riverside, 92501, United States"));
        assertTrue(tap(viewWithText(activity, string(R.string.add_address))));
        assertTrue(textContrastOverItsWindow(field(activity, string(R.string.cc_address))) >= 4.5);
        typeNewAddress(activity, "Norway");
        // the drop-down's label (bold) and the other purchase options read on the dark page
        assertTrue(textContrastOverItsWindow((TextView) viewWithText(activity, string(R.string.cc_country))) >= 3);
        assertTrue(textContrastOverItsWindow((TextView) viewWithText(activity, string(R.string.more_purchase_options))) >= 4.5);
        // Next opens the card section
        assertTrue(tap(billingNext(activity)));
        assertTrue(visibleTexts(activity).toString(), idleUntil(() -> showsText(activity, string(R.string.new_card)), TIMEOUT_MILLIS));
        confirmPurchase(activity, confirm);
        assertTrue(idleUntil(() -> served("POST", networkPath("/payments/bundles/802/buy"), 422), TIMEOUT_MILLIS));
        assertTrue("declined: " + visibleTexts(activity), idleUntil(() -> showsText(activity, "Your card was declined."), TIMEOUT_MILLIS));
        // the dialog draws its own card behind its text, resting at the bottom it slides in from
        TextView title = (TextView) topViewWithText(activity, string(R.string.something_went_wrong));
        assertTrue(textContrastOverItsWindow(title) >= 4.5);
        View card = title.getRootView().findViewById(R.id.container);
        assertEquals(((View) card.getParent()).getHeight(), card.getBottom());
        assertFalse(User.current().hasAccessToSpace(network));
        assertTrue(tap(topViewWithText(activity, string(R.string.okay))));

        standIn().store().letChargesSucceed();
        confirmPurchase(activity, confirm);
        assertTrue(idleUntil(() -> served("POST", networkPath("/payments/bundles/802/buy"), 200), TIMEOUT_MILLIS));
        assertTrue("in: " + currentScreen() + " " + visibleTexts(activity), idleUntil(() -> {
            if (viewWithText(activity, string(R.string.continue_text)) != null) tap(viewWithText(activity, string(R.string.continue_text)));
            return mainScreenShowing();
        }, TIMEOUT_MILLIS));
        assertTrue(User.current().hasAccessToSpace(network));
        // the tip about my purchases reads in its box
        assertTrue(idleUntil(() -> viewWithText(activity, string(R.string.purchases_access_tip)) != null, TIMEOUT_MILLIS));
        assertTrue(textContrastOverItsWindow((TextView) viewWithText(activity, string(R.string.purchases_access_tip))) >= 4.5);
        // and dims the screen around it
        View overlay = dialogsShowing(activity, TipWithButton.class).get(0).getView();
        Bitmap drawn = Bitmap.createBitmap(overlay.getRootView().getWidth(), overlay.getRootView().getHeight(), Bitmap.Config.ARGB_8888);
        overlay.getRootView().draw(new Canvas(drawn));
        assertEquals(Color.alpha(MNColor.black_alpha50), Color.alpha(drawn.getPixel(1, 1)));

        openLink(activity, appLink("spaces/" + network + "/bundles/801"));
        assertTrue("a later link: " + currentScreen(), idleUntilScreen(InternalPlanAboutFragment.class));
    }

    @Test
    public void aMemberWhosePlanForACourseLapsedIsAskedToChooseAnother()
    {
        MainActivity activity = launch();
        signIn(activity, "priya@riverside.example", "priyapass1");
        idle(1_000);

        // Priya's Makers Pass, which gave her Joinery Basics, has ended: the payment screens answer
        // the link, with no error over them, and the next link opens
        long network = standIn().store().networkId();
        openLink(activity, appLink("spaces/" + network + "/spaces/301/feed"));
        assertTrue("402: " + standIn().requestLog(), idleUntil(() -> served("GET", networkPath("/spaces/301/content"), 402), TIMEOUT_MILLIS));
        assertTrue(visibleTexts(activity).toString(), idleUntil(() -> showsText(activity, string(R.string.expired_subscription))
                                                                && showsText(activity, string(R.string.choose_plan_for_access_template).replace("{0}", "Joinery Basics")), TIMEOUT_MILLIS));
        idle(1_000);
        assertFalse(visibleTexts(activity).toString(), showsText(activity, string(R.string.something_went_wrong)));
        // the course suggests the plan that gives it: that plan's About page opens, to buy it again
        assertTrue(tap(viewWithText(activity, string(R.string.choose_new_plan))));
        assertTrue("plan: " + currentScreen(), idleUntilScreen(InternalPlanAboutFragment.class));
        assertTrue(visibleTexts(activity).toString(), idleUntil(() -> showsText(activity, "Makers Pass") && viewWithText(activity, string(R.string.buy_monthly)) != null, TIMEOUT_MILLIS));
        long before = timesServed("GET", networkPath("/spaces/201"), 200);
        openLink(activity, appLink("spaces/" + network + "/spaces/201/feed"));
        assertTrue("the next link: " + standIn().requestLog(), idleUntil(() -> timesServed("GET", networkPath("/spaces/201"), 200) > before, TIMEOUT_MILLIS));
    }
}
