/*
 * Shows one course overview or course section post on a screen annotated for popup navigation. It
 * builds a title bar, instructor attribution, the post title and HTML article, a lesson preview
 * list for sections, and a next-post navigation card for members. onCreateView reads the
 * serialized card and autoscroll flag, then looks up the space info; onSetupComponents builds the
 * component tree, fills it through bindViews, then either marks the post viewed (members) or
 * refreshes directly. refreshData re-fetches the card, rebuilds or rebinds lesson previews and,
 * for members, loads the next post; a completed video refreshes and an update-view intent rebuilds
 * everything.
 */
package com.syrino.android.views.fragments.content;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syrino.android.R;
import com.syrino.android.contexts.MBApplication;
import com.syrino.android.features.feed.cards.post.course.CourseItemCard;
import com.syrino.android.managers.app.AppUtil;
import com.syrino.android.models.component.content.detail.PostNavigationCardModel;
import com.syrino.android.models.component.content.detail.PostPreviewCardModel;
import com.syrino.android.models.component.content.shared.AttributionModel;
import com.syrino.android.models.component.generic.HtmlModel;
import com.syrino.android.models.component.generic.TextModel;
import com.syrino.android.models.component.headers.TitleModel;
import com.syrino.android.models.component.subcomponent.title.IconGutterModel;
import com.syrino.android.models.data.SpaceInfo;
import com.syrino.android.models.data.User;
import com.syrino.android.models.data.VideoSource;
import com.syrino.android.models.data.VideoStatus;
import com.syrino.android.models.data.cards.PostCard;
import com.syrino.android.models.json.data.CourseContentTinyData;
import com.syrino.android.models.json.data.MemberData;
import com.syrino.android.models.json.data.MorePostsData;
import com.syrino.android.models.json.data.webui.JSVideoSourceData;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.presenters.callbacks.MNDebouncer;
import com.syrino.android.presenters.network.CommandError;
import com.syrino.android.presenters.network.NetworkPresenter;
import com.syrino.android.presenters.utils.CourseHelper;
import com.syrino.android.presenters.utils.RxUtil;
import com.syrino.android.presenters.video.VideoManager;
import com.syrino.android.views.component.BaseComponent;
import com.syrino.android.views.component.content.detail.PostNavigationCardComponent;
import com.syrino.android.views.component.content.detail.PostPreviewCardComponent;
import com.syrino.android.views.component.content.shared.AttributionComponent;
import com.syrino.android.views.component.generic.ContainerComponent;
import com.syrino.android.views.component.generic.DividerComponent;
import com.syrino.android.views.component.generic.HtmlComponent;
import com.syrino.android.views.component.generic.PlaceholderComponent;
import com.syrino.android.views.component.generic.TextComponent;
import com.syrino.android.views.component.headers.TitleComponent;
import com.syrino.android.views.fragments.GeneralMembersListFragment;
import com.syrino.android.views.fragments.component.FullComponentFragment;
import com.syrino.android.views.fragments.profile.ProfileFragment;
import com.syrino.android.views.navigation.FragmentNavigator;
import com.syrino.android.views.navigation.PopupNavigation;
import com.syrino.android.views.utils.DialogHelper;
import com.syrino.android.views.utils.ViewHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

/**
 * The models below live for the whole fragment instance and survive rebuilds, so components
 * created in onSetupComponents, network callbacks and bindViews all update the screen by setting
 * values on these models and calling markDirty.
 */
@PopupNavigation
public class CourseContentFragment extends FullComponentFragment
{
    /*************************************************************************************************
     * MEMBERS
     *************************************************************************************************/

    private List<BaseComponent> components = new ArrayList<>();

    /**
     * Receives the attribution, text and HTML children and, for sections, the divider and lessons
     * placeholder; rebuildPreviews later swaps that placeholder for the lesson list.
     */
    private ContainerComponent contentContainer;

    /**
     * Set in onCreateView from CourseHelper's state for the card's owning space; isMember and most
     * lookups dereference it, so nothing here may run before onCreateView.
     */
    private SpaceInfo spaceInfo;
    /**
     * Read from the "card" argument; create only accepts overview or section cards, so the other
     * branches never see any other kind.
     */
    private CourseItemCard courseItemCard;

    /**
     * When true, a section screen scrolls down to its lesson list shortly after setup.
     */
    private boolean autoscroll;

    /**
     * Title, attribution, text and HTML models are filled by bindViews each time the card is
     * (re)bound.
     */
    private TitleModel titleModel = TitleModel.createFor(this);
    private AttributionModel attributionModel = new AttributionModel();
    private TextModel textModel = new TextModel();
    private HtmlModel htmlModel = new HtmlModel();

    /**
     * Built lazily on the first successful more-posts load and reused on later loads so its model
     * and listener are updated in place.
     */
    private PostNavigationCardComponent navigationCard;
    private PostNavigationCardModel navigationCardModel = new PostNavigationCardModel();
    /**
     * Stands in the navigation container until onMorePostsLoaded replaces it with the card, or
     * onMorePostsError restyles it.
     */
    private PlaceholderComponent navigationPlaceholder;
    private ContainerComponent navigationContainer;

    /**
     * Only created for section cards; null for overviews, so rebuildPreviews must only run on
     * sections, which refreshData guarantees.
     */
    private PlaceholderComponent lessonsPlaceholder;

    /**
     * Null for overview cards; scrollToDivider is only scheduled when the card is a section.
     */
    private DividerComponent sectionDivider;

    /**
     * Request key handed back by VideoManager when the player is launched; onFragmentResult
     * compares incoming keys against it and ignores results until it is set.
     */
    private String videoResultKey;

    /*************************************************************************************************
     * CONSTRUCTION
     *************************************************************************************************/

    public static CourseContentFragment create(CourseItemCard card, boolean autoscroll)
    {
        // Rejecting other card types here keeps every later branch to two cases: overview or
        // section.
        if(!card.isCourseOverview() && !card.isCourseSection())
        {
            throw new IllegalArgumentException("Card type not supported by this fragment");
        }
        Bundle args = new Bundle();
        args.putSerializable("card", card);
        // The boolean is autoboxed to a Boolean, which readArguments casts back from the
        // serializable.
        args.putSerializable("autoscroll", autoscroll);
        CourseContentFragment fragment = new CourseContentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /*************************************************************************************************
     * LIFECYCLE
     *************************************************************************************************/

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Arguments must be read first because the space lookup needs the card's owning space id,
        // and the parent view creation may set up components that read both fields.
        readArguments();
        spaceInfo = CourseHelper.getState(courseItemCard.getOwningSpaceId()).getSpaceInfo();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onMainFragmentResume()
    {
        // Re-syncs course state when the app returns to the foreground, using the space of this
        // card.
        CourseHelper.refreshCourseAfterAppResume(this, spaceInfo);
    }

    @Override
    public void onSetupComponents()
    {
        // Views
        bindViews();

        TitleComponent titleComponent = new TitleComponent(titleModel);
        titleModel
                .setColorStyle(100)
                .setThemeContext(spaceInfo)
                .setPrimaryLeftAsBack(CourseContentFragment::onBackClicked);
        // The title is attached as a fragment header rather than a body component, so
        // clearBodyComponents in onUpdateFragmentView does not remove it.
        titleComponent.attachToFragment(this);

        // The container is assigned inside the call so the same instance is both added to the body
        // and kept for later children.
        addBodyComponent(contentContainer = ContainerComponent.create()
                                                              .withDefaultHorizontalMargins()
                                                              .withBottomMarginRes(R.dimen.pixel_40dp));
        contentContainer.applyMargins();

        contentContainer.addChild(DividerComponent.spaceDivider20dp());

        // Computed once per setup: overviews get the plural instructor silo name alone, sections
        // also include the context title, e.g. instructors for a section named after its card
        // title.
        String attribTitle = courseItemCard.isCourseOverview()
                ? StringUtil.getStringTemplate(
                R.string.course_instructors_template,
                CourseHelper.getInstructorSiloName(courseItemCard.getOwningSpaceId(), StringUtil.SiloPart.PLURAL))
                : StringUtil.getStringTemplate(R.string.instructors_for_name_template,
                CourseHelper.getInstructorSiloName(courseItemCard.getOwningSpaceId(), StringUtil.SiloPart.PLURAL),
                getTitle());
        attributionModel
                .setStyle(21)
                .setOnClickHandler(((model) -> onAttributionClicked(attribTitle, model)));

        AttributionComponent attributionComponent = new AttributionComponent(attributionModel);
        contentContainer.addChild(attributionComponent);

        TextComponent textComponent = new TextComponent(textModel).setStyle(10);
        contentContainer.addChild(textComponent);

        // Video links inside the article are routed to onVideoLinkClicked instead of being opened
        // by the HTML view.
        HtmlComponent htmlComponent = new HtmlComponent(htmlModel)
                .setOpenVideoHandler(this::onVideoLinkClicked);
        contentContainer.addChild(htmlComponent);

        // Only sections get the divider and the lessons placeholder that rebuildPreviews later
        // fills.
        if(courseItemCard.isCourseSection())
        {
            sectionDivider = DividerComponent.lineDividerLightBg();
            contentContainer.addChild(sectionDivider);

            lessonsPlaceholder = new PlaceholderComponent();
            lessonsPlaceholder.setStyle(0);
            contentContainer.addChild(lessonsPlaceholder);
        }

        navigationPlaceholder = new PlaceholderComponent()
                .setStyle(5);
        navigationContainer = ContainerComponent.create()
                .setStyle(1)
                .withTopPaddingRes(R.dimen.pixel_24dp)
                .withBottomPaddingRes(R.dimen.pixel_40dp)
                .withLeftPaddingRes(R.dimen.pixel_16dp)
                .withRightPaddingRes(R.dimen.pixel_16dp);
        navigationContainer.getModel()
                           .setLightColor(true);

        // Non-members never get the navigation container, and loadMorePosts is also gated on
        // membership, so the placeholder replacement only happens when the container is on screen.
        if(isMember())
        {
            addNavigationContainer();
        }

        // Configuration
        withContainerBackgroundColor(ViewHelper.getColor(R.color.white));

        // Behavior

        if(autoscroll && courseItemCard.isCourseSection())
        {
            // The 300 ms delay gives the components time to lay out before scrolling to the
            // divider.
            runWithDelay(CourseContentFragment.this::scrollToDivider, 300);
        }

        // Clearing the held previews makes the next updatePreviews size check fail (0 never equals
        // N+2), forcing a rebuild into the fresh lessons placeholder created above.
        components.clear();

        if(isMember())
        {
            // Success and error both call refreshData, so members still get their content when
            // marking the post as viewed fails.
            CourseHelper.markProgress(
                    CourseContentFragment.this,
                    courseItemCard.getOwningSpaceId(),
                    courseItemCard.getPostId(),
                    "viewed",
                    this::onProgressMarked,
                    this::onProgressError);
        }
        else
        {
            refreshData();
        }
    }

    /**
     * Returns true, which the title model receives as the click result.
     */
    private static Boolean onBackClicked(final IconGutterModel model)
    {
        MBApplication.getMainActivity()
                     .onBackPressed();
        AppUtil.hideKeyboard();
        return true;
    }

    private void onAttributionClicked(final String instructorsTitle, final AttributionModel model) throws Exception
    {
        // Several instructors open a member list titled with the computed title; a single
        // instructor opens that member's profile directly.
        if(courseItemCard.getAttributedUserCount() > 1)
        {
            FragmentNavigator.showFragment(GeneralMembersListFragment.forCourseInstructors(
                    instructorsTitle,
                    spaceInfo.getSpaceId(),
                    spaceInfo.getCourse().overviewId));
        }
        else
        {
            final MemberData user = courseItemCard.getAttributedUser();
            Timber.d("Launching Member Profile %s", user.id);
            FragmentNavigator.showFragment(ProfileFragment.createForUser(user.id));
        }
    }

    private void onVideoLinkClicked(final JSVideoSourceData videoData) throws Exception
    {
        Timber.d("Video Link Clicked: %s", videoData.url);
        // The key arrives through the callback and is stored so the player's result can be matched
        // in onFragmentResult.
        VideoManager.launchForFragmentResult(this, VideoSource.createFromCard(spaceInfo, courseItemCard, videoData), this::setVideoResultKey);
    }

    private void setVideoResultKey(final String key)
    {
        videoResultKey = key;
    }

    private void scrollToDivider()
    {
        scrollToComponent(sectionDivider, true);
    }

    private void onProgressMarked() throws Exception
    {
        refreshData();
    }

    private void onProgressError(CommandError error) throws Exception
    {
        refreshData();
    }

    @Override
    protected void onFragmentResult(final String requestKey, final Serializable result)
    {
        super.onFragmentResult(requestKey, result);

        // Blank keys are rejected first so results for other requests are not taken as video
        // results before a video has been launched.
        if(StringUtils.isNotBlank(videoResultKey) && videoResultKey.equals(requestKey))
        {
            Timber.d("Video Player Result Received");
            // The result is cast to VideoStatus; only a completed video triggers a refresh, so
            // progress shown in previews and navigation can update.
            if(result != null && ((VideoStatus) result).isComplete())
            {
                refreshData();
            }
        }
    }

    @Override
    protected void onUpdateFragmentView(final Intent data)
    {
        super.onUpdateFragmentView(data);

        // Only intents carrying this flag as true rebuild the screen; others just pass through to
        // the parent.
        if(data.getBooleanExtra("Key::update_view", false))
        {
            clearBodyComponents();
            // Re-running setup creates new components on the same models and, through
            // components.clear, forces previews to be rebuilt.
            onSetupComponents();
        }
    }

    private void readArguments()
    {
        // Missing arguments leave courseItemCard null and autoscroll false.
        if(this.getArguments() != null)
        {
            if(this.getArguments().containsKey("card"))
            {
                courseItemCard = (CourseItemCard) this.getArguments()
                                                      .getSerializable("card");
            }

            if(this.getArguments().containsKey("autoscroll"))
            {
                autoscroll = (Boolean) this.getArguments()
                                           .getSerializable("autoscroll");
            }
        }
    }

    private String getTitle()
    {
        return courseItemCard.getContextTitle();
    }

    private void openCoursework(CourseContentTinyData content)
    {
        CourseHelper.handleCourseworkNavigation(spaceInfo.getSpaceId(), content.getId(), content.getPromptType());
    }

    private void onCardRefreshed() throws Exception
    {
        bindViews();
    }

    private void refreshData()
    {
        // The card reloads asynchronously and rebinds the views on success; refresh errors are
        // discarded by the empty consumer.
        courseItemCard.refresh(this, this::onCardRefreshed, RxUtil.getEmptyConsumer());

        if(courseItemCard.isCourseSection())
        {
            // Section children come from CourseHelper's cached course data for this space and
            // post.
            updatePreviews(CourseHelper.getPostChildren(spaceInfo.getSpaceId(), courseItemCard.getPostId()));
        }

        if(isMember())
        {
            loadMorePosts();
        }
    }

    private void bindViews()
    {
        // Called during setup and again after every card refresh, so each field here must be safe
        // to set repeatedly.
        titleModel.setTitle(courseItemCard.getContextTitle());

        // Only hosts get the overflow menu; others have any existing right item removed so a role
        // change is reflected on rebind.
        if(User.current()
               .isHost())
        {
            titleModel.setPrimaryRightIcon(R.drawable.more_24,
                                           new MNDebouncer().debouncedConsumer((m) ->
                                           {
                                               onMoreClicked(m);
                                               return kotlin.Unit.INSTANCE;
                                           }));
        }
        else
        {
            titleModel.removePrimaryRightItem();
        }
        titleModel.markDirty();

        attributionModel.setImageUrls(courseItemCard.getAttributedUserAvatarUrls());
        // With several instructors the title summarises them from the post and the course's
        // instructor silo.
        if(courseItemCard.getAttributedUserCount() > 1)
        {
            attributionModel.setTitleText(CourseHelper.getAttributionTitle(
                    courseItemCard.getPost(),
                    spaceInfo.getCourse().instructorSilo));
        }
        else
        {
            attributionModel = AttributionModel.createFromMember(courseItemCard.getAttributedUser(), spaceInfo);
        }
        attributionModel.markDirty();

        // Each setter is followed by markDirty so the already attached components redraw.
        textModel.setText(courseItemCard.getPostTitle()).markDirty();
        htmlModel
                .setBaseUrl(courseItemCard.getShareLink())
                .setJSEnabled(true)
                .setHtml(courseItemCard.getArticleFullText())
                .markDirty();
    }

    private kotlin.Unit onMoreClicked(final IconGutterModel model)
    {
        DialogHelper.showCourseMoreDialog(courseItemCard);
        return kotlin.Unit.INSTANCE;
    }

    private void updatePreviews(List<CourseContentTinyData> children)
    {
        // Preview components are reused in place only when the held list has the same number of
        // previews. The list also holds a header and a trailing divider, so a list of N previews
        // has N+2 entries. The in-place branch skips the header and casts only the preview
        // entries to PostPreviewCardComponent.
        if(children.isEmpty() || children.size() + 2 != components.size()
                || !(components.get(1) instanceof PostPreviewCardComponent))
        {
            // Rebuilding also covers the empty case, which shows a message instead of previews.
            rebuildPreviews(children);
        }
        else
        {
            // Example: with 3 children and 5 held components, indices 1 to 3 are rebound with
            // children 0 to 2, leaving the header at 0 and the divider at 4 untouched.
            final int size = children.size();
            for(int i = 0; i < size; i++)
            {
                final PostPreviewCardComponent card = (PostPreviewCardComponent) components.get(i + 1);
                bindPreview(children.get(i), card);
            }
        }
    }

    private void rebuildPreviews(List<CourseContentTinyData> children)
    {
        // The list is rebuilt from scratch in header, previews or empty message, divider order,
        // which is the layout updatePreviews relies on.
        components.clear();
        // Header
        String lessonTitle = StringUtil.getStringTemplate(
                R.string.lessons_in_section_template,
                CourseHelper.getLessonSiloName(spaceInfo.getSpaceId(), StringUtil.SiloPart.PLURAL),
                CourseHelper.getSectionSiloName(spaceInfo.getSpaceId(), StringUtil.SiloPart.SINGULAR));
        final TextComponent header = TextComponent.create(lessonTitle, 10);
        components.add(header);

        // Children
        if(children.size() > 0)
        {
            for(CourseContentTinyData childData : children)
            {
                final PostPreviewCardComponent previewCard = new PostPreviewCardComponent(new PostPreviewCardModel());
                bindPreview(childData, previewCard);
                components.add(previewCard);
            }
        }
        else
        {
            String body = StringUtil.getStringTemplate(
                    R.string.no_lessons_available_template,
                    CourseHelper.getLessonSiloName(spaceInfo.getSpaceId(), StringUtil.SiloPart.PLURAL));
            // The empty message keeps the list at three entries, so a later empty update still
            // takes the rebuild branch.
            final TextComponent emptyMessage = TextComponent.create(body, 3212544);
            components.add(emptyMessage);
        }

        components.add(DividerComponent.spaceDivider40dp());
        // The placeholder is replaced by the whole list, putting the lessons where the placeholder
        // sat inside the content container.
        contentContainer.replaceChild(lessonsPlaceholder, components);
    }

    private void loadMorePosts()
    {
        NetworkPresenter.getMorePosts(
                this,
                courseItemCard.getPostId(),
                this::onMorePostsLoaded,
                this::onMorePostsError);
    }

    private void onMorePostsLoaded(final MorePostsData morePostsData) throws Exception
    {
        // The card is created before the emptiness check, and the click listener later captures
        // it.
        PostCard card = PostCard.create(morePostsData.next);
        boolean hasNextCard = !morePostsData.next.isEmpty();

        if(hasNextCard)
        {
            // A next post shows its title with its unlock date as subtitle.
            String unlocksDate = CourseHelper.getPostUnlockDate(
                    card.getOwningSpaceId(),
                    card.getPostId());
            navigationCardModel
                    .setPostTitle(card.getPostTitle())
                    .setTimeUnlockedAsSubtitle(unlocksDate)
                    .markDirty();
        }
        else
        {
            // With no next post, the card shows a completion message for the current post instead.
            String message = CourseHelper.getNavigationCardCompletionMessage(
                    courseItemCard.getOwningSpaceId(),
                    courseItemCard.getPost());
            navigationCardModel.setMessage(message);
        }

        navigationCard = navigationCard == null
                ? new PostNavigationCardComponent(navigationCardModel)
                : navigationCard;
        if(hasNextCard)
        {
            // The style depends on the next post's course state, and the click handler is rebound
            // to the newly loaded card.
            navigationCard.setStyle(PostNavigationCardComponent.determineStyleForCourse(
                                          card.getOwningSpaceId(),
                                          card.getPostId()))
                          .setOnClickListener((component) -> onNavigationCardClicked(card, component));
        }
        else
        {
            navigationCard.setStyle(1);
        }
        // Swaps the placeholder for the card inside the navigation container.
        navigationContainer.replaceChild(navigationPlaceholder, navigationCard);

        renderAndPopulate();
    }

    private void onNavigationCardClicked(final PostCard card, final PostNavigationCardComponent c) throws Exception
    {
        // The card stays busy while navigation runs; success clears it after a 200 ms delay,
        // errors clear it at once and show a dialog.
        navigationCardModel.markBusy();
        CourseHelper.handleCourseworkNavigation(
                spaceInfo.getSpaceId(),
                card.getPostId(),
                card.getPost().promptType,
                this::onNavigationDone,
                this::onNavigationError);
    }

    private void onNavigationDone() throws Exception
    {
        runWithDelay(CourseContentFragment.this::markNavigationIdle, 200);
    }

    private void markNavigationIdle()
    {
        navigationCardModel.markIdle();
    }

    private void onNavigationError(CommandError error) throws Exception
    {
        markNavigationIdle();
        DialogHelper.showErrorDialog(error.getMessage());
    }

    private void onMorePostsError(final CommandError commandError) throws Exception
    {
        // On failure the placeholder stays in place, restyled, and the error is only logged.
        navigationPlaceholder.setStyle(0);
        renderAndPopulate();

        Timber.d(commandError.toString());
    }

    private void bindPreview(CourseContentTinyData previewData, PostPreviewCardComponent previewComponent)
    {
        // Fills the preview model from the lesson's title, plain text, main image and video flag.
        previewComponent.getModel()
                        .setPostTitle(previewData.getTitle())
                        .setPostContent(previewData.getSimpleText())
                        .setImageUrl(previewData.getMainImageUrl())
                        .setHasPlayButton(previewData.isVideo());

        // The click listener is rebound on every bind so it always refers to the current child
        // data, and the style follows that lesson's course state.
        previewComponent.setOnClickListener((c) -> onPreviewClicked(previewData, c))
                        .setStyle(PostPreviewCardComponent.determineStyleForCourse(
                                spaceInfo.getSpaceId(),
                                previewData.getId()));
        // Redraws the preview immediately, since the in-place path in updatePreviews does not
        // rebuild the list.
        previewComponent.renderAndPopulate();
    }

    private void onPreviewClicked(CourseContentTinyData previewData, PostPreviewCardComponent component) throws Exception
    {
        openCoursework(previewData);
    }

    /*************************************************************************************************
     * MISC
     *************************************************************************************************/

    private boolean isMember()
    {
        // Membership comes from the space info, so results change only when spaceInfo is replaced.
        return spaceInfo.isMember();
    }

    private void addNavigationContainer()
    {
        // The container is added to the body first, then the placeholder is added as its child,
        // ready for onMorePostsLoaded to replace.
        addBodyComponent(navigationContainer);
        navigationContainer.addChild(navigationPlaceholder);
    }
}
