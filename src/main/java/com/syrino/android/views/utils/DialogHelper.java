/*
 * Builds and shows the app's small confirmation, error and info dialogs, mostly through
 * SmallDialog, and a few AlertDialogs for the app-rating flow. Each public method fills a list of
 * ActionWithTitle buttons whose lambdas call private helpers below it. Results go back to callers
 * in one of two ways: through MNAction or MNConsumer callbacks, or through a return Intent set on
 * the SmallDialog and read by its dismiss listener. Actions that make a network call first show
 * LoadingDialog.showDark, and both their success and error paths close it. No state is shared
 * between calls; per-dialog state such as an AtomicBoolean lives in locals captured by the
 * lambdas.
 */
package com.syrino.android.views.utils;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.syrino.android.R;
import com.syrino.android.contexts.MBApplication;
import com.syrino.android.features.feed.cards.post.course.CourseItemCard;
import com.syrino.android.managers.app.AppConfig;
import com.syrino.android.managers.app.AppUtil;
import com.syrino.android.models.configs.Config;
import com.syrino.android.models.constants.PostType;
import com.syrino.android.models.data.ActionWithTitle;
import com.syrino.android.models.data.Community;
import com.syrino.android.models.data.SpaceInfo;
import com.syrino.android.models.data.Tag;
import com.syrino.android.models.data.User;
import com.syrino.android.models.json.data.AssetData;
import com.syrino.android.models.json.data.CourseProgressData;
import com.syrino.android.models.json.data.ListData;
import com.syrino.android.models.json.data.space.CourseData;
import com.syrino.android.models.json.data.space.TopicData;
import com.syrino.android.models.utils.SiloUtil;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.presenters.AssetHandler;
import com.syrino.android.presenters.callbacks.MNAction;
import com.syrino.android.presenters.callbacks.MNCallback;
import com.syrino.android.presenters.callbacks.MNConsumer;
import com.syrino.android.presenters.network.CommandError;
import com.syrino.android.presenters.network.NetworkPresenter;
import com.syrino.android.presenters.permission.DevicePermissionHandler;
import com.syrino.android.presenters.time.DateTimeFormat;
import com.syrino.android.presenters.time.TimeKeeper;
import com.syrino.android.presenters.utils.CourseHelper;
import com.syrino.android.presenters.utils.RxUtil;
import com.syrino.android.presenters.utils.SubscriptionHandler;
import com.syrino.android.views.dialogs.LoadingDialog;
import com.syrino.android.views.dialogs.component.SmallDialog;
import com.syrino.android.views.fragments.MBFragment;
import com.syrino.android.views.fragments.SearchAllFragment;
import com.syrino.android.views.fragments.WebUiNavigator;
import com.syrino.android.views.fragments.content.LockedContentFragment;
import com.syrino.android.views.navigation.FragmentNavigator;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import net.mediavrog.irr.DefaultRuleEngine;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

/**
 * Every member is static, so the class is used without creating instances.
 */
@Deprecated
public class DialogHelper
{
    /**
     * Extra key that markSaveAndReturn puts on the return Intent when Save is pressed in
     * showSaveConfirmDialog. It is public so the code receiving intentCallback can test it with
     * getBooleanExtra.
     */
    public static final String SAVE = "save";

    /**
     * Falls back to the generic try-again string when the error is null or its message is blank.
     * Without that fallback, the blank check in showErrorDialog(String, MNAction) would drop the
     * error and show no dialog.
     */
    public static void showErrorDialog(CommandError error)
    {
        if (error != null && StringUtils.isNotBlank(error.getMessage()))
        {
            showErrorDialog(error.getMessage());
        }
        else
        {
            showErrorDialog(R.string.error_try_again);
        }
    }

    /**
     * Resolves the resource text through StringUtil.getStringTemplate and passes an empty action,
     * so closing the dialog has no side effect.
     */
    public static void showErrorDialog(int messageId)
    {
        showErrorDialog(StringUtil.getStringTemplate(messageId), RxUtil.getEmptyAction());
    }

    public static void showErrorDialog(int messageId, MNAction onDismiss)
    {
        showErrorDialog(StringUtil.getStringTemplate(messageId), onDismiss);
    }

    public static void showErrorDialog(String msg)
    {
        showErrorDialog(msg, RxUtil.getEmptyAction());
    }

    /**
     * Every other showErrorDialog overload ends here. A blank message returns early: no dialog
     * appears and onDismiss never runs. The Okay button's own action is empty, and onDismiss is
     * attached to the dismiss listener instead, so it runs however the dialog closes.
     */
    public static void showErrorDialog(String msg, MNAction onDismiss)
    {
        if (StringUtils.isBlank(msg)) return;

        SmallDialog smallDialog = new SmallDialog();

        List<ActionWithTitle> actions = new ArrayList<>();
        actions.add(new ActionWithTitle(StringUtil.getString(R.string.okay),
                RxUtil.getEmptyAction()));

        // The listener receives the dialog's return Intent, which runActionOnDismiss ignores; the
        // caller's action is run through MNCallback.safeInvoke.
        smallDialog.addOnDismissListener(o -> runActionOnDismiss(onDismiss, o));
        smallDialog.show(
                StringUtil.getString(R.string.something_went_wrong), msg, null, actions);
    }

    private static void runActionOnDismiss(MNAction action, Intent o)
    {
        MNCallback.safeInvoke(action);
    }

    /**
     * Tapping the button hands the caller a consumer, and the caller reports the retry outcome
     * through it. Passing true dismisses the dialog; passing false leaves it open so the user can
     * tap again. The consumer may be called later, once an asynchronous retry finishes.
     */
    public static void showRetryDialog(String title, String message, String buttonText, MNConsumer<MNConsumer<Boolean>> retrySucceeded)
    {
        SmallDialog smallDialog = new SmallDialog();

        new SmallDialog.SmallDialogBuilder(smallDialog)
                .withTitle(title)
                .withSubtitle(message)
                .withGutter(new ActionWithTitle(buttonText, () -> runRetryConsumer(retrySucceeded, smallDialog)))
                .show();
    }

    /**
     * Connects the button tap to the caller by handing over dismissIfTrue bound to this dialog
     * instance.
     */
    private static void runRetryConsumer(MNConsumer<MNConsumer<Boolean>> retrySucceeded, SmallDialog smallDialog) throws Exception
    {
        retrySucceeded.accept(b -> dismissIfTrue(smallDialog, b));
    }

    private static void dismissIfTrue(SmallDialog smallDialog, Boolean b) throws Exception
    {
        if (b) smallDialog.dismiss();
    }

    /**
     * Info-only dialog whose title names the space. spaceInfo must be non-null because
     * getSpaceTitle is called on it directly.
     */
    public static void showHostOnlyTopicNewPostDeniedDialog(SpaceInfo spaceInfo)
    {
        SmallDialog smallDialog = new SmallDialog();

        List<ActionWithTitle> actions = new ArrayList<>();
        actions.add(new ActionWithTitle(StringUtil.getString(R.string.okay),
                RxUtil.getEmptyAction()));

        smallDialog.show(
                StringUtil.getStringTemplate(R.string.only_hosts_contribute_topic_template, spaceInfo.getSpaceTitle()),
                null, null, actions);
    }

    /**
     * Does nothing for cards that are not a course overview, section or lesson. The Edit action is
     * added only for a host or the card's author; for anyone else the dialog is still shown, with
     * an empty action list.
     */
    public static void showCourseMoreDialog(CourseItemCard item)
    {
        if (item.isCourseOverview() || item.isCourseSection() || item.isCourseLesson())
        {
            final SmallDialog smallDialog = new SmallDialog();
            // Held as a separate MNAction so runAndDismiss can run it before closing the menu.
            MNAction editClicked = () -> openCourseWorkEditor(item);
            List<ActionWithTitle> actions = new ArrayList<>();

            if (User.current().isHost() || item.isCurrentUserPost())
            {
                actions.add(new ActionWithTitle(StringUtil.getString(R.string.edit),
                        () -> runAndDismiss(editClicked, smallDialog)));
            }

            smallDialog.show(actions);
        }
    }

    private static void openCourseWorkEditor(CourseItemCard item) throws Exception
    {
        WebUiNavigator.inNetwork().editCourseWork(item).show();
    }

    /**
     * Runs the action first and dismisses second. If the action throws, dismiss is not reached and
     * the exception passes to whatever invoked the button.
     */
    private static void runAndDismiss(MNAction action, SmallDialog smallDialog) throws Exception
    {
        action.run();
        smallDialog.dismiss();
    }

    public static void showItemLockedDialog()
    {
        new SmallDialog.SmallDialogBuilder()
                .withTitle(R.string.error_item_locked)
                .withGutter(new ActionWithTitle(R.string.okay))
                .show();
    }

    /**
     * Chooses one of three explanations for a locked course item. On the search screen, the course
     * is fetched and the locked-content screen opens in place of a dialog. Otherwise a time-gated
     * post shows its unlock date, and any other locked post is explained as waiting on the
     * previous lesson.
     */
    public static void showItemLockedDialog(long courseId, long postId, String postType)
    {
        if (FragmentNavigator.getCurrentFragment() instanceof SearchAllFragment)
        {
            // The current fragment serves as the SubscriptionHandler for the fetch.
            fetchCourseAndShowLocked(FragmentNavigator.getCurrentFragment(), courseId);
        }
        else if (CourseHelper.isPostTimeUnlock(courseId, postId))
        {
            showUnlockTimeDialog(courseId, postId, postType);
        }
        else
        {
            showPreviousLessonDialog(courseId, postType);
        }
    }

    /**
     * No title is set on this dialog. The subtitle uses the purchase wording for paid spaces and
     * otherwise the join wording held in title; both templates take the space's lesson silo name.
     */
    public static void showCourseJoinPopup(SpaceInfo spaceInfo)
    {
        SmallDialog.SmallDialogBuilder dialogBuilder = new SmallDialog.SmallDialogBuilder();

        String title = StringUtil.getStringTemplate(R.string.join_course_to_access_lesson_template, spaceInfo.getLessonSiloName());

        String subtitle = spaceInfo.isPaid()
                ? StringUtil.getStringTemplate(R.string.purchase_course_to_access_lesson_template, spaceInfo.getLessonSiloName())
                : title;

        dialogBuilder
                .withSubtitle(subtitle)
                .withGutter(new ActionWithTitle(R.string.okay))
                .show();
    }

    /**
     * Returns without showing anything when fragment or topic is null. Cancel does nothing;
     * Unfollow starts the network request through unfollowTopicAndRun.
     */
    public static void showTopicUnfollowConfirmDialog(MBFragment fragment, TopicData topic, MNAction onTopicUnfollowed)
    {
        if (fragment == null || topic == null) return;

        List<ActionWithTitle> actions = new ArrayList<>();
        actions.add(new ActionWithTitle(StringUtil.getString(R.string.cancel), RxUtil.getEmptyAction()));
        actions.add(new ActionWithTitle(StringUtil.getString(R.string.unfollow),
                () -> unfollowTopicAndRun(fragment, topic, onTopicUnfollowed)));

        SmallDialog.showDialog(
                StringUtil.getStringTemplate(R.string.unfollow_template, topic.name),
                StringUtil.getString(R.string.stop_topic_in_feed), null, actions);
    }

    /**
     * Shows the dark loading overlay before the request. Both callbacks close it, so the overlay
     * goes away whichever way the request ends.
     */
    private static void unfollowTopicAndRun(MBFragment fragment, TopicData topic, MNAction onTopicUnfollowed) throws Exception
    {
        LoadingDialog.showDark();
        NetworkPresenter.unfollowTopic(fragment, topic.id, () -> onTopicUnfollowed(topic, onTopicUnfollowed), error -> onUnfollowTopicError(error));
    }

    /**
     * Closes the overlay, then marks the topic as unfollowed on the current User so local state
     * matches the server. Only after that does it run the caller's optional callback, which
     * therefore sees the updated state.
     */
    private static void onTopicUnfollowed(TopicData topic, MNAction onTopicUnfollowed) throws Exception
    {
        LoadingDialog.close();
        User.current().toggleTopicFollow(topic.id, false);
        if (onTopicUnfollowed != null)
        {
            onTopicUnfollowed.run();
        }
    }

    /**
     * Passes the raw message on; a blank message makes showErrorDialog(String) return without
     * showing a dialog.
     */
    private static void onUnfollowTopicError(CommandError error) throws Exception
    {
        LoadingDialog.close();
        Timber.d("Error unfollowing topic: %s", error.getMessage());

        showErrorDialog(error.getMessage());
    }

    /**
     * Chooses the wording by comparing silo names. The defaults cover a move to a space of a
     * different type, with a subtitle naming the new topic. "Network" is checked first, so it wins
     * even when both names are "Network". For example, original "course" and new "course" gives
     * the same-type title with the default subtitle. Both names must be non-null because equals is
     * called on them. Cancel reports false and Move reports true to onFinishListener.
     */
    public static void showPostMoveSpaceConfirmDialog(String originalSiloName, String newSiloName, String newlySelectedTopicName, MNConsumer<Boolean> onFinishListener)
    {
        SmallDialog smallDialog = new SmallDialog();

        String moveTitle = StringUtil.getStringTemplate(R.string.moving_from_space_to_different_type_title_template, Community.current().getSiloName(newSiloName));
        String moveSubtitle = StringUtil.getStringTemplate(R.string.moving_from_space_to_space_subtitle_template, newlySelectedTopicName);
        //Case 1: Moving to the network.
        if (newSiloName.equals("Network"))
        {
            moveTitle = StringUtil.getStringTemplate(R.string.moving_from_space_to_network_title_template, Community.current().getSiloName(originalSiloName));
            moveSubtitle = StringUtil.getString(R.string.moving_from_space_to_network_subtitle_template);
        }
        //Case 2: Moving from a space to a space of the same type.
        else if (originalSiloName.equals(newSiloName))
        {
            moveTitle = StringUtil.getStringTemplate(R.string.moving_from_space_to_same_type_title_template, Community.current().getSiloName(originalSiloName));
        }

        List<ActionWithTitle> actions = new ArrayList<>();
        actions.add(new ActionWithTitle(StringUtil.getString(R.string.cancel),
                () -> rejectMove(onFinishListener)));
        actions.add(new ActionWithTitle(StringUtil.getString(R.string.move),
                () -> confirmMove(onFinishListener)));

        smallDialog.show(moveTitle, moveSubtitle, null, actions);
    }

    /**
     * Calls the listener directly, not through MNCallback.safeInvoke, so onFinishListener must be
     * non-null; confirmMove below does the same.
     */
    private static void rejectMove(MNConsumer<Boolean> onFinishListener) throws Exception
    {
        onFinishListener.accept(false);
    }

    private static void confirmMove(MNConsumer<Boolean> onFinishListener) throws Exception
    {
        onFinishListener.accept(true);
    }

    /**
     * The post type "poll" is shown with the questions string; any other type uses PostType's
     * plural display string. The space name comes from the tag, and StringUtils.capitalize
     * upper-cases only its first character. siloPostType must be non-null because equals is called
     * on it.
     */
    public static void showPostSpaceChangeDeniedDialog(Tag newTag, String siloPostType)
    {
        SmallDialog smallDialog = new SmallDialog();

        String message = StringUtil.getStringTemplate(R.string.post_type_not_enabled_in_space_template,
                siloPostType.equals("poll")
                        ? StringUtil.getString(R.string.questions)
                        : PostType.Companion.getPluralDisplayString(siloPostType),
                StringUtils.capitalize(SiloUtil.getSiloNameFromTag(newTag)));

        List<ActionWithTitle> actions = new ArrayList<>();
        actions.add(new ActionWithTitle(StringUtil.getString(R.string.okay),
                RxUtil.getEmptyAction()));

        smallDialog.show(message, null, null, actions);
    }

    /**
     * Shows a single Save action that starts a background download of the asset at url through
     * AssetHandler.
     */
    public static void showImageOptionsDialog(String url)
    {
        SmallDialog.SmallDialogBuilder dialogBuilder = new SmallDialog.SmallDialogBuilder();

        dialogBuilder.addAction(new ActionWithTitle(StringUtil.getString(R.string.save), () -> downloadAsset(url)));
        dialogBuilder.show();
    }

    private static void downloadAsset(String url) throws Exception
    {
        AssetHandler.downloadFileInBackground(AssetData.createForDownload(url));
    }

    /**
     * Okay runs onSuccess through safeInvoke, so a null onSuccess is tolerated; Cancel has no
     * action. The title names the current community and the subtitle names the space whose post
     * failed.
     */
    public static void showPostToNetworkFallbackDialog(SpaceInfo spaceInfo, MNAction onSuccess)
    {
        SmallDialog.SmallDialogBuilder dialogBuilder = new SmallDialog.SmallDialogBuilder();

        String title = StringUtil.getStringTemplate(R.string.post_to_template, Community.current().getName());
        String subtitle = StringUtil.getStringTemplate(R.string.error_post_fallback_template, spaceInfo.getSiloName());

        dialogBuilder
                .withTitle(title)
                .withSubtitle(subtitle)
                .withGutters(new ActionWithTitle(R.string.cancel),
                        new ActionWithTitle(R.string.okay, () -> safeInvokeAction(onSuccess), true))
                .show();
    }

    private static void safeInvokeAction(MNAction onSuccess) throws Exception
    {
        MNCallback.safeInvoke(onSuccess);
    }

    /**
     * Adds an entry only for content types the space allows, checked with canCreate("event") and
     * canCreate("article"). If neither is allowed, the dialog is shown with no actions. topic may
     * be null, as the one-argument overload passes.
     */
    public static void showNonNativeCreateMenuDialog(SpaceInfo spaceInfo, Tag topic)
    {
        SmallDialog smallDialog = new SmallDialog();

        List<ActionWithTitle> actions = new ArrayList<>();
        if (spaceInfo.canCreate("event"))
        {
            actions.add(new ActionWithTitle(StringUtil.getString(R.string.create_event), () -> createEventAndDismiss(spaceInfo, topic, smallDialog)));
        }

        if (spaceInfo.canCreate("article"))
        {
            actions.add(new ActionWithTitle(StringUtil.getString(R.string.create_article), () -> createArticleAndDismiss(spaceInfo, topic, smallDialog)));
        }

        smallDialog.show(actions);
    }

    /**
     * Opens the web editor scoped to the space, then closes the menu; createArticleAndDismiss
     * below follows the same order.
     */
    private static void createEventAndDismiss(SpaceInfo spaceInfo, Tag topic, SmallDialog smallDialog) throws Exception
    {
        WebUiNavigator.inSpace(spaceInfo).createEvent(topic).show();
        smallDialog.dismiss();
    }

    private static void createArticleAndDismiss(SpaceInfo spaceInfo, Tag topic, SmallDialog smallDialog) throws Exception
    {
        WebUiNavigator.inSpace(spaceInfo).createArticle(topic).show();
        smallDialog.dismiss();
    }

    public static void showNonNativeCreateMenuDialog(SpaceInfo spaceInfo)
    {
        showNonNativeCreateMenuDialog(spaceInfo, null);
    }

    /**
     * Info dialog with a single Okay. The silo name is converted through
     * Community.current().getSiloName before it fills the template.
     */
    public static void showSpaceOnlyQuickPostsDialog(String siloName)
    {
        SmallDialog smallDialog = new SmallDialog();

        String message = StringUtil.getStringTemplate(R.string.space_only_create_quick_posts_template,
                Community.current().getSiloName(siloName));

        List<ActionWithTitle> actions = new ArrayList<>();
        actions.add(new ActionWithTitle(StringUtil.getString(R.string.okay),
                RxUtil.getEmptyAction()));

        smallDialog.show(message, null, null, actions);
    }

    /**
     * Later has no action. Notify me calls initializeFCM on the main activity while the loading
     * overlay is shown.
     */
    public static void showPostNotificationDialog()
    {
        SmallDialog smallDialog = new SmallDialog();

        List<ActionWithTitle> actions = new ArrayList<>();
        actions.add(new ActionWithTitle(StringUtil.getString(R.string.later),
                RxUtil.getEmptyAction()));
        actions.add(new ActionWithTitle(StringUtil.getString(R.string.notify_me),
                () -> initFcmAndNotify(smallDialog)));

        smallDialog.show(StringUtil.getString(R.string.thanks_for_sharing),
                StringUtil.getString(R.string.receive_notification_prompt),
                null, actions);
    }

    /**
     * The prompt is dismissed only on success. On error the overlay closes and a separate error
     * dialog appears, while this prompt is not dismissed by this code.
     */
    private static void initFcmAndNotify(SmallDialog smallDialog) throws Exception
    {
        LoadingDialog.showDark();
        MBApplication.getMainActivity().initializeFCM(() -> dismissAfterFcm(smallDialog), error -> onFcmInitError(error));
    }

    private static void dismissAfterFcm(SmallDialog smallDialog) throws Exception
    {
        LoadingDialog.close();
        smallDialog.dismiss();
    }

    private static void onFcmInitError(CommandError error) throws Exception
    {
        LoadingDialog.close();
        Timber.d("Error initializing FCM");
        showErrorDialog(R.string.error_notifications_update_failure);
    }

    /**
     * No uses onCanceled directly as its button action. Yes runs onAbandoned if it is non-null,
     * then dismisses the dialog.
     */
    public static void showSaveCommentDraftDialog(MNAction onAbandoned, MNAction onCanceled)
    {
        SmallDialog smallDialog = new SmallDialog();
        List<ActionWithTitle> actions = new ArrayList<>();
        actions.add(new ActionWithTitle(StringUtil.getString(R.string.no), onCanceled));

        actions.add(new ActionWithTitle(StringUtil.getString(R.string.yes), () -> runAndDismissAction(onAbandoned, smallDialog)));

        smallDialog.show(StringUtil.getString(R.string.confirm_abandon_changes), null, null, actions);
    }

    private static void runAndDismissAction(MNAction onAbandoned, SmallDialog smallDialog) throws Exception
    {
        if (onAbandoned != null)
        {
            onAbandoned.run();
        }

        smallDialog.dismiss();
    }

    /**
     * Reports through intentCallback only after one of the two buttons was pressed; closing the
     * dialog any other way leaves isOkPressed false and skips the callback. Both buttons set the
     * flag, but only Save also sets a return Intent carrying SAVE=true, so the receiver tells the
     * two apart by that extra.
     */
    public static void showSaveConfirmDialog(MNConsumer<Intent> intentCallback)
    {
        SmallDialog smallDialog = new SmallDialog();
        List<ActionWithTitle> actions = new ArrayList<>();
        // Flag shared by the button lambdas and the dismiss listener of this one dialog; each call
        // creates a fresh one, so dialogs never share it.
        final AtomicBoolean isOkPressed = new AtomicBoolean();

        actions.add(new ActionWithTitle(StringUtil.getString(R.string.dont_save), () -> markConfirmed(isOkPressed)));

        actions.add(new ActionWithTitle(StringUtil.getString(R.string.save), () -> markSaveAndReturn(isOkPressed, smallDialog)));

        smallDialog.addOnDismissListener(o -> notifyIfConfirmed(isOkPressed, intentCallback, o));
        smallDialog.show(StringUtil.getString(R.string.confirm_save_changes), null, null, actions);
    }

    private static void markConfirmed(AtomicBoolean isOkPressed) throws Exception
    {
        isOkPressed.set(true);
    }

    private static void markSaveAndReturn(AtomicBoolean isOkPressed, SmallDialog smallDialog) throws Exception
    {
        isOkPressed.set(true);
        smallDialog.setReturnIntent(new Intent().putExtra(SAVE, true));
    }

    /**
     * Takes a raw MNConsumer and forwards the listener's Intent unchanged through safeInvoke.
     */
    private static void notifyIfConfirmed(AtomicBoolean isOkPressed, MNConsumer intentCallback, Intent o)
    {
        if (isOkPressed.get())
        {
            MNCallback.safeInvoke(intentCallback, o);
        }
    }

    /**
     * Leave uses onSuccess directly as its button action. The description switches on
     * info.isCourse between the course wording and the circle wording.
     */
    public static void showLeaveGroupDialog(SpaceInfo info, MNAction onSuccess)
    {
        SmallDialog smallDialog = new SmallDialog();
        List<ActionWithTitle> actions = new ArrayList<>();
        actions.add(new ActionWithTitle(StringUtil.getString(R.string.cancel), RxUtil.getEmptyAction()));
        actions.add(new ActionWithTitle(StringUtil.getString(R.string.leave), onSuccess));

        String description = info.isCourse()
                ? StringUtil.getStringTemplate(R.string.leave_course_description_template)
                : StringUtil.getStringTemplate(R.string.leave_circle_description_template);

        smallDialog.show(StringUtil.getStringTemplate(R.string.confirm_leave_group_template, info.getSpaceTitle()), description,
                null, actions);
    }

    /**
     * Starts the rating flow. No leads to showFeedbackDialog, Yes leads to showRateAppDialog, and
     * cancelling records a dismissal with DefaultRuleEngine. The fragment supplies the Context for
     * every AlertDialog builder in this flow.
     */
    public static void showEnjoyingAppDialog(MBFragment fragment)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getContext());

        // One listener serves both buttons and branches on the which value.
        DialogInterface.OnClickListener clickListener = (dialog, which) -> handleEnjoyingChoice(fragment, dialog, which);
        builder.setTitle(R.string.enjoying_app)
                .setNegativeButton(R.string.no, clickListener)
                .setPositiveButton(R.string.yes, clickListener)
                .setOnCancelListener(dialog -> onEnjoyingDialogCancelled(dialog))
                .create()
                .show();
    }

    private static void handleEnjoyingChoice(MBFragment fragment, DialogInterface dialog, int which)
    {
        if (which == DialogInterface.BUTTON_NEGATIVE)
        {
            showFeedbackDialog(fragment);
        }
        else if (which == DialogInterface.BUTTON_POSITIVE)
        {
            showRateAppDialog(fragment);
        }
    }

    private static void onEnjoyingDialogCancelled(DialogInterface dialog)
    {
        DefaultRuleEngine.trackDismissal(MBApplication.getContext());
    }

    /**
     * Okay opens the report-problem link in a browser; No thanks does nothing more. trackRated is
     * recorded from the dismiss listener, so it runs after either button and after a cancel.
     */
    private static void showFeedbackDialog(MBFragment fragment)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getContext());

        DialogInterface.OnClickListener clickListener = (dialog, which) -> launchReportProblem(dialog, which);
        builder.setTitle(R.string.want_to_give_feedback)
                .setNegativeButton(R.string.no_thanks, clickListener)
                .setPositiveButton(R.string.okay, clickListener)
                .setOnDismissListener(dialog -> trackRatedOnDismiss(dialog))
                .create()
                .show();
    }

    private static void launchReportProblem(DialogInterface dialog, int which)
    {
        if (which == DialogInterface.BUTTON_POSITIVE)
        {
            AppUtil.launchBrowser(AppConfig.getReportProblemLink());
        }
    }

    private static void trackRatedOnDismiss(DialogInterface dialog)
    {
        DefaultRuleEngine.trackRated(MBApplication.getContext());
    }

    /**
     * The message text depends on whether the config supports multiple communities. It is set as
     * the title. After show, the dialog's views are searched for a TextView with exactly that text
     * so its line count can be capped.
     */
    private static void showRateAppDialog(MBFragment fragment)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getContext());

        String message = Config.supportMultipleCommunities()
                ? StringUtil.getString(R.string.rate_app_store_multi_network)
                : StringUtil.getString(R.string.rate_app_store_standalone);

        DialogInterface.OnClickListener clickListener = (dialog, which) -> handleRateChoice(dialog, which);
        // Each of the three buttons maps to its own outcome in handleRateChoice; cancelling
        // outside the buttons records a dismissal.
        AlertDialog dialog = builder.setTitle(message)
                                    .setNeutralButton(R.string.no, clickListener)
                                    .setNegativeButton(R.string.not_now, clickListener)
                                    .setPositiveButton(R.string.okay, clickListener)
                                    .setOnCancelListener(d -> onRateDialogCancelled(d))
                                    .create();

        // The view search below runs after show, so the dialog's text views have been installed in
        // its window by then.
        dialog.show();

        View decorView = dialog.getWindow().getDecorView();
        if (decorView instanceof ViewGroup)
        {
            String dialogMessage = message;
            // Takes the child whose text equals message. If none matches, the line limit is simply
            // not applied.
            TextView messageView = (TextView) ViewHelper.findMatchingChild((ViewGroup) decorView, v -> matchesText(dialogMessage, v));
            if (messageView != null)
            {
                // The line limit is queued through ViewHelper.viewPost rather than set inline
                // here.
                ViewHelper.viewPost(messageView, () -> limitToFourLines(messageView));
            }
        }
    }

    /**
     * Both the neutral and positive answers call trackRated, while the negative one calls
     * trackDismissal. Only the positive answer also opens the store page, after the rating is
     * recorded.
     */
    private static void handleRateChoice(DialogInterface dialog, int which)
    {
        if (which == DialogInterface.BUTTON_NEUTRAL) //neutral = no
        {
            DefaultRuleEngine.trackRated(MBApplication.getContext());
        }
        else if (which == DialogInterface.BUTTON_NEGATIVE) //negative = not now
        {
            DefaultRuleEngine.trackDismissal(MBApplication.getContext());
        }
        else if (which == DialogInterface.BUTTON_POSITIVE)
        {
            DefaultRuleEngine.trackRated(MBApplication.getContext());
            AppUtil.launchPlayStorePage();
        }
    }

    private static void onRateDialogCancelled(DialogInterface d)
    {
        DefaultRuleEngine.trackDismissal(MBApplication.getContext());
    }

    /**
     * Predicate for ViewHelper.findMatchingChild: true only for a TextView whose getText() equals
     * the dialog message.
     */
    private static Boolean matchesText(String dialogMessage, View v)
    {
        return v instanceof TextView && ((TextView) v).getText().equals(dialogMessage);
    }

    private static void limitToFourLines(TextView messageView) throws Exception
    {
        messageView.setMaxLines(4);
    }

    /**
     * Returns silently unless subscriptionHandler and topic are non-null and topic is of type
     * "Topic". Cancel has no action; Yes sends the unblacklist request. The dismiss listener
     * reports on every close: true when the success path set its flag, false otherwise.
     */
    public static void showPickerBlacklistedTopicDialog(Tag topic, SubscriptionHandler subscriptionHandler, MNConsumer<Boolean> onTopicUnBlacklistedListener)
    {
        if (subscriptionHandler == null || topic == null || !topic.isType("Topic")) return;

        SmallDialog smallDialog = new SmallDialog();
        SmallDialog.SmallDialogBuilder dialogBuilder = new SmallDialog.SmallDialogBuilder(smallDialog);
        smallDialog.addOnDismissListener(o -> deliverUnblacklistResult(onTopicUnBlacklistedListener, o));

        dialogBuilder
                .withGutters(
                        new ActionWithTitle(StringUtil.getString(R.string.cancel)),
                        new ActionWithTitle(StringUtil.getString(R.string.yes), () -> unblacklistTopic(topic, subscriptionHandler, smallDialog), false))
                .withTitle(StringUtil.getStringTemplate(R.string.unhide_topic_template, topic.getName()))
                .withSubtitle(StringUtil.getString(R.string.to_post_to_topic_start_seeing_topic))
                .show();
    }

    /**
     * Reads the flag that onTopicUnblacklisted puts on the return Intent. A null Intent or a
     * missing extra counts as false, so any close without a successful request reports false.
     */
    private static void deliverUnblacklistResult(MNConsumer<Boolean> onTopicUnBlacklistedListener, Intent returnIntent)
    {
        if (returnIntent != null && returnIntent.getBooleanExtra("Key::unblacklisted_topic", false))
        {
            MNCallback.safeInvoke(onTopicUnBlacklistedListener, true);
        }
        else
        {
            MNCallback.safeInvoke(onTopicUnBlacklistedListener, false);
        }
    }

    /**
     * Reads the id once, so the success callback updates the same topic id that was sent.
     */
    private static void unblacklistTopic(Tag topic, SubscriptionHandler subscriptionHandler, SmallDialog smallDialog) throws Exception
    {
        long topicId = topic.getId();

        LoadingDialog.showDark();
        NetworkPresenter.unBlacklistTopic(subscriptionHandler, topicId,
                () -> onTopicUnblacklisted(smallDialog, topicId),
                error -> onUnblacklistError(error));
    }

    /**
     * Sets the return Intent before dismiss, so the flag is already in place when
     * deliverUnblacklistResult reads it. After closing, it clears the topic from the current
     * User's local blacklist.
     */
    private static void onTopicUnblacklisted(SmallDialog smallDialog, long topicId) throws Exception
    {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("Key::unblacklisted_topic", true);
        smallDialog.setReturnIntent(returnIntent);

        LoadingDialog.close();
        smallDialog.dismiss();

        User.current().toggleTopicBlacklist(topicId, false);
    }

    /**
     * On failure the prompt stays open. The error goes through the CommandError overload, which
     * falls back to the generic message when the text is blank.
     */
    private static void onUnblacklistError(CommandError error) throws Exception
    {
        LoadingDialog.close();
        showErrorDialog(error);
    }

    /**
     * The result is delivered only through the dismiss listener. Save sets "Key::save_card" and
     * the other button sets "Key::dont_save_card" on the return Intent before dismissing. The
     * caller checks which key is present; a close without either button sets neither key here.
     */
    public static void showSavePaymentPrompt(MNConsumer<Intent> onFinishListener)
    {
        SmallDialog smallDialog = new SmallDialog();
        SmallDialog.SmallDialogBuilder dialogBuilder = new SmallDialog.SmallDialogBuilder(smallDialog);
        smallDialog.addOnDismissListener(o -> deliverSaveResult(onFinishListener, o));

        dialogBuilder
                .withTitle(StringUtil.getString(R.string.confirm_save_card))
                .addAction(new ActionWithTitle(StringUtil.getString(R.string.save), () -> saveCardAndDismiss(smallDialog)))
                .addAction(new ActionWithTitle(StringUtil.getString(R.string.continue_without_saving), () -> dontSaveCardAndDismiss(smallDialog)))
                .show();
    }

    private static void deliverSaveResult(MNConsumer<Intent> onFinishListener, Intent intent)
    {
        MNCallback.safeInvoke(onFinishListener, intent);
    }

    private static void saveCardAndDismiss(SmallDialog smallDialog) throws Exception
    {
        smallDialog.setReturnIntent(new Intent().putExtra("Key::save_card", true));
        smallDialog.dismiss();
    }

    private static void dontSaveCardAndDismiss(SmallDialog smallDialog) throws Exception
    {
        smallDialog.setReturnIntent(new Intent().putExtra("Key::dont_save_card", true));
        smallDialog.dismiss();
    }

    /**
     * Cancel reports false and the sign-out button reports true. Both go through safeInvoke, so a
     * null onAnswered is tolerated.
     */
    public static void showCancelPurchasePrompt(MNConsumer<Boolean> onAnswered)
    {
        SmallDialog smallDialog = new SmallDialog();

        List<ActionWithTitle> actions = new ArrayList<>();
        actions.add(new ActionWithTitle(StringUtil.getString(R.string.cancel), () -> declineCancellation(onAnswered)));
        actions.add(new ActionWithTitle(StringUtil.getString(R.string.yes_sign_out), () -> confirmCancellation(onAnswered)));

        smallDialog.show(StringUtil.getString(R.string.confirm_cancel_purchase),
                         StringUtil.getString(R.string.confirm_cancel_purchase_description),
                         null, actions);
    }

    private static void declineCancellation(MNConsumer<Boolean> onAnswered) throws Exception
    {
        MNCallback.safeInvoke(onAnswered, false);
    }

    private static void confirmCancellation(MNConsumer<Boolean> onAnswered) throws Exception
    {
        MNCallback.safeInvoke(onAnswered, true);
    }

    /**
     * Okay dismisses the dialog explicitly through dismissDialog instead of using an empty action.
     */
    public static void showNoCardOnFileDialog()
    {
        SmallDialog smallDialog = new SmallDialog();

        List<ActionWithTitle> actions = new ArrayList<>();
        actions.add(new ActionWithTitle(StringUtil.getString(R.string.okay), () -> dismissDialog(smallDialog)));

        smallDialog.show(StringUtil.getString(R.string.alert_no_card_on_file),
                         StringUtil.getString(R.string.alert_no_card_on_file_description),
                         null, actions);
    }

    private static void dismissDialog(SmallDialog dialog) throws Exception
    {
        dialog.dismiss();
    }

    /**
     * Cancel does nothing; Go to settings calls AppUtil.launchAppSettings. The prompt names the
     * permission by its friendly name.
     */
    public static void showPermissionDeniedDialog(DevicePermissionHandler.Permission type)
    {
        List<ActionWithTitle> actions = new ArrayList<>();
        actions.add(new ActionWithTitle(StringUtil.getString(R.string.cancel), RxUtil.getEmptyAction()));
        actions.add(new ActionWithTitle(StringUtil.getString(R.string.go_to_settings), () -> openAppSettings()));

        SmallDialog.showDialog(StringUtil.getStringTemplate(R.string.permission_denied_prompt_template, type.getFriendlyName()),
                               null, null, actions);
    }

    private static void openAppSettings() throws Exception
    {
        AppUtil.launchAppSettings();
    }

    /**
     * Offers the same Cancel and settings choices as the single-permission dialog, but lists every
     * denied permission in one prompt.
     */
    public static void showMultiplePermissionsDeniedDialog(DevicePermissionHandler.Permission[] types)
    {
        List<ActionWithTitle> actions = new ArrayList<>();
        actions.add(new ActionWithTitle(StringUtil.getString(R.string.cancel), RxUtil.getEmptyAction()));
        actions.add(new ActionWithTitle(StringUtil.getString(R.string.go_to_settings), () -> openAppSettingsForPermissions()));

        // Each friendly name is appended as "name, ", and the last two characters are dropped
        // afterwards. For Camera and Storage the builder holds "Camera, Storage, ", which is 17
        // characters, and substring(0, 15) gives "Camera, Storage". An empty array leaves length
        // 0, so the else branch passes an empty string.
        StringBuilder permissionNames = new StringBuilder();
        for (DevicePermissionHandler.Permission type : types)
        {
            permissionNames.append(type.getFriendlyName())
                           .append(",")
                           .append(" ");
        }

        // Drop the trailing ", " separator
        SmallDialog.showDialog(
                StringUtil.getStringTemplate(
                        R.string.permission_denied_multiple_prompt_template,
                        permissionNames.length() > 2
                                ? permissionNames.substring(0, permissionNames.length() - 2)
                                : permissionNames.toString()
                ),
                null, null, actions);
    }

    private static void openAppSettingsForPermissions() throws Exception
    {
        AppUtil.launchAppSettings();
    }

    /**
     * nounIdentifier is the post type used to pick the singular silo name. If the unlock date is
     * today, the message gives only the time of day; otherwise it gives the day count, the
     * localized month and day, and the time.
     */
    private static void showUnlockTimeDialog(long courseId, long postId, String nounIdentifier)
    {
        String description;

        String unlockAt = CourseHelper.getPostUnlockDate(courseId, postId);

        SmallDialog.SmallDialogBuilder dialogBuilder = new SmallDialog.SmallDialogBuilder();

        if (TimeKeeper.isToday(unlockAt))
        {
            description = StringUtil.getStringTemplate(R.string.coursework_will_unlock_today_template,
                                                       CourseHelper.getPostSiloName(courseId, nounIdentifier, StringUtil.SiloPart.SINGULAR),
                                                       TimeKeeper.getTimeOfDay(unlockAt));
        }
        else
        {
            // Clamped so that a result of 0 or less from getDaysFromNow is shown as one day; for
            // example, 0 becomes 1 and 3 stays 3.
            int days = Math.max(1, TimeKeeper.getDaysFromNow(unlockAt));
            String daysAsText = TimeKeeper.getDaysAsText(days);

            description = StringUtil.getStringTemplate(R.string.coursework_will_unlock_in_template,
                                                       CourseHelper.getPostSiloName(courseId, nounIdentifier, StringUtil.SiloPart.SINGULAR),
                                                       daysAsText,
                                                       TimeKeeper.formatISO8601(DateTimeFormat.LOCALIZED_MONTH_DAY, unlockAt),
                                                       TimeKeeper.getTimeOfDay(unlockAt));
        }

        dialogBuilder
                .withSubtitle(description)
                .withGutter(new ActionWithTitle(R.string.okay))
                .show();
    }

    /**
     * Fills the template with the locked post's singular silo name and the course's singular
     * lesson silo name, both looked up from courseId.
     */
    private static void showPreviousLessonDialog(long courseId, String nounIdentifier)
    {
        String description = StringUtil.getStringTemplate(R.string.coursework_will_unlock_after_previous_completed_template,
                CourseHelper.getPostSiloName(courseId, nounIdentifier, StringUtil.SiloPart.SINGULAR),
                CourseHelper.getLessonSiloName(courseId, StringUtil.SiloPart.SINGULAR));

        new SmallDialog.SmallDialogBuilder()
                .withSubtitle(description)
                .withGutter(new ActionWithTitle(R.string.okay))
                .show();
    }

    /**
     * Shows the overlay before fetching all course data. Success opens LockedContentFragment and
     * failure shows the error; both close the overlay first.
     */
    private static void fetchCourseAndShowLocked(SubscriptionHandler handler, long courseId)
    {
        LoadingDialog.showDark();
        CourseHelper.fetchAllCourseData(handler, courseId,
                (progress, course, contentTinies) -> openLockedContent(progress, course, contentTinies),
                error -> onCourseFetchError(error));
    }

    /**
     * Uses only the course, wrapped in a new SpaceInfo for the fragment; progress and
     * contentTinies are ignored.
     */
    private static void openLockedContent(CourseProgressData progress, CourseData course, ListData contentTinies)
    {
        LoadingDialog.close();
        FragmentNavigator.showFragment(LockedContentFragment.newInstance(new SpaceInfo(course)));
    }

    /**
     * Passes the raw message on, as onUnfollowTopicError does, so a blank message shows no dialog.
     */
    private static void onCourseFetchError(CommandError error) throws Exception
    {
        LoadingDialog.close();
        showErrorDialog(error.getMessage());
    }

}
