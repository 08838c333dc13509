/*
 * Shows a space's discovery groups as rows inflated from discovery_all_item, with an optional
 * spinner row after them. The owner pushes state through setResultList and setLoading; neither
 * calls a notify method, so the list redraws only when the owner tells the adapter its data
 * changed. Each group row is created with its own SpacesItemDecoration and the space, and binding
 * hands the fragment and the group to DiscoveryViewHolder.
 */
package com.syrino.android.views.adapters

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.syrino.android.R
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.json.data.DiscoveryGroupData
import com.syrino.android.views.fragments.MBFragment
import com.syrino.android.views.holders.DiscoveryViewHolder
import com.syrino.android.views.utils.ViewHelper

/**
 * The discovery groups of a space, one DiscoveryViewHolder row each; while loading, a spinner row
 * follows them.
 */
class DiscoveryAdapter(
    private val fragment: MBFragment,
    private val spaceInfo: SpaceInfo
) : RecyclerView.Adapter<RecyclerView.ViewHolder>()
{
    private var results: List<DiscoveryGroupData> = emptyList()
    private var loading = false

    fun setResultList(results: List<DiscoveryGroupData>)
    {
        this.results = results
    }

    fun setLoading(loading: Boolean)
    {
        this.loading = loading
    }

    /**
     * With three groups and loading on, the count is 4: positions 0 to 2 are groups and position 3
     * is the spinner.
     */
    override fun getItemCount(): Int = results.size + if (loading) 1 else 0

    override fun getItemViewType(position: Int): Int = if (position >= results.size) TYPE_LOADING else TYPE_GROUP

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = when (viewType)
    {
        // The spinner row is built in code, not inflated; its setters return the holder, so the
        // style calls chain onto the constructor.
        TYPE_LOADING -> LoadingViewHolder(parent.context).setSpinnerColor(1).setSpinnerSize(32)
        else -> DiscoveryViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.discovery_all_item, parent, false),
            SpacesItemDecoration(),
            spaceInfo)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int)
    {
        // The spinner row fails the type check. The bounds check stops a position past the end of
        // a shortened list from indexing results.
        if (holder is DiscoveryViewHolder && position < results.size)
        {
            holder.bind(fragment, results[position])
        }
    }

    /**
     * Keeps 20dp before the first card and after the last one, and 5dp on each side of the
     * others.
     */
    class SpacesItemDecoration : RecyclerView.ItemDecoration()
    {
        private val sideSpace = ViewHelper.getDimen(R.dimen.pixel_20dp)
        private val itemSpace = ViewHelper.getDimen(R.dimen.pixel_5dp)

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State)
        {
            // Position and count come from the adapter of the list this decoration is added to,
            // not from this adapter.
            val position = parent.getChildAdapterPosition(view)
            val lastPosition = (parent.adapter?.itemCount ?: 0) - 1

            // With three cards, card 0 gets 20dp left and 5dp right, card 1 gets 5dp on both
            // sides, and card 2 gets 5dp left and 20dp right. Neighbours therefore sit 10dp apart,
            // and a single card gets 20dp on both sides.
            outRect.left = if (position == 0) sideSpace else itemSpace
            outRect.right = if (position == lastPosition) sideSpace else itemSpace
            outRect.top = 0
            outRect.bottom = 0
        }
    }

    companion object
    {
        // These values only need to differ from each other; getItemViewType returns one of them
        // and onCreateViewHolder switches on it.
        private const val TYPE_GROUP = 0
        private const val TYPE_LOADING = 1
    }
}
