/*
 * Drives the app end to end under Robolectric against a local backend. It signs in, opens a feed
 * post's detail screen and tries the composer's attachments menu and reply context. It then posts
 * a photo comment and a file-only comment, and reopens the post to check that both are still
 * there. Every step waits with idleUntil until the backend has served the matching request and the
 * screen shows the result, so assertions never race the app's background work. The helpers
 * standsOut, showsPhotoUnder and showsInAComment read what a user would actually see from drawn
 * pixels and the view tree, not from adapter state.
 */
package com.syrino.android.features.feed.screens;

import static com.syrino.android.support.AppHarness.*;
import static com.syrino.android.support.ScreenSupport.boundsOnScreen;
import static com.syrino.android.support.ScreenSupport.controlAround;
import static com.syrino.android.support.ScreenSupport.scrollToText;
import static com.syrino.android.support.ScreenSupport.topViewWithText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;

import com.syrino.android.R;
import com.syrino.android.contexts.MainActivity;
import com.syrino.android.support.PlatformTabHost;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Set;

import javax.imageio.ImageIO;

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
 * A tap on a post's card in the feed opens the post with its comments;
 * Reply under a comment names its author in the composer bar until cancelled; a comment written in
 * the composer bar is posted with a photo, shows under the post with its photo and is kept, and so
 * does one of only a file, with the file's name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = 35, shadows = {PlatformTabHost.class, PlatformTabHost.Spec.class})
public class PostDetailTest
{
    // The card is found by scrolling for this exact text, so it must match the seeded post word
    // for word.
    private static final String POST = "Does anyone have a spare soldering iron tip for a 60 W station? Mine just cracked.";
    // Must equal the seeded comment's text; the store check later expects it first, ahead of the
    // new reply.
    private static final String SEEDED_COMMENT = "I have a spare 60 W tip in my drawer, I will bring it on Thursday.";
    // Builds the comments path checked against the backend and keys the store lookup, so it must
    // be the id of the post whose text is POST.
    private static final long POST_ID = 503;
    // A 24-bit RGB value with no alpha; the pixel checks compare against it OR'd with 0xFF000000
    // because Bitmap.getPixel returns opaque ARGB.
    private static final int PHOTO_COLOUR = 0xC0562F;

    // One backend serves the whole class; it is reset before every test and the app is closed
    // after each, so every test begins from launch().
    @BeforeClass public static void startBackend() throws Exception { startStandIn(); }
    @AfterClass public static void stopBackend() { stopStandIn(); }
    @Before public void freshBackend() throws Exception { resetStandIn(); }
    @After public void leaveApp() { close(); }

    @Test
    public void aTappedCardOpensThePostAndItsCommentsAndANewCommentIsPosted() throws Exception
    {
        MainActivity activity = launch();
        signIn(activity, "lena@riverside.example", "lenapass1");
        assertTrue(idleUntilScreen(MainFeedFragment.class));
        // The feed loads asynchronously, so scrollToText is retried until the card turns up or
        // TIMEOUT_MILLIS passes; on failure the message lists the texts that were visible.
        assertTrue("feed: " + visibleTexts(activity), idleUntil(() -> scrollToText(activity, POST) != null, TIMEOUT_MILLIS));

        // The card's text opens the post: its text, and the comment it already has.
        assertTrue(tap(scrollToText(activity, POST)));
        assertTrue("detail: " + currentScreen(), idleUntilScreen(PostDetailFragment.class));
        // Waiting for the comments GET to be served first means the next wait measures rendering,
        // not the request.
        assertTrue(idleUntil(() -> served("GET", networkPath("/posts/" + POST_ID + "/comments"), 200), TIMEOUT_MILLIS));
        assertTrue("comments: " + visibleTexts(activity), idleUntil(() -> scrollToText(activity, SEEDED_COMMENT) != null, TIMEOUT_MILLIS));
        // the post's header (with its author's profession) and the comment don't fit on one screen
        Set<String> detail = textsThroughLists(activity);
        // textsThroughLists also collects texts scrolled out of view, so the header and the
        // comment can be checked together.
        assertTrue(detail.toString(), detail.contains(POST));
        assertTrue(detail.toString(), detail.contains("Omar Okafor"));

        // "+" opens the bar's photo and file buttons, which show.
        assertTrue(tap(shownView(activity, R.id.attachments_button)));
        // standsOut compares the window's pixels with and without the icon, so a button that
        // exists but blends into its background fails here.
        assertTrue("photo: " + visibleTexts(activity), standsOut(shownView(activity, R.id.photo_button)));
        assertTrue("file: " + visibleTexts(activity), standsOut(shownView(activity, R.id.file_button)));
        // Reply under Omar's comment: the composer names whom it answers, and its cancel control takes the reply back.
        assertTrue(tap(controlAround(activity, SEEDED_COMMENT, R.id.reply_button)));
        // The template's {0} placeholder is filled with the commenter's first name, matching how
        // the composer labels a reply.
        String replyTo = string(R.string.reply_to_template).replace("{0}", "Omar");
        assertTrue("reply: " + visibleTexts(activity), idleUntil(() -> showsText(activity, replyTo), TIMEOUT_MILLIS));
        assertTrue(showsText(activity, string(R.string.reply_hint_ellipsis)));
        assertTrue(tap(shownView(activity, R.id.context_cancel)));
        // Cancelling must remove the reply label and bring back the plain comment hint, checked on
        // the next line.
        assertTrue("cancelled: " + visibleTexts(activity), idleUntil(() -> !showsText(activity, replyTo), TIMEOUT_MILLIS));
        assertTrue(showsText(activity, string(R.string.comment_hint_ellipsis)));

        // A comment typed into the composer bar, with a photo from the library, goes out with its commit
        // button and shows under the post, its photo under its text at the file's shape.
        EditText input = (EditText) shownView(activity, R.id.input_edit);
        // shownView may return null when the input isn't shown; this gives a readable failure
        // before the view is used.
        assertNotNull("composer: " + visibleTexts(activity), input);
        String reply = "Thank you Omar, see you on Thursday!";
        type(input, reply);
        File photo = File.createTempFile("cracked-tip", ".png");
        photo.deleteOnExit();
        // A 120x80 image in a single colour; its 3:2 shape is what showsPhotoUnder measures, so
        // its 120 and 80 must change along with this size.
        BufferedImage picture = new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 120; x++) for (int y = 0; y < 80; y++) picture.setRGB(x, y, PHOTO_COLOUR);
        ImageIO.write(picture, "png", photo);
        // Maps the png extension to image/png in the shadowed MimeTypeMap so the app can resolve
        // the picked file's type from its name.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png");
        assertTrue(tap(shownView(activity, R.id.attachments_button)));
        assertTrue(tap(shownView(activity, R.id.photo_button)));
        // The photo button opens a chooser, and its library entry is what starts the picker
        // activity.
        assertTrue("chooser: " + visibleTexts(activity), tap(topViewWithText(activity, string(R.string.photo_library))));
        // Takes the picker intent the app started and answers it with RESULT_OK and the temp
        // file's URI, as if the user had picked it.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The upload goes to /assets, not to a network-scoped path, and must finish before the
        // comment can be committed.
        assertTrue("uploaded: " + standIn().requestLog(), idleUntil(() -> served("POST", "/assets", 200), TIMEOUT_MILLIS));
        // tap returns false until the commit button is shown, so it is retried until it succeeds.
        assertTrue(idleUntil(() -> tap(shownView(activity, R.id.commit_icon_button)), TIMEOUT_MILLIS));
        assertTrue("posted: " + standIn().requestLog(),
                   idleUntil(() -> served("POST", networkPath("/posts/" + POST_ID + "/comments"), 200), TIMEOUT_MILLIS));
        assertTrue("new comment: " + visibleTexts(activity), idleUntil(() -> scrollToText(activity, reply) != null, TIMEOUT_MILLIS));
        // Posting empties the composer.
        assertEquals("", input.getText().toString());
        // The backend keeps both comments in order: the seeded one first, the new reply second.
        assertEquals(Arrays.asList(SEEDED_COMMENT, reply), standIn().store().commentTexts(POST_ID));
        assertTrue("photo: " + visibleTexts(activity), idleUntil(() -> showsPhotoUnder(activity, reply), TIMEOUT_MILLIS));
        // and keeps that shape past the time a fade-in takes (Glide's is 300 ms)
        long shown = SystemClock.uptimeMillis();
        // Waits until either the photo stops matching or more than 1000 ms have passed, then
        // requires it to still match, so a photo that changes shape after it first appears fails.
        assertTrue("kept: " + visibleTexts(activity), idleUntil(() -> !showsPhotoUnder(activity, reply) || SystemClock.uptimeMillis() > shown + 1_000, TIMEOUT_MILLIS)
                                                       && showsPhotoUnder(activity, reply));

        // A file from the device, with no text, goes out as a comment of its own that names the file.
        File sizes = File.createTempFile("tip-sizes", ".txt");
        sizes.deleteOnExit();
        Files.writeString(sizes.toPath(), "60 W station: 0.8 mm and 1.6 mm chisel tips");
        assertTrue(tap(shownView(activity, R.id.attachments_button)));
        assertTrue(tap(shownView(activity, R.id.file_button)));
        picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(sizes)));
        // Counts two uploads: the earlier photo plus this file.
        assertTrue("uploaded: " + standIn().requestLog(), idleUntil(() -> timesServed("POST", "/assets", 200) == 2, TIMEOUT_MILLIS));
        assertTrue(idleUntil(() -> tap(shownView(activity, R.id.commit_icon_button)), TIMEOUT_MILLIS));
        assertTrue("posted: " + standIn().requestLog(),
                   idleUntil(() -> timesServed("POST", networkPath("/posts/" + POST_ID + "/comments"), 200) == 2, TIMEOUT_MILLIS));
        // showsInAComment only accepts the file name inside a comment's media view, so the name
        // showing elsewhere, such as in the composer, doesn't count.
        assertTrue("file: " + visibleTexts(activity), idleUntil(() -> showsInAComment(activity, sizes.getName()), TIMEOUT_MILLIS));

        // Opened again from the feed, the comments still show their photo and file.
        activity.onBackPressed();
        assertTrue("feed: " + currentScreen(), idleUntilScreen(MainFeedFragment.class));
        assertTrue(idleUntil(() -> tap(scrollToText(activity, POST)), TIMEOUT_MILLIS));
        // A second comments GET proves that reopening fetched the comments again rather than
        // reusing the screen.
        assertTrue(idleUntil(() -> timesServed("GET", networkPath("/posts/" + POST_ID + "/comments"), 200) == 2, TIMEOUT_MILLIS));
        assertTrue("reopened: " + visibleTexts(activity), idleUntil(() -> showsPhotoUnder(activity, reply), TIMEOUT_MILLIS));
        assertTrue("reopened: " + visibleTexts(activity), idleUntil(() -> showsInAComment(activity, sizes.getName()), TIMEOUT_MILLIS));
    }

    /** Whether this text shows in a comment's attachment. */
    private static boolean showsInAComment(MainActivity activity, String text)
    {
        // Climbs from the text's view through its parents; the loop ends when a parent is not a
        // View, and returns false at once if the text isn't found.
        for (View view = scrollToText(activity, text); view != null; view = view.getParent() instanceof View ? (View) view.getParent() : null)
        {
            if (view.getId() == R.id.comment_media) return true;
        }
        return false;
    }

    /**
     * Whether the comment of this text shows the photo under its text, drawn at the file's 3:2 shape
     * from a picture decoded at no less than the smaller of the file's size and its drawn size.
     */
    private static boolean showsPhotoUnder(MainActivity activity, String text)
    {
        // controlAround looks for the comment_media view near the comment's text and gives null
        // when there is none.
        View media = controlAround(activity, text, R.id.comment_media);
        ImageView image = media == null ? null : media.findViewById(R.id.image_view);
        // Zero size means the view isn't laid out yet and a null drawable means the image hasn't
        // loaded; both return false so idleUntil keeps waiting.
        if (image == null || image.getWidth() == 0 || image.getHeight() == 0 || image.getDrawable() == null) return false;
        // Draws the image view alone into an offscreen bitmap of its own size, so the pixel
        // coordinates are local to the view.
        Bitmap drawn = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        image.draw(new Canvas(drawn));
        int width = 0, height = 0;
        // Counts photo-coloured pixels along the middle row and middle column to get the drawn
        // width and height; a photo drawn at 300x200 counts 300 and 200.
        for (int x = 0; x < drawn.getWidth(); x++) if (drawn.getPixel(x, drawn.getHeight() / 2) == (0xFF000000 | PHOTO_COLOUR)) width++;
        for (int y = 0; y < drawn.getHeight(); y++) if (drawn.getPixel(drawn.getWidth() / 2, y) == (0xFF000000 | PHOTO_COLOUR)) height++;
        // Requires the centre pixel to be the colour, the drawn ratio within 0.05 of 1.5, and the
        // decoded size at least min(file, drawn) size. For example, drawn at 300x200 it must be
        // decoded at 120x80 or more, drawn at 60x40 only at 60x40 or more. The media's top must
        // also sit at or below the text's bottom.
        return drawn.getPixel(image.getWidth() / 2, image.getHeight() / 2) == (0xFF000000 | PHOTO_COLOUR)
               && Math.abs(width / (float) height - 120 / 80f) < 0.05f
               && image.getDrawable().getIntrinsicWidth() >= Math.min(120, width) && image.getDrawable().getIntrinsicHeight() >= Math.min(80, height)
               && boundsOnScreen(media).top >= boundsOnScreen(scrollToText(activity, text)).bottom;
    }

    /** Whether the icon's pixels clearly differ from what its window draws there without it (white on white doesn't). */
    private static boolean standsOut(View icon)
    {
        View root = icon.getRootView();
        Bitmap with = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Bitmap without = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(with));
        // INVISIBLE keeps the icon's layout space, so the second drawing differs only in the
        // icon's own pixels; VISIBLE is restored right after.
        icon.setVisibility(View.INVISIBLE);
        root.draw(new Canvas(without));
        icon.setVisibility(View.VISIBLE);
        int[] at = new int[2];
        // Window coordinates line up with the root bitmap because the root view fills the window.
        icon.getLocationInWindow(at);
        int differing = 0;
        for (int x = at[0]; x < at[0] + icon.getWidth(); x++)
        {
            for (int y = at[1]; y < at[1] + icon.getHeight(); y++)
            {
                // Color.luminance gives 0 to 1; only pixels whose brightness changes by more than
                // 0.3 count as differing.
                if (Math.abs(Color.luminance(with.getPixel(x, y)) - Color.luminance(without.getPixel(x, y))) > 0.3f) differing++;
            }
        }
        // More than one pixel in twenty must differ; for a 48x48 icon that is more than 115 of its
        // 2304 pixels.
        return differing > icon.getWidth() * icon.getHeight() / 20;
    }
}
