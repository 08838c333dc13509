/*
 * Renders one HTML paragraph through a TextComponent in a Robolectric activity and taps laid-out
 * characters to see which listener each tap reaches. show() attaches, renders and idles before
 * handing back the body text view, and tap() turns a character offset into that character's pixel
 * centre. The two listener lists are never cleared, so each count includes every earlier tap.
 */
package com.syrino.android.views.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.syrino.android.R;
import com.syrino.android.views.component.generic.TextComponent;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * HTML text with a link, as a screen's TextComponent shows it: the link is a tappable span whose
 * tap reaches the component's link handler; a tap elsewhere is a tap on the text.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as on a device, so a touch finds its character
public class CustomTextViewLinksTest
{
    private static final String HTML = "<p>Read the <a href=\"https://example.org/guide\">guide</a> first.</p>";

    @Test
    public void aLinkInHtmlTextIsATappableSpanThatReachesTheLinkHandler()
    {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // setTheme must come before setup() runs onCreate, so the activity starts with the app's
        // theme.
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();

        List<String> opened = new ArrayList<>();
        List<String> textTaps = new ArrayList<>();
        TextComponent component = TextComponent.create(HTML, 3211520, 0, model -> textTaps.add("text"))
                                               .setOnLinkClickedListener((c, url) -> opened.add(url));
        CustomTextView text = show(activity, component);

        // One clickable span over the link's words, the paragraph's trailing breaks dropped
        Spanned spanned = (Spanned) text.getText();
        assertEquals("Read the guide first.", spanned.toString());
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        assertEquals(1, links.length);
        assertEquals("guide", spanned.subSequence(spanned.getSpanStart(links[0]), spanned.getSpanEnd(links[0])).toString());
        // URLSpan is itself a ClickableSpan, so this shows the one span found above is of another
        // kind, not one that opens the URL through its own onClick.
        assertEquals(0, spanned.getSpans(0, spanned.length(), URLSpan.class).length);

        // A tap on the link opens it and is no tap on the text
        int link = spanned.toString().indexOf("guide") + 2;
        // The offset is 9 + 2 = 11, the "i" of "guide", inside the span, so rounding near the
        // span's edges cannot make the tap miss it.
        tap(text, link);
        assertEquals(List.of("https://example.org/guide"), opened);
        assertTrue(textTaps.isEmpty());

        // A tap on other words is the text's own tap
        tap(text, 1);
        // Offset 1 is the "e" of "Read", outside the span: opened stays at one entry and textTaps
        // gets its first one.
        assertEquals(1, opened.size());
        assertEquals(1, textTaps.size());

        // With link taps off, the link's words tap the text too
        TextComponent plain = TextComponent.create(HTML, 3211520, 0, model -> textTaps.add("plain"))
                                           .setOnLinkClickedListener((c, url) -> opened.add(url));
        plain.getModel().setHtmlLinkClickEnabled(false);
        // The new content view replaces the first component's, and offset 11 is "guide" again
        // because both components render the same HTML.
        tap(show(activity, plain), link);
        assertEquals(1, opened.size());
        assertEquals(List.of("text", "plain"), textTaps);
    }

    private static CustomTextView show(AppCompatActivity activity, TextComponent component)
    {
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        parent.addView(component.createView(activity.getLayoutInflater(), parent));
        component.renderAndPopulate();
        // Idling runs the queued layout pass, so getLayout() in tap() has a layout to read.
        idle(Duration.ofSeconds(1));
        return component.getRootView().findViewById(R.id.body_textview);
    }

    /** Touches down and up on the character at the offset, as a finger would. */
    private static void tap(CustomTextView text, int offset)
    {
        Layout layout = text.getLayout();
        int line = layout.getLineForOffset(offset);
        // Layout coordinates exclude padding, so the total padding is added; x is halfway between
        // this character's start and the next one's, for example 105 when the character spans 100
        // to 110.
        float x = text.getTotalPaddingLeft() + (layout.getPrimaryHorizontal(offset) + layout.getPrimaryHorizontal(offset + 1)) / 2f;
        float y = text.getTotalPaddingTop() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f;
        long now = SystemClock.uptimeMillis();
        text.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        text.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs any click the up event posted before the caller asserts on the listeners.
        idle(Duration.ofSeconds(1));
    }

    private static void idle(Duration duration)
    {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }
}
