/*
 * Shows a pull-to-refresh, paginated list of topics for one space, under a title bar whose right
 * icon opens either topic settings or topic creation. onCreateView resolves the SpaceInfo first,
 * then binds views and wires the inner adapter, the title and the refresh listener, all of which
 * read that SpaceInfo. The adapter fetches pages of 20 through NetworkPresenter. Its success and
 * failure paths both stop the swipe indicator and match the empty-state text to the item count.
 */
package com.syrino.android.views.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syrino.android.R;
import com.syrino.android.appcore.models.spaces.OwnableSpace;
import com.syrino.android.appcore.navigation.DrawerContext;
import com.syrino.android.appcore.navigation.SpaceContext;
import com.syrino.android.models.component.headers.TitleModel;
import com.syrino.android.models.component.subcomponent.title.IconGutterModel;
import com.syrino.android.models.data.Community;
import com.syrino.android.models.data.SpaceInfo;
import com.syrino.android.models.json.data.ListData;
import com.syrino.android.models.json.data.space.TopicData;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.presenters.network.Analytics;
import com.syrino.android.presenters.network.CommandError;
import com.syrino.android.presenters.network.NetworkPresenter;
import com.syrino.android.views.adapters.PaginatedRecyclerViewAdapter;
import com.syrino.android.views.component.headers.TitleComponent;
import com.syrino.android.views.holders.TopicViewHolder;
import com.syrino.android.views.navigation.FeedNavigation;
import com.syrino.android.views.navigation.ShowDrawerButton;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.MNRecyclerView;
import com.syrino.android.views.ui.SelfBalancingTitleLayout;
import com.syrino.android.views.utils.ViewHelper;
import com.syrino.android.views.widgets.SpaceDecoration;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

@ShowDrawerButton
@FeedNavigation
public class TopicsFollowFragment extends MBFragment implements DrawerContext, SpaceContext
{
    /**
     * Space whose topics are listed; it is set at the start of onCreateView and read by the
     * adapter, the title setup, the navigation id and the space context, so none of these may run
     * before it.
     */
    private SpaceInfo spaceInfo;

    private final TitleModel mTitleModel = TitleModel.createFor(this);
    private final TitleComponent mTitleComponent = new TitleComponent(mTitleModel);

    @BindView(R.id.top_bar_layout) SelfBalancingTitleLayout mTopBarLayout;
    @BindView(R.id.topics_listview) MNRecyclerView mRecyclerView;
    @BindView(R.id.empty_text_view) CustomTextView mEmptyTextView;
    @BindView(R.id.pull_refresh_layout) SwipeRefreshLayout mRefreshLayout;

    private TopicsSelectAdapter mAdapter;

    /**
     * Passes false to showSpinner before refreshing; onFetchSuccess and onFetchFail pass true
     * again and clear the swipe indicator, so both sides must stay paired.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = () -> {
        mAdapter.showSpinner(false);
        mAdapter.refresh();
    };

    /**
     * Declared as an inner, non-static class so it can read the fragment's spaceInfo, mAdapter,
     * mRefreshLayout and empty view directly.
     */
    protected class TopicsSelectAdapter extends PaginatedRecyclerViewAdapter<TopicData, TopicViewHolder>
    {
        @Override
        public TopicViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.topics_list_item, parent, false);
            return new TopicViewHolder(v, mAdapter, spaceInfo);
        }

        @Override
        public void onBindPaginatedViewHolder(TopicViewHolder holder, int position)
        {
            holder.bind(mItems.get(position));
        }

        @Override
        protected int getNumberPerPageForFetch()
        {
            return 20;
        }

        @Override
        protected void fetchMoreItems()
        {
            // Uses the current community's id when no space is set, otherwise the space's own id.
            long spaceId = spaceInfo == null
                ? Community.current().getId()
                : spaceInfo.getSpaceId();

            // Asks for page getPage() with 20 items; the method references route the reply to the
            // two handlers below.
            NetworkPresenter.getTopics(
                TopicsFollowFragment.this,
                spaceId,
                getPage(),
                getNumberPerPageForFetch(),
                this::handleTopicsResponse,
                this::handleFetchError);
        }

         private void handleTopicsResponse(ListData<TopicData> response) throws Exception
         {
             // Copies the response items into a new list before handing them to the paginated base
             // class.
             onFetchSuccess(new ArrayList<>(response.items));
             updateEmptyView();
         }

        private void handleFetchError(CommandError error) throws Exception
        {
            onFetchFail(error);
        }

        @Override
        protected void onFetchSuccess(List<TopicData> responseItems)
        {
            super.onFetchSuccess(responseItems);
            updateEmptyView();

            // Runs after both a pull refresh and a plain page load; stopping the indicator has no
            // effect when it was not showing.
            mRefreshLayout.setRefreshing(false);
            this.showSpinner(true);
        }

        @Override
        protected void onFetchFail(CommandError error)
        {
            super.onFetchFail(error);
            updateEmptyView();

            mRefreshLayout.setRefreshing(false);
            this.showSpinner(true);
        }
    }

    //region Lifecycle

    public static TopicsFollowFragment newInstance()
    {
        return new TopicsFollowFragment();
    }

    public static TopicsFollowFragment newInstance(SpaceInfo spaceInfo)
    {
        TopicsFollowFragment fragment = new TopicsFollowFragment();
        Bundle args = new Bundle();
        args.putSerializable("space", spaceInfo);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Reads the "space" argument stored by newInstance(SpaceInfo), supplying a space built
        // from the current network as the fallback for the no-argument newInstance().
        spaceInfo = getArgumentSafe("space", SpaceInfo.createFromCurrentNetwork());

        View root = inflater.inflate(R.layout.topics_follow_fragment, container, false);
        // Binding must happen before any @BindView field below is touched; the returned unbinder
        // is kept so the views can be released later.
        mUnbinder = ButterKnife.bind(this, root);

        ViewHelper.setTopBarDefaultElevation(mTopBarLayout);

        mAdapter = new TopicsSelectAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext()));
        mRecyclerView.setAdapter(mAdapter);

        // The cast assumes the RecyclerView still uses a SimpleItemAnimator, as the default
        // animator does; turning off change animations stops rows from cross-fading when they are
        // rebound in place.
        SimpleItemAnimator animator = (SimpleItemAnimator) mRecyclerView.getItemAnimator();
        animator.setSupportsChangeAnimations(false);

        mRecyclerView.addItemDecoration(new SpaceDecoration(ViewHelper.getDimen(R.dimen.pixel_5dp), true));

        configureTitle();
        mTitleComponent.getModel().setupFeedActivityListeners(spaceInfo.getSpaceId(), this);

        mRefreshLayout.setOnRefreshListener(refreshListener);

        Analytics.sendGAScreen("Profile Topics");

        return root;
    }

    @Override
    public String getNavigationId()
    {
        // Only members get the "topics" navigation id; for anyone else an empty string is
        // returned.
        return spaceInfo.isMember() ? "topics" : "";
    }

    //region Space Context

    @Override
    public OwnableSpace<?> getPrimarySpaceContext()
    {
      return OwnableSpace.get(spaceInfo.getSpaceId());
    }

    //endregion

    //endregion

    private void configureTitle()
    {
        String title;
        // Spaces that are not networks get a title built from topics_in_template with the space
        // title; network spaces get the plain topics string.
        if(!spaceInfo.isNetwork())
            title = StringUtil.getStringTemplate(R.string.topics_in_template, spaceInfo.getSpaceTitle());
        else
            title = StringUtil.getString(R.string.topics);

        mTitleModel.configureFor(this)
                       .setColorStyle(1)
                       .setTitle(title);

        configureRightIcon();

        mTitleComponent.attachToFragment(this, mTopBarLayout);
    }

    private void configureRightIcon()
    {
        // Settings takes priority: a host with a settings link gets the settings icon even when
        // creation is also allowed. Failing that, a creation link plus permission to create a
        // Topic gives the add icon, and with neither no icon is set.
        if(StringUtils.isNotBlank(spaceInfo.getTopicSettingsLink()) && spaceInfo.isHost())
        {
            mTitleModel.setPrimaryRightIcon(R.drawable.settings_24, this::openTopicSettings);
        }
        else if(StringUtils.isNotBlank(spaceInfo.getTopicCreationLink()) && spaceInfo.canCreateSpace("Topic"))
        {
            mTitleModel.setPrimaryRightIcon(R.drawable.add_boxed_24, this::openCreateTopic);
        }

        // Called whether or not an icon was set.
        mTitleModel.markDirty();
    }

    private void openTopicSettings(IconGutterModel action) throws Exception
    {
        WebUiNavigator.inSpace(spaceInfo).topicSettings().show();
    }

    private void openCreateTopic(IconGutterModel action) throws Exception
    {
        WebUiNavigator.inSpace(spaceInfo).createTopic().show();
    }

    private void updateEmptyView()
    {
        // Shown only when the adapter holds no items, for example after a first fetch returns an
        // empty list or fails before anything has loaded.
        mEmptyTextView.setVisibility(mAdapter.getItems().size() == 0 ? View.VISIBLE : View.GONE);
    }
}
