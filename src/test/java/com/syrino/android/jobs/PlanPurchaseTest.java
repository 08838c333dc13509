package com.syrino.android.jobs;

import static com.syrino.android.support.AppHarness.*;
import static com.syrino.android.support.PaymentScreens.billingNext;
import static com.syrino.android.support.PaymentScreens.confirmPurchase;
import static com.syrino.android.support.PaymentScreens.typeNewAddress;
import static com.syrino.android.support.ScreenSupport.appLink;
import static com.syrino.android.support.ScreenSupport.boundsOnScreen;
import static com.syrino.android.support.ScreenSupport.icon;
import static com.syrino.android.support.ScreenSupport.openLink;
import static com.syrino.android.support.ScreenSupport.topViewWithText;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.syrino.android.R;
import com.syrino.android.contexts.MainActivity;
import com.syrino.android.models.data.User;
import com.syrino.android.support.PlatformTabHost;
import com.syrino.android.views.fragments.about.plans.InternalPlanAboutFragment;
import com.syrino.android.views.fragments.about.plans.ProductListPopup;
import com.syrino.android.views.fragments.payment.PaymentConfirmFragment;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A plan's link opens its page (its two prices, the annual saving); buying it
 * with the card on file and a new billing address ends unpaid (the card is declined: no charge
 * succeeds here) until the test lets charges succeed, and then the plan is the member's. A plan's
 * products link lists what it gives access to.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = {PlatformTabHost.class, PlatformTabHost.Spec.class})
public class PlanPurchaseTest
{
    private static final long MAKERS_PASS = 801;

    @BeforeClass public static void startBackend() throws Exception { startStandIn(); }
    @AfterClass public static void stopBackend() { stopStandIn(); }
    // Resetting before every test keeps a purchase made in one test from making the plan already
    // owned in the next.
    @Before public void freshBackend() throws Exception { resetStandIn(); }
    @After public void leaveApp() { close(); }

    @Test
    public void aMemberOpensAPlanAndBuysItWithTheCardOnFile()
    {
        MainActivity activity = launch();
        signIn(activity, "omar@riverside.example", "omarpass1");
        // Lets the sign-in's work settle before the deep link is opened, so the link is not
        // handled by a half-started app.
        idle(1_000);

        openLink(activity, appLink("spaces/" + standIn().store().networkId() + "/bundles/" + MAKERS_PASS));
        assertTrue("plan page: " + currentScreen(), idleUntilScreen(InternalPlanAboutFragment.class));
        // The page fills in after its data loads, so name and price are polled together up to
        // TIMEOUT_MILLIS rather than checked once.
        assertTrue(visibleTexts(activity).toString(), idleUntil(() -> showsText(activity, "Makers Pass") && showsText(activity, "$120"), TIMEOUT_MILLIS));
        // The expected text is built from the app's own template with {0} set to 17, so only the
        // number is pinned, not the resource's wording.
        assertTrue("the annual saving: " + visibleTexts(activity), showsText(activity, string(R.string.save_percent_template).replace("{0}", "17")));

        tap(viewWithText(activity, string(R.string.buy_annually)));
        assertTrue("confirmation: " + currentScreen(), idleUntilScreen(PaymentConfirmFragment.class));
        // Read once and passed to both confirmPurchase calls so the same button is pressed before
        // and after charges are allowed.
        String confirm = string(R.string.confirm_subscription);
        // The card's last digits appearing shows the saved card has loaded, which the later
        // confirmation relies on.
        assertTrue("card on file: " + visibleTexts(activity), idleUntil(() -> showsText(activity, "4242"), TIMEOUT_MILLIS));
        // a new billing address, its country picked from the list
        assertTrue(tap(viewWithText(activity, string(R.string.add_address))));
        typeNewAddress(activity, "Germany");
        // the form sits within its card: the drop-down's arrow short of the card's edge
        View card = (View) viewWithText(activity, string(R.string.billing_address)).getParent();
        // Only the right edges are compared: the arrow ending left of the card's edge means the
        // drop-down does not run past its card.
        assertTrue(boundsOnScreen(icon(activity, R.drawable.chevron_down_24)).right < boundsOnScreen(card).right);
        // Next opens the card section
        assertTrue(tap(billingNext(activity)));
        assertTrue(visibleTexts(activity).toString(), idleUntil(() -> showsText(activity, string(R.string.new_card)), TIMEOUT_MILLIS));

        confirmPurchase(activity, confirm);
        assertTrue(idleUntil(() -> served("POST", networkPath("/payments/bundles/" + MAKERS_PASS + "/buy"), 422), TIMEOUT_MILLIS));
        assertTrue("declined: " + visibleTexts(activity), idleUntil(() -> showsText(activity, "Your card was declined."), TIMEOUT_MILLIS));
        // After the decline the member must still not own the plan.
        assertFalse(User.current().hasAcquiredBundle(MAKERS_PASS));
        // topViewWithText targets the topmost match, so the dialog's button is tapped and not a
        // same-named view behind it.
        assertTrue(tap(topViewWithText(activity, string(R.string.okay))));
        // contains rather than equals, since the legal line may carry more text around the price.
        assertTrue("the legal line: " + visibleTexts(activity), visibleTexts(activity).stream().anyMatch(text -> text.contains("$120.00 USD excl. tax")));

        // Only the store's charge behaviour changes; the activity stays on the confirmation
        // screen, so the second attempt reuses the address and card already entered.
        standIn().store().letChargesSucceed();
        confirmPurchase(activity, confirm);
        // The same path now has to be answered with 200.
        assertTrue(idleUntil(() -> served("POST", networkPath("/payments/bundles/" + MAKERS_PASS + "/buy"), 200), TIMEOUT_MILLIS));
        String purchased = string(R.string.just_purchased_template).replace("{0}", "Makers Pass");
        assertTrue("toast: " + visibleTexts(activity), idleUntil(() -> showsText(activity, purchased), TIMEOUT_MILLIS));
        assertTrue(User.current().hasAcquiredBundle(MAKERS_PASS));
    }

    @Test
    public void aPlansProductsLinkListsItsCircleAndCourse()
    {
        MainActivity activity = launch();
        signIn(activity, "omar@riverside.example", "omarpass1");
        idle(1_000);

        // The same plan link with "/products" appended opens the product list instead of the plan
        // page.
        openLink(activity, appLink("spaces/" + standIn().store().networkId() + "/bundles/" + MAKERS_PASS + "/products"));
        assertTrue("products: " + currentScreen(), idleUntilScreen(ProductListPopup.class));
        assertTrue(idleUntil(() -> served("GET", networkPath("/payments/bundles/" + MAKERS_PASS + "/products"), 200), TIMEOUT_MILLIS));
        // Both names must show at once: one is the plan's circle, the other its course.
        assertTrue(visibleTexts(activity).toString(), idleUntil(() -> showsText(activity, "Woodshop Regulars") && showsText(activity, "Joinery Basics"), TIMEOUT_MILLIS));
    }
}
