/*
 * Reads a current-user JSON with the app's Gson into UserData and then User, checking role, circle
 * membership and hosting, and the notification delivery settings. The second test builds one
 * circle both as a Tag and as a SpaceInfo. It then asks User.current() which kinds of post it may
 * create while its membership and hosting of that circle are toggled. Because User.current() is
 * shared, the finally block undoes both toggles so that later tests see an unchanged user.
 */
package com.syrino.android.models.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.syrino.android.models.json.data.NotificationDeliveryData;
import com.syrino.android.models.json.data.PostData;
import com.syrino.android.models.json.data.TagData;
import com.syrino.android.models.json.data.UserData;
import com.syrino.android.models.json.data.space.CircleData;
import com.syrino.android.presenters.network.PostDataSerializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The member as GET current_user sends it, and the rules that decide what a member may post in a
 * space (the composer and the create menu ask them).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class UserTest
{
    /** The Gson CommandExecutor gives Retrofit. */
    private static final Gson GSON = new GsonBuilder().registerTypeAdapter(PostData.class, new PostDataSerializer()).create();

    /**
     * A private circle where posts and polls are on, members may create polls but not posts, and
     * events are off even though member event creation is on.
     */
    private static final String CIRCLE = "{\"id\": 41, \"type\": \"Circle\", \"name\": \"Woodshop\", \"privacy\": \"private\","
        + " \"enabled_features\": {\"posts\": true, \"member_post_creation\": false, \"polls\": true,"
        + " \"member_poll_creation\": true, \"events\": false, \"member_event_creation\": true}}";

    @Test
    public void theCurrentUserAsTheBackendSendsIt()
    {
        UserData data = GSON.fromJson("{\"id\": 102, \"first_name\": \"Omar\", \"last_name\": \"Okafor\", \"role\": \"member\","
                                      + " \"is_member\": true, \"circle_ids\": [41, 43], \"host_circle_ids\": [43],"
                                      + " \"notification_delivery\": [{\"id\": \"email\", \"value\": true}, {\"id\": \"push\", \"value\": false}]}",
                                      UserData.class);
        User user = User.from(data);

        assertTrue(user.isValid());
        // A member role is neither moderator nor host.
        assertFalse(user.isModeratorOrHost());
        assertTrue(User.from(GSON.fromJson("{\"id\": 101, \"role\": \"host\"}", UserData.class)).isHost());
        // Membership and hosting come from circle_ids and host_circle_ids: 43 is in both lists, 41
        // only in the first, and 44 in neither.
        assertTrue(user.isMemberOf(41, "Circle"));
        assertFalse(user.isHostOf(41, "Circle"));
        assertTrue(user.isHostOf(43, "Circle"));
        assertFalse(user.isMemberOf(44, "Circle"));

        assertTrue(user.getNotificationDeliverySetting("email"));
        assertFalse(user.getNotificationDeliverySetting("push"));
        // An id that is absent from notification_delivery reads as false.
        assertFalse(user.getNotificationDeliverySetting("sms"));
        // Each write replaces the earlier value, so push reads false after being set to true and
        // then to false.
        user.setNotificationDeliverySetting("push", true);
        user.setNotificationDeliverySetting("email", false);
        user.setNotificationDeliverySetting("push", false);
        assertFalse(user.getNotificationDeliverySetting("push"));
        assertFalse(user.getNotificationDeliverySetting("email"));

        // An entry parsed from JSON is not empty, while a freshly constructed one is.
        assertFalse(data.notificationDeliverySettings.get(0).isEmpty());
        assertTrue(new NotificationDeliveryData().isEmpty());
    }

    @Test
    public void postingInASpaceNeedsTheFeatureAndMembershipOrHosting()
    {
        Tag tag = Tag.create(GSON.fromJson(CIRCLE, TagData.class));
        SpaceInfo space = new SpaceInfo(GSON.fromJson(CIRCLE, CircleData.class), false);
        // User.current() is the shared signed-in user, so every toggle below is reverted in
        // finally.
        User user = User.current();
        try
        {
            // As a non-member, the user can create nothing here, and the space offers no composer.
            assertFalse(user.canCreate(tag, "tip", "poll", "event"));
            assertFalse(space.allowCompose());

            user.toggleCircleJoin(41, true);
            // Joining allows polls because member_poll_creation is on.
            assertTrue(user.canCreate(tag, "poll"));
            assertFalse("members may not post here", user.canCreate(tag, "tip"));
            assertFalse("events are off", user.canCreate(tag, "event"));
            assertTrue(space.allowCompose());
            assertTrue(space.canCreate("poll"));
            assertFalse(space.canCreate("tip"));
            // The SpaceInfo overload takes content-type strings: for a member, Content::Questions
            // is allowed and Content:Posts is refused.
            assertTrue(user.canCreate(space, "Content::Questions"));
            assertFalse(user.canCreate(space, "Content:Posts"));

            // Hosting lifts the member_post_creation restriction on posts, but events stay off and
            // an unknown kind is still refused.
            user.toggleCircleHost(41, true);
            assertTrue(user.canCreate(tag, "tip"));
            assertTrue(space.canCreate("tip"));
            assertFalse(space.canCreate("event"));
            assertFalse(space.canCreate("unknown"));

            // A Topic with the same id 41 and posts on still refuses a tip, so the tag's type, not
            // only its id, decides membership.
            TagData topic = GSON.fromJson("{\"id\": 41, \"type\": \"Topic\", \"enabled_features\": {\"posts\": true}}", TagData.class);
            assertFalse(user.canCreate(Tag.create(topic), "tip"));
        }
        finally
        {
            // Reverted in the reverse order of the toggles, so the shared user ends as it began.
            user.toggleCircleHost(41, false);
            user.toggleCircleJoin(41, false);
        }
    }
}
