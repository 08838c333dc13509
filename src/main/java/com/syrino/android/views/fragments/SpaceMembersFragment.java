/*
 * Shows a space's members as a tabbed pager whose tabs depend on two community features,
 * TOP_MEMBERS and LOCATION. A static factory packs the owning space, optional secondary space,
 * title, list type and title-override flag into the arguments. onCreateView reads them back,
 * builds parallel lists of tab titles and child list fragments, hands both to a pager adapter, and
 * then picks the starting tab from the list type. The top bar is configured from the same spaces:
 * a badge or text title, a back or drawer button on the left, and a settings or invite icon on the
 * right depending on the current user's role.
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
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.syrino.android.appcore.models.spaces.Network;
import com.syrino.android.appcore.models.spaces.OwnableSpace;
import com.syrino.android.appcore.navigation.DrawerContext;
import com.syrino.android.appcore.navigation.SpaceContext;
import com.syrino.android.models.component.headers.TitleModel;
import com.syrino.android.models.component.subcomponent.title.IconGutterModel;
import com.syrino.android.models.constants.NetworkFeature;
import com.syrino.android.models.data.Community;
import com.syrino.android.models.data.SpaceInfo;
import com.syrino.android.models.data.User;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.models.view.BadgeModel;
import com.syrino.android.presenters.callbacks.MNDebouncer;
import com.syrino.android.presenters.utils.ExternalServiceHelper;
import com.syrino.android.presenters.utils.HackUtil;
import com.syrino.android.views.component.headers.TitleComponent;
import com.syrino.android.views.navigation.FeedNavigation;
import com.syrino.android.views.navigation.ShowDrawerButton;
import com.syrino.android.views.ui.CustomTextView;
import com.syrino.android.views.ui.SelfBalancingTitleLayout;
import com.syrino.android.views.utils.DialogHelper;
import com.syrino.android.views.utils.ViewHelper;
import com.syrino.melissaradke.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

@ShowDrawerButton
@FeedNavigation
public class SpaceMembersFragment extends MBFragment
        implements DrawerContext, SpaceContext
{
    /**
     * Argument keys for the title text and the MemberListType; the spaces and the override flag
     * use inline string keys instead.
     */
    private static final String TITLE      = "title";
    private static final String TYPE       = "type";

    /**
     * Int constants rather than an enum; the same values choose the child list's query and empty
     * text, and source retention means the annotation only marks int parameters and is dropped
     * after compilation.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface MemberListType
    {
        int TOP       = 1;
        int NEAR_YOU  = 2;
        int NEWEST    = 3;
        int ALL       = 4;
    }

    @BindView(com.syrino.android.R.id.top_bar_layout) SelfBalancingTitleLayout mTopBarLayout;
    @BindView(R.id.tab_layout)     TabLayout                mTabs;
    @BindView(com.syrino.android.R.id.viewpager)      ViewPager                mViewPager;
    /**
     * Parallel lists: index i of each describes the same page and TabsAdapter reads both by
     * position, so they must only grow together through addTab.
     */
    private                        List<String>             tabTitles;
    private                        List<MBFragment>         tabFragments;

    private String     mTitle;
    private int        mType;
    /**
     * Set only from the arguments in onCreateView; the top bar, the host checks and every
     * getSpaceId call dereference it, so the arguments must carry an owning space.
     */
    private SpaceInfo  owningSpace;
    /**
     * Optional second space; when present the title shows both spaces as badges and each child
     * list passes its id along with its member query.
     */
    private SpaceInfo  secondarySpace;
    /**
     * When true the title argument is shown as it is, instead of a members caption.
     */
    private boolean    overrideTitle = false;

    /**
     * Built together with the fragment, so the model and component exist before any view does;
     * setupTopBar configures them and attaches the component to the inflated top bar.
     */
    private final TitleModel     titleModel     = TitleModel.createFor(this);
    private final TitleComponent titleComponent = new TitleComponent(titleModel);

    public SpaceMembersFragment()
    {
        super();
    }

    /**
     * Puts the ownable space in the owning slot: if the first space is not ownable the two are
     * swapped, so a non-ownable first space paired with an ownable second one gives the second as
     * owner. No title is stored, so mTitle is null for fragments made here.
     */
    public static SpaceMembersFragment newInstance(SpaceInfo owningSpace, SpaceInfo secondarySpace)
    {
        final SpaceMembersFragment fragment = new SpaceMembersFragment();

        final Bundle bundle = new Bundle();

        if (owningSpace.isOwnableSpace())
        {
            bundle.putSerializable("owning_space", owningSpace);
            bundle.putSerializable("secondary_space", secondarySpace);
        } else
        {
            bundle.putSerializable("owning_space", secondarySpace);
            bundle.putSerializable("secondary_space", owningSpace);
        }

        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Uses the space's own title as the caption text.
     */
    public static SpaceMembersFragment newInstance(SpaceInfo owningSpace)
    {
        return newInstance(owningSpace, owningSpace.getSpaceTitle());
    }

    public static SpaceMembersFragment newInstance(SpaceInfo owningSpace, String title)
    {
        final SpaceMembersFragment fragment = new SpaceMembersFragment();

        final Bundle bundle = new Bundle();
        bundle.putSerializable("owning_space", owningSpace);
        bundle.putSerializable(TITLE, title);

        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The type is stored boxed through putSerializable; onCreateView reads it back with getInt,
     * which returns the boxed Integer's value.
     */
    public static SpaceMembersFragment newInstance(SpaceInfo owningSpace, String title, @MemberListType int type)
    {
        final SpaceMembersFragment fragment = new SpaceMembersFragment();
        final Bundle bundle                 = new Bundle();
        bundle.putSerializable("owning_space", owningSpace);
        bundle.putSerializable(TITLE, title);
        bundle.putSerializable(TYPE, type);

        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * With overrideTitle true, the given title replaces the members caption in the top bar.
     */
    public static SpaceMembersFragment newInstance(SpaceInfo owningSpace, String title, boolean overrideTitle)
    {
        final SpaceMembersFragment fragment = new SpaceMembersFragment();
        final Bundle bundle                 = new Bundle();

        bundle.putSerializable("owning_space", owningSpace);
        bundle.putSerializable(TITLE, title);
        bundle.putSerializable("override_title", overrideTitle);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // All state comes from the arguments; setupTopBar below dereferences owningSpace, so
        // arguments are required in practice.
        if (getArguments() != null)
        {
            mTitle = getArguments().getString(TITLE);
            owningSpace = (SpaceInfo) getArguments().getSerializable("owning_space");
            secondarySpace = (SpaceInfo) getArguments().getSerializable("secondary_space");

            if (getArguments().containsKey(TYPE))
            {
                mType = getArguments().getInt(TYPE);
            }
            else
            {
                // With no explicit type, the start tab is Top when the top members feature is on,
                // otherwise All.
                mType = Community.current().isFeatureEnabled(NetworkFeature.TOP_MEMBERS) ? MemberListType.TOP : MemberListType.ALL;
            }

            // Feature 10 gates the location based "near you" list
            if (!Community.current().isFeatureEnabled(NetworkFeature.LOCATION) && mType == MemberListType.NEAR_YOU)
            {
                // Falls back to All, which always has a tab whenever location is off, as the
                // tab-building branches below show.
                DialogHelper.showErrorDialog(com.syrino.android.R.string.error_location_feature_disabled_template);
                mType = MemberListType.ALL;
            }

            // The containsKey guard keeps overrideTitle at its false default for factories that
            // never set the flag.
            if (getArguments().containsKey("override_title"))
            {
                overrideTitle = getArguments().getBoolean("override_title");
            }
        }

        View view      = inflater.inflate(com.syrino.android.R.layout.space_members_fragment, container, false);

        // Binding has to come before setupTopBar because it fills mTopBarLayout, mTabs and
        // mViewPager.
        mUnbinder = ButterKnife.bind(this, view);

        ViewHelper.setTopBarDefaultElevation(mTopBarLayout);
        setupTopBar();

        titleComponent.getModel().setupFeedActivityListeners(getSpaceId(), this);


        tabTitles = new ArrayList<>();
        tabFragments = new ArrayList<>();

        // Tab layouts by feature: top on and location off gives All, Top, New; both on gives Top,
        // Near You, New; top off gives All, New, or All, Near You, New when location is on.
        if (Community.current().isFeatureEnabled(NetworkFeature.TOP_MEMBERS))
        {
            if (!Community.current().isFeatureEnabled(NetworkFeature.LOCATION))
            {
                addTab(com.syrino.android.R.string.tab_all, SpaceMembersListFragment.newInstance(MemberListType.ALL, getSpaceId(), secondarySpace));
            }
            addTab(com.syrino.android.R.string.tab_top, SpaceMembersListFragment.newInstance(MemberListType.TOP, getSpaceId(), secondarySpace));
        }
        else
        {
            addTab(com.syrino.android.R.string.tab_all, SpaceMembersListFragment.newInstance(MemberListType.ALL, getSpaceId(), secondarySpace));
        }

        if (Community.current().isFeatureEnabled(NetworkFeature.LOCATION))
        {
            addTab(com.syrino.android.R.string.tab_near_you, SpaceMembersListFragment.newInstance(MemberListType.NEAR_YOU, getSpaceId(), secondarySpace));
        }

        addTab(com.syrino.android.R.string.tab_new, SpaceMembersListFragment.newInstance(MemberListType.NEWEST, getSpaceId(), secondarySpace));


        // Uses the child fragment manager so the pages belong to this fragment rather than to the
        // activity.
        TabsAdapter adapter = new TabsAdapter(getChildFragmentManager());

        mViewPager.setAdapter(adapter);
        // Keeps every page except the visible one alive; with three tabs the limit is 2, so
        // switching tabs does not drop a list and the pages it has already fetched.
        mViewPager.setOffscreenPageLimit(tabFragments.size() - 1);
        mTabs.setSelectedTabIndicatorColor(ViewHelper.getColor(com.syrino.android.R.color.grey_7));

        for (String title: tabTitles)
        {
            mTabs.addTab(mTabs.newTab().setText(title));
        }

        // setupWithViewPager links selection in both directions, so selecting a tab below also
        // moves the pager to that page.
        mTabs.setupWithViewPager(mViewPager);
        mTabs.setTabsFromPagerAdapter(adapter);

        // Near You is the second tab whenever it is there; New is always the last one.
        int selectedTab = 0;
        // Maps the list type to a tab index, while ALL and unknown values stay at 0. TOP lands on
        // index 1 only in the All, Top, New layout; when location is on, Top is the first tab.
        switch (mType)
        {
            case MemberListType.TOP:
                selectedTab = Community.current().isFeatureEnabled(NetworkFeature.TOP_MEMBERS) && !Community.current().isFeatureEnabled(NetworkFeature.LOCATION) ? 1 : 0;
                break;
            case MemberListType.NEAR_YOU:
                selectedTab = 1;
                break;
            case MemberListType.NEWEST:
                selectedTab = tabTitles.size() - 1;
                break;
        }

        // Selection has to happen before attachTabCustomViews, which marks the custom view at the
        // pager's current item as selected.
        mTabs.getTabAt(selectedTab).select();

        updateRightIcon();

        // Replaces each tab's default view with an item_tab text view.
        attachTabCustomViews(getActivity(), mViewPager, mTabs);
        return view;
    }

    /**
     * A Circle or Course the user belongs to is its own context; anything else, including a
     * non-member viewing one of those spaces, uses the current network.
     */
    @Override
    public OwnableSpace<?> getPrimarySpaceContext()
    {
        return owningSpace.isAnyOfTypes("Circle", "Course") && owningSpace.isMember()
               ? OwnableSpace.get(owningSpace.getSpaceId())
               : Network.current();
    }

    /**
     * Sets colour style 1, then fills the title, the left button and the right icon before
     * attaching the component to the bar.
     */
    private void setupTopBar()
    {
        titleModel.configureFor(this).setColorStyle(1).markDirty();

        // Two spaces are shown as a pair of badges built with the same settings; the text title is
        // used only for a single space.
        if (secondarySpace != null)
        {
            ArrayList<BadgeModel> badges = HackUtil.createList(
                    BadgeModel.createFromSpace(owningSpace, 2, false, true),
                    BadgeModel.createFromSpace(secondarySpace, 2, false, true));

            titleModel.setBadgeTitle(badges);
        }
        else
        {
            // Title choice: the override text if set, else the plain members string for a course,
            // else the members template filled with the title argument.
            titleModel.setTitle(overrideTitle
                                ? mTitle
                                : owningSpace.isCourse()
                                  ? StringUtil.getString(com.syrino.android.R.string.members)
                                  : StringUtil.getStringTemplate(com.syrino.android.R.string.members_in_template, mTitle));
        }

        // Non-members of a circle or course get a back or dismiss button instead of the drawer,
        // matching getPrimarySpaceContext, which puts them in the network context.
        if(owningSpace.isAnyOfTypes("Circle", "Course")  && !owningSpace.isMember())
        {
            titleModel.setPrimaryLeftAsBackOrDismiss(this);
        }
        else
        {
            titleModel.setPrimaryLeftAsDrawer();
        }

        updateRightIcon();
        titleComponent.attachToFragment(this, mTopBarLayout);
    }

    private long getSpaceId()
    {
        return owningSpace.getSpaceId();
    }

    /**
     * Hosts get a settings icon, and other users who can invite get an add icon; if neither
     * applies, this call sets no icon. Each time an icon is set it gets a new debouncer around its
     * click handler.
     */
    private void updateRightIcon()
    {
        if (isCurrentUserHost())
        {
            titleModel.setPrimaryRightIcon(com.syrino.android.R.drawable.settings_24, new MNDebouncer().debouncedConsumer(this::openMemberSettings));
        }
        else if (canInviteMembers())
        {
            titleModel.setPrimaryRightIcon(com.syrino.android.R.drawable.add_boxed_24, new MNDebouncer().debouncedConsumer(SpaceMembersFragment::inviteMembers));
        }
        titleModel.markDirty();
    }

    /**
     * Returns Unit because the debounced consumer takes a Kotlin function; the clicked icon model
     * is ignored.
     */
    private Unit openMemberSettings(IconGutterModel model)
    {
        WebUiNavigator.inSpace(owningSpace).memberSettings().show();
        return Unit.INSTANCE;
    }

    /**
     * Static because it uses no fragment state; it starts the invite flow without passing any
     * space.
     */
    private static Unit inviteMembers(IconGutterModel model)
    {
        ExternalServiceHelper.invite();
        return Unit.INSTANCE;
    }

    private boolean canInviteMembers()
    {
        return owningSpace.canInvite();
    }

    /**
     * Host status is checked by space kind: network host, circle host or course host for this
     * space id; topics and any other kind give false.
     */
    private boolean isCurrentUserHost()
    {
        if (owningSpace.isNetwork())
        {
            return User.current().isHost();
        }
        if (owningSpace.isCircle())
        {
            return User.current().isCircleHost(getSpaceId());
        }

        if (owningSpace.isTopic())
        {
            return false;
        }

        if (owningSpace.isCourse())
        {
            return User.current().isCourseHost(getSpaceId());
        }

        return false;
    }

    /**
     * Inflates one item_tab text view per page with no parent, marks the view of the pager's
     * current page as selected, and gives each view the adapter's title for its position.
     */
    private void attachTabCustomViews(Activity activity, ViewPager viewPager, TabLayout tabs)
    {
        for (int i = 0; i < viewPager.getAdapter().getCount(); i++)
        {
            CustomTextView tabView = (CustomTextView) activity.getLayoutInflater().inflate(com.syrino.android.R.layout.item_tab, null);

            if (i == viewPager.getCurrentItem())
            {
                tabView.setSelected(true);
            }
            tabView.setText(viewPager.getAdapter().getPageTitle(i));
            tabs.getTabAt(i).setCustomView(tabView);
        }
    }

    /**
     * The only place that fills tabTitles and tabFragments, which keeps the two lists in step.
     */
    private void addTab(int titleResId, MBFragment fragment)
    {
        tabTitles.add(StringUtil.getString(titleResId));
        tabFragments.add(fragment);
    }

    /**
     * Fixed navigation key for this screen.
     */
    @Override
    public String getNavigationId()
    {
        return "members";
    }

    /**
     * Inner class so it reads the fragment's two lists directly; positions map one to one onto the
     * order in which addTab was called.
     */
    public class TabsAdapter extends FragmentStatePagerAdapter
    {
        public TabsAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
        public Fragment getItem(int position)
        {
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
