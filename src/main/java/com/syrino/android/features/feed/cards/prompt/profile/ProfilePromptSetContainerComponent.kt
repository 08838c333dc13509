/*
 * Shows the profile builder as a horizontal list that snaps from page to page, built in code.
 * Setup creates the RecyclerView, attaches a PagerSnapHelper and adds the list to the composite as
 * a ViewComponent. Populate copies the set's individual cards into the adapter, which gives each
 * page its own prompt container component and renders it with its card.
 */
package com.syrino.android.features.feed.cards.prompt.profile

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.syrino.android.features.feed.cards.BaseFeedCardComponent
import com.syrino.android.features.feed.cards.prompt.profile.base.IndividualProfilePromptCard
import com.syrino.android.features.feed.cards.prompt.profile.base.IndividualProfilePromptContainerComponent
import com.syrino.android.features.feed.cards.prompt.profile.base.IndividualProfilePromptContainerModel
import com.syrino.android.views.component.generic.ViewComponent
import com.syrino.android.views.holders.ComponentViewHolder

/**
 * Feed card of the profile builder: the prompts of the set side by side, one page each.
 */
class ProfilePromptSetContainerComponent(
    model: ProfilePromptSetContainerModel
) : BaseFeedCardComponent<ProfilePromptSetContainerComponent, ProfilePromptSetContainerModel, ProfilePromptSetCard>(model) {

    private val promptsAdapter = PromptsAdapter()
    /**
     * Set in onSetupComponents.
     */
    private lateinit var recycler: RecyclerView

    override fun onSetupComponents() {
        recycler = RecyclerView(rootView.context).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = promptsAdapter
            // Keeps the horizontal list out of its parent's nested scrolling.
            isNestedScrollingEnabled = false
        }
        // Each fling settles on a single prompt page.
        PagerSnapHelper().attachToRecyclerView(recycler)

        addComponent(ViewComponent(recycler))
    }

    override fun onRenderLayout() {}

    override fun onPopulateView() {
        // A snapshot: later removals from the set reach the adapter only at the next populate.
        promptsAdapter.cards = model.cardModel.individualCards.toList()
        promptsAdapter.notifyDataSetChanged()
    }

    private class PromptsAdapter : RecyclerView.Adapter<ComponentViewHolder<IndividualProfilePromptContainerComponent>>() {
        var cards: List<IndividualProfilePromptCard> = emptyList()

        override fun getItemCount(): Int = cards.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ComponentViewHolder<IndividualProfilePromptContainerComponent> {
            val component = IndividualProfilePromptContainerComponent(IndividualProfilePromptContainerModel())
            // Each holder owns one component, which is reused for whatever card the holder is
            // later bound to.
            component.createView(LayoutInflater.from(parent.context), parent)
            return ComponentViewHolder(component)
        }

        override fun onBindViewHolder(holder: ComponentViewHolder<IndividualProfilePromptContainerComponent>, position: Int) {
            // The card is set first, so the render that follows draws the card for this position.
            holder.component.model.card = cards[position]
            holder.component.renderAndPopulate()
        }
    }
}
