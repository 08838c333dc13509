/*
 * Keeps the ordered card ids for one feed query and reads each card by id from Feed, after storing
 * it there with Feed.storeCard. fetchNext advances the query's paginator and requests a page
 * through NetworkPresenter; handleFetchedCards then stores and appends the cards, sets hasNext and
 * fires the callbacks. The dynamic add, remove and refresh calls run on the UI thread and report
 * positions to the attached change listener. Cards can be staged as pending and committed later to
 * replace the list, and the id list is saved to and restored from shared preferences.
 */
package com.syrino.android.features.feed.models

import com.syrino.android.appcore.models.spaces.OwnableSpace
import com.syrino.android.appcore.models.spaces.Space
import com.syrino.android.appcore.models.spaces.Topic
import com.syrino.android.datacore.contracts.DynamicIndexablePageableModel
import com.syrino.android.datacore.query.PagePaginator
import com.syrino.android.datacore.query.Paginator
import com.syrino.android.datacore.query.PositionPaginator
import com.syrino.android.extensions.simpleName
import com.syrino.android.features.feed.cards.prompt.live.LiveSpacePreviewCard
import com.syrino.android.features.feed.models.json.FeedCacheData
import com.syrino.android.features.feed.query.EmptyFeedQuery
import com.syrino.android.features.feed.query.FeedQuery
import com.syrino.android.features.feed.query.SpaceFeedQuery
import com.syrino.android.managers.app.AppUtil
import com.syrino.android.models.configs.SharedPrefsConfig
import com.syrino.android.models.json.data.FeedData
import com.syrino.android.models.utils.SharedPrefUtil
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNBiConsumer
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.utils.JsonConverter
import com.syrino.android.presenters.utils.SubscriptionHandler
import timber.log.Timber

class FeedInstance(val query: FeedQuery) : DynamicIndexablePageableModel<FeedCard> {
    /**
     * The single source of order: count, positions and getItem all derive from it. Only dynamicAdd
     * rejects duplicate ids; fetched and restored cards are appended unchecked.
     */
    private val idList: MutableList<String> = mutableListOf()
    private var onAfterFetch: MNBiConsumer<Boolean, Int>? = null
    private var onAfterDynamicAdd: MNAction? = null
    private var onAfterDynamicRemove: MNAction? = null
    /**
     * Staged cards are not counted or shown until commitPendingCards moves them into idList.
     */
    private val pendingCards: MutableList<FeedCard> = mutableListOf()
    private var dynamicChangeListener: DynamicIndexablePageableModel.ChangeListener<FeedCard>? = null

    override val loadStrategy: Int = 2

    /**
     * Starts true, turns false when a fetch returns zero cards, and is set back to true by clear.
     */
    override var hasNext: Boolean = true
        private set
    override val hasPrevious: Boolean
        get() = false

    override val count: Int
        get() = idList.size

    override fun attachDynamicChangeListener(listener: DynamicIndexablePageableModel.ChangeListener<FeedCard>) {
        Timber.d("Attaching Dynamic Change Listener...")
        dynamicChangeListener = listener
    }

    /**
     * The body is posted to the UI thread so the change to idList and the index passed to the
     * listener come from the same state. For example, with [live, a, b] a new card c goes to index
     * 1, giving [live, c, a, b] and onItemAdded(c, 1).
     */
    override fun dynamicAdd(item: FeedCard, bypassContextCheck: Boolean) {
        AppUtil.runOnUiThread {
            if (idList.contains(item.id)) {
                return@runOnUiThread
            }

            // Unless bypassed, the query decides whether the card belongs in this feed; a rejected
            // card is dropped silently.
            if (bypassContextCheck || query.isCardContextual(item)) {
                Timber.d("Dynamically Adding Card: ${item.id} to Feed: ${query.feedKey}")

                // If we have a live space item, the LiveSpaceCard will always be first,
                // and we need to insert after this.
                val index = if (count > 0 && getItem(0) is LiveSpacePreviewCard) 1 else 0

                idList.add(index, item.id)
                dynamicChangeListener?.onItemAdded(item, index)
                onAfterDynamicAdd?.run()
            }
        }
    }

    override fun dynamicRemove(item: FeedCard) {
        AppUtil.runOnUiThread {
            // Matched by id, so -1 means this feed holds no card with that id and nothing changes.
            val position = getItemPosition(item)

            if (position > -1) {
                Timber.d("Dynamically Removing Card: ${item.id} from Feed: ${query.feedKey}")

                idList.removeAt(position)
                dynamicChangeListener?.onItemRemoved(position)
                onAfterDynamicRemove?.run()
            }
        }
    }

    override fun dynamicRefresh(item: FeedCard) {
        AppUtil.runOnUiThread {
            // The list is left unchanged; only the listener is told to redraw that position.
            val position = getItemPosition(item)

            if (position > -1) {
                Timber.d("Dynamically Refreshing Card: ${item.id} in Feed: ${query.feedKey}")
                dynamicChangeListener?.onItemRefresh(position)
            }
        }
    }

    override fun signalCollectionStale() {
        AppUtil.runOnUiThread {
            Timber.d("Collection Marked Stale in Feed: ${query.feedKey}")

            dynamicChangeListener?.onCollectionStale()
        }
    }

    /**
     * The index must be in 0 until count or the list throws; the card is whatever Feed currently
     * holds for that id.
     */
    override fun getItem(index: Int): FeedCard = Feed.get(idList[index])

    override fun getItemPosition(item: FeedCard): Int {
        return idList.indexOfFirst { item.id == it }
    }

    /**
     * The listener is not notified and pendingCards is kept; the paginator is reset so the next
     * fetch starts from the beginning.
     */
    override fun clear() {
        idList.clear()
        query.paginator.reset()
        hasNext = true
    }

    override fun fetchPrevious(
        handler: SubscriptionHandler,
        onSuccess: MNConsumer<Int>,
        onError: MNConsumer<CommandError>
    ) {
        // Paging is forward only, so this always reports an error instead of calling onSuccess.
        Timber.e("Not Supported: Fetch Previous Invoked")

        MNCallback.safeInvoke(onError, CommandError.badApplicationState())
    }

    override fun fetchNext(
        handler: SubscriptionHandler,
        onSuccess: MNConsumer<Int>,
        onError: MNConsumer<CommandError>
    ) {
        // The paginator is advanced before the request; a failed fetch steps a page paginator back,
        // so a retry asks for the same page again.
        advancePaginator(query.paginator)
        // On success the cards go through handleFetchedCards with this instance.
        NetworkPresenter.getFeed(
            handler, query,
            { cards -> handleFetchedCards(this, onSuccess, cards) },
            { error ->
                (query.paginator as? PagePaginator)?.previous()
                notifyFetchError(onError, error)
            })
    }

    override fun iterator(): Iterator<FeedCard> {
        // Reads idList live, so items added or removed while iterating shift what next returns.
        return object : Iterator<FeedCard> {
            var index = 0

            override fun hasNext(): Boolean {
                return index < idList.size
            }

            override fun next(): FeedCard {
                return getItem(index++)
            }
        }
    }

    /**
     * Gives -1 when the feed is empty or its first card is not a live space preview.
     */
    val liveSpaceId: Long
        get() = if (!idList.isEmpty()) (Feed.get(idList.first()) as? LiveSpacePreviewCard)?.spaceId ?: -1
        else -1

    /**
     * Only the first position is checked, matching dynamicAdd, which keeps the live card at index
     * 0. The list removal is posted through dynamicRemove, while pending live cards are filtered
     * out at once.
     */
    fun removeLiveSpacePreview() {
        if (!idList.isEmpty()) {
            val liveSpaceCard = Feed.get(idList.first()) as? LiveSpacePreviewCard
            if (liveSpaceCard != null) {
                dynamicRemove(liveSpaceCard)
            }
        }

        if (!pendingCards.isEmpty()) {
            pendingCards.removeAll { it is LiveSpacePreviewCard }
        }
    }

    val hasPendingCards: Boolean
        get() = !pendingCards.isEmpty()

    fun setOnAfterFetchListener(listener: MNBiConsumer<Boolean, Int>) {
        onAfterFetch = listener
    }

    fun setOnAfterDynamicAddListener(listener: MNAction) {
        onAfterDynamicAdd = listener
    }

    fun setOnAfterDynamicRemoveListener(listener: MNAction) {
        onAfterDynamicRemove = listener
    }

    /**
     * The cards are copied into this instance's own list, so later changes to the caller's list do
     * not reach it.
     */
    fun setPendingIdCards(pendingCards: List<FeedCard>) {
        this.pendingCards.clear()
        this.pendingCards.addAll(pendingCards)
    }

    /**
     * dynamicAdd inserts at the front, so adding in reverse restores the order. Pending [L, a, b]
     * adds b, then a at 0, then L at 0, giving [L, a, b]. The bypass flag skips the context check.
     */
    fun commitPendingCards() {
        clear()

        pendingCards.reversed().forEach { card: FeedCard ->
            Feed.storeCard(card, false)
            dynamicAdd(card, true)
        }

        pendingCards.clear()
    }

    fun hasCard(id: String): Boolean {
        return idList.contains(id)
    }

    /**
     * Returns true only if the key exists and the cache is non-empty and not stale. On success the
     * list is replaced without any listener calls, and the paginator is reset through clear.
     */
    fun readFromDisk(): Boolean {
        Timber.d("Reading Feed Instance \"${query.feedKey}\" from disk...")

        var success = false
        val cacheKey = SharedPrefsConfig.buildFeedCacheKey(query.feedKey)
        if (SharedPrefUtil.contains(cacheKey)) {
            val cache = JsonConverter.deserializeFeedCache(SharedPrefUtil.getString(cacheKey))
            if (cache.feedList.isNotEmpty() && !cache.isStale()) {
                clear()

                Timber.d("Restoring ${cache.feedList.size} feed cards from disk...")

                cache.feedList.forEach { feedData: FeedData ->
                    val card = FeedCard.createFromFeedData(feedData)

                    Feed.storeCard(card, false)
                    idList.add(card.id)
                }

                success = true
            } else {
                Timber.d("Feed was either too old or empty.")
            }
        } else {
            Timber.d("Feed Instance was not found on disk.")
        }

        return success
    }

    /**
     * An empty feed is not written, so any earlier cache under this key stays as it was.
     */
    fun saveToDisk() {
        if (count > 0) {
            Timber.d("Saving Feed Instance \"${query.feedKey}\" to disk...")

            SharedPrefUtil.putString(
                SharedPrefsConfig.buildFeedCacheKey(query.feedKey),
                JsonConverter.serializeFeedCache(FeedCacheData.from(this))
            )
        }
    }

    fun isQueryDefaultSpaceFeed(space: Space<*>): Boolean {
        // A topic is matched as its parent space plus the topic id as the secondary id; any other
        // space uses -1 for no secondary.
        return if (space is Topic) isDefaultSpaceFeed(space.parentId, space.id)
            else isDefaultSpaceFeed(space.id, -1)
    }

    fun getTopFeedIds(): List<String> {
        // Gives at most the first two ids, or fewer if the feed is shorter.
        return idList.take(2)
    }

    fun isMatchingSpaceFeed(space: Space<*>): Boolean {
        return if (space is Topic) isMatchingSpaceFeed(space.parentId, space.id)
            else isMatchingSpaceFeed(space.id)
    }

    /**
     * If the query has spaceId 5 and no secondary space, (5) matches and (5, 9) does not. If the
     * query's secondary id is 9, only (5, 9) matches. Non-space queries never match.
     */
    fun isMatchingSpaceFeed(spaceId: Long, secondarySpaceId: Long = -1): Boolean {
        return when (query) {
            is SpaceFeedQuery -> {
                val isSpaceIdMatch = query.spaceId == spaceId
                val isSecondaryMatch = (!query.hasSecondarySpace && secondarySpaceId == -1L) ||
                    (query.hasSecondarySpace && query.secondarySpaceId == secondarySpaceId)
                (isSpaceIdMatch && isSecondaryMatch)
            }
            else -> false
        }
    }

    private fun advancePaginator(paginator: Paginator) {
        if (paginator is PositionPaginator) {
            // A position paginator continues from the position of the last loaded card, for
            // example next(42), or from -1 when the feed is empty. A page paginator is reset on an
            // empty feed so the request starts at the first page.
            paginator.next(if (count == 0) -1 else getItem(idList.size - 1).feedData.position)
        } else if (paginator is PagePaginator) {
            if (count == 0) paginator.reset()
            paginator.next()
        } else {
            Timber.w("Unsupported Paginator: ${paginator::class.java.name} (Feed: ${query.feedKey})")
        }
    }

    private fun isDefaultSpaceFeed(spaceId: Long, secondarySpaceId: Long): Boolean {
        // The query must be for the same space and secondary space and also use the default
        // filter.
        val isQueryDefaultSpaceFeed = query is SpaceFeedQuery && isMatchingSpaceFeed(spaceId, secondarySpaceId) && query.filter.isDefault
        if (OwnableSpace.ENABLE_FEED_ACTIVITY_LOGS) {
            Timber.d("isQueryDefaultSpaceFeed($spaceId, $secondarySpaceId): " +
                (when (query) {
                    is SpaceFeedQuery -> "Space: $spaceId, Secondary Space: ${query.secondarySpaceId}, isDefault: ${query.filter.isDefault}"
                    else -> query.simpleName()
                }) + " = $isQueryDefaultSpaceFeed"
            )
        }
        return isQueryDefaultSpaceFeed
    }

    companion object {
        fun empty(): FeedInstance {
            return FeedInstance(EmptyFeedQuery())
        }

        /**
         * Being in the companion lets this reach the private idList. Each card is stored and then
         * its id is appended, with no duplicate check.
         */
        private fun handleFetchedCards(instance: FeedInstance, onSuccess: MNConsumer<Int>, cards: List<FeedCard>) {
            cards.forEach { card: FeedCard ->
                Feed.storeCard(card, false)
                instance.idList.add(card.id)
            }

            // Only the first page of a primary space feed updates the space's top feed ids
            if (instance.query is SpaceFeedQuery &&
                instance.query.paginator.isFirstPage() &&
                !instance.query.hasSecondarySpace) {
                val space = OwnableSpace.get(instance.query.spaceId)
                space.updateRemoteTopFeedIds(instance)
            }

            // Only an empty page ends paging; a short page still leaves hasNext true.
            instance.hasNext = cards.isNotEmpty()
            // onSuccess runs on the calling thread, while onAfterFetch is posted to the UI thread
            // with whether this was the first page and how many cards arrived.
            onSuccess.accept(cards.size)

            AppUtil.runOnUiThread {
                instance.onAfterFetch?.accept(instance.query.paginator.isFirstPage(), cards.size)
            }
        }

        private fun notifyFetchError(onError: MNConsumer<CommandError>, error: CommandError) {
            onError.accept(error)
        }
    }
}
