/*
 * Builds a growable list of item components, each wrapped in a SplitContainerComponent beside a
 * close icon, with the add button kept as the last child. Clicking the add button inserts a new
 * item from itemCreatorFactory just before the button. An optional model.maxSize caps the count
 * and switches the button style once the cap is reached. The item getters rely on that layout,
 * where every child except the last is an item wrapper. Callers can visit the items, resize the
 * list with prePopulate, and wait until no item model reports busy.
 */
package com.syrino.android.views.component.generic

import android.widget.ImageView
import com.syrino.android.R
import com.syrino.android.extensions.ColorPainter
import com.syrino.android.extensions.getDp
import com.syrino.android.extensions.getDrawable
import com.syrino.android.models.component.generic.ButtonModel
import com.syrino.android.models.component.generic.ListCreatorContainerModel
import com.syrino.android.models.component.generic.SplitContainerModel
import com.syrino.android.models.component.generic.ViewComponentModel
import com.syrino.android.models.utils.ToastUtil
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNBiConsumer
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.callbacks.MNResult
import com.syrino.android.presenters.utils.ParallelExecutor
import com.syrino.android.views.component.BaseComponent
import com.syrino.android.views.component.BaseCompositeComponent
import com.syrino.android.views.ui.IconView
import kotlin.math.abs
import kotlin.math.min

class ListCreatorContainerComponent<T : BaseComponent<*, *>>(
    model: ListCreatorContainerModel,
    private var itemCreatorFactory: MNResult<T>)
    : BaseCompositeComponent<ListCreatorContainerComponent<T>, ListCreatorContainerModel>(model)
{
    /**
     * Added first in onSetupComponents and not removed by this class, so it stays at index size()
     * - 1 while items are inserted in front of it.
     */
    private val addButton: ButtonComponent = ButtonComponent(ButtonModel())
    private val itemCount: Int
        get() = size() - 1 //Every component except the add button is an item container

    /**
     * Position of the add button; inserting here puts a new item at the end of the item list,
     * directly before the button.
     */
    private val insertIndex: Int
        get() = size() - 1

    /**
     * Read only right after addItem has appended a wrapper, so index insertIndex - 1 holds the
     * newest item.
     */
    private val lastItem: T
        get() = (components[insertIndex - 1] as SplitContainerComponent).leftComponent as T


    override fun onRenderLayout()
    {

    }

    override fun onPopulateView()
    {

    }

    override fun onSetupComponents()
    {
        addButton.setStyle(100)
        addButton
            .model
            .setTitle(R.string.add_new_link)
            .setOnClickHandler(this::onAddButtonClicked)

        addComponent(addButton)
    }

    private fun onAddButtonClicked(button: ButtonModel)
    {
        // Checked here as well as in addItem so the user gets a toast instead of a silent no-op;
        // e.g. maxSize 3 with 3 items shows model.maxItemReachedText.
        if (model.hasMaxSize() && itemCount >= model.maxSize)
            ToastUtil.showNeutral(model.maxItemReachedText)
        else
        {
            addItem()

            // Focus moves into the newly appended item.
            lastItem.requestFocus()
        }

        // Runs whether or not an item was added.
        model.signalNewButtonClicked()
    }

    fun iterateOnItems(action: MNConsumer<T>)
    {
        components.forEach()
        {
            // Skips the add button; only the wrappers hold items.
            if (it is SplitContainerComponent)
                action.accept(it.leftComponent as T)
        }
    }

    fun iterateOnItemsIndexed(action: MNBiConsumer<Int, T>)
    {
        components.forEachIndexed()
        { index, component ->
            if (component is SplitContainerComponent)
                // The index is the child position; because the items precede the add button, it
                // runs from 0 to itemCount - 1.
                action.accept(index, component.leftComponent as T)
        }
    }

    fun areAllItemsIdle(): Boolean
    {
        // Starts true, so an empty list counts as idle.
        var isIdle = true
        iterateOnItems() {
            if(it.model.isBusy)
                isIdle = false
        }

        return isIdle
    }

    /**
     * Runs onIdle after every item that is busy at call time has sent its next busy notification,
     * or runs it at once if none is busy.
     */
    fun waitForIdle(onIdle: MNAction)
    {
        val executor = ParallelExecutor()
        iterateOnItems() { item ->
            if(item.model.isBusy)
            {
                val parallelTask = ParallelExecutor.ParallelTask("Waiting for idle", false)
                { action, _ ->
                    lateinit var handler: MNConsumer<Boolean>
                    handler = MNConsumer<Boolean>()
                    { _ ->
                        item.model.removeOnBusyHandler(handler)
                        action.run()
                    }

                    item.model.addOnBusyHandler(handler)
                }

                executor.addTask(parallelTask)
            }
        }

        // With no busy items there are no tasks, so onIdle runs synchronously here.
        if(executor.isNotEmpty())
            executor.execute(onIdle) { onIdle.run() }
        else
            onIdle.run()
    }

    fun prePopulate(count: Int, callback: MNBiConsumer<Int, T>)
    {
        // Example: count 5 with maxSize 3 gives targetCount 3.
        val targetCount = if(model.hasMaxSize()) min(count, model.maxSize) else count

        val deltaCount = abs(targetCount - itemCount)
        if(itemCount < targetCount)
            repeat(deltaCount) { addItem() }
        else if(itemCount > targetCount)
            // Each pass removes the wrapper just before the add button, so surplus items go from
            // the end; e.g. 5 items with a target of 3 drops the last two.
            repeat(deltaCount) { removeComponent(insertIndex - 1) }

        // The callback then sees every item, kept ones included, with its index.
        iterateOnItemsIndexed(callback)
    }

    private fun addItem()
    {
        // Both the click path and prePopulate reach this guard, so neither can exceed the cap.
        if (model.hasMaxSize() && itemCount >= model.maxSize)
            return

        val splitContainerComponent = SplitContainerComponent(SplitContainerModel())
        splitContainerComponent.setVerticalAlignment(0)
        splitContainerComponent.model.setColumnWidth(2)

        // The item itself comes from itemCreatorFactory; the close icon goes on the right.
        splitContainerComponent.setLeftComponent(itemCreatorFactory.run())

        val iconView = IconView(rootView.context)
        val iconComponent = ViewComponent(iconView)
        iconComponent.withLeftMarginRes(R.dimen.pixel_8dp)

        val wrappedView = iconComponent.wrappedView
        wrappedView.setIconSize(16)
        wrappedView.background = getDrawable(R.drawable.rounded_rectangle_4dp_fill)
        ColorPainter.paint(wrappedView.background, R.color.white_alpha15)
        wrappedView.setImageResource(R.drawable.close_16)
        ColorPainter.paint(wrappedView as ImageView, R.color.white)
        val padding = getDp(R.dimen.pixel_14dp)
        wrappedView.setPadding(padding, padding, padding, padding)

        // The handler captures this wrapper, so a click removes exactly its own row wherever that
        // row sits by then.
        iconComponent.model.setOnClickHandler { onRemoveItemClicked(splitContainerComponent, it) }

        splitContainerComponent.setRightComponent(iconComponent)
        addComponent(splitContainerComponent, insertIndex)

        // Equality is enough because the guard above stops itemCount from passing maxSize;
        // reaching the cap switches the button to style 101.
        if (model.hasMaxSize() && itemCount == model.maxSize)
            addButton.setStyle(101)
    }

    private fun onRemoveItemClicked(splitContainerComponent: SplitContainerComponent, viewModel: ViewComponentModel)
    {
        removeComponent(splitContainerComponent)
        // After a removal the count is below any cap, so the button goes back to style 100, as set
        // in onSetupComponents.
        addButton.setStyle(100)
    }
}
