/*
 * Shows a paged list of members for one of several sources, picked by an integer list type stored
 * in the fragment arguments. The static factories write the title, type and source ids into a
 * Bundle, and onCreateView reads them back into fields, seeds the adapter with any members passed
 * in, and sets the empty-list message. The inner RecyclerViewAdapter asks the base paginated
 * adapter for the current page and turns each list type into a matching NetworkPresenter request
 * in fetchMoreItems. Each request's success or failure callback feeds back into onFetchSuccess or
 * onFetchFail. Rows share one expanded position, so at most one member row is shown expanded at a
 * time.
 */
package com.syrino.android.views.fragments;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syrino.android.R;
import com.syrino.android.appcore.navigation.DrawerContext;
import com.syrino.android.models.component.content.MemberListModel;
import com.syrino.android.models.component.headers.TitleModel;
import com.syrino.android.models.constants.NetworkFeature;
import com.syrino.android.models.data.Community;
import com.syrino.android.models.data.CourseState;
import com.syrino.android.models.data.MemberList;
import com.syrino.android.models.data.SpaceInfo;
import com.syrino.android.models.data.User;
import com.syrino.android.models.data.query.MemberQueryOptions;
import com.syrino.android.models.global.AppModel;
import com.syrino.android.models.json.data.ListData;
import com.syrino.android.models.json.data.MemberData;
import com.syrino.android.models.utils.HtmlUtil;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.presenters.network.CommandError;
import com.syrino.android.presenters.network.NetworkPresenter;
import com.syrino.android.views.adapters.PaginatedRecyclerViewAdapter;
import com.syrino.android.views.component.content.MemberListComponent;
import com.syrino.android.views.component.headers.TitleComponent;
import com.syrino.android.views.navigation.FeedNavigation;
import com.syrino.android.views.navigation.FragmentNavigator;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.MNRecyclerView;
import com.syrino.android.views.ui.SelfBalancingTitleLayout;
import com.syrino.android.views.utils.DialogHelper;
import com.syrino.android.views.utils.ViewHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

@FeedNavigation
public class GeneralMembersListFragment extends MBFragment implements DrawerContext
{
    //region Types

    @Retention(RetentionPolicy.SOURCE)
    public @interface ListType
    {
        /**
         * Marks the list type when the location feature is switched off for a location-based type;
         * nothing is fetched and the location message is shown.
         */
        int INVALID = -1;
        /**
         * Members are supplied whole by the caller; no page is ever requested from the network.
         */
        int PRE_FETCHED = 0;
        int FOLLOWED = 1;
        int FOLLOWING = 2;
        int REFERRED = 3;
        int PROFESSION = 4;
        int LOCATION = 5;
        int NEARBY = 6;
        int INSTRUCTORS = 7;
        int BY_SPACE_MEMBER_FILTER = 8;
        int BY_BUNDLE_MEMBER_FILTER = 9;
    }

    //endregion Types

    //region Fields

    @BindView(R.id.top_bar_layout)
    SelfBalancingTitleLayout mTopBarLayout;
    @BindView(R.id.recyclerview)
    MNRecyclerView mRecyclerView;
    @BindView(R.id.empty_textview)
    CustomTextView mEmptyListText;

    /**
     * One of the ListType constants; it picks both the network request in fetchMoreItems and the
     * empty-list message.
     */
    @ListType
    private int mType;

    /**
     * Set only when a course state exists for spaceId; it themes new rows and is used for binding
     * while it is valid.
     */
    private SpaceInfo spaceInfo;
    /**
     * Read only when the arguments hold "id", which only forAssociation writes; used by the
     * FOLLOWED, FOLLOWING and NEARBY requests.
     */
    private long targetId;
    /**
     * Read for INSTRUCTORS and the two filter types; it is also the key for the course state
     * lookup, so it stays 0 for other types.
     */
    private long spaceId;
    /**
     * The post whose instructors are listed; it is only read for INSTRUCTORS.
     */
    private long postId;
    private RecyclerViewAdapter adapter;
    /**
     * Query options sent with the space and bundle member requests.
     */
    private MemberQueryOptions memberFilter;

    //endregion Fields

    //region Factories

    public static GeneralMembersListFragment fromPreFetchedList(MemberList memberList, String title)
    {
        // The caller's list is shown as it is; onCreateView marks the adapter as having no more
        // pages, so no request is made.
        GeneralMembersListFragment fragment = new GeneralMembersListFragment();
        Bundle args = new Bundle();
        args.putSerializable("members", memberList);
        args.putSerializable("title", title);
        args.putSerializable("type", ListType.PRE_FETCHED);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Seeds the list with the whole pages of members already loaded and resumes paging after them. The starting page
     * is the whole pages held at 10 per page, matching getNumberPerPageForFetch: 25 members give
     * page 2, 9 give page 0. memberList and its members must not be null.
     */
    public static GeneralMembersListFragment fromInitialList(MemberList memberList, String title, int type)
    {
        GeneralMembersListFragment fragment = new GeneralMembersListFragment();
        Bundle args = new Bundle();
        args.putSerializable("members", memberList);
        args.putSerializable("title", title);
        args.putSerializable("type", type);
        // Integer division by the page size of 10 used in getNumberPerPageForFetch; if either
        // number changes, this one and the one in onCreateView must change with it.
        args.putSerializable("initial_page", memberList.members.size() / 10);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * targetId is stored as a long under "id", and its presence is what makes onCreateView read it
     * back.
     */
    public static GeneralMembersListFragment forAssociation(long targetId, String title, @ListType int type)
    {
        GeneralMembersListFragment fragment = new GeneralMembersListFragment();
        Bundle args = new Bundle();
        args.putSerializable("id", targetId);
        args.putSerializable("title", title);
        args.putSerializable("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The space and post ids are written with putLong and are only read back when the type is
     * INSTRUCTORS.
     */
    public static GeneralMembersListFragment forCourseInstructors(String title, long spaceId, long postId)
    {
        GeneralMembersListFragment fragment = new GeneralMembersListFragment();
        Bundle args = new Bundle();
        args.putSerializable("title", title);
        args.putSerializable("type", ListType.INSTRUCTORS);
        args.putLong("space_id", spaceId);
        args.putLong("post_id", postId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Filtered space members: spaceId and the options both go into the getSpaceAllMembers request.
     */
    public static GeneralMembersListFragment forSpaceMembersFiltered(String title, long spaceId, MemberQueryOptions options)
    {
        GeneralMembersListFragment fragment = new GeneralMembersListFragment();
        Bundle args = new Bundle();
        args.putSerializable("title", title);
        args.putSerializable("type", ListType.BY_SPACE_MEMBER_FILTER);
        args.putLong("space_id", spaceId);
        args.putSerializable("member_filter", options);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Like the space filter, but the request goes to getBundlesMembers with the same space id and
     * options.
     */
    public static GeneralMembersListFragment forBundleMembersFiltered(String title, long spaceId, MemberQueryOptions options)
    {
        GeneralMembersListFragment fragment = new GeneralMembersListFragment();
        Bundle args = new Bundle();
        args.putSerializable("title", title);
        args.putSerializable("type", ListType.BY_BUNDLE_MEMBER_FILTER);
        args.putLong("space_id", spaceId);
        args.putSerializable("member_filter", options);
        fragment.setArguments(args);
        return fragment;
    }

    //endregion Factories

    //region Fragment Lifecycle

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.members_list_fragment, container, false);
        mUnbinder = ButterKnife.bind(this, view);

        // The type is read straight away because the location check below may replace it before
        // anything else uses it.
        String title = (String) getArguments().getSerializable("title");
        mType = getArguments().getInt("type");

        // This check runs before the members are read, so a location list that is turned into
        // INVALID starts empty, ignoring any members passed in.
        if (!Community.current().isFeatureEnabled(NetworkFeature.LOCATION))
        {
            if (mType == ListType.LOCATION || mType == ListType.NEARBY)
            {
                DialogHelper.showErrorDialog(R.string.error_location_feature_disabled_template);
                mType = ListType.INVALID;
                if (getArguments() != null)
                {
                    // Dropping the seeded members means that only the INVALID empty message is
                    // shown for a disabled location list.
                    getArguments().remove("members");
                }
            }
        }

        List<MemberData> items = null;
        if (getArguments().getSerializable("members") != null)
        {
            items = ((MemberList) getArguments().getSerializable("members")).members;
        }

        // Lists built without seeded members, such as forAssociation ones, start with an empty
        // list that is filled by fetching.
        if (items == null)
        {
            items = new ArrayList<>();
        }

        // Only whole pages are seeded; the partly held page is loaded again from the initial page.
        if (getArguments().getSerializable("initial_page") != null)
        {
            // Worked example: initial page 2 gives 20, so a 25-member list keeps its first 20
            // entries; Math.min covers a shorter list.
            int seededCount = (Integer) getArguments().getSerializable("initial_page") * 10;
            // subList only gives a view backed by the list from the arguments, so it is copied
            // into a new ArrayList before the adapter gets it.
            items = new ArrayList<>(items.subList(0, Math.min(items.size(), seededCount)));
        }

        if (getArguments().getSerializable("id") != null)
        {
            targetId = getArguments().getLong("id");
        }

        if (mType == ListType.INSTRUCTORS)
        {
            spaceId = getArguments().getLong("space_id");
            postId = getArguments().getLong("post_id");
        }

        if (mType == ListType.BY_SPACE_MEMBER_FILTER
            || mType == ListType.BY_BUNDLE_MEMBER_FILTER)
        {
            spaceId = getArguments().getLong("space_id");
            memberFilter = (MemberQueryOptions) getArguments().getSerializable("member_filter");
        }

        // The HTML-stripped title goes through Html.fromHtml, so character entities such as &amp;
        // turn into plain text before it is set.
        titleModel.setTitle(Html.fromHtml(HtmlUtil.stripHtml(title)).toString())
                  .setColorStyle(1);
        titleComponent.attachToFragment(this, mTopBarLayout);

        // The state is looked up even for types that never set spaceId; a null result leaves
        // spaceInfo null, and rows then fall back at bind time.
        CourseState state = AppModel.getInstance().getCurrentCourseState(spaceId);
        if (state != null)
        {
            spaceInfo = state.getSpaceInfo();
        }

        // spaceInfo is already settled here, so every ViewHolder the adapter creates sees the same
        // value in its constructor.
        adapter = new RecyclerViewAdapter();
        adapter.setItems(items);
        if (mType == ListType.PRE_FETCHED || mType == ListType.INVALID)
        {
            // PRE_FETCHED already holds every member and INVALID has nothing to fetch, so paging
            // is stopped for both.
            adapter.markNoMore();
        }

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext()));
        mRecyclerView.setAdapter(adapter);

        // Only fromInitialList writes this key, so only those lists resume paging after the seeded
        // pages.
        if (getArguments().getSerializable("initial_page") != null)
        {
            adapter.setInitialPage((Integer) getArguments().getSerializable("initial_page"));
        }

        // PRE_FETCHED, PROFESSION, LOCATION, NEARBY and INSTRUCTORS have no case here and keep
        // whatever text the layout gives the view.
        switch (mType)
        {
            case ListType.INVALID:
                mEmptyListText.setText(StringUtil.getString(R.string.no_location_template));
                break;
            case ListType.FOLLOWED:
                mEmptyListText.setText(StringUtil.getString(R.string.no_following_members));
                break;
            case ListType.FOLLOWING:
                mEmptyListText.setText(StringUtil.getString(R.string.no_members_follow_you));
                break;
            case ListType.REFERRED:
                mEmptyListText.setText(StringUtil.getString(R.string.no_referred_members));
                break;
            case ListType.BY_SPACE_MEMBER_FILTER:
            case ListType.BY_BUNDLE_MEMBER_FILTER:
                mEmptyListText.setText(StringUtil.getString(R.string.no_members));
                break;
        }

        // The empty message starts out of view; onFetchSuccess later toggles it according to
        // whether the adapter holds any items.
        ViewHelper.removeViews(mEmptyListText);

        return view;
    }

    //endregion Fragment Lifecycle

    //region DrawerContext

    @Override
    public String getNavigationId()
    {
        // The id this fragment reports to the drawer through DrawerContext.
        return "members";
    }

    //endregion DrawerContext

    //region Event Handlers

    protected void back()
    {
        Timber.d("Navigating Back...");
        // Leaves this screen through the shared navigator's back handling.
        FragmentNavigator.handleBackPressed();
    }

    //endregion Event Handlers

    //region Model

    private final TitleModel titleModel = TitleModel.createFor(this);
    private final TitleComponent titleComponent = new TitleComponent(titleModel);
    /**
     * -1 means no row is expanded; a bound row is expanded only when its position equals this
     * value.
     */
    private int expandedPosition = -1;

    //endregion Model

    //region Internal Classes

    /**
     * Adapter
     */
    private class RecyclerViewAdapter extends PaginatedRecyclerViewAdapter<MemberData, RecyclerViewAdapter.ViewHolder>
    {
        /**
         * Every row uses the same member item layout, whatever viewType is passed.
         */
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            return createItemViewHolder(parent, viewType);
        }

        @Override
        public void onBindPaginatedViewHolder(ViewHolder holder, int position)
        {
            bindItemViewHolder(holder, position);
        }

        public void bindItemViewHolder(ViewHolder holder, int position)
        {
            // mItems holds the rows in display order, both seeded and fetched.
            MemberData member = mItems.get(position);

            // A course spaceInfo is used only while it is valid; otherwise each bind builds one
            // from the current network.
            holder.memberListModel.setMember(member, spaceInfo != null && spaceInfo.isValid() ? spaceInfo : SpaceInfo.createFromCurrentNetwork())
                                  .setExpanded(expandedPosition == position)
                                  .markDirty();

            // The lambda captures the position at bind time, so each row reports its own index
            // when it expands.
            holder.memberListComponent.setOnExpandedListener(c -> onExpandedChanged(position, c))
                                      .renderAndPopulate();
        }

        /**
         * Worked example: with row 1 expanded, expanding row 3 rebinds row 1 so it collapses, then
         * records 3 and rebinds row 3 expanded.
         */
        private void onExpandedChanged(int position, MemberListComponent component) throws Exception
        {
            if (expandedPosition != position)
            {
                notifyItemChanged(expandedPosition);
            }

            expandedPosition = position;
            notifyItemChanged(position);
        }

        public ViewHolder createItemViewHolder(ViewGroup parent, int viewType)
        {
            return new ViewHolder(LayoutInflater.from(parent.getContext())
                                                .inflate(R.layout.component_member_list_item,
                                                         parent,
                                                         false));
        }

        @Override
        protected void onFetchSuccess(List<MemberData> items)
        {
            super.onFetchSuccess(items);
            // This runs after the base class has handled the fetched items, so the check sees the
            // updated list.
            ViewHelper.toggleViews(adapter.getItems().isEmpty(), mEmptyListText);
        }

        /**
         * Every request passes the base adapter's current page and the page size of 10; INVALID
         * has no case, so it sends no request.
         */
        @Override
        protected void fetchMoreItems()
        {
            switch (mType)
            {
                case ListType.PRE_FETCHED:
                    // No network call is made; null is passed as the fetched items, and what that
                    // does is left to the base class.
                    onFetchSuccess(null);
                    break;
                case ListType.FOLLOWED:
                    NetworkPresenter.getFollowedMembers(GeneralMembersListFragment.this,
                                                        targetId,
                                                        getPage(),
                                                        getNumberPerPageForFetch(),
                                                        this::onFollowedMembersLoaded,
                                                        this::onFollowedMembersFailed);
                    break;
                case ListType.FOLLOWING:
                    NetworkPresenter.getFollowingMembers(GeneralMembersListFragment.this,
                                                         targetId,
                                                         getPage(),
                                                         getNumberPerPageForFetch(),
                                                         this::onFollowingMembersLoaded,
                                                         this::onFollowingMembersFailed);
                    break;
                case ListType.REFERRED:
                    NetworkPresenter.getReferredMembers(GeneralMembersListFragment.this,
                                                        getPage(),
                                                        getNumberPerPageForFetch(),
                                                        this::onReferredMembersLoaded,
                                                        this::onReferredMembersFailed);
                    break;
                case ListType.PROFESSION:
                    // Profession and location lists use the signed-in user's segment or id rather
                    // than targetId.
                    NetworkPresenter.getSpaceMembersByProfession(GeneralMembersListFragment.this,
                                                                 User.current()
                                                                     .getSegmentId(),
                                                                 getPage(),
                                                                 getNumberPerPageForFetch(),
                                                                 this::onProfessionMembersLoaded,
                                                                 this::onProfessionMembersFailed);
                    break;
                case ListType.LOCATION:
                    NetworkPresenter.getNearbyMember(GeneralMembersListFragment.this,
                                                     User.current().getId(),
                                                     getPage(),
                                                     getNumberPerPageForFetch(),
                                                     this::onNearbyMembersLoaded,
                                                     this::onNearbyMembersFailed);
                    break;
                case ListType.NEARBY:
                    NetworkPresenter.getMembersNearMember(GeneralMembersListFragment.this,
                                                          targetId,
                                                          getPage(),
                                                          getNumberPerPageForFetch(),
                                                          null,
                                                          this::onMembersNearMemberLoaded,
                                                          this::onMembersNearMemberFailed);
                    break;
                case ListType.INSTRUCTORS:
                    // Only postId identifies the course here; spaceId was used only for the theme
                    // lookup.
                    NetworkPresenter.getInstructors(GeneralMembersListFragment.this,
                                                    postId,
                                                    getPage(),
                                                    getNumberPerPageForFetch(),
                                                    this::onInstructorsLoaded,
                                                    this::onInstructorsFailed);
                    break;
                case ListType.BY_SPACE_MEMBER_FILTER:
                    NetworkPresenter.getSpaceAllMembers(GeneralMembersListFragment.this,
                                                        spaceId,
                                                        getPage(),
                                                        getNumberPerPageForFetch(),
                                                        null,
                                                        memberFilter,
                                                        null,
                                                        null,
                                                        this::onSpaceMembersLoaded,
                                                        this::onSpaceMembersFailed);
                    break;
                case ListType.BY_BUNDLE_MEMBER_FILTER:
                    NetworkPresenter.getBundlesMembers(GeneralMembersListFragment.this,
                                                       spaceId,
                                                       getPage(),
                                                       getNumberPerPageForFetch(),
                                                       memberFilter,
                                                       this::onBundleMembersLoaded,
                                                       this::onBundleMembersFailed);
                    break;
            }
        }

        /**
         * Only delegates to the base class, which keeps the page that paging resumes from.
         */
        @Override
        protected void setInitialPage(int initialPage)
        {
            super.setInitialPage(initialPage);
        }

        public class ViewHolder extends PaginatedRecyclerViewAdapter.ViewHolder
        {
            private MemberListModel             memberListModel     = new MemberListModel();
            private MemberListComponent         memberListComponent = new MemberListComponent(memberListModel);

            public ViewHolder(View itemView)
            {
                super(itemView);

                // The row's member component is attached to the inflated item view using the
                // fragment's inflater.
                memberListComponent.attachRootView(itemView, getLayoutInflater());

                // Rows are themed for the course only when a course state was found; without one
                // they keep the default theme.
                if (spaceInfo != null)
                {
                    memberListModel.setThemeContext(spaceInfo);
                }
            }

            /**
             * The loading and content views of the member component are the ones handed to the
             * paginated base view holder.
             */
            @Override
            public View getLoadingView()
            {
                return memberListComponent.getProgressBar();
            }

            @Override
            public View getContentView()
            {
                return memberListComponent.getContentLayout();
            }
        }

        @Override
        protected int getNumberPerPageForFetch()
        {
            // One page is 10 members; fromInitialList and onCreateView use the same 10 to work out
            // seeded pages.
            return 10;
        }

        /**
         * Every loaded callback below passes the response's items to onFetchSuccess, and every
         * failed one passes its error to onFetchFail, so all list types page the same way.
         */
        private void onFollowedMembersLoaded(ListData<MemberData> dataList) throws Exception
        {
            onFetchSuccess(dataList.items);
        }

        private void onFollowedMembersFailed(CommandError commandError) throws Exception
        {
            onFetchFail(commandError);
        }

        private void onFollowingMembersLoaded(ListData<MemberData> dataList) throws Exception
        {
            onFetchSuccess(dataList.items);
        }

        private void onFollowingMembersFailed(CommandError commandError) throws Exception
        {
            onFetchFail(commandError);
        }

        private void onReferredMembersLoaded(ListData<MemberData> dataList) throws Exception
        {
            onFetchSuccess(dataList.items);
        }

        private void onReferredMembersFailed(CommandError commandError) throws Exception
        {
            onFetchFail(commandError);
        }

        private void onProfessionMembersLoaded(ListData<MemberData> dataList) throws Exception
        {
            onFetchSuccess(dataList.items);
        }

        private void onProfessionMembersFailed(CommandError commandError) throws Exception
        {
            onFetchFail(commandError);
        }

        private void onNearbyMembersLoaded(ListData<MemberData> dataList) throws Exception
        {
            onFetchSuccess(dataList.items);
        }

        private void onNearbyMembersFailed(CommandError commandError) throws Exception
        {
            onFetchFail(commandError);
        }

        private void onMembersNearMemberLoaded(ListData<MemberData> dataList) throws Exception
        {
            onFetchSuccess(dataList.items);
        }

        private void onMembersNearMemberFailed(CommandError commandError) throws Exception
        {
            onFetchFail(commandError);
        }

        private void onInstructorsLoaded(ListData<MemberData> dataList) throws Exception
        {
            onFetchSuccess(dataList.items);
        }

        private void onInstructorsFailed(CommandError commandError) throws Exception
        {
            onFetchFail(commandError);
        }

        private void onSpaceMembersLoaded(ListData<MemberData> dataList) throws Exception
        {
            onFetchSuccess(dataList.items);
        }

        private void onSpaceMembersFailed(CommandError commandError) throws Exception
        {
            onFetchFail(commandError);
        }

        private void onBundleMembersLoaded(ListData<MemberData> dataList) throws Exception
        {
            onFetchSuccess(dataList.items);
        }

        private void onBundleMembersFailed(CommandError commandError) throws Exception
        {
            onFetchFail(commandError);
        }
    }

    //endregion Internal Classes
}
