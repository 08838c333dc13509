/*
 * Builds feed cards from one-item feed JSON through PostCard.create. It checks that the card class
 * depends on the post type, with an unknown type falling back to PostCard. It also checks that the
 * date line reads Posted for an unedited or barely edited post and Updated when the edit came
 * later. All times are derived from the app's TimeKeeper clock, so the relative hours come out
 * fixed.
 */
package com.syrino.android.models.data.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.syrino.android.models.json.data.FeedData;
import com.syrino.android.models.json.data.PostData;
import com.syrino.android.presenters.network.PostDataSerializer;
import com.syrino.android.presenters.time.TimeKeeper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.threeten.bp.Instant;

/** The feed's cards: the card kind follows the post's type, and the date line says when it was posted or updated. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PostCardTest
{
    /** The Gson CommandExecutor gives Retrofit. */
    private static final Gson GSON = new GsonBuilder().registerTypeAdapter(PostData.class, new PostDataSerializer()).create();

    private static PostCard card(String type, String createdAt, String lastEditedAt)
    {
        // With no edit time, the last_edited_at field is left out of the JSON entirely.
        String edited = lastEditedAt == null ? "" : ", \"last_edited_at\": \"" + lastEditedAt + "\"";
        return PostCard.create(GSON.fromJson("{\"id\": \"post_7\", \"position\": 7, \"post\": {\"id\": 7, \"type\": \"" + type
                                             + "\", \"text\": \"Hello\", \"created_at\": \"" + createdAt + "\"" + edited + "}}", FeedData.class));
    }

    /** Against the app's own clock, which the feed's relative times run on. */
    private static String hoursAgo(long hours)
    {
        // For hours = 3, this gives the ISO-8601 instant 10800 seconds before the app's local
        // clock.
        return Instant.ofEpochMilli(TimeKeeper.getInstance().getLocalTimeMillis()).minusSeconds(hours * 3600).toString();
    }

    @Test
    public void theCardFollowsThePostTypeAndDatesItsLastRealEdit()
    {
        assertSame(QuickPostCard.class, card("tip", hoursAgo(2), null).getClass());
        assertSame(EventCard.class, card("event", hoursAgo(2), null).getClass());
        // An unrecognised type still yields a plain PostCard rather than failing.
        assertSame(PostCard.class, card("something_new", hoursAgo(2), null).getClass());

        String created = hoursAgo(3);
        assertEquals("Posted 3h", card("tip", created, null).buildLocationAndDateText(false));
        // An edit one minute after creation still reads Posted 3h, while an edit made two hours
        // after creation, one hour ago, reads Updated 1h.
        assertEquals("Posted 3h", card("tip", created, Instant.parse(created).plusSeconds(60).toString()).buildLocationAndDateText(false));
        assertEquals("Updated 1h", card("tip", created, hoursAgo(1)).buildLocationAndDateText(false));
    }
}
