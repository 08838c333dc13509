/*
 * Lets the user search networks by name and start onboarding into the one picked. Typing updates
 * the hint and buttons at once but waits for a pause before searching: each edit cancels the
 * pending search and schedules another, and a blank field clears the results instead. search reads
 * the field, records the term and asks for the first page. A reply is shown only if its term is
 * still the latest one searched. Picking a row sets that network as the intermediate network and,
 * on success, begins its onboarding.
 */
package com.syrino.android.views.fragments.onboarding.search

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.syrino.android.R
import com.syrino.android.contexts.MBApplication
import com.syrino.android.databinding.SearchCommunityFragmentBinding
import com.syrino.android.extensions.visible
import com.syrino.android.managers.app.AppSession
import com.syrino.android.managers.app.AppUtil
import com.syrino.android.models.data.Community
import com.syrino.android.models.json.data.ListData
import com.syrino.android.models.json.data.space.CommunityData
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.views.dialogs.LoadingDialog
import com.syrino.android.views.fragments.onboarding.BaseOnboardingLegacyFragment
import com.syrino.android.views.fragments.onboarding.Onboarding
import com.syrino.android.views.utils.DialogUtil
import timber.log.Timber

/**
 * Searches the networks by name (GET networks?term) and starts onboarding into the one picked.
 */
class SearchNetworkFragment : BaseOnboardingLegacyFragment() {

    private var binding: SearchCommunityFragmentBinding? = null
    /**
     * Lives as long as the fragment, so results outlive a rebuilt view.
     */
    private val adapter = CommunityListAdapter()
    /**
     * One shared Runnable, so removeCallbacks can cancel the pending search.
     */
    private val searchRunnable = Runnable { search() }
    /**
     * Term of the most recent search sent; replies for any other term are ignored.
     */
    private var lastTerm = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val b = SearchCommunityFragmentBinding.inflate(inflater, container, false)
        binding = b

        b.communityListview.adapter = adapter
        b.communityListview.setOnItemClickListener { _, _, position, _ -> onNetworkClicked(adapter.getItem(position)) }

        b.communityEdittext.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) = onSearchTermChanged(s?.toString() ?: "")
        })
        // Clearing the text goes through the watcher, which cancels any pending search and empties
        // the results.
        b.clearSearchButton.setOnClickListener { b.communityEdittext.setText("") }
        b.closeResultsButton.setOnClickListener { onCloseResultsClicked() }

        b.bottomBar.showBackButton(true)
        b.bottomBar.showNextButton(false)
        b.bottomBar.setOnBackClickListener { MBApplication.getMainActivity().onBackPressed() }

        // Starts in the empty-field state: hint shown, clear and close buttons hidden.
        updateSearchState("")
        return b.root
    }

    override fun onResume() {
        super.onResume()
        binding?.communityEdittext?.requestFocus()
        // Focus and the keyboard are requested on every resume, not only the first.
        AppUtil.showKeyboard()
    }

    override fun onDestroyView() {
        // Any pending search is cancelled so it can't run after the view is gone.
        mHandler.removeCallbacks(searchRunnable)
        binding = null
        super.onDestroyView()
    }

    override fun isViewAvailable(): Boolean = binding != null

    private fun onSearchTermChanged(term: String) {
        updateSearchState(term)
        // Searches once typing pauses, not on every key.
        mHandler.removeCallbacks(searchRunnable)
        // For example, typing "ca" and then "cat" 200 ms later cancels the first post, so one
        // search runs 400 ms after the last key.
        if (term.isNotBlank()) mHandler.postDelayed(searchRunnable, SEARCH_DELAY_MILLIS)
        else adapter.items = emptyList()
    }

    private fun updateSearchState(term: String) {
        val b = binding ?: return
        b.searchHintTextview.visible(term.isEmpty())
        b.clearSearchButton.visible(term.isNotEmpty())
        b.closeResultsButton.visible(term.isNotEmpty())
    }

    private fun search() {
        // The field is read now and trimmed, so the searched term can differ from the text that
        // scheduled the search; with no view there is no search.
        val term = binding?.communityEdittext?.text?.toString()?.trim() ?: return
        if (term.isBlank()) return
        lastTerm = term

        Timber.d("Searching networks for '$term'")
        // Only the first page, of up to PAGE_SIZE results, is asked for.
        NetworkPresenter.getCommunities(this, term, 1, PAGE_SIZE,
                                        { onNetworksFound(term, it) },
                                        { onSearchFailed(it) })
    }

    private fun onNetworksFound(term: String, result: ListData<CommunityData>) {
        // A result for a term the user has typed past is dropped.
        if (term != lastTerm) return
        // For example, a reply for "ca" that arrives after the search for "cat" has started is
        // dropped.
        adapter.items = result.items.map { Community.from(it) }
    }

    private fun onSearchFailed(error: CommandError) {
        Timber.w("Network search failed: ${error.message}")
        DialogUtil.showError(error)
    }

    private fun onCloseResultsClicked() {
        // Empties the field like the clear button does, and also hides the keyboard.
        binding?.communityEdittext?.setText("")
        AppUtil.hideKeyboard()
    }

    private fun onNetworkClicked(network: Community) {
        Timber.d("Network ${network.id} selected")
        // The keyboard is hidden before the loading dialog opens, and the dialog closes on both
        // outcomes.
        AppUtil.hideKeyboard()
        LoadingDialog.showDark()
        AppSession.setIntermediateNetwork(this, network.id) { result ->
            LoadingDialog.close()
            if (result.isSuccess) Onboarding.beginNetworkOnboarding()
            else DialogUtil.showError(result.originalError)
        }
    }

    companion object {
        private const val SEARCH_DELAY_MILLIS = 400L
        private const val PAGE_SIZE = 25
    }
}
