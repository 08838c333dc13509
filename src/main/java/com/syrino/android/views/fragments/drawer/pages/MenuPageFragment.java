/*
 * Builds and refreshes one navigation drawer page, which shows either the current network's menu
 * or, when created with the space argument, the primary space's menu. onSetupComponents builds the
 * header, the image and title block, the subtitle, the see-more link and an empty item container
 * once. Each onUpdateFragmentView reloads spaceInfo, rewrites those models, rebuilds the item list
 * from the space's navigation items plus appended settings entries, and then scrolls. Local
 * broadcasts registered in onResume and removed in onStop start that refresh for the shown space
 * or the current network. Clicks open info popups, the header video, links or settings screens,
 * and most of them close the drawer.
 */
package com.syrino.android.views.fragments.drawer.pages;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import com.syrino.android.R;
import com.syrino.android.appcore.models.spaces.OwnableSpace;
import com.syrino.android.appcore.navigation.DrawerContext;
import com.syrino.android.appcore.navigation.SpaceContext;
import com.syrino.android.contexts.MBApplication;
import com.syrino.android.extensions.StringKt;
import com.syrino.android.models.component.generic.MenuItemModel;
import com.syrino.android.models.component.generic.TextModel;
import com.syrino.android.models.component.headers.ImageTitleModel;
import com.syrino.android.models.configs.Config;
import com.syrino.android.models.constants.AspectRatio;
import com.syrino.android.models.data.Community;
import com.syrino.android.models.data.SpaceInfo;
import com.syrino.android.models.data.User;
import com.syrino.android.models.data.VideoSource;
import com.syrino.android.models.global.CoachmarksModel;
import com.syrino.android.models.json.data.HeaderVideoData;
import com.syrino.android.models.json.data.NavigationMenuItemData;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.models.utils.UrlUtil;
import com.syrino.android.models.utils.images.ImgUtil;
import com.syrino.android.models.view.BadgeModel;
import com.syrino.android.presenters.ContentController;
import com.syrino.android.presenters.callbacks.MNConsumer;
import com.syrino.android.presenters.utils.BroadcastUtil;
import com.syrino.android.presenters.utils.CourseHelper;
import com.syrino.android.presenters.utils.HackUtil;
import com.syrino.android.presenters.utils.MathUtil;
import com.syrino.android.presenters.video.VideoManager;
import com.syrino.android.views.component.BaseComponent;
import com.syrino.android.views.component.generic.ContainerComponent;
import com.syrino.android.views.component.generic.DividerComponent;
import com.syrino.android.views.component.generic.MenuItemComponent;
import com.syrino.android.views.component.generic.TextComponent;
import com.syrino.android.views.component.headers.ImageTitleComponent;
import com.syrino.android.views.fragments.WebUiNavigator;
import com.syrino.android.views.fragments.settings.SettingsRootFragment;
import com.syrino.android.views.fragments.settings.SpaceManagementFragment;
import com.syrino.android.views.navigation.FragmentNavigator;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

public class MenuPageFragment extends BasePageFragment
{
    /**
     * Filled by onResume with one receiver per event, and emptied by onStop after each receiver is
     * unregistered.
     */
    private List<BroadcastReceiver> receivers = new ArrayList<>();

    /**
     * Read from the "space_context" argument in parseArguments during setup; it stays false for
     * the root menu. It picks both the spaceInfo source and whether the header bar is attached.
     */
    private boolean spaceContext;
    /**
     * Set by handleLink and cleared only in the UrlUtil callback, so taps that arrive while a link
     * is being handled are ignored.
     */
    private boolean linkInProgress;
    /**
     * Null until the first onUpdateFragmentView, and replaced on every later update. The render
     * and click handlers dereference it without a null check.
     */
    private SpaceInfo spaceInfo;

    private MenuItemComponent headerComponent;
    private ImageTitleComponent imageTitleComponent;
    private TextComponent subtitleComponent;
    private TextComponent seeMoreComponent;
    private ContainerComponent menuItemsContainer;

    /**
     * Set by createLinkItem for the item that matches the drawer context, then read and cleared by
     * scrollToSelectedItem after a render.
     */
    private BaseComponent selectedComponent;

    /**
     * No arguments are attached, so parseArguments leaves spaceContext false.
     */
    public static MenuPageFragment createRootMenu()
    {
        return new MenuPageFragment();
    }

    public static MenuPageFragment createSpaceMenu()
    {
        MenuPageFragment fragment = createRootMenu();
        // Read back by parseArguments when the components are set up.
        HackUtil.attachFragmentArg(fragment, "space_context", true);
        return fragment;
    }

    @Override
    public boolean isContextValid()
    {
        // The root menu does not depend on a space, so it stays valid.
        if (!spaceContext)
        {
            return true;
        }

        SpaceInfo currentSpace = SpaceContext.getPrimarySpace().toLegacySpace();
        // A space menu stays valid only while the primary space is valid, the user is a member, it
        // is a Circle or Course, and its id still equals the id loaded at the last refresh.
        return currentSpace.isValid() && currentSpace.isMember() && currentSpace.isAnyOfTypes("Circle", "Course") && currentSpace.getSpaceId() == spaceInfo.getSpaceId();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // One consumer serves all three events; handleBroadcast decides from the bundle's space id
        // whether a refresh is needed.
        MNConsumer<Bundle> receiverUpdate = bundle -> handleBroadcast(bundle);
        receivers.add(BroadcastUtil.registerLocalReceiver(this, "event:data:feed_update", receiverUpdate));
        receivers.add(BroadcastUtil.registerLocalReceiver(this, "event:data:drawer_needs_refresh", receiverUpdate));
        receivers.add(BroadcastUtil.registerLocalReceiver(this, "event:data:coursework_activity", receiverUpdate));
    }

    private void handleBroadcast(Bundle bundle) throws Exception
    {
        // A bundle without a space id yields -1, and the check below ignores such broadcasts.
        long spaceId = bundle.getLong("Key::space_id", -1);

        boolean isSelectedSpace = this.spaceInfo != null && this.spaceInfo.getSpaceId() == spaceId;
        // This lets a network-wide update refresh a space menu too. For example, space id 7
        // refreshes the page when the current community's id is 7, even if spaceInfo holds another
        // space.
        boolean isCurrentNetwork = spaceId == Community.current().getId();
        String broadcastName = bundle.getString("Key::broadcast_name");

        if (spaceId != -1 && (isSelectedSpace || isCurrentNetwork))
        {
            Timber.d("Repopulating Space Drawer for ID %s because of '%s' broadcast", spaceId, broadcastName);
            // An empty Intent is enough, because onUpdateFragmentView reloads everything from the
            // current contexts.
            onUpdateFragmentView(new Intent());
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();

        for (BroadcastReceiver receiver : receivers)
        {
            BroadcastUtil.unregisterLocalReceiver(this, receiver);
        }
        receivers.clear();
    }

    @Override
    public Integer getStatusBarColor()
    {
        return null;
    }

    @Override
    public void onSetupComponents()
    {
        Timber.v("Setting Up Menu Page...");

        // Must run before the header check below, which reads spaceContext.
        parseArguments();

        // Header
        headerComponent = new MenuItemComponent(new MenuItemModel())
                .setOnClickListener(clicked -> onHeaderClicked(clicked));

        // Main Body
        if (spaceContext || Config.supportMultipleCommunities())
        {
            Timber.v("Adding Header Bar");
            // Outside space mode, with a single community, the header is still built and rendered
            // but never attached.
            addHeaderComponent(headerComponent);
        }

        // Only an image tap asks for the header video; the title and avatar open the info popup.
        imageTitleComponent = new ImageTitleComponent(new ImageTitleModel())
                .setImageClickListener(clicked -> onImageClicked(clicked))
                .setTitleClickListener(clicked -> onTitleClicked(clicked))
                .setAvatarClickListener(clicked -> onAvatarClicked(clicked));
        addBodyComponent(imageTitleComponent);

        ContainerComponent textContainer = ContainerComponent.create()
                .withTopMarginRes(R.dimen.pixel_5dp)
                .withDefaultHorizontalMargins();

        addBodyComponent(textContainer);

        subtitleComponent = new TextComponent(new TextModel())
                .setOnClickListener(clicked -> onSubtitleClicked(clicked))
                .setStyle(23);
        textContainer.addChild(subtitleComponent);

        // "See more" and the subtitle both open the same info popup as a title tap.
        seeMoreComponent = TextComponent.create(R.string.see_more_arrow, 40)
                .setOnClickListener(clicked -> onSeeMoreClicked(clicked));
        textContainer.addChild(seeMoreComponent);
        textContainer.addChild(DividerComponent.spaceDivider40dp());

        // Starts empty; renderMenuItems clears and refills it on every update.
        menuItemsContainer = ContainerComponent.create();
        addBodyComponent(menuItemsContainer);
    }

    @Override
    protected boolean onScrollTouch(MotionEvent event)
    {
        // The drawer is locked from finger down until finger up; returning false leaves the event
        // unconsumed so scrolling still works.
        switch(event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                // When the user starts scrolling with their finger, disable the drawer to stop paging.
                MBApplication.getMainActivity().lockDrawer();
                break;

            case MotionEvent.ACTION_UP:
                MBApplication.getMainActivity().unlockDrawer();
                break;
        }

        return false;
    }

    @Override
    protected void onUpdateFragmentView(Intent intentData)
    {
        super.onUpdateFragmentView(intentData);

        // With no current fragment the refresh stops, and the page keeps its previous content.
        if(FragmentNavigator.getCurrentFragment() == null)
        {
            Timber.v("Current Fragment was null. Aborting Refresh.");
            return;
        }

        // Has to precede the renders, which all dereference spaceInfo.
        loadSpaceInfo();

        if(spaceInfo == null)
        {
            Timber.v("Contextual Menu does not have a valid Space object. Aborting Refresh.");
            return;
        }

        // renderMenuItems sets selectedComponent, which the scroll check below depends on.
        renderHeader();
        renderMenuItems();
        renderAndPopulate();

        // Each time we render the menu, scroll back to the top.
        scrollToTop();

        // getRootView is non-null only once the component has a view; the 200 ms delay gives the
        // rebuilt list time to lay out before scrolling.
        if (selectedComponent != null && selectedComponent.getRootView() != null)
        {
            // Scroll to the selected Component after a short delay.
            runWithDelay(() -> scrollToSelectedItem(), 200L);
        }
    }

    private void scrollToSelectedItem()
    {
        // Scrolls only when the selected item is outside the visible area. Clearing the field
        // afterwards keeps a later refresh with no selection from scrolling to a stale item.
        if (!isWithinScrollBounds(selectedComponent))
        {
            scrollToComponent(selectedComponent, true);
        }

        selectedComponent = null;
    }

    @Override
    public String toString()
    {
        if(!spaceContext)
        {
            return super.toString() + " - Root Menu";
        }

        // Adds the space title when it is loaded, giving for example "... - Space Menu Design
        // Circle".
        return super.toString() + " - Space Menu" + (spaceInfo != null ? " " + spaceInfo.getSpaceTitle() : "");
    }

    public SpaceInfo getSpaceInfo()
    {
        return this.spaceInfo;
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    // Header
    //
    ///////////////////////////////////////////////////////////////////////////

    private void onHeaderClicked(MenuItemComponent header) throws Exception
    {
        navigateBack();
    }

    private void navigateBack()
    {
        // On the network menu the header goes to drawer page 0. On a space menu it marks the
        // back-to-network coachmark as shown, so renderHeader stops flagging it, then pops to the
        // network context and closes the drawer.
        if(spaceInfo.isNetwork())
        {
            Timber.v("Switching to Switcher Menu");
            getDrawerHost().switchToPage(0);
        }
        else
        {
            Timber.v("Popping to Main Feed");
            CoachmarksModel.getInstance().markCoachmarkShown("pref_space_drawer_back_to_network_pulse");
            FragmentNavigator.popToLastNetworkContext();

            getDrawerHost().closeDrawer();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    // Header Area
    //
    ///////////////////////////////////////////////////////////////////////////

    private void onImageClicked(ImageTitleComponent imageTitle) throws Exception
    {
        launchInfo(true);
    }

    private void onTitleClicked(ImageTitleComponent imageTitle) throws Exception
    {
        launchInfo(false);
    }

    private void onAvatarClicked(ImageTitleComponent imageTitle) throws Exception
    {
        launchInfo(false);
    }

    private void onSubtitleClicked(TextComponent text) throws Exception
    {
        launchInfo(false);
    }

    private void onSeeMoreClicked(TextComponent text) throws Exception
    {
        launchInfo(false);
    }

    /**
     * Only an image tap passes true. A space with a header video then plays it; otherwise Circle
     * and Course spaces open their about popup and every other space opens network info. The
     * drawer is closed in every branch.
     */
    private void launchInfo(boolean prioritizeVideo)
    {
        if (spaceInfo.hasHeaderVideo() && prioritizeVideo)
        {
            launchHeaderVideo(spaceInfo.getHeaderVideo());
        }
        else if(spaceInfo.isAnyOfTypes("Circle", "Course"))
        {
            Timber.v("Launching Space Info for: %s", spaceInfo.getSpaceTitle());
            ContentController.selectSpaceInfoForAboutPopup(spaceInfo)
                    .go();
        }
        else
        {
            Timber.v("Launching Network Info");
            ContentController.selectNetworkInfo()
                    .go();
        }

        getDrawerHost().closeDrawer();
    }

    private void launchHeaderVideo(HeaderVideoData headerVideoData)
    {
        Timber.v("Launching Video: %s", headerVideoData.url);
        VideoManager.launch(this, VideoSource.createFromHeader(headerVideoData));
        getDrawerHost().closeDrawer();
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    // Menu Items
    //
    ///////////////////////////////////////////////////////////////////////////

    private void handleLink(String urlString)
    {
        // Stops double taps from starting a second link before the first one reports back.
        if(linkInProgress)
        {
            Timber.v("Menu Link Double Invocation Detected");
            return;
        }

        this.linkInProgress = true;
        Timber.v("Handling Link: %s", urlString);

        UrlUtil.handleUrl(urlString,
                          true,
                          true,
                          success -> onLinkHandled(success));
    }

    private void onLinkHandled(Boolean success) throws Exception
    {
        // The drawer closes only when the link was handled successfully, but the guard is cleared
        // either way so the user can tap again.
        if(success) getDrawerHost().closeDrawer();
        this.linkInProgress = false;
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    // Renders
    //
    ///////////////////////////////////////////////////////////////////////////

    private void renderHeader()
    {
        // The image height comes from the drawer width and ratio id 2; setImageHeightWithRatio
        // below gets the same id and width, so the requested image and the view size agree.
        int screenWidth = getDrawerHost().getDrawerWidth();
        float aspectRatio = AspectRatio.Companion.getRatio(2);
        int imageHeight = MathUtil.getHeightFromAspectRatio(screenWidth, aspectRatio);

        // The header style depends only on whether the page shows the network or a space.
        int contextualColor = spaceInfo.isNetwork() ? 80 : 90;
        headerComponent.setStyle(contextualColor)
                       .getModel()
                       .setTitle(getHeaderTitle())
                       .setThemeContext(spaceInfo);

        // The network header shows a switch icon next to "switch networks". A space header shows
        // the current community's avatar next to "back to network".
        if(spaceInfo.isNetwork())
        {
            headerComponent.getModel()
                           .setLeftIcon(R.drawable.switch_24);
        }
        else
        {
            headerComponent.getModel()
                           .setLeftAvatar(Community.current().getAvatarUrl());
        }

        if(spaceInfo.isAnyOfTypes("Circle", "Course"))
        {
            // The coachmark appears only to members, and only until navigateBack marks it shown.
            headerComponent.getModel()
                           .setHasCoachMark(spaceInfo.isMember() && CoachmarksModel.getInstance().shouldShowCoachmark("pref_space_drawer_back_to_network_pulse"))
                           .markDirty();

            imageTitleComponent.getModel()
                               .setContext(spaceInfo.getSiloName())
                               .setTitle(spaceInfo.getSpaceTitle())
                               .setAvatarUrl(spaceInfo.getAvatarUrl())
                               .setImageUrl(ImgUtil.generateImagePath(spaceInfo.getHeaderImageUrl(), screenWidth, imageHeight, 3))
                               .setImageHeightWithRatio(2, screenWidth)
                               .showPlayIcon(spaceInfo.hasHeaderVideo())
                               .setBadge(BadgeModel.createPrivacyBadge(spaceInfo, 1))
                               .markDirty();

            subtitleComponent.getModel()
                             .setText(spaceInfo.getSpaceSubTitle())
                             .markDirty();

            imageTitleComponent.setStyle(3);
        }
        else // Network goes here, too
        {
            headerComponent.getModel()
                           .setHasCoachMark(false)
                           .markDirty();

            // Every other type, the network included, takes its title, images, video flag and
            // subtitle from Community.current() rather than from spaceInfo.
            imageTitleComponent.getModel()
                               .setTitle(Community.current().getName())
                               .setAvatarUrl(Community.current().getAvatarUrl())
                               .setImageUrl(ImgUtil.generateImagePath(Community.current().getHeaderImageUrl(), screenWidth, imageHeight))
                               .setImageHeightWithRatio(2, screenWidth)
                               .showPlayIcon(Community.current().hasHeaderVideo())
                               .setBadge(BadgeModel.createPrivacyBadge(1))
                               .markDirty();

            subtitleComponent.getModel()
                             .setText(Community.current().getSubtitle())
                             .markDirty();

            imageTitleComponent.setStyle(2);
        }
    }

    private void renderMenuItems()
    {
        // Clearing first keeps repeated refreshes from stacking duplicate items.
        menuItemsContainer.clearChildren();

        List<NavigationMenuItemData> menuItems = spaceInfo.getNavigationMenuItems();
        // The settings entries are appended to the end of the returned list, so they always follow
        // the space's own items.
        addSettingsEntries(menuItems);

        for (NavigationMenuItemData menuData : menuItems)
        {
            BaseComponent menuItemComponent = createMenuComponent(menuData);

            // Unrecognized types yield null and are skipped. Host-only items need isHost and
            // member-only items need isMember; the rest are added in list order.
            if (menuItemComponent == null) continue;
            if (menuData.hostOnly && !isHost()) continue;
            if (menuData.memberOnly && !isMember()) continue;

            menuItemsContainer.addChild(menuItemComponent);
        }

        // A trailing spacer ends the list.
        menuItemsContainer.addChild(DividerComponent.spaceDivider40dp());
    }

    private BaseComponent createMenuComponent(NavigationMenuItemData menuData)
    {
        // The type string picks the component. "link" items navigate through handleLink, and the
        // three "hack:" types are the settings entries added by addSettingsEntries.
        switch (menuData.type)
        {
            case "link":
                Timber.v("Menu Item: Link: %s", menuData.name);
                return createLinkItem(menuData);

            case "navigation_title":
                Timber.v("Menu Item: Navigation Title: %s", menuData.name);
                return TextComponent.create(menuData.name, 51);

            case "divider":
                Timber.v("Menu Item: Divider");
                return DividerComponent.lineDividerDarkBg();

            case "hack:personal_settings":
            case "hack:group_settings":
            case "hack:network_settings":
                return createSettingsItem(menuData);

            default:
                Timber.v("Unrecognized Menu Item Type: %s", menuData.type);
                return null;
        }
    }

    /**
     * The click handler passes the whole item data, because onMenuItemClicked chooses its action
     * from the type.
     */
    private MenuItemComponent createSettingsItem(NavigationMenuItemData menuData)
    {
        MenuItemModel model = new MenuItemModel().setThemeContext(spaceInfo)
                                                                .setTitle(menuData.name);

        MenuItemComponent component = new MenuItemComponent(model);
        component.setStyle(41);
        component.setOnClickListener(clicked -> onMenuItemClicked(menuData, clicked));
        return component;
    }

    private void onMenuItemClicked(NavigationMenuItemData menuData, MenuItemComponent component) throws Exception
    {
        switch (menuData.type)
        {
            // On the network this opens the general settings; in a space it opens space
            // management. The drawer is then closed after 1000 ms instead of at once, while the
            // group and network settings cases leave it open.
            case "hack:personal_settings":
                if (spaceInfo.isNetwork())
                {
                    Timber.v("Launching General Settings");
                    FragmentNavigator.showFragment(new SettingsRootFragment());
                }
                else
                {
                    Timber.v("Launching Space Settings for: %s", spaceInfo.getSpaceTitle());
                    FragmentNavigator.showFragment(SpaceManagementFragment.newInstance(spaceInfo));
                }

                runWithDelay(() -> closeDrawerAfterSettings(), 1000L);
                break;
            case "hack:group_settings":
                WebUiNavigator.inSpace(spaceInfo)
                              .settings()
                              .show();
                break;
            case "hack:network_settings":
                WebUiNavigator.inNetwork()
                              .settings()
                              .show();
                break;
        }
    }

    private void closeDrawerAfterSettings()
    {
        getDrawerHost().closeDrawer();
    }

    private MenuItemComponent createLinkItem(NavigationMenuItemData menuData)
    {
        // The right indicator and the live badge never show together, since hasUnseenActivity
        // returns false whenever hasLiveEvent is true.
        MenuItemModel model = new MenuItemModel().setTitle(menuData.name)
                                                                .setLeftAvatar(menuData.avatarUrl)
                                                                .setThemeContext(spaceInfo)
                                                                .setRightIndicator(hasUnseenActivity(menuData));

        // Live event badge
        model.setRightBadge(hasLiveEvent(menuData) ? BadgeModel.createLiveBadge(0) : null);

        model.markDirty().setOnClickHandler((item) -> onLinkItemClicked(menuData, item));

        MenuItemComponent component = new MenuItemComponent(model)
                .setStyle(40);
        model.setThemeContext(spaceInfo);

        // The matching item is remembered for the post-render scroll. Every other item is
        // explicitly unselected so a model never keeps a stale selected state.
        if (isSelectedItem(menuData))
        {
            this.selectedComponent = component;
            model.toggleSelected(true);
        }
        else
        {
            model.toggleSelected(false);
        }

        return component;
    }

    private void onLinkItemClicked(NavigationMenuItemData menuData, MenuItemModel model) throws Exception
    {
        // Tapping the page the user is already on just closes the drawer; any other link goes
        // through the double-tap guard in handleLink.
        if(model.isSelected())
            getDrawerHost().closeDrawer();
        else
            handleLink(menuData.url);
    }

    ///////////////////////////////////////////////////////////////////////////
    //
    // Setup and Data
    //
    ///////////////////////////////////////////////////////////////////////////

    private void parseArguments()
    {
        Timber.v("Parsing Arguments...");
        // Defaults to false when the argument is absent, which is the root menu case.
        spaceContext = getArgumentSafe("space_context", false);
        Timber.v("Menu Space Context-Aware: %s", spaceContext);
    }

    private void loadSpaceInfo()
    {
        if(!spaceContext)
        {
            // The root menu shows the current network; the space menu converts the current primary
            // space.
            this.spaceInfo = SpaceInfo.createFromCurrentNetwork();
        }
        else
        {
            this.spaceInfo = SpaceContext.getPrimarySpace().toLegacySpace();
        }
    }

    private String getHeaderTitle()
    {
        // On the network the title is "switch networks" when several communities are supported,
        // and empty otherwise. Spaces always offer "back to network".
        if(spaceInfo.isNetwork()) return Config.supportMultipleCommunities() ? StringUtil.getString(R.string.switch_networks) : "";
        else                      return StringUtil.getString(R.string.back_to_network);
    }

    private boolean isHost()
    {
        // In a Circle or Course, hosting counts only if the space also has a non-blank settings
        // link. Elsewhere the user must host the community, and the community must have a Network
        // settings link.
        if(spaceInfo.isAnyOfTypes("Circle", "Course"))
        {
            return spaceInfo.isHost() && StringUtils.isNotBlank(spaceInfo.getSettingsLink());
        }

        return User.current().isHost() && Community.current().hasSettingsLinkForType("Network");
    }

    private boolean isMember()
    {
        return spaceInfo.isMember();
    }

    private boolean isSelectedItem(NavigationMenuItemData menuData)
    {
        // Only the menu for the current primary space can have a selected item.
        if(spaceInfo.getSpaceId() != SpaceContext.getPrimarySpace().getId())
        {
            return false;
        }

        // Match the item's ID against the current drawer context
        return StringUtils.isNotBlank(menuData.id) && StringUtils.equals(menuData.id, DrawerContext.getCurrentDrawerContext());
    }

    private boolean hasUnseenActivity(NavigationMenuItemData menuData)
    {
        // Fall back to the current network when the space is empty
        SpaceInfo info = spaceInfo.isEmpty() ? SpaceInfo.createFromCurrentNetwork() : spaceInfo;
        // A live event takes precedence over the unseen-activity dot.
        boolean isLiveEvent = hasLiveEvent(menuData);

        if(isLiveEvent)
        {
            // Live events are shown with the Live badge instead
            return false;
        }

        // Only show badges for Network and Space root pages
        if(!info.isAnyOfTypes("Network", "Circle", "Course") || !StringKt.isEqualAny(menuData.id, "content", "feed", "events"))
        {
            return false;
        }

        // Only "content", "events" and "feed" can reach this point, so the final else branch is
        // the feed.
        boolean isContent = "content".equals(menuData.id);
        boolean isEvents = "events".equals(menuData.id);
        boolean isSelectedItem = isSelectedItem(menuData);

        if(isContent)
        {
            boolean hasCourseUpdates = CourseHelper.hasNewCoursework(info.getSpaceId());
            Timber.d("Has new Coursework for '%s' Table of Contents: %s", info.getSpaceTitle(), hasCourseUpdates);
            // The item the user is already viewing never shows the dot, whatever updates are
            // pending.
            return !isSelectedItem && hasCourseUpdates;
        }
        else if (isEvents)
        {
            boolean shouldShowActivity = OwnableSpace.get(info.getSpaceId()).hasUnseenEvents();
            Timber.d("Has new Event for '%s': %s", info.getSpaceTitle(), shouldShowActivity);
            return !isSelectedItem && shouldShowActivity;
        }
        else
        {
            boolean shouldShowActivity = OwnableSpace.get(info.getSpaceId()).hasFeedNewActivity();
            Timber.d("Should show new activity for '%s' feed: %s", info.getSpaceTitle(), shouldShowActivity);
            return !isSelectedItem && shouldShowActivity;
        }
    }

    private boolean hasLiveEvent(NavigationMenuItemData menuData)
    {
        // This reads spaceInfo's id directly, not the network fallback that hasUnseenActivity
        // uses.
        return "events".equals(menuData.id) && OwnableSpace.get(spaceInfo.getSpaceId()).hasLiveEvent();
    }

    private void addSettingsEntries(List<NavigationMenuItemData> navDataList)
    {
        // Appends, in order, a divider and personal settings for everyone. Hosts then get group or
        // course settings, in space mode only, followed by network settings. The host check is
        // done here, so these entries never need the hostOnly filter.
        NavigationMenuItemData divider = new NavigationMenuItemData();
        divider.type = "divider";
        navDataList.add(divider);

        NavigationMenuItemData personalSettings = new NavigationMenuItemData();
        personalSettings.type = "hack:personal_settings";
        personalSettings.name = StringUtil.getString(R.string.personal_settings);
        navDataList.add(personalSettings);

        if (isHost())
        {
            if (spaceContext)
            {
                NavigationMenuItemData groupSettings = new NavigationMenuItemData();
                groupSettings.type = "hack:group_settings";
                // A course gets the course settings label; every other space gets the group label.
                groupSettings.name = spaceInfo.isCourse() ? StringUtil.getStringTemplate(R.string.course_settings_template)
                                                          : StringUtil.getStringTemplate(R.string.group_settings_template);
                navDataList.add(groupSettings);
            }
            NavigationMenuItemData networkSettings = new NavigationMenuItemData();
            networkSettings.type = "hack:network_settings";
            networkSettings.name = StringUtil.getStringTemplate(R.string.network_settings);
            navDataList.add(networkSettings);
        }
    }
}
