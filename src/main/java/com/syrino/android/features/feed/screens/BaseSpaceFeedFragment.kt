/*
 * Base screen for a feed that belongs to one space: it keeps a SpaceInfo and builds the title bar,
 * a header with an optional collapsible space banner, action bar and presence bar, an end-of-feed
 * footer and a floating "new activity" badge around the inherited feed component. Theme data flows
 * from space.refetch into the title, header and feed models, which are marked dirty so they
 * re-render. Scroll position toggles the title and shadow, and a matching feed-update broadcast or
 * a resume re-evaluates the badge. Tapping the badge resets the query filter, commits pending
 * cards and re-renders from the top. Subclasses tune the layout through the open should* hooks and
 * open members.
 */
package com.syrino.android.features.feed.screens

import android.content.Intent
import com.syrino.android.R
import com.syrino.android.appcore.models.spaces.OwnableSpace
import com.syrino.android.appcore.models.spaces.Space
import com.syrino.android.extensions.hasSpaceId
import com.syrino.android.extensions.iff
import com.syrino.android.features.feed.headers.FeedActionBarComponent
import com.syrino.android.features.feed.headers.SpaceHeaderComponent
import com.syrino.android.features.feed.query.SpaceFeedFilter
import com.syrino.android.features.feed.query.SpaceFeedQuery
import com.syrino.android.features.feed.shared.FeedModel
import com.syrino.android.models.component.generic.AvatarBarModel
import com.syrino.android.models.component.subcomponent.title.TextGutterModel
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.data.people.MemberPresence
import com.syrino.android.models.global.CoachmarksModel
import com.syrino.android.presenters.ContentController
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNDebouncer
import com.syrino.android.views.component.generic.AvatarBarComponent
import com.syrino.android.views.component.generic.ContainerComponent
import com.syrino.android.views.component.generic.TextComponent
import com.syrino.android.views.fragments.SpaceMembersFragment
import com.syrino.android.views.fragments.content.FeedQueryFragment
import com.syrino.android.views.utils.ViewHelper

@Suppress("MemberVisibilityCanBePrivate")
abstract class BaseSpaceFeedFragment : BaseFeedFragment() {

  /**
   * Set only inside addHeader when shouldHaveActionBar is true, so it stays null otherwise and
   * every use goes through a safe call.
   */
  protected var actionBarComponent: FeedActionBarComponent? = null
  protected var space: SpaceInfo = SpaceInfo.createFromCurrentNetwork()
  private val spaceActionHandler: (SpaceInfo) -> Unit = SpaceSearchHandler
  protected val headerComponent = ContainerComponent.create()

  /**
   * Both the success and the failure callbacks run onComplete, so a caller waiting on branding is
   * released even when the refetch fails.
   */
  override fun refreshBranding(onComplete: MNAction) {
    space.refetch({
      titleComponent.model.setThemeContext(it).markDirty()
      headerComponent.model.setColorFromThemeHeader(it.theme).markDirty()
      feedComponent.model.markDirty()
      onComplete.run()
    }, {
      onComplete.run()
    })
  }

  override fun onRefreshTitleComponent() {
    titleComponent.model.run {
      setupFeedActivityListeners(mainSpace.id, this@BaseSpaceFeedFragment)
      setColorStyle(100)
      setThemeContext(space.theme)
      setTitle(space.spaceTitle) { _: TextGutterModel -> onTitleGutterClicked() }

      setPrimaryLeftAsDrawer()
      if (isCoachMarkApplicable()) {
        toggleLeftItemCoachmark(
            "ID:Primary_Left_Action",
            CoachmarksModel.getInstance().shouldShowCoachmark("pref_space_drawer_icon_pulse")
        )
      }

      setPrimaryRightIcon(R.drawable.search_24,
          MNDebouncer().debouncedConsumer { onPrimaryIconClicked() })
      setSecondaryRightIcon(R.drawable.filter_24,
          MNDebouncer().debouncedConsumer { onSecondaryIconClicked() })

      // Example: with a collapsible header and the feed still at the top, the title is hidden;
      // once hasScrolledFromTop becomes true it is shown again.
      toggleCenterItemGone("ID:Title",
          shouldHaveCollapsibleHeader() && !feedComponent.model.hasScrolledFromTop
      )
    }
    refreshFilterIndicator()
  }

  private fun onPrimaryIconClicked() {
    clickOnActionButton()
  }

  /**
   * Only a SpaceFeedQuery has a filter to edit, so other query types make the icon do nothing; the
   * editor receives filter.copy() rather than the live filter object.
   */
  private fun onSecondaryIconClicked() {
    (feedModel.query as? SpaceFeedQuery)
        ?.let { launchFeedFilterEditor(it.filter.copy()) }
  }

  private fun onTitleGutterClicked() {
    // The -1 direction asks whether the list can still scroll upward, so the first tap returns to
    // the top and only a tap while already at the top can open the about popup.
    if (feedComponent.canScrollVertically(-1)) {
      feedComponent.scrollToTop()
      return
    }

    if (space.isAnyOfTypes("Network", "Circle", "Course")) {
      ContentController.selectSpaceInfoForAboutPopup(space).go()
    }
  }

  override fun onSetupFeedComponent() {
    super.onSetupFeedComponent()

    feedComponent.model.setOnScrolledFromTopListener(::onScrolledFromTopChanged)
  }

  /**
   * The title and the shadow move in opposite ways: at the top with a collapsible header the title
   * is hidden with no shadow, and after scrolling the title shows with a shadow. Without a
   * collapsible header the title is always shown and the shadow never is.
   */
  private fun onScrolledFromTopChanged(model: FeedModel, isScrolledFromTop: Boolean) {
    titleComponent.model.toggleCenterItemGone(
          "ID:Title",
          shouldHaveCollapsibleHeader() && !isScrolledFromTop
    )

    toggleShadow(
        shouldHaveCollapsibleHeader() && isScrolledFromTop
    )
  }

  override fun onUpdateFragmentView(incomingIntent: Intent?) {
    super.onUpdateFragmentView(incomingIntent)

    paintStatusBarIfNeeded()
    refreshFilterIndicator()
  }

  override fun onResume() {
    super.onResume()

    refreshFloatingBadge()
  }

  override fun onSetupComponents() {
    super.onSetupComponents()

    addFeedEndFooter()

    setFloatingBadgeTitle(com.syrino.android.extensions.getString(R.string.new_activity))
    setFloatingBadgeIcon(R.drawable.refresh_24)
    // The badge leads back to the default feed: it clears filters, restores the space's default
    // sort, refreshes the title, then commits pending cards before rendering and scrolling up.
    setFloatingBadgeClickListener {
      dismissFloatingBadge()
      (feedModel.query as? SpaceFeedQuery)?.filter?.run {
        clearFilters()
        setSort(space.defaultFeedSortEntry)
      }
      refreshHostTitle()
      feedModel.commitPendingCards()
      feedComponent.renderAndPopulate()
      scrollToTop()
    }

    addBroadcastObserver("event:data:feed_update") {
      // Updates for other spaces are ignored, so the badge reacts only to this fragment's space.
      if (it.hasSpaceId(space.spaceId)) {
        refreshFloatingBadge()
      }
    }
  }

  override fun getStatusBarColor(): Int? = space.theme.headerColor

  override fun onRefreshComplete() {
    super.onRefreshComplete()

    // The badge is dismissed and the latest feed tracked only when the query is the default feed
    // of the main space; a refresh of a filtered feed leaves the badge as it is.
    if (feedModel.isQueryDefaultSpaceFeed(mainSpace)) {
      dismissFloatingBadge()
      mainSpaceAsOwnable?.trackDisplayedLatestFeed(feedModel)
    }
  }

  override fun scrollToTop() {
    feedComponent.scrollToTop()
  }

  protected open fun onCreateMemberPresence(): MemberPresence {
    return MemberPresence.createForSpace(space.spaceId)
  }

  protected open fun onSeeMoreClicked() {
    SpaceMembersFragment.newInstance(space).show()
  }

  /**
   * Looked up by spaceId on every access, so it follows whatever space currently holds.
   */
  protected open val mainSpace: Space<*>
    get() = Space.get(space.spaceId)

  protected open fun launchFeedFilterEditor(spaceFeedFilter: SpaceFeedFilter) {
    FeedQueryFragment.newInstance(space, null, feedModel, spaceFeedFilter).show()
  }

  override fun onAfterFetch(didFetchFirstPageOfCards: Boolean, pageNumber: Int) {
    // Only a first-page fetch marks the action bar dirty; later pages leave it as it is.
    if (didFetchFirstPageOfCards) {
      actionBarComponent?.model?.markDirty()
    }
  }

  override fun onAfterDynamicAdd() {
    actionBarComponent?.model?.markDirty()
  }

  override fun onAfterDynamicRemove() {
    actionBarComponent?.model?.markDirty()
  }

  /**
   * Both the feed header and headerComponent are cleared first, so calling this again replaces the
   * header instead of stacking duplicates. The banner and the action bar go inside
   * headerComponent, and the presence bar is added after it, below the themed block.
   */
  protected fun addHeader(space: SpaceInfo, secondarySpace: SpaceInfo = SpaceInfo.empty()) {
    feedComponent.model.feedHeader.run {
      clearChildren()
      headerComponent.clearChildren()

      if (shouldHaveCollapsibleHeader()) {
        headerComponent.addChild(SpaceHeaderComponent.forSpace(space).apply {
          // Brand-banner-on-color spaces get 16dp side and bottom padding, while others use the
          // default horizontal padding and 30dp at the bottom.
          if (space.isBrandBannerOnColorEnabled()) {
            withHorizontalPaddingRes(R.dimen.pixel_16dp)
            withBottomPaddingRes(R.dimen.pixel_16dp)
          } else {
            withDefaultHorizontalPadding()
            withBottomPaddingRes(R.dimen.pixel_30dp)
          }
        })
      }

      if (shouldHaveActionBar()) {
        val actionBar: FeedActionBarComponent = FeedActionBarComponent.forSpace(space, secondarySpace)
        actionBar.model.run {
          feed = feedComponent.model.feedModel
          feedHost = this@BaseSpaceFeedFragment
          feedInstance = feedModel
          setShadowHeight(shouldHaveCollapsibleHeader().iff(ViewHelper.HIGH_ELEVATION, 0))
        }
        // Each header child notifies the feed when it finishes rendering, so the feed learns that
        // its header content has changed.
        actionBar.setOnRenderComplete {
          feedComponent.notifyHeaderUpdated()
        }
        headerComponent.addChild(actionBar)
        actionBarComponent = actionBar
      }

      headerComponent.model.run {
        headerComponent.setStyle(1)
        setColorFromThemeHeader(space.theme)
      }

      addChild(headerComponent)

      if (shouldShowPresenceBar()) {
        val avatarBarModel = AvatarBarModel()
        avatarBarModel.showSeeMore = true

        val presence: MemberPresence = onCreateMemberPresence()

        // Presence changes only mark the avatar bar dirty; a successful fetchNext also marks it
        // idle, while a failed one marks it idle without re-rendering.
        presence.dataChangedHandler = MNAction {
          avatarBarModel.markDirty()
        }
        presence.registerPresenceMonitoring()
        presence.fetchNext(this@BaseSpaceFeedFragment, {
          avatarBarModel.markDirty().markIdle()
        }, {
          avatarBarModel.markIdle()
        })

        avatarBarModel.dataSource = presence
        avatarBarModel.onAvatarClickListener = MNDebouncer().debouncedBiConsumer(AvatarProfileHandler)
        avatarBarModel.onSeeMoreClickListener = MNDebouncer().debouncedConsumer { onSeeMoreClicked() }
        val avatarBar = AvatarBarComponent(avatarBarModel)
        avatarBar.withTopMarginRes(R.dimen.pixel_15dp)
        avatarBar.setOnRenderComplete {
          feedComponent.notifyHeaderUpdated()
        }
        addChild(avatarBar)
      }

      renderAndPopulate()
    }
  }

  /**
   * Replaces any existing footer children with a single "all caught up" text, so repeated calls
   * leave one footer.
   */
  protected fun addFeedEndFooter() {
    feedComponent.model.feedFooter.run {
      clearChildren()
      addChild(TextComponent.create(R.string.all_caught_up, 3162128)
          .withMarginsRes(R.dimen.pixel_20dp, null, R.dimen.pixel_50dp, null))
    }
  }

  protected open fun clickOnActionButton() {
    // Network, Topic and Segment spaces always use the search handler; Circle and Course use it
    // only for members and show non-members the about popup; any other type does nothing.
    if (space.isAnyOfTypes("Network", "Topic", "Segment")) {
      spaceActionHandler.invoke(space)
    } else if (space.isAnyOfTypes("Circle", "Course")) {
      if (space.isMember()) {
        spaceActionHandler.invoke(space)
      } else {
        ContentController.selectSpaceInfoForAboutPopup(space).go()
      }
    }
  }

  protected open fun shouldHaveActionBar(): Boolean = true

  protected open fun shouldHaveCollapsibleHeader(): Boolean = true

  protected open fun shouldShowPresenceBar(): Boolean = false

  protected open fun isCoachMarkApplicable(): Boolean = true

  protected val mainSpaceAsOwnable: OwnableSpace<*>?
    get() = (mainSpace as? OwnableSpace<*>)

  private fun refreshFilterIndicator() {
    // Returns early because feedModel may not be initialized when the title is refreshed.
    if (!isFeedModelInitialized) return

    (feedModel.query as? SpaceFeedQuery)
        ?.filter
        ?.let {
          // The badge count on the filter icon is filterAndSortCount, so a changed sort counts as
          // well as filters.
          titleComponent.model.setRightIconIndicator("ID:Secondary_Right_Action", it.filterAndSortCount)

          // Any non-default filter makes the filter icon wobble 500 ms later on every refresh,
          // drawing attention to the active filter.
          if (!it.isDefault) {
            runWithDelay({ wobbleSecondaryRightIcon() }, 500L)
          }
        }
  }

  private fun wobbleSecondaryRightIcon() {
    titleComponent.wobbleItem("ID:Secondary_Right_Action")
  }

  private fun refreshFloatingBadge() {
    // A stale feed shows the badge unless new activity is throttled, and a fresh feed hides it; a
    // main space that is not ownable leaves the badge untouched.
    mainSpaceAsOwnable?.let { space ->
      if (space.isSpaceFeedStale()) {
        val shouldShow = !space.getShouldNewActivityBeThrottled()
        setShouldShowFloatingBadge(shouldShow)
      } else {
        dismissFloatingBadge()
      }
    }
  }

  private fun dismissFloatingBadge() {
    // The dismissal is tracked only while the badge is enabled, but it is hidden either way, as
    // long as the main space is ownable.
    mainSpaceAsOwnable?.let { space ->
      if (isFloatingBadgeEnabled) {
        space.trackNewActivityBadgeDismissed()
      }

      setShouldShowFloatingBadge(false)
    }
  }
}
