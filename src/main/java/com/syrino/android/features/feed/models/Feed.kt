package com.syrino.android.features.feed.models

import com.syrino.android.appcore.models.spaces.Network
import com.syrino.android.appcore.models.spaces.OwnableSpace
import com.syrino.android.appcore.navigation.SpaceContext
import com.syrino.android.datacore.contracts.SessionModel
import com.syrino.android.extensions.empty
import com.syrino.android.features.feed.navigation.FeedNavigator
import com.syrino.android.features.feed.query.FeedQuery
import com.syrino.android.features.feed.query.SpaceFeedQuery
import com.syrino.android.models.data.cards.EventCard
import com.syrino.android.models.data.cards.PostCard
import com.syrino.android.models.data.content.DraftPost
import com.syrino.android.models.global.AppModel
import com.syrino.android.models.json.data.FeedQueryEntry
import com.syrino.android.models.json.data.FeedUpdateData
import com.syrino.android.models.json.data.PostData
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.utils.SubscriptionHandler
import com.syrino.android.views.navigation.FragmentNavigator

import timber.log.Timber

/**
 * Responsible for acting as a cache for FeedCard models, and handling dispatching of
 * dynamic updates to in-use FeedInstances.
 */
object Feed : SessionModel
{
// Class Variables
	private val cards = mutableMapOf<String, FeedCard>()
	private val instances = mutableMapOf<String, FeedInstance>()

// Public Methods
	/**
	 * Get any feed card by its unique key identifier
	 *
	 * @param id Unique global key identifier for the feed card
	 * @return the FeedCard or an Empty if is not found
	 * @see FeedCard.empty
	 */
	@JvmStatic
	operator fun get(id: String): FeedCard = cards[id] ?: FeedCard.empty()

	// Initialize, shutdown and terminate each drop every cached card and instance, so no data
	// carries across sessions.
	override fun onSessionInitialize() = clear()

// Public Methods
	override fun onSessionShutdown() = clear()

	override fun onSessionTerminate() = clear()

// Public Methods - Getters
	/** Checks if a feed instance has already use the dynamic query key before */
	@JvmStatic
	fun hasFeedInstance(feedKey: String): Boolean = instances.containsKey(feedKey)

	/** Returns the feed instance matching the query, or makes a new one if one does not exist. */
	@JvmStatic
	fun getOrCreateFeedInstance(query: FeedQuery): FeedInstance
	{
		val feedKey = query.feedKey

		// Instances are keyed by feedKey, so queries sharing a key share one instance and its
		// cards.
		return instances[feedKey] ?: run {
			Timber.d("Creating Feed Instance: ${query.feedKey}")
			val instance = FeedInstance(query)
			instances[feedKey] = instance
			instance
		}
	}

	/** Returns the feed matching the feed key */
	@JvmStatic
	fun getFeedInstance(feedKey: String): FeedInstance? = instances[feedKey]

	/** Returns the first known feed instance with the supplied space/secondary feed ID. If one does not exist, create it */
	@JvmStatic
	fun getOrCreateFeedInstanceForSpace(spaceId: Long, secondarySpaceId: Long = -1): FeedInstance
		= getFeedInstanceForSpace(spaceId, secondarySpaceId)
			?: getOrCreateFeedInstance(SpaceFeedQuery.createByPosition(String.empty(), spaceId, secondarySpaceId))

	/** Returns the first known feed instance with the supplied space/secondary feed ID. */
	@JvmStatic
	fun getFeedInstanceForSpace(spaceId: Long, secondarySpaceId: Long = -1): FeedInstance?
		= findMatchingInstances(spaceId, secondarySpaceId).firstOrNull()
			

// Public Methods - Cache Management
	/** Frees a feed instance from the Model */
	@JvmStatic
	fun removeFeedInstance(query: FeedQuery)
	{
		if (instances.remove(query.feedKey) != null)
			Timber.d("Removed Feed Instance: ${query.feedKey}")
	}

// Public Methods - Feed Management
	/** Use this method to prefetch the user's Main Feed */
	@JvmStatic
	fun prefetchMainFeed(handler: SubscriptionHandler, onComplete: MNAction)
	{
		// Main Feed already exists, so refresh it instead
		if (instances.containsKey(SpaceFeedQuery.generateFeedKey()))
		{
			Timber.d("Main Feed already fetched. Redirecting to Refresh...")
			refreshMainFeed(handler, onComplete)
			return
		}

		val query = SpaceFeedQuery.createMainFeedQuery()
		val instance = getOrCreateFeedInstance(query)
		Timber.d("Pre-fetching Feed: ${query.feedKey}")

		// readFromDisk returning false means no cache was found; only then is the server asked for
		// the first page.
		if (!instance.readFromDisk())
		{
			Timber.d("No cache found. Fetching from Server...")
			instance.fetchNext(handler, { saveFetchedInstance(instance, onComplete, it) },
							   { runOnFetchError(onComplete, it) })
		}
		else
		{
			Timber.d("Fetched ${instance.count} from disk")
			onComplete.run()
		}
	}

	private fun saveFetchedInstance(instance: FeedInstance, onComplete: MNAction, postCount: Int)
	{
		instance.saveToDisk()
		onComplete.run()
	}

	private fun runOnFetchError(onComplete: MNAction, error: CommandError)
	{
		// On a fetch error the caller is still completed, so a prefetch never leaves the caller
		// waiting; nothing is saved to disk.
		onComplete.run()
	}

	/**
	 * Replaces the current cached Main Feed with it's newest information.
	 */
	@JvmStatic
	fun refreshMainFeed(handler: SubscriptionHandler, onComplete: MNAction)
	{
		Timber.d("Force Refreshing the Main Feed...")
		val instance = getOrCreateFeedInstance(SpaceFeedQuery.createMainFeedQuery())
		// The instance is emptied before fetchNext so that the fetched page replaces the old
		// contents rather than adding to them.
		instance.clear()
		instance.fetchNext(handler, { saveRefreshedInstance(instance, onComplete, it) },
		                   { runOnRefreshError(onComplete, it) })
	}

	private fun saveRefreshedInstance(instance: FeedInstance, onComplete: MNAction, postCount: Int)
	{
		instance.saveToDisk()
		onComplete.run()
	}

	private fun runOnRefreshError(onComplete: MNAction, error: CommandError)
	{
		// On a refresh error the cleared instance is left empty and is not written to disk.
		onComplete.run()
	}

	/** Handles a realtime feed event for the feed currently in context */
	@JvmStatic
	fun realtimeFeedUpdate(payload: FeedUpdateData, event: String)
	{
		// Events for any feed that is not currently in context are dropped here, so background
		// feeds rely on being marked stale instead.
		if (!FeedNavigator.isFeedInContext(payload.spaceId, payload.spaceType))
			return

		when (event)
		{
			"feed_update" ->
			{
				// The in-context space is checked only when it is not the current network, since
				// the network is always checked next and would otherwise be checked twice.
				if (SpaceContext.isSpaceInContext(payload.spaceId) && payload.spaceId != Network.current().id)
					OwnableSpace[payload.spaceId].checkFeedForNewActivity()

				Network.current().checkFeedForNewActivity()
			}
			"feed_seen" ->
			{
				val space = OwnableSpace[payload.spaceId]
				space.updateRemoteLastSeen(payload)
				space.checkFeedForNewActivity()
			}
		}
	}

// Public Methods - Events - Cache
	/** Sets each known, cached Feed Instance as "Stale", signaling the need to refresh data */
	@JvmStatic
	fun markAllStale()
	{
		instances.values.forEach { it.signalCollectionStale() }
	}

// Public Methods - Events - Insertion
	/** Notifies the Feed Model that a new card needs to be added to the Feed Instance */
	@JvmStatic
	fun signalAddCardToInstance(feedKey: String, cardId: String)
	{
		val card = get(cardId)
		// An unknown ID yields an empty card from get; such cards are never added to an instance.
		if (!card.isNotEmpty())
			return

		instances[feedKey]?.dynamicAdd(card)
	}

	/** Notifies the Feed Model that a new card needs to be added to the Feed Instance */
	@JvmStatic
	fun signalAddPostToInstance(feedKey: String, postId: Long)
	{
		val existingCard = findPostCard(postId) ?: return
		signalAddCardToInstance(feedKey, existingCard.id)
	}

// Public Methods - Events - Deletion
	/** Notifies the Feed Model that a card needs to be removed from the Feed Instance */
	@JvmStatic
	fun signalRemoveCardFromInstance(feedKey: String, cardId: String)
	{
		val card = get(cardId)
		// An unknown ID yields an empty card from get; nothing is removed in that case.
		if (!card.isNotEmpty())
			return

		instances[feedKey]?.dynamicRemove(card)
	}

	/** Notifies the Feed Model that a new card needs to be removed from the Feed Instance */
	@JvmStatic
	fun signalRemovePostFromInstance(feedKey: String, postId: Long)
	{
		val existingCard = findPostCard(postId) ?: return
		signalRemoveCardFromInstance(feedKey, existingCard.id)
	}

// Public Methods - Cards
	/** Checks if a FeedCard is already in the model */
	@JvmStatic
	fun hasCard(id: String): Boolean = cards.containsKey(id)

	/**
	 * Re-fetches and merges the given Post ID with your current feed data.
	 *
	 * If the post does NOT currently exist, it will be fetched from the server.
	 * If the Post IS an event, the event instance WILL BE REFRESHED to whichever version it renders as currently.
	 *
	 * @param postId The primary post Id
	 * @param eventInstanceIndex The event instance to select by default if fetching. Leave blank if N/A.
	 */
	fun refreshPostCard(postId: Long,
	                    eventInstanceIndex: String,
	                    onSuccess: MNConsumer<PostCard>,
	                    onError: MNConsumer<CommandError>,
	                    handler: SubscriptionHandler = FragmentNavigator.getCurrentFragment() as SubscriptionHandler)
	{
		Timber.d("Refreshing (or fetching) postId $postId. (Optional Event Instance: '$eventInstanceIndex')")

		// Look for an already known post card with this post ID
		val existingCard = cards.values.firstOrNull { it is PostCard && it.postId == postId }

		if (existingCard is EventCard) // If it's an Event, fetch the selected instance
		{
			// A blank eventInstanceIndex keeps whichever instance the event currently shows; a
			// non-blank one switches the card to that instance.
			existingCard.event.fetchInstance(handler, if (eventInstanceIndex.isBlank()) existingCard.event.instanceIndex.orEmpty() else eventInstanceIndex,
			                                 { acceptCard(onSuccess, existingCard) }, onError)
		}
		else if (existingCard is PostCard)
			existingCard.refresh(handler, { acceptRefreshedCard(onSuccess, existingCard) }, onError)
		else if (!eventInstanceIndex.isBlank()) // Try to fetch the event, if the card does not already exist
			NetworkPresenter.getEventInstance(handler, postId, eventInstanceIndex,
			                                  { createAndAcceptEventPost(onSuccess, it as PostData) }, onError)
		else
			NetworkPresenter.getPost(handler, postId, { storeAndAcceptPost(onSuccess, it as PostData) }, onError)
	}

	private fun acceptCard(onSuccess: MNConsumer<PostCard>, card: PostCard)
	{
		onSuccess.accept(card)
	}

	private fun acceptRefreshedCard(onSuccess: MNConsumer<PostCard>, card: PostCard)
	{
		onSuccess.accept(card)
	}

	private fun createAndAcceptEventPost(onSuccess: MNConsumer<PostCard>, data: PostData)
	{
		val post = PostCard.create(data)
		// The card stored in the cache and the card passed to onSuccess are the same object, so
		// changes made by the caller to the returned card reach the cached one.
		storeCard(post, false)
		onSuccess.accept(post)
	}

	private fun storeAndAcceptPost(onSuccess: MNConsumer<PostCard>, data: PostData)
	{
		val post = PostCard.create(data)
		// As in the event path, the cached card and the card handed to onSuccess are one object
		// built from the PostData, so later edits to one are seen through the other.
		storeCard(post, false)
		onSuccess.accept(post)
	}

	/** Stores a card to the model so it can be more quickly recalled as needed */
	@JvmStatic
	@JvmOverloads
	fun storeCard(card: FeedCard, notifyInstances: Boolean = true)
	{
		cards[card.id] = card

		if (!notifyInstances)
			return

		Timber.d("Dynamically Adding Card: ${card.id}")
		// Every registered instance receives the card through dynamicAdd, not only the instances
		// that already hold it.
		instances.forEach { it.value.dynamicAdd(card) }
	}

	/** Removes a card from the model and all feed instances currently using it */
	@JvmStatic
	@JvmOverloads
	fun removeCard(card: FeedCard, notifyInstances: Boolean = true)
	{
		// Instances are notified before the card leaves the cache so that each dynamicRemove runs
		// while the card can still be found by its ID.
		if (notifyInstances)
		{
			Timber.d("Dynamically Removing Card: ${card.id}")
			findInstancesWithCard(card.id).forEach { it.dynamicRemove(card) }
		}

		cards.remove(card.id)
	}

	/** Removes a card from the model and all feed instances currently using it */
	@JvmStatic
	@JvmOverloads
	fun removeCard(cardId: String, notifyInstances: Boolean = true)
	{
		val card = cards[cardId] ?: return
		removeCard(card, notifyInstances)
	}

	/** Removes a card from the model and all feed instances currently using it, and all model storage */
	@JvmStatic
	@JvmOverloads
	fun removeCardByPostId(postId: Long, notifyInstances: Boolean = true)
	{
		val card = findPostCard(postId)

		if (card != null)
			removeCard(card, notifyInstances)

		// Other models drop the post even when no matching card is cached here.
		AppModel.getInstance().removePostInModels(postId)
	}

	/** Signals the instance that it needs to repaint this card */
	@JvmStatic
	fun refreshCard(card: FeedCard)
	{
		findInstancesWithCard(card.id).forEach { it.dynamicRefresh(card) }
	}

	/** Creates a new post in the Feed Model from the given [draftPost], if it is a new post. Otherwise updates the old one. */
	fun createOrSavePost(handler: SubscriptionHandler, draftPost: DraftPost, onSuccess: MNAction, onError: MNConsumer<CommandError>)
	{
		draftPost.commit(handler, { storeSavedDraft(draftPost, onSuccess, it) }, onError)
	}

	private fun storeSavedDraft(draftPost: DraftPost, onSuccess: MNAction, it: PostData)
	{
		// An edited post keeps its existing card; only a new post is cached and pushed to every
		// instance.
		if (!draftPost.isEditing)
		{
			val card = FeedCard.createFromPostData(it)
			storeCard(card, true)
		}

		onSuccess.run()
	}

// Public Methods - Feed Filtering
	/** Applies the filter params to every feed instance matching the given space. */
	@JvmStatic
	fun updateSpaceFeedFilter(spaceId: Long, secondarySpaceId: Long = -1, filterParams: List<FeedQueryEntry>)
	{
		instances.values
				 .filter { it.isMatchingSpaceFeed(spaceId, secondarySpaceId) }
				 .forEach {
					 // Instances whose query is not a SpaceFeedQuery have no filter to set and are
					 // skipped.
					 val query = it.query as? SpaceFeedQuery ?: return@forEach

					 applyFeedFilter(query, filterParams, it)
				 }
	}

// Private Helpers
	private fun clear()
	{
		cards.clear()
		instances.clear()
	}

	private fun findInstancesWithCard(cardId: String): List<FeedInstance>
			= instances.values.filter { it.hasCard(cardId) }

	private fun findMatchingInstances(spaceId: Long, secondarySpaceId: Long) =
			instances.values.filter { it.isMatchingSpaceFeed(spaceId, secondarySpaceId) }

	private fun findPostCard(postId: Long)
			= cards.values.filterIsInstance<PostCard>().firstOrNull { it.postId == postId }

	/** Bind the list of current filter selections to the selected feed query */
	private fun applyFeedFilter(query: SpaceFeedQuery, list: List<FeedQueryEntry>, instance: FeedInstance)
	{
		// Old filters are always cleared first, so an empty list removes every filter.
		query.filter.clearFilters()

		if (list.isNotEmpty())
		{
			list.forEach { query.filter.addFilter(it) }
		}

		// The instance is marked stale so the new filter takes effect on its next refresh.
		instance.signalCollectionStale()
	}
}
