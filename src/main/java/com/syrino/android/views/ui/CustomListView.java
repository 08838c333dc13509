/*
 * Registers itself as the ListView's only scroll listener in every constructor, then fans each
 * event out to a list of listeners. setOnScrollListener is overridden to reset that list, so code
 * written against a plain ListView still sees one listener at a time. addScrollListener lets
 * several listeners coexist.
 */
package com.syrino.android.views.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * List view that takes any number of scroll listeners; each gets every scroll event, in the order
 * they were added.
 */
public class CustomListView extends ListView implements AbsListView.OnScrollListener
{
    private final List<OnScrollListener> scrollListeners = new ArrayList<>();

    public CustomListView(Context context)
    {
        super(context);
        // Calls the base setOnScrollListener directly; the override in this class would only clear
        // the list and add this view to it.
        super.setOnScrollListener(this);
    }

    public CustomListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        super.setOnScrollListener(this);
    }

    public CustomListView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        super.setOnScrollListener(this);
    }

    public void addScrollListener(OnScrollListener listener)
    {
        // Null and an already added listener are ignored, so no listener is called twice for one
        // event.
        if (listener != null && !scrollListeners.contains(listener))
        {
            scrollListeners.add(listener);
        }
    }

    /**
     * Replaces the listeners added so far with this one.
     */
    @Override
    public void setOnScrollListener(OnScrollListener listener)
    {
        scrollListeners.clear();
        addScrollListener(listener);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        // Iterates over a copy, so a listener that adds or replaces listeners while being called
        // does not break the loop; such changes apply from the next event.
        for (OnScrollListener listener : new ArrayList<>(scrollListeners))
        {
            listener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        for (OnScrollListener listener : new ArrayList<>(scrollListeners))
        {
            listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
