/*
 * Hosts the navigation drawer as a pager of pages supplied by DrawerHostAdapter, which maps page
 * enumerations to pager indices. onCreateView builds the pager and selects page 1; each page
 * change slides the main activity's container out for enumeration 0 or in otherwise, then
 * refreshes the shown page. Drawer open and close events from the main activity hide the keyboard,
 * repaint status bars, mark coachmarks and rerun refreshDrawer, which picks a page from
 * DrawerContext and SpaceContext. Most helpers read pageAdapter and mContainer, so they expect
 * onCreateView to have run.
 */
package com.syrino.android.views.fragments.drawer;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syrino.android.appcore.navigation.DrawerContext;
import com.syrino.android.appcore.navigation.SpaceContext;
import com.syrino.android.contexts.MBApplication;
import com.syrino.android.contexts.MainActivity;
import com.syrino.android.managers.app.AppUtil;
import com.syrino.android.models.data.SpaceInfo;
import com.syrino.android.models.global.CoachmarksModel;
import com.syrino.android.presenters.callbacks.MNConsumer;
import com.syrino.android.views.adapters.DrawerHostAdapter;
import com.syrino.android.views.fragments.MBFragment;
import com.syrino.android.views.fragments.drawer.pages.BasePageFragment;
import com.syrino.android.views.fragments.drawer.pages.MenuPageFragment;
import com.syrino.android.views.navigation.FragmentNavigator;
import com.syrino.android.views.ui.CustomViewPager;
import com.syrino.android.views.utils.ViewHelper;

import timber.log.Timber;

import us.zoom.androidlib.R;

public class DrawerHostFragment extends MBFragment implements DrawerHost
{
    private View                mView;
    /**
     * Created in onCreateView with this fragment as the DrawerHost; null before that, which is
     * what the null checks in switchToPage and the drawer listener test for.
     */
    private DrawerHostAdapter   pageAdapter;

    /**
     * Filled by ButterKnife.bind in onCreateView through DrawerHostFragment_ViewBinding and set
     * back to null when that binding is unbound.
     */
    @BindView(R.id.container)
    CustomViewPager             mContainer;

//----------------------------------------------------------------------------------------------
// Fragment Methods
//----------------------------------------------------------------------------------------------
    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        mView = inflater.inflate( com.syrino.android.R.layout.drawer_fragment, container, false );
        mUnbinder = ButterKnife.bind( this, mView );
        pageAdapter = new DrawerHostAdapter( getChildFragmentManager(), this );
        mView.setOnClickListener( DrawerHostFragment::onViewClick );
        mContainer.setAdapter( pageAdapter );
        // Adapter and listener are attached before switchToPage so the initial selection finds
        // both fields set and goes through the change listener.
        mContainer.setSwipeableDirection( 1 );
        ViewHelper.setViewPagerChangeListener( mContainer, null, onPageChanged(), null );
        switchToPage( 1 );
        return mView;
    }

    private MNConsumer<Integer> onPageChanged()
    {
        return page -> {
            // The consumer receives a pager index, so it is turned back into a page enumeration
            // before comparing with 0.
            if( DrawerHostAdapter.getPageEnumeration( page ) == 0 )
            {
                MBApplication.getMainActivity().slideOutContainer();
            }
            else
            {
                MBApplication.getMainActivity().slideInContainer();
            }
            this.refreshCurrentPage();
        };
    }

    @Override
    public void onActivityCreated( Bundle savedInstanceState )
    {
        super.onActivityCreated( savedInstanceState );

        // A new listener is added on every onActivityCreated call; it guards on both fields
        // because drawer events can arrive when the view is not bound.
        MBApplication.getMainActivity().addDrawerEventListener( new MainActivity.DrawerEventListener()
        {
            @Override
            public void onDrawerOpened()
            {
                AppUtil.hideKeyboard();
                if ( pageAdapter != null && mContainer != null )
                {
                    // Uses the adapter's page at the pager's current index, the same lookup every
                    // helper here uses to find the visible page.
                    pageAdapter.getItem( mContainer.getCurrentItem() ).paintStatusBarIfNeeded();
                    updateCoachmarks();
                }

                Timber.d( "Drawer Opened" );
            }

            @Override
            public void onDrawerClosed()
            {
                Timber.d( "Drawer Closed" );
                if ( pageAdapter != null && mContainer != null )
                {
                    refreshDrawer();
                    // The status bar is handed back to whatever fragment FragmentNavigator reports
                    // as current once the drawer is gone.
                    FragmentNavigator.getCurrentFragment().paintStatusBarIfNeeded();
                }
            }
        } );
    }

    @Override
    protected void onUpdateFragmentView( Intent intentData )
    {
        super.onUpdateFragmentView( intentData );
        refreshDrawer();
    }

    @Override
    public void closeDrawer()
    {
        Timber.d( "Close Drawer Requested" );
        MBApplication.getMainActivity().closeDrawer( true );
        // Closing also slides the container back in, the same state a page change to any
        // enumeration other than 0 produces.
        MBApplication.getMainActivity().slideInContainer();
    }

    @Override
    public void switchToPage( int pageEnum )
    {
        Timber.d( "Switch To Page: %s", DrawerHostAdapter.getPageDebugName( pageEnum ) );
        if ( pageAdapter == null || mContainer == null ) { return; }

        // Captured before setCurrentItem because ViewPager raises no page-selected event when the
        // index does not change; for example, with index 1 already shown, switching to the same
        // page refreshes here, while moving from 2 to 1 leaves the refresh to the onPageChanged
        // consumer.
        boolean refreshRequired = DrawerHostAdapter.getPageIndex( pageEnum ) == mContainer.getCurrentItem();

        mContainer.setCurrentItem( DrawerHostAdapter.getPageIndex( pageEnum ) );

        if ( MBApplication.getMainActivity().isDrawerOpen() )
        {
            updateCoachmarks();
        }

        if ( refreshRequired )
        {
            refreshCurrentPage();
        }
    }

    @Override
    public int getDrawerWidth()
    {
        // Reports the pager's laid-out width, which View.getWidth gives as 0 before layout.
        return mContainer.getWidth();
    }

//----------------------------------------------------------------------------------------------
// Click Methods
//----------------------------------------------------------------------------------------------
    private static void onViewClick( View view )
    {
        //Swallow background clicks so they can't bleed through
    }

//----------------------------------------------------------------------------------------------
// Helper Methods
//----------------------------------------------------------------------------------------------
    private void refreshDrawer()
    {
        // Order matters: a disabled drawer returns before enableDrawer, a non-network primary
        // space forces page 2 regardless of the current page, and only then is the current page
        // asked whether its context is still valid.
        Timber.d( "Refreshing Drawer" );

        if ( DrawerContext.isDrawerDisabled() )
        {
            Timber.d( "Disabling Drawer, Skipping Drawer Refresh." );
            MBApplication.getMainActivity().disableDrawer();
            return;
        }

        MBApplication.getMainActivity().enableDrawer();

        if ( !SpaceContext.getPrimarySpace().toLegacySpace().isNetwork() )
        {
            Timber.d( "Space Context Available. Switching to Space Context Menu" );
            switchToPage( 2 );
            return;
        }

        // Example: a network primary space with the current page returning false from
        // isContextValid falls back to page 1 instead of refreshing that page.
        if ( !pageAdapter.getItem( mContainer.getCurrentItem() ).isContextValid() )
        {
            Timber.d( "Context Invalid. Switching to Network Menu" );
            switchToPage( 1 );
            return;
        }

        refreshCurrentPage();
    }

    private void refreshCurrentPage()
    {
        BasePageFragment currentPage = pageAdapter.getItem( mContainer.getCurrentItem() );

        Timber.d( "Refreshing Page: %s", currentPage );

        // The page updates its view first and the drawer is unlocked afterwards.
        currentPage.updateViewWhenReady();
        MBApplication.getMainActivity().unlockDrawer();
    }

    private void updateCoachmarks()
    {
        BasePageFragment currentPage = pageAdapter.getItem( mContainer.getCurrentItem() );

        // Only menu pages carry space info; any other page leaves coachmarks untouched.
        if ( !( currentPage instanceof MenuPageFragment ) ) { return; }

        SpaceInfo spaceInfo = ((MenuPageFragment)currentPage).getSpaceInfo();

        // A missing space is treated like a network space; at most one coachmark is marked shown
        // per call, and the Circle or Course branch is tried only when the network one does not
        // apply.
        if ( (spaceInfo == null || spaceInfo.isNetwork()) &&
             CoachmarksModel.getInstance().shouldShowCoachmark( "pref_network_drawer_icon_pulse" ) )
        {
            CoachmarksModel.getInstance().markCoachmarkShown( "pref_network_drawer_icon_pulse" );
        }
        else if ( spaceInfo != null && spaceInfo.isAnyOfTypes( "Circle", "Course" ) &&
                  CoachmarksModel.getInstance().shouldShowCoachmark( "pref_space_drawer_icon_pulse" ) )
        {
            CoachmarksModel.getInstance().markCoachmarkShown( "pref_space_drawer_icon_pulse" );
        }
    }
}
