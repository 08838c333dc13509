/*
 * Builds a scrollable table of contents from a recycler whose rows are an optional custom header,
 * an optional progress-button card, then model.itemCount menu items, with a see-more button added
 * after the recycler. onSetupComponents wires the recycler to a private adapter, and
 * onRenderLayout applies the background and the visibility flags. The fluent setters store
 * listeners that the adapter and scroll callback read later. The adapter reads hasRecyclerHeader()
 * and model.showCurrentProgress live on every call, so these must not change between a layout and
 * the following notifyChanges. Otherwise adapter positions and item indices drift apart.
 */
package com.syrino.android.views.component.composite

import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import androidx.core.view.children
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.syrino.android.R
import com.syrino.android.extensions.getColor
import com.syrino.android.extensions.getDp
import com.syrino.android.extensions.getInflater
import com.syrino.android.extensions.setLayoutParamsHeight
import com.syrino.android.models.component.composite.TableOfContentsModel
import com.syrino.android.models.component.generic.MenuItemModel
import com.syrino.android.models.component.generic.ProgressButtonModel
import com.syrino.android.models.component.generic.RecyclerModel
import com.syrino.android.models.data.CourseContent
import com.syrino.android.presenters.callbacks.MNBiConsumer
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.component.BaseCompositeComponent
import com.syrino.android.views.component.generic.ButtonComponent
import com.syrino.android.views.component.generic.MenuItemComponent
import com.syrino.android.views.component.generic.ProgressButtonComponent
import com.syrino.android.views.component.generic.RecyclerComponent
import com.syrino.android.views.holders.ComponentViewHolder
import com.syrino.android.views.ui.MNRecyclerView

class TableOfContentsComposite(
    model: TableOfContentsModel
) : BaseCompositeComponent<TableOfContentsComposite, TableOfContentsModel>(model)
{
    companion object
    {
        // Horizontal margin given to menu items, but only while the progress card row is shown
        // (see bindComponent).
        val MENU_ITEMS_OPTIONAL_SIDE_MARGIN = R.dimen.component_progress_button_margin.getDp()

        // Int constants accepted by setBackgroundStyle and matched in onRenderLayout. SOURCE
        // retention means the annotation is not kept in compiled code.
        @Retention(AnnotationRetention.SOURCE)
        annotation class BackgroundStyle
        {
            companion object
            {
                const val NONE = 0
                const val LIGHT = 1
            }
        }
    }
    /**
     * One shared instance: every PROGRESS_CARD_HEADER view holder the adapter creates wraps this
     * same component.
     */
    private val currentProgressComponent = ProgressButtonComponent(ProgressButtonModel())
        .withBottomMarginRes(R.dimen.pixel_20dp)

    private val recycler = RecyclerComponent(RecyclerModel())
    private val seeMoreButton = ButtonComponent.create(R.string.see_more_arrow, 820)

    /**
     * Called for each bound menu item with its item index, after the header and progress rows have
     * been subtracted.
     */
    private var onItemPreRenderListener: MNBiConsumer<MenuItemComponent, Int>? = null
    /**
     * Told whether adapter position 0 is the first visible row; it is only called while a recycler
     * header is set.
     */
    private var headerVisibilityListener: MNConsumer<Boolean>? = null
    private var recyclerHeader: BaseComponent<*, *>? = null

    private var backgroundStyle = BackgroundStyle.NONE

    //region Setup

    override fun onSetupComponents()
    {
        // Clearing first keeps repeated setup from adding the recycler and button twice. Add order
        // decides that the button follows the recycler.
        this.clearAllComponents()
        this.addComponent(recycler)
        this.addComponent(seeMoreButton)

        // Held in a local so the scroll listener below can query the first visible position.
        val recyclerLayout = LinearLayoutManager(rootView.context)

        recycler.model.apply {
            this.adapter = MenuItemAdapter(this@TableOfContentsComposite)
            this.isSwipeToRefreshEnabled = model.useSwipeRefreshLayout
            this.layoutManager = recyclerLayout
            this.enableNestedScrolling = true
            this.minimumHeight = 5000
            // Reports header visibility on every scroll. For example, scrolling the header just
            // off screen makes findFirstVisibleItemPosition return 1, so the listener gets false.
            setOnScrollListener { _, _, _ ->
                if (hasRecyclerHeader()) {
                    headerVisibilityListener?.accept(
                        recyclerLayout.findFirstVisibleItemPosition() == 0
                    )
                }
            }
        }
    }

    override fun onRenderLayout()
    {
        // Values other than NONE or LIGHT leave the current background untouched.
        when (backgroundStyle) {
            BackgroundStyle.NONE -> rootView.background = null
            BackgroundStyle.LIGHT -> rootView.setBackgroundColor(R.color.grey_8.getColor())
        }
        // The progress component is hidden when unused and is rendered only when shown.
        currentProgressComponent.model.toggleGone(!model.showCurrentProgress)
        if (model.showCurrentProgress) currentProgressComponent.renderAndPopulate()
        recycler.renderAndPopulate()
        seeMoreButton.model.toggleGone(!model.showSeeMore)
    }

    override fun onPopulateView()
    {
    }

    //endregion

    //region Properties

    fun setBackgroundStyle(backgroundStyle: Int): TableOfContentsComposite
    {
        this.backgroundStyle = backgroundStyle

        return this
    }

    fun hasRecyclerHeader(): Boolean
    {
        return recyclerHeader != null
    }

    fun setRecyclerHeader(component: BaseComponent<*, *>): TableOfContentsComposite
    {
        this.recyclerHeader = component

        return this
    }

    fun setHeaderVisibilityListener(listener: MNConsumer<Boolean>): TableOfContentsComposite
    {
        headerVisibilityListener = listener

        return this
    }

    //endregion

    //region Progress Button

    fun setProgressButtonStyle(progressStyle: Int): TableOfContentsComposite
    {
        currentProgressComponent.setStyle(progressStyle)

        return this
    }

    fun setProgressButtonClickListener(handler: MNConsumer<ProgressButtonComponent>): TableOfContentsComposite
    {
        currentProgressComponent.setOnClickListener { handler.accept(it) }

        return this
    }

    fun getProgressButtonModel(): ProgressButtonModel
    {
        return currentProgressComponent.model as ProgressButtonModel
    }

    //endregion

    //region Item Renderer

    fun setOnItemPreRenderListener(preRenderListener: MNBiConsumer<MenuItemComponent, Int>): TableOfContentsComposite
    {
        onItemPreRenderListener = preRenderListener

        return this
    }

    //endregion

    //region See More Button

    fun setSeeMoreClickListener(handler: MNConsumer<ButtonComponent>): TableOfContentsComposite
    {
        seeMoreButton.setOnClickListener { handler.accept(it) }

        return this
    }

    //endregion

    //region Refreshing

    fun canScroll(direction: Int) = recycler.recycler.canScrollVertically(direction)

    /**
     * Wraps the listener so it receives this composite rather than the recycler.
     */
    fun setOnRefreshListener(listener: MNConsumer<TableOfContentsComposite>): TableOfContentsComposite
    {
        (recycler.model as RecyclerModel).onRefreshListener = MNConsumer{ listener.accept(this) }

        return this
    }

    fun setIsRefreshing(isRefreshing: Boolean): TableOfContentsComposite
    {
        recycler.toggleRecyclerRefreshing(isRefreshing)

        return this
    }

    //endregion

    //region Change Notifications

    fun notifyChanges(result: CourseContent.AnimationResult)
    {
        // Number of changed items. For example, a range of 3..5 gives 3.
        val count = result.positionRange.count()

        if (result.isAddition)
        {
            // The count is updated even before layout, so the adapter reports the right size when
            // it is first attached. Only the notifications are skipped.
            model.itemCount += count

            if (!isLayoutInitialized()) return

            // Converts the item index into an adapter position by adding one per extra leading
            // row. For example, with both header and progress shown, a range starting at 3 is
            // inserted at adapter position 5.
            var firstIndexWithOffset = result.positionRange.first

            if (hasRecyclerHeader()) firstIndexWithOffset += 1
            if (model.showCurrentProgress) firstIndexWithOffset += 1

            recycler.model.apply()
            {
                notifyItemRangeInserted(firstIndexWithOffset, count)
                // Refreshes the row just above the inserted block, position 4 in the example
                // above.
                notifyItemChanged(firstIndexWithOffset - 1)
            }
        }
        else
        {
            // Mirrors the addition branch: it shrinks the count first, then shifts the removed
            // range by the same leading-row offset.
            model.itemCount -= result.positionRange.count()

            if (!isLayoutInitialized()) return

            var firstIndexWithOffset = result.positionRange.first

            if (hasRecyclerHeader()) firstIndexWithOffset += 1
            if (model.showCurrentProgress) firstIndexWithOffset += 1

            recycler.model.apply()
            {
                notifyItemRangeRemoved(firstIndexWithOffset, count)
                notifyItemChanged(firstIndexWithOffset - 1)
            }
        }
    }

    //endregion

    //region Adapter

    private class MenuItemAdapter(component: TableOfContentsComposite) : RecyclerView.Adapter<RecyclerView.ViewHolder>()
    {
        /**
         * View types. The header and progress card occupy at most the first two adapter positions.
         */
        companion object
        {
            const val CUSTOM_HEADER = 0
            const val PROGRESS_CARD_HEADER = 1
            const val MENU_ITEM = 2
        }

        private val composite = component

        /**
         * Once set, this stays true for the adapter's lifetime, so the layout listener is
         * installed at most once.
         */
        private var globalListenerAttached = false

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder
        {
            return createComponentHolder(parent, viewType)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int)
        {
            @Suppress("UNCHECKED_CAST")
            val componentHolder: ComponentViewHolder<BaseComponent<*, *>> = holder as ComponentViewHolder<BaseComponent<*, *>>

            bindComponent(componentHolder, position)
        }

        override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder)
        {
            @Suppress("UNCHECKED_CAST")
            val componentHolder: ComponentViewHolder<BaseComponent<*, *>> = holder as ComponentViewHolder<BaseComponent<*, *>>

            renderOnAttach(componentHolder)
        }

        /**
         * Position 0 is the custom header if one is set, otherwise the progress card if shown.
         * Position 1 is the progress card only when both exist. For example, with no header and
         * progress shown, position 0 is the card and position 1 is the first menu item.
         */
        override fun getItemViewType(position: Int): Int
        {
            when(position)
            {
                0 ->
                {
                    if (composite.hasRecyclerHeader())   return CUSTOM_HEADER
                    if (composite.model.showCurrentProgress) return PROGRESS_CARD_HEADER
                }
                1 ->
                {
                    if (composite.hasRecyclerHeader() && composite.model.showCurrentProgress) return PROGRESS_CARD_HEADER
                }
            }

            return MENU_ITEM
        }

        /**
         * With itemCount 10 and both extra rows shown, this returns 12.
         */
        override fun getItemCount(): Int
        {
            var count = composite.model.itemCount

            if (composite.hasRecyclerHeader()) count += 1
            if (composite.model.showCurrentProgress) count += 1

            return count
        }

        /**
         * Header and progress holders reuse their single existing components, while each menu-item
         * holder gets a new component. The !! relies on CUSTOM_HEADER only being returned while a
         * header is set.
         */
        private fun createComponentHolder(
            parent: ViewGroup,
            viewType: Int
        ): ComponentViewHolder<BaseComponent<*, *>> {

          return when (viewType)
          {
              CUSTOM_HEADER ->
              {
                  val headerComponent = composite.recyclerHeader!!
                  headerComponent.createView(parent.getInflater(), parent)
                  ComponentViewHolder(headerComponent)
              }
              PROGRESS_CARD_HEADER ->
              {
                  val progressComponent = composite.currentProgressComponent
                  progressComponent.createView(parent.getInflater(), parent)
                  ComponentViewHolder(progressComponent)
              }
              else ->
              {
                  val itemComponent = MenuItemComponent(MenuItemModel())
                  itemComponent.createView(parent.getInflater(), parent)
                  itemComponent.setTitleMaxLines(3)
                  ComponentViewHolder(itemComponent)
              }
          }
        }

        /**
         * Only menu items are configured at bind time. Header and progress rows are just rendered
         * in renderOnAttach.
         */
        private fun bindComponent(
            holder: ComponentViewHolder<BaseComponent<*, *>>,
            position: Int
        ) {
            if (getItemViewType(position) != MENU_ITEM) return

            val component = holder.component as MenuItemComponent

            attachGlobalLayoutListener(component)
            val sideSpace = if (composite.model.showCurrentProgress) {
                MENU_ITEMS_OPTIONAL_SIDE_MARGIN
            } else {
                0
            }

            component.withLeftMargin(sideSpace).withRightMargin(sideSpace)

            // Item index handed to the pre-render listener, which fills the item's content.
            val itemPosition = toItemPosition(position)

            composite.onItemPreRenderListener?.accept(component, itemPosition)
        }

        /**
         * Renders every holder, header rows included, each time it is attached to the window, then
         * calls the default adapter behaviour.
         */
        private fun renderOnAttach(holder: ComponentViewHolder<BaseComponent<*, *>>)
        {
            holder.component.renderAndPopulate()
            super.onViewAttachedToWindow(holder)
        }

        /**
         * The inverse of the offset added in notifyChanges. For example, adapter position 2 with
         * both extra rows shown maps to item 0.
         */
        private fun toItemPosition(position: Int) : Int
        {
            var index = position

            if (composite.hasRecyclerHeader()) index -= 1
            if (composite.model.showCurrentProgress) index -= 1

            return index
        }

        /**
         * Only the first menu item ever bound installs the listener.
         */
        private fun attachGlobalLayoutListener(component: MenuItemComponent)
        {
            if (globalListenerAttached) return

            globalListenerAttached = true

            component.rootView.viewTreeObserver.addOnGlobalLayoutListener(
                object : ViewTreeObserver.OnGlobalLayoutListener
                {
                    override fun onGlobalLayout()
                    {
                        // Removing itself first keeps the sizing below to a single run.
                        component.rootView.viewTreeObserver.removeOnGlobalLayoutListener(this)

                        // Assumes the item's root sits directly in an MNRecyclerView, inside a
                        // RelativeLayout, inside a SwipeRefreshLayout. Any other nesting makes
                        // these casts throw.
                        val recycler = component.rootView.parent as MNRecyclerView

                        var totalHeight = 0

                        // Sums only the children laid out at this moment, adding each one's
                        // measuredHeight, its top and bottom padding, and its vertical margins.
                        // For example, two children measured at 100 with no padding and 8px
                        // margins top and bottom give 232.
                        recycler.children.toList().forEach {
                            totalHeight += (it.measuredHeight +
                                    it.paddingTop +
                                    it.paddingBottom +
                                    ((it.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0) +
                                    ((it.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0))
                        }

                        val container = recycler.parent as RelativeLayout
                        val refreshLayout = container.parent as SwipeRefreshLayout
                        // Sets the refresh layout's height to that sum, sizing the list area to
                        // its currently laid-out rows.
                        refreshLayout.setLayoutParamsHeight(totalHeight, setLayoutParams = true)
                    }
                }
            )
        }
    }

    //endregion
}
