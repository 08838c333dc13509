/*
 * Wraps one member's server profile (UserData) and layers local edits, tracked id sets and derived
 * state over it. Profile setters write into pendingChanges, and getters read pendingChanges with
 * the server value passed as the fallback. commitChanges uploads pending images and the
 * introduction post, fills pendingChanges with every unchanged field from userData, and sends it
 * with saveUser. It then swaps in the returned UserData. After each new UserData (construction,
 * refresh, save), refreshDerivedState rebuilds ambassador levels, poll answers and tracked id
 * sets. Toggle methods and network replies also change those sets, and maps inside userData, in
 * place, so the UI sees a change before the next refresh.
 */
package com.syrino.android.models.data

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.LongSparseArray

import com.syrino.android.R
import com.syrino.android.contexts.MBApplication
import com.syrino.android.extensions.getColor
import com.syrino.android.extensions.getOrAdd
import com.syrino.android.extensions.getString
import com.syrino.android.extensions.isNotBlankOrNull
import com.syrino.android.extensions.isSafeToUse
import com.syrino.android.features.feed.models.Feed
import com.syrino.android.managers.app.AppConfig
import com.syrino.android.managers.app.AppSession
import com.syrino.android.managers.app.AppUtil
import com.syrino.android.models.constants.NetworkFeature
import com.syrino.android.models.constants.RsvpResponse
import com.syrino.android.models.data.content.DraftPost
import com.syrino.android.models.json.data.EmbeddedLinkData
import com.syrino.android.models.json.data.IntroductionData
import com.syrino.android.models.json.data.ListData
import com.syrino.android.models.json.data.LocationData
import com.syrino.android.models.json.data.MemberData
import com.syrino.android.models.json.data.PersonThinData
import com.syrino.android.models.json.data.PersonTinyData
import com.syrino.android.models.json.data.UserData
import com.syrino.android.models.json.data.UserPollData
import com.syrino.android.models.json.data.space.SegmentData
import com.syrino.android.models.utils.LongArraySet
import com.syrino.android.models.utils.SharedPrefUtil
import com.syrino.android.models.utils.images.ImgUtil
import com.syrino.android.presenters.AssetHandler
import com.syrino.android.presenters.NotificationManager
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.Analytics
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.time.TimeKeeper
import com.syrino.android.presenters.utils.HackUtil
import com.syrino.android.presenters.utils.SubscriptionHandler
import com.syrino.android.views.dialogs.LoadingDialog
import com.syrino.android.views.fragments.MBFragment
import com.syrino.android.views.fragments.onboarding.Onboarding
import com.syrino.android.views.fragments.payment.PastDuePopup
import com.syrino.android.views.fragments.settings.SettingsPurchasesFragment
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.utils.DialogUtil

import java.util.ArrayList
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

import timber.log.Timber

/**
 * The constructor is private, so instances come only from empty() and from(). Constructing runs
 * init, which derives state from the given data.
 */
class User private constructor(data: UserData)
{

  /**
   * current() and hasCurrent() read the session's user. empty() yields a user whose isValid is
   * false, so its init skips refreshDerivedState.
   */
  companion object
  {
    @JvmStatic
    fun empty() = User(UserData())

    @JvmStatic
    fun hasCurrent() = AppSession.hasCurrentUser

    @JvmStatic
    fun current() = AppSession.currentUser

    @JvmStatic
    fun from(userData: UserData): User = User(userData)
  }

  /**
   * Set by refreshAmbassadorLevels to the level whose id matches userData.ambassadorLevelId. It is
   * empty when no level matches or the ambassador feature is off.
   */
  var currentAmbassadorLevel: AmbassadorLevel = AmbassadorLevel.empty()
    private set

  /**
   * The level listed right after the current one. For a user with no level it is the first level,
   * and it stays empty when the current level is the last.
   */
  var nextAmbassadorLevel: AmbassadorLevel = AmbassadorLevel.empty()
    private set

  private var userData: UserData = data
  /**
   * Becomes true once fetchPersonalLinks succeeds; fillPendingChanges sends personal link ids only
   * when this is set.
   */
  private var personalLinksLoaded: Boolean = false
  /**
   * Holds an edited link list that differs from defaultPersonalLinks; null means the loaded links
   * are in effect.
   */
  private var personalLinksOverride: List<EmbeddedLinkData>? = null
  /**
   * Keys are server field names, plus the local-only keys avatar-bitmap and background-bitmap that
   * uploadPendingAssets swaps for asset ids. Any entry makes isDirty true, and values may be null.
   */
  private val pendingChanges = HashMap<String, Any?>()
  /**
   * Id sets keyed by kind, such as circle-host or post-cheer. refreshTrackedIds fills them from
   * userData, and the toggle methods change them locally.
   */
  private val trackedIdSets = HashMap<String, LongArraySet>()
  /**
   * Poll answers keyed by post id, rebuilt from userData.answeredPostIds.
   */
  private val pollAnswers = LongSparseArray<UserPollData>()
  /**
   * These run only after a successful save in commitChanges, not after refresh.
   */
  private val dataUpdatedListeners = ArrayList<MNAction>()

  /**
   * This runs before defaultPersonalLinks below is initialized, so refreshDerivedState must not
   * read that field.
   */
  init
  {
    this.refreshDerivedState()
  }

  private var defaultPersonalLinks: List<EmbeddedLinkData> = emptyList()

  val channelName: String?
    get() = userData.channelName

  val createdAt: String?
    get() = userData.createdAt

  val updatedAt: String?
    get() = userData.updatedAt

  val role: String?
    get() = userData.role

  val isMember: Boolean
    get() = userData.isMember

  /**
   * Removed and banned exclude each other here: isRemoved needs the removed flag without the
   * banned flag, while isBanned needs both.
   */
  val isRemoved: Boolean
    get() = userData.isRemoved && !userData.isBanned

  val isBanned: Boolean
    get() = userData.isBanned && userData.isRemoved

  val isBlacklisted: Boolean
    get() = userData.isBlacklisted

  val canCreateLiveSpaces: Boolean
    get() = userData.canCreateLiveSpaces

  /**
   * Profile fields like this one read through getStoredString with the server value as fallback
   * and write through setPendingField. Setting a field back to its server value therefore drops it
   * from pendingChanges.
   */
  var firstName: String
    get() = getStoredString("first_name", userData.firstName)
    set(value) = setPendingField("first_name", value, userData.firstName)

  var lastName: String
    get() = getStoredString("last_name", userData.lastName)
    set(value) = setPendingField("last_name", value, userData.lastName)

  val fullName: String?
    get() = userData.getFullName()

  var email: String
    get() = getStoredString("email", userData.email)
    set(value) = setPendingField("email", value, userData.email)

  var personalLinks: List<EmbeddedLinkData>?
    get() = personalLinksOverride ?: defaultPersonalLinks
    set(value)
    {
      // A list that matches the loaded links in order is not treated as a change
      val isSameAsDefault = value != null && value.size == defaultPersonalLinks.size &&
        value.withIndex().none { (index, link) -> link.id != defaultPersonalLinks[index].id }
      // Example: with loaded links of ids 1 and 2, setting [1, 2] clears any pending edit, while
      // [2, 1] or [1] stores the id list under personal_embedded_link_ids. Null also clears the
      // edit and restores the loaded list.
      if (value != null && !isSameAsDefault)
      {
        pendingChanges["personal_embedded_link_ids"] = value.map { it.id }
        personalLinksOverride = value
      }
      else
      {
        pendingChanges.remove("personal_embedded_link_ids")
        personalLinksOverride = null
      }
    }

  var hasGuessedLocation: Boolean
    get() = getStoredBoolean("has_guessed_location", userData.hasGuessedLocation)
    set(value) = setPendingField("has_guessed_location", value, userData.hasGuessedLocation)

  var location: String
    get() = getStoredString("location", userData.location)
    set(value) = setPendingField("location", value, userData.location)

  var latitude: Double
    get() = getStoredDouble("latitude", userData.latitude)
    set(value) = setPendingField("latitude", value, userData.latitude)

  var longitude: Double
    get() = getStoredDouble("longitude", userData.longitude)
    set(value) = setPendingField("longitude", value, userData.longitude)

  val isDefaultAvatar: Boolean
    get() = userData.isDefaultAvatar

  val avatarUrl: String
    /**
     * Renamed on the JVM because the property getter would otherwise have the same signature as
     * getAvatarUrl() below.
     */
    @JvmName("avatarUrlValue") get() = userData.avatarUrl

  fun getAvatarUrl(): String = avatarUrl

  val greyscaleAvatarUrl: String
    get() = ImgUtil.generateGreyScaleImagePath(userData.avatarUrl)

  val cannedBackgroundImageId: String?
    get() = userData.cannedBackgroundImageId

  val backgroundImageUrl: String?
    get() = userData.backgroundImageUrl

  val badge: String?
    get() = userData.badge

  var miniBio: String
    get() = getStoredString("short_bio", userData.miniBio)
    set(value) = setPendingField("short_bio", value, userData.miniBio)

  var introductionText: String
    get() = getStoredString("introduction", userData.introduction.text)
    set(value) = setPendingField("introduction", value, userData.introduction.text)

  var segmentId: Long
    get() = getStoredLong("primary_segment_id", userData.segment.id)
    /**
     * Only setCannedSegment sets the id. setCustomSegment changes the title alone and drops any
     * pending id.
     */
    private set(value) = setPendingField("primary_segment_id", value, userData.segment.id)

  var segmentTitle: String
    get() = getStoredString("primary_segment_name", userData.segment.title)
    private set(value) = setPendingField("primary_segment_name", value, userData.segment.title)

  var timeZone: String
    get() = getStoredString("time_zone", userData.timeZone)
    set(value) = setPendingField("time_zone", value, userData.timeZone)

  val ssoProfileUrl: String?
    get() = userData.ssoProfileUrl

  fun shouldBeAllowedNetworkLeave(): Boolean
  {
    // True in a community that isn't paid, or when the user has no ongoing subscription.
    return !Community.current().isPaid || !hasOngoingSubscription()
  }

  val lastSeenFeedIds: List<String>
    get() = userData.lastSeenFeedIds

  val syncCalendarLink: String
    get() = userData.syncCalendarLink

  val syncMyCalendarLink: String
    get() = userData.syncMyCalendarLink

  val followerCount: Int
    get() = userData.followersCount

  val followingCount: Int
    get() = userData.followingCount

  val joinedCirclesCount: Int
    get() = trackedIdSets["circle-member"]?.size() ?: 0

  val joinedCoursesCount: Int
    get() = trackedIdSets["course-member"]?.size() ?: 0

  val unreadNotificationCount: Int
    get() = userData.unreadNotificationCount

  val unreadChatCount: Int
    get() = userData.unreadChatCount

  val referralLink: String?
    get() = userData.referralLink

  val referralCount: Int
    get() = userData.referralCount

  val ambassadorStatusMessage: String?
    get() = userData.ambassadorStatusMessage

  val ambassadorHostMessage: String?
    get() = userData.ambassadorHostMessage

  val ambassadorCongratsMessage: String?
    get() = userData.ambassadorCongratsMessage

  val needsToPay: Boolean get() = userData.needsToPay

  fun hasOngoingSubscription(): Boolean
  {
    return userData.hasOngoingSubscription
  }

  val hasActiveAppleSubscription: Boolean
    get() = userData.hasActiveAppleSubscription

  val hasCancelingNetworkSubscription: Boolean
    get() = userData.hasCancelingNetworkSubscription

  val cancelingNetworkSubscriptionEndDate: String?
    get() = userData.cancelingNetworkSubscriptionEndDate

  fun hasPendingGreeting(): Boolean
  {
    return userData.greetingPopupUrl.isNotEmpty()
  }

  fun markGreetingOpened()
  {
    // Clears only the local copy, not pendingChanges, so the next refresh takes whatever URL the
    // server sends.
    userData.greetingPopupUrl = ""
  }

  val greetingPopupUrl: String?
    get() = userData.greetingPopupUrl

  val greetingPopupDelay: Long
    get() = userData.greetingPopupDelay

  fun fetchMobileUserAccessToken(handler: SubscriptionHandler, onSuccess: MNConsumer<String?>, onError: MNConsumer<CommandError>)
  {
    NetworkPresenter.getMobileUserAccessToken(handler, {
      // A reply with an empty token goes to onError as a bad response instead of to onSuccess.
      if (it.isNotEmpty())
      {
        Timber.d("Fetched MUAT")
        MNCallback.safeInvoke(onSuccess, it.tokenString)
      }
      else
      {
        Timber.e("Fetch was successful but server returned an empty token!")
        MNCallback.safeInvoke(onError, CommandError.badResponse())
      }
    }, onError)
  }

  val isValid: Boolean
    get() = !userData.isEmpty()

  fun addDataUpdatedEventListener(handler: MNAction)
  {
    dataUpdatedListeners.add(handler)
  }

  fun clearDataUpdatedEventListeners()
  {
    dataUpdatedListeners.clear()
  }

  val isDirty: Boolean
    get()
    {
      // Logs the dirty keys on every read of this property.
      Timber.d("Dirty fields: " + pendingChanges.keys)
      return pendingChanges.isNotEmpty()
    }

  fun clearChanges()
  {
    // Bitmaps are recycled before the map is cleared, so a bitmap passed to newAvatar or
    // setNewBackground must not be drawn after this.
    clearNewAvatar()
    clearNewBackground()
    pendingChanges.clear()
  }

  fun clearNewAvatar()
  {
    if (pendingChanges.containsKey("avatar-bitmap"))
    {
      pendingBitmap("avatar-bitmap").recycle()
      pendingChanges.remove("avatar-bitmap")
    }
  }

  fun clearNewBackground()
  {
    if (pendingChanges.containsKey("background-bitmap"))
    {
      pendingBitmap("background-bitmap").recycle()
      pendingChanges.remove("background-bitmap")
    }
  }

  /**
   * Convenience overload: it can show a dark loading dialog while the save runs, and an error
   * dialog on failure.
   */
  fun commitChanges(handler: SubscriptionHandler, showSpinner: Boolean = false, showErrorDialog: Boolean = false)
  {
    if (showSpinner)
    {
      LoadingDialog.showDark()
    }
    commitChanges(handler, {
      Timber.d("Successfully committed user changes to the server.")
      if (showSpinner)
      {
        LoadingDialog.close()
      }
    }, {
      Timber.d("Failed to commit user changed to the server: " + it.message)
      if (showSpinner)
      {
        LoadingDialog.close()
      }
      if (showErrorDialog)
      {
        DialogUtil.showError(it)
      }
    })
  }

  /**
   * Steps run in order: upload pending assets, fill unchanged fields from userData, then save the
   * whole map. On a failed save, pendingChanges keeps every entry, including those filled from
   * userData, so isDirty stays true.
   */
  fun commitChanges(handler: SubscriptionHandler, onSuccess: MNAction?, onError: MNConsumer<CommandError>?)
  {
    Timber.d("Committing unsaved User changes to the server...")
    // A clean user returns at once through onSuccess, without any request.
    if (!isDirty)
    {
      Timber.d("Nothing was dirty. Returning.")
      MNCallback.safeInvoke(onSuccess)
      return
    }
    uploadPendingAssets(handler, action = {
      Timber.d("Pre-commit operations completed. Continuing user commit...")
      fillPendingChanges()
      NetworkPresenter.saveUser(handler, pendingChanges as Map<String, Any>, {
        Timber.d("Saved user data successfully!")
        // Cleared before userData is replaced so that getters fall back to the new server values.
        clearChanges()
        userData = it
        refreshDerivedState()
        // Listeners run after derived state is rebuilt and before onSuccess.
        for (handler in dataUpdatedListeners)
        {
          MNCallback.safeInvoke(handler)
        }
        MNCallback.safeInvoke(onSuccess)
      }, {
        Timber.e("Failed to save user data: " + it.message)
        MNCallback.safeInvoke(onError, it)
      })
    }, {
      Timber.e("Could not commit async changes: " + it.message)
      MNCallback.safeInvoke(onError, it)
    })
  }

  fun refresh(handler: SubscriptionHandler, onSuccess: MNAction?, onError: MNConsumer<CommandError>?)
  {
    Timber.d("Refreshing User...")
    // After new data arrives, the device time zone is compared and may trigger its own save.
    // onSuccess then runs before the past-due popup check.
    NetworkPresenter.getUser(handler, Community.current().id, AppSession.userToken, {
      userData = it
      refreshTimeZone()
      refreshDerivedState()
      MNCallback.safeInvoke(onSuccess)

      if (shouldShowPastDueReminderPopup())
      {
        PastDuePopup.create()?.show()
      }
    }, {
      Timber.w("Failed to refresh the user data: " + it.message)
      MNCallback.safeInvoke(onError, it)
    })
  }

  fun refresh(onSuccess: MNAction?, onError: MNConsumer<CommandError>?)
  {
    // Uses the main activity as the subscription handler.
    refresh(MBApplication.getMainActivity(), onSuccess, onError)
  }

  fun fetchPersonalLinks(handler: SubscriptionHandler, onSuccess: MNConsumer<ListData<EmbeddedLinkData>>, onError: MNConsumer<CommandError>)
  {
    NetworkPresenter.getMemberPersonalLinks(handler, id, { list ->
      personalLinksLoaded = true
      // Assigned before the check below so the setter compares against the new list; assigning the
      // same list to personalLinks then clears any override.
      defaultPersonalLinks = list.items
      // links edited but not yet saved stay, as the other pending fields do
      if (!hasPendingField("personal_embedded_link_ids")) personalLinks = list.items
      onSuccess.accept(list)
    }, onError)
  }

  fun toPerson(): Person
  {
    return Person.create(userData)
  }

  fun toPersonThin(): PersonThinData
  {
    return toPerson().toPersonThin()
  }

  fun toPersonTiny(): PersonTinyData
  {
    return toPerson().toPersonTiny()
  }

  fun updateLastSeenFeedIDs(lastSeenIds: List<String>)
  {
    userData.lastSeenFeedIds = lastSeenIds
  }

  fun hasEmail(): Boolean
  {
    return email.isNotEmpty()
  }

  fun hasLocation(): Boolean
  {
    return location.isNotEmpty()
  }

  fun hasRealLocation(): Boolean
  {
    // Unlike hasLocation, this reads only userData, so pending edits count only after a save.
    return userData.location.any() && !userData.hasGuessedLocation
  }

  fun hasIntroduction(): Boolean
  {
    // Counts either pending introduction text or an introduction already on the server.
    return getStoredString("introduction", "").isNotEmpty() || !userData.introduction.isEmpty()
  }

  fun hasSegment(): Boolean
  {
    return getStoredString("primary_segment_name", "").isNotEmpty() || !userData.segment.isEmpty()
  }

  val id: Long
    get() = userData.id

  fun isSelf(member: MemberData?): Boolean
  {
    // A null member or a member with a null id gives false.
    return member?.id?.let { userData.id == it } ?: false
  }

  fun hasNewAvatar(): Boolean
  {
    return pendingChanges.containsKey("avatar-bitmap")
  }

  /**
   * The getter casts the pending entry, so check hasNewAvatar first. The setter ignores bitmaps
   * for which isSafeToUse returns false.
   */
  var newAvatar: Bitmap
    get() = pendingChanges["avatar-bitmap"] as Bitmap
    set(bmp)
    {
      if (bmp.isSafeToUse())
      {
        pendingChanges["avatar-bitmap"] = bmp
      }
    }

  fun hasNewBackground(): Boolean
  {
    return pendingChanges.containsKey("background-bitmap")
  }

  /**
   * A custom background and a canned background exclude each other: this drops any pending canned
   * id, and setNewCannedBackground recycles any pending bitmap.
   */
  fun setNewBackground(bmp: Bitmap)
  {
    if (bmp.isSafeToUse())
    {
      pendingChanges.remove("canned_background_image_id")
      pendingChanges["background-bitmap"] = bmp
    }
  }

  fun getNewBackground(): Bitmap
  {
    return pendingChanges["background-bitmap"] as Bitmap
  }

  fun hasNewCannedBackground(): Boolean
  {
    return pendingChanges.containsKey("canned_background_image_id")
  }

  fun setNewCannedBackground(imageId: String)
  {
    clearNewBackground()
    pendingChanges["canned_background_image_id"] = imageId
  }

  /**
   * Decodes the drawable named by newCannedBackgroundId on every call. newCannedBackgroundId
   * casts, so check hasNewCannedBackground first.
   */
  fun getNewCannedBackground(): Bitmap
  {
    return BitmapFactory.decodeResource(MBApplication.getResource(), AppUtil.getDrawableId(newCannedBackgroundId))
  }

  val newCannedBackgroundId: String
    get() = pendingChanges["canned_background_image_id"] as String

  fun setCannedSegment(segment: SegmentData)
  {
    segmentId = segment.id
    segmentTitle = segment.title
  }

  /**
   * With no pending id, fillPendingChanges sends userData.segment.id alongside the new title.
   */
  fun setCustomSegment(title: String)
  {
    segmentTitle = title
    pendingChanges.remove("primary_segment_id")
  }

  /**
   * An empty location string keeps the current one, while latitude and longitude are always
   * overwritten.
   */
  fun setLocationData(data: LocationData)
  {
    if (data.location.isNotEmpty())
    {
      location = data.location
    }
    latitude = data.latitude
    longitude = data.longitude
  }

  /**
   * Turns a guessed location into a confirmed one by clearing the flag, but only when a location
   * is present.
   */
  fun saveGuessedLocation()
  {
    if (hasLocation() && hasGuessedLocation)
    {
      hasGuessedLocation = false
    }
  }

  /**
   * Latitude and longitude are left as they are.
   */
  fun clearLocationData()
  {
    location = ""
    hasGuessedLocation = false
  }

  val isAmbassador: Boolean
    get() = Community.current().isFeatureEnabled(NetworkFeature.AMBASSADOR) && userData.ambassadorLevelId > 0

  fun hasReachedNewAmbassadorLevel(): Boolean
  {
    // A pending value from confirmNewAmbassadorLevelReached wins over the server flag until the
    // next save.
    return if (pendingChanges.containsKey("ambassador_new_level_reached"))
    {
      pendingChanges["ambassador_new_level_reached"] as Boolean
    }
    else
    {
      userData.newAmbassadorLevelReached
    }
  }

  fun confirmNewAmbassadorLevelReached()
  {
    pendingChanges["ambassador_new_level_reached"] = true
  }

  /**
   * Referrals still needed: a minimum of 10 with 4 referrals gives 6. The value goes negative once
   * the user passes the minimum.
   */
  val nextAmbassadorLevelUnlockCount: Int
    get() = nextAmbassadorLevel.minimumReferral - userData.referralCount

  /**
   * Percent of the way to the next level: referrals * 100 / (remaining + referrals). This equals
   * referrals * 100 / minimumReferral, so 4 of 10 gives 40. It gives 100 when the next
   * level's minimum is 0.
   */
  val nextAmbassadorLevelProgress: Int
    get() = if (nextAmbassadorLevelUnlockCount + userData.referralCount == 0) 100
    else userData.referralCount * 100 / (nextAmbassadorLevelUnlockCount + userData.referralCount)

  val ambassadorColor: Int
    get() = if (isAmbassador && !currentAmbassadorLevel.isEmpty)
    {
      currentAmbassadorLevel.backgroundColor
    }
    else Community.current().getAmbassadorColor(R.color.white.getColor())

  fun hasPurchases(): Boolean
  {
    return userData.purchasedBundleIds.isNotEmpty()
  }

  fun hasSubscriptions(): Boolean
  {
    return userData.subscribedBundleIds.isNotEmpty()
  }

  fun hasPurchasedBundle(bundleId: Long): Boolean
  {
    return userData.purchasedBundleIds.contains(bundleId)
  }

  fun hasSubscribedBundle(bundleId: Long): Boolean
  {
    return userData.subscribedBundleIds.contains(bundleId)
  }

  fun hasAcquiredBundle(bundleId: Long): Boolean
  {
    return hasPurchasedBundle(bundleId) || hasSubscribedBundle(bundleId)
  }

  fun hasPreviouslyAcquiredBundle(bundleId: Long): Boolean
  {
    return userData.previouslyBoughtBundleIds.contains(bundleId)
  }

  fun hasPurchasesOrSubscriptions(): Boolean
  {
    return hasPurchases() || hasSubscriptions()
  }

  fun hasPurchasedSpace(spaceId: Long): Boolean
  {
    return userData.purchasedSpaceIds.contains(spaceId)
  }

  fun hasSubscribedSpace(spaceId: Long): Boolean
  {
    return userData.subscribedSpaceIds.contains(spaceId)
  }

  fun hasPaidForSpace(spaceId: Long): Boolean
  {
    return hasPurchasedSpace(spaceId) || hasSubscribedSpace(spaceId)
  }

  fun hasFreeSpace(spaceId: Long): Boolean
  {
    return userData.subscribedFreeSpaceIds.contains(spaceId)
  }

  /**
   * Access means a free subscription, a purchase or a paid subscription for that space.
   */
  fun hasAccessToSpace(spaceId: Long): Boolean
  {
    return hasFreeSpace(spaceId) || hasPaidForSpace(spaceId)
  }

  fun hasPastDueSubscription(): Boolean
  {
    return userData.hasPastDueSubscription
  }

  fun needsPaymentAuthorization(): Boolean
  {
    return userData.needsPaymentAuthorization
  }

  fun isSpacePastDue(spaceId: Long): Boolean
  {
    return userData.pastDueSpaceIds.contains(spaceId)
  }

  fun shouldShowPastDueReminderPopup(): Boolean
  {
    val timestampLastShown = Community.current().lastPastDueReminderTimestamp
    // The popup is never shown over itself, during onboarding or with an intermediate network. A
    // negative last-shown timestamp skips the throttle, so any past-due subscription shows it.
    // Otherwise the seconds since the last showing must exceed AppConfig.pastDueReminderThrottle.
    return when
    {
      FragmentNavigator.getCurrentFragment() is PastDuePopup ->
      {
        false
      }
      Onboarding.isActive ->
      {
        false
      }
      AppSession.hasIntermediateNetwork ->
      {
        false
      }
      timestampLastShown < 0 ->
      {
        hasPastDueSubscription()
      }
      else ->
      {
        hasPastDueSubscription() && TimeKeeper.getDateDiff(timestampLastShown, TimeKeeper.getInstance().serverTimeMillis, TimeUnit.SECONDS) > AppConfig.pastDueReminderThrottle
      }
    }
  }

  fun getPastDueBillingInfoText(fragment: MBFragment): String
  {
    // A needed payment authorization takes precedence, with a text that depends on the fragment.
    // Otherwise the failed-payment sentence is joined by a space to an Apple or non-Apple
    // follow-up.
    if (needsPaymentAuthorization())
    {
      return when (fragment)
      {
        is SettingsPurchasesFragment -> R.string.payment_needs_authorization_purchase_settings.getString()
        else                         -> R.string.payment_needs_authorization_root_settings.getString()
      }
    }

    val stringBuilder = StringBuilder(R.string.not_able_to_process_last_payment.getString())

    return stringBuilder
      .append(" ")
      .append(if (isPastDueSubscriptionApple)
      {
        R.string.update_billing_info_or_subscription_canceled_apple.getString()
      }
      else
      {
        R.string.update_billing_info_or_subscription_canceled.getString()
      })
      .toString()

  }

  val isPastDueSubscriptionApple: Boolean
    get() = userData.nextPastDueSubscriptionPlatform == "apple"

  fun hasAcceptedPrivacyPolicy(): Boolean
  {
    val hostAccepted = userData.privacyHostAcceptedAt.any() || getStoredString("privacy_for_hosts_accepted_at", "").any()
    val memberAccepted = userData.privacyMemberAcceptedAt.any() || getStoredString("privacy_for_members_accepted_at", "").any()

    // Evaluates as: not strict, or host accepted, or (not a host and member accepted), and pending
    // acceptances count too. Under strict privacy, a host with only member acceptance gets false,
    // while a member with host acceptance gets true.
    return !AppConfig.hasStrictPrivacy || hostAccepted || !isHost && memberAccepted
  }

  fun acceptHostPrivacyPolicy()
  {
    // Reaches the server only through commitChanges, but hasAcceptedPrivacyPolicy sees it at once.
    pendingChanges["privacy_for_hosts_accepted_at"] = TimeKeeper.getInstance().serverTimeISO8601
  }

  fun acceptMemberPrivacyPolicy()
  {
    pendingChanges["privacy_for_members_accepted_at"] = TimeKeeper.getInstance().serverTimeISO8601
  }

  fun getRsvpStatus(event: Event): String
  {
    // Disabled RSVP gives none. For a recurring event, a valid answer for the current instance
    // wins; otherwise the series answer from rsvpsMap is used, and sanitizeRsvp handles the final
    // value.
    if (!event.rsvpEnabled)
    {
      return "none"
    }
    val instanceUserRsvp = userData.rsvpsInstanceMap[event.currentInstance.id]
    val rsvpResponse = if (event.isRecurring && RsvpResponse.isValidRsvp(instanceUserRsvp))
    {
      instanceUserRsvp
    }
    else
    {
      userData.rsvpsMap[event.id]
    }
    return RsvpResponse.sanitizeRsvp(rsvpResponse)
  }

  fun markRsvpStatus(
    handler: SubscriptionHandler,
    event: Event,
    response: String,
    isForFullRepeatingEvent: Boolean,
    onSuccess: MNAction,
    onError: MNConsumer<CommandError>)
  {
    // The answer targets one instance when the event recurs and either the caller wants only this
    // instance or the series can't be answered as a whole. Otherwise instanceIndex is null and the
    // answer covers the whole event.
    val instanceIndex: String? = if (event.isRecurring && (!isForFullRepeatingEvent || !event.canRsvpEntireSeries))
    {
      event.currentInstance.index
    }
    else
    {
      null
    }

    NetworkPresenter.replyRsvp(handler, event.id, instanceIndex, response, {
      event.setResponse(response)
      // Example: answering a series removes the current instance's own answer, so getRsvpStatus
      // then falls back to the new series answer.
      if (instanceIndex.isNotBlankOrNull())
      {
        userData.rsvpsInstanceMap[event.currentInstance.id] = response
      }
      else
      {
        userData.rsvpsInstanceMap.remove(event.currentInstance.id)
        userData.rsvpsMap[event.id] = response
      }
      onSuccess.run()
    }, onError)
  }

  fun shouldPromptForStoreReview(): Boolean = userData.promptForReview

  fun hasDirtyNotificationDeliverySetting(type: String): Boolean
  {
    // Pending delivery settings are a list of maps with id and value keys; this is true only when
    // that list holds an entry for type.
    return pendingChanges.containsKey("notification_delivery") &&
           orCreateDeliveryList("notification_delivery").any { entry -> entry["id"] == type }
  }

  fun getNotificationDeliverySetting(type: String): Boolean
  {
    return if (!hasDirtyNotificationDeliverySetting(type))
    {
      // Types missing from the server list read as false.
      userData.notificationDeliverySettings.firstOrNull { it.id == type }?.value ?: false
    }
    else
    {
      orCreateDeliveryList("notification_delivery")
        .first { it["id"] == type }["value"] as Boolean
    }
  }

  fun setNotificationDeliverySetting(type: String, flag: Boolean)
  {
    // The first orCreateDeliveryList call removes any entry for type from the stored list. When no
    // list is stored, both calls return new lists and the removal has no effect. The result always
    // holds exactly one entry for type and is put back into pendingChanges.
    orCreateDeliveryList("notification_delivery").removeAll(ByIdPredicate(type))

    val newList = orCreateDeliveryList("notification_delivery")
    newList.add(HashMap<String, Any>().apply {
      this["id"] = type
      this["value"] = flag
    })

    pendingChanges["notification_delivery"] = newList
  }

  fun getNotificationSettings(): List<NotificationSetting>
  {
    // Built from userData only, so flags set with setNotificationSettingFlag show here only after
    // a save.
    return userData.notificationSettings.map {
      NotificationSetting(it.id, it.label, it.description, it.value)
    }
  }

  fun setNotificationSettingFlag(id: String, flag: Boolean)
  {
    // Same pattern as setNotificationDeliverySetting, under the notification_settings key.
    orCreateDeliveryList("notification_settings").removeAll(ByIdMatcher(id))

    val newList = orCreateDeliveryList("notification_settings")
    newList.add(HashMap<String, Any>().apply {
      this["id"] = id
      this["value"] = flag
    })

    pendingChanges["notification_settings"] = newList
  }

  fun registerAnalytics()
  {
    val deltaMillis = TimeKeeper.getServerDeltaMillis(createdAt)
    // Sends the registration events only when the account was created less than 120000 ms (two
    // minutes) before the current server time.
    if (deltaMillis < 120000L)
    {
      Timber.d("Registering New User with Analytics...")
      Analytics.sendAdWordsRegistrationConversion()
      Analytics.sendFbEvent("fb_mobile_complete_registration")
    }
  }

  val isModerator: Boolean
    get() = "moderator" == userData.role

  val isHost: Boolean
    get() = "host" == userData.role

  val isModeratorOrHost: Boolean
    get() = isModerator || isHost

  fun isHostOf(spaceId: Long): Boolean
  {
    // The community's own id means the network, so network host rights apply; any other id is
    // checked as a circle or a course.
    return if (spaceId == Community.current().id) isHost else isCircleHost(spaceId) || isCourseHost(spaceId)
  }

  fun isHostOf(spaceId: Long, spaceType: String): Boolean
  {
    // Topic and unknown types never grant host rights.
    return when (spaceType)
    {
      "Network" -> isHost
      "Topic"   -> false
      "Circle"  -> isCircleHost(spaceId)
      "Course"  -> isCourseHost(spaceId)
      else      -> false
    }
  }

  fun isMemberOf(owningSpaceTag: Tag): Boolean
  {
    // Converts the tag into an id and space type so the type switch below decides.
    return isMemberOf(owningSpaceTag.id, owningSpaceTag.toSpaceType())
  }

  fun isMemberOf(spaceId: Long, spaceType: String): Boolean
  {
    return when (spaceType)
    {
      "Network" -> userData.isMember
      "Topic"   -> hasFollowedTopic(spaceId)
      "Circle"  -> hasJoinedCircle(spaceId)
      "Course"  -> hasJoinedCourse(spaceId)
      else      -> false
    }
  }

  /**
   * Checks whether the user can potentially create a post in the given owner space, of any of the given post types.
   */
  fun canCreate(tag: Tag, vararg postTypes: String): Boolean
  {
    // Membership doesn't depend on the post type, yet it is checked again for each type. The
    // result is true at the first type the tag allows.
    for (createType in postTypes)
    {
      if (tag.canCreatePost(createType) && isMemberOf(tag.id, tag.toSpaceType()))
      {
        return true
      }
    }
    return false
  }

  /**
   * Checks whether the user can create content for a space, based on the passed content tabs and its space info
   */
  fun canCreate(space: SpaceInfo, vararg contentTypes: String): Boolean
  {
    for (createType in contentTypes)
    {
      // The type strings are matched exactly as written; anything else grants nothing.
      val hasEnoughPermission = when (createType)
      {
        "Content:Events"     -> space.hasEventCreationLink() && space.canCreate("event")
        "Content:Posts"      -> space.canCreate("tip")
        "Content::Questions" -> space.canCreate("poll")
        "Content::Articles"  -> space.hasArticleCreationLink() && space.canCreate("article")
        else                 -> false
      }

      if (hasEnoughPermission)
      {
        return true
      }
    }

    return false
  }

  fun canNetworkInvite(): Boolean
  {
    return Community.current().isAnyFeatureEnabled(NetworkFeature.AMBASSADOR, NetworkFeature.MEMBER_INVITES) || isHost
  }

  fun isCircleHost(circleId: Long): Boolean
  {
    return trackedIdSets["circle-host"]?.contains(circleId) ?: false
  }

  fun toggleCircleHost(circleId: Long, flag: Boolean)
  {
    // This and the other toggle methods ignore ids of 0 or below. When flag is true they add to a
    // set created on first use, and otherwise remove from it. They change only local state, not
    // the server.
    if (circleId <= 0) return

    if (flag)
    {
      trackedIdSets.getOrAdd("circle-host", LongArraySet()).add(circleId)
    }
    else
    {
      trackedIdSets["circle-host"]?.remove(circleId)
    }
  }

  fun hasJoinedCircle(circleId: Long): Boolean
  {
    return trackedIdSets["circle-member"]?.contains(circleId) ?: false
  }

  fun toggleCircleJoin(circleId: Long, flag: Boolean)
  {
    if (circleId <= 0) return

    if (flag)
    {
      trackedIdSets.getOrAdd("circle-member", LongArraySet()).add(circleId)
    }
    else
    {
      trackedIdSets["circle-member"]?.remove(circleId)
    }
  }

  fun isCourseHost(courseId: Long): Boolean
  {
    return trackedIdSets["course-host"]?.contains(courseId) ?: false
  }

  fun toggleCourseHost(courseId: Long, flag: Boolean)
  {
    if (courseId <= 0) return

    if (flag)
    {
      trackedIdSets.getOrAdd("course-host", LongArraySet()).add(courseId)
    }
    else
    {
      trackedIdSets["course-host"]?.remove(courseId)
    }
  }

  fun hasJoinedCourse(courseId: Long): Boolean
  {
    return trackedIdSets["course-member"]?.contains(courseId) ?: false
  }

  fun toggleCourseJoin(courseId: Long, flag: Boolean)
  {
    if (courseId <= 0) return

    if (flag)
    {
      trackedIdSets.getOrAdd("course-member", LongArraySet()).add(courseId)
    }
    else
    {
      trackedIdSets["course-member"]?.remove(courseId)
    }
  }

  fun hasFollowedTopic(topicId: Long): Boolean
  {
    return trackedIdSets["topic-follow"]?.contains(topicId) ?: false
  }

  fun toggleTopicFollow(topicId: Long, flag: Boolean)
  {
    if (topicId <= 0) return

    if (flag)
    {
      trackedIdSets.getOrAdd("topic-follow", LongArraySet()).add(topicId)
    }
    else
    {
      trackedIdSets["topic-follow"]?.remove(topicId)
    }
  }

  fun hasBlacklistedTopic(topicId: Long): Boolean
  {
    return trackedIdSets["topic-blacklist"]?.contains(topicId) ?: false
  }

  fun toggleTopicBlacklist(topicId: Long, flag: Boolean)
  {
    if (topicId <= 0) return

    if (flag)
    {
      trackedIdSets.getOrAdd("topic-blacklist", LongArraySet()).add(topicId)
    }
    else
    {
      trackedIdSets["topic-blacklist"]?.remove(topicId)
    }
  }

  fun hasCheeredPost(postId: Long): Boolean
  {
    return trackedIdSets["post-cheer"]?.contains(postId) ?: false
  }

  fun togglePostCheer(postId: Long, flag: Boolean)
  {
    if (postId <= 0) return

    if (flag)
    {
      trackedIdSets.getOrAdd("post-cheer", LongArraySet()).add(postId)
    }
    else
    {
      trackedIdSets["post-cheer"]?.remove(postId)
    }
  }

  fun hasCheeredComment(commentId: Long): Boolean
  {
    return trackedIdSets["comment-cheer"]?.contains(commentId) ?: false
  }

  fun toggleCommentCheer(commentId: Long, flag: Boolean)
  {
    if (commentId <= 0) return

    if (flag)
    {
      trackedIdSets.getOrAdd("comment-cheer", LongArraySet()).add(commentId)
    }
    else
    {
      trackedIdSets["comment-cheer"]?.remove(commentId)
    }
  }

  fun hasCommentedOnPost(postId: Long): Boolean
  {
    return trackedIdSets["post-comment"]?.contains(postId) ?: false
  }

  fun toggleCommentedOnPost(postId: Long, flag: Boolean)
  {
    if (postId <= 0) return

    if (flag)
    {
      trackedIdSets.getOrAdd("post-comment", LongArraySet()).add(postId)
    }
    else
    {
      trackedIdSets["post-comment"]?.remove(postId)
    }
  }

  fun hasRepliedToComment(commentId: Long): Boolean
  {
    return trackedIdSets["comment-reply"]?.contains(commentId) ?: false
  }

  fun toggleRepliedToComment(commentId: Long, flag: Boolean)
  {
    if (commentId <= 0) return

    if (flag)
    {
      trackedIdSets.getOrAdd("comment-reply", LongArraySet()).add(commentId)
    }
    else
    {
      trackedIdSets["comment-reply"]?.remove(commentId)
    }
  }

  fun hasMutedPost(postId: Long): Boolean
  {
    // A muted post is one blacklisted with the reason unfollow.
    return hasBlacklistedPost(postId, "unfollow")

  }

  fun hasMutedBefore(): Boolean
  {
    // Kept in shared preferences, not in userData, so refresh and save leave it untouched.
    return SharedPrefUtil.getBoolean("pref_mute_post_warning", false)
  }

  fun markFirstMute()
  {
    if (!hasMutedBefore())
    {
      Timber.d("Marking User First Mute Flag")
      SharedPrefUtil.putBoolean("pref_mute_post_warning", true)
    }
  }

  fun hasBlacklistedPost(postId: Long, reason: String): Boolean
  {
    // True only when the post is stored with this exact reason.
    return userData.blacklistedPostsMap[postId] == reason
  }

  fun togglePostBlacklist(
    handler: SubscriptionHandler,
    postId: Long,
    reason: String,
    flag: Boolean,
    onComplete: MNAction,
    onError: MNConsumer<CommandError>)
  {
    // Ids of 0 or below return without calling onComplete or onError.
    if (postId <= 0) return

    // Already in the wanted state: no request is sent and onComplete runs at once.
    if (hasBlacklistedPost(postId, reason) == flag)
    {
      onComplete.run()
    }
    else if (flag)
    {
      NetworkPresenter.blacklistPost(handler, postId, reason, {
        Analytics.sendGAEvent("user_gesture_interaction", "button_pressed", "post_dismiss")
        // Only unfollow keeps the card in the feed; other reasons remove it.
        if (reason != "unfollow")
        {
          Feed.removeCardByPostId(postId)
        }
        userData.blacklistedPostsMap[postId] = reason
        onComplete.run()
      }, {
        onError.accept(it)
      })
    }
    else
    {
      // Removes the entry whatever reason it was stored with.
      NetworkPresenter.unBlacklistPost(handler, postId, {
        userData.blacklistedPostsMap.remove(postId)
        onComplete.run()
      }, {
        onError.accept(it)
      })
    }
  }

  fun hasSavedPost(postId: Long): Boolean
  {
    return trackedIdSets["post_saved"]?.contains(postId) ?: false
  }

  fun setSavedPosts(idsList: List<Long>)
  {
    // Replaces the whole saved set with idsList.
    trackedIdSets.getOrAdd("post_saved", LongArraySet()).apply {
      clear()
      addAll(idsList)
    }
  }

  fun toggleSavedPost(postId: Long, saved: Boolean)
  {
    if (postId <= 0) return

    if (saved)
    {
      trackedIdSets.getOrAdd("post_saved", LongArraySet()).add(postId)
    }
    else
    {
      trackedIdSets["post_saved"]?.remove(postId)
    }
  }

  fun hasAnsweredPoll(postId: Long): Boolean
  {
    return pollAnswers.indexOfKey(postId) >= 0
  }

  fun addPollAnswer(postId: Long, answer: UserPollData)
  {
    pollAnswers.put(postId, answer)
  }

  fun getPollAnswer(postId: Long): UserPollData
  {
    // Returns a new empty UserPollData when the post has no answer.
    return pollAnswers.get(postId, UserPollData())
  }

  fun hasFollowedMember(member: MemberData?): Boolean
  {
    return hasFollowedMember(member?.id ?: -1)
  }

  fun hasFollowedMember(memberId: Long): Boolean
  {
    // The user's own id always reads as not followed; a null member arrives here as -1.
    return if (userData.id != memberId)
    {
      trackedIdSets["member-follow"]?.contains(memberId) ?: false
    }
    else
    {
      false
    }
  }

  fun toggleMemberFollow(memberId: Long, flag: Boolean)
  {
    if (memberId <= 0) return

    if (flag)
    {
      trackedIdSets.getOrAdd("member-follow", LongArraySet()).add(memberId)
    }
    else
    {
      trackedIdSets["member-follow"]?.remove(memberId)
    }
  }

  fun hasBlacklistedMember(memberId: Long): Boolean
  {
    return trackedIdSets["member-blacklist"]?.contains(memberId) ?: false
  }

  fun toggleMemberBlacklist(memberId: Long, flag: Boolean)
  {
    if (memberId <= 0) return

    if (flag)
    {
      trackedIdSets.getOrAdd("member-blacklist", LongArraySet()).add(memberId)
    }
    else
    {
      trackedIdSets["member-blacklist"]?.remove(memberId)
    }
  }

  private fun refreshDerivedState()
  {
    // Called from init, refresh and a successful save. An empty user returns here and keeps its
    // derived state as it is.
    if (!isValid)
    {
      return
    }
    refreshAmbassadorLevels()
    refreshPollAnswers()
    refreshTrackedIds()
    // Make sure that the global notification badge has the latest value
    NotificationManager.forceSetUnreadNotificationsCount(userData.unreadNotificationCount)
    NotificationManager.broadcastNotificationUpdate()
  }

  private fun refreshAmbassadorLevels()
  {
    if (userData.isEmpty() || !Community.current().isFeatureEnabled(NetworkFeature.AMBASSADOR))
    {
      currentAmbassadorLevel = AmbassadorLevel.empty()
      nextAmbassadorLevel = AmbassadorLevel.empty()
      return
    }

    Timber.d("Refreshing Ambassador Data...")
    val levels = Community.current().data.ambassadorProgram.levels
    currentAmbassadorLevel = AmbassadorLevel.empty()
    nextAmbassadorLevel = AmbassadorLevel.empty()

    // A user with no level gets only the first level as next.
    if (userData.ambassadorLevelId <= 0)
    {
      if (levels.isNotEmpty())
      {
        nextAmbassadorLevel = AmbassadorLevel(levels.first())
      }
      return
    }

    // Once the current level is found, the next loop pass records the following level. Example:
    // with levels 1, 2 and 3, ambassadorLevelId 2 gives current 2 and next 3. Id 3 gives no next,
    // and an id not in the list leaves both empty.
    for (level in levels)
    {
      if (!currentAmbassadorLevel.isEmpty)
      {
        nextAmbassadorLevel = AmbassadorLevel(level)
        break
      }
      if (level.id == userData.ambassadorLevelId)
      {
        currentAmbassadorLevel = AmbassadorLevel(level)
      }
    }
  }

  private fun refreshPollAnswers()
  {
    if (userData.isEmpty())
    {
      return
    }
    Timber.d("Refreshing Poll Data (%s IDs)...", userData.answeredPostIds.size)
    // Cleared before refilling so that answers missing from the new data go away.
    pollAnswers.clear()
    for (data in userData.answeredPostIds)
    {
      pollAnswers.put(data.postId, data)
    }
  }

  private fun refreshTrackedIds()
  {
    if (userData.isEmpty())
    {
      return
    }

    val message = StringBuilder("Refreshing Tracked IDs...\n")

    // Each set is replaced only when its server list is non-empty. An empty list leaves the
    // existing set, with its local toggles, in place.
    if (userData.hostCircleIds.isNotEmpty())
    {
      message.append("Found ${userData.hostCircleIds.size} Host Circle IDs").append('\n')
      trackedIdSets["circle-host"] = LongArraySet.newLongArraySet(userData.hostCircleIds)
    }
    if (userData.joinedCirclesIds.isNotEmpty())
    {
      message.append("Found ${userData.joinedCirclesIds.size} Joined Circle IDs").append('\n')
      trackedIdSets["circle-member"] = LongArraySet.newLongArraySet(userData.joinedCirclesIds)
    }
    if (userData.hostCourseIds.isNotEmpty())
    {
      message.append("Found ${userData.hostCourseIds.size} Host Course IDs").append('\n')
      trackedIdSets["course-host"] = LongArraySet.newLongArraySet(userData.hostCourseIds)
    }
    if (userData.joinedCoursesIds.isNotEmpty())
    {
      message.append("Found ${userData.joinedCoursesIds.size} Joined Course IDs").append('\n')
      trackedIdSets["course-member"] = LongArraySet.newLongArraySet(userData.joinedCoursesIds)
    }
    if (userData.followedTopicIds.isNotEmpty())
    {
      message.append("Found ${userData.followedTopicIds.size} Followed Topic IDs").append('\n')
      trackedIdSets["topic-follow"] = LongArraySet.newLongArraySet(userData.followedTopicIds)
    }
    if (userData.blacklistedTopicIds.isNotEmpty())
    {
      message.append("Found ${userData.blacklistedTopicIds.size} Blacklisted Topic IDs").append('\n')
      trackedIdSets["topic-blacklist"] = LongArraySet.newLongArraySet(userData.blacklistedTopicIds)
    }
    if (userData.cheeredPostIds.isNotEmpty())
    {
      message.append("Found ${userData.cheeredPostIds.size} Cheered Post IDs").append('\n')
      trackedIdSets["post-cheer"] = LongArraySet.newLongArraySet(userData.cheeredPostIds)
    }
    if (userData.cheeredCommentIds.isNotEmpty())
    {
      message.append("Found ${userData.cheeredCommentIds.size} Cheered Comment IDs").append('\n')
      trackedIdSets["comment-cheer"] = LongArraySet.newLongArraySet(userData.cheeredCommentIds)
    }
    if (userData.commentedPostIds.isNotEmpty())
    {
      message.append("Found ${userData.commentedPostIds.size} Commented Post IDs").append('\n')
      trackedIdSets["post-comment"] = LongArraySet.newLongArraySet(userData.commentedPostIds)
    }
    if (userData.repliedCommentIds.isNotEmpty())
    {
      message.append("Found ${userData.repliedCommentIds.size} Replied Comment IDs").append('\n')
      trackedIdSets["comment-reply"] = LongArraySet.newLongArraySet(userData.repliedCommentIds)
    }
    if (userData.followedMemberIds.isNotEmpty())
    {
      message.append("Found ${userData.followedMemberIds.size} Followed Member IDs").append('\n')
      trackedIdSets["member-follow"] = LongArraySet.newLongArraySet(userData.followedMemberIds)
    }
    if (userData.blacklistedMemberIds.isNotEmpty())
    {
      message.append("Found ${userData.blacklistedMemberIds.size} Blacklisted Member IDs").append('\n')
      trackedIdSets["member-blacklist"] = LongArraySet.newLongArraySet(userData.blacklistedMemberIds)
    }
    if (userData.savedPostIds.isNotEmpty())
    {
      message.append("Found ${userData.savedPostIds.size} Saved Post IDs").append('\n')
      trackedIdSets["post_saved"] = LongArraySet.newLongArraySet(userData.savedPostIds)
    }

    Timber.d(message.toString())
  }

  private fun refreshTimeZone()
  {
    if (userData.isEmpty())
    {
      return
    }

    // setPendingField keeps the device zone pending only if it differs from the server value. In
    // that case a save runs, and it also sends any other pending edits.
    timeZone = TimeKeeper.getDeviceTimeZoneID()
    if (hasPendingField("time_zone"))
    {
      Timber.d("Updating user time zone from '${userData.timeZone}' -> '$timeZone'")
      commitChanges(MBApplication.getMainActivity(), false, false)
    }
  }

  private fun fillPendingChanges()
  {
    // Runs just before saveUser so the request carries every profile field. Edited fields keep
    // their pending values, the rest are copied from userData, and id is always set.
    pendingChanges["id"] = userData.id
    if (!hasPendingField("first_name"))
    {
      pendingChanges["first_name"] = userData.firstName
    }
    if (!hasPendingField("last_name"))
    {
      pendingChanges["last_name"] = userData.lastName
    }
    if (!hasPendingField("email"))
    {
      pendingChanges["email"] = userData.email
    }
    if (!hasPendingField("has_guessed_location"))
    {
      pendingChanges["has_guessed_location"] = userData.hasGuessedLocation
    }
    if (!hasPendingField("location"))
    {
      pendingChanges["location"] = userData.location
    }
    if (!hasPendingField("latitude"))
    {
      pendingChanges["latitude"] = userData.latitude
    }
    if (!hasPendingField("longitude"))
    {
      pendingChanges["longitude"] = userData.longitude
    }
    if (!hasPendingField("canned_background_image_id"))
    {
      pendingChanges["canned_background_image_id"] = userData.cannedBackgroundImageId
    }
    if (!hasPendingField("short_bio"))
    {
      pendingChanges["short_bio"] = userData.miniBio
    }
    if (!hasPendingField("primary_segment_id"))
    {
      pendingChanges["primary_segment_id"] = userData.segment.id
    }
    if (!hasPendingField("primary_segment_name"))
    {
      pendingChanges["primary_segment_name"] = userData.segment.title
    }
    if (!hasPendingField("time_zone"))
    {
      pendingChanges["time_zone"] = userData.timeZone
    }
    if (!hasPendingField("ambassador_new_level_reached"))
    {
      pendingChanges["ambassador_new_level_reached"] = userData.newAmbassadorLevelReached
    }
    if (!hasPendingField("privacy_for_hosts_accepted_at"))
    {
      pendingChanges["privacy_for_hosts_accepted_at"] = userData.privacyHostAcceptedAt
    }
    if (!hasPendingField("privacy_for_members_accepted_at"))
    {
      pendingChanges["privacy_for_members_accepted_at"] = userData.privacyMemberAcceptedAt
    }
    // The delivery list always ends up with entries for email, email_digest and push; types
    // already edited keep their pending values.
    if (!hasPendingField("notification_delivery"))
    {
      setNotificationDeliverySetting("email", getNotificationDeliverySetting("email"));
      setNotificationDeliverySetting("email_digest", getNotificationDeliverySetting("email_digest"));
      setNotificationDeliverySetting("push", getNotificationDeliverySetting("push"));
    }
    else
    {
      if (!hasDirtyNotificationDeliverySetting("email"))
      {
        setNotificationDeliverySetting("email", getNotificationDeliverySetting("email"));
      }

      if (!hasDirtyNotificationDeliverySetting("email_digest"))
      {
        setNotificationDeliverySetting("email_digest", getNotificationDeliverySetting("email_digest"));
      }

      if (!hasDirtyNotificationDeliverySetting("push"))
      {
        setNotificationDeliverySetting("push", getNotificationDeliverySetting("push"));
      }
    }

    if (!hasPendingField("notification_settings"))
    {
      val list = mutableListOf<Any>().apply {
        addAll(userData.notificationSettings.map { mapOf("id" to it.id, "value" to it.value) })
      }
      pendingChanges["notification_settings"] = list
    }

    // Link ids are sent only after fetchPersonalLinks has loaded them. personalLinks is never null
    // here, since its getter falls back to defaultPersonalLinks.
    if (personalLinksLoaded && !hasPendingField("personal_embedded_link_ids"))
    {
      val list = mutableListOf<Any>().apply {
        addAll(personalLinks!!.map { it.id })
      }
      pendingChanges["personal_embedded_link_ids"] = list
    }
  }

  private fun uploadPendingAssets(handler: SubscriptionHandler, action: MNAction, consumer: MNConsumer<CommandError>)
  {
    // counter holds how many uploads start below: one each for a new avatar, a new background and
    // introduction text.
    val counter = AtomicInteger(0)
    if (pendingChanges.containsKey("avatar-bitmap")) counter.incrementAndGet()
    if (pendingChanges.containsKey("background-bitmap")) counter.incrementAndGet()
    if (pendingChanges.containsKey("introduction")) counter.incrementAndGet()

    // Each upload success calls completer, which is built from counter and action.
    val completer: () -> Unit = CompletionCounterAction(counter, action)

    // With no uploads, action runs at once, and none of the branches below apply.
    if (counter.get() == 0)
    {
      Timber.d("No async operations needed.")
      MNCallback.safeInvoke(action)
    }
    if (pendingChanges.containsKey("avatar-bitmap"))
    {
      Timber.d("Uploading Avatar Image...")
      // On success the bitmap key is swapped for avatar_id, so the save request carries the asset
      // id instead of the bitmap.
      AssetHandler.uploadImage(handler, "avatar", pendingBitmap("avatar-bitmap"), {
        Timber.d("Avatar Uploaded. Asset ID: " + it.id)
        pendingChanges.remove("avatar-bitmap")
        pendingChanges["avatar_id"] = it.id
        MNCallback.safeInvoke { completer() }
      }, {
        Timber.w("Failed to upload avatar image: " + it.message)
        // A failed upload goes to consumer; the other upload branches are not stopped here.
        MNCallback.safeInvoke(consumer, it)
      })
    }
    if (pendingChanges.containsKey("background-bitmap"))
    {
      Timber.d("Uploading Background Image...")
      AssetHandler.uploadImage(handler, "user_cover", pendingBitmap("background-bitmap"), {
        Timber.d("Background Uploaded. Asset ID: " + it.id)
        pendingChanges.remove("background-bitmap")
        // The background bitmap is likewise swapped for background_image_id.
        pendingChanges["background_image_id"] = it.id
        MNCallback.safeInvoke { completer() }
      }, {
        Timber.w("Failed to upload background image: " + it.message)
        MNCallback.safeInvoke(consumer, it)
      })
    }
    if (pendingChanges.containsKey("introduction"))
    {
      // With no introduction yet, a new post of type introduction is created; otherwise the
      // existing post's text is updated.
      if (userData.introduction.isEmpty())
      {
        Timber.d("Posting Introduction Post...")
        val post = DraftPost()
        post.updateContent(getStoredString("introduction", ""))
        post.postType = "introduction"
        NetworkPresenter.post(handler, post, {
          Analytics.sendGAEvent("user_content_interaction", "create_introduction", null)
          pendingChanges.remove("introduction")
          userData.introduction = IntroductionData.fromPost(it)
          MNCallback.safeInvoke { completer() }
        }, {
          Timber.w("Failed to create introduction post: " + it.message)
          MNCallback.safeInvoke(consumer, it)
        })
      }
      else
      {
        Timber.d("Updating Introduction Post...")
        NetworkPresenter.updatePost(handler, userData.introduction.id,
          getStoredString("introduction", ""), false, "introduction", {
          userData.introduction.text = getStoredString("introduction", "")
          pendingChanges.remove("introduction")
          MNCallback.safeInvoke { completer() }
        }, {
          Timber.w("Failed to update introduction post: " + it.message)
          MNCallback.safeInvoke(consumer, it)
        })
      }
    }
  }

  private fun hasPendingField(key: String): Boolean
  {
    return pendingChanges.containsKey(key)
  }

  private fun <V> setPendingField(key: String, value: V, original: V)
  {
    // Example: with server firstName Ann, setting Bo stores Bo, and setting Ann again removes the
    // key.
    if (value == original) pendingChanges.remove(key) else pendingChanges[key] = value
  }

  private fun getStoredString(key: String, default: String): String
  {
    // This and the three readers below cast the result, so the value under key must have the
    // matching type or the cast throws.
    return HackUtil.getOrDefault(pendingChanges, key, default) as String
  }

  private fun getStoredBoolean(key: String, default: Boolean): Boolean
  {
    return HackUtil.getOrDefault(pendingChanges, key, default) as Boolean
  }

  private fun getStoredLong(key: String, default: Long): Long
  {
    return HackUtil.getOrDefault(pendingChanges, key, default) as Long
  }

  private fun getStoredDouble(key: String, default: Double): Double
  {
    return HackUtil.getOrDefault(pendingChanges, key, default) as Double
  }

  private fun orCreateDeliveryList(key: String): ArrayList<HashMap<String, Any>>
  {
    // Returns the list stored in pendingChanges itself, so edits to it change the pending entry. A
    // missing key, or a value that isn't an ArrayList, gives a new list that is not stored.
    return if (pendingChanges.containsKey(key))
    {
      pendingChanges[key] as? ArrayList<HashMap<String, Any>> ?: ArrayList()
    }
    else
    {
      ArrayList()
    }
  }

  private fun pendingBitmap(key: String): Bitmap
  {
    // Throws when the key holds no Bitmap, so callers check containsKey first.
    return pendingChanges[key] as Bitmap
  }

}
