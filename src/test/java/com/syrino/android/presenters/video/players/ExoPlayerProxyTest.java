/*
 * Launches MainActivity against the StandInServer, waits for the sign-up screen, and from that
 * screen has VideoManager play an mp4, an HLS and a DASH source in turn. For each source, the
 * intent for MediaActivity is taken from Robolectric and started by hand. The VideoDialog is then
 * found among the screen's fragments, and its private player and mediaSource fields are read by
 * reflection. Those fields must give the expected source class and URI, and the ExoPlayer inside
 * the dialog's PlayerView must be prepared with playWhenReady. Preferences are wiped before each
 * test, as AppHarness.create does for its own launches.
 */
package com.syrino.android.presenters.video.players;

import static com.syrino.android.support.AppHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.syrino.android.R;
import com.syrino.android.contexts.MainActivity;
import com.syrino.android.contexts.MediaActivity;
import com.syrino.android.models.data.VideoSource;
import com.syrino.android.models.utils.SharedPrefUtil;
import com.syrino.android.presenters.utils.SubscriptionHandler;
import com.syrino.android.presenters.video.VideoManager;
import com.syrino.android.views.dialogs.VideoDialog;
import com.syrino.android.views.fragments.onboarding.signup.SignUpNameFragment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Playing a video: VideoManager opens the media screen, whose video dialog has ExoPlayerProxy
 * build a media source for the source's type (progressive for mp4, HLS, DASH) and prepare the
 * player with it; a file the player can't read ends in the "unsupported video type" error.
 * Nothing is fetched from outside: the mp4 is a local file, the streams point at the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ExoPlayerProxyTest
{
    /**
     * Holds the fake mp4, which JUnit deletes after the test.
     */
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    private ActivityController<MainActivity> main;

    /**
     * The server must run before Robolectric builds the application for the first test.
     */
    @BeforeClass public static void startBackend() throws Exception { startStandIn(); }
    @AfterClass public static void stopBackend() { stopStandIn(); }
    /**
     * Resetting first and then wiping preferences means each test starts from the seed data with
     * no stored user.
     */
    @Before public void freshBackend() throws Exception { resetStandIn(); forgetPersistedState(); }
    /**
     * This test builds main itself, so it also destroys it here. close() then resets the harness's
     * static state. main is null if the test failed before building it.
     */
    @After public void leaveApp() { if (main != null) main.pause().stop().destroy(); close(); }

    @Test
    public void thePlayerIsBuiltAndPreparedForTheSourcesType() throws Exception
    {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        // With no stored user, the app lands on the sign-up screen. VideoManager needs that screen
        // as the SubscriptionHandler to launch from.
        assertTrue("boot: " + visibleTexts(main.get()), idleUntilScreen(SignUpNameFragment.class));
        SubscriptionHandler screen = currentScreen();

        // mp4: a progressive source on the local file; the file is no video, so playback fails
        // as a source error and the app shows its unsupported-type error.
        File file = folder.newFile("clip.mp4");
        // These bytes are not a video, so the player fails to read the file and reports an error.
        Files.write(file.toPath(), "not a video".getBytes(StandardCharsets.UTF_8));
        String mp4 = Uri.fromFile(file).toString();
        ActivityController<MediaActivity> mp4Media = play(main, screen, VideoSource.createSimpleMP4(mp4));
        VideoDialog dialog = videoDialog(mp4Media.get());
        // The player is kept so its error can be checked once playback has failed.
        ExoPlayer player = preparedPlayer(dialog, ProgressiveMediaSource.class, mp4);
        // The looper keeps running until the error text shows or TIMEOUT_MILLIS pass.
        assertTrue("error shown: " + visibleTexts(mp4Media.get()),
                   idleUntil(() -> showsText(mp4Media.get(), string(R.string.error_unsupported_video_type)), TIMEOUT_MILLIS));
        assertEquals(900, dialog.getVideoStatus().getState());
        assertNotNull(player.getPlayerError());
        // Main is resumed again, so each source is launched from the same state.
        leave(main, mp4Media);

        // HLS and DASH: their own sources, prepared on the stream's URL.
        String hls = standIn().url() + "media/stream.m3u8";
        ActivityController<MediaActivity> media = play(main, screen, VideoSource.createSimpleHLS(hls));
        preparedPlayer(videoDialog(media.get()), HlsMediaSource.class, hls);
        leave(main, media);

        String dash = standIn().url() + "media/stream.mpd";
        media = play(main, screen, VideoSource.createSimpleDASH(dash));
        preparedPlayer(videoDialog(media.get()), DashMediaSource.class, dash);
        leave(main, media);
    }

    /**
     * Has VideoManager launch the source from the screen, and starts the media screen it asked
     * for over the main one, as Android would.
     */
    private static ActivityController<MediaActivity> play(ActivityController<MainActivity> main, SubscriptionHandler screen, VideoSource source)
    {
        // VideoManager only asks for MediaActivity. Robolectric records the intent without
        // starting the activity, so the idle lets the launch go through before the intent is read.
        VideoManager.launch(screen, source);
        idle(200);
        // getNextStartedActivity takes the intent off Robolectric's record, so a later call sees
        // only newer launches. It is null if nothing was started.
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertNotNull("media screen started", intent);
        assertEquals(MediaActivity.class.getName(), intent.getComponent().getClassName());
        // Main is paused before MediaActivity is built from the same intent, in the order the
        // system would use, and the idle gives the dialog time to appear.
        main.pause();
        ActivityController<MediaActivity> media = Robolectric.buildActivity(MediaActivity.class, intent).setup();
        idle(300);
        return media;
    }

    /** Closes the media screen; the main one comes back. */
    private static void leave(ActivityController<MainActivity> main, ActivityController<MediaActivity> media)
    {
        // Tears MediaActivity down fully before main resumes, so main is the resumed screen for
        // the next launch.
        media.pause().stop().destroy();
        main.resume();
        idle(200);
    }

    private static VideoDialog videoDialog(MediaActivity activity)
    {
        // The dialog is found by its type. If there is none, the AssertionError fails the test
        // with a clear message.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
        {
            if (fragment instanceof VideoDialog) return (VideoDialog) fragment;
        }
        throw new AssertionError("no video dialog");
    }

    /**
     * The dialog's player is an ExoPlayerProxy whose media source is of this type on this URL,
     * and the player shown in the dialog was prepared with it, set to play at once.
     */
    private static ExoPlayer preparedPlayer(VideoDialog dialog, Class<? extends MediaSource> type, String url) throws Exception
    {
        // Reads VideoDialog's private "player" field. Renaming that field makes getDeclaredField
        // throw and the test fail.
        Object proxy = field(dialog, VideoDialog.class, "player");
        assertTrue("player: " + proxy, proxy instanceof ExoPlayerProxy);
        MediaSource source = (MediaSource) field(proxy, ExoPlayerProxy.class, "mediaSource");
        assertTrue("source for " + url + ": " + source, type.isInstance(source));
        // The MediaItem's localConfiguration holds the URI the source was built on. Uri.parse of
        // the same string compares equal to it.
        assertEquals(Uri.parse(url), source.getMediaItem().localConfiguration.uri);

        PlayerView view = findAll(dialog.requireView(), PlayerView.class).get(0);
        // The player is taken from the first PlayerView in the dialog's view tree, which is the
        // one a user would see.
        ExoPlayer player = (ExoPlayer) view.getPlayer();
        assertEquals(Uri.parse(url), player.getCurrentMediaItem().localConfiguration.uri);
        assertTrue(player.getPlayWhenReady());
        // A prepared player has left STATE_IDLE, unless it failed and holds an error, as the mp4
        // does.
        assertTrue("prepared", player.getPlaybackState() != Player.STATE_IDLE || player.getPlayerError() != null);
        return player;
    }

    /**
     * A fresh install, as AppHarness.launch() starts from (this test builds MainActivity itself):
     * the app keeps its preferences in a static field that outlives each test's application, and
     * an earlier test class's user token, unknown to this stand-in, would answer 401 and end in
     * the session-expired dialog.
     */
    private static void forgetPersistedState()
    {
        // Every stored key is removed one by one, the user token among them.
        for (String key : SharedPrefUtil.getAllKeys())
        {
            SharedPrefUtil.removeValue(key);
        }
    }

    private static Object field(Object owner, Class<?> type, String name) throws Exception
    {
        // The field is looked up on the given class, not on the owner's runtime class, so a
        // private field is found even when the owner is a subclass.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
