/*
 * Shows a discovery group's members in a RecyclerView, each with an avatar, a name and a follow
 * control, plus a trailing "more" tile when the group reports more results. updateModels supplies
 * the DiscoveryGroup whose items back the rows. Both getItemCount and onBindViewHolder read that
 * group, so it must be set before any binding. Tapping a member first selects it and reveals its
 * name, and a second tap on the same member opens its profile. Follow toggles go through
 * NetworkPresenter under a loading dialog, and a successful toggle rebinds the whole list.
 */
package com.syrino.android.views.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.syrino.android.R;
import com.syrino.android.models.data.DiscoveryGroup;
import com.syrino.android.models.data.User;
import com.syrino.android.models.json.data.MemberData;
import com.syrino.android.models.json.data.SearchResultData;
import com.syrino.android.models.utils.MemberUtil;
import com.syrino.android.presenters.link.DeepLinkManager;
import com.syrino.android.presenters.network.CommandError;
import com.syrino.android.presenters.network.NetworkPresenter;
import com.syrino.android.views.dialogs.LoadingDialog;
import com.syrino.android.views.fragments.profile.ProfileFragment;
import com.syrino.android.views.navigation.FragmentNavigator;
import com.syrino.android.views.populators.GeneralViewPopulator;
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.utils.ViewHelper;

import java.util.List;

import timber.log.Timber;

public class DiscoveryMembersAdapter extends RecyclerView.Adapter<DiscoveryMembersAdapter.ViewHolder>
{
  private List<SearchResultData> searchResults;
  /**
   * Position of the member whose name row is revealed; -1 means no member is selected.
   */
  private int selectedPosition = -1;
  private DiscoveryGroup discoveryGroup;


  /**
   * Swaps the backing data without notifying RecyclerView, so the caller needs
   * notifyDataSetChanged for the new group to appear; a null group keeps the previous data.
   */
  public void updateModels(DiscoveryGroup discoveryGroup)
  {
    if(discoveryGroup == null)
    {
      return;
    }
    this.searchResults = discoveryGroup.getItems();
    this.discoveryGroup = discoveryGroup;
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
  {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.discovery_member_item, parent, false);
    return new ViewHolder(view);
  }

  @Override
  public void onBindViewHolder(final ViewHolder viewHolder, int position)
  {
    // The extra row exists only when hasMore is true. With 5 members it is position 5, which has
    // no entry in searchResults, so it shows the more button instead of a member.
    if(discoveryGroup.hasMore() && position == getItemCount() - 1)
    {
      ViewHelper.showViews(viewHolder.moreButton);
      ViewHelper.removeViews(viewHolder.avatarImageview, viewHolder.nameLayout);

      viewHolder.moreButton.setOnClickListener (v -> openMoreLink(v));

    }
    else
    {
      //Add right margin for last item in the list
      RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) ViewHelper.getViewLayoutParams(viewHolder.itemView);
      // A member can sit in the last position only when the group has no more items, so the 10dp
      // right margin lands on the final member. Other rows are set back to 0 because views are
      // recycled.
      layoutParams.setMargins(0, 0, (position == getItemCount() - 1) ? ViewHelper.getDimen(R.dimen.pixel_10dp) : 0, 0);
      viewHolder.itemView.setLayoutParams(layoutParams);

      // nameLayout is shown here, but the selection check below then shows or removes it.
      ViewHelper.showViews(viewHolder.avatarImageview, viewHolder.nameLayout);
      ViewHelper.removeViews(viewHolder.moreButton);

      MemberData user = searchResults.get(position).user;

      // bind Users Name
      viewHolder.nameTextView.setText(MemberUtil.getFullName(user));

      // bind User Avatar
      viewHolder.avatarImageview.load(user.avatarUrl, true);
      viewHolder.avatarImageview.setBorderOverlay(true);
      viewHolder.avatarImageview.setBorderColor(ViewHelper.getColor(R.color.white_alpha60));
      // A 2dp semi-transparent border marks members the current user already follows. Setting the
      // width to 0 removes the border on recycled views.
      if(User.current().hasFollowedMember(user))
        viewHolder.avatarImageview.setBorderWidth(ViewHelper.getDimen(R.dimen.pixel_2dp));
      else
        viewHolder.avatarImageview.setBorderWidth(0);

      // understand if we are already a follower & set the subscribe button
      GeneralViewPopulator.populateMemberFollowLayout(user.id, viewHolder.followLayout);

      // The lambda captures this row's member, so a recycled holder gets a fresh listener on every
      // bind.
      viewHolder.followLayout.setOnClickListener(v -> toggleFollow(user, v));

      //Show the hidden sub view
      if(selectedPosition == position)
      {
        ViewHelper.showViews(viewHolder.nameLayout);
      }
      else
      {
        ViewHelper.removeViews(viewHolder.nameLayout);
      }

      // The position is captured at bind time, and onItemClicked compares it with
      // selectedPosition.
      viewHolder.itemView.setOnClickListener(v -> onItemClicked(position, user, v));
    }

  }

  private void openMoreLink(View v)
  {
    DeepLinkManager.handleLink(discoveryGroup.getMoreLink());
  }


  /**
   * Picks unfollow or follow from the current follow state. Both outcomes close the loading dialog
   * shown here, and only success rebinds the list.
   */
  private void toggleFollow(MemberData user, View v)
  {
    LoadingDialog.showDark();
    if(User.current().hasFollowedMember(user))
    {
      NetworkPresenter.unFollowUser(FragmentNavigator.getCurrentFragment(), user.id, () -> onUnfollowDone(user), (e) -> onUnfollowError(e));
    }
    else
    {
      NetworkPresenter.followUser(FragmentNavigator.getCurrentFragment(), user.id, () -> onFollowDone(user), (e) -> onFollowError(e));
    }

  }

  private void onUnfollowDone(MemberData user) throws Exception
  {
    refreshAfterFollow(user);
  }

  private void onUnfollowError(CommandError e) throws Exception
  {
    showCommandError(e);
  }

  private void onFollowDone(MemberData user) throws Exception
  {
    refreshAfterFollow(user);
  }

  private void onFollowError(CommandError e) throws Exception
  {
    showCommandError(e);
  }

  private void onItemClicked(int position, MemberData user, View v)
  {
    // A second tap on an already selected member opens its profile; a first tap only selects it.
    if(selectedPosition == position)
    {
      Timber.d("Launching Member Profile %s", user.id);
      FragmentNavigator.showFragment(ProfileFragment.createForUser(user.id));
    }
    else
    {
      selectedPosition = position;
      // Rebinding every row hides the previously selected member's name and reveals this one.
      notifyDataSetChanged();
    }
  }

  private void refreshAfterFollow(MemberData user)
  {
    LoadingDialog.close();
    // A full rebind refreshes the borders and follow layouts of every visible member, not just the
    // toggled one.
    notifyDataSetChanged();
  }

  private void showCommandError(CommandError e)
  {
    Timber.d(e.getMessage());
    LoadingDialog.close();
  }

  @Override
  public int getItemCount()
  {
    // One extra row is added for the more tile when hasMore is true; with no group the list is
    // empty.
    return discoveryGroup == null
      ? 0
      : discoveryGroup.hasMore()
        ? searchResults.size() + 1
        : searchResults.size();
  }

  public class ViewHolder extends RecyclerView.ViewHolder
  {
    public final LinearLayout nameLayout;
    public final CustomTextView nameTextView;
    public final AsyncCircularImageView avatarImageview;
    public final ImageView moreButton;
    private final RelativeLayout followLayout;

    public ViewHolder(View itemView)
    {
      super(itemView);

      this.nameLayout = (LinearLayout) itemView.findViewById(R.id.name_layout);
      this.nameTextView = (CustomTextView) itemView.findViewById(R.id.name_text_view);
      this.avatarImageview = (AsyncCircularImageView) itemView.findViewById(R.id.avatar_image_view);
      this.moreButton = (ImageView) itemView.findViewById(R.id.more_button);
      this.followLayout = (RelativeLayout) itemView.findViewById(R.id.follow_layout);
    }
  }
}
