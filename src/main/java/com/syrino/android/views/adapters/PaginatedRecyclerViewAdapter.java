/*
 * Base adapter for lists loaded page by page. While more items may exist, a trailing row shows a
 * loading view and starts the next fetch when it is bound. Subclasses implement fetchMoreItems and
 * report back through onFetchSuccess or onFetchFail, which clear the loading flag and decide
 * whether paging continues. reset returns the page, items and flags to their starting values.
 */
package com.syrino.android.views.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.syrino.android.presenters.network.CommandError;
import com.syrino.android.views.utils.ViewHelper;

import java.util.ArrayList;
import java.util.List;

public abstract class PaginatedRecyclerViewAdapter<T, VH extends PaginatedRecyclerViewAdapter.ViewHolder> extends RecyclerView.Adapter<VH>
{
  private boolean hasMoreItems = true;
  private boolean mIsLoading = false;
  private boolean spinnerVisible = true;

  private int page = 0;

  protected List<T> mItems = new ArrayList<>();

  @Override
  public void onBindViewHolder(VH vh, int position)
  {
    // Binding the trailing row is what drives paging, and mIsLoading prevents a second request
    // while one is pending.
    if (hasMoreItems && position == getItemCount() - 1)
    {
      ViewHelper.removeViews(vh.getContentView());

      if (spinnerVisible)
      {
        ViewHelper.showViews(vh.getLoadingView());
      }
      else
      {
        ViewHelper.removeViews(vh.getLoadingView());
      }

      if (!mIsLoading)
      {
        fetch();
      }
    }
    else
    {
      ViewHelper.removeViews(vh.getLoadingView());
      ViewHelper.showViews(vh.getContentView());

      onBindPaginatedViewHolder(vh, position);
    }
  }

  public abstract void onBindPaginatedViewHolder(VH horizontalTilesViewHolder, int position);

  @Override
  public int getItemCount()
  {
    // One extra row holds the loader while more items may exist.
    return hasMoreItems ? mItems.size() + 1 : mItems.size();
  }

  public boolean isLoading()
  {
    return mIsLoading;
  }

  public void reset()
  {
    hasMoreItems = true;
    mIsLoading = false;
    mItems.clear();
    resetPage();
  }

  public void refresh()
  {
    reset();
    notifyDataSetChanged();
  }

  public void showSpinner(boolean visible)
  {
    spinnerVisible = visible;
  }

  public List<T> getItems()
  {
    return mItems;
  }

  public void setItems(List<T> items)
  {
    mItems = items;
  }

  public void removeItem(T item)
  {
    int index = mItems.indexOf(item);

    if (index != -1)
    {
      mItems.remove(index);
      notifyItemRemoved(index);
    }
  }

  public void markNoMore()
  {
    hasMoreItems = false;
  }

  protected void fetch()
  {
    // The page is incremented before fetching, so after reset the first request uses page 1, and
    // after setInitialPage(n) it uses n + 1.
    page++;

    mIsLoading = true;

    fetchMoreItems();
  }

  protected abstract void fetchMoreItems();

  protected void onFetchSuccess(List<T> items)
  {
    onFetchSuccess(items, true);
  }

  protected void onFetchSuccess(List<T> items, boolean notifyDataSetChanged)
  {
    mIsLoading = false;

    if(items != null)
    {
      // An empty page ends paging. A null list ends it too, but without a notify.
      hasMoreItems = !items.isEmpty();
      mItems.addAll(items);

      if(notifyDataSetChanged)
      {
        notifyDataSetChanged();
      }
    }
    else
    {
      hasMoreItems = false;
    }
  }

  protected void onFetchFail(CommandError error)
  {
    mIsLoading = false;
    // A failure ends paging and rebinds, so the loader row disappears.
    hasMoreItems = false;

    notifyDataSetChanged();
  }

  protected void setInitialPage(int page)
  {
    this.page = page;
  }

  protected int getPage()
  {
    return page;
  }

  protected abstract int getNumberPerPageForFetch();

  private void resetPage()
  {
    page = 0;
  }

  public static abstract class ViewHolder extends RecyclerView.ViewHolder
  {
    public ViewHolder(View itemView)
    {
      super(itemView);
    }

    public abstract View getLoadingView();

    public abstract View getContentView();
  }
}
