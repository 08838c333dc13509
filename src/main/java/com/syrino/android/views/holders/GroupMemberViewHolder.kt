/*
 * bind turns a search result into a SpaceInfo and fills the row from it. A tap asks
 * ContentController to open that space with a spinner, and any command error is shown in a dialog.
 * When the opened screen is dismissed, the holder tells its adapter to rebind every row. The
 * loading and content views are handed to the paginated adapter base through the two overrides.
 */
package com.syrino.android.views.holders

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.syrino.android.databinding.MemberGroupListItemBinding
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.json.data.SearchResultData
import com.syrino.android.presenters.ContentController
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.views.adapters.PaginatedRecyclerViewAdapter
import com.syrino.android.views.utils.DialogUtil
import timber.log.Timber

/**
 * Row of a group the user belongs to: the group's image, name and subtitle. A tap opens the
 * group.
 */
class GroupMemberViewHolder(view: View, private val adapter: RecyclerView.Adapter<*>) : PaginatedRecyclerViewAdapter.ViewHolder(view)
{
    private val binding = MemberGroupListItemBinding.bind(view)

    override fun getLoadingView(): View = binding.progressBar

    override fun getContentView(): View = binding.contentLayout.root

    fun bind(item: SearchResultData)
    {
        val space = SpaceInfo(item)

        binding.contentLayout.apply {
            itemImage.load(space.avatarUrl)
            itemTitle.text = space.spaceTitle
            itemSubtitle.text = space.spaceSubTitle
            // The listener captures this bind's space, so a recycled row opens the group it shows.
            root.setOnClickListener { onGroupClick(space) }
        }
    }

    private fun onGroupClick(space: SpaceInfo)
    {
        Timber.d("Group Click Event")
        // The builder gets its dismiss listener, spinner flag and error handler first. Nothing
        // runs until go is called.
        ContentController.selectSpaceId(space.spaceId)
            .withDismissListener { intent -> handleDismissResult(intent) }
            .withSpinner(true)
            .withErrorHandler { error: CommandError ->
                Timber.d(error)
                DialogUtil.showError(error)
            }
            .go()
    }

    /**
     * The returned intent is not read, so every dismissal rebinds the whole list, whatever
     * happened on the opened screen.
     */
    private fun handleDismissResult(intent: Intent)
    {
        // Leaving a group changes the list, so the rows are bound again.
        adapter.notifyDataSetChanged()
    }
}
