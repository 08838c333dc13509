/*
 * Drives one member through buying a subscription to bundle 801 and then inspecting it, switching
 * its plan and cancelling it. Each step checks the screens shown, the texts on them and the
 * backend requests served. Every test begins with signedInWithMyPlan, which signs her in, lets the
 * store's charges succeed and buys the monthly plan, so the later steps find a bundle she owns.
 * openMyPlan then reaches that bundle's settings page by deep link. The backend is reset before
 * each test, so every test buys its own plan from nothing.
 */
package com.syrino.android.jobs;

import static com.syrino.android.support.AppHarness.*;
import static com.syrino.android.support.PaymentScreens.confirmPurchase;
import static com.syrino.android.support.PaymentScreens.lastViewWithText;
import static com.syrino.android.support.ScreenSupport.appLink;
import static com.syrino.android.support.ScreenSupport.openLink;
import static com.syrino.android.support.ScreenSupport.scrollToText;
import static com.syrino.android.support.ScreenSupport.textContrastOverItsWindow;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.syrino.android.R;
import com.syrino.android.contexts.MainActivity;
import com.syrino.android.support.AppHarness;
import com.syrino.android.support.PlatformTabHost;
import com.syrino.android.views.fragments.about.plans.InternalPlanAboutFragment;
import com.syrino.android.views.fragments.onboarding.common.LocationFragment;
import com.syrino.android.views.fragments.settings.SettingsCancelFragment;
import com.syrino.android.views.fragments.settings.SettingsPlanFragment;
import com.syrino.android.views.fragments.settings.SettingsPlanToggleFragment;
import com.syrino.android.views.fragments.settings.SettingsProductsFragment;
import com.syrino.android.views.fragments.settings.SettingsPurchasesFragment;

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
 * For a member who bought a monthly subscription with her card on file (the test
 * lets charges succeed): Settings -> Purchases lists it with its upcoming charge, its page tells its
 * plan and lists the circle and course it opens, which are hers; it switches to the annual plan;
 * cancelled, it keeps its access for the days left in the period.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = {PlatformTabHost.class, PlatformTabHost.Spec.class})
public class PurchasesTest
{
    // The member whose purchases are exercised; her password is given in signedInWithMyPlan.
    private static final String SOFIA = "sofia@riverside.example";

    @BeforeClass public static void startBackend() throws Exception { startStandIn(); }
    @AfterClass public static void stopBackend() { stopStandIn(); }
    @Before public void freshBackend() throws Exception { resetStandIn(); }
    @After public void leaveApp() { close(); }

    @Test
    public void myPurchasesListMyPlanItsDetailsAndWhatItOpens()
    {
        // Settings is reached from the main screen rather than by link, so the Purchases row's own
        // navigation is exercised.
        MainActivity activity = signedInWithMyPlan();
        openSettings(activity);

        assertTrue(tap(scrollToText(activity, string(R.string.settings_purchases))));
        assertTrue("purchases: " + currentScreen(), idleUntilScreen(SettingsPurchasesFragment.class));
        // The summary is requested when the screen opens; its headings and the $12.00 charge are
        // checked only after it is served.
        assertTrue(idleUntil(() -> served("GET", networkPath("/current_user/payments/summary"), 200), TIMEOUT_MILLIS));
        assertTrue(visibleTexts(activity).toString(), idleUntil(() -> showsText(activity, string(R.string.upcoming_charges))
                                                                && showsText(activity, string(R.string.active_subscriptions))
                                                                && showsText(activity, "$12.00"), TIMEOUT_MILLIS));

        // The plan's name may match more than one view on the summary, so the last match is
        // tapped.
        assertTrue(tap(lastViewWithText(activity, "Makers Pass")));
        assertTrue("plan: " + currentScreen(), idleUntilScreen(SettingsPlanFragment.class));
        assertTrue(visibleTexts(activity).toString(), idleUntil(() -> showsText(activity, string(R.string.monthly)), TIMEOUT_MILLIS));

        // The provides_access_to row leads to the list of products the bundle grants.
        assertTrue(tap(scrollToText(activity, string(R.string.provides_access_to))));
        assertTrue("products: " + currentScreen(), idleUntilScreen(SettingsProductsFragment.class));
        assertTrue(visibleTexts(activity).toString(), idleUntil(() -> showsText(activity, "Woodshop Regulars") && showsText(activity, "Joinery Basics"), TIMEOUT_MILLIS));
        // the course is hers: it opens on its lessons
        assertTrue(tap(viewWithText(activity, "Joinery Basics")));
        // The lesson title only appears once the course opens on its content, and scrollToText
        // returns null until it does.
        assertTrue("course: " + visibleTexts(activity), idleUntil(() -> scrollToText(activity, "Marking and measuring") != null, TIMEOUT_MILLIS));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void iSwitchMyMonthlyPlanToTheAnnualOne()
    {
        MainActivity activity = openMyPlan();
        // The status text's contrast, measured by textContrastOverItsWindow, must reach 4.5; this
        // test's NATIVE graphics mode makes the drawn colours real.
        assertTrue("its status reads", textContrastOverItsWindow((TextView) scrollToText(activity, string(R.string.subscription_status_active))) >= 4.5);

        // The button's label is built as the app builds it, with the template's {0} replaced by
        // the annual label, so it matches whatever the resources hold.
        String switchTo = string(R.string.switch_to_subscription_template).replace("{0}", string(R.string.annual));
        assertTrue(tap(scrollToText(activity, switchTo)));
        assertTrue("switch: " + currentScreen(), idleUntilScreen(SettingsPlanToggleFragment.class));
        // $120.00 is the annual price shown on the toggle screen before the switch is confirmed.
        assertTrue(visibleTexts(activity).toString(), idleUntil(() -> showsText(activity, "$120.00"), TIMEOUT_MILLIS));
        assertTrue(tap(lastViewWithText(activity, string(R.string.switch_subscription))));

        // The switch is sent as a PUT on bundle 801, and the toast is awaited only after that
        // request is served.
        assertTrue(idleUntil(() -> served("PUT", networkPath("/current_user/payments/bundles/801"), 200), TIMEOUT_MILLIS));
        assertTrue("toast: " + visibleTexts(activity), idleUntil(() -> showsText(activity, string(R.string.subscription_toggled)), TIMEOUT_MILLIS));
    }

    @Test
    public void iCancelMyPlanAndKeepItForTheDaysLeft()
    {
        MainActivity activity = openMyPlan();

        assertTrue(tap(scrollToText(activity, string(R.string.cancel_subscription))));
        assertTrue("cancel: " + currentScreen(), idleUntilScreen(SettingsCancelFragment.class));
        // The regex accepts the notice whatever the product, day count and end date, e.g. "You
        // will keep access to its circle for 12 days, until ...".
        assertTrue(visibleTexts(activity).toString(), idleUntil(() -> visibleTexts(activity).stream().anyMatch(text -> text.matches("You will keep access to its .+ for \\d+ days, until .+\\.")), TIMEOUT_MILLIS));
        // The confirming control shares its text with the row that opened this screen, so the last
        // match is tapped.
        assertTrue(tap(lastViewWithText(activity, string(R.string.cancel_subscription))));

        // Cancelling also goes out as a PUT on the same bundle path.
        assertTrue(idleUntil(() -> served("PUT", networkPath("/current_user/payments/bundles/801"), 200), TIMEOUT_MILLIS));
        assertTrue("toast: " + visibleTexts(activity), idleUntil(() -> showsText(activity, string(R.string.subscription_canceled)), TIMEOUT_MILLIS));
        // A resubscribe control on the page shows the plan is cancelled yet still listed as hers.
        assertTrue("still mine until the period ends: " + visibleTexts(activity), idleUntil(() -> scrollToText(activity, string(R.string.resubscribe)) != null, TIMEOUT_MILLIS));
    }

    /** Signed in as the subscriber, the plan's page opened by its settings link. */
    private MainActivity openMyPlan()
    {
        MainActivity activity = signedInWithMyPlan();
        // The network id from the store builds the same link the settings use, so the page opens
        // without walking the menus.
        openLink(activity, appLink("spaces/" + standIn().store().networkId() + "/app-settings/purchase-summary/bundles/801"));
        assertTrue("plan: " + currentScreen(), idleUntilScreen(SettingsPlanFragment.class));
        // The bundle's details are requested when the page opens, so callers act only after they
        // are served.
        assertTrue(idleUntil(() -> served("GET", networkPath("/current_user/payments/bundles/801"), 200), TIMEOUT_MILLIS));
        return activity;
    }

    /** Signed in, she buys the Makers Pass's monthly plan from its page with her card on file. */
    private static MainActivity signedInWithMyPlan()
    {
        MainActivity activity = launch();
        // Credentials are sent through the sign-in screen step by step, because a location prompt
        // comes between them and the main screen.
        toSignInScreen(activity);
        sendCredentials(activity, SOFIA, "sofiapass1");
        // her location was only guessed: signing in asks for it first
        assertTrue("location: " + visibleTexts(activity), idleUntilScreen(LocationFragment.class));
        // maybe_later dismisses the location prompt without giving a location.
        assertTrue(tap(viewWithText(activity, string(R.string.maybe_later))));
        assertTrue("main screen: " + visibleTexts(activity), idleUntil(AppHarness::mainScreenShowing, TIMEOUT_MILLIS));
        // The pause gives the main screen's own work time to run before the link is opened.
        idle(1_000);
        // Charges are set to succeed before the buy is tapped, so the purchase with her card on
        // file goes through.
        standIn().store().letChargesSucceed();
        openLink(activity, appLink("spaces/" + standIn().store().networkId() + "/bundles/801"));
        assertTrue("plan page: " + currentScreen(), idleUntilScreen(InternalPlanAboutFragment.class));
        // The buy_monthly control appears only after the plan page has loaded.
        assertTrue(visibleTexts(activity).toString(), idleUntil(() -> viewWithText(activity, string(R.string.buy_monthly)) != null, TIMEOUT_MILLIS));
        tap(viewWithText(activity, string(R.string.buy_monthly)));
        // The purchase is confirmed with the confirm_subscription control; the buy POST must then
        // be served with 200.
        confirmPurchase(activity, string(R.string.confirm_subscription));
        assertTrue(idleUntil(() -> served("POST", networkPath("/payments/bundles/801/buy"), 200), TIMEOUT_MILLIS));
        // The pause lets the app take in the purchase before the caller navigates on.
        idle(1_000);
        return activity;
    }
}
