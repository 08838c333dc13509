/*
 * Feeds a RecyclerView from a pageable data model, with the data items placed between an optional
 * leading slot and an optional trailing slot. The leading slot is a backward loader while backward
 * paging is allowed and the model has previous items; otherwise it is a header container. The
 * trailing slot is chosen the same way, as a forward loader or a footer. Binding a loader item
 * starts the matching fetch, and the fetch callbacks clear the in-flight flag and then either hand
 * the count to a registered success handler or send the insert and change notifications
 * themselves. Each data item's view type is the index of the first registered binder that accepts
 * it, and that binder creates and fills the item's component.
 */
package com.syrino.android.views.adapters.component

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.syrino.android.datacore.contracts.IndexablePageableModel
import com.syrino.android.extensions.inflater
import com.syrino.android.extensions.isEqualAny
import com.syrino.android.extensions.visible
import com.syrino.android.models.component.generic.ContainerModel
import com.syrino.android.models.component.generic.UnimplementedModel
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.utils.SubscriptionHandler
import com.syrino.android.views.adapters.LoadingViewHolder
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.component.generic.ContainerComponent
import com.syrino.android.views.component.generic.UnimplementedComponent
import com.syrino.android.views.holders.ComponentViewHolder

import kotlin.jvm.JvmStatic

import timber.log.Timber

class ComponentAdapter<T>(
  handler: SubscriptionHandler,
  source: IndexablePageableModel<T>,
  private val spinner: RecyclerView.ViewHolder
) : RecyclerView.Adapter<RecyclerView.ViewHolder>()
{
  private val subscriptionHandler: SubscriptionHandler = handler
  private val pageableModel: IndexablePageableModel<T> = source

  /**
   * Header and footer are each one shared component, and each counts as present only while its
   * container has children, so an empty container takes no adapter position.
   */
  var header = ContainerComponent(ContainerModel())
  var footer = ContainerComponent(ContainerModel())

  /**
   * Once set through setPostFetchEventHandlers, the success handler replaces the adapter's own
   * notify calls after a page load, and the error handler is called on every paging or refresh
   * failure.
   */
  private var fetchSuccessHandler: MNConsumer<Int>? = null
  private var fetchErrorHandler: MNConsumer<CommandError>? = null

  /**
   * Each in-flight flag is set before its fetch starts and cleared in that fetch's callbacks, so
   * rebinding a loader never starts a second fetch, and forceRefresh is skipped while any flag is
   * set.
   */
  private var forceRefreshing = false
  private var fetchingPrevious = false
  private var fetchingNext = false

  val hasHeader: Boolean
    get() = header.hasChildren()

  val hasFooter: Boolean
    get() = footer.hasChildren()

  /**
   * Header and backward loader share position 0, and the loader wins when both apply; the same
   * holds for footer and forward loader at the end, so each end has at most one extra item.
   */
  val hasFirstNonDataItem: Boolean
    get() = hasHeader || (canPaginateBackward && pageableModel.hasPrevious)

  val hasLastNonDataItem: Boolean
    get() = hasFooter || (canPaginateForward && pageableModel.hasNext)

  val isForceRefreshing: Boolean
    get() = forceRefreshing

  val isFetchingPrevious: Boolean
    get() = fetchingPrevious

  val isFetchingNext: Boolean
    get() = fetchingNext

  // Load strategies 1 and 3 allow paging backward
  val canPaginateBackward: Boolean
    get() = pageableModel.loadStrategy.isEqualAny(1, 3)

  // Load strategies 2 and 3 allow paging forward
  val canPaginateForward: Boolean
    get() = pageableModel.loadStrategy.isEqualAny(2, 3)

  val dataItemCount: Int
    get() = pageableModel.count

  val componentBinders = ComponentBinderGroup<T>()

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder
  {
    return when (viewType)
    {
      ViewTypes.HEADER -> createHeaderViewHolder(parent)
      ViewTypes.FOOTER -> createFooterViewHolder(parent)
      // The forward loader uses the spinner holder passed to the constructor; the backward one
      // gets a holder of its own, as both loaders can show at once.
      ViewTypes.LOADER_BACKWARD -> LoadingViewHolder(parent.context).setSpinnerColor(1).setSpinnerSize(32)
      ViewTypes.LOADER_FORWARD -> spinner
      // INVALID comes from getIdFromBinder when no binder accepts an item, so that item gets a
      // placeholder component instead.
      ViewTypes.INVALID -> createUnimplementedViewHolder(parent)
      else -> createComponentViewHolder(parent, viewType)
    }
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int)
  {
    when (getItemViewType(position))
    {
      ViewTypes.HEADER -> renderHeader(holder)
      ViewTypes.FOOTER -> renderFooter(holder)
      ViewTypes.LOADER_BACKWARD ->
      {
        // Hidden during a forced refresh; the flag check keeps repeated binds of this loader from
        // starting more than one fetch at a time.
        holder.itemView.visible(!forceRefreshing)
        if (!fetchingPrevious)
        {
          fetchingPrevious = true
          pageableModel.fetchPrevious(
              subscriptionHandler, this::onPreviousFetchSucceeded, this::onPreviousFetchFailed)
        }
      }
      ViewTypes.LOADER_FORWARD ->
      {
        spinner.itemView.visible(!forceRefreshing)
        if (!fetchingNext)
        {
          fetchingNext = true
          pageableModel.fetchNext(
              subscriptionHandler, this::onNextFetchSucceeded, this::onNextFetchFailed)
        }
      }
      ViewTypes.INVALID -> showNoBinderFound(holder)
      else -> bindComponent(holder, position)
    }
  }

  private fun onPreviousFetchSucceeded(itemsAdded: Int)
  {
    fetchingPrevious = false
    dispatchPreviousLoaded(itemsAdded)
  }

  /**
   * Paging failures reach only the registered error handler and send no notification, and because
   * the flag is now clear, the next bind of the loader item starts a new fetch.
   */
  private fun onPreviousFetchFailed(error: CommandError)
  {
    fetchingPrevious = false
    MNCallback.safeInvoke(fetchErrorHandler, error)
  }

  private fun onNextFetchSucceeded(itemsAdded: Int)
  {
    fetchingNext = false
    dispatchNextLoaded(itemsAdded)
  }

  private fun onNextFetchFailed(error: CommandError)
  {
    fetchingNext = false
    MNCallback.safeInvoke(fetchErrorHandler, error)
  }

  /**
   * Example: 3 data items with a header and a forward loader give position 0 as the header,
   * positions 1 to 3 as data (data index is the position minus 1) and position 4 as the forward
   * loader.
   */
  override fun getItemViewType(position: Int): Int
  {
    return when
    {
      position == 0 && canPaginateBackward && pageableModel.hasPrevious -> ViewTypes.LOADER_BACKWARD
      position == 0 && hasHeader -> ViewTypes.HEADER
      position <= getLastDataPosition() ->
        getIdFromBinder(pageableModel.getItem(position.dataIndex))
      canPaginateForward && pageableModel.hasNext -> ViewTypes.LOADER_FORWARD
      hasFooter -> ViewTypes.FOOTER
      else -> getIdFromBinder(pageableModel.getItem(position.dataIndex))
    }
  }

  /**
   * Data count plus one for each end slot; for example, 3 items with a header and a footer give 5.
   */
  override fun getItemCount(): Int
  {
    var size = pageableModel.count
    if (hasFirstNonDataItem) size++
    if (hasLastNonDataItem) size++
    return size
  }

  fun clearComponentBinders()
  {
    Timber.d("Unregistering ${componentBinders.count} Component Binders...")
    componentBinders.clear()
  }

  /**
   * Binder indices double as view type ids, so registration order decides each binder's id and
   * which binder wins when several accept the same item.
   */
  fun registerComponentBinder(binder: ComponentBinder<T>)
  {
    Timber.d("Registering Component Binder \"${binder}\" as Type ID ${componentBinders.count}")
    componentBinders.register(binder)
  }

  /**
   * If any fetch or refresh is already running, onSuccess is called at once and nothing is
   * reloaded. Otherwise the model is cleared and one page is fetched, backward for load strategy 1
   * and forward for any other strategy, and notifyDataSetChanged runs right after the fetch starts
   * rather than when it completes.
   */
  fun forceRefresh(onSuccess: MNAction, onError: MNConsumer<CommandError>)
  {
    if (forceRefreshing || fetchingNext || fetchingPrevious)
    {
      onSuccess.run()
    }
    else
    {
      forceRefreshing = true
      pageableModel.clear()

      if (pageableModel.loadStrategy == 1)
      {
        fetchingPrevious = true
        pageableModel.fetchPrevious(subscriptionHandler, { onPreviousRefreshSucceeded(onSuccess, it) }, { onPreviousRefreshFailed(onError, it) })
      }
      else
      {
        fetchingNext = true
        pageableModel.fetchNext(subscriptionHandler, { onNextRefreshSucceeded(onSuccess, it) }, { onNextRefreshFailed(onError, it) })
      }

      notifyDataSetChanged()
    }
  }

  /**
   * The refresh callbacks clear both the direction flag and the refresh flag, call the caller's
   * callback, then dispatch the load as for a normal page; failures go to both the registered
   * error handler and onError.
   */
  private fun onPreviousRefreshSucceeded(onSuccess: MNAction, itemsAdded: Int)
  {
    fetchingPrevious = false
    forceRefreshing = false
    MNCallback.safeInvoke(onSuccess)
    dispatchPreviousLoaded(itemsAdded)
  }

  private fun onPreviousRefreshFailed(onError: MNConsumer<CommandError>, error: CommandError)
  {
    fetchingPrevious = false
    forceRefreshing = false
    MNCallback.safeInvoke(fetchErrorHandler, error)
    MNCallback.safeInvoke(onError, error)
  }

  private fun onNextRefreshSucceeded(onSuccess: MNAction, itemsAdded: Int)
  {
    fetchingNext = false
    forceRefreshing = false
    MNCallback.safeInvoke(onSuccess)
    dispatchNextLoaded(itemsAdded)
  }

  private fun onNextRefreshFailed(onError: MNConsumer<CommandError>, error: CommandError)
  {
    fetchingNext = false
    forceRefreshing = false
    MNCallback.safeInvoke(fetchErrorHandler, error)
    MNCallback.safeInvoke(onError, error)
  }

  fun setPostFetchEventHandlers(successHandler: MNConsumer<Int>, errorHandler: MNConsumer<CommandError>)
  {
    fetchSuccessHandler = successHandler
    fetchErrorHandler = errorHandler
  }

  /**
   * Example: with a leading slot and 3 data items, positions 1 to 3 are data items; without a
   * leading slot, positions 0 to 2 are.
   */
  fun isDataItem(position: Int): Boolean
  {
    return position >= firstDataPosition && position <= getLastDataPosition()
  }

  /**
   * Both conversions shift by one only while a leading slot exists; for example, adapter position
   * 2 is data index 1, and data index 1 is adapter position 2.
   */
  fun getDataIndex(position: Int): Int
  {
    return position.dataIndex
  }

  fun getAdapterIndex(index: Int): Int
  {
    return index.adapterIndex
  }

  fun isSourceEmpty(): Boolean
  {
    return pageableModel.isSourceEmpty()
  }

  /**
   * Only the flags are reset; no fetch is cancelled, and the callbacks of fetches already running
   * still call their dispatch methods.
   */
  fun clearLoadingFlags()
  {
    forceRefreshing = false
    fetchingPrevious = false
    fetchingNext = false
  }

  private fun createComponentViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder
  {
    // Only view types that are binder indices reach here, so the type selects the binder directly.
    val binder = componentBinders[viewType]
    val component = binder.createComponent()

    component.createView(parent.inflater, parent)

    return component.wrapInVH()
  }

  private fun bindComponent(holder: RecyclerView.ViewHolder, position: Int)
  {
    val dataIndex = position.dataIndex
    val data = pageableModel.getItem(dataIndex)
    // The view type is computed again from the item to pick the binder whose index matches this
    // holder's type.
    val binderIndex = getItemViewType(position)
    val binder = componentBinders[binderIndex]
    val baseComponent: BaseComponent<*, *> = (holder as ComponentViewHolder<*>).component
    binder.populateComponent(baseComponent, data)
    baseComponent.renderAndPopulate()
  }

  private fun createHeaderViewHolder(parent: ViewGroup): RecyclerView.ViewHolder
  {
    // Each header view holder wraps the single shared header component, whose view is created
    // again on every call.
    header.createView(parent.inflater, parent)
    return header.wrapInVH()
  }

  private fun renderHeader(holder: RecyclerView.ViewHolder)
  {
    val headerComponent: ContainerComponent = (holder as ComponentViewHolder<*>).component as ContainerComponent
    headerComponent.renderAndPopulate()
  }

  private fun createFooterViewHolder(parent: ViewGroup): RecyclerView.ViewHolder
  {
    footer.createView(parent.inflater, parent)
    return footer.wrapInVH()
  }

  private fun renderFooter(holder: RecyclerView.ViewHolder)
  {
    val footerComponent: ContainerComponent = (holder as ComponentViewHolder<*>).component as ContainerComponent
    footerComponent.renderAndPopulate()
  }

  private fun createUnimplementedViewHolder(parent: ViewGroup): RecyclerView.ViewHolder
  {
    val component = UnimplementedComponent(UnimplementedModel())
    component.createView(parent.inflater, parent)
    return component.wrapInVH()
  }

  private fun showNoBinderFound(holder: RecyclerView.ViewHolder)
  {
    val unimplementedComponent: UnimplementedComponent = (holder as ComponentViewHolder<*>).component as UnimplementedComponent
    val model = unimplementedComponent.model
    // The placeholder model is refilled on every bind, so a reused placeholder holder always shows
    // the same message.
    model.message = "No Binder Found!"
    model.allowDismiss = false
    model.onDismissClicked = MNAction { onNoBinderDismissed(holder) }
    unimplementedComponent.renderAndPopulate()
  }

  private fun onNoBinderDismissed(holder: RecyclerView.ViewHolder)
  {
    // Only sends a removal notification at the holder's current position; nothing is removed from
    // the data model.
    notifyItemRemoved(holder.adapterPosition)
  }

  private val firstDataPosition: Int
    get() = if (hasFirstNonDataItem) 1 else 0

  /**
   * Example: 3 items give 3 with a leading slot and 2 without one; an empty model without a
   * leading slot gives -1, so no position counts as data.
   */
  private fun getLastDataPosition(): Int
  {
    return if (hasFirstNonDataItem) pageableModel.count else pageableModel.count - 1
  }

  @get:JvmName("dataIndexOf") private val Int.dataIndex: Int
    get() = if (hasFirstNonDataItem) this - 1 else this

  @get:JvmName("adapterIndexOf") private val Int.adapterIndex: Int
    get() = if (hasFirstNonDataItem) this + 1 else this

  private fun getIdFromBinder(data: T): Int
  {
    // findBinderIndex returns -1 when no binder accepts the item, and that maps to INVALID.
    return componentBinders.findBinderIndex(data).run { if (this > -1) this else ViewTypes.INVALID }
  }

  private fun dispatchPreviousLoaded(itemsAdded: Int)
  {
    // A registered success handler replaces all the notifications here. Otherwise new items are
    // announced as inserted right after the leading slot, and position 0 is rebound so that a
    // loader still present starts the next fetch; if no leading item remains, position 0 is
    // announced as removed.
    when
    {
      fetchSuccessHandler != null -> fetchSuccessHandler?.accept(itemsAdded)
      itemsAdded > 0 ->
      {
        notifyItemRangeInserted(firstDataPosition, itemsAdded) // inserted items
        notifyItemChanged(0) // trigger reload of loading view
      }
      hasFirstNonDataItem -> notifyItemChanged(0) // trigger reload of loading view
      else -> notifyItemRemoved(0) // remove loader from list
    }
  }

  private fun dispatchNextLoaded(itemsAdded: Int)
  {
    // Mirrors dispatchPreviousLoaded at the end of the list; with nothing added and no trailing
    // item left, itemCount no longer counts the loader, so itemCount is the position the loader
    // held.
    when
    {
      fetchSuccessHandler != null -> fetchSuccessHandler?.accept(itemsAdded)
      itemsAdded > 0 ->
      {
        notifyItemRangeInserted(getLastDataPosition() + 1, itemsAdded) // inserted items
        notifyItemChanged(itemCount - 1) // trigger reload of loading view
      }
      hasLastNonDataItem -> notifyItemChanged(itemCount - 1) // trigger reload of loading view
      else -> notifyItemRemoved(itemCount) //remove loader from list
    }
  }

  /**
   * Changes only the footer model's gone state and sends no adapter notification.
   */
  fun toggleFooterVisibility(visible: Boolean)
  {
    (footer.model as ContainerModel).toggleGone(!visible)
  }

  fun getDebugStringForIndex(index: Int): String
  {
    // index is an adapter position and is converted to a data index before the binder lookup.
    return componentBinders.getDebugStringForData(
        pageableModel.getItem(getDataIndex(index)))
  }

  /**
   * All special ids are negative, so they never collide with binder indices, which start at 0.
   */
  @Retention(AnnotationRetention.SOURCE)
  annotation class ViewTypes
  {
    companion object
    {
      const val HEADER = -10
      const val LOADER_BACKWARD = -20
      const val LOADER_FORWARD = -30
      const val FOOTER = -40

      const val INVALID = -999
    }
  }

  companion object
  {
    // Builds the forward spinner holder with the same color and size settings that
    // onCreateViewHolder uses for the backward loader.
    @JvmStatic
    fun <T> create(handler: SubscriptionHandler, source: IndexablePageableModel<T>, context: Context): ComponentAdapter<T>
    {
      val spinner = LoadingViewHolder(context)
      spinner.setSpinnerColor(1)
      spinner.setSpinnerSize(32)

      return create(handler, source, spinner)
    }

    @JvmStatic
    fun <T> create(handler: SubscriptionHandler, source: IndexablePageableModel<T>, spinnerView: RecyclerView.ViewHolder): ComponentAdapter<T>
    {
      return ComponentAdapter(handler, source, spinnerView)
    }
  }
}
