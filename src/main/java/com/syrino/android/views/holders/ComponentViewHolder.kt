/*
 * RecyclerView holder that wraps a component and uses that component's root view as the item view.
 */
package com.syrino.android.views.holders

import androidx.recyclerview.widget.RecyclerView
import com.syrino.android.views.component.BaseComponent

open class ComponentViewHolder<C : BaseComponent<*, *>>(val component: C)
    : RecyclerView.ViewHolder(component.rootView)
