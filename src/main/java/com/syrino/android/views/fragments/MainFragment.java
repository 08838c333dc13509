/*
 * Builds the app's main screen as a bottom tab bar of five container fragments (feed, chat,
 * compose, notifications, profile) and routes navigation, back presses, badges and compose
 * launches through it. onCreateView fills a NavigationTabModel, adds one tab per config, resolves
 * each container's tab index from its NavigationType annotation, then wraps each tab view in a
 * TabViewHolder whose null-guarded setters drive avatars, badges and coachmark pulses. Broadcast
 * observers, the user's data listener and the keyboard listener keep the bar current, while
 * onResume registers the fragment with FragmentNavigator and consumes static load flags and cached
 * UI actions. The onResume/onPause pair enables and disables the tab widget together with that
 * registration.
 */
package com.syrino.android.views.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabWidget;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTabHost;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.syrino.android.R;
import com.syrino.android.appcore.models.spaces.Network;
import com.syrino.android.appcore.models.spaces.NonOwnableSpace;
import com.syrino.android.appcore.models.spaces.OwnableSpace;
import com.syrino.android.appcore.models.spaces.Topic;
import com.syrino.android.appcore.navigation.DisableToastContext;
import com.syrino.android.appcore.navigation.SpaceContext;
import com.syrino.android.contexts.MBApplication;
import com.syrino.android.extensions.ColorPainter;
import com.syrino.android.features.feed.screens.MainFeedFragment;
import com.syrino.android.features.feed.screens.PostFragment;
import com.syrino.android.managers.app.AppUtil;
import com.syrino.android.models.configs.TabConfig;
import com.syrino.android.models.data.Community;
import com.syrino.android.models.data.SpaceInfo;
import com.syrino.android.models.data.Tag;
import com.syrino.android.models.data.User;
import com.syrino.android.models.data.chat.Conversation;
import com.syrino.android.models.data.chat.Conversations;
import com.syrino.android.models.data.content.DraftPost;
import com.syrino.android.models.global.CoachmarksModel;
import com.syrino.android.models.navigation.NavigationTabModel;
import com.syrino.android.models.utils.ToastUtil;
import com.syrino.android.presenters.NotificationManager;
import com.syrino.android.presenters.asset.RemoteAsset;
import com.syrino.android.presenters.callbacks.MNAction;
import com.syrino.android.presenters.callbacks.MNCallback;
import com.syrino.android.presenters.link.DeepLinkManager;
import com.syrino.android.presenters.link.DeepLinkResult;
import com.syrino.android.presenters.network.CommandError;
import com.syrino.android.presenters.utils.HackUtil;
import com.syrino.android.utils.PaymentUtils;
import com.syrino.android.views.fragments.navigation.ChatContainerFragment;
import com.syrino.android.views.fragments.navigation.ComposeContainerFragment;
import com.syrino.android.views.fragments.navigation.ContainerFragment;
import com.syrino.android.views.fragments.navigation.FeedContainerFragment;
import com.syrino.android.views.fragments.navigation.NotificationContainerFragment;
import com.syrino.android.views.fragments.navigation.ProfileContainerFragment;
import com.syrino.android.views.fragments.settings.StrictPrivacyPopup;
import com.syrino.android.views.navigation.ChatNavigation;
import com.syrino.android.views.navigation.ComposeNavigation;
import com.syrino.android.views.navigation.FeedNavigation;
import com.syrino.android.views.navigation.FragmentNavigator;
import com.syrino.android.views.navigation.NavigationType;
import com.syrino.android.views.navigation.NotificationNavigation;
import com.syrino.android.views.navigation.ProfileNavigation;
import com.syrino.android.views.overlays.tips.TipTarget;
import com.syrino.android.views.overlays.tips.TipWithButton;
import com.syrino.android.views.ui.AsyncCircularImageView;
import com.syrino.android.views.ui.IndicatorView;
import com.syrino.android.views.utils.AnimationHelper;
import com.syrino.android.views.utils.DialogHelper;
import com.syrino.android.views.utils.DialogUtil;
import com.syrino.android.views.utils.KeyboardHandler;
import com.syrino.android.views.utils.ViewHelper;

import java.lang.annotation.Annotation;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashSet;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

import timber.log.Timber;

public class MainFragment extends MBFragment
{
    public static final HashSet<Class>SUPPORTED_NAVIGATION = new HashSet<>();

    static {
        SUPPORTED_NAVIGATION.add(FeedNavigation.class);
        SUPPORTED_NAVIGATION.add(ChatNavigation.class);
        SUPPORTED_NAVIGATION.add(ComposeNavigation.class);
        SUPPORTED_NAVIGATION.add(NotificationNavigation.class);
        SUPPORTED_NAVIGATION.add(ProfileNavigation.class);
    }

    /**
     * False until the end of the first onResume; gates the first-resume greeting popup and the
     * store review prompt.
     */
    private boolean hasResumed;

    @BindView(android.R.id.tabhost) FragmentTabHost mTabHost;
    @BindView(android.R.id.tabs) TabWidget mTabs;
    private View mView;

    /**
     * Holds the tab configs; its order and navigation-to-index lookups are what every tab index
     * and tag lookup in this class relies on.
     */
    private NavigationTabModel tabModel = new NavigationTabModel();
    private TabViewHolder feedTabHolder, chatTabHolder, composeTabHolder, notificationTabHolder, profileTabHolder;
    /**
     * Each index is -1 when the container has no supported NavigationType, which makes the
     * matching holder an empty no-op holder.
     */
    private int feedTabIndex, chatTabIndex, composeTabIndex, notificationTabIndex, profileTabIndex;
    /**
     * Static so they outlive any single instance; each is cleared when onResume acts on it.
     */
    public static boolean sNeedLoadMainFeed = false;
    public static boolean sNeedLoadNotifications = false;
    public static boolean sNeedLoadProfile = false;

    /**
     * Source-retained int constants for create(); MAIN_FEED and NONE both end in the default feed
     * branch of onCreateView.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Target
    {
        int NONE = 0;
        int MAIN_FEED = 1;
        int CHAT = 2;
        int NOTIFICATION = 3;
        int PROFILE = 4;
    }

    /**
     * Stores the target in the fragment's arguments under "target", which onCreateView reads back
     * with NONE as default.
     */
    public static MainFragment create(@Target int target)
    {
        MainFragment fragment = new MainFragment();
        HackUtil.attachFragmentArg(fragment, "target", target);
        return fragment;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Order matters below: configs must exist before addTabs, tabs must be added before
        // indices are resolved, and holders can only wrap tab views that already exist.
        mView = inflater.inflate(R.layout.main_fragment, container, false);
        mUnbinder = ButterKnife.bind(this, mView);

        // The tab host uses the child fragment manager, so each tab's container is a child
        // fragment found by its tab tag.
        mTabHost.setup(getActivity(), this.getChildFragmentManager(), android.R.id.tabcontent);
        ViewHelper.setTopBarDefaultElevation(mTabHost.getTabWidget());

        initTabConfigs();
        addTabs();

        feedTabIndex = tabIndexForAnnotation(FeedContainerFragment.class);
        chatTabIndex = tabIndexForAnnotation(ChatContainerFragment.class);
        composeTabIndex = tabIndexForAnnotation(ComposeContainerFragment.class);
        notificationTabIndex = tabIndexForAnnotation(NotificationContainerFragment.class);
        profileTabIndex = tabIndexForAnnotation(ProfileContainerFragment.class);

        // Both the colored and the grey avatar of the community and of the user are preloaded,
        // since onTabChanged and onUserDataUpdated swap between them.
        RemoteAsset.preloadImage(Community.current().getAvatarUrl());
        RemoteAsset.preloadImage(Community.current().getGreyAvatarUrl());
        RemoteAsset.preloadImage(User.current().getAvatarUrl());
        RemoteAsset.preloadImage(User.current().getGreyscaleAvatarUrl());
        updateTabStyles();

        mTabHost.getTabWidget().setShowDividers(TabWidget.SHOW_DIVIDER_NONE);
        mTabHost.setOnTabChangedListener(this::onTabChanged);

        User.current().addDataUpdatedEventListener(this::onUserDataUpdated);

        // CHAT, NOTIFICATION and PROFILE pick their tab; NONE, MAIN_FEED and any other value fall
        // through to the feed tab.
        switch (getArgumentSafe("target", Target.NONE))
        {
            case Target.CHAT:
                switchToChatTab();
                break;

            case Target.NOTIFICATION:
                switchToNotificationTab();
                break;

            case Target.PROFILE:
                switchToProfileTab();
                break;

            default:
                switchToFeedTab();
        }

        // The root view must be focusable and focused for the key listener to receive the back
        // key.
        mView.setFocusableInTouchMode(true);
        mView.requestFocus();
        mView.setOnKeyListener(this::handleBackKey);

        feedTabHolder = createTabHolder(feedTabIndex);
        chatTabHolder = createTabHolder(chatTabIndex);
        composeTabHolder = createTabHolder(composeTabIndex);
        notificationTabHolder = createTabHolder(notificationTabIndex);
        profileTabHolder = createTabHolder(profileTabIndex);

        // TabWidget installs its own click listener on each tab view when it is added, so this
        // listener replaces it; onFeedTabClicked therefore switches tabs itself when another tab
        // is active.
        feedTabHolder.tabView.setOnClickListener(this::onFeedTabClicked);
        composeTabHolder.setVisible(Community.current().allowCompose());
        // Likewise replaces the tab switch for the compose tab, so tapping it runs the compose
        // flow instead of selecting the compose container.
        composeTabHolder.setOnTabClick(this::onComposeClicked);
        feedTabHolder.setIndicatorStyle(0);
        chatTabHolder.setIndicatorStyle(1);
        notificationTabHolder.setIndicatorStyle(1);
        AppUtil.hideKeyboard();

        // Checking isShowingFragment keeps a second privacy popup from being stacked over one
        // already on screen.
        if(!User.current().hasAcceptedPrivacyPolicy() &&
            !FragmentNavigator.isShowingFragment(StrictPrivacyPopup.class))
        {
            FragmentNavigator.showFragment(StrictPrivacyPopup.create(2),
                MainFragment::onPrivacyPopupResult);
        }

        // Hides the tab bar while the soft keyboard is open and shows it again when it closes.
        KeyboardHandler.bindKeyboardListener(mView,
            this,
            this::updateTopBarVisibility
        );

        addBroadcastObserver("event:data:network_refresh", this::onNetworkRefresh);
        addBroadcastObserver("event:data:feed_update", this::onFeedUpdate);
        addBroadcastObserver("event:data:notification", this::onNotificationUpdate);

        return mView;
    }

    /**
     * Repaints all tabs, then swaps avatars: the selected tab shows the colored avatar at full
     * opacity, others the grey one at 0.6 alpha.
     */
    private void onTabChanged(String tabId)
    {
        updateTabStyles();
        boolean isFeedTabSelected = (mTabHost.getCurrentTab() == feedTabIndex);
        boolean isComposeTabSelected = (mTabHost.getCurrentTab() == composeTabIndex);
        boolean isNotificationTabSelected = (mTabHost.getCurrentTab() == notificationTabIndex);
        boolean isProfileTabSelected = (mTabHost.getCurrentTab() == profileTabIndex);

        if (isFeedTabSelected)
        {
            feedTabHolder.setAvatar(Community.current().getAvatarUrl());
            feedTabHolder.setAvatarDimmed(true);
        }
        else
        {
            feedTabHolder.setAvatar(Community.current().getGreyAvatarUrl());
            feedTabHolder.setAvatarDimmed(false);
        }

        if (isProfileTabSelected)
        {
            profileTabHolder.setAvatar(User.current().getAvatarUrl());
            profileTabHolder.setAvatarDimmed(true);
            // Opening the profile tab counts as seeing its pulse coachmark, so it is recorded as
            // shown and hidden right away.
            CoachmarksModel.getInstance().markCoachmarkShown("pref_bottom_bar_profile_tab_pulse");
            profileTabHolder.setCoachmarkVisible(false);
        }
        else
        {
            profileTabHolder.setAvatar(User.current().getGreyscaleAvatarUrl());
            profileTabHolder.setAvatarDimmed(false);
        }
    }

    /**
     * Keeps the profile avatar in step with user data, picking the colored or grey URL by whether
     * the profile tab is selected.
     */
    private void onUserDataUpdated() throws Exception
    {
        // The listener can fire while the tab host is not bound, so it returns without touching
        // the views.
        if (mTabHost == null)
            return;
        if (mTabHost.getCurrentTab() == profileTabIndex)
            profileTabHolder.setAvatar(User.current().getAvatarUrl());
        else
            profileTabHolder.setAvatar(User.current().getGreyscaleAvatarUrl());
    }

    /**
     * Back on any tab other than index 0 returns to the feed tab and consumes the event; on index
     * 0 it returns false so back handling continues elsewhere.
     */
    private boolean handleBackKey(View v, int keyCode, KeyEvent event)
    {
        if( (keyCode == KeyEvent.KEYCODE_BACK) && (mTabHost.getCurrentTab() != 0) )
        {
            mTabHost.setCurrentTab(feedTabIndex);
            return true;
        }
        return false;
    }

    /**
     * Tapping the feed tab while it is active acts on its content instead of reselecting it;
     * otherwise it just switches to the feed tab.
     */
    private void onFeedTabClicked(View v)
    {
        FeedContainerFragment feedContainerFragment = (FeedContainerFragment) HackUtil.magicCast(getChildFragmentManager().findFragmentByTag(FeedContainerFragment.class.getSimpleName()));

        if (mTabHost.getCurrentTab() == feedTabIndex)
        {
            // On the main feed, a tap at the top clears filters and refreshes unless a refresh is
            // running, and a tap further down animates a scroll to the top.
            if (feedContainerFragment.getCurrentChildFragment() instanceof MainFeedFragment)
            {
                MainFeedFragment mainFeedFragment = (MainFeedFragment) HackUtil.magicCast(feedContainerFragment.getCurrentChildFragment());
                if (mainFeedFragment.isScrolledToTop())
                {
                    if (!mainFeedFragment.isRefreshing())
                    {
                        mainFeedFragment.clearQueryFilters();
                        mainFeedFragment.refreshFeed();
                    }
                }
                else
                {
                    mainFeedFragment.scrollToTop(true);
                }
            }
            else
            {
                // On a deeper screen, staying inside the current community with no secondary space
                // pops back to the main feed; any secondary space, or a primary space other than
                // the community, pops to the last network context instead.
                if (SpaceContext.getPrimarySpace().getId() == Community.current().getId())
                {
                    if (!SpaceContext.getSecondarySpace().isEmpty())
                    {
                        FragmentNavigator.popToLastNetworkContext();
                    }
                    else
                    {
                        feedContainerFragment.popToFragment(MainFeedFragment.class);
                    }
                }
                else
                {
                    FragmentNavigator.popToLastNetworkContext();
                }
            }
        }
        else
        {
            switchToFeedTab();
        }
    }

    private void onComposeClicked() throws Exception
    {
        launchCompose();
    }

    public void feedReachedTop()
    {
    }

    public void feedScrolledAway()
    {
    }

    /**
     * Runs once the privacy popup returns, whatever its result intent holds.
     */
    private static void onPrivacyPopupResult(Intent intent)
    {
        PaymentUtils.showPaymentCoachmarkIfNeeded();
    }

    /**
     * Removes the tab bar while the keyboard is open so it does not sit above the keyboard, and
     * shows it when closed.
     */
    private void updateTopBarVisibility(Boolean isKeyboardOpen) throws Exception
    {
        if (isKeyboardOpen)
        {
            ViewHelper.removeViews(mTabs);
        }
        else
        {
            ViewHelper.showViews(mTabs);
        }
    }

    private void onNetworkRefresh(Bundle data) throws Exception
    {
        Timber.d("Got Network Refresh Broadcast!");
        // Null before onCreateView creates the holders, so early broadcasts are ignored.
        if (composeTabHolder != null)
            composeTabHolder.setVisible(Community.current().allowCompose());
    }

    private void onFeedUpdate(Bundle data) throws Exception
    {
        updateBadges(false);
    }

    /**
     * A null bundle or a missing "Key::update_view" flag only refreshes the badges; with the flag
     * true, the current feed, chat or notification screen also updates its view.
     */
    private void onNotificationUpdate(Bundle data) throws Exception
    {
        boolean updateNotificationList = false;
        if (data != null)
            updateNotificationList = data.getBoolean("Key::update_view", false);
        updateBadges(updateNotificationList);
    }

    @Override public void onResume()
    {
        super.onResume();

        // Registering makes this the fragment FragmentNavigator routes to; onPause undoes it and
        // disables the tab widget so taps are ignored while paused.
        FragmentNavigator.registerMainFragment(this);
        mTabHost.getTabWidget().setEnabled(true);

        // Without a current community, badges, the drawer, deferred deep links, load flags,
        // greeting and review checks are all skipped.
        if (!Community.hasCurrent()) return;

        updateBadges(false);

        MBApplication.getMainActivity().enableDrawer();
        DeepLinkManager.handleDeferredLink(MainFragment::onDeepLink, true, true);

        // The sNeedLoad... flags request navigation to a specific tab once this fragment resumes.
        if (sNeedLoadMainFeed)
        {
            // Only the first set flag in this chain is cleared and acted on per resume; if
            // sNeedLoadMainFeed and sNeedLoadProfile are both true, this resume opens the main
            // feed and the profile flag stays set for a later resume.
            sNeedLoadMainFeed = false;
            goToMainFeed();
        }
        else if (sNeedLoadNotifications)
        {
            sNeedLoadNotifications = false;
            goToNotifications();
        }
        else if (sNeedLoadProfile)
        {
            sNeedLoadProfile = false;
            goToProfile();
        }
        else if (FragmentNavigator.hasMainFragmentUIActions())
        {
            FragmentNavigator.resumeCachedMainFragmentUIActions();
        }
        else if (!hasResumed)
        {
            // On the first resume the greeting popup is tried directly; later resumes first
            // refresh the user, passing one callback that tries the popup and one taking a
            // CommandError that marks the greeting opened.
            WebUiNavigator.tryShowGreetingPopup();
        }
        else
        {
            User.current().refresh(this,
                MainFragment::showGreetingPopup,
                MainFragment::markGreetingOpened
            );
        }

        // Lets the fragment on top of the current container react to the main screen resuming.
        MBFragment currentFragment = FragmentNavigator.getCurrentFragment();
        if (currentFragment != null)
            currentFragment.onMainFragmentResume();

        // The main screen's first showing asks a member the network wants a review from, once
        // the review rules allow it
        if (!hasResumed && User.current().shouldPromptForStoreReview()
            && MBApplication.getMainActivity().getReviewRuleEngine().shouldShowPrompt()) DialogHelper.showEnjoyingAppDialog(this);

        // Set last so every check above still sees whether this is the first resume.
        hasResumed = true;
    }

    private static void showGreetingPopup() throws Exception
    {
        WebUiNavigator.tryShowGreetingPopup();
    }

    private static void markGreetingOpened(CommandError commandError) throws Exception
    {
        User.current().markGreetingOpened();
    }

    @Override public void onPause()
    {
        FragmentNavigator.unregisterMainFragment();
        mTabHost.getTabWidget().setEnabled(false);
        super.onPause();
    }

    @Override protected void onUpdateFragmentView(Intent intent)
    {
        super.onUpdateFragmentView(intent);
        
        // Restores the tab bar, which the keyboard listener may have removed, when the fragment
        // view is refreshed.
        if (isViewAvailable()) ViewHelper.showViews(mTabs);
    }

    @Override public void onDestroy()
    {
        // Pairs with the listener added in onCreateView by clearing the user's data-updated
        // listeners.
        User.current().clearDataUpdatedEventListeners();
        super.onDestroy();
    }

    /**
     * Returns the root inflated in onCreateView; it is null before the view is created.
     */
    @Override public View getView()
    {
        return this.mView;
    }

    public void switchToFeedTab()
    {
        mTabHost.setCurrentTab(feedTabIndex);
    }

    public void switchToChatTab()
    {
        mTabHost.setCurrentTab(chatTabIndex);
    }

    public void switchToNotificationTab()
    {
        mTabHost.setCurrentTab(notificationTabIndex);
    }

    public void switchToProfileTab()
    {
        mTabHost.setCurrentTab(profileTabIndex);
    }

    /**
     * If the feed tab is active its container is looked up by tag and shown a new main feed at
     * once; otherwise the tab is switched and the fragment queued, since that container may not be
     * ready yet.
     */
    public void goToMainFeed()
    {
        if (mTabHost.getCurrentTab() == feedTabIndex)
        {
            String currFeedTabTag = tabModel.getTagForTabIndex(mTabHost.getCurrentTab());
            ContainerFragment containerFragment = (ContainerFragment) getChildFragmentManager().findFragmentByTag(currFeedTabTag);
            MBFragment mainFeedFragment = new MainFeedFragment();
            containerFragment.showFragment(mainFeedFragment);
        }
        else {
            switchToFeedTab();

            MBFragment mainFeedFragment = new MainFeedFragment();
            ContainerFragment.showFragmentWhenReady(FeedNavigation.class, mainFeedFragment);
        }
    }

    /**
     * Only switches when another tab is active; selecting the current tab again does nothing here.
     */
    public void goToNotifications()
    {
        if (mTabHost.getCurrentTab() != notificationTabIndex)
        {
            switchToNotificationTab();
        }
    }

    public void goToProfile()
    {
        if (mTabHost.getCurrentTab() != profileTabIndex)
        {
            switchToProfileTab();
        }
    }

    /**
     * Searches the current container's back stack from newest to oldest for the latest screen
     * shown in a plain network context and pops everything above it.
     */
    public void popToLastNetworkContext()
    {
        String currTabTag = tabModel.getTagForTabIndex(mTabHost.getCurrentTab());
        Fragment currTabFragment = getChildFragmentManager().findFragmentByTag(currTabTag);

        // Container fragments are the fragments hosted by the navigation tabs.
        if (currTabFragment instanceof ContainerFragment)
        {
            ContainerFragment containerFragment = (ContainerFragment) currTabFragment;
            FragmentManager containerFM = containerFragment.getChildFragmentManager();
            // MBFragments are added to the container's back stack.
            for (int i = containerFM.getBackStackEntryCount() - 1; i >= 0; i--)
            {
                // Back stack entry names are used as fragment tags here, so the lookup only finds
                // fragments whose entries were named with their tag.
                String tag = containerFM.getBackStackEntryAt(i).getName();
                Fragment fragment = containerFM.findFragmentByTag(tag);

                if (fragment instanceof MBFragment)
                {
                    MBFragment mbFragment = (MBFragment) fragment;

                    SpaceInfo primarySpaceInfo = SpaceContext.getPrimarySpace(mbFragment).toLegacySpace();
                    SpaceInfo secondarySpaceInfo = SpaceContext.getSecondarySpace(mbFragment).toLegacySpace();

                    // Pop to the most recent fragment whose primary space is a network
                    // and which has no secondary space.
                    if (primarySpaceInfo.isNetwork() && secondarySpaceInfo.isEmpty())
                    {
                        Timber.d("Popping to last network context: %s", mbFragment);
                        // Flag 0 keeps the matched entry; for a stack [network feed, topic page,
                        // post] the loop skips indices 2 and 1, matches index 0 and pops the two
                        // entries above it.
                        containerFM.popBackStack(mbFragment.getFragmentTag(), 0);
                        return;
                    }
                }
            }
        }
        // Reached when the current tab is not a container or no entry qualifies, including an
        // empty back stack.
        Timber.d("Couldn't find last network context, popping to main feed");
        FragmentNavigator.printFragmentStack();
        FragmentNavigator.popToMainFeedFragment();
    }

    private static void onDeepLink(DeepLinkResult result) throws Exception
    {
    }

    public void handleShowChatToast(Conversation chat)
    {
        // A chat toast needs toasting enabled, the chat neither open nor a live-space chat, not
        // muted, a last message from someone else, and a sender the user has not blacklisted.
        if (!DisableToastContext.isToastingDisabled() &&
            !chat.isConversationActive() && !chat.isLiveSpaceChat() && //not in chat
            !chat.isMuted() && //not muted
            !chat.getLastMessage().isCurrentUser() && //not self message
            !User.current().hasBlacklistedMember(chat.getLastMessage().user.id)) //not blacklisted member
        {
            ToastUtil.showChatToast(chat);
        }
    }

    /**
     * Routes a fragment to the tab whose navigation annotation its class carries; returns false
     * when it has none, leaving the caller to show it another way.
     */
    public boolean handleShowChildFragment(MBFragment fragment)
    {
        boolean didHandle = false;
        for (Class navClass : tabModel.getSupportedNavigation())
        {
            Annotation navAnnotation = fragment.getClass().getAnnotation(navClass);
            if (navAnnotation != null)
            {
                didHandle = true;
                int tabIndex = tabModel.getTabIndexForNavigation(navClass);
                
                if(mTabHost.getCurrentTab() == tabIndex)
                {// Action: pass the fragment to the container of the current tab.
                    String tag = tabModel.getTagForTabIndex(tabIndex);
                    ContainerFragment containerFragment = (ContainerFragment)
                        getChildFragmentManager().findFragmentByTag(tag);
                    containerFragment.showFragment(fragment);
                }
                else
                {
                    // Action: Switch to the new tab and queue the fragment to be shown
                    // once the container is ready.
                    mTabHost.setCurrentTab(tabIndex);

                    // Switching to the feed tab this way also plays the beat animation on its
                    // icon; the fragment is then queued until that tab's container is ready.
                    if (tabIndex == feedTabIndex)
                    {
                        feedTabHolder.playBeatAnimation();
                    }
                    ContainerFragment.showFragmentWhenReady(navClass, fragment);
                }
            }
        }
        return didHandle;
    }

    /**
     * Pops the current container's back stack only when it holds more than one entry, so the
     * container's root screen is never popped; otherwise returns false for the caller to handle
     * back.
     */
    public boolean handleBackPressed()
    {
        String currFeedTabTag = tabModel.getTagForTabIndex(mTabHost.getCurrentTab());
        Fragment currentTabFragment = getChildFragmentManager().findFragmentByTag(currFeedTabTag);

        // Containers manage their backstacks themselves
        if (currentTabFragment instanceof ContainerFragment)
        {
            ContainerFragment containerFragment = (ContainerFragment) currentTabFragment;
            if (containerFragment.getChildFragmentManager().getBackStackEntryCount() > 1)
            {
                containerFragment.getChildFragmentManager().popBackStackImmediate();
                return true;
            }
        }

        return false;
    }

    /**
     * Asks the current container for the class of the screen beneath its top one, or
     * FragmentNavigator when the tab fragment is not a container.
     */
    public Class<?> getPreviousFragmentClass()
    {
        String currFeedTabTag = tabModel.getTagForTabIndex(mTabHost.getCurrentTab());
        Fragment currentTabFragment = getChildFragmentManager().findFragmentByTag(currFeedTabTag);

        if (currentTabFragment instanceof ContainerFragment)
        {
            ContainerFragment containerFragment = ((ContainerFragment) currentTabFragment);
            return containerFragment.getPreviousFragmentClass();
        }
        else
        {
            return FragmentNavigator.getPreviousFragmentClass(currentTabFragment.getChildFragmentManager());
        }
    }

    /**
     * Returns the top screen of the current tab's container, or the tab fragment itself when it is
     * not a container.
     */
    public MBFragment getCurrentChildFragment()
    {
        String currFeedTabTag = tabModel.getTagForTabIndex(mTabHost.getCurrentTab());
        Fragment currentTabFragment = getChildFragmentManager().findFragmentByTag(currFeedTabTag);

        if (currentTabFragment instanceof ContainerFragment)
        {
            ContainerFragment containerFragment = ((ContainerFragment) currentTabFragment);
            return containerFragment.getCurrentChildFragment();
        }
        else
        {
            return (MBFragment) currentTabFragment;
        }
    }

    /**
     * Skips the tip when the profile tab view was not found or another tip with button is already
     * showing.
     */
    public void showProfileTabTip(String tipText)
    {
        if (profileTabHolder.tabView == null) return;

        if (TipWithButton.isShowing()) return;

        // Posting defers the tip to the view's message queue, so it is anchored after pending
        // layout work on the tab view.
        profileTabHolder.tabView.post(() ->  MainFragment.this.showProfileTip(tipText));
    }

    private void showProfileTip(String tipText)
    {
        TipWithButton.create(tipText, TipTarget.fromView(profileTabHolder.tabView)).show();
    }

    /**
     * Clearing first lets the configs be rebuilt without duplicates; the feed tab shows the
     * community avatar at 32dp, the profile tab the grey user avatar at 24dp, and the rest 24dp
     * drawables.
     */
    private void initTabConfigs()
    {
        tabModel.clear();

        tabModel.addTabConfig(new TabConfig(FeedContainerFragment.class, Community.current().getAvatarUrl(), R.dimen.pixel_32dp, R.id.bottom_tab_feed));
        tabModel.addTabConfig(new TabConfig(ChatContainerFragment.class, R.drawable.chat_fill_24, R.dimen.pixel_24dp, R.id.bottom_tab_chat));
        tabModel.addTabConfig(new TabConfig(ComposeContainerFragment.class, R.drawable.add_boxed_fill_24, R.dimen.pixel_24dp, R.id.bottom_tab_post));
        tabModel.addTabConfig(new TabConfig(NotificationContainerFragment.class, R.drawable.bell_turned_fill_24, R.dimen.pixel_24dp, R.id.bottom_tab_notifications));
        tabModel.addTabConfig(new TabConfig(ProfileContainerFragment.class, User.current().getGreyscaleAvatarUrl(), R.dimen.pixel_24dp, R.id.bottom_tab_profile));
    }

    /**
     * Tabs are added in the order getTabConfigList returns them, and the tab host numbers tabs in
     * the order they are added.
     */
    private void addTabs()
    {
        for (TabConfig tabConfig : tabModel.getTabConfigList())
        {
            // Configs with an icon URL get a circular avatar view; the rest get a drawable icon
            // view.
            View view = tabConfig.isIconUrlAvailable() ? createAvatarTabView(mTabHost.getContext(), tabConfig.getIconUrl(), tabConfig.getIconSizeDimenResId()) :
                createDrawableTabView(mTabHost.getContext(), tabConfig.getIconDrawableResId(), tabConfig.getIconSizeDimenResId());
            view.setId(tabConfig.getTabId());
            mTabHost.addTab(mTabHost.newTabSpec(tabConfig.getTag()).setIndicator(view), tabConfig.getFragmentClass(), null);
        }
    }

    /**
     * Reads the NavigationType annotation on a container class and maps its value to a tab index;
     * returns -1 when the annotation is absent or its navigation class is not in the model.
     */
    private int tabIndexForAnnotation(Class className)
    {
        Annotation typeAnnotation = className.getAnnotation(NavigationType.class);

        // Not all fragments need navigation annotations
        if( typeAnnotation != null )
        {
            Class val = ((NavigationType) typeAnnotation).value();
            if(tabModel.isNavigationSupported(val))
            {
                return tabModel.getTabIndexForNavigation(val);
            }
        }
        return -1;
    }

    /**
     * Rebuilds each tab's look from scratch: grey icons except white for the selected tab, no
     * badge on the selected tab, and a pulse only on the compose or profile tab while its
     * coachmark preference says to show it.
     */
    private void updateTabStyles()
    {
        for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++)
        {
            // A fresh holder per tab view is enough here, since binding only looks up child views.
            TabViewHolder tabViewHolder = new TabViewHolder(mTabHost.getTabWidget().getChildAt(i));
            int color = R.color.grey_4;

            if (i == mTabHost.getCurrentTab())
            {
                // For example, with tab 3 selected, that tab's badge is removed and its icon
                // painted white while tabs 0 to 2 and 4 stay grey.
                ViewHelper.removeViews(tabViewHolder.indicatorBadge);
                color = R.color.white;
            }

            if ((CoachmarksModel.getInstance().shouldShowCoachmark("pref_bottom_bar_post_tab_pulse") && i == composeTabIndex) ||
                    (CoachmarksModel.getInstance().shouldShowCoachmark("pref_bottom_bar_profile_tab_pulse") && i == profileTabIndex))
            {
                ViewHelper.showViews(tabViewHolder.coachmark);
                tabViewHolder.coachmark.start();
            }
            else
            {
                ViewHelper.removeViews(tabViewHolder.coachmark);
            }

            ColorPainter.paint(tabViewHolder.iconImageView, color);
        }
    }

    /**
     * Inflated without a parent, so only the tab root lacks layout params; the logo's params come
     * from its FrameLayout parent and are set to a square of the given dimension.
     */
    private View createAvatarTabView(Context context, String url, int sizeDimenResId)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.main_fragment_tab_layout, null);
        AsyncCircularImageView logoImageView = view.findViewById(R.id.logo_image_view);
        ImageView iconImageView = view.findViewById(R.id.icon_image_view);

        logoImageView.load(url);

        // remove the icon image view and set logo image view
        ViewHelper.removeViews(iconImageView);
        ViewHelper.showViews(logoImageView);

        // update the frame layout params for logo image view
        FrameLayout.LayoutParams logoParams = (FrameLayout.LayoutParams)logoImageView.getLayoutParams();
        logoParams.width = ViewHelper.getDimen(sizeDimenResId);
        logoParams.height = ViewHelper.getDimen(sizeDimenResId);
        logoImageView.setLayoutParams(logoParams);

        return view;
    }

    private View createDrawableTabView(Context context, int resId, int sizeDimenResId)
    {
        return createIconTabView(context, resId, sizeDimenResId, null);
    }

    /**
     * Same layout as the avatar view with the roles swapped: the drawable icon is shown and sized
     * square, the logo removed, and the view tagged only when a tag is given.
     */
    private View createIconTabView(Context context, int resId, int sizeDimenResId, String tag)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.main_fragment_tab_layout, null);
        AsyncCircularImageView logoImageView = view.findViewById(R.id.logo_image_view);
        ImageView iconImageView = view.findViewById(R.id.icon_image_view);
        iconImageView.setImageResource(resId);

        // remove the logo image view and set icon image view
        ViewHelper.removeViews(logoImageView);
        ViewHelper.showViews(iconImageView);

        // update the frame layout params for icon image view
        FrameLayout.LayoutParams iconParams = (FrameLayout.LayoutParams)iconImageView.getLayoutParams();
        iconParams.width = ViewHelper.getDimen(sizeDimenResId);
        iconParams.height = ViewHelper.getDimen(sizeDimenResId);
        iconImageView.setLayoutParams(iconParams);

        if(tag != null) view.setTag(tag);

        return view;
    }

    /**
     * A negative index yields a holder around no view, whose null-guarded methods then do nothing.
     */
    private TabViewHolder createTabHolder(int index)
    {
        if (index >= 0)
            return new TabViewHolder(mTabHost.getTabWidget().getChildAt(index));
        else
            return new TabViewHolder(null);
    }

    /**
     * Badges are recomputed from the current network, conversations and notifications on each
     * call; the mTabHost check lets it return when the tab host is not bound.
     */
    private void updateBadges(boolean updateView)
    {
        if (mTabHost == null) return;

        boolean hasUpdatedFromFeedId = Network.current().hasFeedNewActivity();
        boolean isFeedTabSelected = (mTabHost.getCurrentTab() == feedTabIndex);
        // The feed dot shows only when the network has new feed activity and the feed tab is not
        // the one selected.
        feedTabHolder.toggleIndicator(!isFeedTabSelected && hasUpdatedFromFeedId);

        // An unread count wins over the bullet: with zero unread messages but unread network
        // messages the chat tab shows a bullet, and with neither the badge is hidden.
        if (Conversations.hasUnreadMessages())
        {
            chatTabHolder.toggleIndicator(true);
            chatTabHolder.setIndicatorCount(Conversations.getUnreadMessageCount());
        }
        else if (Conversations.hasUnreadNetworkMessages())
        {
            chatTabHolder.toggleIndicator(true);
            chatTabHolder.showBullet();
        }
        else
            chatTabHolder.toggleIndicator(false);

        // The notification badge needs both a positive unread count and the manager allowing the
        // badge.
        boolean showNotifications = NotificationManager.getUnreadNotificationsCount() > 0
                && NotificationManager.shouldShowNotificationsBadge();
        if (showNotifications)
        {
            notificationTabHolder.toggleIndicator(true);
            notificationTabHolder.setIndicatorCount(NotificationManager.getUnreadNotificationsCount());
        }
        else
            notificationTabHolder.toggleIndicator(false);

        // Only the feed, chat and notification tabs refresh their current screen when asked to
        // update the view.
        if (updateView && (mTabHost.getCurrentTab() == feedTabIndex
                || mTabHost.getCurrentTab() == chatTabIndex
                || mTabHost.getCurrentTab() == notificationTabIndex))
        {
            getCurrentChildFragment().updateViewIfReady();
        }
    }

    /**
     * Binds the parts of one tab view; each method checks its view for null, so a holder built
     * around no view is harmless to call.
     */
    protected class TabViewHolder
    {
        public @BindView(R.id.logo_image_view) AsyncCircularImageView logoImageView;
        public @BindView(R.id.image_layout) FrameLayout imageLayout;
        public @BindView(R.id.icon_image_view) ImageView iconImageView;
        public @BindView(R.id.indicator_badge) IndicatorView indicatorBadge;
        public @BindView(R.id.pulsator_layout) PulsatorLayout coachmark;
        RelativeLayout tabView;

        TabViewHolder(View v)
        {
            if (v != null)
            {
                // The tab root is cast to RelativeLayout, so the tab layout's root must be one.
                tabView = (RelativeLayout) v;
                ButterKnife.bind(this, v);
            }
        }

        void setAvatar(String avatarUrl)
        {
            if (logoImageView != null)
                logoImageView.load(avatarUrl, true);
        }

        void setIndicatorStyle(int indicatorStyle)
        {
            if (indicatorBadge != null)
                indicatorBadge.setStyle(indicatorStyle);
        }

        void setIndicatorCount(int indicatorCount)
        {
            if (indicatorBadge != null)
                indicatorBadge.setCount(indicatorCount);
        }

        void showBullet()
        {
            if (indicatorBadge != null)
                indicatorBadge.setBullet();
        }

        void playBeatAnimation()
        {
            if (imageLayout != null)
                AnimationHelper.playBeatAnimation(imageLayout);
        }

        void setVisible(boolean isVisible)
        {
            if (tabView != null)
                ViewHelper.toggleViews(isVisible, tabView);
        }

        /**
         * True gives full opacity and false 0.6 alpha; onTabChanged passes true for the selected
         * tab.
         */
        void setAvatarDimmed(boolean isSelected)
        {
            if (logoImageView != null)
                logoImageView.setAlpha(isSelected ? 1f : 0.6f);
        }

        void toggleIndicator(boolean show)
        {
            if (indicatorBadge != null)
                ViewHelper.toggleViews(show, indicatorBadge);
        }

        void setCoachmarkVisible(boolean isVisible)
        {
            if (coachmark != null)
                ViewHelper.toggleViews(isVisible, coachmark);
        }

        /**
         * Replaces the tab view's click listener, so the callback runs instead of the tab switch.
         */
        void setOnTabClick(MNAction callback)
        {
            if (tabView != null)
                tabView.setOnClickListener(v -> onTabClick(callback, v));
        }

        private static void onTabClick(MNAction callback, View v)
        {
            Timber.d("Tab Clicked");
            // The callback is invoked through MNCallback.safeInvoke rather than called directly.
            MNCallback.safeInvoke(callback);
        }
    }

    /**
     * Decides how to compose from the current spaces: a join dialog, a topic-denied dialog, native
     * compose, a web UI create menu, or a fallback to posting in the network; when none apply
     * nothing is shown.
     */
    private void launchCompose()
    {
        // Tapping compose counts as seeing its pulse coachmark, so it is recorded and hidden
        // before any dialog or editor opens.
        CoachmarksModel.getInstance().markCoachmarkShown("pref_bottom_bar_post_tab_pulse");
        composeTabHolder.setCoachmarkVisible(false);

        OwnableSpace primarySpace = SpaceContext.getPrimarySpace();
        SpaceInfo primarySpaceInfo = primarySpace.toLegacySpace();

        NonOwnableSpace secondarySpace = SpaceContext.getSecondarySpace();
        boolean isSecondarySpaceTopic = secondarySpace instanceof Topic;

        // Only a Topic as secondary space becomes a tag; any other secondary space leaves an empty
        // tag, making isNestedSpace false.
        Tag topicToPostIn = isSecondarySpaceTopic
            ? Tag.from(secondarySpace.toLegacySpace())
            : Tag.empty();

        Boolean isNestedSpace = topicToPostIn.isNotEmpty();
        Boolean isUserSpaceMember = primarySpace.isCurrentUserMember();

        // A non-member inside a topic must join the owning space first; after joining,
        // retryCompose runs this whole chain again.
        if (!isUserSpaceMember && isNestedSpace)
        {
            DialogUtil.showJoinOwningSpaceDialog(primarySpaceInfo,
                    MainFragment.this::retryCompose);
        }
        else if (isSecondarySpaceTopic && !((Topic) secondarySpace)
                .canCurrentUserUse(primarySpace))
        {
            DialogHelper.showHostOnlyTopicNewPostDeniedDialog(primarySpace.toLegacySpace());
        }
        else if (primarySpaceInfo.allowCompose())
        {
            if (primarySpaceInfo.allowNativeCompose())
            {
                DraftPost draftPost = DraftPost.create();
                Timber.d("Space allows content that the native compose can handle. Launching..." +
                        "SpaceId: %s, TopicID: %s",
                        primarySpaceInfo.getSpaceId(),
                        (!topicToPostIn.isEmpty()) ? topicToPostIn.getId() : "none");

                // Spaces that cannot create the "tip" type get a draft set up as a question.
                if (!primarySpaceInfo.canCreate("tip"))
                    draftPost.setupQuestion();

                Tag primarySpaceTag = Tag.from(primarySpaceInfo);
                // When the primary space is not the current network, its tag is marked as a
                // read-only placeholder before being added to the draft.
                if (!primarySpaceInfo.isCurrentNetwork())
                {
                    primarySpaceTag.markAsSpacePlaceholder();
                    primarySpaceTag.markAsReadOnly();
                }

                draftPost.addTag(primarySpaceTag);
                draftPost.addTag(topicToPostIn);
                PostFragment.create(draftPost).show();
            }
            else
            {
                Timber.d("Space only allows content that can be created through the Web UI." +
                        " Launching..." + "SpaceId: %s, TopicID: %s",
                        primarySpaceInfo.getSpaceId(),
                        (!topicToPostIn.isEmpty()) ?
                                topicToPostIn.getId() : "none");

                DialogHelper.showNonNativeCreateMenuDialog(primarySpaceInfo, topicToPostIn);
            }
        }
        else if (Community.current().allowCompose())
        {
            DialogHelper.showPostToNetworkFallbackDialog(primarySpaceInfo,
                    () -> MainFragment.launchNetworkCompose(topicToPostIn, primarySpaceInfo));
        }
    }

    private void retryCompose() throws Exception
    {
        launchCompose();
    }

    /**
     * Builds the network's space info and composes there: a native draft tagged with the network
     * and topic, set up as a question when "tip" cannot be created, or the web UI create menu.
     */
    private static void launchNetworkCompose(Tag topicToPostIn, SpaceInfo primarySpaceInfo) throws Exception
    {
        SpaceInfo currentNetworkSpaceInfo = SpaceInfo.createFromCurrentNetwork();
        if (Community.current().allowNativeCompose())
        {
            DraftPost draftPost = DraftPost.create();
            if (!currentNetworkSpaceInfo.canCreate("tip"))
                draftPost.setupQuestion();
            draftPost.addTag(Tag.from(currentNetworkSpaceInfo));
            draftPost.addTag(topicToPostIn);
            PostFragment.create(draftPost).show();
        }
        else
        {
            Timber.d("Network only allows content that can be created through the Web UI." +
                    " Launching..." + "SpaceId: %s, TopicID: %s",
                primarySpaceInfo.getSpaceId(),
                (topicToPostIn.isEmpty()) ?
                    "none" : topicToPostIn.getId());

            DialogHelper.showNonNativeCreateMenuDialog(currentNetworkSpaceInfo, topicToPostIn);
        }
    }
}
