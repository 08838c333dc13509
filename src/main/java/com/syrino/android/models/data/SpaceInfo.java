/*
 * Wraps the data of one space (network, topic, circle, course or segment) and answers every query
 * by switching on a type string, so callers can treat any kind of space the same way. The
 * constructors set the type and exactly one of five data fields, and most of them also register
 * the instance in the Spaces legacy cache. refetch, joinSpace and leave send requests through
 * NetworkPresenter or CourseHelper. On success they overwrite the held data or update the current
 * User and AppModel, then call the caller's callback. Permission checks combine the space's
 * enabled-feature flags with the current user's host and membership status. Static helpers build
 * display text and creation links from the current Community.
 */
package com.syrino.android.models.data;

import android.content.Intent;

import com.syrino.android.R;
import com.syrino.android.appcore.models.spaces.Spaces;
import com.syrino.android.managers.app.AppSession;
import com.syrino.android.models.data.chat.Conversations;
import com.syrino.android.models.global.AppModel;
import com.syrino.android.models.json.data.CourseContentTinyData;
import com.syrino.android.models.json.data.CourseProgressData;
import com.syrino.android.models.json.data.EnabledFeaturesData;
import com.syrino.android.models.json.data.FeedQueryEntry;
import com.syrino.android.models.json.data.HeaderVideoData;
import com.syrino.android.models.json.data.ListData;
import com.syrino.android.models.json.data.NavigationMenuItemData;
import com.syrino.android.models.json.data.SearchResultData;
import com.syrino.android.models.json.data.ThemeData;
import com.syrino.android.models.json.data.UserData;
import com.syrino.android.models.json.data.finance.PlanData;
import com.syrino.android.models.json.data.space.CircleData;
import com.syrino.android.models.json.data.space.CommunityData;
import com.syrino.android.models.json.data.space.CourseData;
import com.syrino.android.models.json.data.space.OwnableSpaceData;
import com.syrino.android.models.json.data.space.SegmentData;
import com.syrino.android.models.json.data.space.TopicData;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.models.utils.UrlUtil;
import com.syrino.android.presenters.ContentController;
import com.syrino.android.presenters.callbacks.MNAction;
import com.syrino.android.presenters.callbacks.MNCallback;
import com.syrino.android.presenters.callbacks.MNConsumer;
import com.syrino.android.presenters.network.CommandError;
import com.syrino.android.presenters.network.NetworkPresenter;
import com.syrino.android.presenters.utils.CourseHelper;
import com.syrino.android.presenters.utils.SubscriptionHandler;
import com.syrino.android.views.fragments.MBFragment;
import com.syrino.android.views.navigation.FragmentNavigator;

import java.io.Serializable;
import java.net.URISyntaxException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

/**
 * Legacy model wrapping the data of a single space, which may be a Network, Topic, Circle,
 * Course or Segment. Accessors dispatch on the space type.
 */
@kotlin.Deprecated(message = "Legacy Space Model. Use new Spaces Models in App Core")
public class SpaceInfo implements Serializable
{
    /**
     * Selects which data field is populated: "Network", "Topic", "Circle", "Course", "Segment", or
     * "" for an empty wrapper. Constructors set only the matching field and leave the other four
     * null, so each accessor switches on this value before dereferencing.
     */
    private String mType = "";
    private CourseData mCourse;
    private SegmentData mSegment;
    private CircleData mCircle;
    private TopicData mTopic;
    private CommunityData mNetwork;

    /**
     * Passes a fresh SearchResultData to the search-result constructor. If that result reports
     * isEmpty, the type stays "", nothing is cached, and isValid returns false.
     */
    public static SpaceInfo empty()
    {
        return new SpaceInfo(new SearchResultData());
    }
    /**
     * Goes through the CommunityData constructor, so the wrapper is not put in the Spaces legacy
     * cache.
     */
    public static SpaceInfo createFromCurrentNetwork()
    {
        return new SpaceInfo(Community.current().getData());
    }

    public static SpaceInfo createFromIntermediateNetwork()
    {
        return new SpaceInfo(Community.intermediate().getData());
    }

    /**
     * forceHost is passed straight to Community.intermediate, which decides which community's data
     * is wrapped.
     */
    public static SpaceInfo createFromIntermediateNetwork(boolean forceHost)
    {
        return new SpaceInfo(Community.intermediate(forceHost).getData());
    }

    /**
     * Answers synchronously, with no request, when the id matches the current community, reusing
     * its held data. Any other id is fetched through NetworkPresenter.getSpace and the returned
     * data is wrapped in a new instance. Both paths deliver through MNCallback.safeInvoke, and
     * errors go only to onError.
     */
    public static void fetchFromSpaceId(
        SubscriptionHandler handler,
        long spaceId,
        MNConsumer<SpaceInfo> onSuccess,
        MNConsumer<CommandError> onError)
    {
        if (Community.current().getId() == spaceId) MNCallback.safeInvoke(onSuccess, SpaceInfo.createFromCurrentNetwork());
        else
        {

            NetworkPresenter.getSpace(handler, spaceId, null, null, spaceData ->
            {
                MNCallback.safeInvoke(onSuccess, new SpaceInfo(spaceData));
            }, onError);
        }
    }

    /**
     * Formats the count with the default locale's NumberFormat before it goes into the plural
     * resource, which is chosen by the raw count. For example, 1234 in an English locale is
     * inserted as "1,234".
     */
    public static String buildMemberCountText(int memberCount)
    {
        return StringUtil.getPluralTemplate(R.plurals.member_count, memberCount,
                                            NumberFormat.getInstance().format(memberCount));
    }

    /**
     * A paid space shows the premium label in place of its privacy value. Networks use the network
     * template with their own title. Every other type uses the space template with the privacy
     * text, the community's silo name for the type, and the name of Community.intermediate(true).
     */
    public static String buildInfoText(SpaceInfo spaceInfo)
    {
        String privacyString = spaceInfo.getPrivacyString();

        if (spaceInfo.isPaid())
        {
            privacyString = StringUtil.getString(R.string.space_premium);
        }

        if (spaceInfo.isNetwork())
        {
            return StringUtil.getStringTemplate(R.string.network_info_template,
                                                spaceInfo.getSpaceTitle(),
                                                StringUtil.capFirstLetter(privacyString));
        }
        else
        {
            return StringUtil.getStringTemplate(R.string.space_info_template,
                                                StringUtil.capFirstLetter(privacyString),
                                                spaceInfo.getTypeName(),
                                                Community.intermediate(true).getName());
        }
    }

    /**
     * Each single-argument constructor delegates with cache set to true, so the wrapper is
     * registered in the Spaces legacy cache.
     */
    public SpaceInfo(TopicData topic)
    {
        this(topic, true);
    }

    public SpaceInfo(CircleData circle)
    {
        this(circle, true);
    }

    public SpaceInfo(CourseData course)
    {
        this(course, true);
    }

    public SpaceInfo(SegmentData segment)
    {
        this(segment, true);
    }

    /**
     * Passing false builds the wrapper without registering it in the Spaces legacy cache. The
     * cache call comes last, so the cache receives this instance with its type and data already
     * assigned.
     */
    public SpaceInfo(TopicData topic, boolean cache)
    {
        mType = "Topic";
        mTopic = topic;
        if (cache) Spaces.cacheLegacy(this);
    }

    public SpaceInfo(CircleData circle, boolean cache)
    {
        mType = "Circle";
        mCircle = circle;
        if (cache) Spaces.cacheLegacy(this);
    }

    public SpaceInfo(CourseData course, boolean cache)
    {
        mType = "Course";
        mCourse = course;
        if (cache) Spaces.cacheLegacy(this);
    }

    public SpaceInfo(SegmentData segment, boolean cache)
    {
        mType = "Segment";
        mSegment = segment;
        if (cache) Spaces.cacheLegacy(this);
    }

    /**
     * Unlike the four subspace constructors, this one never calls Spaces.cacheLegacy.
     */
    public SpaceInfo(CommunityData network)
    {
        mType = "Network";
        mNetwork = network;
    }

    /**
     * Unpacks a search result into the one field that matches its reported space type. An empty
     * result returns early with type "", which skips caching.
     */
    public SpaceInfo(SearchResultData result)
    {
        if (result.isEmpty())
        {
            mType = "";
            return;
        }

        // The type is taken from the result as it stands. An unrecognised value is only logged,
        // stays in mType and is still cached below, so the accessors fall to their default
        // branches for it. A "Network" result is cached here, unlike with the CommunityData
        // constructor.
        mType = result.getSpaceType();
        switch (mType)
        {
            case "Network":
                mNetwork = result.network;
                break;
            case "Topic":
                mTopic = result.topic;
                break;
            case "Circle":
                mCircle = result.circle;
                break;
            case "Course":
                mCourse = result.course;
                break;
            case "Segment":
                mSegment = result.segment;
                break;
            default:
                Timber.w("Search Result Data contained an unknown result type");
                break;
        }

        if (!mType.equals("")) Spaces.cacheLegacy(this);
    }

    /**
     * Uses the currently shown fragment as the subscription handler for the requests.
     */
    public void refetch(MNConsumer<SpaceInfo> onSuccess, MNConsumer<CommandError> onError)
    {
        refetch(FragmentNavigator.getCurrentFragment(), onSuccess, onError);
    }

    /**
     * Refreshes this same instance in place. Each success path replaces the held data field and
     * passes this object, not a new one, to onSuccess. An empty or unknown type delivers this
     * object at once without any request.
     */
    public void refetch(SubscriptionHandler handler, MNConsumer<SpaceInfo> onSuccess, MNConsumer<CommandError> onError)
    {
        switch (mType)
        {
            case "Network":
                // When this is the current network, the shared Community.current() object is
                // refreshed first and its data is then copied in, so both stay in step. Any other
                // network is fetched by id, passing whether that id is the current community.
                if (Community.current().getId() == getSpaceId())
                    Community.current().refresh(handler, () -> refreshCurrentNetwork(onSuccess), onError);
                else
                    NetworkPresenter.getNetwork(handler, mNetwork.id, Community.isCurrent(mNetwork.id), (updatedCommunity) -> updateNetwork(onSuccess, updatedCommunity), onError);
                break;
            case "Topic":
                NetworkPresenter.getTopic(handler, mTopic.id, (updatedTopic) -> updateTopic(onSuccess, updatedTopic), onError);
                break;
            case "Circle":
                NetworkPresenter.getCircle(handler, mCircle.id, (updatedCircle) -> updateCircle(onSuccess, updatedCircle), onError);
                break;
            case "Course":
                // Course data comes from CourseHelper, which fetches progress, course and section
                // data together. Only the course data is kept.
                CourseHelper.fetchAllCourseData(handler, getSpaceId(), (progressData, courseData, sectionsData) -> this.updateCourse(onSuccess, progressData, courseData, sectionsData), onError);
                break;
            case "Segment":
                NetworkPresenter.getSegment(handler, mSegment.id, (updatedSegment) -> updateSegment(onSuccess, updatedSegment), onError);
                break;
            default:
                MNCallback.safeInvoke(onSuccess, this);
        }
    }

    /**
     * Runs after Community.current() has finished refreshing, so getData returns the updated
     * network.
     */
    private void refreshCurrentNetwork(MNConsumer<SpaceInfo> onSuccess) throws Exception
    {
        mNetwork = Community.current().getData();
        MNCallback.safeInvoke(onSuccess, this);
    }

    /**
     * Network updates skip Spaces.cacheLegacy, matching the network constructor. The circle,
     * course, topic and segment updaters below re-cache.
     */
    private void updateNetwork(MNConsumer<SpaceInfo> onSuccess, CommunityData network) throws Exception
    {
        mNetwork = network;
        MNCallback.safeInvoke(onSuccess,this);
    }

    private void updateCircle(MNConsumer<SpaceInfo> onSuccess, CircleData circle) throws Exception
    {
        this.mCircle = circle;
        Spaces.cacheLegacy(this);
        MNCallback.safeInvoke(onSuccess, this);
    }

    /**
     * progressData and articlesData are received but not stored; only the course record replaces
     * the held one before re-caching.
     */
    private void updateCourse(
        MNConsumer<SpaceInfo> onSuccess,
        CourseProgressData progressData,
        CourseData courseData,
        ListData<CourseContentTinyData> articlesData)
    {
        this.mCourse = courseData;
        Spaces.cacheLegacy(this);
        MNCallback.safeInvoke(onSuccess, this);
    }

    private void updateTopic(MNConsumer<SpaceInfo> onSuccess, TopicData topic) throws Exception
    {
        this.mTopic = topic;
        Spaces.cacheLegacy(this);
        MNCallback.safeInvoke(onSuccess, this);
    }

    private void updateSegment(MNConsumer<SpaceInfo> onSuccess, SegmentData updatedSegment) throws Exception
    {
        this.mSegment = updatedSegment;
        Spaces.cacheLegacy(this);
        MNCallback.safeInvoke(onSuccess, this);
    }

    /**
     * Only circles and courses can be joined. Any other type is logged and neither callback is
     * invoked.
     */
    public void joinSpace(MBFragment fragment, MNConsumer<SpaceInfo> onSuccess, MNConsumer<CommandError> onFailure)
    {
        switch (mType)
        {
            case "Circle":
                // After joining a circle, the space is refetched to pick up the new membership. If
                // that refetch fails, deliverSelf still reports success with this instance, so a
                // failed refresh does not hide a successful join.
                NetworkPresenter.joinCircle(fragment, getSpaceId(), (response) -> refetchAfterJoin(onSuccess, response), onFailure);
                break;
            case "Course":
                // A course join answers with the SpaceInfo held in AppModel's course state for
                // this id, not with this instance.
                NetworkPresenter.joinCourse(fragment, getSpaceId(), (response) -> deliverCourseSpaceInfo(onSuccess, response), onFailure);
                break;
            default:
                Timber.w("Only supports joining a Circle or Course!");
        }
    }

    /**
     * Ignores the error and calls onSuccess directly, without MNCallback.safeInvoke, so onSuccess
     * must not be null here.
     */
    private void deliverSelf(MNConsumer<SpaceInfo> onSuccess, CommandError e) throws Exception
    {
        onSuccess.accept(this);
    }

    /**
     * The join response is not used. The refetch's error callback is routed to deliverSelf, so
     * either outcome ends in onSuccess.
     */
    private void refetchAfterJoin(MNConsumer<SpaceInfo> onSuccess, UserData response) throws Exception
    {
        refetch(onSuccess, (e) -> deliverSelf(onSuccess, e));
    }

    private void deliverCourseSpaceInfo(MNConsumer<SpaceInfo> onSuccess, UserData response) throws Exception
    {
        onSuccess.accept(AppModel.getInstance().getCurrentCourseState(getSpaceId()).getSpaceInfo());
    }

    /**
     * The id is read once before the request, so both the request and the follow-up use the same
     * value.
     */
    public void leave(MBFragment fragment, MNAction onSuccess, MNConsumer<CommandError> onFailure)
    {
        long spaceId = getSpaceId();
        switch (mType)
        {
            case "Circle":
                NetworkPresenter.leaveCircle(fragment, spaceId, () -> applyCircleLeave(spaceId, onSuccess), onFailure);
                break;
            case "Course":
                NetworkPresenter.leaveCourse(fragment, spaceId, () -> applyCourseLeave(spaceId, onSuccess), onFailure);
                break;
            default:
                Timber.w("Only supports leaving a Circle or Course!");
        }
    }

    /**
     * Updates local state only after the server confirms the leave. The member count is
     * decremented locally (for example 10 becomes 9) rather than refetched. The circle's
     * conversation is removed and the current user's join and host flags for it are cleared before
     * onSuccess runs.
     */
    private void applyCircleLeave(long circleId, MNAction onSuccess) throws Exception
    {
        mCircle.isMember = false;
        mCircle.memberCount--;
        Conversations.removeConversationById(circleId);
        User.current().toggleCircleJoin(circleId, false);
        User.current().toggleCircleHost(circleId, false);
        MNCallback.safeInvoke(onSuccess);
    }

    /**
     * Mirrors the circle case and also drops the course's cached state from AppModel, so later
     * getCurrentCourseState or CourseHelper.getState lookups no longer find it.
     */
    private void applyCourseLeave(long courseId, MNAction onSuccess) throws Exception
    {
        mCourse.isMember = false;
        mCourse.memberCount--;
        Conversations.removeConversationById(courseId);
        User.current().toggleCourseJoin(courseId, false);
        User.current().toggleCourseHost(courseId, false);
        AppModel.getInstance().removeCourseState(courseId);
        MNCallback.safeInvoke(onSuccess);
    }

    /**
     * Configures the about-popup request with the scroll flag, dismiss listener and result
     * handlers before go() starts it.
     */
    public void showSpaceAbout(MNAction onSuccess, MNConsumer<CommandError> onFailure, MNConsumer<Intent> onDismissed, Boolean scrollToBottom)
    {
        Timber.d("Showing Space Info...");

        ContentController.selectSpaceInfoForAboutPopup(this)
                         .withScrolledToBottom(scrollToBottom)
                         .withDismissListener(onDismissed)
                         .withSuccessHandler(onSuccess)
                         .withErrorHandler(onFailure)
                         .go();
    }

    /**
     * Same popup without scroll or handler options.
     */
    public void showSpaceAbout()
    {
        Timber.d("Showing Space Info...");

        ContentController.selectSpaceInfoForAboutPopup(this).go();
    }

    /**
     * Compares the wrapped network's id with the current community's id. Non-network types always
     * return false before getNetwork is reached.
     */
    public boolean isCurrentNetwork()
    {
        return isNetwork() && getNetwork().id == Community.current().getId();
    }

    /**
     * Uses case-sensitive exact matching against mType. Calling it with no arguments returns
     * false.
     */
    public boolean isAnyOfTypes(String... types)
    {
        for (String type : types)
        {
            if (type.equals(mType)) return true;
        }
        return false;
    }

    /**
     * These three types are backed by OwnableSpaceData, which is what getOwnableSpaceData returns
     * for them.
     */
    public boolean isOwnableSpace()
    {
        return isAnyOfTypes("Network", "Circle", "Course");
    }

    /**
     * Any valid space that is not a network counts, including topics and segments.
     */
    public boolean isSubSpace()
    {
        return isValid() && !mType.equals("Network");
    }

    public boolean isEmpty()
    {
        return !isValid();
    }

    /**
     * Requires both a positive id and a non-empty type. getSpaceId returns -1 for empty or unknown
     * types, so those wrappers are never valid.
     */
    public boolean isValid()
    {
        return getSpaceId() > 0 && !mType.equals("");
    }

    public boolean isNetwork()
    {
        return mType.equals("Network");
    }

    /**
     * Unlike isNetwork, the type checks for circles, courses, topics and segments also require the
     * data field to be non-null.
     */
    public boolean isCircle()
    {
        return mType.equals("Circle") && mCircle != null;
    }

    public boolean isCourse()
    {
        return mType.equals("Course") && mCourse != null;
    }

    public boolean isTopic()
    {
        return mType.equals("Topic") && mTopic != null;
    }

    public boolean isSegment()
    {
        return mType.equals("Segment") && mSegment != null;
    }

    /**
     * Topics, segments and unknown types have no public flag of their own and are reported as
     * public.
     */
    public boolean isPublic()
    {
        switch (mType)
        {
            case "Network":
                return mNetwork.isPublic;
            case "Circle":
                return mCircle.isPublic;
            case "Course":
                return mCourse.isPublic;
        }

        return true;
    }

    /**
     * getPrivacy falls back to "public" for types without a privacy field, so topics and segments
     * are never paid, private or secret. equalsIgnoreCase returns false for a null privacy value.
     */
    public boolean isPaid()
    {
        return StringUtils.equalsIgnoreCase(getPrivacy(), "paid");
    }

    public boolean isPrivate()
    {
        return StringUtils.equalsIgnoreCase(getPrivacy(), "private");
    }

    public boolean isSecret()
    {
        return StringUtils.equalsIgnoreCase(getPrivacy(), "secret");
    }

    /**
     * Membership is read from the current user's follow and join records, not from the isMember
     * flags in the data objects. Networks check whether the session holds a token for that
     * network's id, and segments compare the user's segment id. Unknown types return false.
     */
    public boolean isMember()
    {
        boolean isMember = false;
        switch (mType)
        {
            case "Topic":
                isMember = User.current().hasFollowedTopic(mTopic.id);
                break;
            case "Circle":
                isMember = User.current().hasJoinedCircle(mCircle.id);
                break;
            case "Course":
                isMember = User.current().hasJoinedCourse(mCourse.id);
                break;
            case "Network":
                isMember = AppSession.hasUserToken(mNetwork.id);
                break;
            case "Segment":
                isMember = User.current().getSegmentId() == mSegment.id;
                break;
        }

        return isMember;
    }

    /**
     * Networks use the current user's global host flag. Circles and courses look up hosting by id
     * and type. Topics, segments and unknown types are never hosted.
     */
    public boolean isHost()
    {
        boolean isHost = false;
        switch (mType)
        {
            case "Circle":
                isHost = User.current().isHostOf(getSpaceId(), "Circle");
                break;
            case "Course":
                isHost = User.current().isHostOf(getSpaceId(), "Course");
                break;
            case "Network":
                isHost = User.current().isHost();
                break;
        }

        return isHost;
    }

    public boolean hasPendingInviteRequest()
    {
        switch (mType)
        {
            case "Circle":
                return mCircle.hasPendingInviteRequest;
            case "Course":
                return mCourse.hasPendingInviteRequest;
        }

        return false;
    }

    /**
     * Only circles, courses and networks carry a header video; all other types return false.
     */
    public boolean hasHeaderVideo()
    {
        switch (mType)
        {
            case "Circle":
                return !mCircle.headerVideo.isEmpty();
            case "Course":
                return !mCourse.headerVideo.isEmpty();
            case "Network":
                return !mNetwork.headerVideo.isEmpty();
            default:
                return false;
        }
    }

    /**
     * True if the user may create at least one of the four composable content types in this space.
     */
    public boolean allowCompose()
    {
        return canCreateAny("tip",
                                         "article",
                                         "poll",
                                         "event");
    }

    /**
     * Narrower than allowCompose: only tips and polls count.
     */
    public boolean allowNativeCompose()
    {
        return canCreateAny("tip", "poll");
    }

    /**
     * Stops at the first type that canCreate allows. An empty argument list returns false.
     */
    public boolean canCreateAny(String... types)
    {
        for (String type : types)
        {
            if (canCreate(type)) return true;
        }

        return false;
    }

    /**
     * Only networks, circles and courses allow creation. Each content type needs its feature
     * enabled, and then either a host or a member whose member-creation flag is on. For example,
     * with posts on and postsMemberCreation off, a host may create a tip but a plain member may
     * not. Prompts and introductions depend on membership alone, and unknown types return false.
     */
    public boolean canCreate(String type)
    {
        if(!isOwnableSpace()) return false;

        EnabledFeaturesData enabledFeatures = getFeaturesEnabled();
        switch (type)
        {
            case "tip":
                return enabledFeatures.posts &&
                       (isHost() || (isMember() && enabledFeatures.postsMemberCreation));
            case "article":
                return enabledFeatures.articles &&
                       (isHost() || (isMember() && enabledFeatures.articlesMemberCreation));
            case "event":
                return enabledFeatures.events &&
                       (isHost() || (isMember() && enabledFeatures.eventsMemberCreation));
            case "poll":
                return enabledFeatures.polls &&
                       (isHost() || (isMember() && enabledFeatures.pollsMemberCreation));
            case "prompt":
            case "introduction":
                return isMember();//Always allow members to introduce themselves
        }

        return false;
    }

    /**
     * Topics need the topics feature and host status. Circles and courses can only be created from
     * a network with that feature on, and either host status or the member-creation flag allows
     * it; no membership check is made. Other type strings return false.
     */
    public boolean canCreateSpace(String type)
    {
        if(!isOwnableSpace()) return false;

        switch (type)
        {
            case "Topic":
                return getFeaturesEnabled().topics && isHost();
            case "Circle":
                return isNetwork() &&
                       getFeaturesEnabled().circles &&
                       (isHost() || getFeaturesEnabled().circlesMemberCreation);
            case "Course":
                return isNetwork() &&
                       getFeaturesEnabled().courses &&
                       (isHost() || getFeaturesEnabled().coursesMemberCreation);
        }

        return false;
    }

    /**
     * A topic has a non-network parent when its parent tag is set, or its parentId is not the -1
     * sentinel, and that id differs from the current community's id. Every other type returns
     * false.
     */
    public boolean hasParentNonNetworkSpace()
    {
        if(!isTopic()) return false;

        boolean hasParentTag = !mTopic.parentTag.isEmpty() &&
                                mTopic.parentTag.id != Community.current().getId();

        boolean hasParentId = mTopic.parentId != -1 &&
                               mTopic.parentId != Community.current().getId();

        return hasParentTag || hasParentId;
    }

    /**
     * Prefers the parent tag's id over parentId. For example, with an empty tag and parentId 42 in
     * a community whose id is not 42, the result is 42. -1 means there is no such parent.
     */
    public long getParentSpaceId()
    {
        if(hasParentNonNetworkSpace())
        {
            return !mTopic.parentTag.isEmpty() ? mTopic.parentTag.id : mTopic.parentId;
        }
        else return -1;
    }

    public String getType()
    {
        return mType;
    }

    /**
     * These typed getters only log a debug message on a type mismatch or a null field and still
     * return the field, so callers may receive null.
     */
    public CommunityData getNetwork()
    {
        if(mNetwork == null || !mType.equals("Network"))
            Timber.d("Attempting to access network data on null or non-network space type");

        return mNetwork;
    }

    public TopicData getTopic()
    {
        if(mTopic == null || !mType.equals("Topic"))
            Timber.d("Attempting to access topic data on null or non-topic space type");

        return mTopic;
    }

    public CircleData getCircle()
    {
        if(mCircle == null || !mType.equals("Circle"))
            Timber.d("Attempting to access circle data on null or non-circle space type");

        return mCircle;
    }

    public CourseData getCourse()
    {
        if(mCourse == null || !mType.equals("Course"))
            Timber.d("Attempting to access course data on null or non-course space type");

        return mCourse;
    }

    public SegmentData getSegment()
    {
        if(mSegment == null || !mType.equals("Segment"))
            Timber.d("Attempting to access segment data on null or non-segment space type");

        return mSegment;
    }

    /**
     * Looks up the community's configured display name for this type string.
     */
    public String getTypeName()
    {
        return Community.current().getSiloName(getType());
    }

    /**
     * -1 is the sentinel for an empty or unknown type, which isValid relies on.
     */
    public long getSpaceId()
    {
        switch (mType)
        {
            case "Network":
                return mNetwork.id;
            case "Topic":
                return mTopic.id;
            case "Circle":
                return mCircle.id;
            case "Course":
                return mCourse.id;
            case "Segment":
                return mSegment.id;
        }

        return -1;
    }

    /**
     * Segments store their heading as title rather than name.
     */
    public String getSpaceTitle()
    {
        switch (mType)
        {
            case "Network":
                return mNetwork.name;
            case "Topic":
                return mTopic.name;
            case "Circle":
                return mCircle.name;
            case "Course":
                return mCourse.name;
            case "Segment":
                return mSegment.title;
        }

        return "";
    }

    /**
     * Segments and unknown types have no subtitle and return "".
     */
    public String getSpaceSubTitle()
    {
        switch (mType)
        {
            case "Network":
                return mNetwork.subtitle;
            case "Topic":
                return mTopic.description; //Topics use their description as the subtitle
            case "Circle":
                return mCircle.subtitle;
            case "Course":
                return mCourse.subtitle;
        }

        return "";
    }

    public String getLastActivityAt()
    {
        switch (mType)
        {
            case "Network":
                return mNetwork.lastActivityAt;
            case "Topic":
                return mTopic.lastActivityAt;
            case "Circle":
                return mCircle.lastActivityAt;
            case "Course":
                return mCourse.lastActivityAt;
        }

        return "";
    }

    public String getSpaceDescription()
    {
        switch (mType)
        {
            case "Network":
                return mNetwork.description;
            case "Topic":
                return mTopic.description;
            case "Circle":
                return mCircle.description;
            case "Course":
                return mCourse.description;
        }

        return "";
    }

    public String getLocation()
    {
        switch (mType)
        {
            case "Network":
                return mNetwork.location;
            case "Topic":
                return mTopic.location;
            case "Circle":
                return mCircle.location;
            case "Course":
                return mCourse.location;
            case "Segment":
                return mSegment.location;
        }

        return "";
    }

    public String getCompanyUrl()
    {
        switch (mType)
        {
            case "Network":
                return mNetwork.companyUrl;
            case "Topic":
                return "";
            case "Circle":
                return mCircle.companyUrl;
            case "Course":
                return mCourse.companyUrl;
        }

        return "";
    }

    /**
     * Topics, segments and unknown types report zero members.
     */
    public int getMemberCount()
    {
        switch (mType)
        {
            case "Network":
                return mNetwork.memberCount;
            case "Topic":
                return 0;
            case "Circle":
                return mCircle.memberCount;
            case "Course":
                return mCourse.memberCount;
        }

        return 0;
    }

    public int getHostCount()
    {
        switch (mType)
        {
            case "Network":
                return mNetwork.hostCount;
            case "Topic":
                return 0;
            case "Circle":
                return mCircle.hostCount;
            case "Course":
                return mCourse.hostCount;
        }

        return 0;
    }

    /**
     * Networks and topics use fixed string resources. Circles, courses and segments use the
     * current community's configured silo names.
     */
    public String getSiloName()
    {
        switch (mType)
        {
            case "Network":
                return StringUtil.getString(R.string.network);
            case "Topic":
                return StringUtil.getString(R.string.topic);
            case "Circle":
                return Community.current().getCircleSiloName();
            case "Course":
                return Community.current().getCourseSiloName();
            case "Segment":
                return Community.current().getSegmentSiloName();
        }

        return "";
    }

    public String getHeaderImageUrl()
    {
        switch (mType)
        {
            case "Network":
                return mNetwork.headerImageUrl;
            case "Topic":
                return mTopic.imageUrl;
            case "Circle":
                return mCircle.headerImageUrl;
            case "Course":
                return mCourse.headerImageUrl;
        }

        return "";
    }

    /**
     * Types without a theme get a freshly built default ThemeData rather than null.
     */
    public ThemeData getTheme()
    {
        switch (mType)
        {
            case "Network":
                return mNetwork.theme;
            case "Topic":
                return mTopic.theme;
            case "Circle":
                return mCircle.theme;
            case "Course":
                return mCourse.theme;
            case "Segment":
                return mSegment.theme;
        }

        return new ThemeData();
    }

    public String getAvatarUrl()
    {
        switch (mType)
        {
            case "Network":
                return mNetwork.avatarImageUrl;
            case "Topic":
                return mTopic.imageUrl;
            case "Circle":
                return mCircle.avatarImageUrl;
            case "Course":
                return mCourse.avatarImageUrl;
        }

        return "";
    }

    /**
     * Defaults to "public", unlike getPrivacyString below, which defaults to "" for the same
     * types. buildInfoText uses getPrivacyString, so topic and segment info text has an empty
     * privacy part.
     */
    public String getPrivacy()
    {
        switch (mType)
        {
            case "Network":
                return mNetwork.privacy;
            case "Circle":
                return mCircle.privacy;
            case "Course":
                return mCourse.privacy;
        }

        return "public";
    }

    public String getPrivacyString()
    {
        switch (mType)
        {
            case "Network":
                return mNetwork.privacy;
            case "Circle":
                return mCircle.privacy;
            case "Course":
                return mCourse.privacy;
        }

        return "";
    }

    public boolean hasArticleCreationLink()
    {
        return StringUtils.isNotEmpty(Community.current().getArticleCreationLink());
    }

    /**
     * For circles, courses and topics the space id is appended to the community's link as a tag
     * id. If the base link cannot be parsed, the error is logged and control falls through to
     * return the unmodified link. Other types always get the raw link.
     */
    public static String getArticleCreationLink(long spaceId, String spaceType)
    {
        String rawCreationLink = Community.current().getArticleCreationLink();
        switch(spaceType)
        {
            case "Circle":
            case "Course":
            case "Topic":
                try
                {
                    return UrlUtil.appendTagIdsToUrl(rawCreationLink, spaceId);
                }
                catch (URISyntaxException e)
                {
                    Timber.d("Could not parse base Article Creation Link: %s",
                             rawCreationLink);
                }
                break;
        }

        return rawCreationLink;
    }

    public boolean hasEventCreationLink()
    {
        return StringUtils.isNotEmpty(Community.current().getEventCreationLink());
    }

    /**
     * Delegates to the static overload with this space's id and type.
     */
    public String getEventCreationLink()
    {
        return getEventCreationLink(getSpaceId(), getType());
    }

    /**
     * Same tagging rule as getArticleCreationLink: subspace ids are appended, and a parse failure
     * or any other type yields the raw community link.
     */
    public static String getEventCreationLink(long spaceId, String spaceType)
    {
        String rawCreationLink = Community.current().getEventCreationLink();
        switch(spaceType)
        {
            case "Circle":
            case "Course":
            case "Topic":
            try
            {
                return UrlUtil.appendTagIdsToUrl(rawCreationLink, spaceId);
            }
            catch (URISyntaxException e)
            {
                Timber.d("Could not parse base Event Creation Link: %s",
                         rawCreationLink);
            }
                break;
        }

        return rawCreationLink;
    }

    public String getChatLink()
    {
        switch (mType)
        {
            case "Network":
                return mNetwork.chatLink;
            case "Topic":
                return "";
            case "Circle":
                return mCircle.chatLink;
            case "Course":
                return mCourse.chatLink;
            case "Segment":
                return "";
        }

        return "";
    }

    /**
     * Types without their own settings link fall back to the community's settings link for
     * "Network".
     */
    public String getSettingsLink()
    {
        switch (mType)
        {
            case "Network":
                return mNetwork.settingsLink;
            case "Circle":
                return mCircle.settingsLink;
            case "Course":
                return mCourse.settingsLink;
        }

        return Community.current().getSettingsLinkForType("Network");
    }

    /**
     * Topics, segments and unknown types fall back to the community's members settings link.
     */
    public String getSettingsMembersLink()
    {
        switch (mType)
        {
            case "Network":
                return mNetwork.settingsMembersLink;
            case "Circle":
                return mCircle.settingsMembersLink;
            case "Course":
                return mCourse.settingsMembersLink;
        }

        return Community.current().getSettingsMembersLink();
    }

    public String getTopicSettingsLink()
    {
        switch (getType())
        {
            case "Network":
                return mNetwork.settingsTopicsLink;
            case "Circle":
                return mCircle.settingsTopicsLink;
            case "Course":
                return mCourse.settingsTopicsLink;
        }

        return Community.current().getSettingsLinkForType("Topic");
    }

    /**
     * Networks, topics and segments all use the community's topic creation link; only circles and
     * courses have their own.
     */
    public String getTopicCreationLink()
    {
        switch (getType())
        {
            case "Circle":
                return mCircle.topicCreationLink;
            case "Course":
                return mCourse.topicCreationLink;
        }

        return Community.current().getTopicCreationLink();
    }

    /**
     * Substitutes topicId into the placeholder of the matching space's edit-link template. Types
     * without a template use the current community's template.
     */
    public String getTopicEditLink(long topicId)
    {
        switch (getType())
        {
            case "Circle":
                return UrlUtil.fillPlaceholderId(mCircle.topicEditLink, topicId);
            case "Course":
                return UrlUtil.fillPlaceholderId(mCourse.topicEditLink, topicId);
            case "Network":
                return UrlUtil.fillPlaceholderId(mNetwork.topicEditLink, topicId);
        }

        return UrlUtil.fillPlaceholderId(Community.current().getData().topicEditLink, topicId);
    }

    /**
     * Any other type builds an uncached wrapper around the current network and reads its link,
     * which always takes the "Network" branch.
     */
    public String getCalendarLink()
    {
        switch (getType())
        {
            case "Network":
                return mNetwork.calendarLink;
            case "Circle":
                return mCircle.calendarLink;
            case "Course":
                return mCourse.calendarLink;
        }

        return createFromCurrentNetwork().getCalendarLink();
    }

    /**
     * Ownable types return a new ArrayList, so callers can modify the result without changing the
     * held data. Topics and other types return the current community's items.
     */
    public List<NavigationMenuItemData> getNavigationMenuItems()
    {
        switch (mType)
        {
            case "Network":
                return new ArrayList<>(mNetwork.navigationMenuItems);
            case "Topic":
                return Community.current().getNavigationMenuItems();
            case "Circle":
                return new ArrayList<>(mCircle.navigationMenuItems);
            case "Course":
                return new ArrayList<>(mCourse.navigationMenuItems);
        }

        return Community.current().getNavigationMenuItems();
    }

    public String getGroupManagementTitle()
    {
        switch (mType)
        {
            case "Network":
                return StringUtil.getString(R.string.network_settings);
            case "Topic":
                return StringUtil.getString(R.string.network_settings);
            case "Circle":
                return StringUtil.getStringTemplate(R.string.group_settings_template);
            case "Course":
                return StringUtil.getStringTemplate(R.string.course_settings_template);
        }

        return StringUtil.getString(R.string.network_settings);
    }

    public String getChatTitle()
    {
        switch (mType)
        {
            case "Network":
                return StringUtil.getStringTemplate(R.string.network_chat);
            case "Topic":
                return "";
            case "Circle":
                return StringUtil.getStringTemplate(R.string.space_chat);
            case "Course":
                return StringUtil.getStringTemplate(R.string.course_chat);
        }

        return "";
    }

    public HeaderVideoData getHeaderVideo()
    {
        switch(mType)
        {
            case "Network":
                return mNetwork.headerVideo;
            case "Topic":
                return new HeaderVideoData();
            case "Circle":
                return mCircle.headerVideo;
            case "Course":
                return mCourse.headerVideo;
            case "Segment":
                return new HeaderVideoData();
        }

        return new HeaderVideoData();
    }

    /**
     * Checks size rather than calling getFeedFilters, which avoids building a copy of the list.
     */
    public boolean hasFeedFilters()
    {
        switch (mType)
        {
            case "Network":
                return mNetwork.feedFilters.size() > 0;
            case "Topic":
                return mTopic.feedFilters.size() > 0;
            case "Circle":
                return mCircle.feedFilters.size() > 0;
            case "Course":
                return mCourse.feedFilters.size() > 0;
            case "Segment":
                return mSegment.feedFilters.size() > 0;
        }

        return false;
    }

    /**
     * Returns a new list for every known type, and an empty new list otherwise.
     */
    public List<FeedQueryEntry> getFeedFilters()
    {
        switch (mType)
        {
            case "Network":
                return new ArrayList<>(mNetwork.feedFilters);
            case "Topic":
                return new ArrayList<>(mTopic.feedFilters);
            case "Circle":
                return new ArrayList<>(mCircle.feedFilters);
            case "Course":
                return new ArrayList<>(mCourse.feedFilters);
            case "Segment":
                return new ArrayList<>(mSegment.feedFilters);
        }

        return new ArrayList<>();
    }

    public boolean hasFeedSorts()
    {
        switch (mType)
        {
            case "Network":
                return mNetwork.feedSorts.size() > 0;
            case "Topic":
                return mTopic.feedSorts.size() > 0;
            case "Circle":
                return mCircle.feedSorts.size() > 0;
            case "Course":
                return mCourse.feedSorts.size() > 0;
            case "Segment":
                return mSegment.feedSorts.size() > 0;
        }

        return false;
    }

    public List<FeedQueryEntry> getFeedSorts()
    {
        switch (mType)
        {
            case "Network":
                return new ArrayList<>(mNetwork.feedSorts);
            case "Topic":
                return new ArrayList<>(mTopic.feedSorts);
            case "Circle":
                return new ArrayList<>(mCircle.feedSorts);
            case "Course":
                return new ArrayList<>(mCourse.feedSorts);
            case "Segment":
                return new ArrayList<>(mSegment.feedSorts);
        }

        return new ArrayList<>();
    }

    public String getDefaultFeedSortId()
    {
        switch (mType)
        {
            case "Network":
                return mNetwork.defaultSortId;
            case "Topic":
                return mTopic.defaultSortId;
            case "Circle":
                return mCircle.defaultSortId;
            case "Course":
                return mCourse.defaultSortId;
            case "Segment":
                return mSegment.defaultSortId;
        }

        return "";
    }

    /**
     * Scans the sorts in order and returns the first whose id matches the default id;
     * StringUtils.equals also treats two nulls as equal. If none matches, it logs an error and
     * returns null, which callers must handle.
     */
    public FeedQueryEntry getDefaultFeedSortEntry()
    {
        String defaultSortId = getDefaultFeedSortId();
        for (FeedQueryEntry entry : getFeedSorts())
        {
            if (StringUtils.equals(entry.id, defaultSortId))
            {
                return entry;
            }
        }

        Timber.e("Default sort ID not found in collection of feed sorts.");
        return null;
    }

    /**
     * Types without feature flags get a new default EnabledFeaturesData. canCreate and
     * canCreateSpace return before reading it for non-ownable types.
     */
    public EnabledFeaturesData getFeaturesEnabled()
    {
        switch (getType())
        {
            case "Network":
                return mNetwork.enabledFeatures;
            case "Circle":
                return mCircle.enabledFeatures;
            case "Course":
                return mCourse.enabledFeatures;
        }

        return new EnabledFeaturesData();
    }

    /**
     * For a network, the last-seen ids come from the current user, not from the network data.
     */
    public List<String> getLastSeenFeedIds()
    {
        switch (getType())
        {
            case "Network":
                return User.current().getLastSeenFeedIds();
            case "Circle":
                return mCircle.lastSeenFeedIds;
            case "Course":
                return mCourse.lastSeenFeedIds;
        }

        return new ArrayList<>();
    }

    public boolean getReceiveNotifications()
    {
        switch (mType)
        {
            case "Circle":
                return mCircle.receiveNotification;
            case "Course":
                return mCourse.receiveNotification;
        }

        return false;
    }

    /**
     * Only circles and courses store this flag; calls on other types change nothing.
     */
    public void setReceiveNotifications(boolean status)
    {
        switch (mType)
        {
            case "Circle":
                mCircle.receiveNotification = status;
                break;
            case "Course":
                mCourse.receiveNotification = status;
                break;
        }
    }

    /**
     * Networks defer to the user's network invite permission. Circles and courses allow hosts, or
     * members when member invites are enabled. Other types cannot invite.
     */
    public boolean canInvite()
    {
        switch (mType)
        {
            case "Network":
                return User.current().canNetworkInvite();
            case "Circle":
                return isHost() || (mCircle.enabledFeatures.memberInvites && isMember());
            case "Course":
                return isHost() || (mCourse.enabledFeatures.memberInvites && isMember());
        }

        return false;
    }

    public String getInviteLink()
    {
        switch (mType)
        {
            case "Network":
                return mNetwork.inviteLink;
            case "Circle":
                return mCircle.inviteLink;
            case "Course":
                return mCourse.inviteLink;
        }

        return "";
    }

    public String getInviteTitleString()
    {
        switch (mType)
        {
            case "Network":
                return StringUtil.getString(R.string.invite);
            case "Circle":
                return StringUtil.getStringTemplate(R.string.invite_circle_template);
            case "Course":
                return StringUtil.getStringTemplate(R.string.invite_course_template);
        }

        return "";
    }

    public void setHasPendingInviteRequest(boolean status)
    {
        switch (mType)
        {
            case "Circle":
                mCircle.hasPendingInviteRequest = status;
                break;
            case "Course":
                mCourse.hasPendingInviteRequest = status;
                break;
        }
    }

    //<editor-fold desc="Paywall Fields">
    public String getSuggestedPlanBundlePitch()
    {
        // The paywall getters read from getOwnableSpaceData, so topics, segments and unknown types
        // see the fields of a new default OwnableSpaceData.
        return getOwnableSpaceData().suggestedPlanBundlePitch;
    }

    public String getSuggestedPlanBundleType()
    {
        return getOwnableSpaceData().suggestedPlanBundleType;
    }

    public boolean isSuggestedPlanBundleTypeMultiple()
    {
        // The constant is the receiver, so a null bundle type returns false instead of throwing.
        return "internal_multiple".equals(getOwnableSpaceData().suggestedPlanBundleType);
    }

    public String getSuggestedPlanBundlePlanType()
    {
        return getOwnableSpaceData().suggestedPlanBundlePlanType;
    }

    public boolean hasSuggestedPlan()
    {
        return !getOwnableSpaceData().suggestedPlan.isEmpty();
    }

    public PlanData getSuggestedPlan()
    {
        return getOwnableSpaceData().suggestedPlan;
    }

    /**
     * Networks, circles and courses are returned as their OwnableSpaceData supertype, and any
     * other type gets a fresh default instance.
     */
    private OwnableSpaceData getOwnableSpaceData()
    {
        switch (getType())
        {
            case "Network":
                return mNetwork;
            case "Circle":
                return mCircle;
            case "Course":
                return mCourse;
        }

        return new OwnableSpaceData();
    }
    //</editor-fold>

    //<editor-fold desc="Tax Fields">
    public boolean isTaxEnabled()
    {
        // The tax flags live in each ownable space's enabled features. Topics, segments and
        // unknown types report false.
        switch (mType)
        {
            case "Network":
                return mNetwork.enabledFeatures.taxEnabled;
            case "Circle":
                return mCircle.enabledFeatures.taxEnabled;
            case "Course":
                return mCourse.enabledFeatures.taxEnabled;
        }

        return false;
    }

    public boolean isTaxInclusive()
    {
        switch (mType)
        {
            case "Network":
                return mNetwork.enabledFeatures.taxInclusive;
            case "Circle":
                return mCircle.enabledFeatures.taxInclusive;
            case "Course":
                return mCourse.enabledFeatures.taxInclusive;
        }

        return false;
    }

    public boolean isBillingAddressRequired()
    {
        switch (mType)
        {
            case "Network":
                return mNetwork.enabledFeatures.requireMemberBillingAddress;
            case "Circle":
                return mCircle.enabledFeatures.requireMemberBillingAddress;
            case "Course":
                return mCourse.enabledFeatures.requireMemberBillingAddress;
        }

        return false;
    }
    //</editor-fold>

    public void setIsMember(boolean isMember)
    {
        // Changes only the data object's flag; isMember() reads the current user's join records
        // and is not affected.
        switch (mType)
        {
            case "Circle":
                mCircle.isMember = isMember;
                break;
            case "Course":
                mCourse.isMember = isMember;
                break;
        }
    }

    public void setMemberCount(int memberCount)
    {
        // Topics and segments have no member count, so calls for them change nothing.
        switch (mType)
        {
            case "Network":
                mNetwork.memberCount = memberCount;
                break;
            case "Circle":
                mCircle.memberCount = memberCount;
                break;
            case "Course":
                mCourse.memberCount = memberCount;
                break;
        }
    }

    public int getOverallCourseProgress()
    {
        // The state is looked up by id before the type check. A non-course or a course with no
        // stored state yields 0; otherwise progress is read for the course's overview id.
        CourseState state = CourseHelper.getState(getSpaceId());
        if(!isCourse() || state == null) return 0;

        return state.getProgress(mCourse.overviewId);
    }

    public String getInstructorSiloName()
    {
        // The silo name getters return "" for any type other than a course.
        return isCourse() ? mCourse.instructorSilo.name : "";
    }

    public String getSectionSiloName()
    {
        return isCourse() ? mCourse.sectionSilo.name : "";
    }

    public String getLessonSiloName()
    {
        return isCourse() ? mCourse.lessonSilo.name : "";
    }

    public boolean hasOverviewId()
    {
        return getOverviewId() != -1;
    }

    /**
     * -1 is the no-overview sentinel that hasOverviewId tests for.
     */
    public long getOverviewId()
    {
        return isCourse() ? mCourse.overviewId : -1;
    }

    public boolean isContentPreviewEnabled()
    {
        return isCourse() && mCourse.enabledFeatures.contentPreview;
    }

    /**
     * Non-courses return -1 as the sentinel for no trigger percentage.
     */
    public int getVideoProgressTriggerPercent()
    {
        return isCourse() ? mCourse.videoCompletionTriggerPercent : -1;
    }

    /**
     * A course with an overview is shown to members, or to anyone when content preview is on. For
     * example, overviewId 5 with preview off and a non-member viewer gives false.
     */
    public boolean shouldShowOverview()
    {
        return isCourse() && hasOverviewId() && (isContentPreviewEnabled() || isMember());
    }

    public boolean shouldShowPreview()
    {
        // Because the viewer must not be a member, shouldShowOverview can only pass here through
        // content preview, so the space also needs to be public and have an overview.
        return isCourse() && isPublic() && !isMember() && shouldShowOverview();
    }

    public boolean isTableOfContentsDefaultLanding()
    {
        // The table of contents is the default landing page when the course's first navigation
        // item has the id "content". The emptiness check prevents get(0) from failing on an empty
        // menu.
        return isCourse() &&
               !getNavigationMenuItems().isEmpty() &&
               "content".equals(getNavigationMenuItems().get(0).id);
    }

    public boolean isBrandBannerOnColorEnabled()
    {
        // Requires a network with advanced branding enabled and a non-empty banner-on-color URL.
        return isNetwork() &&
               getNetwork().enabledFeatures.advancedBranding &&
               !getNetwork().brandBannerOnColorUrl.isEmpty();
    }
}
