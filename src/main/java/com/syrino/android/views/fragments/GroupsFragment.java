/*
 * Arguments are injected in onCreate, which also starts the current-user refresh that awaitLoad
 * reports on. Each onCreateView rebuilds the top bar and the tabs. Three parallel lists hold one
 * title, one target and one GroupsListFragment per tab, and TabsAdapter serves them by index.
 * Which tabs exist depends on the group type and on the location feature, and mTarget picks the
 * tab shown first.
 */
package com.syrino.android.views.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.syrino.android.R;
import com.syrino.android.appcore.navigation.DrawerContext;
import com.syrino.android.databinding.GroupsFragmentBinding;
import com.syrino.android.models.component.headers.TitleModel;
import com.syrino.android.models.constants.NetworkFeature;
import com.syrino.android.models.data.Community;
import com.syrino.android.models.data.User;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.presenters.callbacks.MNAction;
import com.syrino.android.presenters.callbacks.MNCallback;
import com.syrino.android.presenters.callbacks.MNConsumer;
import com.syrino.android.presenters.network.CommandError;
import com.syrino.android.views.component.headers.TitleComponent;
import com.syrino.android.views.navigation.FeedNavigation;
import com.syrino.android.views.navigation.ShowDrawerButton;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.utils.ViewHelper;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * The circles (group type 0) or courses (group type 1) of the network, one tab per list target
 * (0 = all, 1 = top, 2 = nearby, 3 = yours, 4 = newest). While it opens, the current user is
 * refreshed, and the lists wait for that before showing their first page.
 */
@ShowDrawerButton
@FeedNavigation
public class GroupsFragment extends MBFragment implements DrawerContext
{
    // Group type: 0 = circles, 1 = courses
    protected int mGroupType;
    // Target of the tab selected first
    protected int mTarget;

    private GroupsFragmentBinding binding;

    private final TitleModel     titleModel     = TitleModel.createFor(this);
    private final TitleComponent titleComponent = new TitleComponent(titleModel);

    /**
     * Parallel lists: index i of each describes the same tab, and addTab is the only place that
     * appends to them.
     */
    private final List<String>     tabTitles    = new ArrayList<>();
    private final List<Integer>    tabTargets   = new ArrayList<>();
    private final List<MBFragment> tabFragments = new ArrayList<>();

    /**
     * While loading is true, callbacks are queued; once it is false, loadError tells awaitLoad
     * which callback to run at once.
     */
    private boolean loading = false;
    private CommandError loadError = null;
    private final List<MNAction> loadSuccessListeners = new ArrayList<>();
    private final List<MNConsumer<CommandError>> loadFailListeners = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Injected first, so mGroupType and mTarget are set before onCreateView reads them.
        GroupsFragmentBuilder.injectArguments(this);
        // The refresh starts before any view exists; awaitLoad queues callers until it ends.
        load();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        binding = GroupsFragmentBinding.inflate(inflater, container, false);

        setupTopBar();
        setupTabs();

        return binding.getRoot();
    }

    @Override
    public void onDestroyView()
    {
        binding = null;
        super.onDestroyView();
    }

    @Override
    public boolean isViewAvailable()
    {
        return binding != null;
    }

    @Override
    public String getNavigationId()
    {
        // Any group type other than 1 counts as circles.
        if (mGroupType == 1) return "courses";
        else return "circles";
    }

    //region Parent Load
    public boolean isLoading()
    {
        return loading;
    }

    /**
     * Runs onReady once the load has finished, or onFail if it failed. Both run at once when the
     * load is already over.
     */
    public void awaitLoad(MNAction onReady, MNConsumer<CommandError> onFail)
    {
        if (loading)
        {
            // Both callbacks are queued together, and only one of them runs, since each finish
            // clears both lists.
            loadSuccessListeners.add(onReady);
            loadFailListeners.add(onFail);
        }
        else if (loadError != null)
        {
            // A failure is remembered, so callers arriving after it get onFail immediately with
            // the same error.
            MNCallback.safeInvoke(onFail, loadError);
        }
        else
        {
            MNCallback.safeInvoke(onReady);
        }
    }

    private void load()
    {
        loading = true;
        // A new load forgets the previous error; listeners already queued stay and wait for this
        // run.
        loadError = null;
        User.current().refresh(this, this::onLoaded, this::onLoadFailed);
    }

    private void onLoaded() throws Exception
    {
        loading = false;
        // The success listeners are copied and both queues cleared before any of them runs, so
        // each runs once and the failure callbacks of this load are dropped.
        List<MNAction> listeners = new ArrayList<>(loadSuccessListeners);
        loadSuccessListeners.clear();
        loadFailListeners.clear();

        for (MNAction listener : listeners)
        {
            MNCallback.safeInvoke(listener);
        }
    }

    private void onLoadFailed(CommandError error) throws Exception
    {
        Timber.w("Could not refresh the current user: %s", error.getMessage());
        loading = false;
        loadError = error;
        // Same order as onLoaded: copy, clear both queues, then call, so the success callbacks of
        // a failed load never run.
        List<MNConsumer<CommandError>> listeners = new ArrayList<>(loadFailListeners);
        loadSuccessListeners.clear();
        loadFailListeners.clear();

        for (MNConsumer<CommandError> listener : listeners)
        {
            MNCallback.safeInvoke(listener, error);
        }
    }
    //endregion

    //region Setup
    private void setupTopBar()
    {
        // Any type other than 1 takes the circle name, matching getNavigationId.
        String siloName = mGroupType == 1
                          ? Community.current().getCourseSiloPluralName()
                          : Community.current().getCircleSiloPluralName();

        titleModel.configureFor(this).setColorStyle(1);
        titleModel.setTitle(siloName);
        titleModel.setPrimaryLeftAsDrawer();
        titleModel.markDirty();
        titleComponent.attachToFragment(this, binding.topBarLayout.getRoot());
    }

    private void setupTabs()
    {
        // Cleared because onCreateView runs again after the view is destroyed; each rebuild
        // creates new list fragments.
        tabTitles.clear();
        tabTargets.clear();
        tabFragments.clear();

        // Tab order is all, top, then new for courses or nearby for circles with location on, then
        // yours; circles without location get targets [0, 1, 3].
        addTab(R.string.tab_all, 0);
        addTab(R.string.tab_top, 1);

        if (mGroupType == 1)
        {
            addTab(R.string.tab_new, 4);
        }
        else if (Community.current().isFeatureEnabled(NetworkFeature.LOCATION))
        {
            // Feature 10 gates the location based "nearby" list
            addTab(R.string.tab_nearby, 2);
        }

        addTab(R.string.tab_yours, 3);

        TabsAdapter adapter = new TabsAdapter(getChildFragmentManager());
        binding.viewpager.setAdapter(adapter);
        // A limit of tab count minus one keeps every tab's page alive; with four tabs the limit is
        // 3.
        binding.viewpager.setOffscreenPageLimit(tabFragments.size() - 1);
        binding.tabLayout.setSelectedTabIndicatorColor(ViewHelper.getColor(R.color.grey_7));
        binding.tabLayout.setupWithViewPager(binding.viewpager);

        // A target without a tab (nearby with location off) opens the first tab.
        int selectedTab = Math.max(0, tabTargets.indexOf(mTarget));
        // Example: courses with mTarget 2 have no nearby tab, so indexOf gives -1, max makes it 0,
        // and the first tab opens without animation.
        binding.viewpager.setCurrentItem(selectedTab, false);

        // Runs after setupWithViewPager and setCurrentItem, since the tabs exist only after the
        // first call and the selected state reads the second.
        attachTabCustomViews(getActivity());
    }

    private void addTab(int titleResId, int target)
    {
        tabTitles.add(StringUtil.getString(titleResId));
        tabTargets.add(target);
        tabFragments.add(GroupsListFragmentBuilder.newGroupsListFragment(mGroupType, target));
    }

    private void attachTabCustomViews(Activity activity)
    {
        // Without an activity the custom views are skipped, and the tabs keep the plain titles
        // from getPageTitle.
        if (activity == null) return;

        for (int i = 0; i < tabFragments.size(); i++)
        {
            CustomTextView tabView = (CustomTextView) activity.getLayoutInflater().inflate(R.layout.item_tab, null);
            tabView.setSelected(i == binding.viewpager.getCurrentItem());
            tabView.setText(tabTitles.get(i));
            // getTabAt returns null for an index past the tab count, so such a view is dropped.
            if (binding.tabLayout.getTabAt(i) != null)
            {
                binding.tabLayout.getTabAt(i).setCustomView(tabView);
            }
        }
    }
    //endregion

    public class TabsAdapter extends FragmentStatePagerAdapter
    {
        public TabsAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public Fragment getItem(int position)
        {
            // Returns the prebuilt fragment for the tab; the adapter creates none of its own.
            return tabFragments.get(position);
        }

        @Override
        public int getCount()
        {
            return tabFragments.size();
        }

        @Override
        public String getPageTitle(int position)
        {
            return tabTitles.get(position);
        }
    }
}
