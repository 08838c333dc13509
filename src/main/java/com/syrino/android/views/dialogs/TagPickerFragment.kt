/*
 * Shows a searchable list of tags from the server. Each edit restarts a short timer; when it
 * fires, fetchTags asks for the first page of tags matching the trimmed search text. Answers for
 * any term but the latest are dropped, so a slow older answer cannot replace a newer one. While
 * loading with nothing listed the adapter shows one spinner row, otherwise the tags with the
 * preselected one marked. A tap changes the draft post, posts the result and goes back.
 */
package com.syrino.android.views.dialogs

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syrino.android.R
import com.syrino.android.databinding.TagPickerFragmentBinding
import com.syrino.android.databinding.TagsListItemBinding
import com.syrino.android.extensions.gone
import com.syrino.android.extensions.visible
import com.syrino.android.models.component.headers.TitleModel
import com.syrino.android.models.data.Community
import com.syrino.android.models.data.Tag
import com.syrino.android.models.data.content.DraftPost
import com.syrino.android.models.json.data.ListData
import com.syrino.android.models.json.data.TagData
import com.syrino.android.models.utils.StringUtil
import com.syrino.android.models.view.BadgeModel
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.views.component.headers.TitleComponent
import com.syrino.android.views.fragments.MBFragment
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.navigation.PopupNavigation
import com.syrino.android.views.utils.DialogUtil
import timber.log.Timber

/**
 * Picks the space (mode 0) or the topic of a space (mode 1) a draft post goes to. The tag picked
 * is put on the draft, true is posted as the result and the picker closes.
 */
@PopupNavigation
class TagPickerFragment : MBFragment() {

    private var binding: TagPickerFragmentBinding? = null
    private val titleComponent = TitleComponent(TitleModel.createFor(this))
    /**
     * Lives as long as the fragment, not the view, so the last list stays until a new fetch
     * answers.
     */
    private val adapter = TagAdapter { onTagClicked(it) }

    /**
     * Defaults to the app's current draft; create replaces it only on the instance, so a fragment
     * the system recreates falls back to DraftPost.current.
     */
    private var draftPost: DraftPost = DraftPost.current
    /**
     * Mode, space and preselected tag are read from the arguments on each use; a missing mode
     * means topics and a missing space means the current community.
     */
    private val mode: Int get() = arguments?.getInt(ARGUMENT_MODE, MODE_TOPIC) ?: MODE_TOPIC
    private val spaceTagId: Long get() = arguments?.getLong(ARGUMENT_SPACE_TAG_ID, Community.current().id) ?: Community.current().id
    private val selectedTag: Tag? get() = getArgumentSafe<Tag?>(ARGUMENT_SELECTED_TAG, null)

    private val searchRunnable = Runnable { fetchTags() }
    private var lastTerm = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val b = TagPickerFragmentBinding.inflate(inflater, container, false)
        binding = b

        titleComponent.model.setTitle(
            if (mode == MODE_SPACE) StringUtil.getString(R.string.network) else StringUtil.getString(R.string.topics))
        titleComponent.model.setPrimaryLeftAsBackOrDismiss(this)
        titleComponent.attachToFragment(this, b.topBarLayout.root)

        b.tagsRecyclerView.layoutManager = LinearLayoutManager(b.root.context)
        b.tagsRecyclerView.adapter = adapter

        b.searchEdittext.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                // Removing the pending search first means only the last edit within the delay
                // fetches: typing "de" then "des" quickly fetches once, for "des".
                mHandler.removeCallbacks(searchRunnable)
                mHandler.postDelayed(searchRunnable, SEARCH_DELAY_MILLIS)
            }
        })

        // The first fetch runs at once, without waiting for the search delay.
        fetchTags()
        return b.root
    }

    override fun onDestroyView() {
        // A pending search is cancelled so no fetch starts after the view is gone.
        mHandler.removeCallbacks(searchRunnable)
        binding = null
        super.onDestroyView()
    }

    override fun isViewAvailable(): Boolean = binding != null

    override fun canScrollUp(): Boolean = binding?.tagsRecyclerView?.canScrollVertically(-1) ?: false

    override fun canScrollDown(): Boolean = binding?.tagsRecyclerView?.canScrollVertically(1) ?: false

    private fun fetchTags() {
        val term = binding?.searchEdittext?.text?.toString()?.trim() ?: ""
        lastTerm = term

        binding?.emptyTextView?.gone()
        // The items are kept while loading, so an old list stays on screen during a new search.
        adapter.isLoading = true
        adapter.notifyDataSetChanged()

        // Space mode always searches the current community for networks, circles and courses,
        // ignoring spaceTagId; topic mode searches the topics of spaceTagId.
        val (spaceId, types) = when (mode) {
            MODE_SPACE -> Community.current().id to arrayOf("Network", "Circle", "Course")
            else -> spaceTagId to arrayOf("Topic")
        }

        // Only page 1, up to PAGE_SIZE tags, is ever requested.
        NetworkPresenter.getTags(this, spaceId, null, types, term, 1, PAGE_SIZE,
                                 { onTagsFetched(term, it) },
                                 { onTagsFailed(it) })
    }

    private fun onTagsFetched(term: String, data: ListData<TagData>) {
        // For example, if fetches for "a" and then "ab" both go out and the "a" answer arrives
        // last, it is dropped because lastTerm is "ab".
        if (term != lastTerm) return

        val tags = data.items.map { Tag.create(it) }
            // A space is offered only when the draft's kind of post can be created in it.
            .filter { mode != MODE_SPACE || it.canCreatePost(draftPost.postType) }

        adapter.isLoading = false
        // The selection comes from the arguments on each fetch, so it is the tag passed in, not
        // one tapped since.
        adapter.selectedTagId = selectedTag?.id
        adapter.items = tags
        adapter.notifyDataSetChanged()

        binding?.emptyTextView?.visible(tags.isEmpty())
    }

    private fun onTagsFailed(error: CommandError) {
        Timber.w("Could not fetch tags: ${error.message}")
        adapter.isLoading = false
        adapter.notifyDataSetChanged()
        // Earlier results stay on screen after a failure; the empty text shows only when there
        // were none.
        binding?.emptyTextView?.visible(adapter.items.isEmpty())
        DialogUtil.showError(error)
    }

    private fun onTagClicked(tag: Tag) {
        Timber.d("Tag ${tag.id} (${tag.type}) picked")

        // Picking the space that already owns the draft keeps its topic; any other space removes
        // the topic before the new tag is added.
        if (mode == MODE_SPACE && draftPost.owningSpaceTag.id != tag.id) {
            // A topic belongs to one space, so it goes when the space changes.
            draftPost.removeTopicTag()
        }
        draftPost.addTag(tag)

        // The result is posted first, and then the picker closes through the navigator's back
        // handling.
        postResult(requestID, true)
        FragmentNavigator.handleBackPressed()
    }

    private class TagViewHolder(val binding: TagsListItemBinding) : RecyclerView.ViewHolder(binding.root)

    private class TagAdapter(private val onClick: (Tag) -> Unit) : RecyclerView.Adapter<TagViewHolder>() {
        var items: List<Tag> = emptyList()
        var isLoading = false
        var selectedTagId: Long? = null

        /**
         * With no items yet, one row stands for the spinner; once items exist, the count is just
         * the items.
         */
        override fun getItemCount(): Int = if (isLoading && items.isEmpty()) 1 else items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagViewHolder =
            TagViewHolder(TagsListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: TagViewHolder, position: Int) {
            val b = holder.binding
            // Holders are reused, so every bind sets each part's visibility and click listener
            // again.
            b.sectionHeader.gone()

            if (isLoading && items.isEmpty()) {
                b.spinnerLayout.visible()
                b.contentLayout.gone()
                // The spinner row takes no clicks.
                holder.itemView.setOnClickListener(null)
                return
            }

            val tag = items[position]
            b.spinnerLayout.gone()
            b.contentLayout.visible()
            b.tagView.setBadgeModel(BadgeModel.createFromTag(tag, null))
            // With no preselected tag, selectedTagId is null and no row is marked.
            b.tagView.isSelected = tag.id == selectedTagId
            holder.itemView.setOnClickListener { onClick(tag) }
        }
    }

    companion object {
        const val MODE_SPACE = 0
        const val MODE_TOPIC = 1

        private const val ARGUMENT_MODE = "mode"
        private const val ARGUMENT_SPACE_TAG_ID = "space_tag_id"
        private const val ARGUMENT_SELECTED_TAG = "selected_tag"

        private const val SEARCH_DELAY_MILLIS = 300L
        private const val PAGE_SIZE = 100

        /**
         * Topics of the space spaceTagId, none preselected.
         */
        @JvmStatic
        fun newInstance(draftPost: DraftPost, spaceTagId: Long, mode: Int): TagPickerFragment =
            create(draftPost, spaceTagId, null, mode)

        /**
         * Topics of the space spaceTagId, with the current topic marked.
         */
        @JvmStatic
        fun newInstance(draftPost: DraftPost, spaceTagId: Long, tag: Tag, mode: Int): TagPickerFragment =
            create(draftPost, spaceTagId, tag, mode)

        /**
         * Spaces of the network, with the current space marked.
         */
        @JvmStatic
        fun newInstance(draftPost: DraftPost, tag: Tag, mode: Int): TagPickerFragment =
            create(draftPost, Community.current().id, tag, mode)

        /**
         * Mode, space id and the optional tag go in the arguments; the draft is set only on the
         * instance.
         */
        private fun create(draftPost: DraftPost, spaceTagId: Long, tag: Tag?, mode: Int) = TagPickerFragment().apply {
            this.draftPost = draftPost
            arguments = Bundle().apply {
                putInt(ARGUMENT_MODE, mode)
                putLong(ARGUMENT_SPACE_TAG_ID, spaceTagId)
                // Without a tag the key is absent, so selectedTag reads as null.
                if (tag != null) putSerializable(ARGUMENT_SELECTED_TAG, tag)
            }
        }
    }
}
