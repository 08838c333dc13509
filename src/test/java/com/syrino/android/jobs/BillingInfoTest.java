/*
 * Walks Settings, Account and Billing Information for a member with a card and address on file.
 * The address form is first saved with its first line empty, which must show an error and send no
 * request. It is then saved with a new line, giving one PUT to the customer path and a success
 * toast. Finally the card's expiry is typed as four digits, shown as month/year, saved with a
 * second PUT, and shown on the billing screen through a slash template.
 */
package com.syrino.android.jobs;

import static com.syrino.android.support.AppHarness.*;
import static com.syrino.android.support.ScreenSupport.scrollToText;
import static com.syrino.android.support.ScreenSupport.textContrastOverItsWindow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.syrino.android.R;
import com.syrino.android.contexts.MainActivity;
import com.syrino.android.support.PlatformTabHost;
import com.syrino.android.views.fragments.settings.SettingsAccountFragment;
import com.syrino.android.views.fragments.settings.billing.SettingsBillingFragment;
import com.syrino.android.views.fragments.settings.billing.UpdateAddressFragment;
import com.syrino.android.views.fragments.settings.billing.UpdateCardFragment;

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
 * Settings -> Account -> Billing Information shows the card and address on file; an
 * address with its first line left empty is refused on the screen, a full one is saved; the card's
 * expiry typed as digits takes its month/year form and is saved.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = 35, shadows = {PlatformTabHost.class, PlatformTabHost.Spec.class})
public class BillingInfoTest
{
    @BeforeClass public static void startBackend() throws Exception { startStandIn(); }
    @AfterClass public static void stopBackend() { stopStandIn(); }
    @Before public void freshBackend() throws Exception { resetStandIn(); }
    @After public void leaveApp() { close(); }

    @Test
    public void iChangeMyBillingAddressAndMyCardsExpiry()
    {
        MainActivity activity = launch();
        signIn(activity, "omar@riverside.example", "omarpass1");
        idle(1_000);
        openSettings(activity);
        assertTrue(tap(viewWithText(activity, string(R.string.settings_account))));
        assertTrue("account: " + currentScreen(), idleUntilScreen(SettingsAccountFragment.class));
        assertTrue(tap(scrollToText(activity, string(R.string.billing_information))));
        assertTrue("billing: " + currentScreen(), idleUntilScreen(SettingsBillingFragment.class));
        // The card's last four digits and the first address line are both seeded, and either may
        // arrive later, so the test waits for both.
        assertTrue(visibleTexts(activity).toString(), idleUntil(() -> showsText(activity, "4242") && showsText(activity, "12 Mill Street"), TIMEOUT_MILLIS));

        assertTrue(tap(scrollToText(activity, string(R.string.edit_address))));
        assertTrue("address: " + currentScreen(), idleUntilScreen(UpdateAddressFragment.class));
        // field finds the form's input by its label string; the same view is reused for both
        // saves.
        EditText line = field(activity, string(R.string.cc_address));
        // Typing an empty string clears the seeded first line.
        type(line, "");
        assertTrue(tap(viewWithText(activity, string(R.string.save))));
        assertTrue("refused: " + visibleTexts(activity), idleUntil(() -> showsText(activity, string(R.string.error_fix_before_saving)), TIMEOUT_MILLIS));
        // The refusal is made on the screen: no PUT may even be requested, not just left unserved.
        assertFalse(requested("PUT", networkPath("/payments/customers")));

        type(line, "7 Canal Road");
        // 4.5 is the WCAG contrast ratio for normal-size text, so the typed address must be
        // readable against its window.
        assertTrue("the typed address reads on the page", textContrastOverItsWindow(line) >= 4.5);
        assertTrue(tap(viewWithText(activity, string(R.string.save))));
        assertTrue(idleUntil(() -> served("PUT", networkPath("/payments/customers"), 200), TIMEOUT_MILLIS));
        assertTrue("toast: " + visibleTexts(activity), idleUntil(() -> showsText(activity, string(R.string.billing_address_updated_successfully)), TIMEOUT_MILLIS));
        assertTrue("billing: " + visibleTexts(activity), idleUntil(() -> currentScreen() instanceof SettingsBillingFragment && showsText(activity, "7 Canal Road"), TIMEOUT_MILLIS));

        assertTrue(tap(scrollToText(activity, string(R.string.edit_card))));
        assertTrue("card: " + currentScreen(), idleUntilScreen(UpdateCardFragment.class));
        EditText expiry = field(activity, string(R.string.cc_expiration_short));
        // Four digits typed become "09/31" as they are entered, checked on the next line.
        type(expiry, "0931");
        assertEquals("09/31", expiry.getText().toString());
        assertTrue(textContrastOverItsWindow(expiry) >= 4.5);
        assertTrue(tap(viewWithText(activity, string(R.string.save))));
        // The count of 2 includes the address save, so this confirms a separate request for the
        // card.
        assertTrue(idleUntil(() -> timesServed("PUT", networkPath("/payments/customers"), 200) == 2, TIMEOUT_MILLIS));
        assertTrue("toast: " + visibleTexts(activity), idleUntil(() -> showsText(activity, string(R.string.payment_method_updated_successfully)), TIMEOUT_MILLIS));
        // The template takes month and year: the typed 09 and 31 read back from the backend as 9
        // and 2031.
        String expires = string(R.string.slash_conjunction_template).replace("{0}", "9").replace("{1}", "2031");
        assertTrue("billing: " + visibleTexts(activity), idleUntil(() -> currentScreen() instanceof SettingsBillingFragment && showsText(activity, expires), TIMEOUT_MILLIS));
    }
}
