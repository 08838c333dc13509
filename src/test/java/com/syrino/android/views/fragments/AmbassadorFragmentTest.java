/*
 * Signs in as Omar, opens the ambassador screen by app link, and checks the level, the next-level
 * prompt, the referral link and its Copy button. It then follows the referral count to the
 * referred-members list. The link text read from ambassador_code_link is kept and compared with
 * the clipboard, so Copy must place exactly what is displayed. The referred list is checked both
 * for members who must be present and for the host, who must be absent.
 */
package com.syrino.android.views.fragments;

import static com.syrino.android.support.AppHarness.*;
import static com.syrino.android.support.ScreenSupport.appLink;
import static com.syrino.android.support.ScreenSupport.onScreen;
import static com.syrino.android.support.ScreenSupport.openLink;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

import com.syrino.android.R;
import com.syrino.android.contexts.MainActivity;
import com.syrino.android.support.PlatformTabHost;

import java.util.Set;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The ambassador link opens a member's ambassador screen: the level their referrals
 * reached, how many more the next level needs, their invite link, and the members they referred.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = {PlatformTabHost.class, PlatformTabHost.Spec.class})
public class AmbassadorFragmentTest
{
    @BeforeClass public static void startBackend() throws Exception { startStandIn(); }
    @AfterClass public static void stopBackend() { stopStandIn(); }
    @Before public void freshBackend() throws Exception { resetStandIn(); }
    @After public void leaveApp() { close(); }

    @Test
    public void theAmbassadorLinkShowsMyLevelAndTheMembersIReferred()
    {
        MainActivity activity = launch();
        signIn(activity, "omar@riverside.example", "omarpass1");
        idle(1_000);

        // The path takes the store's networkId. For a networkId of 7 it opens spaces/7/ambassador.
        openLink(activity, appLink("spaces/" + standIn().store().networkId() + "/ambassador"));
        assertTrue("ambassador: " + currentScreen(), idleUntilScreen(AmbassadorFragment.class));
        // two referrals reach Bronze; Silver needs one more
        assertTrue(visibleTexts(activity).toString(), idleUntil(() -> showsText(activity, "BRONZE"), TIMEOUT_MILLIS));
        // The next-level text is built from its template with {0} replaced by Silver, the way the
        // screen fills it.
        assertTrue(visibleTexts(activity).toString(), showsText(activity, string(R.string.ambassador_next_level_template).replace("{0}", "Silver")));
        assertTrue(onScreen("1") != null);
        assertTrue(showsText(activity, "Members Joined"));
        // my invite code: the link the network gives me to share
        assertTrue(idleUntil(() -> served("GET", networkPath("/spaces/" + standIn().store().networkId() + "/referral_link"), 200), TIMEOUT_MILLIS));
        String link = ((TextView) shownView(activity, R.id.ambassador_code_link)).getText().toString();
        // Only the shape of the link is checked, a web address mentioning referral, since its
        // exact value comes from the backend.
        assertTrue(link, link.startsWith("http") && link.contains("referral"));
        // the buttons say what they do: Copy puts the link on the clipboard; Share is there too
        assertTrue(visibleTexts(activity).toString(), viewWithText(activity, string(R.string.share)) != null);
        assertTrue(tap(viewWithText(activity, string(R.string.copy))));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Tapping the 2, the count of referrals made, opens the list of referred members.
        assertTrue(tap(onScreen("2")));
        assertTrue("referred: " + currentScreen(), idleUntilScreen(GeneralMembersListFragment.class));
        // The list loads from /current_user/referred_members, and the wait covers that request
        // before any names are read.
        assertTrue(idleUntil(() -> served("GET", networkPath("/current_user/referred_members"), 200), TIMEOUT_MILLIS));
        assertTrue("referred: " + visibleTexts(activity), idleUntil(() -> showsText(activity, "Lena Lindqvist"), TIMEOUT_MILLIS));
        Set<String> referred = textsThroughLists(activity);
        assertTrue(referred.toString(), referred.contains("Priya Patel"));
        // Hannah Host must be absent, so the list cannot simply be every member of the network.
        assertTrue(referred.toString(), !referred.contains("Hannah Host"));
    }
}
