/*
 * Pages through members matching an at-mention query, ten per request, on top of
 * PaginatedRecyclerViewAdapter. beginSearch sets the query and resets paging. Binding the loader
 * row then triggers fetchMoreItems, which calls NetworkPresenter with the current page. Results
 * for a query that is no longer current are dropped. Accepted results extend the list and go to
 * the search-result handler, and queries that produced nothing are recorded so callers can skip
 * later queries that extend them.
 */
package com.syrino.android.views.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.syrino.android.R;
import com.syrino.android.models.data.MemberMention;
import com.syrino.android.presenters.callbacks.MNCallback;
import com.syrino.android.presenters.callbacks.MNConsumer;
import com.syrino.android.presenters.network.CommandError;
import com.syrino.android.presenters.network.NetworkPresenter;
import com.syrino.android.presenters.utils.SubscriptionHandler;
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.SpinnerView;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

public class MentionMemberAdapter extends PaginatedRecyclerViewAdapter<MemberMention, MentionMemberAdapter.ViewHolder>
{
  private SubscriptionHandler subscriptionHandler;
  private MNConsumer<MemberMention> onResultSelected;
  private MNConsumer<List<MemberMention>> onSearchResult;
  private String mQuery = "";
  /**
   * The last query that returned no members at all; it becomes null once a query yields results.
   */
  private String emptyResultQuery;

  public MentionMemberAdapter(SubscriptionHandler subscriptionHandler)
  {
    this.subscriptionHandler = subscriptionHandler;
  }

  @Override
  public MentionMemberAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
  {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mention_member_item, parent, false);

    return new MentionMemberAdapter.ViewHolder(view);
  }

  @Override
  public void onBindPaginatedViewHolder(ViewHolder viewHolder, int position)
  {
    MemberMention member = mItems.get(position);

    (viewHolder).avatarImage.load(member.getAvatarUrl());
    (viewHolder).nameText.setText(member.getFullName());
    viewHolder.itemView.setOnClickListener(v -> onMentionClicked(member, v));
  }

  private void onMentionClicked(MemberMention member, View v)
  {
    Timber.d("Selected At-Mention: %s", member.getFullName());

    MNCallback.safeInvoke(onResultSelected, member);
  }


  @Override
  protected void fetchMoreItems()
  {
    // The query is captured so the callback can tell whether mQuery changed while the request was
    // in flight.
    String query = mQuery;

    NetworkPresenter.getMembersForMention(subscriptionHandler, getPage(), getNumberPerPageForFetch(), query,
            (results) -> onSearchResults(query, results),
            (e) -> onSearchError(e)
    );
  }

  private void onSearchResults(String query, List<MemberMention> results) throws Exception
  {
    Timber.d("Search [%s] yielded %s results", query, results.size());

    // Stale responses from an earlier query are ignored, so they never mix into the current result
    // list.
    if (StringUtils.equals(mQuery, query))
    {
      onFetchSuccess(results);
      // The handler receives the whole accumulated list, not only this page.
      MNCallback.safeInvoke(onSearchResult, mItems);

      // Both lists must be empty, so an empty later page that follows real results does not mark
      // the query as empty.
      if (results.isEmpty() && mItems.isEmpty())
      {
        //If we find no results, cache this query. That way, we can predictably handle result sets.
        //We can essentially say "if string starts with query, and resultsSet empty for query, return empty set"
        emptyResultQuery = query;
      }
      else
      {
        emptyResultQuery = null;
      }
    }
  }

  private void onSearchError(CommandError e) throws Exception
  {
    Timber.d("Failed to query for members: %s", e.getMessage());
    onFetchFail(e);
  }

  public void setOnSearchResultHandler(MNConsumer<List<MemberMention>> handler)
  {
    onSearchResult = handler;
  }

  public void setOnResultSelectedHandler(MNConsumer<MemberMention> handler)
  {
    onResultSelected = handler;
  }

  public void beginSearch(String query)
  {
    mQuery = query;

    // reset clears the items and sets hasMoreItems, so the next bind of the trailing row starts a
    // fresh fetch from page 1.
    reset();
    notifyDataSetChanged();
  }

  public boolean predictablyEmptyResult(String query)
  {
    // Example: if "jo" returned nothing, "joh" starts with it and is reported as predictably
    // empty, while "j" is not; a blank cached query never matches.
    return StringUtils.isNotBlank(emptyResultQuery) && StringUtils.startsWith(query, emptyResultQuery);
  }

  @Override
  protected int getNumberPerPageForFetch()
  {
    return 10;
  }

  public static class ViewHolder extends PaginatedRecyclerViewAdapter.ViewHolder
  {
    final CustomTextView nameText;
    final AsyncCircularImageView avatarImage;
    final RelativeLayout contentLayout;
    final SpinnerView spinner;

    public ViewHolder(View view)
    {
      super(view);

      nameText = (CustomTextView) view.findViewById(R.id.name_text);
      avatarImage = (AsyncCircularImageView) view.findViewById(R.id.avatar_image);
      contentLayout = (RelativeLayout) view.findViewById(R.id.content_layout);
      spinner = (SpinnerView) view.findViewById(R.id.spinner);
    }

    @Override
    public View getLoadingView()
    {
      return spinner;
    }

    @Override
    public View getContentView()
    {
      return contentLayout;
    }
  }
}
