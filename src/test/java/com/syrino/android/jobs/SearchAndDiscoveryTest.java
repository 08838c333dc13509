/*
 * Drives a signed-in member through the search screen, opened by the feed header's last icon, and
 * the discovery gallery, opened by deep link. Along the way it checks requests, result texts,
 * layout bounds and text contrast. Search terms go into one field. Most waits read the current
 * screen's texts through screenTexts and screenShows; the mixed results and the gallery are read
 * through textsThroughLists. The gallery test scrolls nested RecyclerViews, an outer list of
 * groups and inner lists of cards, to bring each card into layout before measuring it. Both tests
 * use NATIVE graphics, so sizes and colours are measured as drawn.
 */
package com.syrino.android.jobs;

import static com.syrino.android.support.AppHarness.*;
import static com.syrino.android.support.ScreenSupport.appLink;
import static com.syrino.android.support.ScreenSupport.boundsOnScreen;
import static com.syrino.android.support.ScreenSupport.controlAround;
import static com.syrino.android.support.ScreenSupport.icon;
import static com.syrino.android.support.ScreenSupport.loadedPictureBounds;
import static com.syrino.android.support.ScreenSupport.openLink;
import static com.syrino.android.support.ScreenSupport.textContrastOverItsWindow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syrino.android.R;
import com.syrino.android.contexts.MainActivity;
import com.syrino.android.features.feed.screens.MainFeedFragment;
import com.syrino.android.features.feed.screens.PostDetailFragment;
import com.syrino.android.support.PlatformTabHost;
import com.syrino.android.views.fragments.DiscoveryFragment;
import com.syrino.android.views.fragments.SearchAllFragment;
import com.syrino.android.views.ui.DateTileView;
import com.syrino.android.views.ui.SelfBalancingTitleLayout;

import java.util.ArrayList;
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

/**
 * A member searches the community from the feed header's search icon, and
 * opens the discovery gallery by its link and an item of it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = {PlatformTabHost.class, PlatformTabHost.Spec.class})
public class SearchAndDiscoveryTest
{
    private static final String EMAIL = "omar@riverside.example";

    @BeforeClass public static void startBackend() throws Exception { startStandIn(); }
    @AfterClass public static void stopBackend() { stopStandIn(); }
    @Before public void freshBackend() throws Exception { resetStandIn(); }
    @After public void leaveApp() { close(); }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aMemberSearchesTheCommunityFromTheFeedHeader()
    {
        MainActivity activity = launch();
        signIn(activity, EMAIL, "omarpass1");
        assertTrue(idleUntilScreen(MainFeedFragment.class));
        // the header's rightmost icon is its search
        ViewGroup icons = findAll(currentScreen().getView(), SelfBalancingTitleLayout.class).get(0).getRightGroup();
        assertTrue(tap(icons.getChildAt(icons.getChildCount() - 1)));
        assertTrue("search: " + currentScreen(), idleUntilScreen(SearchAllFragment.class));
        EditText field = (EditText) shownView(activity, R.id.search_edittext);
        // This is the network's search path, and later checks count requests made to it.
        String search = networkPath("/spaces/" + standIn().store().networkId() + "/search");

        // a blank term asks nothing
        type(field, "   ");
        // The pause leaves time for any request the typing might start, so no GET afterwards shows
        // that a blank term is not searched.
        idle(600);
        assertFalse(requested("GET", search));

        // "workshop": the open workshop event; the empty page after it adds no "No results"
        type(field, "workshop");
        assertTrue("results: " + screenTexts(), idleUntil(() -> screenShows("Thursday open workshop"), TIMEOUT_MILLIS));
        // The result's title must reach a contrast of 4.5 as measured by
        // textContrastOverItsWindow.
        assertTrue(textContrastOverItsWindow((TextView) viewWithText(activity, "Thursday open workshop")) >= 4.5);
        // the event's date tile shows its whole day of the month
        assertDayWhole(findAll(currentScreen().getView(), DateTileView.class).stream().filter(View::isShown).findFirst().get());
        // scrolled to its end, the list asks for the next page, which is empty
        RecyclerView list = (RecyclerView) shownView(activity, R.id.search_recyclerview);
        // Scrolling to the last result makes the list load its next page; a second served GET
        // shows that page was requested.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        assertTrue(idleUntil(() -> timesServed("GET", search, 200) >= 2, TIMEOUT_MILLIS));
        idle(300);
        // The empty next page must not add the no_results notice under results already shown.
        assertFalse(screenShows(string(R.string.no_results)));

        // "sharpening": a post's text without its links' markup
        type(field, "sharpening");
        // The expected text is the post's plain text, with no link markup, and must match one
        // shown text whole.
        String sharpening = "Sharpening night at the Thursday open workshop. Read this sharpening guide before you come.";
        assertTrue("results: " + screenTexts(), idleUntil(() -> screenTexts().contains(sharpening), TIMEOUT_MILLIS));

        // "wood": a member by their bio, a circle by its name, a poll by its question
        type(field, "wood");
        // One term yields three kinds of result: a member found through their bio, a circle by its
        // name and a poll by its question.
        List<String> wood = List.of("Omar Okafor", "Woodshop Regulars", "Which wood should the spring group build use?");
        assertTrue("results: " + screenTexts(), idleUntil(() -> textsThroughLists(activity).containsAll(wood), TIMEOUT_MILLIS));
        // The workshop event does not hold "wood", so it must be gone from the new results.
        assertFalse(screenShows("Thursday open workshop"));

        // a term nothing holds
        type(field, "xylophone");
        assertTrue("results: " + screenTexts(), idleUntil(() -> screenShows(string(R.string.no_results)), TIMEOUT_MILLIS));
        assertTrue(textContrastOverItsWindow((TextView) viewWithText(activity, string(R.string.no_results))) >= 4.5);
        // Earlier results must be gone once the term matches nothing.
        assertFalse(screenShows("Omar Okafor"));

        // the clear control empties the field; the back control closes the search
        assertTrue(tap(shownView(activity, R.id.clear_search_button)));
        // The clear control empties the field at once.
        assertTrue(field.getText().toString().isEmpty());
        // a term typed again after the clear is searched again
        type(field, "wood");
        assertTrue("results: " + screenTexts(), idleUntil(() -> textsThroughLists(activity).containsAll(wood), TIMEOUT_MILLIS));
        // Clearing a shown result set must remove it, and typing the same term again must bring it
        // back, so a repeated term is searched anew.
        assertTrue(tap(shownView(activity, R.id.clear_search_button)));
        assertTrue(idleUntil(() -> !screenShows("Omar Okafor"), TIMEOUT_MILLIS));
        type(field, "wood");
        assertTrue("results: " + screenTexts(), idleUntil(() -> textsThroughLists(activity).containsAll(wood), TIMEOUT_MILLIS));
        assertTrue(tap(shownView(activity, R.id.back_button)));
        assertTrue("closed: " + currentScreen(), idleUntilScreen(MainFeedFragment.class));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theDiscoveryLinkShowsTheGalleryAndATapOpensAPost()
    {
        MainActivity activity = launch();
        signIn(activity, EMAIL, "omarpass1");
        assertTrue(idleUntilScreen(MainFeedFragment.class));
        long network = standIn().store().networkId();
        // The link's path holds the network id twice, matching the gallery request awaited next.
        openLink(activity, appLink("spaces/" + network + "/spaces/" + network + "/search/gallery"));
        assertTrue("discovery: " + currentScreen(), idleUntilScreen(DiscoveryFragment.class));
        assertTrue(idleUntil(() -> served("GET", networkPath("/spaces/" + network + "/search/gallery"), 200), TIMEOUT_MILLIS));

        // its groups, each with what the store holds
        assertTrue("gallery: " + screenTexts(), idleUntil(() -> screenShows("Members"), TIMEOUT_MILLIS));
        Set<String> gallery = textsThroughLists(activity);
        assertTrue("gallery: " + gallery, gallery.containsAll(
            List.of("Members", "Circles", "Woodshop Regulars", "Circuit Benders", "Courses", "Joinery Basics", "Posts")));
        // With items in every group, the empty-gallery notice must not show.
        assertFalse(screenShows(string(R.string.discovery_empty)));
        assertTrue("a group's label reads", textContrastOverItsWindow((TextView) viewWithText(activity, "Circles")) >= 4.5);
        // a circle's card shows its name clear of the card's footer
        Rect name = boundsOnScreen(viewWithText(activity, "Woodshop Regulars"));
        Rect footer = boundsOnScreen(controlAround(activity, "Woodshop Regulars", R.id.bottom_layout));
        assertFalse("name " + name + ", footer " + footer, Rect.intersects(name, footer));
        // a topic's picture covers its card, its tint over the whole of it
        Rect topic = loadedPictureBounds((ImageView) controlAround(activity, "Woodworking", R.id.topic_image_view));
        assertEquals(boundsOnScreen(controlAround(activity, "Woodworking", R.id.topic_layout)), topic);
        assertEquals(topic, boundsOnScreen(controlAround(activity, "Woodworking", R.id.topic_image_tint)));

        // the newest post's card, in the last group, opens the post
        RecyclerView groups = (RecyclerView) shownView(activity, R.id.discovery_recycler_view);
        // The outer list's last item is the posts group. It is scrolled to and given time to lay
        // out, because findViewByPosition only finds laid-out items.
        groups.scrollToPosition(groups.getAdapter().getItemCount() - 1);
        idle(300);
        // the group's see-more cell, after its cards, shows its icon
        RecyclerView posts = (RecyclerView) groups.getLayoutManager().findViewByPosition(groups.getAdapter().getItemCount() - 1).findViewById(R.id.cards_recycler_view);
        // The inner list's last cell is the see-more cell, and its chevron icon must appear.
        posts.scrollToPosition(posts.getAdapter().getItemCount() - 1);
        assertTrue(idleUntil(() -> icon(activity, R.drawable.chevron_forward_16) != null, TIMEOUT_MILLIS));
        // the event's card among the posts shows the whole day of its date tile
        List<DateTileView> tiles = new ArrayList<>();
        // Cards are scrolled to one at a time until a shown date tile turns up; tiles.get(0) fails
        // if no card has one.
        for (int position = 0; tiles.isEmpty() && position < posts.getAdapter().getItemCount(); position++)
        {
            posts.scrollToPosition(position);
            idle(300);
            findAll(posts, DateTileView.class).stream().filter(View::isShown).forEach(tiles::add);
        }
        assertDayWhole(tiles.get(0));
        // and its title reads on the card
        assertTrue(textContrastOverItsWindow((TextView) viewWithText(activity, "Thursday open workshop")) >= 4.5);
        // an article's picture covers the card's header under its dark, the creator's name reading over it
        for (int position = 0; viewWithText(activity, "About Finishing Basics") == null && position < posts.getAdapter().getItemCount(); position++)
        {
            int shown = position;
            posts.scrollToPosition(shown);
            idleUntil(() -> posts.getLayoutManager().findViewByPosition(shown) != null, TIMEOUT_MILLIS);
        }
        Rect header = boundsOnScreen(controlAround(activity, "About Finishing Basics", R.id.article_layout));
        // The header runs from the article layout's top down by the header-image dimension; e.g. a
        // top at 600 px with a 180 px dimension gives 600 to 780.
        header.bottom = header.top + activity.getResources().getDimensionPixelSize(R.dimen.discovery_card_header_image_height);
        assertEquals(header, loadedPictureBounds((ImageView) controlAround(activity, "About Finishing Basics", R.id.article_image_view)));
        assertEquals(header, boundsOnScreen(controlAround(activity, "About Finishing Basics", R.id.article_dark_view)));
        TextView creator = (TextView) controlAround(activity, "About Finishing Basics", R.id.article_name_text_view);
        // The creator's name must sit inside the header, over the dark view, where its contrast is
        // then measured.
        assertTrue(header.contains(boundsOnScreen(creator)));
        assertTrue(textContrastOverItsWindow(creator) >= 4.5);
        // Back to the first card, which holds the newest post.
        posts.scrollToPosition(0);
        idle(300);
        String newest = standIn().store().mainFeedTexts().get(0);
        View card = null;
        // The loop does not stop early, so the last shown text holding the newest post's text is
        // the one tapped.
        for (TextView text : findAll(currentScreen().getView(), TextView.class))
        {
            if (text.isShown() && text.getText().toString().contains(newest)) card = text;
        }
        assertNotNull("gallery: " + screenTexts(), card);
        assertTrue(tap(card));
        assertTrue("post: " + currentScreen(), idleUntilScreen(PostDetailFragment.class));
        // The post that opens is the one the app requests by id 503.
        assertTrue(idleUntil(() -> served("GET", networkPath("/posts/503"), 200), TIMEOUT_MILLIS));
    }

    /** The date tile's day of the month fits its view. */
    private static void assertDayWhole(DateTileView tile)
    {
        // The day text is taken to be the tile's second child.
        TextView day = (TextView) tile.getChildAt(1);
        // The view must be at least as tall as its text layout, so the day is not clipped; a
        // height of 40 with a layout of 44 fails.
        assertTrue("day " + day.getHeight() + " of " + day.getLayout().getHeight(), day.getHeight() >= day.getLayout().getHeight());
    }

    /** The texts of the current screen alone (the feed may still be laid out under it). */
    private static List<String> screenTexts()
    {
        // Only shown, non-empty texts under the current fragment's view count, which leaves out
        // the feed laid out beneath it.
        List<String> texts = new ArrayList<>();
        for (TextView view : findAll(currentScreen().getView(), TextView.class))
        {
            if (view.isShown() && view.getText().length() > 0) texts.add(view.getText().toString());
        }
        return texts;
    }

    private static boolean screenShows(String text)
    {
        // Matching is by substring, so a term is found inside longer texts as well.
        return screenTexts().stream().anyMatch(shown -> shown.contains(text));
    }
}
