/*
 * Wraps a private person record as a serializable profile model, which can later be filled with
 * supplemental data fetched over the network. The create overloads copy follower counts, the
 * introduction and the ambassador level from richer member or user payloads. fetchSupplementalData
 * removes duplicate type codes and sets a shared AtomicInteger to the number of requests left. It
 * then starts one request per type. Each completion handler in the companion stores its result on
 * the Person and calls the countdown, which runs the caller's onSuccess when the count reaches
 * zero. Request errors go straight to onError without touching the countdown.
 */
package com.syrino.android.models.data

import android.graphics.Bitmap
import com.syrino.android.extensions.isNotNull
import com.syrino.android.extensions.isSafeToUse
import com.syrino.android.extensions.notEquals
import com.syrino.android.extensions.toFancyString
import com.syrino.android.models.constants.NetworkFeature
import com.syrino.android.models.json.data.EmbeddedLinkData
import com.syrino.android.models.json.data.EventInstanceData
import com.syrino.android.models.json.data.ListData
import com.syrino.android.models.json.data.MemberData
import com.syrino.android.models.json.data.PersonThinData
import com.syrino.android.models.json.data.PersonTinyData
import com.syrino.android.models.json.data.UserData
import com.syrino.android.models.json.data.space.CircleData
import com.syrino.android.models.json.data.space.CourseData
import com.syrino.android.models.json.data.space.TopicData
import com.syrino.android.presenters.asset.RemoteAsset
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.callbacks.safeInvoke
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.utils.SubscriptionHandler
import java.io.Serializable
import java.util.concurrent.atomic.AtomicInteger
import timber.log.Timber

/**
 * Profile fields such as id, names and location are read live from the wrapped record, which is
 * never replaced after construction. Counts, introduction, ambassador level, the bitmap and the
 * lists live on this instance and are set only inside this class.
 */
@Suppress("unused")
class Person private constructor(private val person: PersonThinData) : Serializable
{
    companion object
    {
        // Backed by a default record, so counts stay zero, the introduction is empty and every
        // supplemental list is empty until fetched.
        @JvmStatic
        fun empty(): Person
        {
            return Person(PersonThinData())
        }

        @JvmStatic
        fun create(person: PersonThinData): Person
        {
            return Person(person)
        }

        // The private constructor takes a PersonThinData, so this payload is stored as that
        // record. The extra member fields are copied here. loadAmbassadorLevel reads
        // Community.current(), so a current community must be available when this runs.
        @JvmStatic
        fun create(person: MemberData): Person
        {
            val newPerson = Person(person)
            newPerson.followers = person.followersCount
            newPerson.following = person.followingCount
            newPerson.introduction = person.introduction.text
            newPerson.loadAmbassadorLevel(person.ambassadorLevelId)
            return newPerson
        }

        // Same steps as the member overload, applied to a user payload.
        @JvmStatic
        fun create(person: UserData): Person
        {
            val newPerson = Person(person)
            newPerson.followers = person.followersCount
            newPerson.following = person.followingCount
            newPerson.introduction = person.introduction.text
            newPerson.loadAmbassadorLevel(person.ambassadorLevelId)
            return newPerson
        }

        // Each finished request lowers the shared count. With three requested types the count goes
        // 3, 2, 1, 0, and onSuccess runs only on the third completion.
        private fun onFetchCountdownDone(pendingFetch: AtomicInteger, onSuccess: MNAction)
        {
            if (pendingFetch.decrementAndGet() <= 0)
            {
                Timber.d("All pending data fetched.")

                onSuccess.safeInvoke()
            }
        }

        private fun onBackgroundImageLoaded(person: Person, onSuccess: MNAction, bitmap: Bitmap)
        {
            Timber.d("Successfully fetched background image...")

            person.backgroundImage = bitmap

            onSuccess.safeInvoke()
        }

        // A failed image load still counts as done, so the countdown can finish. backgroundImage
        // stays null, and hasBackgroundBitmap then reports false.
        private fun onBackgroundImageLoadFailed(onSuccess: MNAction)
        {
            Timber.w("Could not load background image. Caller will have to fall back to using the URL")

            onSuccess.safeInvoke()
        }

        // The member variant below has the same body. Either way the list is replaced with only
        // the first page of results.
        private fun onCurrentUserTopicsFetched(person: Person, onSuccess: MNAction, result: ListData<TopicData>)
        {
            Timber.d("Successfully fetched topics...")

            person.topicsList = result.items.map { SpaceInfo(it) }

            onSuccess.safeInvoke()
        }

        private fun onMemberTopicsFetched(person: Person, onSuccess: MNAction, result: ListData<TopicData>)
        {
            Timber.d("Successfully fetched topics...")

            person.topicsList = result.items.map { SpaceInfo(it) }

            onSuccess.safeInvoke()
        }

        private fun onCirclesFetched(person: Person, onSuccess: MNAction, result: ListData<CircleData>)
        {
            Timber.d("Successfully fetched circles...")

            person.circleList = result.items.map { SpaceInfo(it) }

            onSuccess.safeInvoke()
        }

        private fun onCoursesFetched(person: Person, onSuccess: MNAction, result: ListData<CourseData>)
        {
            Timber.d("Successfully fetched courses...")

            person.courseList = result.items.map { SpaceInfo(it) }

            onSuccess.safeInvoke()
        }

        // Each event instance is turned into an Event through Event.createFromInstance before the
        // list is replaced.
        private fun onUpcomingEventsFetched(person: Person, onSuccess: MNAction, result: ListData<EventInstanceData>)
        {
            Timber.d("Successfully fetched upcoming events...")

            val cardList = result.items.map(Event.Companion::createFromInstance)

            person.eventsList = cardList
            onSuccess.safeInvoke()
        }

        private fun onPersonalLinksFetched(person: Person, onSuccess: MNAction, result: ListData<EmbeddedLinkData>)
        {
            Timber.d("Successfully fetched personal links...")

            person.personalLinksList = result.items

            onSuccess.safeInvoke()
        }

        // Only the first page is ever requested: up to 50 topics, circles or courses and 4
        // upcoming events.
        private const val FIRST_PAGE = 1
        private const val SPACES_PER_PAGE = 50
        private const val EVENTS_PER_PAGE = 4

    }

    // Set only by a successful background fetch. It stays null otherwise.
    var backgroundImage: Bitmap? = null
        private set

    var followers: Int = 0
        private set

    var following: Int = 0
        private set

    var introduction: String = ""
        private set

    var ambassadorLevel: AmbassadorLevel = AmbassadorLevel.empty()
        private set

    val id: Long
        get() = person.id

    val avatarUrl: String
        get() = person.avatarUrl

    val backgroundImageUrl: String
        get() = person.backgroundImageUrl

    val cannedBackgroundImageId: String
        get() = person.cannedBackgroundImageId

    val firstName: String
        get() = person.firstName

    val lastName: String
        get() = person.lastName

    val fullName: String
        get() = person.getFullName()

    val fullNameNewLine: String
        get() = person.getFullNameNewLine()

    val badge: String
        get() = person.badge

    val segmentTitle: String
        get() = person.segment.title

    val segmentSpace: SpaceInfo
        get() = SpaceInfo(person.segment)

    val miniBio: String
        get() = person.miniBio

    val location: String
        get() = person.location

    val isLocationGuessed: Boolean
        get() = person.hasGuessedLocation

    // False when no user is signed in, so every fetch then takes its member path for this id.
    val isCurrentUser: Boolean
        get() = User.hasCurrent() && person.id == User.current().id

    override fun toString(): String
    {
        return String.toFancyString(linkedMapOf("ID" to id, "Name" to fullName))
    }

    fun toPersonThin(): PersonThinData
    {
        return person.copy()
    }

    // The tiny form also carries the full name, built by the record, in its name field.
    fun toPersonTiny(): PersonTinyData = PersonTinyData().also {
        it.id = person.id
        it.firstName = person.firstName
        it.lastName = person.lastName
        it.name = person.getFullName()
    }

    fun hasCustomizedSegment(): Boolean
    {
        // A blank segment title, or one that notEquals with its true flag does not set apart from
        // "host", counts as not customized.
        return segmentTitle.isNotBlank()
            && "host".notEquals(segmentTitle, true)
    }

    fun hasPersonalLinks(): Boolean
    {
        return personalLinksList.isNotEmpty()
    }

    // Each list is empty until its fetch succeeds. A later fetch replaces the list rather than
    // appending to it.
    var topicsList: List<SpaceInfo> = listOf()
        private set
    var circleList: List<SpaceInfo> = listOf()
        private set
    var courseList: List<SpaceInfo> = listOf()
        private set
    var eventsList: List<Event> = listOf()
        private set
    var personalLinksList: List<EmbeddedLinkData> = listOf()
        private set

    fun hasBackgroundBitmap(): Boolean
    {
        return backgroundImage.isSafeToUse()
    }

    fun fetchAllSupplementalData(handler: SubscriptionHandler, onSuccess: MNAction, onError: MNConsumer<CommandError>)
    {
        fetchSupplementalData(
            handler,
            onSuccess,
            onError,
            SupplementalData.BACKGROUND,
            SupplementalData.TOPICS,
            SupplementalData.CIRCLES,
            SupplementalData.COURSES,
            SupplementalData.EVENTS,
            SupplementalData.PERSONAL_LINKS
        )
    }

    fun fetchSupplementalData(
        handler: SubscriptionHandler,
        onSuccess: MNAction,
        onError: MNConsumer<CommandError>,
        @SupplementalData vararg dataTypes: Int)
    {
        // Duplicate codes are dropped so each type is requested once. For example, TOPICS, TOPICS,
        // EVENTS gives two requests and a starting count of 2.
        val typeIds = dataTypes.distinct()
        val pendingFetch = AtomicInteger(typeIds.count())
        // This one wrapper is shared by every request, so all of them count down the same counter.
        val masterOnSuccess = MNAction { onFetchCountdownDone(pendingFetch, onSuccess) }

        // With no types requested, no handler would ever lower the counter, so success is reported
        // right away.
        if (typeIds.isEmpty())
        {
            Timber.w("Supplemental fetch requested, but without any data types.")

            onSuccess.safeInvoke()
            return
        }

        Timber.d("Executing ${typeIds.count()} supplemental data requests...")

        for (dataType in typeIds)
            // A code with no branch here starts no request.
            when (dataType)
            {
                SupplementalData.BACKGROUND -> fetchBackgroundImage(handler, masterOnSuccess)
                SupplementalData.TOPICS -> fetchTopics(handler, masterOnSuccess, onError)
                SupplementalData.CIRCLES -> fetchCircles(handler, masterOnSuccess, onError)
                SupplementalData.COURSES -> fetchCourses(handler, masterOnSuccess, onError)
                SupplementalData.EVENTS -> fetchUpcomingEvents(handler, masterOnSuccess, onError)
                SupplementalData.PERSONAL_LINKS -> fetchPersonalLinks(handler, masterOnSuccess, onError)
            }
    }

    // The level is reset first, so a disabled feature, an id of zero or less, or an id that is not
    // found all leave the empty level.
    private fun loadAmbassadorLevel(levelId: Int)
    {
        ambassadorLevel = AmbassadorLevel.empty()
        if (!Community.current().isFeatureEnabled(NetworkFeature.AMBASSADOR))
        {
            // Feature disabled: no level should exist.
            ambassadorLevel = AmbassadorLevel.empty()
            return
        }

        if (levelId > 0)
        {
            // The level is looked up by id in the current community's ambassador program. If no
            // level matches, the empty level set above remains.
            val allLevels = Community.current().data.ambassadorProgram.levels
            val levelData = allLevels.find { al -> al.id == levelId }
            if (levelData.isNotNull())
            {
                this.ambassadorLevel = AmbassadorLevel(levelData!!)
            }
        }
    }

    // This fetch never calls onError. Both load outcomes report through onSuccess, so the
    // countdown always gets a tick from it.
    private fun fetchBackgroundImage(handler: SubscriptionHandler, onSuccess: MNAction)
    {
        Timber.d("Fetching Background Image Bitmap...")

        RemoteAsset.asyncLoadBitmap(
            handler,
            backgroundImageUrl,

            {
                onBackgroundImageLoaded(this, onSuccess, it)
            },

            {
                onBackgroundImageLoadFailed(onSuccess)
            }
        )
    }

    private fun fetchTopics(
        handler: SubscriptionHandler,
        onSuccess: MNAction,
        onError: MNConsumer<CommandError>)
    {
        // The signed-in user's topics come from the current-user endpoint. Anyone else is looked
        // up by this person's id.
        if (isCurrentUser)
        {
            Timber.d("Fetching Current User Topics...")

            NetworkPresenter.getCurrentUserTopics(
                handler,
                FIRST_PAGE,
                SPACES_PER_PAGE,
                { onCurrentUserTopicsFetched(this, onSuccess, it) },
                onError
            )
        }
        else
        {
            Timber.d("Fetching Member Topics for $id...")

            NetworkPresenter.getMemberTopics(
                handler,
                id,
                FIRST_PAGE,
                SPACES_PER_PAGE,
                { onMemberTopicsFetched(this, onSuccess, it) },
                onError
            )
        }
    }

    private fun fetchCircles(handler: SubscriptionHandler, onSuccess: MNAction,
                             onError: MNConsumer<CommandError>)
    {
        Timber.d("Fetching Member Circles for $id...")

        NetworkPresenter.getMemberCircles(
            handler,
            id,
            FIRST_PAGE,
            SPACES_PER_PAGE,
            { onCirclesFetched(this, onSuccess, it) },
            onError
        )
    }

    private fun fetchCourses(handler: SubscriptionHandler, onSuccess: MNAction,
                             onError: MNConsumer<CommandError>)
    {
        Timber.d("Fetching Member Courses for $id...")

        NetworkPresenter.getMemberCourses(
            handler,
            id,
            FIRST_PAGE,
            SPACES_PER_PAGE,
            { onCoursesFetched(this, onSuccess, it) },
            onError
        )
    }

    private fun fetchUpcomingEvents(handler: SubscriptionHandler, onSuccess: MNAction,
                                    onError: MNConsumer<CommandError>)
    {
        if (isCurrentUser)
        {
            Timber.d("Fetching Current User Upcoming Events...")
        }
        else
        {
            Timber.d("Fetching Member Upcoming Events for $id...")
        }

        // Both branches use the same request, scoped to the current community and this person's
        // id. Only the log message differs, and at most 4 events are asked for.
        NetworkPresenter.getMemberEventInstances(
            handler,
            Community.current().id,
            id,
            null,
            EVENTS_PER_PAGE,

            {
                onUpcomingEventsFetched(this, onSuccess, it)
            },

            onError
        )
    }

    private fun fetchPersonalLinks(handler: SubscriptionHandler, onSuccess: MNAction,
                                    onError: MNConsumer<CommandError>)
    {
        val onFetched = MNConsumer<ListData<EmbeddedLinkData>> { onPersonalLinksFetched(this, onSuccess, it) }

        // Both paths deliver to the same onFetched consumer, so the stored list and the countdown
        // behave the same for the current user and for other members.
        if (isCurrentUser)
        {
            User.current().fetchPersonalLinks(handler, onFetched, onError)
        }
        else
        {
            Timber.d("Fetching Member Personal Links for $id...")

            NetworkPresenter.getMemberPersonalLinks(handler, id, onFetched, onError)
        }
    }

    // Retained only in source, this annotation marks the vararg as taking the Int codes below. The
    // codes themselves are plain constants that the when branches compare against.
    @Retention(AnnotationRetention.SOURCE)
    annotation class SupplementalData {
        companion object {
            const val BACKGROUND = 1
            const val TOPICS = 10
            const val CIRCLES = 20
            const val COURSES = 103
            const val EVENTS = 106
            const val PERSONAL_LINKS = 107
        }
    }
}
