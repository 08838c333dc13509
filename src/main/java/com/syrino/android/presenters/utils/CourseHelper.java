/*
 * Gives access to cached course state and course text, and runs the network flow that loads a
 * course's progress and content into the shared AppModel. Reads go through getState, which looks
 * up the CourseState that AppModel holds for a space id and logs to Crashlytics when none exists.
 * Most helpers then read that state's SpaceInfo, course silos, lock data or progress data. The
 * fetch methods chain NetworkPresenter calls: a space id is resolved to a SpaceInfo, and the
 * request is chosen by the onboarding, membership and preview flags. Each result is stored in
 * AppModel before the caller's callback runs. Navigation and progress helpers combine the state
 * with dialogs, ContentController and progress updates.
 */
package com.syrino.android.presenters.utils;

import android.content.Intent;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.syrino.android.R;
import com.syrino.android.features.feed.cards.post.course.CourseItemCard;
import com.syrino.android.features.feed.screens.PostDetailFragment;
import com.syrino.android.models.constants.PostPromptType;
import com.syrino.android.models.data.Community;
import com.syrino.android.models.data.CourseState;
import com.syrino.android.models.data.SpaceInfo;
import com.syrino.android.models.data.Tag;
import com.syrino.android.models.global.AppModel;
import com.syrino.android.models.json.data.CourseContentTinyData;
import com.syrino.android.models.json.data.CourseProgressData;
import com.syrino.android.models.json.data.ListData;
import com.syrino.android.models.json.data.PostData;
import com.syrino.android.models.json.data.SearchResultData;
import com.syrino.android.models.json.data.SiloData;
import com.syrino.android.models.json.data.ThemeData;
import com.syrino.android.models.json.data.space.CourseData;
import com.syrino.android.models.utils.DebugHelper;
import com.syrino.android.models.utils.MemberUtil;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.presenters.ContentController;
import com.syrino.android.presenters.callbacks.MNAction;
import com.syrino.android.presenters.callbacks.MNCallback;
import com.syrino.android.presenters.callbacks.MNConsumer;
import com.syrino.android.presenters.callbacks.MNTriConsumer;
import com.syrino.android.presenters.network.CommandError;
import com.syrino.android.presenters.network.NetworkPresenter;
import com.syrino.android.views.fragments.MBFragment;
import com.syrino.android.views.fragments.content.CourseContentFragment;
import com.syrino.android.views.fragments.content.TableOfContentsFragment;
import com.syrino.android.views.fragments.onboarding.Onboarding;
import com.syrino.android.views.navigation.FragmentNavigator;
import com.syrino.android.views.utils.DialogHelper;

import java.util.List;

public class CourseHelper
{
    /**
     * Returns null when AppModel has no state for the id, after logging the id, the current
     * fragment tag and a stack trace to Crashlytics. Callers that chain a call onto the result
     * need the state to exist, and hasState checks that without logging.
     */
    public static CourseState getState( long courseId )
    {
        CourseState state = AppModel.getInstance().getCurrentCourseState( courseId );

        if( state == null )
        {
            FirebaseCrashlytics.getInstance()
                               .log( String.format( "Got empty course state for course %s in fragment '%s'",
                                                    courseId,
                                                    FragmentNavigator.getCurrentFragmentTag() ) );

            FirebaseCrashlytics.getInstance().log( DebugHelper.getStackTrace() );
        }

        return state;
    }

    /**
     * True when AppModel reports that course info is present for the id; it guards getState where
     * a missing course is expected.
     */
    public static boolean hasState( long courseId )
    {
        return !AppModel.getInstance().isCourseInfoMissing( courseId );
    }

    // =================================================================================
    // Theme
    // =================================================================================

    public static ThemeData getTheme( long courseId )
    {
        // The theme is read from the cached SpaceInfo, so no request is made here.
        return getState( courseId ).getSpaceInfo().getTheme();
    }

    // =================================================================================
    // State refresh
    // =================================================================================

    public static void refreshCourseAfterAppResume( MBFragment fragment, SpaceInfo spaceInfo )
    {
        // Only the table of contents, course content and post detail screens refresh, and only for
        // a course space; fetch errors go to the empty consumer.
        if( isCourseFragment( fragment ) && spaceInfo.isCourse() )
        {
            fetchAllCourseData( fragment,
                                spaceInfo.getSpaceId(),
                                () -> updateViewAfterSpaceRefresh( fragment ),
                                RxUtil.getEmptyConsumer() );
        }
    }

    private static void updateViewAfterSpaceRefresh( MBFragment fragment ) throws Exception
    {
        // Once the fetch has stored fresh state, updateViewIfReady receives an intent with the
        // "Key::update_view" extra set to true.
        fragment.updateViewIfReady( new Intent().putExtra( "Key::update_view", true ) );
    }

    public static void refreshCourseAfterAppResume( MBFragment fragment, Tag tag )
    {
        // A null tag, or a tag that is not a course type, skips the refresh; the tag id is used as
        // the space id for the fetch.
        if( isCourseFragment( fragment ) && tag != null && tag.isCourseType() )
        {
            fetchAllCourseData( fragment,
                                tag.getId(),
                                () -> updateViewAfterTagRefresh( fragment ),
                                RxUtil.getEmptyConsumer() );
        }
    }

    private static void updateViewAfterTagRefresh( MBFragment fragment ) throws Exception
    {
        fragment.updateViewIfReady( new Intent().putExtra( "Key::update_view", true ) );
    }

    // =================================================================================
    // Course fetch
    // =================================================================================

    public static void fetchAllCourseData( SubscriptionHandler subscriptionHandler, long spaceId, MNAction onSuccessAction, MNConsumer<CommandError> errorHandler )
    {
        // Adapts a plain action into the three-argument success callback by ignoring the progress,
        // course and content it receives.
        fetchAllCourseData( subscriptionHandler, spaceId, ( p, c, cc ) -> runAction( onSuccessAction, p, c, cc ), errorHandler );
    }

    private static void runAction( MNAction onSuccessAction, CourseProgressData progress, CourseData course, ListData<CourseContentTinyData> content ) throws Exception
    {
        onSuccessAction.run();
    }

    public static void fetchAllCourseData( SubscriptionHandler subscriptionHandler, long spaceId, MNTriConsumer<CourseProgressData, CourseData, ListData<CourseContentTinyData>> onSuccess, MNConsumer<CommandError> errorHandler )
    {
        // First loads the space by id, then continues with a SpaceInfo built from the search
        // result; errors from either stage go to the same errorHandler.
        NetworkPresenter.getSpace( subscriptionHandler, spaceId, null, null, s -> fetchCourseFromSearchResult( subscriptionHandler, onSuccess, errorHandler, s ), errorHandler );
    }

    private static void fetchCourseFromSearchResult( SubscriptionHandler subscriptionHandler, MNTriConsumer<CourseProgressData, CourseData, ListData<CourseContentTinyData>> onSuccess, MNConsumer<CommandError> errorHandler, SearchResultData s ) throws Exception
    {
        fetchAllCourseData( subscriptionHandler, new SpaceInfo( s ), onSuccess, errorHandler );
    }

    public static void fetchAllCourseData( SubscriptionHandler subscriptionHandler, SpaceInfo spaceInfo, MNTriConsumer<CourseProgressData, CourseData, ListData<CourseContentTinyData>> onSuccess, MNConsumer<CommandError> errorHandler )
    {
        // A space that is not a course is reported as a bad response, without any network call.
        if( !spaceInfo.isCourse() )
        {
            MNCallback.safeInvoke( errorHandler, CommandError.badResponse() );
        }
        else if( Onboarding.isActive() )
        {
            // During onboarding no progress is requested. With content preview, content is fetched
            // from the intermediate community and paired with empty progress. Without preview,
            // empty progress is stored and neither onSuccess nor errorHandler is invoked.
            if ( spaceInfo.isContentPreviewEnabled() )
            {
                NetworkPresenter.getCourseContent( subscriptionHandler, Community.intermediate()
                                                                                 .getId(),
                                                   spaceInfo.getSpaceId(),
                                                   ( s ) -> notifyCourseWithContent( spaceInfo, onSuccess, s ),
                                                   errorHandler );
            }
            else
            {
                AppModel.getInstance().updateCourseProgress( spaceInfo, new CourseProgressData() );
            }
        }
        else
        {
            // A non-member without content preview gets progress only, and the callback receives
            // an empty content list; a member, or any space with preview, gets progress and
            // content in one call.
            if( !spaceInfo.isMember() && !spaceInfo.isContentPreviewEnabled() )
            {
                NetworkPresenter.getCourseProgress( subscriptionHandler,
                                                    spaceInfo.getSpaceId(),
                                                    ( p ) -> notifyCourseWithProgress( spaceInfo, onSuccess, p ),
                                                    errorHandler );
            }
            else
            {
                NetworkPresenter.getCourseProgressAndContent( subscriptionHandler,
                                                              spaceInfo.getSpaceId(),
                                                              ( p, c ) -> notifyCourseWithProgressAndContent( spaceInfo, onSuccess, p, c ),
                                                              errorHandler );
            }
        }
    }

    /**
     * Each notify method stores the result in AppModel before calling onSuccess, so the callback
     * can read the refreshed state through getState. The course passed on is the one held by the
     * SpaceInfo given to the fetch.
     */
    private static void notifyCourseWithContent( SpaceInfo spaceInfo, MNTriConsumer<CourseProgressData, CourseData, ListData<CourseContentTinyData>> onSuccess, ListData<CourseContentTinyData> s ) throws Exception
    {
        AppModel.getInstance().updateCourseProgress( spaceInfo, new CourseProgressData(), s );
        onSuccess.accept( new CourseProgressData(), spaceInfo.getCourse(), s );
    }

    private static void notifyCourseWithProgressAndContent( SpaceInfo spaceInfo, MNTriConsumer<CourseProgressData, CourseData, ListData<CourseContentTinyData>> onSuccess, CourseProgressData p, ListData<CourseContentTinyData> c ) throws Exception
    {
        AppModel.getInstance().updateCourseProgress( spaceInfo, p, c );
        onSuccess.accept( p, spaceInfo.getCourse(), c );
    }

    private static void notifyCourseWithProgress( SpaceInfo spaceInfo, MNTriConsumer<CourseProgressData, CourseData, ListData<CourseContentTinyData>> onSuccess, CourseProgressData p ) throws Exception
    {
        AppModel.getInstance().updateCourseProgress( spaceInfo, p );
        // Content is passed as an empty ListData because only progress was requested.
        onSuccess.accept( p, spaceInfo.getCourse(), new ListData<>() );
    }

    // =================================================================================
    // Data
    // =================================================================================

    public static List<CourseContentTinyData> getPostChildren( long spaceId, long postId )
    {
        // Reads cached state only; no request is made.
        return getState( spaceId ).getPostChildren( postId );
    }

    // =================================================================================
    // New Coursework
    // =================================================================================

    public static boolean hasNewCoursework( long spaceId )
    {
        // Checking hasState first makes a missing course answer false instead of logging to
        // Crashlytics.
        if( hasState( spaceId ) )
        {
            return getState( spaceId ).hasNewCoursework();
        }
        return false;
    }

    public static void setHasNewCoursework( long spaceId, boolean hasNewCoursework )
    {
        // Does nothing when no state is cached for the space.
        if ( hasState( spaceId ) )
            getState( spaceId ).setHasNewCoursework( hasNewCoursework );
    }

    public static void clearHasNewCourseworkFlag( SpaceInfo spaceInfo )
    {
        if ( hasState( spaceInfo.getSpaceId() ) )
        {
            // Clears the flag in the cached state and on the given SpaceInfo's course; neither is
            // cleared when no state exists.
            getState( spaceInfo.getSpaceId() ).clearHasNewCourseworkFlag();
            spaceInfo.getCourse().hasNewCoursework = false;
        }
    }

    // =================================================================================
    // Text
    // =================================================================================

    public static String getPostSiloName( long spaceId, PostData post, StringUtil.SiloPart part )
    {
        return getPostSiloName( spaceId, post.promptType, part );
    }

    public static String getPostSiloName( long spaceId, String promptType, StringUtil.SiloPart part )
    {
        // Section prompt types use the course's section silo, and every other prompt type uses the
        // lesson silo.
        if ( PostPromptType.Companion.isSection( promptType ) )
        {
            return getSectionSiloName( spaceId, part );
        }
        else
        {
            return getLessonSiloName( spaceId, part );
        }
    }

    public static String getSectionSiloName( long spaceId, StringUtil.SiloPart part )
    {
        // Each silo getter reads one silo field of the cached course, and StringUtil picks the
        // requested part, such as SINGULAR or PLURAL.
        return StringUtil.getSiloPart( getState( spaceId )
                                               .getSpaceInfo()
                                               .getCourse().sectionSilo, part );
    }

    public static String getLessonSiloName( long spaceId, StringUtil.SiloPart part )
    {
        return StringUtil.getSiloPart( getState( spaceId )
                                               .getSpaceInfo()
                                               .getCourse().lessonSilo, part );
    }

    public static String getInstructorSiloName( long spaceId, StringUtil.SiloPart part )
    {
        return StringUtil.getSiloPart( getState( spaceId )
                                               .getSpaceInfo()
                                               .getCourse().instructorSilo, part );
    }

    public static String getStudentSiloName( long spaceId, StringUtil.SiloPart part )
    {
        return StringUtil.getSiloPart( getState( spaceId )
                                               .getSpaceInfo()
                                               .getCourse().studentSilo, part );
    }

    public static String getCourseContentSiloName( long spaceId, StringUtil.SiloPart part )
    {
        return StringUtil.getSiloPart(
                getState( spaceId ).getSpaceInfo().getCourse().courseContentSilo,
                part );
    }

    public static boolean isLocked( long spaceId, long postId )
    {
        // Lock and unlock data come from cached state, and getPostUnlockDate returns the state's
        // unlock time string unchanged.
        return getState( spaceId ).isLocked( postId );
    }

    public static boolean isPostTimeUnlock( long spaceId, long postId )
    {
        return getState( spaceId ).isPostTimeUnlock( postId );
    }

    public static String getPostUnlockDate( long spaceId, long postId )
    {
        return getState( spaceId ).getPostUnlockTime( postId );
    }

    // =================================================================================
    // Progress
    // =================================================================================

    public static int getProgress( long spaceId, long postId )
    {
        return getState( spaceId ).getProgress( postId );
    }

    public static boolean isCompleted( long spaceId, long postId )
    {
        return getState( spaceId ).isCompleted( postId );
    }

    public static void markProgress( MBFragment subscriptionHandler, long spaceId, long postId, String source, MNAction onSuccess, MNConsumer<CommandError> onError )
    {
        // A post that is already completed skips the request and only runs onSuccess, so repeated
        // calls do not send progress again.
        if ( isCompleted( spaceId, postId ) )
        {
            if( onSuccess != null )
                MNCallback.safeInvoke( onSuccess );
        }
        else
        {
            // The progress returned by the server replaces the cached progress before onSuccess
            // runs.
            NetworkPresenter.updatePostProgress( subscriptionHandler,
                                                 postId,
                                                 source,
                                                 ( p ) -> updateProgressAndRun( spaceId, onSuccess, p ),
                                                 onError );
        }
    }

    private static void updateProgressAndRun( long spaceId, MNAction onSuccess, CourseProgressData p ) throws Exception
    {
        AppModel.getInstance().updateCourseProgress( spaceId, p );
        // onSuccess is optional; null is accepted on both the completed path and the request path.
        if( onSuccess != null )
            onSuccess.run();
    }

    // =================================================================================
    // Text
    // =================================================================================

    public static String getAttributionTitle( PostData postData, SiloData attributedSilo )
    {
        String title;

        // With no avatar URLs, the title names the single attributed user, using the singular silo
        // and quantity 1. Otherwise attributedUserCount is both the plural quantity and an
        // argument; for example, 3 users give quantity 3 with arguments (plural silo, 3).
        if( postData.attributedUserAvatarUrls.isEmpty() )
        {
            title = StringUtil.getPluralTemplate( R.plurals.attribution_template,
                                                  1,
                                                  StringUtil.getSiloPart( attributedSilo,
                                                                          StringUtil.SiloPart.SINGULAR ),
                                                  MemberUtil.getFullName( postData.attributedUser ) );
        }
        else
        {
            title = StringUtil.getPluralTemplate( R.plurals.attribution_template,
                                                  postData.attributedUserCount,
                                                  StringUtil.getSiloPart( attributedSilo,
                                                                          StringUtil.SiloPart.PLURAL ),
                                                  postData.attributedUserCount );
        }

        return title;
    }

    public static String getActionCardTitle( long spaceId, CourseItemCard card, PostData postData )
    {
        String title;

        // Hosts always get the move-on title, even for completed items; completion and the
        // completion criteria are checked only for non-hosts.
        if ( getState( spaceId ).getSpaceInfo().isHost() )
        {
            title = StringUtil.getStringTemplate( R.string.lets_move_on_lesson_template, CourseHelper.getPostSiloName( spaceId, postData, StringUtil.SiloPart.SINGULAR ) );
        }
        else if ( isCompleted( spaceId, card.getPostId() ) )
        {
            // A completed card that is not a course lesson gets an empty title.
            if ( card.isCourseLesson() )
            {
                title = StringUtil.getStringTemplate( R.string.nice_work_lesson_complete_template, CourseHelper.getPostSiloName( spaceId, card.getPost(), StringUtil.SiloPart.SINGULAR ) );
            }
            else
            {
                title = "";
            }
        }
        else
        {
            if ( card.isCourseLesson() )
            {
                // A String switch needs a non-null criterion. "none" and "visited" give no title,
                // and "video" names the lesson silo. Any other criterion uses the post's own silo,
                // so a section post gets the section name.
                switch ( card.getCompletionCriteria() )
                {
                    case "none":
                    case "visited":
                        title = "";
                        break;
                    case "video":
                        title = StringUtil.getStringTemplate( R.string.complete_lesson_video_template, CourseHelper.getLessonSiloName( spaceId, StringUtil.SiloPart.SINGULAR ) );
                        break;
                    default:
                        title = StringUtil.getStringTemplate( R.string.ready_to_move_on_lesson_template, CourseHelper.getPostSiloName( spaceId, postData, StringUtil.SiloPart.SINGULAR ) );
                        break;

                }
            }
            else
            {
                title = "";
            }
        }

        return title;
    }

    public static String getActionCardButtonText( long spaceId, PostData postData )
    {
        return StringUtil.getStringTemplate( R.string.complete_lesson_template, CourseHelper.getPostSiloName( spaceId, postData, StringUtil.SiloPart.SINGULAR ) );
    }

    public static String getNavigationCardCompletionMessage( long spaceId, PostData postData )
    {
        return StringUtil.getStringTemplate( R.string.reached_last_coursework_template, CourseHelper.getPostSiloName( spaceId, postData, StringUtil.SiloPart.SINGULAR ) );
    }

    // =================================================================================
    // Coursework
    // =================================================================================

    public static void handleCourseworkNavigation( long spaceId, long postId, String title )
    {
        handleCourseworkNavigation( spaceId, postId, title, RxUtil.getEmptyAction(), RxUtil.getEmptyConsumer() );
    }

    /**
     * onSuccess also runs right after the join popup or the locked dialog is shown, so callers
     * receive it whether or not the post opens.
     */
    public static void handleCourseworkNavigation( long spaceId, long postId, String title, MNAction onSuccess, MNConsumer<CommandError> onError )
    {
        CourseState courseState = getState( spaceId );
        // A non-member may open a post only when preview is enabled for that post. Membership is
        // checked before the lock, so a non-member sees the join popup even for a locked post.
        if ( !courseState.getSpaceInfo().isMember() && !courseState.isPreviewEnabled( postId ) )
        {
            DialogHelper.showCourseJoinPopup( courseState.getSpaceInfo() );
            MNCallback.safeInvoke( onSuccess );
        }
        else if ( CourseHelper.isLocked( spaceId, postId ) )
        {
            DialogHelper.showItemLockedDialog( spaceId, postId, title );
            MNCallback.safeInvoke( onSuccess );
        }
        else
        {
            ContentController.selectPostId( postId )
                             .withSuccessHandler( onSuccess )
                             .withErrorHandler( onError )
                             .go();
        }
    }

    // =================================================================================
    // Utility
    // =================================================================================

    private static boolean isCourseFragment( MBFragment fragment )
    {
        // These three screens show course data, and refreshCourseAfterAppResume acts only for
        // them.
        return fragment instanceof TableOfContentsFragment || fragment instanceof CourseContentFragment || fragment instanceof PostDetailFragment;
    }
}
