package com.syrino.android.jobs;

import static com.syrino.android.support.AppHarness.*;
import static com.syrino.android.support.ScreenSupport.appLink;
import static com.syrino.android.support.ScreenSupport.dialogShowing;
import static com.syrino.android.support.ScreenSupport.icon;
import static com.syrino.android.support.ScreenSupport.openLink;
import static com.syrino.android.support.ScreenSupport.scrollToText;
import static com.syrino.android.support.ScreenSupport.textContrastOverItsWindow;
import static com.syrino.android.support.ScreenSupport.topViewWithText;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.widget.EditText;
import android.widget.TextView;

import com.syrino.android.R;
import com.syrino.android.contexts.MainActivity;
import com.syrino.android.features.feed.screens.MainFeedFragment;
import com.syrino.android.support.OtherMember;
import com.syrino.android.support.PlatformTabHost;
import com.syrino.android.views.dialogs.component.SmallDialog;
import com.syrino.android.views.dialogs.live.LiveBroadcastDialog;
import com.syrino.android.views.dialogs.live.ReadyToGoDialog;

import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCameraCharacteristics;

/**
 * Live spaces: the host goes live from the feed; a member watches the seeded live
 * space from the feed's prompt, sees who is in it, chats in it and leaves, and sees it end when the
 * host ends it; the host ends a broadcast, and it shows as ended.
 * (A phone-sized screen: the first post shows under the network's header.)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = 35, qualifiers = "w411dp-h891dp", shadows = {PlatformTabHost.class, PlatformTabHost.Spec.class})
public class LiveSpaceTest
{
    // The host's credentials serve both the in-app sign-in and the separate OtherMember session.
    private static final String HOST = "host@riverside.example";
    private static final String HOST_PASSWORD = "hostpass1";
    /** The live space the seed holds, and the one going live makes next. */
    private static final long SEEDED = 401;
    // Both host tests expect this id, which holds only while each test creates one live space
    // after the reset.
    private static final long NEW = 402;

    @BeforeClass public static void startBackend() throws Exception { startStandIn(); }
    @AfterClass public static void stopBackend() { stopStandIn(); }
    @Before public void freshBackend() throws Exception { resetStandIn(); }
    @After public void leaveApp() { close(); }

    @Test
    public void theHostGoesLiveFromTheFeed()
    {
        MainActivity activity = launch();
        signIn(activity, HOST, HOST_PASSWORD);
        assertTrue(idleUntilScreen(MainFeedFragment.class));
        assertTrue("feed: " + visibleTexts(activity), idleUntil(() -> viewWithText(activity, string(R.string.go_live)) != null, TIMEOUT_MILLIS));
        // The Go Live label must keep at least 4.5:1 contrast over the header behind it.
        assertTrue("Go Live reads on the header", textContrastOverItsWindow((TextView) viewWithText(activity, string(R.string.go_live))) >= 4.5);
        // A front-facing camera with id "1" is added to the shadowed CameraManager before the tap,
        // so the set-up finds it when it opens and lists it as "Front Camera".
        CameraCharacteristics front = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(front).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_FRONT);
        shadowOf(activity.getSystemService(CameraManager.class)).addCamera("1", front);
        tap(viewWithText(activity, string(R.string.go_live)));

        // the set-up offers the device's camera and shows what is left of the network's streaming hours
        assertTrue(idleUntil(() -> dialogShowing(activity, ReadyToGoDialog.class), TIMEOUT_MILLIS));
        assertTrue("camera: " + visibleTexts(activity), showsText(activity, "Front Camera"));
        // The streaming-hours line arrives after the dialog opens, so it is waited on instead of
        // checked at once.
        assertTrue("set-up: " + visibleTexts(activity),
                   idleUntil(() -> showsText(activity, "boost hours left, up to 100 attendees"), TIMEOUT_MILLIS));
        assertTrue("the stream's name reads", textContrastOverItsWindow(field(activity, string(R.string.livestream_name_label))) >= 4.5);
        goLiveNow(activity);
        // The stream's title is built from the host's name.
        assertTrue("live: " + visibleTexts(activity), showsText(activity, "Hannah Host's Live Stream"));
    }

    @Test
    public void aMemberWatchesSeesTheParticipantsChatsAndLeaves()
    {
        MainActivity activity = launch();
        signIn(activity, "priya@riverside.example", "priyapass1");
        assertTrue(idleUntilScreen(MainFeedFragment.class));
        assertTrue("feed: " + visibleTexts(activity), idleUntil(() -> showsText(activity, "Hannah Host is live"), TIMEOUT_MILLIS));
        // scrollToText brings the prompt into view before the tap, since on this screen size it
        // may sit below the network's header.
        assertTrue(tap(scrollToText(activity, "Join the live space")));

        String space = networkPath("/live_spaces/" + SEEDED);
        // Joining is confirmed by the viewers POST on the seeded space's path, which is built once
        // here and reused for the members and leave checks.
        assertTrue("joined: " + standIn().requestLog(), idleUntil(() -> served("POST", space + "/viewers", 200), TIMEOUT_MILLIS));
        assertTrue(idleUntil(() -> dialogShowing(activity, LiveBroadcastDialog.class), TIMEOUT_MILLIS));
        assertTrue("live: " + visibleTexts(activity), idleUntil(() -> showsText(activity, "Sharpening chisels"), TIMEOUT_MILLIS));
        assertTrue("stream: " + standIn().requestLog(), idleUntil(() -> served("GET", "/files/live-stream.mp4", 200), TIMEOUT_MILLIS));

        // the broadcaster speaks; Lena and Priya listen
        assertTrue(tap(icon(activity, R.drawable.people_fill_16)));
        assertTrue(idleUntil(() -> served("GET", space + "/members", 200), TIMEOUT_MILLIS));
        // Each expected label is waited on in its own loop pass, so a failure names the text that
        // never appeared.
        for (String shown : List.of(string(R.string.participants), string(R.string.speaker), "Hannah Host",
                                    string(R.string.listeners), "Lena Lindqvist"))
        {
            assertTrue("participants show " + shown + ": " + visibleTexts(activity), idleUntil(() -> showsText(activity, shown), TIMEOUT_MILLIS));
        }
        // a listener's row (with their profession) leaves the next one below the fold
        Set<String> participants = textsThroughLists(activity);
        assertTrue(participants.toString(), participants.contains("Priya Patel"));
        assertTrue(tap(icon(activity, R.drawable.chevron_down_24)));
        assertTrue("back live: " + visibleTexts(activity), idleUntil(() -> showsText(activity, "Sharpening chisels"), TIMEOUT_MILLIS));

        // the live space's chat
        assertTrue(tap(icon(activity, R.drawable.chat_fill_24)));
        assertTrue(idleUntil(() -> shownView(activity, R.id.input_edit) != null, TIMEOUT_MILLIS));
        String text = "Which stone do you start with?";
        type((EditText) shownView(activity, R.id.input_edit), text);
        assertTrue(tap(shownView(activity, R.id.commit_icon_button)));
        // The chat posts to the conversation that shares the live space's id.
        assertTrue("sent: " + standIn().requestLog(),
                   idleUntil(() -> served("POST", networkPath("/conversations/" + SEEDED + "/messages"), 200), TIMEOUT_MILLIS));
        assertTrue("chat: " + visibleTexts(activity), idleUntil(() -> showsText(activity, text), TIMEOUT_MILLIS));
        // Back closes the chat; the live screen's close icon is then waited on before tapping it.
        activity.onBackPressed();

        // leaving: the member is no longer a viewer
        assertTrue(idleUntil(() -> icon(activity, R.drawable.close_24) != null, TIMEOUT_MILLIS));
        assertTrue(tap(icon(activity, R.drawable.close_24)));
        assertTrue("left: " + standIn().requestLog(), idleUntil(() -> served("DELETE", space + "/viewers/104", 200), TIMEOUT_MILLIS));
        assertTrue(idleUntil(() -> !dialogShowing(activity, LiveBroadcastDialog.class), TIMEOUT_MILLIS));

        // watching again, the host ends it: the live screen closes
        openLink(activity, appLink("spaces/7/live_spaces/" + SEEDED));
        // timesServed must reach 2, the first join plus this one, so the check cannot pass on the
        // earlier join alone.
        assertTrue(idleUntil(() -> timesServed("POST", space + "/viewers", 200) == 2 && dialogShowing(activity, LiveBroadcastDialog.class), TIMEOUT_MILLIS));
        OtherMember.signIn(standIn(), HOST, HOST_PASSWORD).send("DELETE", "live_spaces/" + SEEDED, null);
        assertTrue("ended: " + visibleTexts(activity), idleUntil(() -> !dialogShowing(activity, LiveBroadcastDialog.class), TIMEOUT_MILLIS));
    }

    @Test
    public void theHostEndsABroadcastAndItShowsAsEnded()
    {
        MainActivity activity = launch();
        signIn(activity, HOST, HOST_PASSWORD);
        assertTrue(idleUntilScreen(MainFeedFragment.class));
        // The new-live-space link opens the set-up directly, without the feed's Go Live button.
        openLink(activity, appLink("spaces/7/spaces/7/live_spaces/new"));
        assertTrue(idleUntil(() -> dialogShowing(activity, ReadyToGoDialog.class), TIMEOUT_MILLIS));
        goLiveNow(activity);

        // closing asks first; going on ends the live space
        assertTrue(tap(icon(activity, R.drawable.close_24)));
        assertTrue("confirm: " + visibleTexts(activity), idleUntil(() -> showsText(activity, string(R.string.confirm_leave_live_title)), TIMEOUT_MILLIS));
        // topViewWithText picks the topmost view with this text, the confirm dialog's Continue.
        assertTrue(tap(topViewWithText(activity, string(R.string.continue_text))));
        assertTrue("ended: " + standIn().requestLog(), idleUntil(() -> served("DELETE", networkPath("/live_spaces/" + NEW), 200), TIMEOUT_MILLIS));
        assertTrue(idleUntil(() -> !dialogShowing(activity, LiveBroadcastDialog.class), TIMEOUT_MILLIS));

        // its link now tells that it has ended
        openLink(activity, appLink("spaces/7/live_spaces/" + NEW));
        // Reopening the ended space's link shows the ended message in a SmallDialog, and the
        // broadcast must not open.
        assertTrue("link: " + visibleTexts(activity), idleUntil(() -> showsText(activity, string(R.string.livestream_ended)), TIMEOUT_MILLIS));
        assertTrue(dialogShowing(activity, SmallDialog.class) && !dialogShowing(activity, LiveBroadcastDialog.class));
    }

    /** On the set-up, "Go Live Now": the live space is made, the host broadcasts in it, and the live screen shows. */
    private static void goLiveNow(Activity activity)
    {
        // The order is checked step by step: the space is created, then the host registers as
        // broadcaster on NEW, then the live dialog shows and the set-up is gone.
        assertTrue(tap(topViewWithText(activity, string(R.string.go_live_now))));
        assertTrue("made: " + standIn().requestLog(), idleUntil(() -> served("POST", networkPath("/spaces/7/live_spaces"), 200), TIMEOUT_MILLIS));
        assertTrue(idleUntil(() -> served("POST", networkPath("/live_spaces/" + NEW + "/broadcasters"), 200), TIMEOUT_MILLIS));
        assertTrue(idleUntil(() -> dialogShowing((MainActivity) activity, LiveBroadcastDialog.class), TIMEOUT_MILLIS));
        assertTrue(idleUntil(() -> !dialogShowing((MainActivity) activity, ReadyToGoDialog.class), TIMEOUT_MILLIS));
    }
}
