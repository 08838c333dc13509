/*
 * Feeds a ListView with network rows, reusing each row's view binding through the view's tag.
 * Setting items replaces the whole list and redraws it, and getView fills in the icon, the name,
 * an optional subtitle and an optional privacy label.
 */
package com.syrino.android.views.fragments.onboarding.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.syrino.android.databinding.CommunityListItemBinding
import com.syrino.android.extensions.visible
import com.syrino.android.models.constants.SpacePrivacy
import com.syrino.android.models.data.Community

/**
 * Rows of networks (icon, name, subtitle and, for a private or secret network, its privacy) for
 * the network pickers of onboarding.
 */
internal class CommunityListAdapter : BaseAdapter() {

    var items: List<Community> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): Community = items[position]

    /**
     * Row ids are the networks' own ids.
     */
    override fun getItemId(position: Int): Long = items[position].id

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled row carries its binding in its tag; a new row stores its binding there for
        // the next reuse.
        val binding = (convertView?.tag as? CommunityListItemBinding)
            ?: CommunityListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                .also { it.root.tag = it }

        val community = getItem(position)
        binding.communityIcon.load(community.avatarUrl)
        binding.communityTextview.text = community.name
        binding.communityDescription.text = community.subtitle
        // A blank subtitle hides that line.
        binding.communityDescription.visible(community.subtitle.isNotBlank())

        // Secret is checked first, so a network flagged both secret and private shows as secret;
        // any other network gets an empty label, which hides the badge.
        val privacy = when {
            community.isSecret -> SpacePrivacy.toUserFacingString(SpacePrivacy.SECRET)
            community.isPrivate -> SpacePrivacy.toUserFacingString(SpacePrivacy.PRIVATE)
            else -> ""
        }
        binding.privacyBadge.text = privacy
        binding.privacyBadge.visible(privacy.isNotBlank())

        return binding.root
    }
}
