/*
 * Base RecyclerView holder that binds ButterKnife-annotated fields to the item view as soon as the
 * holder is built.
 */
package com.syrino.android.views.holders

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import butterknife.ButterKnife

open class MNViewHolder(itemView: View): RecyclerView.ViewHolder(itemView)
{
    init
    {
        ButterKnife.bind(this, itemView)
    }
}
