/*
 * Keeps several checkbox components in step as one selection group, tracking the selected
 * positions in selectedIndices alongside each checkbox model's checked flag. The constructor
 * routes each component's click to toggleIndex with that component's position. toggleIndex and
 * clearSelection update the models, re-render the components and then call the toggle handler. In
 * SINGLE mode, the default, only one position is checked at a time; in MULTI mode each position
 * follows its own model's state.
 */
package com.syrino.android.models.component.generic;

import com.syrino.android.presenters.callbacks.MNCallback;
import com.syrino.android.presenters.callbacks.MNConsumer;
import com.syrino.android.views.component.generic.CheckBoxComponent;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * This class allows to group multiple CheckboxComponents. This will
 * affect how the checkbox buttons will behave when being clicked by the user, depending
 * on the Group Selection Mode. A CheckboxGroup does not extend BaseComponent.
 */
public class CheckboxGroup
{
    private final List<CheckBoxComponent> checkboxes = new ArrayList<>();

    private MNConsumer<CheckboxGroup> toggleHandler;

    private int mMode = SelectionMode.SINGLE;
    /**
     * Holds positions in the order they were selected; getSelectedIndex returns the first entry,
     * not the smallest one.
     */
    private List<Integer> selectedIndices = new ArrayList<>();

    public CheckboxGroup(List<CheckBoxComponent> checkboxes)
    {
        int size = checkboxes.size();
        for (int i = 0; i < size; i ++)
        {
            CheckBoxComponent checkbox = checkboxes.get(i);
            // Copied into an effectively final local so that the click lambda captures this box's
            // own position.
            int finalI = i;
            this.checkboxes.add(checkbox
                                    .setOnClickListener(component -> this.onCheckboxClick(finalI, component)));
            
            // Boxes that are already checked at construction start out selected, in list order.
            if (checkbox.getModel().isChecked()) selectedIndices.add(i);
        }
    }

    private void onCheckboxClick(int index, CheckBoxComponent checkbox)
    {
        toggleIndex(index);
    }

    public CheckboxGroup setToggleHandler(MNConsumer<CheckboxGroup> toggleHandler)
    {
        this.toggleHandler = toggleHandler;
        return this;
    }

    public CheckboxGroup setSelectionMode(@SelectionMode int selectionMode)
    {
        this.mMode = selectionMode;
        return this;
    }

    public int getSize() 
    {
        return checkboxes.size();
    }

    public int getSelectedSize() 
    {
        return selectedIndices.size();
    }

    public boolean hasSelection() 
    {
        return !selectedIndices.isEmpty();
    }

    /**
     * In MULTI mode the result depends on order: selecting 2 and then 0 gives selectedIndices [2,
     * 0], so getSelectedIndex returns 2 and this returns false.
     */
    public boolean isFirstSelected() 
    {
        return getSelectedIndex() == 0;
    }

    public int getSelectedIndex() 
    {
        return hasSelection()
                ? selectedIndices.get(0)
                : -1;
    }

    public Integer[] getSelectionIndices()
    {
        return selectedIndices.toArray(new Integer[selectedIndices.size()]);
    }

    public CheckBoxComponent getSelectedCheckbox() 
    {
        return hasSelection()
                ? checkboxes.get(getSelectedIndex())
                : null;
    }

    public CheckBoxComponent[] getSelectedCheckboxes()
    {
        if (!hasSelection()) return new CheckBoxComponent[0];

        CheckBoxComponent[] selected = new CheckBoxComponent[selectedIndices.size()];
        int i = 0;
        for (int index : selectedIndices)
        {
            selected[i] = checkboxes.get(index);
            i ++;
        }

        return selected;
    }

    public CheckBoxComponent getCheckbox(int index)
    {
        return checkboxes.get(index);
    }

    public List<CheckBoxComponent> getAllCheckboxes()
    {
        return new ArrayList<>(checkboxes);
    }

    /**
     * Unchecks and re-renders every box, empties the selection and calls the handler, even when
     * nothing was selected.
     */
    public void clearSelection() 
    {
        for(CheckBoxComponent checkbox : checkboxes)
        {
            checkbox.getModel().toggleChecked(false)
                    .markDirty();
            checkbox.renderAndPopulate();
        }

        selectedIndices.clear();

        invokeHandler();
    }

    /**
     * In MULTI mode this only brings position 0 in line with its model's current state; it does
     * not flip it.
     */
    public CheckboxGroup toggleFirst() 
    {
        return toggleIndex(0);
    }

    public CheckboxGroup toggleIndex(int index) 
    {
        int size = checkboxes.size();
        // An out-of-range index changes nothing and does not call the handler.
        if (index < 0 || index >= size) return this;

        // Example with three boxes: toggleIndex(1) sets the models to false, true, false and
        // selectedIndices to [1]. Calling it again for 1 keeps that box checked.
        if (mMode == SelectionMode.SINGLE)
        {
            for (int i = 0; i < size; i ++)
            {
                CheckBoxComponent checkbox = checkboxes.get(i);
                checkbox.getModel().toggleChecked(i == index)
                        .markDirty();
                checkbox.renderAndPopulate();
            }

            selectedIndices.clear();
            selectedIndices.add(index);
        }
        else
        {
            CheckBoxComponent checkbox = checkboxes.get(index);
            // In MULTI mode the model's current state is read here, after the click. If it is
            // checked, the index is added; if not, the index is removed. An index that is already
            // selected is not added again.
            if (checkbox.getModel().isChecked())
            {
                if (!selectedIndices.contains(index)) selectedIndices.add(index);
                checkbox.getModel().toggleChecked(true)
                        .markDirty();
            }
            else
            {
                // Integer.valueOf makes this remove the value index, not the element at that
                // position.
                selectedIndices.remove(Integer.valueOf(index));
                checkbox.getModel().toggleChecked(false)
                        .markDirty();
            }

            checkbox.renderAndPopulate();
        }

        invokeHandler();
        return this;
    }

    private void invokeHandler()
    {
        if (this.toggleHandler != null)
        {
            MNCallback.safeInvoke(this.toggleHandler, this);
        }
    }

    /**
     * These are plain int constants with source-only retention. setSelectionMode does not check
     * the value it is given, and any value other than SINGLE behaves as MULTI.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SelectionMode
    {
        int MULTI = 1;
        int SINGLE = 0;
    }
}
