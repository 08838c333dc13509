/*
 * Shows one topic in a paginated list: its name, a background image or a flat fill in the theme's
 * button color, a colored side bar, and a follow button styled from the current user's hidden or
 * followed state for the topic. bind must run before any click handler, because every handler
 * reads the topic field it sets. Tapping the follow button shows the spinner, sets requestInFlight
 * and sends a follow or unfollow request through NetworkPresenter. Each callback clears the flag
 * and hides the spinner, and on success it asks the adapter to redraw this position. The more-menu
 * dialog and a tap on the content lead to further topic actions.
 */
package com.syrino.android.views.holders;

import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syrino.android.R;
import com.syrino.android.extensions.ColorPainter;
import com.syrino.android.models.configs.Config;
import com.syrino.android.models.data.SpaceInfo;
import com.syrino.android.models.data.User;
import com.syrino.android.models.json.data.ListData;
import com.syrino.android.models.json.data.space.TopicData;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.models.utils.images.ImgUtil;
import com.syrino.android.presenters.ContentController;
import com.syrino.android.presenters.network.CommandError;
import com.syrino.android.presenters.network.NetworkPresenter;
import com.syrino.android.presenters.utils.RxUtil;
import com.syrino.android.views.adapters.PaginatedRecyclerViewAdapter;
import com.syrino.android.views.navigation.FragmentNavigator;
import com.syrino.android.views.ui.AsyncRoundedImageView;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.utils.DialogUtil;
import com.syrino.android.views.utils.ViewHelper;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class TopicViewHolder extends PaginatedRecyclerViewAdapter.ViewHolder
{
    /**
     * Returned by getLoadingView and getContentView for the paginated base holder.
     */
    @BindView(com.facebook.R.id.progress_bar) ProgressBar loadingView;
    @BindView(R.id.content_layout) View contentView;

    @BindView(R.id.topic_textview)    CustomTextView topicTextView;
    @BindView(R.id.bg_imageview)      AsyncRoundedImageView bgImageView;
    @BindView(R.id.follow_textview)   CustomTextView followTextView;
    @BindView(R.id.more_menu_button)  ImageView      moreMenuButton;
    @BindView(R.id.topic_color_bar)   View           topicColorBar;
    /**
     * Visible only while a follow or unfollow request is pending. It is shown in followTopic or
     * unfollowTopic and removed in every callback.
     */
    @BindView(com.syrino.melissaradke.R.id.spinner) ProgressBar spinner;

    private TopicData topic;
    // Set while a follow/unfollow request is pending, to ignore repeated taps
    private boolean requestInFlight = false;

    /**
     * refreshItem tolerates a null adapter.
     */
    private RecyclerView.Adapter mAdapter;
    /**
     * Decides in openTopic whether the owning space is passed along, and is handed to the
     * more-menu dialog.
     */
    private SpaceInfo   mSpaceInfo;

    public TopicViewHolder(View itemView, RecyclerView.Adapter adapter, SpaceInfo spaceInfo)
    {
        super(itemView);

        this.mAdapter    = adapter;
        this.mSpaceInfo  = spaceInfo;

        // Must run before the setup below, which dereferences the bound fields.
        ButterKnife.bind(this, itemView);

        bgImageView.setCornerRadiusDimen(R.dimen.pixel_6dp);
        // Dims the background image under a half-transparent black filter.
        bgImageView.setColorFilter(ViewHelper.getColor(R.color.black_alpha50), PorterDuff.Mode.DARKEN);
        ColorPainter.paintLoadingProgressBar(spinner, R.color.grey_7);
        ColorPainter.paintLoadingProgressBar(loadingView, R.color.grey_7);
    }

    /**
     * A single listener instance is reused across binds. It finds its holder through the view's
     * tag instead of capturing a topic.
     */
    private View.OnClickListener followClickListener = view -> onFollowClick(view);

    private void onFollowClick(View view)
    {
        // The follow button carries its holder as tag
        TopicViewHolder holder = (TopicViewHolder)view.getTag();
        // Taps are dropped while a request is pending, and for a hidden topic, whose button only
        // shows a label.
        if(holder.requestInFlight|| User.current().hasBlacklistedTopic(holder.topic.id)) return;

        if(User.current().hasFollowedTopic(holder.topic.id))
        {
            unfollowTopic(holder);
        }
        else
        {
            followTopic(holder);
        }
    }

    @Override
    public View getLoadingView()
    {
        return loadingView;
    }

    @Override
    public View getContentView()
    {
        return contentView;
    }

    /**
     * Holders are recycled, so every call overwrites the topic and reattaches all listeners.
     */
    public void bind(TopicData data)
    {
        this.topic = data;

        topicTextView.setText(this.topic.name);

        if(!this.topic.isImageUrlEmpty())
        {
            // The image is requested at screen width by 120dp.
            bgImageView.load(ImgUtil.generateImagePath(this.topic.imageUrl, Config.getScreenWidth(), ViewHelper.getDimen(R.dimen.pixel_120dp), 3));
        }
        else
        {
            // Without an image the background becomes a flat fill in the theme's button color.
            bgImageView.setImageDrawable(new ColorDrawable(data.theme.getButtonColor()));
        }

        moreMenuButton.setOnClickListener(view -> showMoreMenu(view));
        updateFollowButton();
        // onFollowClick casts this tag back to the holder, so the tag must be set for the listener
        // to work.
        followTextView.setTag(this);
        followTextView.setOnClickListener(followClickListener);
        ColorPainter.paintColor(topicColorBar.getBackground(), this.topic.theme.getButtonColor());

        contentView.setOnClickListener(view -> openTopic(view));
    }

    private void showMoreMenu(View view)
    {
        // The dialog gets the hidden state and calls refreshItem afterwards, so the button redraws
        // after a change such as hiding the topic.
        DialogUtil.showTopicsMoreMenu(User.current().hasBlacklistedTopic(topic.id), mSpaceInfo, topic, () -> refreshItem());
    }

    private void refreshItem() throws Exception
    {
        if (mAdapter != null) mAdapter.notifyItemChanged(getAdapterPosition());
    }

    private void openTopic(View view)
    {
        // A network space selects the topic without an owning space; any other space passes
        // mSpaceInfo. Both paths use empty success and error handlers.
        if(mSpaceInfo.isNetwork())
        {
            ContentController.selectTopicId(topic.id)
                    .withSuccessHandler(RxUtil.getEmptyAction())
                    .withErrorHandler(RxUtil.getEmptyConsumer())
                    .go();
        }
        else
        {
            ContentController.selectTopicId(topic.id)
                    .withOwningSpace(mSpaceInfo)
                    .withSuccessHandler(RxUtil.getEmptyAction())
                    .withErrorHandler(RxUtil.getEmptyConsumer())
                    .go();
        }
    }

    private void updateFollowButton()
    {
        // Hidden takes precedence over followed, so a topic that is both hidden and followed shows
        // "hidden".
        if(User.current().hasBlacklistedTopic(topic.id))
        {
            followTextView.setText(StringUtil.getString(R.string.hidden));
            followTextView.setTextColor(ViewHelper.getColor(R.color.white));
            followTextView.setBackground(ViewHelper.getDrawable(R.drawable.rounded_rectangle_3dp_fill));
            ColorPainter.paint(followTextView.getBackground(), R.color.grey_3);
        }
        else if(User.current().hasFollowedTopic(topic.id))
        {
            followTextView.setText(StringUtil.getString(R.string.following));
            followTextView.setTextColor(ViewHelper.getColor(R.color.grey_3));
            followTextView.setBackground(ViewHelper.getDrawable(R.drawable.rounded_rectangle_3dp_fill));
            ColorPainter.paint(followTextView.getBackground(), R.color.white);
        }
        else
        {
            followTextView.setText(StringUtil.getString(R.string.follow));
            followTextView.setTextColor(ViewHelper.getColor(R.color.white));
            // Only the unfollowed state uses an outline: a 1dp white stroke instead of a filled
            // shape.
            followTextView.setBackground(ViewHelper.getDrawable(R.drawable.rounded_rectangle_3dp));
            ColorPainter.paintStroke(followTextView.getBackground(), R.dimen.pixel_1dp, R.color.white);
        }
    }

    private void followTopic(TopicViewHolder holder)
    {
        ViewHelper.showViews(holder.spinner);
        holder.requestInFlight = true;
        // followTopics takes a list, so this wraps the single topic id in a one-element list.
        List<Long> ids = new ArrayList<Long>(1);
        ids.add(holder.topic.id);
        NetworkPresenter.followTopics(FragmentNavigator.getCurrentFragment(), ids, data ->
                onFollowSuccess(holder, data), e -> onFollowError(holder, e));
    }

    private void onFollowSuccess(TopicViewHolder holder, ListData data) throws Exception
    {
        // The flag is cleared before the redraw so the next tap on the redrawn row is accepted.
        holder.requestInFlight = false;
        ViewHelper.removeViews(holder.spinner);
        mAdapter.notifyItemChanged(holder.getAdapterPosition());
    }

    /**
     * Failure only resets the flag and spinner and logs. No redraw is asked for, so the button
     * keeps its previous look.
     */
    private static void onFollowError(TopicViewHolder holder, CommandError error) throws Exception
    {
        holder.requestInFlight = false;
        ViewHelper.removeViews(holder.spinner);
        Timber.d("Error in follow topic: %s", error.getMessage());
    }

    private void unfollowTopic(TopicViewHolder holder)
    {
        ViewHelper.showViews(holder.spinner);
        holder.requestInFlight = true;
        // Unlike follow, unfollow takes a single id and a callback with no data.
        NetworkPresenter.unfollowTopic(FragmentNavigator.getCurrentFragment(), holder.topic.id,
                () -> onUnfollowSuccess(holder),
                e -> onUnfollowError(holder, e));
    }

    private void onUnfollowSuccess(TopicViewHolder holder) throws Exception
    {
        holder.requestInFlight = false;
        ViewHelper.removeViews(holder.spinner);
        mAdapter.notifyItemChanged(holder.getAdapterPosition());
    }

    private static void onUnfollowError(TopicViewHolder holder, CommandError error) throws Exception
    {
        holder.requestInFlight = false;
        ViewHelper.removeViews(holder.spinner);
        Timber.d("Error in unfollowing topic: %s", error.getMessage());
    }
}
