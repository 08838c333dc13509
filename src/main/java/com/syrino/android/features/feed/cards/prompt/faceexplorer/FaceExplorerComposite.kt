/*
 * Shows suggested members as a feed card: a horizontal row of members, an optional invite box and
 * a see-all link. Populate reads the first prompt and the card's suggested members, and hands the
 * member list to an inner adapter. The adapter binds each row from the member and the current
 * user's follow state, and sends taps back to this component. The component then opens a profile,
 * or toggles the follow through NetworkPresenter and redraws that row.
 */
package com.syrino.android.features.feed.cards.prompt.faceexplorer

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.syrino.android.R
import com.syrino.android.databinding.FeedCardFaceExploreLayoutBinding
import com.syrino.android.databinding.HorizontalFaceItemBinding
import com.syrino.android.extensions.gone
import com.syrino.android.extensions.visible
import com.syrino.android.features.feed.cards.BaseFeedCardComponent
import com.syrino.android.models.data.User
import com.syrino.android.models.json.data.MemberData
import com.syrino.android.models.utils.MemberUtil
import com.syrino.android.presenters.link.DeepLinkManager
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.utils.ExternalServiceHelper
import com.syrino.android.presenters.utils.SubscriptionHandler
import com.syrino.android.views.fragments.profile.ProfileFragment
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.utils.DialogUtil
import timber.log.Timber

/**
 * Feed card of suggested members: a row of members to open or follow, an invite box when the
 * prompt has one, and a link to see all of them.
 */
class FaceExplorerComposite(
    model: FaceExplorerCompositeModel
) : BaseFeedCardComponent<FaceExplorerComposite, FaceExplorerCompositeModel, FaceExplorerCard>(model) {

    private val binding by lazy { FeedCardFaceExploreLayoutBinding.bind(rootView) }
    /**
     * Inner so its rows can call the component's click handlers; one adapter serves for the
     * component's whole life.
     */
    private val facesAdapter = FacesAdapter()

    override fun getLayoutResource(): Int = R.layout.feed_card_face_explore_layout

    override fun onSetupComponents() {
        binding.horizontalRecyclerview.layoutManager =
            LinearLayoutManager(rootView.context, LinearLayoutManager.HORIZONTAL, false)
        binding.horizontalRecyclerview.adapter = facesAdapter

        // The single-member detail and the avatar wall are not used by the row layout.
        binding.detailLayout.gone()
        binding.actionLayout.gone()
        binding.moreOverlay.gone()
        binding.pulseLayout.gone()

        binding.seeAllButton.setOnClickListener { onSeeAllClicked() }
        binding.inviteButton.setOnClickListener { onInviteClicked() }
    }

    override fun onRenderLayout() {}

    override fun onPopulateView() {
        val prompt = model.cardModel.getFirstPrompt()

        binding.faceTitleTextview.setTextAsHtml(prompt.title)

        // Read afresh on each populate; the card leaves out non-members and the current user.
        facesAdapter.members = model.cardModel.suggestedMembers
        facesAdapter.notifyDataSetChanged()
        // An empty member list hides the row rather than leaving a blank strip.
        binding.horizontalRecyclerview.visible(facesAdapter.itemCount > 0)

        binding.seeAllButton.visible(prompt.hasMore())

        // The box shows only when there is an invite title. Its texts are set either way, and the
        // button uses the prompt's call-to-action text.
        val hasInvite = prompt.inviteTitle.isNotBlank()
        binding.inviteLayout.visible(hasInvite)
        binding.inviteTitleTextview.text = prompt.inviteTitle
        binding.inviteDescriptionTextview.text = prompt.inviteDescription
        binding.inviteButton.text = prompt.callToActionText
    }

    private fun onSeeAllClicked() {
        val prompt = model.cardModel.getFirstPrompt()
        if (prompt.hasMore()) DeepLinkManager.handleLink(prompt.moreLink, true)
    }

    private fun onInviteClicked() {
        Timber.d("Invite from suggested members clicked")
        // Invites go through ExternalServiceHelper; the card keeps no state about them.
        ExternalServiceHelper.invite()
    }

    private fun onMemberClicked(member: MemberData) {
        ProfileFragment.createForUser(member.id).show()
    }

    private fun onFollowClicked(member: MemberData, position: Int) {
        val handler = FragmentNavigator.getCurrentFragment() as? SubscriptionHandler ?: return
        // Rebinding just this row makes it reread the follow state from the current user.
        val onDone = { facesAdapter.notifyItemChanged(position) }
        val onError = { error: CommandError ->
            Timber.w("Could not change the follow: ${error.message}")
            DialogUtil.showError(error)
        }

        // A member already followed is unfollowed and any other is followed. Both calls need a
        // SubscriptionHandler, so with any other current fragment the tap does nothing.
        if (User.current().hasFollowedMember(member.id)) {
            NetworkPresenter.unFollowUser(handler, member.id, { onDone() }, { onError(it) })
        } else {
            NetworkPresenter.followUser(handler, member.id, { onDone() }, { onError(it) })
        }
    }

    private class FaceViewHolder(val binding: HorizontalFaceItemBinding) : RecyclerView.ViewHolder(binding.root)

    private inner class FacesAdapter : RecyclerView.Adapter<FaceViewHolder>() {
        /**
         * Replaced as a whole on each populate; the adapter never edits it.
         */
        var members: List<MemberData> = emptyList()

        override fun getItemCount(): Int = members.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FaceViewHolder =
            FaceViewHolder(HorizontalFaceItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

        override fun onBindViewHolder(holder: FaceViewHolder, position: Int) {
            val member = members[position]
            val b = holder.binding

            b.avatarImageView.load(member.avatarUrl)
            b.nameTextview.text = MemberUtil.getFullName(member)

            val segment = MemberUtil.getSegmentTitle(member)
            // The segment line, the location layout and the bio line each hide when their text is
            // blank.
            b.jobTextview.visible(segment.isNotBlank())
            b.jobTextview.text = segment

            b.locLayout.visible(member.location.isNotBlank())
            b.locTextview.text = member.location

            b.bioTextview.visible(member.miniBio.isNotBlank())
            b.bioTextview.text = member.miniBio

            // Followed rows show the followed mark and Following; the others show the action icon
            // and Follow.
            val isFollowed = User.current().hasFollowedMember(member.id)
            b.followedImageView.visible(isFollowed)
            b.actionImageview.visible(!isFollowed)
            b.actionTextview.setText(if (isFollowed) R.string.following else R.string.follow)
            // The position is read at tap time, not captured at bind, so it follows the row if
            // items shift.
            b.followLayout.setOnClickListener { onFollowClicked(member, holder.bindingAdapterPosition) }

            b.root.setOnClickListener { onMemberClicked(member) }
        }
    }
}
