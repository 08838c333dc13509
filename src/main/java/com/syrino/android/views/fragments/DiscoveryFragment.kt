/*
 * Shows the discovery groups for one space in a list. The space comes lazily from the fragment
 * arguments, falling back to the current network. onCreateView builds the title bar and the
 * adapter, then either fetches groups from the network or reuses groups kept from an earlier view.
 * Both load outcomes feed the adapter and then recompute the empty-state view. Fetched groups are
 * registered with AppModel while the fragment lives, and onDestroy removes them again.
 */
package com.syrino.android.views.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.syrino.android.R
import com.syrino.android.appcore.models.spaces.OwnableSpace
import com.syrino.android.appcore.navigation.DrawerContext
import com.syrino.android.appcore.navigation.SpaceContext
import com.syrino.android.databinding.DiscoveryFragmentBinding
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.models.component.headers.TitleModel
import com.syrino.android.models.component.subcomponent.title.IconGutterModel
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.global.AppModel
import com.syrino.android.models.json.data.DiscoveryGroupData
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.views.adapters.DiscoveryAdapter
import com.syrino.android.views.component.headers.TitleComponent
import com.syrino.android.views.navigation.FeedNavigation
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.navigation.ShowDrawerButton
import com.syrino.android.views.utils.ViewHelper

@ShowDrawerButton
@FeedNavigation
class DiscoveryFragment : MBFragment(), DrawerContext, SpaceContext
{
    companion object
    {
        const val ARGUMENT_SPACE_INFO = "space_info"

        // Stores the SpaceInfo as a Serializable under ARGUMENT_SPACE_INFO, the key
        // SpaceInfoSupplier reads it back from.
        fun forSpace(spaceInfo: SpaceInfo): DiscoveryFragment
        {
            val arguments = Bundle()
            arguments.putSerializable(ARGUMENT_SPACE_INFO, spaceInfo)

            val fragment = DiscoveryFragment()
            fragment.setArguments(arguments)

            return fragment
        }
    }

    private lateinit var discoveryAdapter: DiscoveryAdapter
    private lateinit var b: DiscoveryFragmentBinding

    private val titleComponent = TitleComponent(TitleModel.createFor(this))

    // Lives on the fragment, not the view, so a rebuilt view can reuse it. An empty list means
    // either not loaded yet or loaded with no groups, and both cases fetch again.
    private var discoveryGroups: List<DiscoveryGroupData> = emptyList()

    // Lazy, so the arguments are read on first access rather than at construction, which runs
    // before setArguments in forSpace.
    private val spaceInfoLazy = lazy(SpaceInfoSupplier())
    private val spaceInfo get() = this.spaceInfoLazy.value

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        // This is the first read of spaceInfo, so the lazy supplier resolves here, before any view
        // exists.
        this.titleComponent.model.setupFeedActivityListeners(this.spaceInfo.spaceId, this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        val view = inflater.inflate(R.layout.discovery_fragment, container, false)

        this.b = DiscoveryFragmentBinding.bind(view)

        this.setupTitleBar()

        // The adapter must be assigned here, before onResume, because onResume uses the lateinit
        // field.
        this.discoveryAdapter = DiscoveryAdapter(this, this.spaceInfo)
        this.b.discoveryRecyclerView.apply {
            setLayoutManager(LinearLayoutManager(context))
            setAdapter(discoveryAdapter)
            isNestedScrollingEnabled = false
        }

        if (discoveryGroups.isEmpty()) {
            discoveryAdapter.setLoading(true)
            discoveryAdapter.notifyDataSetChanged()

            // Requests this space's groups with a value of 10; success and error both route
            // through the adapter and then updateEmptyState.
            NetworkPresenter.fetchDiscoveryContents(this,
                    spaceInfo.spaceId, 10,
                    { data ->
                        discoveryGroups = data.items
                        onSuccess(data.items)
                    },
                    { error -> showLoadError() })
        } else {
            onSuccess(this.discoveryGroups)
        }

        return view
    }

    // Reports the view as available only while the fragment is resumed, not merely created.
    override fun isViewAvailable(): Boolean
    {
        return isResumed()
    }

    override fun onResume()
    {
        super.onResume()
        this.discoveryAdapter.notifyDataSetChanged()
    }

    override fun onDestroy()
    {
        // Mirrors the registration in onSuccess, removing each group's items one group at a time.
        if (this.discoveryGroups.isNotEmpty()) {
            for (i in discoveryGroups.indices) {
                AppModel.getInstance().removeDiscoveryResultsFromUpdateModelsList(discoveryGroups[i].items)
            }
        }
        super.onDestroy()
    }

    override val primarySpaceContext: OwnableSpace<*> get()
    {
        return OwnableSpace.get(spaceInfo.spaceId)
    }

    private fun setupTitleBar()
    {
        this.titleComponent.model.apply {
            setColorStyle(1)
            setPrimaryRightIcon(R.drawable.search_24) { onSearchClicked(it!!) }
            // A network gets the plain discovery title; any other space fills the template with
            // its typeName.
            setTitle(if (spaceInfo.isNetwork) com.syrino.android.extensions.getString(R.string.discovery)
            else getStringTemplate(R.string.space_discovery_template, spaceInfo.typeName))
        }
        this.titleComponent.attachToFragment(this, this.b.topBarLayout.root)
    }

    private fun onSearchClicked(gutter: IconGutterModel)
    {
        // For a network the search screen is opened with no space; otherwise it is scoped to this
        // fragment's SpaceInfo.
        if (this.spaceInfo.isNetwork)
        {
            FragmentNavigator.showFragment(SearchAllFragment())
        }
        else
        {
            FragmentNavigator.showFragment(SearchAllFragment.newInstance(this.spaceInfo))
        }
    }

    private fun onSuccess(results: List<DiscoveryGroupData>)
    {
        // The loading flag is cleared before the results are set, so one notifyDataSetChanged at
        // the end covers both changes.
        this.discoveryAdapter.setLoading(false)
        this.discoveryAdapter.setResultList(results)

        if (results.isNotEmpty()) {
            for (i in results.indices) {
                AppModel.getInstance().addDiscoveryResultsToUpdateModelsList(results[i].items)
            }
        }

        this.discoveryAdapter.notifyDataSetChanged()

        this.updateEmptyState()
    }

    private fun showLoadError()
    {
        this.discoveryAdapter.setLoading(false)
        this.discoveryAdapter.notifyDataSetChanged()
        this.updateEmptyState()
    }

    private fun updateEmptyState()
    {
        // Passes true when the adapter holds no items, whether after an empty result or after a
        // load error.
        ViewHelper.toggleViews(this.discoveryAdapter.itemCount == 0, this.b.emptyTextview)
    }

    override val navigationId get() = "discovery"

    // Falls back to the current network when no space was passed in the arguments
    private inner class SpaceInfoSupplier: () -> SpaceInfo
    {
        override fun invoke(): SpaceInfo
        {
            return this.loadSpaceInfo()
        }

        // Kotlin evaluates arguments eagerly, so createFromCurrentNetwork runs even when the
        // argument is present; the cast assumes the stored value is a SpaceInfo.
        private fun loadSpaceInfo() = (this@DiscoveryFragment)
                .getArgumentSafe(ARGUMENT_SPACE_INFO, SpaceInfo.createFromCurrentNetwork()) as SpaceInfo
    }
}
