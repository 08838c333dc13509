/*
 * Adapts a SearchEntity to a single row layout whose sections are switched on per result. Each
 * bind hides every section, then picks one by the result's type code or post data and fills it;
 * taps route through ContentController, ProfileFragment or UrlUtil. The placeholder row drives
 * paging: binding it calls loadMoreAction. After the owner calls showTryAgainButton(true), the row
 * offers a retry that clears the flag and calls the action again. showTryAgainButton only stores
 * the flag, so the row changes on its next bind.
 */
package com.syrino.android.views.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.syrino.android.R
import com.syrino.android.databinding.SearchAllItemBinding
import com.syrino.android.extensions.formatSmartDateMedium
import com.syrino.android.extensions.formatStandardTime
import com.syrino.android.extensions.gone
import com.syrino.android.extensions.visible
import com.syrino.android.models.data.Event
import com.syrino.android.models.data.SearchEntity
import com.syrino.android.models.data.SearchResult
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.data.cards.PostCard
import com.syrino.android.models.json.data.EventData
import com.syrino.android.models.utils.StringUtil
import com.syrino.android.models.utils.UrlUtil
import com.syrino.android.presenters.ContentController
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.views.fragments.MBFragment
import com.syrino.android.views.fragments.profile.ProfileFragment

/**
 * Search results of a space (SearchEntity), one search_all_item row each: posts, comments and
 * members as a title with details, events with their date, topics with their image, app links as
 * a link. The entity's trailing placeholder row shows a spinner and asks for the next page with
 * the given action; once a page has failed for good it shows a try-again button instead.
 */
class SearchResultAdapter(
    private val fragment: MBFragment,
    private val spaceInfo: SpaceInfo,
    private val searchEntity: SearchEntity,
    private val loadMoreAction: MNAction
) : RecyclerView.Adapter<SearchResultAdapter.ResultViewHolder>()
{
    /**
     * Set by the owner; it is read only when the placeholder row binds.
     */
    private var showTryAgain = false

    fun showTryAgainButton(show: Boolean)
    {
        showTryAgain = show
    }

    class ResultViewHolder(val binding: SearchAllItemBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Counts every row the entity reports, the placeholder included.
     */
    override fun getItemCount(): Int = searchEntity.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ResultViewHolder =
        ResultViewHolder(SearchAllItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ResultViewHolder, position: Int)
    {
        val result = searchEntity.getSearchResult(position)
        val b = holder.binding

        // Every section starts hidden, since holders are recycled between result types.
        b.loadingLayout.gone()
        b.searchPostLayout.gone()
        b.searchEventLayout.gone()
        b.searchTopicLayout.gone()
        b.appLinkLayout.gone()
        // Every row but the last draws a separator; with 5 rows, positions 0 to 3 show it.
        b.separator.visible(position < itemCount - 1)
        // Cleared so that a recycled row never keeps the tap action of the result it showed
        // before.
        b.searchItem.setOnClickListener(null)

        when
        {
            // Cases are tried in order: the type codes first, then posts whose data is an
            // EventData. Everything else falls to the generic item layout.
            result.type == 1 -> bindLoading(b)
            result.type == 23 -> bindTopic(b, result)
            result.type == 80 -> bindAppLink(b, result)
            result.isPost && result.post.postData is EventData -> bindEvent(b, result, result.post.postData as EventData)
            else -> bindItem(b, result)
        }
    }

    private fun bindLoading(b: SearchAllItemBinding)
    {
        b.loadingLayout.visible()
        if (showTryAgain)
        {
            b.spinner.gone()
            b.tryAgainButton.visible()
            b.tryAgainButton.text = StringUtil.getString(R.string.retry)
            b.tryAgainButton.setTextColor(spaceInfo.theme.linkColor)
            b.tryAgainButton.setOnClickListener {
                // The flag is cleared and the rows rebound first, so the placeholder shows the
                // spinner again while the new request runs.
                showTryAgain = false
                notifyDataSetChanged()
                MNCallback.safeInvoke(loadMoreAction)
            }
        }
        else
        {
            b.tryAgainButton.gone()
            b.spinner.visible()
            // Reaching the end of the list asks for the next page; the fragment ignores the request
            // while one is already on its way.
            MNCallback.safeInvoke(loadMoreAction)
        }
    }

    private fun bindTopic(b: SearchAllItemBinding, result: SearchResult)
    {
        // The topic is wrapped in a SpaceInfo so that the title, avatar and navigation all use the
        // same space model.
        val topic = SpaceInfo(result.topic)
        b.searchTopicLayout.visible()
        b.searchTopicTitleTextView.text = topic.spaceTitle
        b.searchTopicImageView.load(topic.avatarUrl)
        // The more button is hidden on every topic row.
        b.searchTopicMoreButton.gone()
        b.searchTopicLayout.setOnClickListener { ContentController.selectSpaceInfo(topic).go() }
    }

    private fun bindAppLink(b: SearchAllItemBinding, result: SearchResult)
    {
        b.appLinkLayout.visible()
        b.appLinkTextView.text = result.titleText
        // The link is read at tap time from the result this bind captured.
        b.appLinkLayout.setOnClickListener { UrlUtil.handleUrl(result.appLink.link) }
    }

    private fun bindEvent(b: SearchAllItemBinding, result: SearchResult, data: EventData)
    {
        val event = Event(data)
        b.searchEventLayout.visible()
        b.eventTitleTextview.text = event.title
        b.eventDateTile.populateFromModel(event.getDateTileModel(false))
        // The text is the start's medium smart date, a space, then its standard time; the time
        // zone is included when shouldShowTimezone says so.
        b.eventTimeTextview.text = "${event.eventStart.formatSmartDateMedium()} ${event.eventStart.formatStandardTime(event.shouldShowTimezone())}"
        b.searchEventLayout.setOnClickListener { openPost(result) }
    }

    private fun bindItem(b: SearchAllItemBinding, result: SearchResult)
    {
        b.searchPostLayout.visible()

        b.titleTextview.text = result.titleText
        b.detailTextview.text = result.detailText
        // A blank detail hides its view rather than leaving an empty line; the tag below follows
        // the same rule.
        b.detailTextview.visible(result.detailText.isNotBlank())

        b.segmentTextview.text = result.tagText
        b.segmentTextview.visible(result.tagText.isNotBlank())

        // A member or comment shows its person's avatar; a post may show its image.
        b.avatarImageview.visible(result.avatarUrl.isNotBlank())
        if (result.avatarUrl.isNotBlank()) b.avatarImageview.load(result.avatarUrl)
        b.iconImageview.visible(result.imageUrl.isNotBlank())
        if (result.imageUrl.isNotBlank()) b.iconImageview.load(result.imageUrl)
        // The container shows when either image is present; with both set, the avatar and the icon
        // are both visible inside it.
        b.imageContainer.visible(result.avatarUrl.isNotBlank() || result.imageUrl.isNotBlank())
        b.placeholderImageview.gone()

        // The layout is shown only for posts with a creator name. The name and avatar are still
        // filled for every post, even when the layout stays hidden.
        b.smallUserLayout.visible(result.isPost && result.creatorName.isNotBlank())
        if (result.isPost)
        {
            b.smallUserTextview.text = result.creatorName
            b.smallAvatarImageview.load(result.post.postData.creator.avatarUrl)
        }

        b.locationLayout.gone()
        // Location and badges are hidden on every search row.
        b.badgeScrollView.root.gone()

        b.searchItem.setOnClickListener {
            when
            {
                result.isPost -> openPost(result)
                result.type == 40 -> ContentController.selectPostId(result.comment.postId).go()
                result.type == 60 -> ProfileFragment.createForUser(result.user.id).show()
                result.type == 24 -> ContentController.selectSpaceInfo(SpaceInfo(result.segment)).go()
                result.type == 21 -> ContentController.selectSpaceInfo(SpaceInfo(result.circle)).go()
                result.type == 22 -> ContentController.selectSpaceInfo(SpaceInfo(result.course)).go()
            }
        }
    }

    private fun openPost(result: SearchResult)
    {
        // Builds a post card from the result's post data and navigates to it; event rows and plain
        // post rows both open this way.
        ContentController.selectCard(PostCard.create(result.post.postData)).go()
    }
}
