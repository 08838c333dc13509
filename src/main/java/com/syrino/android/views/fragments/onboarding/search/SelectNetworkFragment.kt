/*
 * Builds a list whose header is either a plain title or, when a previous network exists, a row to
 * sign back in to it, and whose rows are the saved networks. Tapping the previous-network row
 * starts sign-in to it. Tapping a saved row records that network in AppSession before sign-in
 * starts, and the search bar hands control back to the base onboarding flow. The rows are refilled
 * on every resume, with the previous network left out.
 */
package com.syrino.android.views.fragments.onboarding.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.syrino.android.R
import com.syrino.android.databinding.SelectCommunityFragmentBinding
import com.syrino.android.databinding.SelectNetworkComplexHeaderBinding
import com.syrino.android.databinding.SelectNetworkSimpleHeaderBinding
import com.syrino.android.managers.app.AppConfig
import com.syrino.android.managers.app.AppSession
import com.syrino.android.managers.app.AppUtil
import com.syrino.android.models.data.Community
import com.syrino.android.views.fragments.onboarding.BaseOnboardingLegacyFragment
import com.syrino.android.views.fragments.onboarding.Onboarding
import timber.log.Timber

/**
 * Network picker shown at launch when networks were used before (flow 301, screen 500): the
 * previous network on top to sign back in, the saved networks below, and a search bar that
 * continues to the network search.
 */
class SelectNetworkFragment : BaseOnboardingLegacyFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so it is non-null only while the view
     * exists, which is exactly what isViewAvailable reports.
     */
    private var binding: SelectCommunityFragmentBinding? = null
    /**
     * Kept for the fragment's whole life, so the same adapter is attached again when the view is
     * rebuilt.
     */
    private val adapter = CommunityListAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val b = SelectCommunityFragmentBinding.inflate(inflater, container, false)
        binding = b

        // The header is added before the adapter is set. Passing false as the last argument marks
        // the header as not selectable, so the item click listener is not meant to act on it.
        b.communityListview.addHeaderView(createHeader(inflater, b), null, false)
        b.communityListview.adapter = adapter
        b.communityListview.setOnItemClickListener { _, _, position, _ ->
            // The header takes the first row of the list.
            val index = position - b.communityListview.headerViewsCount
            // Example: with one header, a tap at position 2 gives index 1, the second saved
            // network. A negative or too large index is dropped instead of being read from the
            // adapter.
            if (index in 0 until adapter.count) onNetworkClicked(adapter.getItem(index))
        }
        b.topSearchLayout.setOnClickListener { onSearchClicked() }

        AppUtil.hideKeyboard()
        return b.root
    }

    override fun onResume() {
        super.onResume()
        // The previous network has its own row in the header, so it is not listed twice.
        val previousId = if (AppSession.hasPreviousNetwork) AppSession.previousNetwork.id else -1L
        // Refilled on each resume rather than once, so networks saved or removed on other screens
        // show up when the user comes back here.
        adapter.items = AppConfig.savedNetworksList.filter { it.id != previousId }
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun isViewAvailable(): Boolean = binding != null

    private fun createHeader(inflater: LayoutInflater, b: SelectCommunityFragmentBinding): View {
        // The header kind is fixed when the view is created. A previous network that appears later
        // shows only after the view is rebuilt.
        if (!AppSession.hasPreviousNetwork) {
            val header = SelectNetworkSimpleHeaderBinding.inflate(inflater, b.communityListview, false)
            header.switchTitleTextview.setText(R.string.choose_a_network)
            return header.root
        }

        val previous = AppSession.previousNetwork
        val header = SelectNetworkComplexHeaderBinding.inflate(inflater, b.communityListview, false)
        header.previousCommunityIcon.load(previous.avatarUrl)
        header.previousCommunityTitle.text = previous.name
        header.signBackTextview.setText(R.string.sign_in)
        header.previousCommunityLayout.setOnClickListener { onPreviousNetworkClicked() }
        return header.root
    }

    private fun onPreviousNetworkClicked() {
        Timber.d("Signing back in to the previous network")
        Onboarding.beginSignInPreviousNetwork()
    }

    private fun onNetworkClicked(network: Community) {
        Timber.d("Saved network ${network.id} selected")
        // The network is stored first, because beginSignIn is called with no argument and cannot
        // be told which network was chosen.
        AppSession.setIntermediateNetwork(network)
        Onboarding.beginSignIn()
    }

    private fun onSearchClicked() {
        Timber.d("Network search selected")
        // The search bar makes no choice of its own. It only passes control to the base onboarding
        // flow.
        continueOnboarding()
    }
}
