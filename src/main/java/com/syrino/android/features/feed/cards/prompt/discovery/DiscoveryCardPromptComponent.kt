/*
 * Shows a discovery prompt as a feed card with a horizontal list. Setup hides the layout's member
 * and progress views and wires the see-more link. Populate takes the title from the first prompt,
 * then feeds the whole card to one DiscoveryCardAdapter that lasts as long as the component.
 */
package com.syrino.android.features.feed.cards.prompt.discovery

import androidx.recyclerview.widget.LinearLayoutManager
import com.syrino.android.R
import com.syrino.android.databinding.DiscoveryAllItemBinding
import com.syrino.android.extensions.gone
import com.syrino.android.extensions.visible
import com.syrino.android.features.feed.cards.BaseFeedCardComponent
import com.syrino.android.presenters.link.DeepLinkManager
import com.syrino.android.views.adapters.DiscoveryCardAdapter
import com.syrino.android.views.fragments.MBFragment
import com.syrino.android.views.navigation.FragmentNavigator

/**
 * Feed card of a discovery prompt: its title, a horizontal row of the prompt's items and a link to
 * see more.
 */
class DiscoveryCardPromptComponent(
    model: DiscoveryCardPromptModel
) : BaseFeedCardComponent<DiscoveryCardPromptComponent, DiscoveryCardPromptModel, DiscoveryCard>(model) {

    private val binding by lazy { DiscoveryAllItemBinding.bind(rootView) }
    /**
     * Null until the first populate; after that the same adapter is refilled rather than replaced.
     */
    private var adapter: DiscoveryCardAdapter? = null

    override fun getLayoutResource(): Int = R.layout.discovery_all_item

    override fun onSetupComponents() {
        binding.membersLayout.gone()
        binding.progressBar.gone()
        binding.cardsRecyclerView.layoutManager =
            LinearLayoutManager(rootView.context, LinearLayoutManager.HORIZONTAL, false)
        binding.cardsSeeMoreTextView.setOnClickListener { onSeeMoreClicked() }
    }

    override fun onRenderLayout() {}

    override fun onPopulateView() {
        val card = model.cardModel
        val prompt = card.getFirstPrompt()

        binding.cardsTextView.text = prompt.getLabel()
        binding.cardsSeeMoreTextView.visible(prompt.hasMore())

        val discoveryAdapter = adapter?.also { it.updateModels(card) } ?: DiscoveryCardAdapter(card).also {
            adapter = it
            binding.cardsRecyclerView.adapter = it
        }
        (FragmentNavigator.getCurrentFragment() as? MBFragment)?.let { discoveryAdapter.updateFragment(it) }
        // A full refresh follows both a new adapter and refilled models.
        discoveryAdapter.notifyDataSetChanged()
    }

    private fun onSeeMoreClicked() {
        val prompt = model.cardModel.getFirstPrompt()
        // Checked again at click time, since the prompt may have changed after populate.
        if (prompt.hasMore()) DeepLinkManager.handleLink(prompt.moreLink, true)
    }
}
