/*
 * Shows one member list of a space, chosen by a MemberListType from the arguments, as a paginated
 * recycler view with pull to refresh and an empty message. The inner adapter gets the page from
 * its base pagination class, sends the matching network request, and feeds the result back through
 * onFetchSuccess or onFetchFail, both of which stop the refresh spinner. Rows are themed by the
 * current course state when one exists for the space, otherwise by the current network, and at
 * most one row is expanded at a time, tracked by expandedPosition.
 */
package com.syrino.android.views.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syrino.android.R;
import com.syrino.android.models.component.content.MemberListModel;
import com.syrino.android.models.data.CourseState;
import com.syrino.android.models.data.SpaceInfo;
import com.syrino.android.models.global.AppModel;
import com.syrino.android.models.json.data.ListData;
import com.syrino.android.models.json.data.MemberData;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.presenters.network.CommandError;
import com.syrino.android.presenters.network.NetworkPresenter;
import com.syrino.android.views.adapters.PaginatedRecyclerViewAdapter;
import com.syrino.android.views.component.content.MemberListComponent;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.MNRecyclerView;
import com.syrino.android.views.utils.ViewHelper;

import java.util.List;

public class SpaceMembersListFragment extends MBFragment
{
    private static final String MEMBERS_LIST_TYPE = "members_list_type";
    private static final String SPACE_ID          = "space_id";

    @BindView(R.id.recyclerview)   MNRecyclerView      mRecyclerView;
    @BindView(R.id.empty_textview) CustomTextView      mEmptyListText;
    @BindView(R.id.pull_refresh_layout) SwipeRefreshLayout mRefreshLayout;

    /**
     * Kept so that getView returns this inflated view.
     */
    private View                    mView;
    private int                     mType;
    private long                    spaceId;
    private SpaceInfo               secondarySpace;
    private RecyclerViewAdapter     adapter       = new RecyclerViewAdapter();
    /**
     * The course state's space for this space id, or null when AppModel has none; it sets row
     * theming and the member context.
     */
    private SpaceInfo courseSpace;
    /**
     * Position of the single expanded row; NO_POSITION means no row is expanded.
     */
    private int                     expandedPosition     = RecyclerView.NO_POSITION;
    /**
     * Pull to refresh hands off to the adapter's refresh.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = this::refreshItems;

    public SpaceMembersListFragment()
    {
        super();
    }

    /**
     * Takes the owning space only as an id, plus the optional secondary space whose id is sent
     * with every query.
     */
    public static SpaceMembersListFragment newInstance(@SpaceMembersFragment.MemberListType int memberListType, long spaceId, SpaceInfo other)
    {
        SpaceMembersListFragment rtnFragment = new SpaceMembersListFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable(MEMBERS_LIST_TYPE, memberListType);
        bundle.putSerializable(SPACE_ID, spaceId);
        bundle.putSerializable("secondary_space", other);
        rtnFragment.setArguments(bundle);

        return rtnFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Defaults apply when a key is missing: type 0 matches no MemberListType, so no request is
        // sent and the generic empty text is shown.
        spaceId      = getArgumentSafe(SPACE_ID, 0L);
        mType        = getArgumentSafe(MEMBERS_LIST_TYPE, 0);
        secondarySpace = getArgumentSafe("secondary_space", null);
        mView                 = inflater.inflate(R.layout.space_members_list_fragment, container, false);

        mUnbinder = ButterKnife.bind(this, mView);

        CourseState state = AppModel.getInstance().getCurrentCourseState(spaceId);
        if(state != null)
        {
            courseSpace = state.getSpaceInfo();
        }

        mRefreshLayout.setOnRefreshListener(refreshListener);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext()));
        mRecyclerView.setAdapter(adapter);

        // The generic message stays for ALL; each other type gets its own empty text.
        int emptyTextResId = R.string.no_members;

        switch (mType)
        {
            case SpaceMembersFragment.MemberListType.TOP:
                emptyTextResId = R.string.no_top_members;
                break;
            case SpaceMembersFragment.MemberListType.NEAR_YOU:
                emptyTextResId = R.string.no_nearby_members;
                break;
            case SpaceMembersFragment.MemberListType.NEWEST:
                emptyTextResId = R.string.no_new_members;
                break;
        }

        mEmptyListText.setText(StringUtil.getString(emptyTextResId));

        return mView;
    }

    /**
     * Returns the view stored in onCreateView rather than the one the base Fragment tracks.
     */
    @Override
    public View getView()
    {
        return mView;
    }


    /**
     * Shows the empty message only when the adapter holds no items; it runs after each successful
     * fetch but not after a failure.
     */
    private void updateEmptyView()
    {
        if (adapter.getItems().isEmpty())
        {
            ViewHelper.showViews(mEmptyListText);
        }
        else
        {
            ViewHelper.removeViews(mEmptyListText);
        }
    }

    private void refreshItems()
    {
        adapter.refresh();
    }

    /**
     * Paging state, the item list and the loading and content switching live in the base adapter;
     * this class supplies the row views, the binding and the fetch for each type.
     */
    private class RecyclerViewAdapter extends PaginatedRecyclerViewAdapter<MemberData, RecyclerViewAdapter.ViewHolder>
    {
        public class ViewHolder extends PaginatedRecyclerViewAdapter.ViewHolder
        {
            /**
             * Each holder owns one model and one component; binding updates the model and
             * re-renders it into the same views.
             */
            private MemberListModel     memberModel     = new MemberListModel();
            private MemberListComponent memberComponent = new MemberListComponent(memberModel);

            public ViewHolder(View v)
            {
                super(v);

                memberComponent.attachRootView(v, SpaceMembersListFragment.this.getLayoutInflater());
                // The theme is set once per holder, from the course state found when the
                // fragment's view was created.
                if(courseSpace != null)
                {
                    memberModel.setThemeContext(courseSpace);
                }
            }

            /**
             * Exposes the component's progress bar and content layout as this holder's loading and
             * content views.
             */
            @Override
            public View getLoadingView()
            {
                return memberComponent.getProgressBar();
            }

            @Override
            public View getContentView()
            {
                return memberComponent.getContentLayout();
            }
        }

        @Override
        public void onBindPaginatedViewHolder(ViewHolder holder, int position)
        {
            bindItem(holder, position);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            return inflateItemView(parent, viewType);
        }

        public ViewHolder inflateItemView(ViewGroup parent, int viewType)
        {

            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.component_member_list_item, parent, false);

            return new ViewHolder(v);
        }

        /**
         * Uses the course space when it is present and valid, else a space built from the current
         * network; the row is expanded only when its position equals expandedPosition. The
         * listener captures this bind's position, so it is replaced on every bind.
         */
        public void bindItem(ViewHolder holder, int position)
        {
            MemberData         member = mItems.get(position);

            holder.memberModel.setMember(member, (courseSpace != null && courseSpace.isValid()) ? courseSpace : SpaceInfo.createFromCurrentNetwork())
                                    .setExpanded(expandedPosition == position)
                                    .markDirty();

            holder.memberComponent.renderAndPopulate();
            holder.memberComponent.setOnExpandedListener(component -> onMemberExpanded(position, component));
        }

        /**
         * Rebinds the old row so it collapses, then records and rebinds the new one. Example: with
         * row 2 expanded, expanding row 5 notifies row 2, which rebinds with setExpanded false,
         * and then row 5, which rebinds expanded. Expanding the row that is already expanded only
         * rebinds that row.
         */
        private void onMemberExpanded(int position, MemberListComponent component) throws Exception
        {
            if (expandedPosition != position)
            {
                mRecyclerView.getAdapter().notifyItemChanged(expandedPosition);
            }

            expandedPosition = position;
            mRecyclerView.getAdapter().notifyItemChanged(position);
        }

        /**
         * Each type calls its own endpoint with the base class's page and a page size of 10; ALL
         * passes three extra arguments as null.
         */
        @Override
        protected void fetchMoreItems()
        {
            switch (mType)
            {
                case SpaceMembersFragment.MemberListType.TOP:
                    NetworkPresenter.getSpaceTopMembers(SpaceMembersListFragment.this,
                                                        spaceId,
                                                        getPage(),
                                                        getNumberPerPageForFetch(),
                                                        getSecondarySpaceId(),
                                                        this::handleTopMembers,
                                                        this::handleTopMembersError);
                    break;
                case SpaceMembersFragment.MemberListType.NEAR_YOU:
                    NetworkPresenter.getSpaceMembersNearYou(SpaceMembersListFragment.this,
                                                            spaceId,
                                                            getPage(),
                                                            getNumberPerPageForFetch(),
                                                            getSecondarySpaceId(),
                                                            this::handleNearYouMembers,
                                                            this::handleNearYouMembersError);
                    break;
                case SpaceMembersFragment.MemberListType.NEWEST:
                    NetworkPresenter.getSpaceNewMembers(SpaceMembersListFragment.this,
                                                        spaceId, getPage(),
                                                        getNumberPerPageForFetch(),
                                                        getSecondarySpaceId(),
                                                        this::handleNewMembers,
                                                        this::handleNewMembersError);
                    break;
                case SpaceMembersFragment.MemberListType.ALL:
                    NetworkPresenter.getSpaceAllMembers(SpaceMembersListFragment.this,
                                                        spaceId,
                                                        getPage(),
                                                        getNumberPerPageForFetch(),
                                                        getSecondarySpaceId(),
                                                        null,
                                                        null,
                                                        null,
                                                        this::handleAllMembers,
                                                        this::handleAllMembersError);
                    break;
            }
        }

        /**
         * Casts the raw ListData to member items; the four success handlers do the same thing, and
         * each error handler only forwards to onFetchFail.
         */
        private void handleTopMembers(ListData data) throws Exception
        {
            onFetchSuccess(((ListData<MemberData>) data).items);
        }

        private void handleTopMembersError(CommandError error) throws Exception
        {
            onFetchFail(error);
        }

        private void handleNearYouMembers(ListData data) throws Exception
        {
            onFetchSuccess(((ListData<MemberData>) data).items);
        }

        private void handleNearYouMembersError(CommandError error) throws Exception
        {
            onFetchFail(error);
        }

        private void handleNewMembers(ListData data) throws Exception
        {
            onFetchSuccess(((ListData<MemberData>) data).items);
        }

        private void handleNewMembersError(CommandError error) throws Exception
        {
            onFetchFail(error);
        }

        private void handleAllMembers(ListData data) throws Exception
        {
            onFetchSuccess(((ListData<MemberData>) data).items);
        }

        private void handleAllMembersError(CommandError error) throws Exception
        {
            onFetchFail(error);
        }

        /**
         * A boxed Long, so a missing secondary space is sent as null.
         */
        private Long getSecondarySpaceId()
        {
            return secondarySpace == null ? null : secondarySpace.getSpaceId();
        }

        @Override
        protected void onFetchSuccess(List<MemberData> feedItems)
        {
            // The base class takes the new items first, so updateEmptyView sees the updated count.
            super.onFetchSuccess(feedItems);

            updateEmptyView();
            mRefreshLayout.setRefreshing(false);
        }

        @Override
        protected void onFetchFail(CommandError error)
        {
            // Only stops the spinner; the empty message keeps whatever state it had before.
            super.onFetchFail(error);

            mRefreshLayout.setRefreshing(false);
        }

        @Override
        protected int getNumberPerPageForFetch()
        {
            // Ten members per request.
            return 10;
        }
    }
}
