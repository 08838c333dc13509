/*
 * Wraps the community data sent by the server and adds values derived from it, so screens read
 * network settings, links and names from one object. Static methods reach the session's current
 * and intermediate networks through AppSession. Building with data calls cache(), which derives
 * the grey avatar url, the ambassador color, the feature flags and a stored reminder timestamp.
 * refresh() asks NetworkPresenter for new data and then swaps in the data, caches it in Spaces,
 * derives the values again, calls back and sends a local broadcast, in that order. Getters that
 * can fall back use built-in silo names or the network name when the data leaves a field blank.
 */
package com.syrino.android.models.data;

import android.util.SparseBooleanArray;

import com.syrino.android.R;
import com.syrino.android.appcore.models.spaces.Network;
import com.syrino.android.appcore.models.spaces.Spaces;
import com.syrino.android.managers.app.AppConfig;
import com.syrino.android.managers.app.AppSession;
import com.syrino.android.managers.app.AppUtil;
import com.syrino.android.models.configs.SharedPrefsConfig;
import com.syrino.android.models.constants.NetworkFeature;
import com.syrino.android.models.json.data.HeaderVideoData;
import com.syrino.android.models.json.data.NavigationMenuItemData;
import com.syrino.android.models.json.data.ThemeData;
import com.syrino.android.models.json.data.space.CommunityData;
import com.syrino.android.models.json.data.webui.InAppDomainData;
import com.syrino.android.models.utils.SharedPrefUtil;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.models.utils.UrlUtil;
import com.syrino.android.models.utils.images.ImgUtil;
import com.syrino.android.presenters.callbacks.MNAction;
import com.syrino.android.presenters.callbacks.MNCallback;
import com.syrino.android.presenters.callbacks.MNConsumer;
import com.syrino.android.presenters.network.CommandError;
import com.syrino.android.presenters.network.NetworkPresenter;
import com.syrino.android.presenters.time.TimeKeeper;
import com.syrino.android.presenters.utils.BroadcastUtil;
import com.syrino.android.presenters.utils.SubscriptionHandler;
import com.syrino.android.views.utils.ViewHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

public class Community implements Serializable
{
    /**
     * Loaded once, when the class is initialized, and used only when the data leaves the matching
     * silo name blank; being static final, they keep the text they got at that moment.
     */
    private static final String DEFAULT_SSO_PROVIDER_SILO_NAME        = StringUtil.getString(R.string.silo_default_sso_provider);
    private static final String DEFAULT_SEGMENT_SILO_NAME             = StringUtil.getString(R.string.silo_default_segment);
    private static final String DEFAULT_CIRCLE_SILO_NAME              = StringUtil.getString(R.string.silo_default_circle);
    private static final String DEFAULT_CIRCLE_SILO_PLURAL_NAME       = StringUtil.getString(R.string.silo_default_circle_plural);
    private static final String DEFAULT_CIRCLE_SILO_INDEFINITE_NAME   = StringUtil.getString(R.string.silo_default_circle_indefinite);
    private static final String DEFAULT_CIRCLE_SILO_POSSESSIVE_NAME   = StringUtil.getString(R.string.silo_default_circle_possessive);
    private static final String DEFAULT_COURSE_SILO_NAME              = StringUtil.getString(R.string.silo_default_course);
    private static final String DEFAULT_COURSE_SILO_PLURAL_NAME       = StringUtil.getString(R.string.silo_default_course_plural);
    private static final String DEFAULT_COURSE_SILO_INDEFINITE_NAME   = StringUtil.getString(R.string.silo_default_course_indefinite);
    private static final String DEFAULT_COURSE_SILO_POSSESSIVE_NAME   = StringUtil.getString(R.string.silo_default_course_possessive);

    /**
     * Never null once built: the constructor puts an empty CommunityData in place of null, so
     * every getter can dereference it directly.
     */
    private CommunityData mData;

    /**
     * Read from shared preferences in cache() under a key built from this network's id, and
     * overwritten when the past due popup is dismissed.
     */
    private long    mLastPastDueReminderTimestamp;
    private String  mGreyScaleLogoUrl;
    private Integer mAmbassadorColor;
    /**
     * Feature flags keyed by NetworkFeature ids and by a few raw ints; a key that was never put
     * reads back as false.
     */
    private final SparseBooleanArray mFeatureMap = new SparseBooleanArray();

    /**
     * Null data gives empty data without calling cache(), so the grey url and ambassador color
     * stay null, the feature map stays empty and the timestamp stays 0.
     */
    private Community(CommunityData data)
    {
        if (data == null)
        {
            mData = new CommunityData();
        }
        else
        {
            mData = data;
            cache();
        }
    }

    /**
     * The result reports isValid() as false and every feature as disabled.
     */
    public static Community empty()
    {
        return new Community(null);
    }

    public static boolean hasCurrent()
    {
        return AppSession.hasCurrentNetwork();
    }

    public static boolean isCurrent(long networkId)
    {
        // The && short-circuit keeps current() from being called when the session has no current
        // network.
        return hasCurrent() && current().getId() == networkId;
    }

    public static boolean isCurrent(Community community)
    {
        return isCurrent(community.getId());
    }

    public static Community current()
    {
        return AppSession.getCurrentNetwork();
    }

    public static boolean hasIntermediate()
    {
        return AppSession.hasIntermediateNetwork();
    }

    public static Community intermediate()
    {
        return AppSession.getIntermediateNetwork();
    }

    public static Community intermediate(boolean fallbackOnCurrent)
    {
        // The intermediate network wins when there is one; otherwise fallbackOnCurrent true gives
        // current() and false gives an empty Community.
        return hasIntermediate() ? intermediate() : (fallbackOnCurrent ? current() : empty());
    }

    public static Community from(CommunityData data)
    {
        return new Community(data);
    }

    public boolean isValid()
    {
        // Validity rests only on CommunityData.isEmpty(), which is also the test cache() uses to
        // skip its work.
        return !mData.isEmpty();
    }

    /**
     * Derives values from the data and keeps them locally: the grey-scale avatar url, the
     * ambassador color, the feature flags and the past due reminder timestamp.
     */
    public void cache()
    {
        // Returning here leaves earlier cached values as they were, so if a refresh brings empty
        // data, the previous flags, urls and timestamp stay in effect.
        if (mData.isEmpty())
        {
            return;
        }

        // Cache the grey avatar url
        mGreyScaleLogoUrl = ImgUtil.generateGreyScaleImagePath(mData.avatarImageUrl);
        // A blank color stores null, which makes getAmbassadorColor return whatever default the
        // caller passes.
        mAmbassadorColor = StringUtils.isNotBlank(mData.ambassadorProgram.color) ? ViewHelper.parseColor(mData.ambassadorProgram.color) : null;

        // Cache the application features
        mFeatureMap.clear();
        mFeatureMap.put(NetworkFeature.LOCATION, mData.enabledFeatures.location);
        // Raw key 23 is the flag that canPurchaseDigitalPlans() reads back and negates.
        mFeatureMap.put(23, mData.enabledFeatures.readOnlyDigitalPlans);
        mFeatureMap.put(NetworkFeature.FORCE_STRICT_PRIVACY, mData.enabledFeatures.forceStrictPrivacy);

        mFeatureMap.put(NetworkFeature.POSTS, mData.enabledFeatures.posts);
        mFeatureMap.put(NetworkFeature.ARTICLES, mData.enabledFeatures.articles);
        mFeatureMap.put(NetworkFeature.POLLS, mData.enabledFeatures.polls);
        mFeatureMap.put(NetworkFeature.EVENTS, mData.enabledFeatures.events);

        mFeatureMap.put(NetworkFeature.TOPICS, mData.enabledFeatures.topics);
        mFeatureMap.put(NetworkFeature.SEGMENTS, mData.enabledFeatures.segments);
        mFeatureMap.put(NetworkFeature.CIRCLES, mData.enabledFeatures.circles);
        mFeatureMap.put(NetworkFeature.COURSES, mData.enabledFeatures.courses);

        mFeatureMap.put(NetworkFeature.MEMBER_INVITES, mData.enabledFeatures.memberInvites);
        mFeatureMap.put(NetworkFeature.TOP_MEMBERS, mData.topMembersEnabled);
        // The ambassador flag needs both the enabled switch and a non-empty ambassador program;
        // either one missing stores false.
        mFeatureMap.put(NetworkFeature.AMBASSADOR, mData.enabledFeatures.ambassador && !mData.ambassadorProgram.isEmpty());

        mFeatureMap.put(NetworkFeature.MEMBER_POSTS, mData.enabledFeatures.postsMemberCreation);
        mFeatureMap.put(NetworkFeature.MEMBER_ARTICLES, mData.enabledFeatures.articlesMemberCreation);
        mFeatureMap.put(NetworkFeature.MEMBER_POLLS, mData.enabledFeatures.pollsMemberCreation);
        mFeatureMap.put(NetworkFeature.MEMBER_EVENTS, mData.enabledFeatures.eventsMemberCreation);
        mFeatureMap.put(NetworkFeature.MEMBER_CIRCLES, mData.enabledFeatures.circlesMemberCreation);
        mFeatureMap.put(NetworkFeature.MEMBER_COURSES, mData.enabledFeatures.coursesMemberCreation);

        // Raw keys 250 to 252 are readable only through isFeatureEnabled and its any/all variants.
        mFeatureMap.put(250, mData.enabledFeatures.taxEnabled);
        mFeatureMap.put(251, mData.enabledFeatures.taxInclusive);
        mFeatureMap.put(252, mData.enabledFeatures.requireMemberBillingAddress);

        mFeatureMap.put(NetworkFeature.GROUP_CHAT, mData.enabledFeatures.groupChat);
        mFeatureMap.put(NetworkFeature.CONVERSATION_MUTING, mData.enabledFeatures.conversationMuting);

        // Cache the Network specific user settings
        mLastPastDueReminderTimestamp = SharedPrefUtil.getLong(SharedPrefsConfig.getLastPastDueReminderTimestampKey(getId()));
    }

    /**
     * Passes whether this is the session's current network along with its id; success goes to
     * applyRefreshedData and failure to onRefreshFailed, each of which forwards to the caller's
     * callback.
     */
    public void refresh(SubscriptionHandler sh, final MNAction onSuccess, final MNConsumer<CommandError> onError)
    {
        Timber.d("Refreshing Network %s (%s)...", getName(), getId());

        NetworkPresenter.getNetwork(sh,
                this.getId(),
                this.isCurrent(),
                data -> applyRefreshedData(onSuccess, data),
                e -> onRefreshFailed(onError, e));
    }

    private void applyRefreshedData(final MNAction onSuccess, final CommunityData data) throws Exception
    {
        Timber.d("Successfully refreshed the network data");
        // The data is swapped before cache() runs, so the derived values come from the new data,
        // and both happen before onSuccess and the broadcast, so listeners see the updated state.
        this.mData = data;
        Spaces.cache(new Network(data));
        cache();

        MNCallback.safeInvoke(onSuccess);
        BroadcastUtil.sendLocalBroadcast("event:data:network_refresh");
    }

    private static void onRefreshFailed(final MNConsumer<CommandError> onError, final CommandError e) throws Exception
    {
        // Logs the failure and passes the error on; mData and the cached values are left as they
        // were.
        Timber.w("Failed to refresh the network data: %s", e.getMessage());
        MNCallback.safeInvoke(onError, e);
    }

    public CommunityData getData()
    {
        return mData;
    }

    public boolean isCurrent()
    {
        return Community.isCurrent(this);
    }

    public long getId()
    {
        return mData.id;
    }

    public String getName()
    {
        return mData.name;
    }

    public String getSubtitle()
    {
        return mData.subtitle;
    }

    public String getDescription()
    {
        return mData.description;
    }

    public boolean hasPurpose()
    {
        return StringUtils.isNotEmpty(mData.purpose);
    }

    public String getPurpose()
    {
        return mData.purpose;
    }

    public int getMemberCount()
    {
        return mData.memberCount;
    }

    public int getHostCount()
    {
        return mData.hostCount;
    }

    public long getLastPastDueReminderTimestamp()
    {
        return mLastPastDueReminderTimestamp;
    }

    public void trackPastDueReminderPopupDismissed()
    {
        // Uses server time from TimeKeeper rather than the device clock, and sets the in-memory
        // value before writing it to preferences.
        mLastPastDueReminderTimestamp = TimeKeeper.getInstance().getServerTimeMillis();
        SharedPrefUtil.putLong(SharedPrefsConfig.getLastPastDueReminderTimestampKey(), getLastPastDueReminderTimestamp());
    }

    public boolean canPurchaseDigitalPlans()
    {
        // Returns the inverse of flag 23; on an empty Community the map has no key 23, so the flag
        // reads false and this returns true.
        return !isFeatureEnabled(23);
    }

    public boolean allowPublicSignUp()
    {
        // Open sign-up requires all three: not private, not secret, not SSO. For example, privacy
        // "Private" with SSO off gives false, because the privacy match ignores case.
        return !isPrivate() && !isSecret() && !isSSO();
    }

    public boolean allowTokenSignUp()
    {
        return !isSSO();
    }

    public boolean isPublic()
    {
        return mData.isPublic;
    }

    public boolean isPrivate()
    {
        // StringUtils.equalsIgnoreCase returns false for a null privacy, so a missing privacy
        // value makes isPrivate, isSecret and isPaid all false.
        return StringUtils.equalsIgnoreCase(mData.privacy, "private");
    }

    public boolean isSecret()
    {
        return StringUtils.equalsIgnoreCase(mData.privacy, "secret");
    }

    public boolean isPaid()
    {
        return StringUtils.equalsIgnoreCase(mData.privacy, "paid");
    }

    public boolean hasExternalTerms()
    {
        return StringUtils.isNotBlank(mData.externalPolicyUrl);
    }

    public String getExternalTermsUrl()
    {
        return mData.externalPolicyUrl;
    }

    public String getExternalTermsName()
    {
        // A blank external policy name falls back to the network's own name, which is what the
        // extended terms text then shows.
        return StringUtils.isNotBlank(mData.externalPolicyName) ? mData.externalPolicyName : getName();
    }

    public String getManageZoomUrl()
    {
        return mData.manageZoomLink;
    }

    public boolean isSSO()
    {
        return mData.ssoEnabled;
    }

    public String getSSOName()
    {
        // A blank or missing provider name gives the built-in default name.
        return StringUtils.isBlank(mData.ssoProvider.name) ? DEFAULT_SSO_PROVIDER_SILO_NAME : mData.ssoProvider.name;
    }

    public boolean hasSSORegistrationUrl()
    {
        // A registration link counts only while SSO is on; a link left in the data of a non-SSO
        // network is ignored.
        return isSSO() && StringUtils.isNotBlank(getSSORegistrationUrl());
    }

    public String getSSORegistrationUrl()
    {
        return mData.ssoProvider.registerLink;
    }

    public String getSSOAuthenticationUrl()
    {
        return mData.ssoProvider.authLink;
    }

    public String getPasswordStrengthHint()
    {
        return mData.passwordStrengthHint;
    }

    public boolean isSSOAvatarLocked()
    {
        return mData.ssoProvider.lockAvatar;
    }

    public boolean isSSOMiniBioLocked()
    {
        return mData.ssoProvider.lockShortBio;
    }

    public boolean hasCustomerAnalyticsKey()
    {
        return StringUtils.isNotBlank(mData.customerAnalyticsKey);
    }

    public String getCustomerAnalyticsKey()
    {
        return mData.customerAnalyticsKey;
    }

    public String getChannelName()
    {
        return mData.channelName;
    }

    public String getPresenceChannelName()
    {
        return mData.presenceChannelName;
    }

    public ThemeData getTheme()
    {
        return mData.theme;
    }

    public int getAmbassadorColor(int defaultColor)
    {
        return mAmbassadorColor != null ? mAmbassadorColor : defaultColor;
    }

    public String getAvatarUrl()
    {
        return mData.avatarImageUrl;
    }

    public String getGreyAvatarUrl()
    {
        return mGreyScaleLogoUrl;
    }

    public String getHeaderImageUrl()
    {
        return mData.headerImageUrl;
    }

    public String getAmbassadorImageUrl()
    {
        return mData.ambassadorProgram.imageUrl;
    }

    public boolean hasHeaderVideo()
    {
        return !mData.headerVideo.isEmpty();
    }

    public HeaderVideoData getHeaderVideo()
    {
        return mData.headerVideo;
    }

    /**
     * Stops at the first enabled feature; with no arguments the loop never runs and the result is
     * false.
     */
    public boolean isAnyFeatureEnabled(int... features)
    {
        for (int feature : features)
        {
            if (isFeatureEnabled(feature))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Stops at the first disabled feature; with no arguments the result is true, as nothing
     * failed.
     */
    public boolean isAllFeatureEnabled(int... features)
    {
        for (int feature : features)
        {
            if (!isFeatureEnabled(feature))
            {
                return false;
            }
        }
        return true;
    }

    public boolean isFeatureEnabled(int feature)
    {
        // Any id never put in cache() gives false, which covers empty communities and unknown ids
        // alike.
        return mFeatureMap.get(feature, false);
    }

    public boolean hasBundles()
    {
        return mData.hasBundles;
    }

    public boolean hasMultipleBundles()
    {
        // A count of 0 or 1 gives false, even when hasBundles() is true.
        return mData.bundleCount > 1;
    }

    public boolean allowCompose()
    {
        // Reads the session's current network through SpaceInfo, not this instance's data, so on a
        // non-current Community the answer comes from another network.
        return SpaceInfo.createFromCurrentNetwork().allowCompose();
    }

    public boolean allowNativeCompose()
    {
        return SpaceInfo.createFromCurrentNetwork().allowNativeCompose();
    }

    public List<NavigationMenuItemData> getNavigationMenuItems()
    {
        // Returns a new ArrayList, so callers can add to or remove from the list without changing
        // the list inside mData; the items themselves are shared.
        return new ArrayList<>(mData.navigationMenuItems);
    }

    public List<InAppDomainData> getInAppDomains()
    {
        return new ArrayList<>(mData.inAppDomains);
    }

    public String getCommunityLink()
    {
        return mData.communityLink;
    }

    public boolean hasSettingsLinkForType(String spaceType)
    {
        return StringUtils.isNotBlank(getSettingsLinkForType(spaceType));
    }

    public String getSettingsLinkForType(String spaceType)
    {
        // A switch on a String throws NullPointerException for null. Types not listed, such as
        // "Segment", fall through to the empty string, so hasSettingsLinkForType returns false for
        // them.
        switch (spaceType)
        {
            case "Network":
                return mData.settingsLink;
            case "Topic":
                return mData.settingsTopicsLink;
            case "Circle":
                return mData.settingsGroupsLink;
            case "Course":
                return mData.settingsCoursesLink;
        }
        return "";
    }

    public String getSettingsMembersLink()
    {
        return mData.settingsMembersLink;
    }

    public String getBillingUpgradeLink()
    {
        return mData.billingUpgradeLink;
    }

    public String getChatLink()
    {
        return mData.chatLink;
    }

    public boolean hasCircleCreationLink()
    {
        return StringUtils.isNotBlank(mData.circleCreationLink);
    }

    public String getCircleCreationLink()
    {
        return mData.circleCreationLink;
    }

    public String getCircleEditLink(long circleId)
    {
        // Puts the id into the placeholder of the edit link template from the data; the other edit
        // and settings link methods below build their urls the same way.
        return UrlUtil.fillPlaceholderId(mData.circleEditLink, circleId);
    }

    public boolean hasCourseCreationLink()
    {
        return StringUtils.isNotBlank(mData.courseCreationLink);
    }

    public String getCourseCreationLink()
    {
        return mData.courseCreationLink;
    }

    public String getCourseEditLink(long courseId)
    {
        return UrlUtil.fillPlaceholderId(mData.courseEditLink, courseId);
    }

    public String getTopicCreationLink()
    {
        return mData.topicCreationLink;
    }

    public String getArticleCreationLink()
    {
        return mData.articleCreationLink;
    }

    public String getArticleEditLink(long articleId)
    {
        return UrlUtil.fillPlaceholderId(mData.articleEditLink, articleId);
    }

    public String getEventCreationLink()
    {
        return mData.eventCreationLink;
    }

    public String getEventEditLink(long eventId)
    {
        return UrlUtil.fillPlaceholderId(mData.eventEditLink, eventId);
    }

    public String getEventEditLink(long eventId, String instanceIndex)
    {
        // This overload uses the instance edit template and fills in both the event id and the
        // instance index.
        return UrlUtil.fillPlaceholderIdAndInstanceIndex(mData.eventInstanceEditLink, eventId, instanceIndex);
    }

    public String getEventSettingsLink(long eventId)
    {
        return UrlUtil.fillPlaceholderId(mData.eventSettingsLink, eventId);
    }

    public String getEventInstanceSettingsLink(long eventId, String instanceIndex)
    {
        return UrlUtil.fillPlaceholderIdAndInstanceIndex(mData.eventInstanceSettingsLink, eventId, instanceIndex);
    }

    public String getCourseWorkEditLink(long courseWorkId)
    {
        return UrlUtil.fillPlaceholderId(mData.courseWorkEditLink, courseWorkId);
    }

    public String getSiloName(String siloType)
    {
        // "Network" and "Topic" always use fixed resource strings; "Segment", "Circle" and
        // "Course" use the names the community set, or the defaults when those are blank; any
        // other type gives "". A null siloType throws.
        switch (siloType)
        {
            case "Network":
                return StringUtil.getString(R.string.network);
            case "Segment":
                return getSegmentSiloName();
            case "Topic":
                return StringUtil.getString(R.string.topic);
            case "Circle":
                return getCircleSiloName();
            case "Course":
                return getCourseSiloName();
            default:
                return "";
        }
    }

    public String getSegmentSiloName()
    {
        return StringUtils.isBlank(mData.segmentSilo.name) ? DEFAULT_SEGMENT_SILO_NAME : mData.segmentSilo.name;
    }

    public String getCircleSiloName()
    {
        return StringUtils.isBlank(mData.circleSilo.name) ? DEFAULT_CIRCLE_SILO_NAME : mData.circleSilo.name;
    }

    public String getCircleSiloPluralName()
    {
        return StringUtils.isBlank(mData.circleSilo.pluralName) ? DEFAULT_CIRCLE_SILO_PLURAL_NAME : mData.circleSilo.pluralName;
    }

    public String getCircleSiloIndefiniteArticleName()
    {
        return StringUtils.isBlank(mData.circleSilo.indefiniteArticleName) ? DEFAULT_CIRCLE_SILO_INDEFINITE_NAME : mData.circleSilo.indefiniteArticleName;
    }

    public String getCirclePossessivePluralName()
    {
        return StringUtils.isBlank(mData.circleSilo.possessivePluralName) ? DEFAULT_CIRCLE_SILO_POSSESSIVE_NAME : mData.circleSilo.possessivePluralName;
    }

    public String getCourseSiloName()
    {
        return StringUtils.isBlank(mData.courseSilo.name) ? DEFAULT_COURSE_SILO_NAME : mData.courseSilo.name;
    }

    public String getCourseSiloPluralName()
    {
        return StringUtils.isBlank(mData.courseSilo.pluralName) ? DEFAULT_COURSE_SILO_PLURAL_NAME : mData.courseSilo.pluralName;
    }

    public String getCourseSiloIndefiniteArticleName()
    {
        return StringUtils.isBlank(mData.courseSilo.indefiniteArticleName) ? DEFAULT_COURSE_SILO_INDEFINITE_NAME : mData.courseSilo.indefiniteArticleName;
    }

    public String getCoursePossessivePluralName()
    {
        return StringUtils.isBlank(mData.courseSilo.possessivePluralName) ? DEFAULT_COURSE_SILO_POSSESSIVE_NAME : mData.courseSilo.possessivePluralName;
    }

    public String buildShortTermsText(boolean includeCopyright)
    {
        // The terms and privacy links, plus the external policy when there is one, go into the
        // short terms template.
        String text = StringUtil.getStringTemplate(R.string.terms_description_short_template, getTermsLinksText());

        return includeCopyright ?
               StringUtil.getStringTemplate(R.string.br_conjunction_template, text, AppUtil.buildCopyright()) :
               text;
    }

    public String buildLongTermsText(boolean isHost)
    {
        // Hosts and members get different templates around the same links text.
        int textId = isHost ? R.string.terms_description_host_template : R.string.terms_description_member_template;
        return StringUtil.getStringTemplate(textId, getTermsLinksText());
    }

    private String getTermsLinksText()
    {
        final String termsText = AppConfig.getTermsOfUseLink();
        final String privacyText = AppConfig.getPrivacyPolicyLink();

        // With an external policy url, the extended template adds the policy name, or the network
        // name when that is blank, and its url after the app's terms and privacy links.
        if (hasExternalTerms())
        {
            final String networkPrivacyName = getExternalTermsName();
            final String networkPrivacyUrl = getExternalTermsUrl();

            return StringUtil.getStringTemplate(R.string.term_links_extended_template, termsText, privacyText, networkPrivacyName, networkPrivacyUrl);
        }

        return StringUtil.getStringTemplate(R.string.term_links_template, termsText, privacyText);
    }
}
