/*
 * Static helpers for single-screen Robolectric tests, built on AppHarness's window roots, view
 * search and idle loops. Most lookups walk windowRoots from last to first, so a dialog above the
 * screen is searched first. They match shown TextViews by trimmed, case-insensitive text, and
 * scrollToText and controlAround extend this by scrolling RecyclerViews until an item is laid out.
 * Link delivery drives the activity's lifecycle by reflection, dialog queries recurse through
 * child fragment managers, and the contrast check renders the window into a bitmap.
 */
package com.syrino.android.support;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.syrino.android.R;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * What the tests of single screens add to {@link AppHarness}: a link delivered to the running app
 * as Android delivers it, a text scrolled into sight, and the dialogs (dialog fragments) showing.
 */
public final class ScreenSupport
{
    private ScreenSupport() { }

    /** A link of the app's own scheme (R.string.link_scheme), e.g. "spaces/7/announcements/61". */
    public static Uri appLink(String path)
    {
        return Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.link_scheme) + "://" + path);
    }

    /**
     * A VIEW intent of this link reaching the running (single-top) activity, as Android delivers
     * it: the activity pauses, gets the intent (onNewIntent) and resumes.
     */
    public static void openLink(Activity activity, Uri link)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW, link);
        // Ties the intent to the app's own package.
        intent.setPackage(activity.getPackageName());
        // performPause and onNewIntent are not public, so ReflectionHelpers calls them, in the
        // platform's order: pause, deliver, resume.
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "performPause");
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "onNewIntent", ClassParameter.from(Intent.class, intent));
        // The boolean and string must match the hidden performResume signature of the Android
        // version Robolectric runs; otherwise the reflective call fails.
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "performResume",
                                             ClassParameter.from(boolean.class, false),
                                             ClassParameter.from(String.class, "new intent"));
        // Lets the main looper run the work the new intent posted.
        AppHarness.idle(100);
    }

    /**
     * The shown view with this text in the topmost window that shows one (a dialog over the
     * screen before the screen), as a user sees it.
     */
    public static View topViewWithText(Activity activity, String text)
    {
        // Walked from last to first, so a dialog's window is searched before the screen's.
        List<View> roots = AppHarness.windowRoots(activity);
        for (int i = roots.size() - 1; i >= 0; i--)
        {
            for (TextView view : AppHarness.findAll(roots.get(i), TextView.class))
            {
                // Returns the first match in tree order, unlike PaymentScreens.lastViewWithText,
                // which keeps the last.
                if (view.isShown() && text.equalsIgnoreCase(view.getText().toString().trim())) return view;
            }
        }
        return null;
    }

    /** With topics on, a post without one is first asked for a topic: it goes out through "Just Post". */
    public static boolean justPost(Activity activity)
    {
        return tapOnceShown(activity, AppHarness.string(R.string.just_post));
    }

    /** With topics on, a post without one is first asked for a topic: "Add a Tag" picks this one of its space's. */
    public static boolean addTag(Activity activity, String topic)
    {
        // The topic is looked for only after "Add a Tag" was found and tapped.
        return tapOnceShown(activity, AppHarness.string(R.string.add_a_tag)) && tapOnceShown(activity, topic);
    }

    /** Taps the view with this text in the topmost window that shows one, once one shows. */
    private static boolean tapOnceShown(Activity activity, String text)
    {
        // The view is looked up twice, once to wait and once to tap; on timeout the tap is skipped
        // and the result is false.
        return AppHarness.idleUntil(() -> topViewWithText(activity, text) != null, AppHarness.TIMEOUT_MILLIS) && AppHarness.tap(topViewWithText(activity, text));
    }

    /** The shown view with this text (in any case) on the current screen, not on the screens under it. */
    public static View onScreen(String text)
    {
        // requireView throws when the current screen has no view. Only that fragment's tree is
        // searched, so dialogs and other windows are ignored.
        for (TextView view : AppHarness.findAll(AppHarness.currentScreen().requireView(), TextView.class))
        {
            if (view.isShown() && text.equalsIgnoreCase(view.getText().toString().trim())) return view;
        }
        return null;
    }

    /** The shown input field of this id in the topmost window that has one. */
    public static EditText topField(Activity activity, int viewId)
    {
        List<View> roots = AppHarness.windowRoots(activity);
        for (int i = roots.size() - 1; i >= 0; i--)
        {
            for (EditText edit : AppHarness.findAll(roots.get(i), EditText.class))
            {
                // Matches by id rather than text, taking the first shown one in the topmost window
                // that has it.
                if (edit.isShown() && edit.getId() == viewId) return edit;
            }
        }
        return null;
    }

    /**
     * The shown view with this text, after scrolling the lists on the screen item by item until it
     * is laid out (lists only lay out the items that fit); null when no item shows it.
     */
    public static View scrollToText(Activity activity, String text)
    {
        // Tries the plain lookup first, so no list scrolls when the text already shows.
        View found = AppHarness.viewWithText(activity, text);
        for (View root : AppHarness.windowRoots(activity))
        {
            for (RecyclerView list : AppHarness.findAll(root, RecyclerView.class))
            {
                RecyclerView.Adapter<?> adapter = list.getAdapter();
                // Once any list has revealed the text, the remaining lists are left unscrolled.
                if (found != null) return found;
                if (adapter == null || !list.isShown()) continue;
                // Scrolls one position at a time and idles after each, e.g. a match at position 25
                // is found after 26 scrolls. Lists searched earlier stay where they were scrolled.
                for (int position = 0; position < adapter.getItemCount() && found == null; position++)
                {
                    list.scrollToPosition(position);
                    AppHarness.idle(100);
                    found = AppHarness.viewWithText(activity, text);
                }
            }
        }
        return found;
    }

    /** The more button of the card (or row) that shows this text: the nearest one around it. */
    public static View moreButtonAround(Activity activity, String text)
    {
        return controlAround(activity, text, R.id.more_button);
    }

    /** The shown control of this id nearest around the view that shows this text (its card, row or comment). */
    public static View controlAround(Activity activity, String text, int id)
    {
        View shown = scrollToText(activity, text);
        // Climbs from the text's view to the root and searches each ancestor's subtree, so the
        // first shown match lies in the smallest enclosing group. A null from scrollToText skips
        // the loop and gives null.
        for (View view = shown; view != null; view = view.getParent() instanceof View ? (View) view.getParent() : null)
        {
            View control = view.findViewById(id);
            if (control != null && control.isShown()) return control;
        }
        return null;
    }

    /** Where this view lies on the screen. */
    public static Rect boundsOnScreen(View view)
    {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // Adds width and height to the on-screen origin, e.g. origin (10, 40) with size 100×50
        // gives Rect(10, 40, 110, 90).
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /**
     * Where this picture lies on the screen once it draws an image decoded at its own size (a
     * loaded picture, neither a placeholder nor one scaled to fit); null when none comes.
     */
    public static Rect loadedPictureBounds(ImageView picture)
    {
        // A picture counts as loaded when the drawable's intrinsic size equals the view's laid-out
        // size. Width > 0 excludes a view not yet laid out, and a placeholder or a scaled image
        // differs in size.
        boolean loaded = AppHarness.idleUntil(() -> picture.getDrawable() != null && picture.getWidth() > 0
            && picture.getDrawable().getIntrinsicWidth() == picture.getWidth()
            && picture.getDrawable().getIntrinsicHeight() == picture.getHeight(), AppHarness.TIMEOUT_MILLIS);
        return loaded ? boundsOnScreen(picture) : null;
    }

    /** The next activity the app asked Android to start (a browser, a calendar, the player...), once it has. */
    public static Intent nextStartedActivity(Activity activity)
    {
        Intent[] started = new Intent[1];
        // The array lets the lambda keep the intent it polled. getNextStartedActivity removes it
        // from Robolectric's queue, so the next call returns the one after.
        if (!AppHarness.idleUntil(() -> (started[0] = Shadows.shadowOf(activity).getNextStartedActivity()) != null, AppHarness.TIMEOUT_MILLIS))
        {
            throw new AssertionError("no activity started");
        }
        return started[0];
    }

    /** The address the first shown web view (in any window) loaded; "" before one has. */
    public static String loadedUrl(Activity activity)
    {
        for (View root : AppHarness.windowRoots(activity))
        {
            for (WebView web : AppHarness.findAll(root, WebView.class))
            {
                // Windows are walked bottom-first here, unlike the lookups above, and a shown web
                // view that has loaded nothing is passed over.
                if (web.isShown() && Shadows.shadowOf(web).getLastLoadedUrl() != null) return Shadows.shadowOf(web).getLastLoadedUrl();
            }
        }
        return "";
    }

    /** The shown icon drawn from this drawable, in the topmost window that shows one. */
    public static View icon(Activity activity, int drawable)
    {
        List<View> roots = AppHarness.windowRoots(activity);
        for (int i = roots.size() - 1; i >= 0; i--)
        {
            for (ImageView view : AppHarness.findAll(roots.get(i), ImageView.class))
            {
                // Compares the resource id Robolectric recorded for the drawable, so a drawable
                // not created from a resource never matches.
                if (view.isShown() && view.getDrawable() != null && Shadows.shadowOf(view.getDrawable()).getCreatedFromResId() == drawable) return view;
            }
        }
        return null;
    }

    /** The dialog fragments showing, in any fragment manager of the activity, of this class. */
    public static <T extends DialogFragment> List<T> dialogsShowing(FragmentActivity activity, Class<T> type)
    {
        List<T> found = new ArrayList<>();
        // Starts from the activity's own fragments; collect then descends into every added
        // fragment's children.
        collect(activity.getSupportFragmentManager().getFragments(), type, found);
        return found;
    }

    /**
     * True when at least one dialog of this class is added and its Dialog is showing.
     */
    public static boolean dialogShowing(FragmentActivity activity, Class<? extends DialogFragment> type)
    {
        return !dialogsShowing(activity, type).isEmpty();
    }

    private static <T extends DialogFragment> void collect(List<Fragment> fragments, Class<T> type, List<T> found)
    {
        for (Fragment fragment : fragments)
        {
            // Counts only added fragments whose Dialog exists and is showing, so a dialog fragment
            // that is attached but not showing is left out.
            if (type.isInstance(fragment) && fragment.isAdded() && ((DialogFragment) fragment).getDialog() != null
                && ((DialogFragment) fragment).getDialog().isShowing())
            {
                found.add(type.cast(fragment));
            }
            // Recurses even into fragments that matched, because a dialog fragment can host nested
            // fragments.
            if (fragment.isAdded()) collect(fragment.getChildFragmentManager().getFragments(), type, found);
        }
    }

    /**
     * The contrast (1 to 21, as WCAG counts it) between this text's colour and what its own window
     * draws behind it once scrolled into sight (drawn with the text hidden, averaged over the
     * text's bounds); 1 where the window draws nothing opaque there, as a transparent dialog over
     * another screen. Needs GraphicsMode NATIVE.
     */
    public static double textContrastOverItsWindow(TextView text)
    {
        return textContrastOverItsWindow(text, text.getCurrentTextColor());
    }

    /** The same for a colour the text draws in part of it, as a span's. */
    public static double textContrastOverItsWindow(TextView text, int color)
    {
        // Asks the ancestors to scroll the whole text into view, so the sampled area lies inside
        // the window.
        text.requestRectangleOnScreen(new Rect(0, 0, text.getWidth(), text.getHeight()), true);
        AppHarness.idle(100);
        View root = text.getRootView();
        Bitmap drawn = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        int visibility = text.getVisibility();
        // INVISIBLE keeps the text's layout while hiding its drawing, so the bitmap holds only
        // what lies behind it; the original visibility is restored straight after.
        text.setVisibility(View.INVISIBLE);
        root.draw(new Canvas(drawn));
        text.setVisibility(visibility);
        int[] at = new int[2];
        // Window coordinates, matching the bitmap drawn from the root view.
        text.getLocationInWindow(at);
        double[] sum = new double[4];
        int count = 0;
        // Both ranges are clamped to the bitmap, so no pixel outside the window is sampled; count
        // ends as the number of pixels summed.
        for (int x = Math.max(0, at[0]); x < Math.min(drawn.getWidth(), at[0] + text.getWidth()); x++)
        {
            for (int y = Math.max(0, at[1]); y < Math.min(drawn.getHeight(), at[1] + text.getHeight()); y++, count++)
            {
                int pixel = drawn.getPixel(x, y);
                sum[0] += Color.alpha(pixel); sum[1] += Color.red(pixel); sum[2] += Color.green(pixel); sum[3] += Color.blue(pixel);
            }
        }
        // An average alpha below 250 of 255 counts as not opaque and gives 1; so does a text with
        // no pixels inside the window.
        if (count == 0 || sum[0] / count < 250) return 1;
        double alpha = Color.alpha(color) / 255.0;
        double[] behind = {sum[1] / count, sum[2] / count, sum[3] / count};
        // Blends the colour over the averaged background by its alpha, e.g. black at alpha 128
        // (about 0.502) over white gives about 127 in each channel.
        double[] ink = {Color.red(color) * alpha + behind[0] * (1 - alpha), Color.green(color) * alpha + behind[1] * (1 - alpha),
                        Color.blue(color) * alpha + behind[2] * (1 - alpha)};
        double lighter = Math.max(luminance(ink), luminance(behind)), darker = Math.min(luminance(ink), luminance(behind));
        // Ratio of the lighter to the darker luminance, each plus 0.05, e.g. black on white gives
        // 1.05 / 0.05 = 21, and equal colours give 1.
        return (lighter + 0.05) / (darker + 0.05);
    }

    private static double luminance(double[] rgb)
    {
        double[] linear = new double[3];
        for (int i = 0; i < 3; i++)
        {
            double c = rgb[i] / 255;
            // Converts each 0–255 channel to linear light, with the piecewise sRGB curve switching
            // at 0.03928; 255 gives 1.0 and 0 gives 0.
            linear[i] = c <= 0.03928 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4);
        }
        // Weighted sum of the linear channels, so white gives 1 and black gives 0.
        return 0.2126 * linear[0] + 0.7152 * linear[1] + 0.0722 * linear[2];
    }
}
