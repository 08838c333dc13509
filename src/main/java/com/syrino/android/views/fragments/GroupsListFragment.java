/*
 * Shows one paginated list of circles or courses (chosen by mGroupType), filtered by mTarget, in a
 * pull-to-refresh RecyclerView with an empty-state text. onCreateView binds the views, installs
 * the inner GroupsAdapter and starts the first fetch. fetchMoreItems picks one of ten
 * NetworkPresenter feeds, and every success or failure callback passes its result to
 * onFetchSuccess or onFetchFail. The first page is drawn only after both this fetch and the parent
 * GroupsFragment's load have finished; refreshFromParent enforces this. Rows are member,
 * non-member or carousel holders chosen per item, and on target 3 a payment-success broadcast
 * clears and refetches the list.
 */
package com.syrino.android.views.fragments;

import android.content.BroadcastReceiver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syrino.android.R;
import com.syrino.android.appcore.navigation.DrawerContext;
import com.syrino.android.models.data.Community;
import com.syrino.android.models.data.DiscoveryGroup;
import com.syrino.android.models.data.SpaceInfo;
import com.syrino.android.models.json.data.DiscoveryGroupData;
import com.syrino.android.models.json.data.ListData;
import com.syrino.android.models.json.data.SearchResultData;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.presenters.network.CommandError;
import com.syrino.android.presenters.network.NetworkPresenter;
import com.syrino.android.presenters.utils.BroadcastUtil;
import com.syrino.android.presenters.utils.HackUtil;
import com.syrino.android.views.adapters.DiscoveryAdapter;
import com.syrino.android.views.adapters.PaginatedRecyclerViewAdapter;
import com.syrino.android.views.holders.DiscoveryViewHolder;
import com.syrino.android.views.holders.GroupMemberViewHolder;
import com.syrino.android.views.holders.NonGroupMemberViewHolder;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.MNRecyclerView;
import com.syrino.android.views.ui.SpinnerView;
import com.syrino.android.views.ui.SwipeRefreshWithOverscroll;
import com.syrino.android.views.utils.ViewHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import timber.log.Timber;

public class GroupsListFragment
    extends MBFragment implements DrawerContext
{
    /**
     * Created in onCreateView. onPaymentSuccess and refreshAfterDelay use it without a null check,
     * so they rely on the view already existing.
     */
    private GroupsAdapter adapter;

    // Target: 0 = all, 1 = top, 2 = nearby, 3 = yours, 4 = newest
    protected int mTarget;
    // Group type: 0 = circles, 1 = courses
    protected int mGroupType;

    /**
     * View types returned by GroupsAdapter.getItemViewType. The annotation is discarded after
     * compilation; it only marks ints that are meant to hold these constants.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ItemType
    {
        /**
         * Returned for an empty list or for a position past the items. Such a row gets a
         * non-member holder and is left unbound.
         */
        int INVALID = 0;
        int MEMBER = 1;
        int NON_MEMBER = 2;
        int CAROUSEL = 3;
    }

    @BindView(R.id.recyclerview) MNRecyclerView mRecyclerView;
    @BindView(R.id.empty_textview) CustomTextView mEmptyListText;
    @BindView(R.id.pull_refresh_layout) SwipeRefreshWithOverscroll mRefreshLayout;

    private View mView;
    /**
     * Set in onResume and released in onPause, only when mTarget is 3. It stays null for every
     * other target.
     */
    private BroadcastReceiver paymentReceiver;

    @Override
    public void onResume()
    {
        super.onResume();

        // Registering on each resume matches the unregister in each pause, so at most one receiver
        // from this fragment is live at a time.
        if (mTarget == 3)
        {
            paymentReceiver = BroadcastUtil.registerLocalReceiver(this, "event:data:payment_success", this::onPaymentSuccess);
        }
    }

    /**
     * Clears the adapter and shows the refresh indicator at once, then waits 2000 ms before
     * refetching. The indicator is cleared later by the adapter's fetch callbacks.
     */
    private void onPaymentSuccess(Bundle bundle) throws Exception
    {
        Timber.d("Refreshing YOURS tab after purchase");

        // Reset the adapter and show the refresh indicator.
        mRefreshLayout.setRefreshing(true);
        adapter.reset();

        // Refetch after a short delay.
        runWithDelay(this::refreshAfterDelay, 2000L);
    }

    private void refreshAfterDelay()
    {
        adapter.refresh();
    }

    @Override
    public void onPause()
    {
        super.onPause();

        if (mTarget == 3)
        {
            BroadcastUtil.unregisterLocalReceiver(this, paymentReceiver);
        }
    }

    /**
     * Any group type other than 1, including unexpected values, reports as circles.
     */
    @Override
    public String getNavigationId()
    {
        if (mGroupType == 1) return "courses";
        else return "circles";
    }

    /**
     * Returns the view kept by onCreateView, so it is null until that method has run.
     */
    @Override
    public View getView()
    {
        return mView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mView = inflater.inflate(R.layout.groups_list_fragment, container, false);
        // Fills the three @BindView fields through the generated binding class. The returned
        // unbinder is kept so the references can be cleared later.
        mUnbinder = ButterKnife.bind(this, mView);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mRecyclerView.getContext()));
        adapter = new GroupsAdapter();
        mRecyclerView.setAdapter(adapter);

        // Community's plural name for the current group type goes into the empty-state template.
        // For example, group type 1 uses the course silo name.
        String siloName;
        if (mGroupType == 1)
        {
            siloName = Community.current().getCourseSiloPluralName();
        }
        else
        {
            siloName = Community.current().getCircleSiloPluralName();
        }

        String emptyText;
        // Targets 0 and 1 share the top template. Any unknown target falls back to the yours
        // template.
        switch (mTarget)
        {
            case 3:
                emptyText = StringUtil.getStringTemplate(R.string.no_your_groups_template, siloName);
                break;
            case 0:
            case 1:
                emptyText = StringUtil.getStringTemplate(R.string.no_top_groups_template, siloName);
                break;
            case 2:
                emptyText = StringUtil.getStringTemplate(R.string.no_nearby_groups_template, siloName);
                break;
            case 4:
                emptyText = StringUtil.getStringTemplate(R.string.no_new_groups_template, siloName);
                break;
            default:
                emptyText = StringUtil.getStringTemplate(R.string.no_your_groups_template, siloName);
        }
        mEmptyListText.setText(emptyText);

        mRefreshLayout.setOnRefreshListener(this::refreshList);

        // Starts the first page fetch. Its result arrives through GroupsAdapter.onFetchSuccess or
        // onFetchFail, and those methods stop the refresh indicator.
        adapter.refresh();
        return mView;
    }

    /**
     * Pull-to-refresh path. Unlike the initial load, it passes false to showSpinner before
     * refetching; the success and failure paths later pass true again.
     */
    private void refreshList() {
        adapter.showSpinner(false);
        adapter.refresh();
    }

    public void scrollToTop()
    {
        mRecyclerView.scrollToPosition(0);
    }

    /**
     * Decided from the adapter's loaded items, so the text shows whenever the list holds nothing,
     * including after a failed first fetch.
     */
    private void updateEmptyView()
    {
        if(adapter.getItems().isEmpty()) ViewHelper.showViews(mEmptyListText);
        else ViewHelper.removeViews(mEmptyListText);
    }

    /**
     * Returns false when the parent isn't a GroupsFragment, so a list without such a parent never
     * waits on it.
     */
    private boolean isParentLoading()
    {
        return getParentFragment() instanceof GroupsFragment
            && ((GroupsFragment) getParentFragment()).isLoading();
    }

    /**
     * The base class drives paging through fetchMoreItems and getPage. This subclass chooses the
     * feed, maps items to view types and decides when to redraw.
     */
    private class GroupsAdapter extends PaginatedRecyclerViewAdapter
    {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            return createPaginatedViewHolder(parent, viewType);
        }

        /**
         * INVALID and NON_MEMBER both fall to the default branch and get a
         * NonGroupMemberViewHolder. Carousel rows get a bare FrameLayout that CarouselViewHolder
         * fills itself.
         */
        public ViewHolder createPaginatedViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());

            ViewHolder viewHolder;

            switch (viewType)
            {
                case ItemType.MEMBER:
                    viewHolder = new GroupMemberViewHolder(
                            layoutInflater.inflate(R.layout.member_group_list_item, parent, false), adapter);
                    break;
                case ItemType.CAROUSEL:
                    viewHolder = new CarouselViewHolder(
                            new FrameLayout(parent.getContext()));
                    break;
                default:
                    viewHolder = new NonGroupMemberViewHolder(
                            layoutInflater.inflate(R.layout.non_member_group_list_item, parent, false), adapter);
                    break;
            }

            return viewHolder;
        }

        @Override
        public void onBindPaginatedViewHolder(ViewHolder holder, int position)
        {
            SearchResultData item = (SearchResultData) getItems().get(position);

            // An INVALID type matches no case, so that holder is not bound.
            @ItemType int viewType = getItemViewType(position);

            switch (viewType)
            {
                case ItemType.MEMBER:
                    ((GroupMemberViewHolder) holder).bind(item);
                    break;
                case ItemType.NON_MEMBER:
                    ((NonGroupMemberViewHolder) holder).bind(item);
                    break;
                case ItemType.CAROUSEL:
                    ((CarouselViewHolder) holder).bind(item);
                    break;
            }

            // Only the last row gets the 20dp bottom margin. Every other row is set back to 0,
            // because a recycled holder would otherwise keep the margin from an earlier last
            // position.
            int bottomMargin;
            if (position == getItemCount() - 1)
            {
                bottomMargin = ViewHelper.getDimen(R.dimen.pixel_20dp);
            }
            else
            {
                bottomMargin = 0;
            }
            ViewHelper.alterMargins(holder.itemView, null, null, null, bottomMargin);
        }


        @Override
        protected void fetchMoreItems()
        {
            // On the first page, also wait for the parent fragment to finish loading.
            if (getPage() == 1)
            {
                // On page 1 the parent is asked to call refreshIfReady when its load ends. Both
                // that callback and this fetch's own success go through refreshFromParent, so
                // whichever finishes last draws the first page.
                MBFragment parentFragment = (MBFragment) HackUtil.magicCast(getParentFragment());
                if (parentFragment instanceof GroupsFragment)
                {
                    ((GroupsFragment) parentFragment).awaitLoad(this::refreshIfReady, this::onParentFetchFail);
                }
            }

            //determine which paginated feed we want to use
            switch (mGroupType)
            {

                // A group type other than 0 or 1, or a target outside 0 to 4, matches no case.
                // Then no request is sent and neither fetch callback runs.
                case 0: // circles
                    switch (mTarget)
                    {
                        case 3:
                            NetworkPresenter.getCurrentUserCircles(GroupsListFragment.this, getPage(), getNumberPerPageForFetch(), this::onCurrentUserCirclesLoaded, this::onCurrentUserCirclesFailed);
                            break;
                        case 2:
                            NetworkPresenter.getNearbyCircles(GroupsListFragment.this, getPage(), getNumberPerPageForFetch(), this::onNearbyCirclesLoaded, this::onNearbyCirclesFailed);
                            break;
                        case 1:
                            NetworkPresenter.getTopCircles(GroupsListFragment.this, getPage(), getNumberPerPageForFetch(), this::onTopCirclesLoaded, this::onTopCirclesFailed);
                            break;
                        case 0:
                            NetworkPresenter.getAllCircles(GroupsListFragment.this, getPage(), this.getNumberPerPageForFetch(), this::onAllCirclesLoaded, this::onAllCirclesFailed);
                            break;
                        case 4:
                            NetworkPresenter.getNewestCircles(GroupsListFragment.this, getPage(), this.getNumberPerPageForFetch(), this::onNewestCirclesLoaded, this::onNewestCirclesFailed);
                            break;
                    }
                    break;

                case 1: // courses
                    switch (mTarget)
                    {
                        case 3:
                            NetworkPresenter.getCurrentUserCourses(GroupsListFragment.this, getPage(), getNumberPerPageForFetch(), this::onCurrentUserCoursesLoaded, this::onCurrentUserCoursesFailed);
                            break;
                        case 2:
                            NetworkPresenter.getNearbyCourses(GroupsListFragment.this, getPage(), getNumberPerPageForFetch(), this::onNearbyCoursesLoaded, this::onNearbyCoursesFailed);
                            break;
                        case 1:
                            NetworkPresenter.getTopCourses(GroupsListFragment.this, getPage(), getNumberPerPageForFetch(), this::onTopCoursesLoaded, this::onTopCoursesFailed);
                            break;
                        case 0:
                            NetworkPresenter.getAllCourses(GroupsListFragment.this, getPage(), getNumberPerPageForFetch(), this::onAllCoursesLoaded, this::onAllCoursesFailed);
                            break;
                        case 4:
                            NetworkPresenter.getNewestCourses(GroupsListFragment.this, getPage(), this.getNumberPerPageForFetch(), this::onNewestCoursesLoaded, this::onNewestCoursesFailed);
                            break;
                    }
                    break;

            }
        }

        /**
         * Runs when the parent finishes loading. It redraws only if this adapter's own fetch has
         * also ended.
         */
        private void refreshIfReady() throws Exception
        {
            refreshFromParent();
        }

        /**
         * A failed parent load is handled as a failed fetch of this list: the empty view is
         * updated and the indicators are cleared.
         */
        private void onParentFetchFail(CommandError error) throws Exception
        {
            onFetchFail(error);
        }

        /**
         * All ten feed callbacks from here on behave alike: a success passes data.items to
         * onFetchSuccess, and a failure passes the error to onFetchFail.
         */
        private void onAllCirclesLoaded(ListData data) throws Exception
        {
            onFetchSuccess(data.items);
        }

        private void onAllCirclesFailed(CommandError error) throws Exception
        {
            onFetchFail(error);
        }

        private void onTopCirclesLoaded(ListData data) throws Exception
        {
            onFetchSuccess(data.items);
        }

        private void onTopCirclesFailed(CommandError error) throws Exception
        {
            onFetchFail(error);
        }

        private void onNearbyCirclesLoaded(ListData data) throws Exception
        {
            onFetchSuccess(data.items);
        }

        private void onNearbyCirclesFailed(CommandError error) throws Exception
        {
            onFetchFail(error);
        }

        private void onNewestCirclesLoaded(ListData data) throws Exception
        {
            onFetchSuccess(data.items);
        }

        private void onNewestCirclesFailed(CommandError error) throws Exception
        {
            onFetchFail(error);
        }

        private void onCurrentUserCirclesLoaded(ListData data) throws Exception
        {
            onFetchSuccess(data.items);
        }

        private void onCurrentUserCirclesFailed(CommandError error) throws Exception
        {
            onFetchFail(error);
        }

        private void onAllCoursesLoaded(ListData data) throws Exception
        {
            onFetchSuccess(data.items);
        }

        private void onAllCoursesFailed(CommandError error) throws Exception
        {
            onFetchFail(error);
        }

        private void onTopCoursesLoaded(ListData data) throws Exception
        {
            onFetchSuccess(data.items);
        }

        private void onTopCoursesFailed(CommandError error) throws Exception
        {
            onFetchFail(error);
        }

        private void onNearbyCoursesLoaded(ListData data) throws Exception
        {
            onFetchSuccess(data.items);
        }

        private void onNearbyCoursesFailed(CommandError error) throws Exception
        {
            onFetchFail(error);
        }

        private void onNewestCoursesLoaded(ListData data) throws Exception
        {
            onFetchSuccess(data.items);
        }

        private void onNewestCoursesFailed(CommandError error) throws Exception
        {
            onFetchFail(error);
        }

        private void onCurrentUserCoursesLoaded(ListData data) throws Exception
        {
            onFetchSuccess(data.items);
        }

        private void onCurrentUserCoursesFailed(CommandError error) throws Exception
        {
            onFetchFail(error);
        }

        @ItemType
        @Override
        public int getItemViewType(int position)
        {
            // Returns INVALID for positions outside the item list instead of reading past it.
            if (getItems().isEmpty() || position >= getItems().size()) return ItemType.INVALID;

            SearchResultData item = (SearchResultData) getItems().get(position);

            // A gallery item is always a carousel, whatever its membership.
            if (item.isGallery())
            {
                return ItemType.CAROUSEL;
            }

            if (new SpaceInfo(item).isMember())
            {
                return ItemType.MEMBER;
            }

            return ItemType.NON_MEMBER;
        }

        @Override
        protected int getNumberPerPageForFetch()
        {
            // Each page asks the feed for 10 items.
            return 10;
        }

        @Override
        protected void onFetchSuccess(List list)
        {
            // Appends the page through the base class, passing false as its second argument. Page
            // 1 then defers to refreshFromParent, so it isn't shown while the parent
            // GroupsFragment is still loading; later pages redraw at once.
            super.onFetchSuccess(list, false);

            if (getPage() != 1)
            {
                updateEmptyView();
                mRefreshLayout.setRefreshing(false);
                showSpinner(true);

                notifyDataSetChanged();
            }
            else
            {
                refreshFromParent();
            }
        }

        @Override
        protected void onFetchFail(CommandError error)
        {
            // Unlike success, a failure updates the empty state and clears the indicators at once,
            // without waiting for the parent. It doesn't call notifyDataSetChanged.
            super.onFetchFail(error);

            updateEmptyView();
            mRefreshLayout.setRefreshing(false);
            showSpinner(true);
        }

        private void refreshFromParent()
        {
            // Skips the redraw when the fragment's view is gone, when the parent is still loading,
            // or when this adapter is still fetching. The later of the two completions calls this
            // again and passes.
            if (!GroupsListFragment.this.isViewAvailable()
                    || isParentLoading()
                    || isLoading())
            {
                return;
            }

            updateEmptyView();
            mRefreshLayout.setRefreshing(false);
            showSpinner(true);

            notifyDataSetChanged();
        }

    }

    /**
     * Hosts one discovery gallery inside a list row. A FrameLayout stacks the inflated discovery
     * layout and a spinner, and a DiscoveryAdapter owned by this holder binds the gallery into a
     * DiscoveryViewHolder.
     */
    public class CarouselViewHolder extends PaginatedRecyclerViewAdapter.ViewHolder
    {
        public FrameLayout mContainer;
        public SpinnerView mSpinner;
        public DiscoveryGroup mCarouselContainer;
        public RelativeLayout mContainerLayout;
        public DiscoveryViewHolder mViewHolder;
        public DiscoveryAdapter mCarouselAdapter;

        public CarouselViewHolder(View itemView)
        {
            super(itemView);

            mContainer = (FrameLayout) HackUtil.magicCast(itemView);
            mSpinner = new SpinnerView(itemView.getContext());

            mContainerLayout = (RelativeLayout) HackUtil.magicCast(LayoutInflater
                                                                            .from(itemView.getContext())
                                                                            .inflate(R.layout.discovery_all_item,
                                                                                     mContainer,
                                                                                     false));
            // The spinner is added after the layout, so the FrameLayout draws it on top.
            mContainer.addView(mContainerLayout);
            mContainer.addView(mSpinner);

            // The discovery holder and adapter are built once per row holder and reused on every
            // bind.
            mViewHolder = new DiscoveryViewHolder(mContainerLayout,
                                                  new DiscoveryAdapter.SpacesItemDecoration(),
                                                  SpaceInfo.createFromCurrentNetwork());
            mCarouselAdapter = new DiscoveryAdapter(GroupsListFragment.this, SpaceInfo.createFromCurrentNetwork());
        }

        /**
         * These two views are handed to the base holder as its loading and content views.
         */
        @Override
        public View getLoadingView()
        {
            return mSpinner;
        }

        @Override
        public View getContentView()
        {
            return mContainer;
        }

        public void bind(SearchResultData item)
        {
            // A non-gallery item is logged and leaves the holder showing whatever it was last
            // bound to.
            if (!item.isGallery())
            {
                Timber.w("Attempted to bind Search Result Type [%s] to a Carousel View Holder!", item.getType());
                return;
            }

            mCarouselContainer = new DiscoveryGroup(item.gallery);
            // The adapter gets a one-element list holding just this gallery, and its loading state
            // is cleared. Position 0 is then bound straight into mViewHolder.
            mCarouselAdapter.setResultList(HackUtil.createList(new DiscoveryGroupData[]{ item.gallery }));
            mCarouselAdapter.setLoading(false);
            mCarouselAdapter.onBindViewHolder(mViewHolder, 0);
        }
    }
}
