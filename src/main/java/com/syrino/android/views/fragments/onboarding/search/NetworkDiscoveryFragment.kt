/*
 * Builds an onboarding screen from gallery data passed in the arguments: a snapping horizontal
 * carousel of networks and one horizontal row of cards from the gallery groups. Choosing a
 * carousel network sets it as the session's intermediate network behind a loading dialog and, on
 * success, begins that network's onboarding. A failure shows an error and leaves the user on this
 * screen. Both search controls branch onboarding to the search step, and the bottom bar offers
 * only Back.
 */
package com.syrino.android.views.fragments.onboarding.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.syrino.android.contexts.MBApplication
import com.syrino.android.databinding.CommunityDiscoveryFragmentBinding
import com.syrino.android.extensions.gone
import com.syrino.android.extensions.visible
import com.syrino.android.managers.app.AppSession
import com.syrino.android.models.data.DiscoveryGroup
import com.syrino.android.models.json.data.CommunityGalleryData
import com.syrino.android.models.json.data.space.CommunityData
import com.syrino.android.views.adapters.DiscoveryCardAdapter
import com.syrino.android.views.adapters.HorizontalCommunityListAdapter
import com.syrino.android.views.dialogs.LoadingDialog
import com.syrino.android.views.fragments.onboarding.BaseOnboardingLegacyFragment
import com.syrino.android.views.fragments.onboarding.Onboarding
import com.syrino.android.views.utils.DialogUtil
import com.syrino.android.views.widgets.CommunitiesSnappyLinearLayoutManager
import timber.log.Timber

/**
 * The network gallery (flow 300): a carousel of featured networks and the first gallery group
 * below it. A network picked here becomes the intermediate network and its onboarding starts; the
 * search button branches to the network search.
 */
class NetworkDiscoveryFragment : BaseOnboardingLegacyFragment() {

    private var binding: CommunityDiscoveryFragmentBinding? = null

    /**
     * Read again from the arguments on every access, with an empty gallery when the argument is
     * missing; onCreateView reads it once.
     */
    private val gallery: CommunityGalleryData
        get() = getArgumentSafe(ARGUMENT_GALLERY, CommunityGalleryData())

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val b = CommunityDiscoveryFragmentBinding.inflate(inflater, container, false)
        binding = b
        val data = gallery

        // The same layout manager instance goes to the adapter as well as to the recycler.
        val layoutManager = CommunitiesSnappyLinearLayoutManager(b.root.context)
        b.horizontalRecyclerview.layoutManager = layoutManager
        b.horizontalRecyclerview.adapter =
            HorizontalCommunityListAdapter(this, data.carouselItems, layoutManager) { onNetworkClicked(it) }
        // The page indicator is always hidden on this screen.
        b.pageIndicatorLayout.gone()

        setupFeaturedGroup(b, data)

        b.topSearchLayout.setOnClickListener { onSearchClicked() }
        b.searchImageview.setOnClickListener { onSearchClicked() }

        b.bottomBar.showBackButton(true)
        b.bottomBar.showNextButton(false)
        b.bottomBar.setOnBackClickListener { MBApplication.getMainActivity().onBackPressed() }

        return b.root
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun isViewAvailable(): Boolean = binding != null

    private fun setupFeaturedGroup(b: CommunityDiscoveryFragmentBinding, data: CommunityGalleryData) {
        val featured = b.featuredCommunitiesLayout
        featured.progressBar.gone()
        featured.membersLayout.gone()

        // Takes the first group that has items and skips empty ones; if there is none, the whole
        // section is hidden.
        val groupData = data.galleryGroups.firstOrNull { it.items.isNotEmpty() }
        if (groupData == null) {
            featured.root.gone()
            return
        }

        val group = DiscoveryGroup(groupData)
        featured.root.visible()
        featured.cardsTextView.text = group.label
        // There is no see-more link, so only the given items are shown.
        featured.cardsSeeMoreTextView.gone()
        featured.cardsRecyclerView.layoutManager =
            LinearLayoutManager(b.root.context, LinearLayoutManager.HORIZONTAL, false)
        featured.cardsRecyclerView.adapter = DiscoveryCardAdapter(this, group, group.items)
    }

    private fun onSearchClicked() {
        Timber.d("Network search selected")
        // Both the search bar and its icon lead here.
        branchOnboarding(301)
    }

    private fun onNetworkClicked(network: CommunityData) {
        Timber.d("Network ${network.id} selected")
        // The dialog is closed on both outcomes before the result is acted on.
        LoadingDialog.showDark()
        AppSession.setIntermediateNetwork(this, network.id) { result ->
            LoadingDialog.close()
            // A failure leaves this screen as it is, so the user can pick again.
            if (result.isSuccess) Onboarding.beginNetworkOnboarding()
            else DialogUtil.showError(result.originalError)
        }
    }

    companion object {
        private const val ARGUMENT_GALLERY = "gallery"

        @JvmStatic
        fun create(data: CommunityGalleryData): NetworkDiscoveryFragment = NetworkDiscoveryFragment().apply {
            arguments = Bundle().apply { putSerializable(ARGUMENT_GALLERY, data) }
        }
    }
}
