/*
 * Reads an AnnouncementData from the fragment arguments and turns it into a fixed list of
 * components, shown through a RecyclerView whose adapter gives each component its own view type.
 * The title bar takes the announcement title. The attribution opens the creator's profile, and the
 * optional button builds a PostCard from the post data and navigates to it. The list is built anew
 * on each onCreateView, and the scroll checks answer false while no view exists.
 */
package com.syrino.android.views.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syrino.android.R
import com.syrino.android.databinding.AnnouncementFragmentBinding
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.features.feed.models.FeedCard
import com.syrino.android.features.feed.navigation.PostNavigationBuilder
import com.syrino.android.models.component.content.shared.AttributionModel
import com.syrino.android.models.component.headers.TitleModel
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.data.cards.PostCard
import com.syrino.android.models.json.data.AnnouncementData
import com.syrino.android.presenters.time.TimeWizard
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.component.content.shared.AttributionComponent
import com.syrino.android.views.component.generic.ButtonComponent
import com.syrino.android.views.component.generic.TextComponent
import com.syrino.android.views.component.headers.TitleComponent
import com.syrino.android.views.fragments.profile.ProfileFragment
import com.syrino.android.views.holders.ComponentViewHolder
import timber.log.Timber

/**
 * Shows one announcement opened from a deep link: its creator, title, date and text, and a button
 * to the post it announces when there is one.
 */
class AnnouncementFragment : MBFragment() {

    private var binding: AnnouncementFragmentBinding? = null
    /**
     * Built from the fragment itself at construction and attached to the top bar in onCreateView.
     */
    private val titleComponent = TitleComponent(TitleModel.createFor(this))

    /**
     * A getter, not a stored value: every access reads the arguments again and falls back to an
     * empty AnnouncementData when the argument is missing.
     */
    private val announcement: AnnouncementData
        get() = getArgumentSafe(ARGUMENT_ANNOUNCEMENT, AnnouncementData())

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val b = AnnouncementFragmentBinding.inflate(inflater, container, false)
        binding = b

        titleComponent.model.setTitle(announcement.title)
        titleComponent.attachToFragment(this, b.topBarLayout.root)

        b.recyclerview.layoutManager = LinearLayoutManager(b.recyclerview.context)
        // Components are built once per view, and the adapter holds that list for the view's
        // lifetime.
        b.recyclerview.adapter = ComponentListAdapter(buildComponents())

        return b.root
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun isViewAvailable(): Boolean = binding != null

    /**
     * The negative direction asks whether the list can still scroll towards its top.
     */
    override fun canScrollUp(): Boolean = binding?.recyclerview?.canScrollVertically(-1) ?: false

    override fun canScrollDown(): Boolean = binding?.recyclerview?.canScrollVertically(1) ?: false

    private fun buildComponents(): List<BaseComponent<*, *>> {
        val data = announcement
        val components = mutableListOf<BaseComponent<*, *>>()

        // Each optional block is added only when its data is present, so the list holds two to
        // five components; the title and the text are always there.
        if (data.creator.isNotEmpty()) {
            val attribution = AttributionModel.createFromMember(data.creator, SpaceInfo.createFromCurrentNetwork())
                .setOnAvatarAndTitleClickListener { openCreatorProfile() }
            components.add(AttributionComponent(attribution)
                               .withTopMarginRes(R.dimen.pixel_20dp)
                               .withDefaultHorizontalMargins())
        }

        components.add(TextComponent.create(data.title, TITLE_STYLE)
                           .withTopMarginRes(R.dimen.pixel_20dp)
                           .withDefaultHorizontalMargins())

        if (data.createdAt.isNotBlank()) {
            components.add(TextComponent.create(
                R.string.posted_template.getStringTemplate(TimeWizard.formatRelative(data.createdAt)), DATE_STYLE)
                               .withTopMarginRes(R.dimen.pixel_10dp)
                               .withDefaultHorizontalMargins())
        }

        components.add(TextComponent.create(data.text, BODY_STYLE)
                           .withTopMarginRes(R.dimen.pixel_20dp)
                           .withDefaultHorizontalMargins())

        if (data.postData.isNotEmpty()) {
            components.add(ButtonComponent.create(R.string.view_more, BUTTON_STYLE)
                               .setOnClickListener { openAnnouncedPost() }
                               .withVerticalMarginRes(R.dimen.pixel_20dp)
                               .withDefaultHorizontalMargins())
        }

        return components
    }

    private fun openCreatorProfile() {
        // Reads the creator from the arguments again at click time.
        ProfileFragment.createForUser(announcement.creator.id).show()
    }

    private fun openAnnouncedPost() {
        Timber.d("Opening announced post ${announcement.postData.id}")
        // The safe cast returns early when the card built from the post data is not a PostCard, so
        // the tap then does nothing.
        val card = FeedCard.createFromPostData(announcement.postData) as? PostCard ?: return
        PostNavigationBuilder().withPostCard(card).go()
    }

    /**
     * One view type per component, so each component inflates and keeps its own view.
     */
    private class ComponentListAdapter(
        private val components: List<BaseComponent<*, *>>
    ) : RecyclerView.Adapter<ComponentViewHolder<BaseComponent<*, *>>>() {

        override fun getItemCount(): Int = components.size

        /**
         * The view type is the position itself, so onCreateViewHolder finds its component by
         * viewType and a holder is never reused for another position.
         */
        override fun getItemViewType(position: Int): Int = position

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ComponentViewHolder<BaseComponent<*, *>> {
            val component = components[viewType]
            // The component creates and keeps its own view; the holder wraps the component rather
            // than a view.
            component.createView(LayoutInflater.from(parent.context), parent)
            return ComponentViewHolder(component)
        }

        override fun onBindViewHolder(holder: ComponentViewHolder<BaseComponent<*, *>>, position: Int) {
            // Binding ignores position, because the holder already belongs to one component, which
            // just renders again.
            holder.component.renderAndPopulate()
        }
    }

    companion object {
        private const val ARGUMENT_ANNOUNCEMENT = "announcement"

        private const val TITLE_STYLE = 2162976
        private const val DATE_STYLE = 120
        private const val BODY_STYLE = 3212288
        private const val BUTTON_STYLE = 100

        @JvmStatic
        fun newInstance(announcement: AnnouncementData): AnnouncementFragment = AnnouncementFragment().apply {
            // Stores the announcement as a serializable argument, the only place the getter above
            // reads from.
            arguments = Bundle().apply { putSerializable(ARGUMENT_ANNOUNCEMENT, announcement) }
        }
    }
}
