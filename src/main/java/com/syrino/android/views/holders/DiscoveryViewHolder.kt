/*
 * A holder is set up once in init with two horizontal lists, then bind is called for each group it
 * shows. bind wraps the raw data in a DiscoveryGroup and picks a layout by its type. It then fills
 * the label and see-more link and pushes the group into either the members adapter or the card
 * adapter. The card adapter is created the first time a card group is bound and reused afterwards.
 */
package com.syrino.android.views.holders

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syrino.android.databinding.DiscoveryAllItemBinding
import com.syrino.android.extensions.gone
import com.syrino.android.extensions.visible
import com.syrino.android.models.data.DiscoveryGroup
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.json.data.DiscoveryGroupData
import com.syrino.android.presenters.link.DeepLinkManager
import com.syrino.android.views.adapters.DiscoveryCardAdapter
import com.syrino.android.views.adapters.DiscoveryMembersAdapter
import com.syrino.android.views.fragments.MBFragment

/**
 * One discovery group (discovery_all_item): its label, a "see more" link when the group has more,
 * and its items in a horizontal row, as member avatars for a group of members or as cards for
 * anything else.
 */
class DiscoveryViewHolder(
    itemView: View,
    private val itemDecoration: RecyclerView.ItemDecoration,
    private val spaceInfo: SpaceInfo
) : RecyclerView.ViewHolder(itemView)
{
    private val binding = DiscoveryAllItemBinding.bind(itemView)
    private val membersAdapter = DiscoveryMembersAdapter()
    /**
     * Null until the first card group is bound, so a holder that only ever shows members never
     * builds one.
     */
    private var cardAdapter: DiscoveryCardAdapter? = null

    init
    {
        binding.progressBar.gone()
        binding.cardsRecyclerView.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
        // Added once here, because adding the decoration in bind would stack another copy on every
        // rebind.
        binding.cardsRecyclerView.addItemDecoration(itemDecoration)
        binding.membersRecyclerView.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
        binding.membersRecyclerView.adapter = membersAdapter
    }

    fun bind(fragment: MBFragment, groupData: DiscoveryGroupData)
    {
        val group = DiscoveryGroup(groupData)

        when (group.type)
        {
            // A group of members
            1 ->
            {
                // Each branch sets both layouts, since a recycled holder may still be showing the
                // other kind of group.
                binding.cardsLayout.gone()
                binding.membersLayout.visible()
                binding.membersTextView.text = group.label
                bindSeeMore(binding.membersSeeMoreTextView, group)

                membersAdapter.updateModels(group)
                membersAdapter.notifyDataSetChanged()
            }
            // Cards of spaces, posts, events...
            2 ->
            {
                binding.membersLayout.gone()
                binding.cardsLayout.visible()
                binding.cardsTextView.text = group.label
                bindSeeMore(binding.cardsSeeMoreTextView, group)

                // Creating the adapter and attaching it to the list happen only once. Later binds
                // reuse it and only swap its data.
                val adapter = cardAdapter ?: DiscoveryCardAdapter(spaceInfo).also {
                    cardAdapter = it
                    binding.cardsRecyclerView.adapter = it
                }
                // Passed again on every bind, so the adapter always works with the fragment of the
                // latest bind.
                adapter.updateFragment(fragment)
                adapter.updateModels(group, group.items)
                // The whole row is redrawn, since the new group may share nothing with the one
                // shown before.
                adapter.notifyDataSetChanged()
            }
            // An empty group shows nothing.
            else ->
            {
                binding.cardsLayout.gone()
                binding.membersLayout.gone()
            }
        }
    }

    private fun bindSeeMore(view: View, group: DiscoveryGroup)
    {
        // Visible only when the group reports that it has more items.
        view.visible(group.hasMore())
        // The listener is set on every bind, even while hidden, so it opens the current group's
        // link rather than one captured by an earlier bind.
        view.setOnClickListener { DeepLinkManager.handleLink(group.moreLink, true) }
    }
}
