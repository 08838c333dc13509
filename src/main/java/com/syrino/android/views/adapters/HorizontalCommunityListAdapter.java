/*
 * Binds a horizontal list of communities from search results. Each card shows a hero image, a
 * logo, the name, the subtitle, an optional member count and the relative update time. Tapping a
 * card hands its CommunityData to the click handler given at construction. The item list is stored
 * by reference, so every count and bind reads the caller's list.
 */
package com.syrino.android.views.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.syrino.android.R;
import com.syrino.android.models.json.data.SearchResultData;
import com.syrino.android.models.json.data.space.CommunityData;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.presenters.callbacks.MNCallback;
import com.syrino.android.presenters.callbacks.MNConsumer;
import com.syrino.android.presenters.time.TimeKeeper;
import com.syrino.android.views.fragments.MBFragment;
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.AsyncImageView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.utils.ViewHelper;
import com.syrino.android.views.widgets.CommunitiesSnappyLinearLayoutManager;

import java.util.List;

import timber.log.Timber;

public class HorizontalCommunityListAdapter extends RecyclerView.Adapter<HorizontalCommunityListAdapter.ViewHolder>
{
  private final MBFragment mFragment;
  private final List<SearchResultData> items;
  private final CommunitiesSnappyLinearLayoutManager layoutManager;
  private final MNConsumer<CommunityData> clickHandler;

  public HorizontalCommunityListAdapter(MBFragment fragment, List<SearchResultData> items, CommunitiesSnappyLinearLayoutManager layoutManager, MNConsumer<CommunityData> clickHandler)
  {
    this.mFragment = fragment;
    // This is the same list object the caller passed, so changes to it show up after the caller
    // notifies the adapter.
    this.items = items;
    this.layoutManager = layoutManager;
    this.clickHandler = clickHandler;
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
  {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.horizontal_community_item, parent, false);
    return new ViewHolder(view);
  }

  @Override
  public void onBindViewHolder(final ViewHolder viewHolder, int position)
  {
    // Each search result is expected to carry its community in the network field.
    CommunityData item = items.get(position).network;

    viewHolder.bgImageView.load(item.heroImageUrl);
    viewHolder.mLogoImageView.load(item.avatarImageUrl);
    viewHolder.mTitleTextView.setText(item.name);
    viewHolder.mSubTitleTextView.setText(item.subtitle);
    // Only counts above 1000 are shown, minified by StringUtil and given a plural label. At
    // exactly 1000 or below, both views are removed, and this branch also clears them on recycled
    // holders that showed a count.
    if(item.memberCount > 1000)
    {
      ViewHelper.showViews(viewHolder.memberNumTextView, viewHolder.memberTextView);

      viewHolder.memberNumTextView.setText(StringUtil.minifyNumber(item.memberCount));
      // The plural form follows the raw count, not the minified text.
      viewHolder.memberTextView.setText(StringUtil.getPluralTemplate(R.plurals.member_title, item.memberCount));
    }
    else
    {
      ViewHelper.removeViews(viewHolder.memberNumTextView, viewHolder.memberTextView);

    }
    // The relative time is computed from updatedAt by the shared TimeKeeper at bind time, so it
    // reflects when the row was last bound.
    viewHolder.updatedTimeTextView.setText(TimeKeeper.getInstance().getRelativeDeltaString(item.updatedAt));
    viewHolder.itemView.setOnClickListener(v -> onCommunityClicked(item, v));
  }

  private void onCommunityClicked(CommunityData communityData, View v)
  {
    Timber.d("Invoking Click Handler");
    // The click handler receives the community captured at bind time, routed through
    // MNCallback.safeInvoke.
    MNCallback.safeInvoke(clickHandler, communityData);
  }

  @Override
  public int getItemCount()
  {
    return items.size();
  }

  public class ViewHolder extends RecyclerView.ViewHolder
  {
    private final View mView;

    private final AsyncImageView bgImageView;
    private final AsyncCircularImageView mLogoImageView;
    private final CustomTextView mTitleTextView;
    private final CustomTextView mSubTitleTextView;
    private final CustomTextView memberNumTextView;
    private final CustomTextView memberTextView;
    private final CustomTextView updatedTimeTextView;

    public ViewHolder(View itemView)
    {
      super(itemView);

      mView = itemView;
      this.bgImageView = (AsyncImageView) itemView.findViewById(R.id.bg_imageview);
      this.mLogoImageView = (AsyncCircularImageView) itemView.findViewById(R.id.logo_imageview);
      this.mTitleTextView= (CustomTextView) itemView.findViewById(R.id.title_textview);
      this.mSubTitleTextView= (CustomTextView) itemView.findViewById(R.id.subtitle_textview);
      this.memberNumTextView= (CustomTextView) itemView.findViewById(R.id.member_num_textview);
      this.memberTextView= (CustomTextView) itemView.findViewById(R.id.member_textview);
      this.updatedTimeTextView= (CustomTextView) itemView.findViewById(R.id.updated_time_textview);
    }
  }
}
