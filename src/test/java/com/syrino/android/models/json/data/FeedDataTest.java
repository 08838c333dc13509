/*
 * Parses a three-item feed page (a tip, an event and a profile prompt) through Gson with the
 * PostDataSerializer adapter, which turns the event's post into EventData. The first test checks
 * the parsed items and how PositionPaginator builds the next query from the last item's position.
 * The second serializes the items into FeedCacheData and reads them back through JsonConverter,
 * checking that the event keeps its class and fields.
 */
package com.syrino.android.models.json.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.syrino.android.datacore.query.PositionPaginator;
import com.syrino.android.features.feed.models.json.FeedCacheData;
import com.syrino.android.presenters.network.PostDataSerializer;
import com.syrino.android.presenters.utils.JsonConverter;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A page of the feed as the backend sends it: posts read as PostData or, for type "event", as
 * EventData; the next page asked from the last card's position; the disk cache keeping events.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class FeedDataTest
{
    /** The Gson CommandExecutor gives Retrofit. */
    private static final Gson GSON = new GsonBuilder().registerTypeAdapter(PostData.class, new PostDataSerializer()).create();

    /**
     * Positions fall from 3003 to 3001, so the last item holds the lowest one; total_count 12
     * against three items means more pages remain.
     */
    private static final String PAGE = "{\"items\": ["
        + "{\"id\": \"post_503\", \"position\": 3003, \"action_at\": \"2024-03-01T12:00:00Z\", \"post\": {\"id\": 503, \"type\": \"tip\","
        + "  \"position\": 3003, \"title\": \"\", \"text\": \"Does anyone have a spare soldering iron tip?\", \"created_at\": \"2024-03-01T12:00:00Z\","
        + "  \"cheer_count\": 0, \"comment_count\": 0, \"tags\": [], \"creator\": {\"id\": 103, \"first_name\": \"Lena\", \"last_name\": \"Lindqvist\"}}},"
        + "{\"id\": \"post_504\", \"position\": 3002, \"action_at\": \"2024-02-20T10:00:00Z\", \"post\": {\"id\": 504, \"type\": \"event\","
        + "  \"title\": \"Repair cafe\", \"event_type\": \"in_person\", \"time_zone\": \"Europe/Oslo\", \"rsvp_enabled\": true,"
        + "  \"event_instance\": {\"id\": \"504-1\", \"starts_at\": \"2024-04-06T10:00:00Z\", \"rsvp_yes_count\": 4}}},"
        + "{\"id\": \"prompt_9\", \"position\": 3001, \"action_at\": \"2024-02-10T10:00:00Z\", \"prompt\": {\"id\": \"9\", \"type\": \"profile\"}}"
        + "], \"total_count\": 12}";

    private static ListData<FeedData> page()
    {
        // The anonymous TypeToken subclass keeps the generic type ListData<FeedData>, so Gson
        // builds each item as FeedData.
        return GSON.fromJson(PAGE, new TypeToken<ListData<FeedData>>() {}.getType());
    }

    @Test
    public void postsAreReadByTheirTypeAndTheNextPageStartsAtTheLastPosition()
    {
        ListData<FeedData> page = page();

        assertEquals(3, page.size());
        // More items remain here, since 3 of 12 are loaded.
        assertTrue(page.hasMoreItems());
        PostData tip = page.items.get(0).post;
        assertSame(PostData.class, tip.getClass());
        // getFeedId returns the item's string id post_503, not the post's numeric id 503.
        assertEquals("post_503", tip.getFeedId());
        assertEquals("Lena", tip.creator.firstName);

        EventData event = (EventData) page.items.get(1).post;
        assertEquals("Repair cafe", event.title);
        assertEquals("Europe/Oslo", event.timeZone);
        assertTrue(event.rsvpEnabled);
        assertEquals("2024-04-06T10:00:00Z", event.eventInstance.startsAt);

        FeedData prompt = page.items.get(2);
        // The prompt item has no post key, yet its post is non-null and empty, while its prompt is
        // filled.
        assertTrue(prompt.post.isEmpty());
        assertFalse(prompt.prompt.isEmpty());

        // Created with -1L, the paginator's first query carries only a page size of 20.
        PositionPaginator paginator = PositionPaginator.Companion.createDefault(-1L);
        assertEquals(Map.of("per_page", "20"), paginator.buildQueryMap());
        // next takes the last item's position, 3001, and the following query adds it as
        // max_position.
        paginator.next(page.last().position);
        assertEquals(Map.of("per_page", "20", "max_position", "3001"), paginator.buildQueryMap());
    }

    @Test
    public void theFeedCacheKeepsEventsAsEvents()
    {
        FeedCacheData cache = new FeedCacheData();
        // The parsed items are added straight into the cache's feed list.
        cache.getFeedList().addAll(page().items);

        // A full round trip through JsonConverter's cache serializer and deserializer.
        List<FeedData> restored = JsonConverter.INSTANCE.deserializeFeedCache(JsonConverter.INSTANCE.serializeFeedCache(cache)).getFeedList();

        assertEquals(3, restored.size());
        assertSame(PostData.class, restored.get(0).post.getClass());
        EventData event = (EventData) restored.get(1).post;
        assertEquals("Europe/Oslo", event.timeZone);
        assertEquals("504-1", event.eventInstance.id);
        // The prompt item keeps its position of 3001 through the round trip.
        assertEquals(3001L, restored.get(2).position);
    }
}
