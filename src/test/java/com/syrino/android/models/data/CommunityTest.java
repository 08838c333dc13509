/*
 * Checks that a network in the backend's snake_case JSON, parsed by a Gson that also has the
 * PostDataSerializer adapter, becomes a Community whose accessors answer the questions about
 * sign-up, SSO, features, theme, silo names and edit links. Every test starts from the fixed
 * NETWORK document. networkWith splices extra fields onto the end of that document, so each test
 * changes only what it needs. Many spliced keys, such as privacy, sso_enabled and
 * enabled_features, already appear in NETWORK, so those tests depend on the parsed value being the
 * later one.
 */
package com.syrino.android.models.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.syrino.android.models.json.data.AppConfigData;
import com.syrino.android.models.json.data.PostData;
import com.syrino.android.models.json.data.space.CommunityData;
import com.syrino.android.models.json.data.space.SegmentData;
import com.syrino.android.models.json.data.space.TopicData;
import com.syrino.android.presenters.network.PostDataSerializer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The network as the backend sends it (snake_case JSON, as in the stand-in's seed), read by the
 * app's Gson into CommunityData and wrapped in Community: what launch, onboarding and the screens
 * read from it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class CommunityTest
{
    /** The Gson CommandExecutor gives Retrofit. */
    private static final Gson GSON = new GsonBuilder().registerTypeAdapter(PostData.class, new PostDataSerializer()).create();

    /**
     * A complete network object that parses as it is. Its final character must be the closing
     * brace, because networkWith cuts off exactly one character. Empty avatar and header urls,
     * zero bundles and an empty filter list are part of the base every test starts from.
     */
    private static final String NETWORK = "{\"id\": 7, \"name\": \"Riverside Makers\", \"subtitle\": \"Build, fix and share\","
        + " \"description\": \"A community for people who like to build things by hand.\","
        + " \"purpose\": \"Share what you make and learn from each other.\","
        + " \"privacy\": \"public\", \"is_public\": true, \"sso_enabled\": false, \"avatar_url\": \"\", \"header_image_url\": \"\","
        + " \"member_count\": 3, \"host_count\": 1, \"bundle_count\": 0,"
        + " \"created_at\": \"2024-01-10T09:00:00Z\", \"updated_at\": \"2024-03-01T12:00:00Z\","
        + " \"default_sort_id\": \"recent\", \"filters\": [], \"sorts\": [{\"id\": \"recent\", \"name\": \"Recent\"}],"
        + " \"theme\": {\"header\": \"#2E6F95\", \"button\": \"#C0392B\", \"link\": \"#FFFFFF\","
        + "   \"is_header_light\": false, \"is_button_light\": false, \"is_link_light\": true},"
        + " \"enabled_features\": {\"feed\": true, \"posts\": true, \"member_post_creation\": true, \"polls\": false,"
        + "   \"member_poll_creation\": false, \"articles\": false, \"events\": false, \"topics\": false, \"circles\": false,"
        + "   \"location\": false, \"group_chat\": false, \"member_invites\": true, \"force_strict_privacy\": false},"
        + " \"password_strength_hint\": \"Use at least 6 characters and mix letters with numbers or symbols.\","
        + " \"navigation_menu_items\": [], \"channel_name\": \"private-network-7\","
        + " \"event_edit_link\": \"https://web.example/events/:id/edit\"}";

    private static Community networkWith(String extraFields)
    {
        // Drops the final "}" and appends ", " plus the fields. For example, "\"sso_enabled\":
        // true" ends the document as "...edit\", \"sso_enabled\": true}". An empty argument would
        // leave ", }", so callers always pass at least one field.
        String json = NETWORK.substring(0, NETWORK.length() - 1) + ", " + extraFields + "}";
        // Parses the document straight to CommunityData, skipping the configuration wrapper used
        // in the first test.
        return Community.from(GSON.fromJson(json, CommunityData.class));
    }

    @Test
    public void theNetworkTheConfigurationSendsIsReadIntoCommunity()
    {
        // Places NETWORK inside the configuration's networks array, so the first network is read
        // through AppConfigData's list rather than parsed on its own.
        String configuration = "{\"server_time\": \"2024-03-15T10:00:00Z\", \"force_upgrade\": false, \"networks\": [" + NETWORK + "]}";
        AppConfigData config = GSON.fromJson(configuration, AppConfigData.class);
        Community network = Community.from(config.getCommunityDataList().get(0));

        assertTrue(network.isValid());
        assertEquals(7L, network.getId());
        assertEquals("Riverside Makers", network.getName());
        assertEquals("Build, fix and share", network.getSubtitle());
        assertTrue(network.hasPurpose());
        assertEquals(3, network.getMemberCount());
        assertEquals("Use at least 6 characters and mix letters with numbers or symbols.", network.getPasswordStrengthHint());
        assertEquals("private-network-7", network.getChannelName());
        // The ":id" in event_edit_link is replaced by the argument, so 42 gives
        // ".../events/42/edit".
        assertEquals("https://web.example/events/42/edit", network.getEventEditLink(42));
        // getData exposes the parsed CommunityData, so default_sort_id is checked on the raw
        // field.
        assertEquals("recent", network.getData().defaultSortId);

        // A free public network with email accounts: the launch goes to sign-up
        assertTrue(network.isPublic());
        assertTrue(network.allowPublicSignUp());
        assertFalse(network.isSSO());
        // privacy is "public" rather than "paid", so the network is not paid.
        assertFalse(network.isPaid());

        // Features as the screens ask for them (posts 100, member posts 200, polls 102, invites 50)
        assertTrue(network.isAllFeatureEnabled(100, 200, 50));
        // Only feed, posts, member post creation and member invites are on in NETWORK, so each id
        // checked here is expected to be off.
        assertFalse(network.isAnyFeatureEnabled(101, 102, 103, 110, 120, 10, 253));
        assertTrue(network.canPurchaseDigitalPlans());

        // Theme colours
        assertEquals(Color.parseColor("#2E6F95"), network.getTheme().getHeaderColor());
        assertEquals(Color.parseColor("#C0392B"), network.getTheme().getButtonColor());
        // The header has is_header_light false, and text on it is expected to be white.
        assertEquals(Color.WHITE, network.getTheme().getTextOnHeaderColor());
        assertTrue(network.getTheme().isLinkColorLight);
    }

    @Test
    public void privacyAndSsoChooseBetweenSignUpAndSignIn()
    {
        // SSO turned on with a full sso_provider object: its name, auth link, register link and
        // lock_avatar feed the four SSO getters checked below.
        Community sso = networkWith("\"sso_enabled\": true, \"sso_provider\": {\"name\": \"Riverside ID\", \"lock_avatar\": true,"
                                    + " \"auth_link\": \"https://id.example/auth\", \"register_link\": \"https://id.example/join\"}");
        assertTrue(sso.isSSO());
        // With SSO on, neither open sign-up nor token sign-up is offered, although privacy is
        // still "public".
        assertFalse(sso.allowPublicSignUp());
        assertFalse(sso.allowTokenSignUp());
        assertEquals("Riverside ID", sso.getSSOName());
        assertEquals("https://id.example/auth", sso.getSSOAuthenticationUrl());
        assertTrue(sso.hasSSORegistrationUrl());
        assertTrue(sso.isSSOAvatarLocked());
        // With SSO on but no sso_provider object, getSSOName falls back to the "Single Sign-On"
        // label.
        assertEquals("Single Sign-On", networkWith("\"sso_enabled\": true").getSSOName());

        // "Private" in capitals is included, so the privacy check must treat it the same as
        // "private".
        for (String closed : new String[] { "private", "secret", "Private" })
        {
            // is_public is set to false together with privacy, so both fields say the network is
            // closed.
            Community network = networkWith("\"privacy\": \"" + closed + "\", \"is_public\": false");
            assertFalse(closed, network.allowPublicSignUp());
            assertTrue(closed, network.allowTokenSignUp());
        }

        // A paid network still allows open sign-up, and two bundles with has_bundles set count as
        // multiple bundles.
        Community paid = networkWith("\"privacy\": \"paid\", \"bundle_count\": 2, \"has_bundles\": true");
        assertTrue(paid.isPaid());
        assertTrue(paid.allowPublicSignUp());
        assertTrue(paid.hasMultipleBundles());
        // The spliced enabled_features object holds only this one key, so it stands in place of
        // NETWORK's whole feature map rather than adding to it.
        assertFalse(networkWith("\"enabled_features\": {\"android_read_only_digital_plans\": true}").canPurchaseDigitalPlans());
    }

    @Test
    public void siloNamesAndTheAmbassadorProgramFollowTheNetwork()
    {
        // The ambassador feature flag is on, but there is no ambassador_program object.
        Community plain = networkWith("\"enabled_features\": {\"ambassador\": true}");
        // With no circle_silo object, the default singular name "Group" and the course plural
        // "Courses" are used.
        assertEquals("Group", plain.getCircleSiloName());
        assertEquals("Courses", plain.getCourseSiloPluralName());
        // getSiloName looks up a silo by its key, here "Circle", and returns the same default as
        // getCircleSiloName.
        assertEquals("Group", plain.getSiloName("Circle"));
        assertFalse("no program, no ambassador feature", plain.isFeatureEnabled(11));

        // Adds circle_silo names, the ambassador flag and an ambassador_program with a title and a
        // colour in a single splice.
        Community named = networkWith("\"circle_silo\": {\"name\": \"Crew\", \"plural_name\": \"Crews\"},"
                                      + " \"enabled_features\": {\"ambassador\": true},"
                                      + " \"ambassador_program\": {\"title\": \"Makers' Circle\", \"color\": \"#FF8800\"}");
        assertEquals("Crew", named.getSiloName("Circle"));
        assertEquals("Crews", named.getCircleSiloPluralName());
        assertEquals("Groups'", named.getCirclePossessivePluralName());
        assertTrue(named.isFeatureEnabled(11));
        // The program's colour is parsed into a colour int. With no program, plain returns the
        // fallback argument unchanged.
        assertEquals(Color.parseColor("#FF8800"), named.getAmbassadorColor(Color.BLACK));
        assertEquals(Color.BLACK, plain.getAmbassadorColor(Color.BLACK));
    }

    @Test
    public void aTopicOrSegmentEditsTopicsWithTheCurrentNetworksLink()
    {
        Community network = networkWith("\"topic_edit_link\": \"https://web.example/topics/:id/edit\"");
        // A SpaceInfo built from this network's data fills ":id" in topic_edit_link, so 901 gives
        // ".../topics/901/edit".
        assertEquals("https://web.example/topics/901/edit", new SpaceInfo(network.getData()).getTopicEditLink(901));

        // SpaceInfo.createFromCurrentNetwork supplies the reference link. A SpaceInfo built from a
        // topic or a segment must return exactly this link for the same id.
        String current = SpaceInfo.createFromCurrentNetwork().getTopicEditLink(901);
        // The topic's own id is also 901, but equality with the current network's link shows the
        // link comes from the network, not from the topic.
        assertEquals(current, new SpaceInfo(GSON.fromJson("{\"id\": 901, \"name\": \"Woodworking\"}", TopicData.class), false).getTopicEditLink(901));
        assertEquals(current, new SpaceInfo(GSON.fromJson("{\"id\": 5, \"name\": \"Newcomers\"}", SegmentData.class), false).getTopicEditLink(901));
    }
}
