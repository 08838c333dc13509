/*
 * Builds and fills an article post card, either in a feed list or on a detail screen. Setup
 * creates the child components once, and each populate pass clears the outer container and re-adds
 * them in display order. Detail mode also adds an HTML body, a bottom member attribution and a
 * cheer bar. For course items the user is enrolled in, detail mode runs a course-progress chain:
 * mark the lesson viewed, fetch the next post, then rebuild the course section with an action card
 * and next-lesson navigation. When a network step fails, it stores a retry closure in retryAction
 * and replaces that section with a reload card that runs the closure.
 */
package com.syrino.android.views.component.feed

import android.view.ViewGroup
import com.syrino.android.R
import com.syrino.android.contexts.MBApplication
import com.syrino.android.extensions.getDp
import com.syrino.android.extensions.getString
import com.syrino.android.extensions.layoutInflater
import com.syrino.android.features.feed.cards.post.course.CourseItemCard
import com.syrino.android.models.component.content.detail.ActionCardModel
import com.syrino.android.models.component.content.detail.MemberAttributionCardModel
import com.syrino.android.models.component.content.detail.PostNavigationCardModel
import com.syrino.android.models.component.content.feed.ArticleCompositeModel
import com.syrino.android.models.component.generic.ContainerModel
import com.syrino.android.models.component.generic.HtmlModel
import com.syrino.android.models.component.generic.TextModel
import com.syrino.android.models.component.headers.TitleModel
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.data.Tag
import com.syrino.android.models.data.User
import com.syrino.android.models.data.VideoSource
import com.syrino.android.models.data.VideoStatus
import com.syrino.android.models.data.cards.ArticleCard
import com.syrino.android.models.json.data.MemberData
import com.syrino.android.models.json.data.MorePostsData
import com.syrino.android.models.json.data.PostData
import com.syrino.android.models.json.data.webui.JSVideoSourceData
import com.syrino.android.models.utils.StringUtil
import com.syrino.android.models.utils.UrlUtil
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNDebouncer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.utils.CourseHelper
import com.syrino.android.presenters.video.VideoManager
import com.syrino.android.views.component.content.detail.ActionCardComponent
import com.syrino.android.views.component.content.detail.MemberAttributionCardComponent
import com.syrino.android.views.component.content.detail.PostNavigationCardComponent
import com.syrino.android.views.component.generic.ContainerComponent
import com.syrino.android.views.component.generic.DividerComponent
import com.syrino.android.views.component.generic.HtmlComponent
import com.syrino.android.views.component.generic.PlaceholderComponent
import com.syrino.android.views.component.generic.TextComponent
import com.syrino.android.views.dialogs.LoadingDialog
import com.syrino.android.views.fragments.MBFragment
import com.syrino.android.views.fragments.profile.ProfileFragment
import com.syrino.android.views.navigation.FragmentNavigator
import com.syrino.android.views.utils.DialogUtil
import timber.log.Timber

/**
 * A post card composite that renders an article:
 * - Box for the cover image
 * - Story and attribution title
 * - Post Title
 * - (Detail Only) Web View for article content
 * - (Detail Only) Course progress section
 * - Date, Time, and Location
 * - Tags
 * - Actions
 */
class ArticleComposite : PostCardComposite<ArticleComposite, ArticleCompositeModel, ArticleCard> {

  /**
   * Holds the story and attribution title. In list mode, when the card has a main image, it also
   * shows that image as its background and acts as the cover tap target.
   */
  private lateinit var storyAndAttributionContainer: ContainerComponent
  private lateinit var topBodySpacer: DividerComponent
  private lateinit var titleTextComponent: TextComponent
  private lateinit var bodyTextComponent: TextComponent
  /**
   * This field and the ones below it, up to bottomMemberAttribution, are only assigned when
   * isDetailMode is true. Code paths that reach them must therefore run in detail mode, or Kotlin
   * throws UninitializedPropertyAccessException.
   */
  private lateinit var webViewComponent: HtmlComponent
  private lateinit var coursesContainer: ContainerComponent
  private lateinit var coursesLoadingPlaceholder: PlaceholderComponent
  private lateinit var lessonActionCard: ActionCardComponent
  private lateinit var nextLessonNavigation: PostNavigationCardComponent
  private lateinit var bottomMemberAttribution: MemberAttributionCardComponent
  private lateinit var bottomBodySpacer: DividerComponent

  /**
   * Holds the pending retry closure. Any failed fetch or progress mark sets it, and a successful
   * fetch or mark clears it. While it is non-null, populateCourseSection shows the reload card in
   * place of the normal action.
   */
  private var retryAction: MNAction? = null
  /**
   * Set only after a successful "completed" mark on a lesson whose criteria include "visited". The
   * lesson then counts as complete locally, whatever CourseHelper reports.
   */
  private var visitedComplete = false

  private val courseId: Long get() = model.cardModel.owningSpaceId

  /**
   * False for any card that is not a course item. Otherwise it is true if CourseHelper records
   * completion or the local flag is set.
   */
  private val isLessonCompleted: Boolean
    get() = postCard.isCourseItem &&
      (CourseHelper.isCompleted(courseId, postCard.postId) || visitedComplete)

  /**
   * Holds the next lesson from the latest more-posts response. It starts as an empty PostData,
   * which addNextLessonNavigation treats as the end of the course.
   */
  private var nextPost = PostData()

  /**
   * Resolved from FragmentNavigator on each access, so network calls and delayed runs bind to
   * whichever fragment is current at call time.
   */
  private val hostFragment: MBFragment
    get() = FragmentNavigator.getCurrentFragment()

  //region Lifecycle
  constructor(model: ArticleCompositeModel) : super(model)

  /**
   * Only creates and inflates components. Display order is decided later by the addChild calls in
   * onPopulateView.
   */
  override fun onSetupComponents() {
    super.onSetupComponents()

    val inflater = rootView.layoutInflater

    createAndAddContainer()

    this.storyAndAttributionContainer = ContainerComponent.create().apply {
      createView(inflater)
    }
    createStory()
    createAttributionTitle()

    this.topBodySpacer = DividerComponent.spaceDividerFullWeight().apply {
      createView(inflater)
    }

    this.titleTextComponent = TextComponent(TextModel()).apply {
      createView(inflater)
    }

    this.bodyTextComponent = TextComponent(TextModel()).apply {
      createView(inflater)
      withTopMarginRes(R.dimen.pixel_16dp)
    }

    if (isDetailMode) {
      this.webViewComponent = HtmlComponent(HtmlModel()).apply {
        createView(inflater)
        withTopMarginRes(R.dimen.pixel_16dp)
      }

      this.coursesContainer = ContainerComponent.createBox().apply {
        createView(inflater)
        withTopMarginRes(R.dimen.pixel_40dp)
        withTopPaddingRes(R.dimen.pixel_40dp)
        withBottomPaddingRes(R.dimen.pixel_40dp)
        withLeftPaddingRes(R.dimen.pixel_16dp)
        withRightPaddingRes(R.dimen.pixel_16dp)
        // Inside apply, model is the course container's own model, not the composite's.
        model.isLightColor = false
      }

      this.coursesLoadingPlaceholder =
        PlaceholderComponent.darkSpinnerPlaceholder().apply {
          createView(inflater)
        }
      this.lessonActionCard = ActionCardComponent(ActionCardModel()).apply {
        createView(inflater)
      }
      this.nextLessonNavigation =
        PostNavigationCardComponent(PostNavigationCardModel()).apply {
          // Inflated with the course container's root view as parent, so coursesContainer must be
          // created before this.
          createView(inflater, coursesContainer.rootView as ViewGroup)
        }
      // Unlike its neighbours, this component gets no createView call here.
      this.bottomMemberAttribution =
        MemberAttributionCardComponent(MemberAttributionCardModel())

      createCheerBar()
    }

    this.bottomBodySpacer = DividerComponent.spaceDividerFullWeight().apply {
      createView(inflater)
    }

    createLocationAndDateText()
    createTags()
    createActionBar()
  }

  /**
   * Clearing first lets repeated populates re-add the same component instances without duplicating
   * them.
   */
  override fun onPopulateView() {
    containerComponent.clearChildren()
    setHeight(model.height)
    setMinimumHeight(model.minimumHeight)

    containerComponent.setStyle(10).model
      .setOnClickHandler(MNDebouncer().debouncedConsumer { _: ContainerModel -> onCardClicked() })
    containerComponent.model.setWhiteColor()
    containerComponent.renderAndPopulate()

    when {
      // Cover image only in list mode. If the post has a video attachment, tapping the cover
      // launches the video player instead of opening the card.
      postCard.hasMainImage() && !isDetailMode -> {
        storyAndAttributionContainer.setStyle(10).model
          .setMinimumHeight(R.dimen.article_bg_image_height.getDp())
          .setBackgroundImageUrl(postCard.headerImageUrl)
          .setOnClickHandler {
            when {
              postCard.hasVideoAttachment -> VideoManager.launch(
                MBApplication.getMainActivity(),
                VideoSource.createSimpleMighty(postCard.post.mainVideoExternalAssetId)
              )
              else -> onCardClicked()
            }
          }
      }
      else -> {
        // The component is reused across populates, so the previous card's height and image must
        // be cleared explicitly.
        storyAndAttributionContainer.model
          .clearMinimumHeight()
          .clearBackgroundImageUrl()
      }
    }

    when {
      // The play icon overlay follows the same image and list-mode rule, plus the post being a
      // video.
      postCard.hasMainImage() && postCard.post.isVideo && !isDetailMode -> {
        storyAndAttributionContainer.model.setIconOverlay(R.drawable.play_button_40, 40)
      }
      else -> {
        storyAndAttributionContainer.model.clearIconOverlay()
      }
    }

    addStory(storyAndAttributionContainer)
    addAttributionTitle(storyAndAttributionContainer)

    containerComponent.addChild(storyAndAttributionContainer)

    // In detail mode tags sit directly under the story block, above the title. In list mode they
    // come after the body spacer.
    if (isDetailMode) {
      addTags()
    }

    containerComponent.addChild(topBodySpacer)

    titleTextComponent.withTopMarginRes(R.dimen.pixel_16dp)
    titleTextComponent.withDefaultHorizontalMargins()
    // Detail mode uses style 12 and no line limit. List mode uses style 11 and caps the title at
    // two lines.
    titleTextComponent.setStyle(when (isDetailMode) {
      true  -> 12
      false -> 11
    })
    titleTextComponent.model.apply {
      setOnClickHandler(MNDebouncer().debouncedConsumer { _: TextModel -> onCardClicked() })
      setTextAsHtml(postCard.postTitle)
      when (isDetailMode) {
        true  -> clearMaxLines()
        else  -> setMaxLines(2)
      }
      setOnClickHandler { onCardClicked() }
    }
    containerComponent.addChild(titleTextComponent)

    if (isDetailMode) {
      setupWebView()

      // The section is added at once while the chain runs. markCourseProgress first shows the
      // loading placeholder, then the viewed mark, next-post fetch and rebuild follow in that
      // order. Location and date text appear only when the user is not enrolled.
      if (isEnrolledInCourse()) {
        markCourseProgress(false) {
          loadMorePosts {
            populateCourseSection()
          }
        }
        containerComponent.addChild(coursesContainer)
      } else {
        addLocationAndDateText()
      }

      // Course items credit the attributed user, other posts the creator. The same member is used
      // for the profile tap.
      val member = when (postCard.isCourseItem) {
        true  -> postCard.feedData.post.attributedUser
        false -> postCard.feedData.post.creator
      }
      bottomMemberAttribution.setStyle(2).model
        .setThemeContext(model.cardModel.contextTheme)
        .updateFromMember(member)
        .setOnClickHandler { attributionModel ->
          openMemberProfile(member, attributionModel)
        }
      // Course items get a 40dp top margin, the owning space tag as theme (falling back to
      // Tag.create() when null), and the singular instructor silo name as segment.
      if (postCard.isCourseItem) {
        val instructorSiloName = CourseHelper.getInstructorSiloName(
          postCard.owningSpaceId,
          StringUtil.SiloPart.SINGULAR
        )
        bottomMemberAttribution.withTopMarginRes(R.dimen.pixel_40dp).model
          .setThemeContext(postCard.owningSpaceTag ?: Tag.create())
          .setSegment(instructorSiloName)
      }
      containerComponent.addChild(bottomMemberAttribution)

      addCheerBar()
    } else {
      // The plain-text excerpt is shown only when non-blank, limited to three lines.
      if (postCard.articleSimpleText.isNotBlank()) {
        bodyTextComponent.withDefaultHorizontalMargins()
          .setStyle(110).model
          .setOnClickHandler(MNDebouncer().debouncedConsumer { _: TextModel -> onCardClicked() })
          .setMaxLines(3)
          .setTextAsHtml(postCard.articleSimpleText)
        containerComponent.addChild(bodyTextComponent)
      }

      addLocationAndDateText()

      containerComponent.addChild(bottomBodySpacer)
      addTags()
      addActionBar()
    }
  }

  /**
   * Layout is fully handled during populate.
   */
  override fun onRenderLayout() { /* Do nothing */ }
  //endregion

  //region Setup
  override fun onSetupTitle(titleModel: TitleModel) {
    super.onSetupTitle(titleModel)
    // Course item cards title the header with their context title, colour style 100 and their
    // context theme. All other cards only set colour style 0.
    when (val card = postCard) {
      is CourseItemCard -> {
        titleModel.setTitle(card.contextTitle)
        titleModel.setColorStyle(100)
        titleModel.setThemeContext(postCard.contextTheme)
      }
      else -> {
        titleModel.setColorStyle(0)
      }
    }
  }

  /**
   * The web view runs JavaScript and resolves relative links against the post's share link. Link
   * taps go to openUrl and embedded video taps to launchVideoLink.
   */
  private fun setupWebView() {
    webViewComponent
      .setCustomUrlRequestHandler(::openUrl)
      .setOpenVideoHandler(::launchVideoLink)
      .model
      .setJSEnabled(true)
      .setBaseUrl(postCard.shareLink)
      .setHtml(postCard.articleFullText)
      .setMimeTextHtml()
      .setTextEncodingUtf8()
      .setScrollType(0)
    containerComponent.addChild(webViewComponent)
  }

  private fun openUrl(url: String) {
    UrlUtil.handleUrl(url)
  }

  private fun openMemberProfile(member: MemberData, model: MemberAttributionCardModel) {
    Timber.d("Launching Member Profile %s", member.id)
    FragmentNavigator.showFragment(ProfileFragment.createForUser(member.id))
  }

  /**
   * A course item whose completion criteria include "video" plays with the course's space info.
   * Every other card uses the current network's. The player reports back through
   * onVideoStatusChanged.
   */
  private fun launchVideoLink(videoData: JSVideoSourceData) {
    Timber.d("Video Link Clicked: %s", videoData)
    val spaceInfo = when {
      postCard.run { this is CourseItemCard && hasCompletionCriteria("video") } -> {
        CourseHelper.getState(postCard.owningSpaceId).spaceInfo
      }
      else -> SpaceInfo.createFromCurrentNetwork()
    }
    val source = VideoSource.createFromCard(spaceInfo, model.cardModel, videoData)
    VideoManager.launchForResult(MBApplication.getMainActivity(), source, ::onVideoStatusChanged)
  }

  /**
   * A null or incomplete status is ignored. On completion, an already completed lesson just
   * rebuilds the section. Otherwise the code stores a closure that marks the lesson completed and
   * refreshes, and shows the reload card that runs it.
   */
  private fun onVideoStatusChanged(status: VideoStatus?) {
    if (status?.isComplete() == true) {
      when (isLessonCompleted) {
        true  -> populateCourseSection()
        false -> {
          this.retryAction = MNAction {
            markCompletedAndRefresh()
          }
          showRetryAction()
        }
      }
    }
  }
  //endregion

  //region Course Progress
  private fun isEnrolledInCourse(): Boolean {
    // Requires both a course item and membership of courseId with the "Course" type.
    return postCard.isCourseItem && User.current().isMemberOf(courseId, "Course")
  }

  /**
   * Marks the action card dirty, then fetches the posts around this one. Success stores the next
   * post, and failure installs a retry.
   */
  private fun loadMorePosts(onSuccess: MNAction) {
    lessonActionCard.model.markDirty()

    NetworkPresenter.getMorePosts(
      hostFragment,
      model.cardModel.postId,
      { onMorePostsLoaded(it, onSuccess) },
      { onMorePostsFailed(it, onSuccess) }
    )
  }

  /**
   * retryAction must be cleared before onSuccess runs. Otherwise the rebuild it triggers would
   * show the reload card again.
   */
  private fun onMorePostsLoaded(it: MorePostsData, onSuccess: MNAction) {
    this.nextPost = it.next
    this.retryAction = null

    onSuccess.run()
  }

  private fun retryLoadMorePosts(onSuccess: MNAction) {
    loadMorePosts(onSuccess = onSuccess)
  }

  /**
   * The error is not shown. The retry closure re-issues the same fetch with the same continuation.
   */
  private fun onMorePostsFailed(it: CommandError, onSuccess: MNAction) {
    this.retryAction = MNAction {
      retryLoadMorePosts(onSuccess)
    }

    showRetryAction()
  }

  /**
   * Casts the card to CourseItemCard, so it expects a course item. It rebuilds the whole section
   * from an empty container.
   */
  private fun populateCourseSection() {
    val card = postCard as CourseItemCard

    coursesContainer.clearChildren()

    val isStaffOrHost = CourseHelper.getState(courseId).spaceInfo.isHost

    // For example, a host always gets the action section but never the next-lesson extras. A
    // learner on an incomplete "button" lesson gets both.
    val shouldShowCourseActionSection = when {
      isStaffOrHost  -> true
      card.hasCompletionCriteria("visited", "button", "video") -> true
      else -> false
    }
    val shouldShowNextLesson = when {
      isStaffOrHost  -> false
      !isLessonCompleted && "button" == card.completionCriteria -> true
      else -> false
    }

    // Top padding is 10dp when the action card leads the section, otherwise 40dp.
    coursesContainer.withTopPaddingRes(when (shouldShowCourseActionSection) {
      true  -> R.dimen.pixel_10dp
      false -> R.dimen.pixel_40dp
    })

    when {
      shouldShowCourseActionSection -> {
        // Hosts and completed lessons get a locked card, which receives no click handler below.
        val shouldLockAction = when {
          isStaffOrHost  -> true
          isLessonCompleted -> true
          else -> false
        }

        // This local model shadows the composite's model inside this block.
        val model = ActionCardModel()
          .setTitleText(CourseHelper.getActionCardTitle(courseId, card, nextPost))
          .setHasDivider(shouldShowNextLesson)
          .setThemeContext(CourseHelper.getState(courseId).spaceInfo)
          .markIdle()

        val component = ActionCardComponent(model).setStyle(1)
        when {
          isStaffOrHost -> {
            model.setSubTitleText(StringUtil.getString(R.string.host_completion_subtitle))
          }
          shouldLockAction -> {
            // With no next post, the completed card is also disabled.
            if (nextPost.isEmpty) {
              model.markDisabled()
            }

            model.setStateLessonCompleted(courseId, card, nextPost)
          }
          // showRetryAction clears the container and adds the reload card. The steps after this
          // when still run and append below it.
          this.retryAction != null -> {
            showRetryAction()
          }
          else -> {
            // A "visited" lesson is marked completed immediately, then the section is rebuilt.
            // That success sets visitedComplete, so the rebuild takes the locked branch instead of
            // marking again.
            when (card.completionCriteria) {
              "visited" -> {
                markCourseProgress(true) {
                  LoadingDialog.close()
                  populateCourseSection()
                }
              }

              "video" -> {
                // Video lessons show a stopwatch and no button. Completion comes through
                // onVideoStatusChanged.
                model.setPictureResId(R.drawable.stopwatch_24)
                model.removeButton()
                component.setPictureStyle(1)
              }
              else -> {
                model.setButtonText(CourseHelper.getActionCardButtonText(courseId, card.post))
              }
            }
          }
        }

        // Tapping an unlocked card sends a completed mark, then switches the card to its checked
        // state.
        if (!shouldLockAction) {
          component.model.setOnClickHandler { onRetryClicked(model, it) }
        }

        // A card with a blank title and a blank subtitle is left out.
        if (model.titleText.isNotBlank() || model.subTitleText.isNotBlank()) {
          coursesContainer.addChild(component)
        }
      }
      else -> {
        LoadingDialog.close()
      }
    }

    // The spacer is 40dp before the navigation card when next-lesson extras show, else 10dp.
    when (shouldShowNextLesson) {
      true  -> coursesContainer.addChild(DividerComponent.spaceDivider40dp())
      false -> coursesContainer.addChild(DividerComponent.spaceDivider10dp())
    }

    addNextLessonNavigation()

    when (shouldShowNextLesson) {
      true  -> coursesContainer.addChild(DividerComponent.spaceDivider20dp())
      false -> { /* Do nothing */ }
    }

    coursesContainer.model.markDirty()
  }

  /**
   * Sends a completed progress mark. On success, it hands the card model to markLessonCompleted.
   */
  private fun onRetryClicked(model: ActionCardModel, it: ActionCardModel) {
    markCourseProgress(true) {
      markLessonCompleted(model)
    }
  }

  /**
   * Shows a check, disables the card and redraws it. After 1000 ms it re-fetches the next post and
   * rebuilds the section through reloadLessonsAfterDelay and refreshAfterDelay.
   */
  private fun markLessonCompleted(model: ActionCardModel) {
    model
      .markIdle()
      .setButtonImage(R.drawable.check_breakout_circle_24)
      .markDisabled()
      .markDirty()
    hostFragment.runWithDelay({ reloadLessonsAfterDelay() }, 1000L)
  }

  private fun refreshAfterDelay() {
    populateCourseSection()
  }

  private fun markCompletedAndRefresh() {
    markCourseProgress(true, ::refreshAfterCompletion)
  }

  private fun refreshAfterCompletion() {
    populateCourseSection()
  }

  private fun reloadLessonsAfterDelay() {
    loadMorePosts(::refreshAfterDelay)
  }

  /**
   * With no next post, the navigation card uses style 1 with a course-completion message.
   * Otherwise it shows the next title and unlock date, style 1 when that lesson is locked, else 0,
   * and becomes tappable.
   */
  private fun addNextLessonNavigation() {
    when {
      nextPost.isEmpty -> {
        nextLessonNavigation.setStyle(1).model
          .setMessage(CourseHelper.getNavigationCardCompletionMessage(courseId, postCard.post))
        coursesContainer.addChild(nextLessonNavigation)
      }

      else -> {
        nextLessonNavigation.model
          .setPostTitle(nextPost.title)
          .setTimeUnlockedAsSubtitle(
            CourseHelper.getPostUnlockDate(courseId, nextPost.id)
          )
        when {
          CourseHelper.isLocked(courseId, nextPost.id) -> nextLessonNavigation.setStyle(1)
          else -> nextLessonNavigation.setStyle(0)
        }
        nextLessonNavigation.model.setOnClickHandler(::onNextLessonClicked)
        coursesContainer.addChild(nextLessonNavigation)
      }
    }
  }

  /**
   * The card stays busy until CourseHelper reports success or failure.
   */
  private fun onNextLessonClicked(it: PostNavigationCardModel) {
    nextLessonNavigation.model.markBusy()

    CourseHelper.handleCourseworkNavigation(
      courseId, nextPost.id, nextPost.promptType,
      ::onCourseworkNavigated,
      ::onCourseworkNavigationFailed
    )
  }

  /**
   * On success, the card returns to idle after 200 ms.
   */
  private fun onCourseworkNavigated() {
    hostFragment.runWithDelay({ markNavigationIdle() }, 200L)
  }

  private fun markNavigationIdle() {
    nextLessonNavigation.model.markIdle()
  }

  /**
   * On failure, the code logs the error, shows it in a dialog and returns the card to idle at
   * once.
   */
  private fun onCourseworkNavigationFailed(it: CommandError) {
    Timber.e("Failed to navigate to Coursework: %s", it.message)

    DialogUtil.showError(it)
    nextLessonNavigation.model.markIdle()
  }

  /**
   * Does nothing when no retry is pending. Otherwise it replaces the course section with the
   * reload card, whose tap marks it busy and runs the stored closure.
   */
  private fun showRetryAction() {
    retryAction?.also { retryAction ->
      coursesContainer.clearChildren()
      lessonActionCard.model.apply {
        setOnClickHandler { onRetryClicked(this, retryAction) }
        setTitleText(R.string.something_went_wrong_reload.getString())
        setSubTitleText(R.string.reload.getString())
        setHasDivider(false)
        markIdle()
        markDirty()
      }
      coursesContainer.addChild(lessonActionCard)
    }
  }

  private fun onRetryClicked(it: ActionCardModel, retryAction: MNAction) {
    it.markBusy()

    retryAction.run()
  }

  /**
   * Before the container has a view, the placeholder uses style 4. Afterwards it copies the
   * container's current height.
   */
  private fun showCoursesLoading() {
    when (coursesContainer.rootView == null) {
      true  -> coursesLoadingPlaceholder.setStyle(4)
      else  -> coursesLoadingPlaceholder.setCustomHeight(coursesContainer.rootView.height)
    }

    coursesContainer.clearChildren()
    coursesContainer.addChild(coursesLoadingPlaceholder)
  }

  /**
   * isCompleted chooses between sending "completed" and "viewed" to CourseHelper.
   */
  private fun markCourseProgress(isCompleted: Boolean, onSuccess: MNAction) {
    // Busy state on the action card if it is shown, otherwise a loading placeholder
    when (coursesContainer.hasChild(lessonActionCard)) {
      true  -> lessonActionCard.model.markBusy()
      else  -> showCoursesLoading()
    }

    CourseHelper.markProgress(hostFragment, courseId, postCard.postId, when (isCompleted) {
      true -> "completed"
      else -> "viewed"
    }, { onProgressMarked(isCompleted, onSuccess) }) {
      onProgressFailed(it, isCompleted, onSuccess)
    }
  }

  /**
   * Casts the card to CourseItemCard. The local completion flag is set only for a completed mark
   * on a "visited" lesson, and retryAction is cleared before the continuation rebuilds anything.
   */
  private fun onProgressMarked(isCompleted: Boolean, onSuccess: MNAction) {
    with(postCard as CourseItemCard) {
      if (hasCompletionCriteria("visited") && isCompleted) {
        visitedComplete = true
      }
    }
    this.retryAction = null
    onSuccess.run()
  }

  /**
   * The retry re-sends the same mark type with the same continuation.
   */
  private fun onProgressFailed(it: CommandError, isCompleted: Boolean, onSuccess: MNAction) {
    this.retryAction = MNAction {
      retryCourseProgress(isCompleted, onSuccess)
    }
    showRetryAction()
  }

  /**
   * verified is passed through as isCompleted, so a retry repeats the original mark type.
   */
  private fun retryCourseProgress(verified: Boolean, onSuccess: MNAction) {
    markCourseProgress(verified, onSuccess)
  }
  //endregion
}
