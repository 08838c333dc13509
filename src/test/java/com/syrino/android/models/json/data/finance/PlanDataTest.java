/*
 * Parses bundle and plan JSON with a Gson that has PostDataSerializer registered, then checks
 * which plans the bundle offers, which one it suggests, and how each plan writes its price and
 * interval. A second test checks which interval strings BundlePlanType treats as recurring.
 */
package com.syrino.android.models.json.data.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.syrino.android.models.constants.BundlePlanType;
import com.syrino.android.models.json.data.PostData;
import com.syrino.android.presenters.network.PostDataSerializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The plans a paid network offers at sign-up (GET payments/bundles): which are shown, which is
 * suggested, and how their prices read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PlanDataTest
{
    /** The Gson CommandExecutor gives Retrofit. */
    private static final Gson GSON = new GsonBuilder().registerTypeAdapter(PostData.class, new PostDataSerializer()).create();

    @Test
    public void theBundleOffersItsPlansWithTheirPrices()
    {
        // The bundle lists three items, two in USD and one in EUR. The assertions below only ever
        // reach the two USD plans, with ids 91 and 92.
        BundleThinData bundle = GSON.fromJson("{\"id\": 9, \"name\": \"Membership\", \"bundle_type\": \"external_single\","
            + " \"suggested_plan_id\": 92, \"plans\": {\"items\": ["
            + "{\"id\": 91, \"bundle_id\": 9, \"name\": \"Monthly\", \"amount\": 1050, \"currency\": \"USD\", \"interval\": \"month\"},"
            + "{\"id\": 92, \"bundle_id\": 9, \"name\": \"Yearly\", \"amount\": 10000, \"currency\": \"USD\", \"interval\": \"year\"},"
            + "{\"id\": 93, \"bundle_id\": 9, \"name\": \"Monatlich\", \"amount\": 990, \"currency\": \"EUR\", \"interval\": \"month\"}"
            + "]}}", BundleThinData.class);

        // Three items, yet a count of two is expected, and isDualPlan agrees with that pair.
        assertEquals(2, bundle.getPlanCount());
        assertTrue(bundle.isDualPlan());
        PlanData monthly = bundle.getFirstPlan();
        // suggested_plan_id 92 selects the Yearly item. getOppositePlan of the first plan gives
        // the other plan of the pair.
        PlanData yearly = bundle.getSuggestedPlan();
        assertEquals(92L, yearly.getId());
        assertEquals(yearly, bundle.getOppositePlan(monthly));

        assertTrue(monthly.isSubscription());
        // The amount is read in cents: 1050 is written "$10.50" and 10000 is written "$100.00".
        // The currency code and " / interval" follow the price.
        assertEquals("$10.50 USD / month", monthly.buildPriceAmountWithIntervalText());
        assertEquals("$100.00 USD / year", yearly.buildPriceAmountWithIntervalText());
        // The year interval has its own wording, "Annual", rather than the raw "year".
        assertEquals("Annual", yearly.getIntervalText());

        // A one_time plan is a one-time purchase and not a subscription. Its price text has no " /
        // interval" suffix: 2500 is written "$25.00 USD".
        PlanData once = GSON.fromJson("{\"id\": 94, \"amount\": 2500, \"currency\": \"USD\", \"interval\": \"one_time\"}", PlanData.class);
        assertTrue(once.isOneTimePurchase());
        assertFalse(once.isSubscription());
        assertEquals("$25.00 USD", once.buildPriceAmountWithIntervalText());

        // A zero amount reads "Free" and is not a subscription, even with a monthly interval.
        PlanData free = GSON.fromJson("{\"id\": 95, \"amount\": 0, \"currency\": \"USD\", \"interval\": \"month\"}", PlanData.class);
        assertFalse(free.isSubscription());
        assertEquals("Free", free.buildPriceAmountWithIntervalText());
    }

    @Test
    public void intervalBundlesSubscribeTheOthersBuy()
    {
        // "month_year" counts as an interval as well as the two single ones.
        for (String interval : new String[] { "month", "year", "month_year" })
        {
            assertTrue(interval, BundlePlanType.isInterval(interval));
        }
        // "free" and the empty string are not intervals, just as one_time is not.
        for (String other : new String[] { "one_time", "free", "" })
        {
            assertFalse(other, BundlePlanType.isInterval(other));
        }
    }
}
