/*
 * Base for discovery card populators. It holds the adapter, fragment and typed view holder, and
 * offers typed click handlers and populateBottom overloads. Subclasses call these from their
 * populate methods. Each populateBottom overload casts the holder to a specific holder type, so a
 * subclass may only call the overloads that match its holder. More menu listeners act on the
 * adapter afterwards: they remove or refresh the row, or rebind the whole list.
 */
package com.syrino.android.views.populators.discovery;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.syrino.android.R;
import com.syrino.android.features.feed.screens.PostFragment;
import com.syrino.android.managers.app.AppSession;
import com.syrino.android.managers.app.AppSessionResult;
import com.syrino.android.models.data.Post;
import com.syrino.android.models.data.SpaceInfo;
import com.syrino.android.models.data.User;
import com.syrino.android.models.data.cards.PostCard;
import com.syrino.android.models.json.data.space.CircleData;
import com.syrino.android.models.json.data.space.CommunityData;
import com.syrino.android.models.json.data.space.TopicData;
import com.syrino.android.models.utils.MoreMenuResult;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.presenters.ContentController;
import com.syrino.android.presenters.time.TimeKeeper;
import com.syrino.android.presenters.time.TimeWizard;
import com.syrino.android.views.adapters.DiscoveryCardAdapter;
import com.syrino.android.views.adapters.DiscoveryCardAdapter.BottomViewHolder;
import com.syrino.android.views.adapters.DiscoveryCardAdapter.GroupViewHolder;
import com.syrino.android.views.adapters.DiscoveryCardAdapter.NetworkViewHolder;
import com.syrino.android.views.adapters.DiscoveryCardAdapter.TopicViewHolder;
import com.syrino.android.views.fragments.MBFragment;
import com.syrino.android.views.fragments.onboarding.Onboarding;
import com.syrino.android.views.navigation.FragmentNavigator;
import com.syrino.android.views.ui.DiscoveryBottomView;
import com.syrino.android.views.utils.DialogUtil;
import com.syrino.android.views.utils.ViewHelper;

public abstract class DiscoveryCardBasePopulator<T extends RecyclerView.ViewHolder>
{
    /////////////////////////////////////////////////////////////////////////////////////////////////
    // FIELDS
    /////////////////////////////////////////////////////////////////////////////////////////////////

    protected final DiscoveryCardAdapter mAdapter;
    /**
     * Stored but not read anywhere in this class.
     */
    protected final MBFragment mFragment;
    /**
     * Cast once in the constructor, so subclasses reach their holder's fields without casting
     * again.
     */
    protected final T mHolder;

    /////////////////////////////////////////////////////////////////////////////////////////////////
    // CONSTRUCTOR
    /////////////////////////////////////////////////////////////////////////////////////////////////


    public DiscoveryCardBasePopulator(DiscoveryCardAdapter adapter, MBFragment fragment, RecyclerView.ViewHolder holder)
    {
        mAdapter = adapter;
        mFragment = fragment;
        // Unchecked cast. A wrong holder type does not fail here, only when a field of T is first
        // used.
        mHolder = (T) holder;
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////
    // ON CLICK
    /////////////////////////////////////////////////////////////////////////////////////////////////

    protected void setClickHandler(Post post, View ... views)
    {
        // Each overload wraps its item in one listener and attaches that same listener to every
        // view passed in, so any of those views triggers the same action.
        ViewHelper.setOnClickToViews(new PostClickListener(post), views);
    }

    private class PostClickListener implements View.OnClickListener
    {
        private Post post;

        private PostClickListener(Post post)
        {
            this.post = post;
        }

        @Override
        public void onClick(View view)
        {
            // The card is rebuilt from the post data on each click, not cached.
            ContentController.selectCard(PostCard.create(this.post.postData)).go();
        }
    }

    protected void setClickHandler(CircleData circle, View ... views)
    {
        ViewHelper.setOnClickToViews(new CircleClickListener(circle), views);
    }

    private class CircleClickListener implements View.OnClickListener
    {
        private CircleData mCircle;

        public CircleClickListener(CircleData circle)
        {
            mCircle = circle;
        }

        @Override
        public void onClick(View view)
        {
            // Opens the circle by id with a loading spinner, because only the id is known at this
            // point.
            ContentController.selectSpaceId(mCircle.id).withSpinner(true).go();
        }
    }

    protected void setClickHandler(TopicData topic, View ... views)
    {
        ViewHelper.setOnClickToViews(new TopicClickListener(topic), views);
    }

    private class TopicClickListener implements View.OnClickListener
    {
        private TopicData mTopic;

        public TopicClickListener(TopicData topic)
        {
            mTopic = topic;
        }

        @Override
        public void onClick(View view)
        {
            // Opens the topic through a SpaceInfo built from the topic data.
            ContentController.selectSpaceInfo(new SpaceInfo(mTopic)).go();
        }
    }

    protected void setClickHandler(CommunityData data, View ... views)
    {
        // For a community the listener starts a join flow instead of navigating.
        ViewHelper.setOnClickToViews(new NetworkJoinListener(data), views);
    }

    private class NetworkJoinListener implements View.OnClickListener
    {
        private CommunityData community;

        public NetworkJoinListener(CommunityData community)
        {
            this.community = community;
        }

        @Override
        public void onClick(View view)
        {
            // The click does nothing unless onboarding reports this flow value.
            if(Onboarding.getCurrentFlow() == 300)
            {
                // Sets the community as the intermediate network for the fragment on screen. The
                // result arrives asynchronously through the callback below.
                AppSession.setIntermediateNetwork(
                        FragmentNavigator.getCurrentFragment(),
                        community.id,
                        NetworkJoinListener::onNetworkSessionResult);
            }
        }

        private static void onNetworkSessionResult(AppSessionResult sessionResult) throws Exception
        {
            // Network onboarding starts only after the session change succeeds; a failed result is
            // ignored.
            if(sessionResult.isSuccess())
            {
                Onboarding.beginNetworkOnboarding();
            }
        }
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////
    // DATA POPULATION
    /////////////////////////////////////////////////////////////////////////////////////////////////

    protected void populateBottom(Post post)
    {
        DiscoveryBottomView view = ((BottomViewHolder) mHolder).bottomView;
        ViewHelper.showViews(view);
        // Stays 0 when the contrast style is neither 1 nor 2.
        int style = 0;

        PostCard card = PostCard.create(post.postData);

        // Contrast 2 applies the card's theme context and style 3. Contrast 1 maps straight to
        // style 1. Any other value leaves style 0.
        switch(card.getContrastStyle())
        {
            case 2:
            {
                view.setThemeContext(card.getContextTheme());
                style = 3;
                break;
            }
            case 1:
            {
                style = 1;
                break;
            }
        }
        view.setStyle(style);
        view.showMoreMenu(true);
        view.setOnMoreClickListener(new PostMoreMenuListener(post));
        // The bottom bar's right side shows the time since the post was created, as a relative
        // string.
        view.showRightText(TimeKeeper.getInstance().getRelativeDeltaString(post.postData.createdAt));
    }

    private class PostMoreMenuListener implements View.OnClickListener
    {
        private Post post;

        public PostMoreMenuListener(Post post)
        {
            this.post = post;
        }

        @Override
        public void onClick(View view)
        {
            PostCard card = PostCard.create(this.post.postData);
            // The card is built once and captured, so the result handler works on the same
            // instance the menu showed.
            DialogUtil.showRootMoreMenu(card, -1, result -> handleMenuResult(card, result));
        }

        private void handleMenuResult(PostCard card, MoreMenuResult result) throws Exception
        {
            // Actions 7 and 8 remove the row, 1 rebinds the whole list, 6 opens the post screen,
            // and any other action is ignored.
            switch(result.getMenuAction())
            {
                case 7:
                case 8:
                {
                    // The position is read when the menu result arrives, not when the row was
                    // bound, so it reflects any moves made in between.
                    removeItemAt(mHolder.getAdapterPosition());
                    break;
                }
                case 1:
                {
                    mAdapter.notifyDataSetChanged();
                    break;
                }
                case 6:
                {
                    PostFragment.fromPostCard(card).show();
                    break;
                }
                default:
                    break;
            }
        }

        private void removeItemAt(int position)
        {
            // The data is removed before notifyItemRemoved, so the item count the RecyclerView
            // sees already matches the change.
            mAdapter.removeItem(position);
            mAdapter.notifyItemRemoved(position);
        }
    }

    protected void populateBottom(TopicData topic)
    {
        // Unlike the post overload, this one does not call showViews on the bar.
        DiscoveryBottomView view = ((TopicViewHolder) mHolder).bottomView;
        view.setStyle(2);
        view.showMoreMenu(true);
        view.setOnMoreClickListener(new TopicMoreMenuListener(topic));

        // Topic cards show no time, so the right text is removed, which clears anything a reused
        // bar still shows.
        view.removeRightText();
    }

    private class TopicMoreMenuListener implements View.OnClickListener
    {
        private final TopicData mTopic;

        public TopicMoreMenuListener(TopicData topic)
        {
            mTopic = topic;
        }

        @Override
        public void onClick(View view)
        {
            // The menu gets the topic's current blacklist state so it can offer the opposite
            // action. It refreshes the row when done.
            DialogUtil.showTopicsMoreMenu(User.current().hasBlacklistedTopic(mTopic.id),
                                          mAdapter.getSpaceInfo(),
                                          mTopic,
                                          this::refreshHolder);
        }

        private void refreshHolder() throws Exception
        {
            // The position is read when the callback fires, and only that row is rebound.
            refreshItem(mHolder.getAdapterPosition());
        }

        private void refreshItem(int position)
        {
            mAdapter.notifyItemChanged(position);
        }
    }

    protected void populateBottom(CircleData circle)
    {
        DiscoveryBottomView view = ((GroupViewHolder) mHolder).bottomView;
        view.setThemeContext(circle.theme);
        view.setStyle(3);

        // The circle's last activity time is formatted as a relative string for the "active"
        // template.
        String lastPosted = TimeWizard.formatRelative(circle.lastActivityAt, 210);

        view.showRightText(StringUtil.getStringTemplate(R.string.active_time_template, lastPosted));

        // Host is checked first, so a host who is also a member gets tag 1, not tag 0. A user who
        // neither hosts nor has joined gets no left items.
        if(User.current().isCircleHost(circle.id))
        {
            view.showStatusTag(1);
        }
        else if(User.current().hasJoinedCircle(circle.id))
        {
            view.showStatusTag(0);
        }
        else
        {
            view.removeLeftItems();
        }
    }

    protected void populateBottom(CommunityData community)
    {
        DiscoveryBottomView view = ((NetworkViewHolder) mHolder).bottomView;
        view.setStyle(1);

        // Strictly greater: a count of 1000 shows nothing on the left, while 1001 shows the
        // minified number.
        if(community.memberCount > 1000)
        {
            view.showLeftText(StringUtil.minifyNumber(community.memberCount));
        }
        else
        {
            view.removeLeftItems();
        }

        // The right text is always the "join us" label put into the arrow template.
        view.showRightText(StringUtil.getStringTemplate(R.string.x_arrow_template, StringUtil.getString(R.string.join_us)));
    }
}
