/*
 * Test helpers for plan and payment screens, built on AppHarness's static helpers. Views are found
 * by their visible text across the activity's windows, each wait uses idleUntil up to
 * TIMEOUT_MILLIS, and every failure is an AssertionError listing the visible texts.
 * lastViewWithText is the core lookup: confirmPurchase counts matches to tell a closed breakdown
 * from an open one, and billingNext climbs from its match to the button.
 */
package com.syrino.android.support;

import static com.syrino.android.support.AppHarness.*;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.syrino.android.R;

import java.util.List;

/**
 * What the tests of plans and payments share: a purchase confirmed, a new billing address typed,
 * the billing section's Next, and a screen's last control of a text.
 */
public final class PaymentScreens
{
    private PaymentScreens() { }

    /**
     * Taps the price breakdown's confirm button (the last control of this label), opening the
     * breakdown by its header (of the same label) first while it is closed.
     */
    public static void confirmPurchase(Activity activity, String label)
    {
        // Waits until at least one view shows the label.
        if (!idleUntil(() -> lastViewWithText(activity, label) != null, TIMEOUT_MILLIS)) throw new AssertionError("no breakdown: " + visibleTexts(activity));
        // One match means only the header shows, so tapping it opens the breakdown; with two or
        // more it is already open and the tap is skipped.
        if (viewsWithText(activity, label) < 2) tap(lastViewWithText(activity, label));
        // Once open, both the header and the confirm button show the label, so the count reaches
        // 2.
        if (!idleUntil(() -> viewsWithText(activity, label) >= 2, TIMEOUT_MILLIS)) throw new AssertionError("no confirm button: " + visibleTexts(activity));
        // The last match in tree order is taken as the button, which lies below the header.
        tap(lastViewWithText(activity, label));
    }

    /**
     * In the payment page's new-address form: a street and ZIP typed, the country picked from the
     * drop-down's list, opened by its arrow, and the city typed last: the section's Next stays
     * disabled until the city makes the address full.
     */
    public static void typeNewAddress(Activity activity, String country)
    {
        type(field(activity, string(R.string.cc_address)), "7 Canal Road");
        type(field(activity, string(R.string.cc_zip)), "5003");
        // The arrow is found by its drawable id in the topmost window that shows one.
        if (!tap(ScreenSupport.icon(activity, R.drawable.chevron_down_24))) throw new AssertionError("no drop-down arrow: " + visibleTexts(activity));
        // Looked up in the topmost window, so the drop-down's list wins over the form beneath it.
        if (!tap(ScreenSupport.topViewWithText(activity, country))) throw new AssertionError("no " + country + " listed: " + visibleTexts(activity));
        // Checked before the city is typed, proving it is the city that enables Next.
        if (billingNext(activity).isEnabled()) throw new AssertionError("Next enabled without a city");
        type(field(activity, string(R.string.cc_city)), "Bergen");
        if (!billingNext(activity).isEnabled()) throw new AssertionError("Next disabled for a full address");
    }

    /**
     * The billing section's Next button (while the card section is closed, the last "Next" shown).
     */
    public static View billingNext(Activity activity)
    {
        // The match is the label inside the button, so its parent is returned; a null match throws
        // NullPointerException here.
        return (View) lastViewWithText(activity, string(R.string.next)).getParent();
    }

    private static long viewsWithText(Activity activity, String label)
    {
        // Counts visible texts equal to the label ignoring case, so "Confirm" and "CONFIRM" both
        // count but "Confirm now" does not.
        return visibleTexts(activity).stream().filter(label::equalsIgnoreCase).count();
    }

    /**
     * The last shown view with this text in the topmost window that shows one: a screen's button
     * where its title or a section header says the same ("Confirm Subscription").
     */
    public static View lastViewWithText(Activity activity, String text)
    {
        List<View> roots = windowRoots(activity);
        // Windows are walked from last to first, treated as top to bottom; the first window with
        // any match decides the result.
        for (int i = roots.size() - 1; i >= 0; i--)
        {
            View found = null;
            for (TextView view : findAll(roots.get(i), TextView.class))
            {
                // Overwrites found on every match, so the final match in the window's tree order
                // is kept; the view's text is trimmed before comparing.
                if (view.isShown() && text.equalsIgnoreCase(view.getText().toString().trim())) found = view;
            }
            if (found != null) return found;
        }
        return null;
    }
}
