/*
 * Turns a chosen web page into an in-app web screen and presents it. A navigator comes from
 * inNetwork, inSpace or external, and then one target method fills in the URI, mostly also the
 * title, and sometimes the flags, space context and content card. That method returns a
 * WebUiLauncher holding the same navigator, and show() copies that state into a WebPayload and a
 * WebFragment and hands the fragment to FragmentNavigator. Because the target methods change
 * shared fields, a navigator should be given one target before show is called.
 * tryShowGreetingPopup separately checks app state and schedules the greeting page after a delay.
 */
package com.syrino.android.views.fragments;

import com.syrino.android.R;
import com.syrino.android.features.feed.cards.post.course.CourseItemCard;
import com.syrino.android.managers.app.AppUtil;
import com.syrino.android.models.data.Community;
import com.syrino.android.models.data.Event;
import com.syrino.android.models.data.SpaceInfo;
import com.syrino.android.models.data.Tag;
import com.syrino.android.models.data.User;
import com.syrino.android.models.data.cards.ArticleCard;
import com.syrino.android.models.data.cards.EventCard;
import com.syrino.android.models.data.cards.PostCard;
import com.syrino.android.models.json.data.space.TopicData;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.models.utils.UrlUtil;
import com.syrino.android.presenters.callbacks.MNAction;
import com.syrino.android.presenters.callbacks.MNCallback;
import com.syrino.android.presenters.link.DeepLinkManager;
import com.syrino.android.presenters.utils.CourseHelper;
import com.syrino.android.views.dialogs.component.FullScreenContainerDialog;
import com.syrino.android.views.fragments.onboarding.Onboarding;
import com.syrino.android.views.fragments.web.WebFragment;
import com.syrino.android.views.fragments.web.WebPayload;
import com.syrino.android.views.navigation.FragmentNavigator;

import java.net.URISyntaxException;

import javax.annotation.CheckReturnValue;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

public class WebUiNavigator
{
    /**
     * Defaults to true, so presentFragment marks the fragment skip-on-back. The chat, text chat,
     * calendar, event settings and greeting targets clear it.
     */
    private boolean skipOnBack = true;
    /**
     * When set, presentFragment uses showFragmentForResult and returns its string; otherwise show
     * returns "". editEvent, editEventInstance and filteredCalendar(Event) set it.
     */
    private boolean showForResult = false;
    /**
     * Copied to the WebFragment in show; chat and textChat turn it off.
     */
    private boolean canSwipeToDismiss = true;

    /**
     * Attached to the payload as space context only when non-null. Several target methods null it
     * so the page opens without space context. Methods that read it, such as createTopic, settings
     * or invite, need a navigator from inNetwork or inSpace.
     */
    private SpaceInfo spaceInfo;

    /**
     * Set by the edit methods that receive a card and added to the payload as content context;
     * editArticle(long) clears it.
     */
    private PostCard contentCard;

    private String mTitle;
    private String mUri;
    /**
     * True only for navigators built by external(); passed straight to WebPayload.create.
     */
    private boolean fromExternal;

    private WebUiNavigator(SpaceInfo spaceInfo, String title, String uri, boolean fromExternal)
    {
        this.spaceInfo = spaceInfo;
        mTitle = title;
        mUri = uri;
        this.fromExternal = fromExternal;
    }

    public static WebUiNavigator inNetwork()
    {
        return new WebUiNavigator(SpaceInfo.createFromCurrentNetwork());
    }

    public static WebUiNavigator inSpace(SpaceInfo spaceInfo)
    {
        // A null space falls back to the current network, so navigators from inSpace always carry
        // a space.
        return new WebUiNavigator(spaceInfo == null ? SpaceInfo.createFromCurrentNetwork() : spaceInfo);
    }

    /**
     * Skips the target methods: the title and URI given here are shown as is, with no space
     * context.
     */
    public static WebUiLauncher external(String title, String uri)
    {
        return new WebUiLauncher(new WebUiNavigator(title, uri));
    }

    /**
     * Each check returns false at the first blocking condition, in the order written. A true
     * result means the popup was scheduled, not that it has appeared.
     */
    public static Boolean tryShowGreetingPopup()
    {
        if(!User.hasCurrent())
        {
            Timber.d("Can't open greeting popup without the current user.");
            return false;
        }

        final User currentUser = User.current();

        if(!currentUser.hasPendingGreeting())
        {
            Timber.d("No greeting urls scheduled.");
            return false;
        }

        if(FullScreenContainerDialog.isShowing())
        {
            Timber.d("Can't open greeting popup while the fullscreen dialog is showing.");
            return false;
        }

        if(Onboarding.isActive())
        {
            Timber.d("Can't open greeting popup while onboarding is active.");
            return false;
        }

        if(DeepLinkManager.isBlocked())
        {
            Timber.d("DeepLink manager is blocked. Cannot schedule another deeplink.");
            return false;
        }

        if(DeepLinkManager.isCoolDownActive())
        {
            Timber.d("Can't open greeting popup because deeplink was executed very recently.");
            return false;
        }

        // The delay comes from the user, and the User captured here is the one marked as opened
        // later, even if the current user changes meanwhile.
        AppUtil.runAfterDelay(
                currentUser.getGreetingPopupDelay(),
                () -> showGreetingPopup(currentUser));

        return true;
    }

    /**
     * Uses a fresh network navigator, so the page gets the current network as space context.
     */
    private static void showGreetingPopup(User currentUser) throws Exception
    {
        WebUiNavigator.inNetwork().greetingPopup().show();
        // Runs only after show() returns without throwing, so a failed show leaves the greeting
        // pending.
        currentUser.markGreetingOpened();
    }

    private WebUiNavigator(SpaceInfo spaceInfo)
    {
        // Empty title and URI: a navigator used without a target method has a blank URI, and
        // show() takes the blank-URL path.
        this(spaceInfo, "", "", false);
    }

    private WebUiNavigator(String title, String uri)
    {
        // No space, so show() attaches no space context.
        this(null, title, uri, true);
    }

    @CheckReturnValue
    public WebUiLauncher custom(String title, String uri)
    {
        Timber.d("Targeting Custom Page (Title: %s): %s", title, uri);

        mTitle = title;
        mUri = uri;

        return new WebUiLauncher(this);
    }

    @CheckReturnValue
    public WebUiLauncher createArticle()
    {
        return createArticle(null);
    }

    @CheckReturnValue
    public WebUiLauncher createArticle(Tag tag)
    {
        Timber.d("Targeting Create Article Page");

        mTitle = StringUtil.getString(R.string.create_article);

        // A tag gives a link built for that tag's id and space type; without one the
        // community-wide creation link is used.
        if (tag != null)
        {
            mUri = SpaceInfo.getArticleCreationLink(tag.getId(), tag.toSpaceType());
        }
        else
        {
            mUri = Community.current().getArticleCreationLink();
        }

        // Outside the network space the space id is appended to the link as a tag id. If the URL
        // cannot be parsed, the URI is cleared, so show() calls blankUrlCallback and returns ""
        // instead of opening a broken page.
        if (!this.spaceInfo.isNetwork())
        {
            try
            {
                mUri = UrlUtil.appendTagIdsToUrl(mUri, this.spaceInfo.getSpaceId());
            }
            catch (URISyntaxException e)
            {
                Timber.w("Server provided illegal URL: %s", mUri);
                mUri = "";
            }
        }

        return new WebUiLauncher(this);
    }

    @CheckReturnValue
    public WebUiLauncher createEvent()
    {
        return createEvent(null);
    }

    @CheckReturnValue
    public WebUiLauncher createEvent(Tag tag)
    {
        Timber.d("Targeting Create Event Page");

        mTitle = StringUtil.getString(R.string.create_event);

        if (tag != null)
        {
            mUri = SpaceInfo.getEventCreationLink(tag.getId(), tag.toSpaceType());
        }
        else
        {
            // Unlike createArticle, the fallback link comes from the navigator's space rather than
            // the community.
            mUri = this.spaceInfo.getEventCreationLink();
        }

        return new WebUiLauncher(this);
    }

    @CheckReturnValue
    public WebUiLauncher createCircle()
    {
        Timber.d("Targeting Create Circle Page");

        // Clearing the space means the creation page opens with no space context even when the
        // navigator came from inSpace.
        spaceInfo = null;

        mTitle = StringUtil.getStringTemplate(R.string.create_circle_template);
        mUri = Community.current().getCircleCreationLink();

        return new WebUiLauncher(this);
    }

    @CheckReturnValue
    public WebUiLauncher createCourse()
    {
        Timber.d("Targeting Create Course Page");

        spaceInfo = null;

        mTitle = StringUtil.getStringTemplate(R.string.create_course_template);
        mUri = Community.current().getCourseCreationLink();

        return new WebUiLauncher(this);
    }

    @CheckReturnValue
    public WebUiLauncher createTopic()
    {
        Timber.d("Targeting Create Topic Page");

        mTitle = spaceInfo.getGroupManagementTitle();
        mUri = spaceInfo.getTopicCreationLink();

        return new WebUiLauncher(this);
    }

    @CheckReturnValue
    public WebUiLauncher editArticle(long postId)
    {
        Timber.d("Targeting Edit Article Page from Post Id");

        spaceInfo = null;
        // Clears any card left by an earlier edit call so no stale content context reaches the
        // payload.
        contentCard = null;

        mTitle = StringUtil.getString(R.string.edit_article);
        mUri = Community.current().getArticleEditLink(postId);

        return new WebUiLauncher(this);
    }

    @CheckReturnValue
    public WebUiLauncher editArticle(ArticleCard card)
    {
        Timber.d("Targeting Edit Article Page from ArticleCard");

        spaceInfo = null;
        contentCard = card;

        // Course items get the edit template filled with the singular lesson silo name of the
        // owning space; other articles use the plain edit-article string.
        mTitle = card.isCourseItem()
                ?  StringUtil.getStringTemplate(R.string.edit_template,
                        CourseHelper.getLessonSiloName(card.getOwningSpaceId(), StringUtil.SiloPart.SINGULAR))
                : StringUtil.getString(R.string.edit_article);

        mUri = Community.current().getArticleEditLink(card.getPostId());

        return new WebUiLauncher(this);
    }

    @CheckReturnValue
    public WebUiLauncher editCourseWork(CourseItemCard card)
    {
        Timber.d("Targeting Edit Course Work Page");

        spaceInfo = null;
        contentCard = card;

        mTitle = StringUtil.getStringTemplate(R.string.edit_course_template);
        mUri = Community.current().getCourseWorkEditLink(card.getPostId());

        return new WebUiLauncher(this);
    }

    @CheckReturnValue
    public WebUiLauncher editEvent(EventCard card)
    {
        Timber.d("Targeting Edit Event Page");

        spaceInfo = null;
        contentCard = card;

        mTitle = StringUtil.getString(R.string.edit_event);
        mUri = Community.current().getEventEditLink(card.getPostId());

        // The edit page is shown for a result, and show() returns the string given by
        // showFragmentForResult.
        showForResult = true;

        return new WebUiLauncher(this);
    }

    @CheckReturnValue
    public WebUiLauncher editEventInstance(EventCard card)
    {
        Timber.d("Targeting Edit Event Page for specific Instance Index");

        spaceInfo = null;
        contentCard = card;

        mTitle = StringUtil.getString(R.string.edit_event);
        // Targets the event's current instance by passing its index alongside the post id.
        mUri = Community.current().getEventEditLink(card.getPostId(), card.getEvent().getCurrentInstance().index);

        showForResult = true;

        return new WebUiLauncher(this);
    }

    @CheckReturnValue
    public WebUiLauncher editTopic(TopicData topic)
    {
        Timber.d("Targeting Edit Topic Page");

        mTitle = StringUtil.getString(R.string.manage_topic);
        mUri = spaceInfo.getTopicEditLink(topic.id);

        return new WebUiLauncher(this);
    }

    @CheckReturnValue
    public WebUiLauncher settings()
    {
        // An empty sub-path leaves the space settings link as the target.
        return settings("");
    }

    @CheckReturnValue
    public WebUiLauncher contentTools()
    {
        return settings("content-tools");
    }

    @CheckReturnValue
    public WebUiLauncher settingsBillingUpgrade()
    {
        // The title comes from the space, but the link is community-wide, so spaceInfo must still
        // be non-null here.
        mTitle = this.spaceInfo.getGroupManagementTitle();
        mUri = Community.current().getBillingUpgradeLink();

        return new WebUiLauncher(this);
    }

    @CheckReturnValue
    public WebUiLauncher settings(String subPath)
    {
        Timber.d("Targeting Settings Page: %s", subPath);

        mTitle = this.spaceInfo.getGroupManagementTitle();
        // On a parse error mUri keeps its previous value. On a fresh navigator that is "", so
        // show() then takes the blank-URL path.
        try
        {
            mUri = UrlUtil.appendPathBeforeQuery(this.spaceInfo.getSettingsLink(), subPath);
        }
        catch (URISyntaxException e)
        {
            Timber.e("Error parsing link: %s", e.getMessage());
        }

        return new WebUiLauncher(this);
    }

    @CheckReturnValue
    public WebUiLauncher memberSettings()
    {
        Timber.d("Targeting Member Settings Page");

        mTitle = this.spaceInfo.getGroupManagementTitle();
        mUri = this.spaceInfo.getSettingsMembersLink();

        return new WebUiLauncher(this);
    }

    @CheckReturnValue
    public WebUiLauncher circleSettings()
    {
        Timber.d("Targeting Circle Settings Page");

        spaceInfo = null;

        mTitle = StringUtil.getString(R.string.network_settings);
        // The literal type name selects which settings link the community returns; courseSettings
        // passes "Course" the same way.
        mUri = Community.current().getSettingsLinkForType("Circle");

        return new WebUiLauncher(this);
    }

    @CheckReturnValue
    public WebUiLauncher courseSettings()
    {
        Timber.d("Targeting Course Settings Page");

        spaceInfo = null;

        mTitle = StringUtil.getString(R.string.network_settings);
        mUri = Community.current().getSettingsLinkForType("Course");

        return new WebUiLauncher(this);
    }

    @CheckReturnValue
    public WebUiLauncher topicSettings()
    {
        Timber.d("Targeting Create Topic");

        mTitle = StringUtil.getString(R.string.network_settings);
        mUri = spaceInfo.getTopicSettingsLink();

        return new WebUiLauncher(this);
    }

    @CheckReturnValue
    public WebUiLauncher eventSettings(Event event)
    {
        Timber.d("Targeting Event Settings Page");

        // With skipOnBack off, the settings fragment is not marked skip-on-back in
        // presentFragment.
        skipOnBack = false;

        mTitle = StringUtil.getString(R.string.event_settings);
        mUri = Community.current().getEventSettingsLink(event.getId());

        return new WebUiLauncher(this);
    }

    @CheckReturnValue
    public WebUiLauncher eventInstanceSettings(Event event)
    {
        Timber.d("Targeting Event Settings Page");

        skipOnBack = false;

        mTitle = StringUtil.getString(R.string.event_settings);
        mUri = Community.current().getEventInstanceSettingsLink(event.getId(), event.getInstanceIndex());

        return new WebUiLauncher(this);
    }

    @CheckReturnValue
    public WebUiLauncher manageZoom()
    {
        Timber.d("Targeting Zoom Management Page");

        mTitle = StringUtil.getString(R.string.manage_zoom);
        mUri = Community.current().getManageZoomUrl();

        return new WebUiLauncher(this);
    }

    @CheckReturnValue
    public WebUiLauncher invite(String optionKey)
    {
        Timber.d("Targeting Invite Page (Tab: %s)", optionKey);

        mTitle = spaceInfo.getInviteTitleString();
        // The option key is inserted as a path segment ahead of any query string of the invite
        // link.
        mUri = UrlUtil.appendPathBeforeQuerySafe(spaceInfo.getInviteLink(), optionKey);

        // This check runs after the URI is built and overrides it. A non-ownable space ends with a
        // blank URI, so show() calls blankUrlCallback and opens nothing.
        if (!spaceInfo.isOwnableSpace())
        {
            Timber.e("Unable to target Invite Page for a non-ownable spaces");
            mUri = "";
        }

        return new WebUiLauncher(this);
    }

    @CheckReturnValue
    public WebUiLauncher chat()
    {
        Timber.d("Targeting Chat Page");
        skipOnBack = false;

        mTitle = spaceInfo.getChatTitle();
        mUri = spaceInfo.getChatLink();

        if (!spaceInfo.isOwnableSpace())
        {
            Timber.e("Unable to target Chat Page for a non-ownable space");
            mUri = "";
        }

        // Swipe-to-dismiss is disabled for the chat screen.
        canSwipeToDismiss = false;

        return new WebUiLauncher(this);
    }

    @CheckReturnValue
    public WebUiLauncher textChat(Event event)
    {
        Timber.d("Targeting Text Chat Page");
        skipOnBack = false;

        mTitle = StringUtil.getString(R.string.text_chat);
        mUri = event.getTextChatLink();

        canSwipeToDismiss = false;

        return new WebUiLauncher(this);
    }

    @CheckReturnValue
    public WebUiLauncher filteredCalendar(Event event)
    {
        Timber.d("Targeting Filtered Calendar Page");
        skipOnBack = false;
        // Only the event-based calendar is shown for a result; the space calendar below is not.
        showForResult = true;

        mTitle = StringUtil.getString(R.string.event_calendar);
        mUri = event.buildCalendarLink();

        return new WebUiLauncher(this);
    }

    @CheckReturnValue
    public WebUiLauncher filteredCalendar()
    {
        Timber.d("Targeting Filtered Calendar Page for Space: %s", this.spaceInfo.getSpaceTitle());
        skipOnBack = false;

        mTitle = StringUtil.getString(R.string.event_calendar);
        mUri = this.spaceInfo.getCalendarLink();

        return new WebUiLauncher(this);
    }

    @CheckReturnValue
    public WebUiLauncher greetingPopup()
    {
        Timber.d("Targeting Greeting Popup Page for the current user");
        skipOnBack = false;

        // No title is set, so the payload gets whatever mTitle already holds, which is "" for the
        // inNetwork navigator that showGreetingPopup uses.
        mUri = User.current().getGreetingPopupUrl();

        return new WebUiLauncher(this);
    }

    /**
     * Made only by the navigator through the private constructor, and holds the navigator itself,
     * so show() sees every field the target method set.
     */
    public static class WebUiLauncher
    {
        private final WebUiNavigator navigator;

        private WebUiLauncher(WebUiNavigator navigator)
        {
            this.navigator = navigator;
        }

        public String show()
        {
            // Passes null for both the on-show and blank-URL callbacks.
            return this.show(null, null);
        }

        public String show(MNAction onShowCallback, MNAction blankUrlCallback)
        {
            // StringUtils.isBlank is true for null, empty or whitespace-only URIs. Example: invite
            // on a non-ownable space leaves "", so blankUrlCallback runs, "" is returned and no
            // fragment is built.
            if (StringUtils.isBlank(navigator.mUri))
            {
                MNCallback.safeInvoke(blankUrlCallback);
                return "";
            }


            final WebPayload webPayload = WebPayload.create(navigator.mUri, navigator.fromExternal);

            // Space and content context are added only when present; the nulling in edit and
            // create methods keeps them off the payload.
            if (navigator.spaceInfo != null)
            {
                webPayload.setSpaceContext(navigator.spaceInfo);
            }

            if (navigator.contentCard != null)
            {
                webPayload.setContentContext(navigator.contentCard);
            }

            // The title is always set, even when it is empty.
            webPayload.setTitleText(navigator.mTitle);

            final WebFragment webUi = WebFragment.create(webPayload);
            webUi.setCanSwipeToDismiss(navigator.canSwipeToDismiss);

            // Called before presenting, so the callback runs before FragmentNavigator shows the
            // fragment.
            MNCallback.safeInvoke(onShowCallback);
            return this.presentFragment(webUi);
        }

        /**
         * Returns the result key from showFragmentForResult when showForResult is set, and ""
         * otherwise.
         */
        private String presentFragment(MBFragment fragment)
        {
            if (navigator.skipOnBack)
            {
                fragment.setSkipOnBack(true);
            }

            if (navigator.showForResult)
            {
                return FragmentNavigator.showFragmentForResult(fragment);
            }

            FragmentNavigator.showFragment(fragment);
            return "";
        }
    }
}
