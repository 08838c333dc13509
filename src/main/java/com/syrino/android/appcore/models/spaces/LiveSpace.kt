/*
 * Wraps a live space's server data in a model that is shared through the Spaces cache and kept
 * current by realtime events. Companion methods look a space up in the cache or fetch or create it
 * through NetworkPresenter, and they cache every new instance before passing it to the caller.
 * Instance methods join or leave as a viewer or broadcaster and page through members. Realtime
 * user events update memberCount and participantPresence, and each change is announced through
 * notifyPropertyChanged. Starting a broadcast creates the space first, then joins it as
 * broadcaster only if the create reply held no broadcaster.
 */
package com.syrino.android.appcore.models.spaces

import com.syrino.android.features.live.data.LiveBroadcast
import com.syrino.android.features.live.data.ParticipantItem
import com.syrino.android.models.constants.AspectRatio
import com.syrino.android.models.data.people.LiveSpacePresence
import com.syrino.android.models.data.shared.AvatarMember
import com.syrino.android.models.json.body.LiveSpaceBody
import com.syrino.android.models.json.data.ListData
import com.syrino.android.models.json.data.LiveVideoUserUpdateData
import com.syrino.android.models.json.data.MemberData
import com.syrino.android.models.json.data.PersonThinData
import com.syrino.android.models.json.data.live.LiveBroadcasterData
import com.syrino.android.models.json.data.live.LiveSpaceUsageData
import com.syrino.android.models.json.data.live.LiveViewerData
import com.syrino.android.models.json.data.space.CreateLiveSpaceData
import com.syrino.android.models.json.data.space.LiveSpaceData
import com.syrino.android.models.utils.StringUtil
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.utils.SubscriptionHandler

import java.math.RoundingMode

import timber.log.Timber

class LiveSpace(liveSpaceData : LiveSpaceData) : NonOwnableSpace<LiveSpaceData>(liveSpaceData)
{
	var isActive : Boolean = false
		set(value)
		{
			field = value
			// The field is read after it is assigned, so BROADCAST_ACTIVE fires only when the
			// value is set to true, and again on every repeated true. Setting false changes the
			// field without notifying.
			if(isActive)
				notifyPropertyChanged(LiveSpaceEvent.BROADCAST_ACTIVE)
		}

	val participantPresence = LiveSpacePresence.createForSpace(this)

	/**
	 * Copied once from spaceData at construction and not re-read from it afterwards.
	 */
	var creatorId : Long = spaceData.creatorId
	var hostCount : Int = spaceData.hostCount

	var memberCount : Int = spaceData.memberCount
		set(value)
		{
			field = value
			// Fires on every assignment, even an unchanged value, with 0, which is not one of the
			// LiveSpaceEvent codes.
			notifyPropertyChanged(0)
		}

	val abbreviatedCount : String
		get() = StringUtil.minifyNumber(memberCount, RoundingMode.FLOOR)

	val url : String
		get() = spaceData.url

	val aspectRatio : Float
		get() = spaceData.aspectRatio

	val isPortrait : Boolean
		get() = AspectRatio.isPortrait(aspectRatio)

	val isTransmitting : Boolean
		get() = spaceData.isTransmitting

	/**
	 * Unlike the leave methods, this needs a non-null handler and explicit callbacks.
	 */
	fun joinAsViewer(handler : SubscriptionHandler,
	                 onSuccess : MNConsumer<LiveViewerData>,
	                 onError : MNConsumer<CommandError>)
	{
		Timber.d("Joining LiveSpace $id as a viewer...")
		NetworkPresenter.joinLiveAsViewer(handler, id, onSuccess, onError)
	}

	/**
	 * The default callbacks do nothing, so a caller tearing down a screen can leave without
	 * handling the outcome (and with no handler, so that the screen's end does not cancel it).
	 */
	fun leaveAsViewer(handler : SubscriptionHandler?,
	                  viewerId : Long,
	                  onSuccess : MNAction = MNAction(this::doNothingOnViewerLeave),
	                  onError : MNConsumer<CommandError> = MNConsumer(::ignoreViewerLeaveError))
	{
		Timber.d("Viewer $viewerId leaving LiveSpace $id...")
		NetworkPresenter.leaveLiveAsViewer(handler, id, viewerId, onSuccess, onError)
	}

	fun joinAsBroadcaster(handler : SubscriptionHandler,
	                      onSuccess : MNConsumer<LiveBroadcasterData>,
	                      onError : MNConsumer<CommandError>)
	{
		Timber.d("Joining LiveSpace $id as a broadcaster...")
		NetworkPresenter.joinLiveAsBroadcaster(handler, id, onSuccess, onError)
	}

	/**
	 * Leaving as broadcaster sends the end-live-space request rather than a leave request, and it
	 * needs no viewer id.
	 */
	fun leaveAsBroadcaster(handler : SubscriptionHandler?,
	                       onSuccess : MNAction = MNAction(this::doNothingOnBroadcastLeave),
	                       onError : MNConsumer<CommandError> = MNConsumer(::ignoreBroadcastLeaveError))
	{
		Timber.d("Leaving LiveSpace $id as a broadcaster...")
		NetworkPresenter.endLiveSpace(handler, id, onSuccess, onError)
	}

	/**
	 * memberCount is set first, so observers get the 0 notification before the join or leave
	 * event. Only the exact name "user_leave" removes; any other event name is treated as a join.
	 * For example, "user_join" with userId 7 adds a participant built from the event's name and
	 * avatar fields, with an empty role.
	 */
	fun updateFromRealtime(eventName : String, data : LiveVideoUserUpdateData)
	{
		memberCount = data.memberCount
		if (eventName == "user_leave")
			removeParticipant(data.userId)
		else
			addParticipant(AvatarMember.createForPerson(PersonThinData().apply {
				id = data.userId
				firstName = data.userFirstName
				lastName = data.userLastName
				avatarUrl = data.userAvatarUrl
				role = ""
			}) as ParticipantItem)
	}

	/**
	 * With the default callbacks the request still runs but its result and errors are discarded.
	 */
	fun getMembers(handler : SubscriptionHandler,
	               page : Int,
	               perPage : Int,
	               onSuccess : MNConsumer<ListData<MemberData>> = MNConsumer(::ignoreMembers),
	               onError : MNConsumer<CommandError> = MNConsumer(::ignoreMembersError))
	{
		Timber.d("Fetching members from LiveSpace $id...")
		NetworkPresenter.getLiveSpaceMembers(handler, id, page, perPage, onSuccess, onError)
	}

	/**
	 * These no-op handlers exist only so the MNConsumer and MNAction defaults have a target.
	 */
	private fun ignoreMembers(ignored : ListData<MemberData>) {}

	private fun ignoreViewerLeaveError(ignored : CommandError) {}

	private fun ignoreBroadcastLeaveError(ignored : CommandError) {}

	private fun ignoreMembersError(ignored : CommandError) {}

	private fun removeParticipant(userId : Long)
	{
		participantPresence.remove(userId)
		// The notification is sent whether or not userId was present in participantPresence.
		notifyPropertyChanged(LiveSpaceEvent.VIEWER_LEAVE)
	}

	private fun addParticipant(item : ParticipantItem)
	{
		participantPresence.add(item)
		notifyPropertyChanged(LiveSpaceEvent.VIEWER_JOIN)
	}

	private fun doNothingOnViewerLeave() {}

	private fun doNothingOnBroadcastLeave() {}

	companion object
	{
		@JvmStatic
		fun empty() = LiveSpace(LiveSpaceData())

		@JvmStatic
		fun get(spaceId : Long) : LiveSpace
		{
			// Never returns null. A cache miss, or an id cached as another Space subtype, yields a
			// fresh empty() instance that is not cached.
			return Spaces.get(spaceId) as? LiveSpace ?: empty()
		}

		@JvmStatic
		fun getOrFetch(handler : SubscriptionHandler,
		               liveSpaceId : Long,
		               onSuccess : MNConsumer<LiveSpace>,
		               onError : MNConsumer<CommandError>)
		{
			(Spaces.get(liveSpaceId) as? LiveSpace)?.let {
				onSuccess.accept(it)
				return
			}
			forceFetch(handler, liveSpaceId, onSuccess, onError)
		}

		@JvmStatic
		fun forceFetch(handler : SubscriptionHandler,
		               liveSpaceId : Long,
		               onSuccess : MNConsumer<LiveSpace>,
		               onError : MNConsumer<CommandError>)
		{
			Timber.d("Fetching LiveSpace $liveSpaceId from Server...")
			// Always queries the server and builds a new LiveSpace even when one is already
			// cached, so earlier references keep the old instance.
			NetworkPresenter.getLiveSpace(handler, liveSpaceId, { cacheAndAccept(onSuccess, it) }, onError)
		}

		private fun cacheAndAccept(onSuccess : MNConsumer<LiveSpace>, data : LiveSpaceData)
		{
			val space = LiveSpace(data)
			Spaces.cache(space)
			onSuccess.accept(space)
		}

		@JvmStatic
		fun getOrCreate(data : LiveSpaceData) : LiveSpace
		{
			// If the id is already cached as a LiveSpace, that instance is returned and the passed
			// data is ignored.
			return (Spaces.get(data.id) as? LiveSpace) ?: LiveSpace(data).apply {
				Spaces.cache(this)
			}
		}

		@JvmStatic
		fun createAndJoinBroadcast(handler : SubscriptionHandler,
		                           liveBroadcast : LiveBroadcast,
		                           onSuccess : MNConsumer<LiveBroadcasterData>,
		                           onError : MNConsumer<CommandError>)
		{
			Timber.d("Creating new LiveSpace from Parent Space ${liveBroadcast.parentSpace.id} ...")
			NetworkPresenter.createLiveSpace(handler,
				liveBroadcast.parentSpace.id,
				LiveSpaceBody.createFromBroadcast(liveBroadcast),
				{ onBroadcastCreated(liveBroadcast, handler, onError, onSuccess, it) },
				onError)
		}

		private fun onBroadcastCreated(liveBroadcast : LiveBroadcast,
		                               handler : SubscriptionHandler,
		                               onError : MNConsumer<CommandError>,
		                               onSuccess : MNConsumer<LiveBroadcasterData>,
		                               data : CreateLiveSpaceData)
		{
			// The space is cached and attached to liveBroadcast before the join, so
			// joinAsBroadcaster runs on this new instance.
			val liveSpace = LiveSpace(data)
			Spaces.cache(liveSpace)
			liveBroadcast.liveSpace = liveSpace
			// When the create reply already carries broadcaster data, it is delivered directly;
			// otherwise a second request joins as broadcaster. Either way, onSuccess receives
			// LiveBroadcasterData.
			if (data.broadcaster.isEmpty())
				liveBroadcast.liveSpace.joinAsBroadcaster(handler, { acceptBroadcaster(onSuccess, it) }, onError)
			else
				onSuccess.accept(data.broadcaster)
		}

		private fun acceptBroadcaster(onSuccess : MNConsumer<LiveBroadcasterData>, it : LiveBroadcasterData)
		{
			onSuccess.accept(it)
		}

		@JvmStatic
		fun getUsage(handler : SubscriptionHandler,
		             onSuccess : MNConsumer<LiveSpaceUsageData>,
		             onError : MNConsumer<CommandError>)
		{
			// Not tied to this space: no space id is sent.
			NetworkPresenter.getLiveSpaceUsage(handler, onSuccess, onError)
		}
	}
}
