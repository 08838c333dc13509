/*
 * Renders a post's cheers, with four flags that order the work. cheerInProgress blocks the cheer
 * button until the card's toggle callback returns. fetchingCheers and cheersFetched let only one
 * cheerer request be out at a time, and none is made after one succeeds. expanded picks which of
 * the two many-cheerer layouts shows. onRenderLayout draws the button from the card's cheered
 * state; onPopulateView either starts a fetch and waits, or chooses the few, collapsed or expanded
 * layout from the count and the loaded cheers.
 */
package com.syrino.android.views.component.specialized

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.syrino.android.R
import com.syrino.android.databinding.FeedDetailCheerViewBinding
import com.syrino.android.extensions.dp
import com.syrino.android.extensions.gone
import com.syrino.android.extensions.paintColor
import com.syrino.android.extensions.visible
import com.syrino.android.models.component.specialized.LegacyCheerBarModel
import com.syrino.android.models.data.cards.PostCard
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.ui.AsyncCircularImageView
import timber.log.Timber

/**
 * Cheers of a post on its detail screen: a cheer button that cheers or un-cheers, and who has
 * cheered. Up to three cheerers show as avatars with their names; more show as a scrolling row of
 * avatars that the expand button opens and closes.
 */
class LegacyCheerBarComponent(model: LegacyCheerBarModel) : BaseComponent<LegacyCheerBarComponent, LegacyCheerBarModel>(model)
{
    private lateinit var binding: FeedDetailCheerViewBinding
    /**
     * Created with the component, before binding exists; its getItemCount returns 0 until binding
     * is set.
     */
    private val avatarAdapter = AvatarAdapter()

    private var expanded = false
    private var cheerInProgress = false
    private var fetchingCheers = false
    private var cheersFetched = false

    private val card: PostCard get() = model.cardModel

    override fun getLayoutResource(): Int = R.layout.feed_detail_cheer_view

    override fun onInitializeLayout(view: View)
    {
        binding = FeedDetailCheerViewBinding.bind(view)
        binding.cheerListView.adapter = avatarAdapter
        binding.cheerButton.setOnClickListener { onCheerClicked() }
        binding.expandButton.setOnClickListener { onExpandClicked() }
    }

    private fun onCheerClicked()
    {
        // Taps while a cheer is on its way are ignored.
        if (cheerInProgress) return
        cheerInProgress = true

        // The bar is redrawn now and again when the toggle completes, so it shows the card's state
        // both before and after the toggle finishes.
        card.toggleCheer(this) { onCheerComplete() }
        renderAndPopulate()
    }

    private fun onCheerComplete()
    {
        cheerInProgress = false
        renderAndPopulate()
    }

    private fun onExpandClicked()
    {
        expanded = !expanded
        // Only population is redone, since the cheer icon does not depend on expanded.
        populateView()
    }

    override fun onRenderLayout()
    {
        val cheered = card.hasCurrentUserCheered()
        binding.cheerIcon.setImageResource(if (cheered) R.drawable.cheer_fill_24 else R.drawable.cheer_24)
        binding.cheerIcon.paintColor(card.getFillableItemsColor(cheered))
        binding.cheerButton.visible(card.cheeringEnabled)
    }

    override fun onPopulateView()
    {
        val cheerCount = card.cheerCount
        binding.cheerDetailLayout.visible(cheerCount > 0)
        binding.topCommentsDivider.visible(cheerCount > 0)
        if (cheerCount == 0)
        {
            binding.firstOneTextView.visible()
            return
        }
        binding.firstOneTextView.gone()

        // The cheerers are fetched once per bar, unless all are already held (a cheer made on the
        // card is held alone); the view fills in when they arrive.
        if (!cheersFetched && card.hasMoreCheers())
        {
            fetchCheers()
            return
        }

        val cheers = card.loadedCheers.toList()
        // Both bounds count: a count of 3 with 3 loaded is few, while a count of 4 is never few
        // however many are loaded.
        val few = cheerCount <= 3 && cheers.size <= 3

        binding.fewCheersLayout.visible(few)
        binding.expandButton.visible(!few)
        binding.detailedCheerLayout.visible(!few && expanded)
        binding.cheerCollapseLayout.visible(!few && !expanded)

        // Blank first names are dropped and fall into the remainder: with 5 cheers whose first
        // three names are Ann, blank and Bo, the text reads "Ann, Bo +3".
        val names = cheers.take(3).map { it.userFirstName }.filter { it.isNotBlank() }
        val remaining = cheerCount - names.size
        binding.cheerNameTextView.text = if (remaining > 0) "${names.joinToString(", ")} +$remaining" else names.joinToString(", ")

        if (few)
        {
            val avatars = listOf(binding.firstAvatarImageView, binding.secondAvatarImageView, binding.thirdAvatarImageView)
            avatars.forEachIndexed { index, avatar ->
                val cheer = cheers.getOrNull(index)
                // Slots past the loaded cheers are hidden, so 2 cheers show only the first two
                // avatars.
                if (cheer == null) avatar.gone()
                else
                {
                    avatar.visible()
                    avatar.load(cheer.avatarUrl)
                }
            }
            binding.singleCheerNameTextView.visible(cheers.size == 1)
            binding.singleCheerNameTextView.text = cheers.firstOrNull()?.userFullName ?: ""
        }
        else
        {
            binding.expandTextView.text = cheerCount.toString()
            binding.expandImageView.rotation = if (expanded) 180f else 0f
            // The adapter reads the card's loaded cheers itself, so a full refresh is all it
            // needs.
            avatarAdapter.notifyDataSetChanged()
        }
    }

    private fun fetchCheers()
    {
        // A populate during an outstanding fetch returns here, so at most one request is out at a
        // time.
        if (fetchingCheers) return
        fetchingCheers = true

        card.loadedCheers.fetchNext(this,
            MNConsumer { _ ->
                fetchingCheers = false
                cheersFetched = true
                // When the layout is not yet initialized nothing is drawn now; the next populate
                // sees cheersFetched and draws from the loaded cheers.
                if (isLayoutInitialized) populateView()
            },
            MNConsumer { error ->
                fetchingCheers = false
                // cheersFetched stays false, so the next populate asks again.
                Timber.w("Cheers of post %s not loaded: %s", card.postId, error.message)
            })
    }

    private class AvatarHolder(val avatar: AsyncCircularImageView) : RecyclerView.ViewHolder(avatar)

    private inner class AvatarAdapter : RecyclerView.Adapter<AvatarHolder>()
    {
        /**
         * Until the layout is bound the card is not read and the list is empty.
         */
        override fun getItemCount(): Int = if (::binding.isInitialized) card.loadedCheerCount else 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AvatarHolder
        {
            // Each avatar is a square image view made in code, its side taken from a dimension
            // resource.
            val size = R.dimen.pixel_32dp.dp
            return AvatarHolder(AsyncCircularImageView(parent.context).apply {
                layoutParams = RecyclerView.LayoutParams(size, size)
            })
        }

        override fun onBindViewHolder(holder: AvatarHolder, position: Int)
        {
            holder.avatar.load(card.loadedCheers.getItem(position).avatarUrl)
        }
    }
}
