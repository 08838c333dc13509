package com.syrino.android.jobs;

import static com.syrino.android.support.AppHarness.*;
import static com.syrino.android.support.ScreenSupport.boundsOnScreen;
import static com.syrino.android.support.ScreenSupport.controlAround;
import static com.syrino.android.support.ScreenSupport.icon;
import static com.syrino.android.support.ScreenSupport.justPost;
import static com.syrino.android.support.ScreenSupport.scrollToText;
import static com.syrino.android.support.ScreenSupport.topViewWithText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.syrino.android.R;
import com.syrino.android.contexts.MainActivity;
import com.syrino.android.features.feed.screens.MainFeedFragment;
import com.syrino.android.features.feed.screens.PostFragment;
import com.syrino.android.support.OtherMember;
import com.syrino.android.support.PlatformTabHost;
import com.syrino.android.views.ui.CustomEditText;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * With attachments: a file picked in the composer is uploaded and goes out with the post,
 * whose card names it (and the file is served back); a post of nothing but a link goes out as the
 * link's preview.
 * (A phone-sized screen: the first post shows under the network's header.)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(sdk = 35, qualifiers = "w411dp-h891dp", shadows = {PlatformTabHost.class, PlatformTabHost.Spec.class})
public class PostAttachmentsTest
{
    // Gives each test its own directory for the picked files; JUnit deletes it after the test.
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass public static void startBackend() throws Exception { startStandIn(); }
    @AfterClass public static void stopBackend() { stopStandIn(); }
    @Before public void freshBackend() throws Exception { resetStandIn(); }
    @After public void leaveApp() { close(); }

    @Test
    public void aPickedFileAndALinkGoOutWithTheirPosts() throws Exception
    {
        File file = folder.newFile("cuts.txt");
        Files.write(file.toPath(), "4 legs 70 cm, 2 rails 120 cm".getBytes(StandardCharsets.UTF_8));
        MainActivity activity = launch();
        signIn(activity, "omar@riverside.example", "omarpass1");

        // a post with a file picked from the device
        CustomEditText input = openComposer(activity);
        type(input, "Cutting list for the garden bench");
        assertNotNull(((ImageView) shownView(activity, R.id.file_button)).getDrawable());
        assertTrue(tap(shownView(activity, R.id.file_button)));
        ShadowActivity shadow = shadowOf(activity);
        // Robolectric records the picker intent without running a picker, so the test answers it
        // by hand with the file's URI.
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        assertTrue("uploaded: " + standIn().requestLog(), idleUntil(() -> served("POST", "/assets", 200), TIMEOUT_MILLIS));
        assertTrue("preview: " + visibleTexts(activity), idleUntil(() -> showsText(activity, "cuts.txt"), TIMEOUT_MILLIS));
        assertNotNull("the preview's close", ((ImageView) shownView(activity, R.id.close_button)).getDrawable());
        post(activity);
        assertTrue("feed: " + visibleTexts(activity), idleUntil(() -> showsText(activity, "Cutting list for the garden bench")
                                                                 && showsText(activity, "cuts.txt"), TIMEOUT_MILLIS));
        // Bounds are read only once no layout is pending; earlier they could still be stale.
        assertTrue("the card laid out", idleUntil(() -> !activity.getWindow().getDecorView().isLayoutRequested(), TIMEOUT_MILLIS));
        View icon = icon(activity, R.drawable.file_default_32);
        assertNotNull("the file's icon shows", icon);
        Rect name = boundsOnScreen(viewWithText(activity, "cuts.txt")), at = boundsOnScreen(icon);
        // Left edge at or after the icon's right edge, with overlapping vertical ranges (top above
        // the icon's bottom, bottom below its top), means same row, after the icon.
        assertTrue("the file's name starts after its icon, on its row", name.left >= at.right && name.top < at.bottom && name.bottom > at.top);
        Rect line = boundsOnScreen(viewWithText(activity, string(R.string.tap_to_download_uppercase)));
        assertTrue("a name narrower than the line under it: " + name + " " + line, name.width() < line.width());
        // The line sits below the name and shares its left edge exactly, so both are indented past
        // the icon together.
        assertTrue("the line under the name starts at its left, after the icon: " + line, line.left == name.left && line.left >= at.right && line.top >= name.bottom);
        URL served = new URL(standIn().url() + "assets/1/cuts.txt");
        try (java.io.InputStream in = served.openStream())
        {
            assertEquals("4 legs 70 cm, 2 rails 120 cm", new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }

        // a file of a long name: the name stays in its card after the icon, shortened in the middle so its start and ".txt" show
        String longName = "bench-vise-jaw-liner-measurements-for-the-saturday-group.txt";
        Files.write(folder.newFile(longName).toPath(), "jaw liners 120 mm".getBytes(StandardCharsets.UTF_8));
        type(openComposer(activity), "Jaw liner sizes");
        assertTrue(tap(shownView(activity, R.id.file_button)));
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(folder.getRoot(), longName))));
        // served() would already be true from the first upload; the count must reach 2 for this
        // file.
        assertTrue("uploaded: " + standIn().requestLog(), idleUntil(() -> timesServed("POST", "/assets", 200) == 2, TIMEOUT_MILLIS));
        post(activity);
        assertTrue("feed: " + visibleTexts(activity), idleUntil(() -> showsText(activity, "Jaw liner sizes") && showsText(activity, longName), TIMEOUT_MILLIS));
        assertTrue("the card laid out", idleUntil(() -> !activity.getWindow().getDecorView().isLayoutRequested(), TIMEOUT_MILLIS));
        TextView longTitle = (TextView) viewWithText(activity, longName);
        // The bounds of the media container around the long name are what it must fit in.
        Rect longAt = boundsOnScreen(longTitle), longCard = boundsOnScreen(controlAround(activity, longName, R.id.component_content_media));
        assertTrue("the long name " + longAt + " ends inside its card " + longCard + ", after the icon",
                   longCard.contains(longAt) && longAt.left >= boundsOnScreen(icon(activity, R.drawable.file_default_32)).right);
        // On the title's first line, getEllipsisStart is where characters are dropped and
        // getEllipsisCount how many. With a start of 20 and a count of 15, the text from index 35
        // on must still end in ".txt". A start above 0 keeps the beginning, so the cut falls in
        // the middle.
        int cut = longTitle.getLayout().getEllipsisStart(0), cutLength = longTitle.getLayout().getEllipsisCount(0);
        assertTrue("shortened in the middle: " + cut + "+" + cutLength, cutLength > 0 && cut > 0 && longName.substring(cut + cutLength).endsWith(".txt"));

        // a post of only a link: its preview
        input = openComposer(activity);
        // Typing a bare URL is enough to make the app resolve it through "/embedded_links"; no
        // button is tapped.
        type(input, "https://tools.example/guides/sharpening-chisels");
        assertTrue("resolved: " + standIn().requestLog(), idleUntil(() -> served("POST", "/embedded_links", 200), TIMEOUT_MILLIS));
        assertTrue("preview: " + visibleTexts(activity), idleUntil(() -> showsText(activity, "Sharpening chisels"), TIMEOUT_MILLIS));
        post(activity);
        // Three posts in this test: the two file posts and this link. The backend reset before the
        // test makes the count exact.
        assertEquals(3, timesServed("POST", networkPath("/posts"), 200));
        assertTrue("feed: " + visibleTexts(activity), idleUntil(() -> showsText(activity, "Sharpening chisels"), TIMEOUT_MILLIS));
        // The site name shown is the link's host, so it both locates the preview's container and
        // is checked inside it.
        View preview = controlAround(activity, "tools.example", R.id.component_content_media), site = viewWithText(activity, "tools.example");
        assertNotNull("the link's site name in its preview: " + visibleTexts(activity), preview);
        Rect siteAt = boundsOnScreen(site), card = boundsOnScreen(preview), favicon = boundsOnScreen(preview.findViewById(R.id.favicon_imageview));
        assertTrue("the site name " + siteAt + " shows inside the preview " + card, card.contains(siteAt));
        // The same same-row test as for the file's name, here against the favicon.
        assertTrue("the site name " + siteAt + " follows the favicon " + favicon + ", on its row", siteAt.left >= favicon.right && siteAt.top < favicon.bottom && siteAt.bottom > favicon.top);
    }

    /**
     * A 100x150 photo from the library, posted in the composer's default mode (after a switch to
     * Make Background and back), goes out with its ratio clamped to the configured 3:4 and shows in
     * a box of that shape across the card; one posted after Make Background goes out with "" and
     * shows as the background of a 562dp card.
     */
    @Test
    public void aPhotoGoesOutCroppedOrAsTheBackgroundAsItsModeWas() throws Exception
    {
        // Registers the .png extension so looking up the picked file's type gives image/png.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("png", "image/png");
        MainActivity activity = launch();
        signIn(activity, "omar@riverside.example", "omarpass1");
        // Converts dp to pixels for the size checks at the end.
        float dp = activity.getResources().getDisplayMetrics().density;
        String[] texts = {"Bench top after the first pass", "Bench top, oiled"};
        // Both rounds switch to Make Background; only the first switches back to cropped, so round
        // 0 posts cropped and round 1 as a background.
        for (int i = 0; i < 2; i++)
        {
            String text = texts[i];
            type(openComposer(activity), text);
            // Distinct names per round, since TemporaryFolder.newFile throws if the file already
            // exists.
            File photo = folder.newFile("bench-" + i + ".png");
            // 100x150 gives a ratio of 100/150 ≈ 0.667, below the clamp, so the post must go out
            // with 0.75 rather than the photo's own ratio.
            BufferedImage picture = new BufferedImage(100, 150, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 100; x++) for (int y = 0; y < 150; y++) picture.setRGB(x, y, y < 75 ? 0x7B4A2A : 0xF3EDE4);
            ImageIO.write(picture, "png", photo);
            assertTrue(tap(shownView(activity, R.id.photo_button)));
            // The photo button opens a chooser; the library entry is what starts the picker intent
            // answered on the next line.
            assertTrue("chooser: " + visibleTexts(activity), tap(topViewWithText(activity, string(R.string.photo_library))));
            shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
            // A non-zero height for the image view shows the picked photo has loaded in the
            // composer before its mode is changed.
            assertTrue("uploaded, shown: " + visibleTexts(activity), idleUntil(() -> showsText(activity, string(R.string.make_background))
                                                                            && shownView(activity, R.id.post_imageview).getHeight() > 0, TIMEOUT_MILLIS));
            assertTrue(tap(viewWithText(activity, string(R.string.make_background))));
            if (i == 0) assertTrue(tap(shownView(activity, R.id.tip_switch_to_cropped_button)));
            post(activity);
            assertTrue("feed: " + visibleTexts(activity), idleUntil(() -> scrollToText(activity, text) != null, TIMEOUT_MILLIS));
        }
        JsonArray feed = OtherMember.signIn(standIn(), "priya@riverside.example", "priyapass1").send("GET", "spaces/" + standIn().store().networkId() + "/feed", null).getAsJsonArray("items");
        // The feed lists the newer post first, so the background post is item 0 and the cropped
        // one item 1, as the next line asserts.
        JsonObject cropped = feed.get(1).getAsJsonObject().getAsJsonObject("post"), background = feed.get(0).getAsJsonObject().getAsJsonObject("post");
        assertEquals(List.of(texts[1], texts[0]), List.of(background.get("text").getAsString(), cropped.get("text").getAsString()));
        assertEquals(texts[0] + " went out with its clamped ratio", 0.75f, cropped.get("main_image_aspect_ratio").getAsFloat(), 0.001f);
        // The background post leaves the ratio key out entirely instead of sending a value.
        assertFalse(texts[1] + " went out with \"\"", background.has("main_image_aspect_ratio"));
        View box = (View) controlAround(activity, texts[0], R.id.container_image).getParent(), screen = activity.getWindow().getDecorView();
        // The box must be 3:4 within 0.01 and exactly the screen less 40dp wide. At 411dp that is
        // 371dp wide and about 494.7dp tall.
        assertTrue("a 3:4 box across the card: " + boundsOnScreen(box), idleUntil(() -> Math.abs(box.getWidth() / (float) box.getHeight() - 0.75f) < 0.01f && box.getWidth() == screen.getWidth() - Math.round(40 * dp), TIMEOUT_MILLIS));
        View card = (View) controlAround(activity, texts[1], R.id.container_image).getParent();
        // A background post's card is a fixed 562dp tall and the full screen wide.
        assertTrue("a background card: " + boundsOnScreen(card), idleUntil(() -> card.getHeight() == Math.round(562 * dp) && card.getWidth() == screen.getWidth(), TIMEOUT_MILLIS));
    }

    // Opens the composer from the bottom post tab and returns its text field, failing if the
    // composer screen or field never appears.
    private static CustomEditText openComposer(MainActivity activity)
    {
        tap(shownView(activity, R.id.bottom_tab_post));
        assertTrue("compose: " + currentScreen(), idleUntilScreen(PostFragment.class));
        CustomEditText input = (CustomEditText) shownView(activity, R.id.content_edit_text);
        assertNotNull("composer input: " + visibleTexts(activity), input);
        return input;
    }

    private static void post(MainActivity activity)
    {
        // Taken before tapping, since the count keeps growing across posts in the same test.
        long before = timesServed("POST", networkPath("/posts"), 200);
        assertTrue(tap(topViewWithText(activity, string(R.string.post))));
        assertTrue(visibleTexts(activity).toString(), justPost(activity));
        assertTrue("posted: " + standIn().requestLog(), idleUntil(() -> timesServed("POST", networkPath("/posts"), 200) > before, TIMEOUT_MILLIS));
        // Waiting to land back on the feed lets the caller look for the new card right away.
        assertTrue("feed: " + currentScreen(), idleUntilScreen(MainFeedFragment.class));
    }
}
