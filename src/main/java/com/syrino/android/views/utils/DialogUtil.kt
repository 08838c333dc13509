/*
 * Shows the app's small modal dialogs and menus: error and info notices, post and comment
 * more-menus, conversation and profile option lists, topic, event, draft, livestream and billing
 * prompts. Each menu is built by adding ActionWithTitle entries to a SmallDialogBuilder,
 * optionally around a SmallDialog that first gets a dismiss listener, and is then shown. Taps
 * either call back to the caller or start a NetworkPresenter, card or User request. Such requests
 * open LoadingDialog.showDark() first, and their success and error callbacks close it again.
 * Requests use the current fragment cast to SubscriptionHandler. In the post menus, an
 * AtomicInteger that the actions share with the dismiss listener decides whether dismissal reports
 * a MoreMenuResult code or leaves that to the action.
 */
package com.syrino.android.views.utils

import android.content.Intent

import com.syrino.android.R
import com.syrino.android.appcore.models.spaces.LiveSpace
import com.syrino.android.appcore.models.spaces.Network
import com.syrino.android.extensions.getIfNotBlank
import com.syrino.android.extensions.getString
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.extensions.iff
import com.syrino.android.extensions.isNotBlankOrNull
import com.syrino.android.extensions.withConditionalDownArrow
import com.syrino.android.features.feed.cards.post.course.CourseItemCard
import com.syrino.android.features.feed.constants.FeedContext
import com.syrino.android.features.feed.models.Feed
import com.syrino.android.features.feed.navigation.PostNavigationBuilder
import com.syrino.android.features.feed.screens.SavedPostsFragment
import com.syrino.android.managers.app.AppUtil
import com.syrino.android.models.constants.NetworkFeature
import com.syrino.android.models.constants.RepeatEventAction
import com.syrino.android.models.data.ActionWithTitle
import com.syrino.android.models.data.Community
import com.syrino.android.models.data.Event
import com.syrino.android.models.data.FileInfo
import com.syrino.android.models.data.Person
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.models.data.Tag
import com.syrino.android.models.data.User
import com.syrino.android.models.data.cards.ArticleCard
import com.syrino.android.models.data.cards.EventCard
import com.syrino.android.models.data.cards.PostCard
import com.syrino.android.models.data.cards.QuickPostCard
import com.syrino.android.models.data.chat.Conversations
import com.syrino.android.models.data.content.Comment
import com.syrino.android.models.data.content.DraftPost
import com.syrino.android.models.json.data.ListData
import com.syrino.android.models.json.data.PersonThinData
import com.syrino.android.models.json.data.UserData
import com.syrino.android.models.json.data.finance.BundleThinData
import com.syrino.android.models.json.data.finance.PlanData
import com.syrino.android.models.json.data.space.TopicData
import com.syrino.android.models.json.data.webui.JSConfirmDialogData
import com.syrino.android.models.json.data.webui.JSMultiItemMenuData
import com.syrino.android.models.utils.HtmlUtil
import com.syrino.android.models.utils.MoreMenuResult
import com.syrino.android.models.utils.SiloUtil
import com.syrino.android.models.utils.StringUtil
import com.syrino.android.models.utils.ToastUtil
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.callbacks.MNOptional
import com.syrino.android.presenters.callbacks.MNResult
import com.syrino.android.presenters.network.Analytics
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.network.NetworkPresenter
import com.syrino.android.presenters.permission.DevicePermissionHandler
import com.syrino.android.presenters.time.TimeKeeper
import com.syrino.android.presenters.utils.ExternalServiceHelper
import com.syrino.android.presenters.utils.HackUtil
import com.syrino.android.presenters.utils.SubscriptionHandler
import com.syrino.android.utils.PaymentUtils
import com.syrino.android.views.dialogs.LoadingDialog
import com.syrino.android.views.dialogs.component.SmallDialog
import com.syrino.android.views.dialogs.component.SmallDialog.SmallDialogBuilder
import com.syrino.android.views.dialogs.live.LiveBroadcastDialog
import com.syrino.android.views.fragments.WebUiNavigator
import com.syrino.android.views.fragments.chat.PairConversationDetailFragment
import com.syrino.android.views.fragments.events.EventDeletePopup
import com.syrino.android.views.fragments.events.EventMessageAllPopup
import com.syrino.android.views.fragments.lists.content.EventsFragment
import com.syrino.android.views.fragments.profile.ProfileFragment
import com.syrino.android.views.fragments.settings.SettingsNotificationsFragment
import com.syrino.android.views.navigation.FragmentNavigator

import java.util.Locale
import java.util.concurrent.atomic.AtomicInteger

import kotlin.jvm.JvmStatic

import timber.log.Timber

/**
 * Keeps no fields, so all per-dialog state (result codes, selection flags, dialogs) lives in
 * locals captured by the action and dismiss lambdas of each call, and separate calls never share
 * it.
 */
object DialogUtil
{
    // Asks a non-member to join before contributing; Cancel carries no action and only closes,
    // while Join starts the join request, so onSuccess runs only once the server confirms
    // membership.
    private fun showJoinDialog(
        spaceTitle: String,
        spaceType: String,
        spaceId: Long,
        onSuccess: MNAction
    )
    {
        SmallDialogBuilder()
            .withTitle(R.string.join_now_to_contribute)
            .withSubtitle(getStringTemplate(R.string.to_contribute_need_be_member_template, spaceTitle))
            .withGutters(
                ActionWithTitle(R.string.cancel),
                ActionWithTitle(R.string.join) { joinSpace(spaceType, spaceId, onSuccess) }
            )
            .show()
    }

    // Picks the endpoint from spaceType: only the exact string "Course" joins a course, and any
    // other value, including "Circle" or an empty string, goes to joinCircle. The `as` cast on the
    // current fragment throws if that fragment is not a SubscriptionHandler.
    private fun joinSpace(spaceType: String, location: Long, onSuccess: MNAction)
    {
        // The loading overlay opened here is closed by each of the four result handlers below, so
        // every outcome of either request removes it.
        LoadingDialog.showDark()
        if (spaceType == "Course")
        {
            NetworkPresenter.joinCourse(FragmentNavigator.getCurrentFragment() as SubscriptionHandler, location,
                { onCourseJoined(onSuccess, it) },
                { showJoinCourseError(it) })
        }
        else
        {
            NetworkPresenter.joinCircle(FragmentNavigator.getCurrentFragment() as SubscriptionHandler, location,
                { onCircleJoined(onSuccess, it) },
                { showJoinCircleError(it) })
        }
    }

    // The returned UserData is not used. The overlay is closed before onSuccess runs, so a dialog
    // that the callback opens (for example the reopened post menu) is not covered by it.
    private fun onCourseJoined(onSuccess: MNAction, it: UserData)
    {
        LoadingDialog.close()
        MNCallback.safeInvoke(onSuccess)
    }

    // Failure closes the overlay and shows the server message through showError; onSuccess is not
    // called, so the action that needed membership does not continue.
    private fun showJoinCourseError(error: CommandError)
    {
        LoadingDialog.close()
        showError(error)
    }

    private fun onCircleJoined(onSuccess: MNAction, it: UserData)
    {
        LoadingDialog.close()
        MNCallback.safeInvoke(onSuccess)
    }

    private fun showJoinCircleError(error: CommandError)
    {
        LoadingDialog.close()
        showError(error)
    }

    // When the error carries no readable message, no dialog appears and onDismiss is invoked at
    // once, so callers still get their continuation; for example a message of "  " is blank and
    // returns here.
    @JvmStatic
    @JvmOverloads
    fun showError(error: CommandError, onDismiss: MNAction? = null)
    {
        if (error.message.isNullOrBlank())
        {
            MNCallback.safeInvoke(onDismiss)
            return
        }

        // The elvis only satisfies the type: the blank check above has already ruled out null, so
        // the message itself is always passed on.
        showError(error.message ?: "", onDismiss)
    }

    @JvmStatic
    @JvmOverloads
    fun showError(stringResId: Int, onDismiss: MNAction? = null)
    {
        // Resolves the resource to text and reuses the string overload, so an empty resolved
        // string still gets the generic fallback subtitle.
        showError(getString(stringResId), onDismiss)
    }

    @JvmStatic
    @JvmOverloads
    fun showError(message: String = "", onDismissed: MNAction? = null)
    {
        // The dismiss listener is attached to the dialog itself rather than to the OK gutter, so
        // onDismissed runs whenever the dialog is dismissed, not only when OK is tapped.
        SmallDialog()
            .apply {
                addOnDismissListener { runDismissAction(onDismissed, it) }
            }
            .let {
                SmallDialogBuilder(it)
                    .withGutter(ActionWithTitle(R.string.okay))
                    .withTitle(R.string.something_went_wrong)
                    .withSubtitle(message.isNotBlank().iff(message, getString(R.string.error_try_again_later)))
                    .show()
            }
    }

    // Unlike showError, nothing is shown and onDismissed is never called when both texts are
    // blank, so a caller that waits on onDismissed must not pass two blank strings.
    @JvmStatic
    @JvmOverloads
    fun showInfo(title: String = "",
        subtitle: String = "",
        onDismissed: MNAction? = null,
    )
    {
        if (title.isBlank() && subtitle.isBlank()) return
        SmallDialog()
            .apply {
                addOnDismissListener { runDismissAction(onDismissed, it) }
            }
            .let {
                SmallDialogBuilder(it)
                    .withTitle(title)
                    .withSubtitle(subtitle)
                    .withGutter(ActionWithTitle(R.string.okay))
                    .show()
            }
    }

    // Variant whose buttons are supplied by the caller; no dismiss listener is attached, so any
    // follow-up work has to live in the gutter actions. Because leftGutter follows two defaulted
    // parameters, Kotlin callers that skip a text must name it.
    @JvmStatic
    @JvmOverloads
    fun showInfo(
        title: String = "",
        subtitle: String = "",
        leftGutter: ActionWithTitle,
        rightGutter: ActionWithTitle? = null,
    )
    {
        if (title.isBlank() && subtitle.isBlank()) return
        val builder = SmallDialog()
            .let {
                SmallDialogBuilder(it)
                    .withTitle(title)
                    .withSubtitle(subtitle)
            }
        // With a right gutter the dialog shows two side-by-side buttons; without one, leftGutter
        // is the only button.
        if (rightGutter != null)
        {
            builder.withGutters(leftGutter, rightGutter)
        }
        else
        {
            builder.withGutter(leftGutter)
        }
        builder.show()
    }

    // Cancel has no action and just closes; the second button opens the system notification
    // settings through AppUtil.
    fun showPushNotificationsDisabledDialog()
    {
        SmallDialogBuilder()
            .withTitle(R.string.push_notifications_disabled)
            .withGutters(
                ActionWithTitle(R.string.cancel),
                ActionWithTitle(R.string.go_to_settings) { openNotificationSettings() }
            )
            .show()
    }

    private fun openNotificationSettings()
    {
        AppUtil.launchNotificationSettings()
    }

    // Routes a boost error by status: 422 shows the member-limit notice, 402 shows the host notice
    // with the upgrade button, and anything else shows the generic error unless suppressed. For
    // example status 500 with suppressDefaultError true shows nothing and runs onDismiss at once.
    // onPreUpgradeNavigation is only used on the 402 path.
    @JvmStatic
    fun showBoostContextualError(
        error: CommandError,
        suppressDefaultError: Boolean = false,
        onDismiss: MNAction? = null,
        onPreUpgradeNavigation: MNResult<Boolean>? = null,
    )
    {
        when (error.status)
        {
            422 -> showMemberBoostLimitError(error, onDismiss)
            402 -> showBoostReachedLimitToHost(error, onDismiss, onPreUpgradeNavigation)
            else -> if (!suppressDefaultError)
            {
                showError(error, onDismiss)
            }
            else
            {
                onDismiss?.run()
            }
        }
    }

    // Uses the server message as the title and a fixed explanation as the subtitle; onDismiss runs
    // on any dismissal through the listener.
    @JvmStatic
    fun showBoostReachedLimitForMemberJoin(error: CommandError, onDismiss: MNAction? = null)
    {
        SmallDialog()
            .apply {
                addOnDismissListener { runMemberJoinDismissAction(onDismiss, it) }
            }
            .let {
                SmallDialogBuilder(it)
                    .withTitle(error.message)
                    .withSubtitle(R.string.error_boost_limit_live_member_join_message)
                    .withGutter(ActionWithTitle(R.string.okay))
                    .show()
            }
    }

    // Host-facing limit notice: the server message is the subtitle. The second button reads
    // upgrade or help depending on canUpgradeBillingPlan, but both labels run the same
    // openBillingUpgrade action.
    fun showBoostReachedLimitToHost(
        error: CommandError,
        onDismiss: MNAction? = null,
        onPreUpgradeNavigation: MNResult<Boolean>? = null,
    )
    {
        SmallDialog()
            .apply {
                addOnDismissListener { runBoostDismissAction(onDismiss, it) }
            }
            .let {
                SmallDialogBuilder(it)
                    .withTitle(R.string.error_boost_limit_host)
                    .withSubtitle(error.message)
                    .withGutters(ActionWithTitle(R.string.close), ActionWithTitle(
                        Network.current()
                            .canUpgradeBillingPlan
                            .iff(R.string.upgrade, R.string.host_help)) { openBillingUpgrade(onPreUpgradeNavigation) }
                    )
                    .show()
            }
    }

    // Non-members first get the join dialog, and after a successful join the menu is rebuilt with
    // the same arguments. Members get a list whose entries depend on card type and permissions.
    // resultAction starts at 0 and is shared with every action; an action that sets it to 100
    // reports its own result later, otherwise dismissal reports the current value.
    @JvmStatic
    fun showRootMoreMenu(
        card: PostCard,
        feedContext: Int,
        onDismiss: MNConsumer<MoreMenuResult>,
    )
    {
        if (!card.owningSpaceTag.isMember())
        {
            // The return keeps the menu from opening under the join dialog; the menu only appears
            // again through reopenRootMoreMenu after the join succeeds.
            showJoinOwningSpaceDialog(card.owningSpaceTag) { reopenRootMoreMenu(card, feedContext, onDismiss) }
            return
        }

        // An AtomicInteger serves as a mutable box that the dismiss listener and the action
        // lambdas, all created in this call, can read and write.
        val resultAction = AtomicInteger(0)
        SmallDialog()
            .apply {
                addOnDismissListener { onRootMenuDismissed(resultAction, onDismiss, it) }
            }
            .let()
            {
                SmallDialogBuilder(it)
                    .apply {
                        // Cheering is offered only for non-course items with cheering enabled, and
                        // the label flips between cheer and uncheer from the user's current state.
                        if (!card.isCourseItem && card.cheeringEnabled)
                        {
                            addAction(ActionWithTitle(card.hasCurrentUserCheered().iff(R.string.uncheer, R.string.cheer))
                            {
                                toggleCheer(card, onDismiss)
                            })
                        }
                        // Comment is offered on every card; its handler decides between reporting
                        // back and navigating.
                        addAction(ActionWithTitle(R.string.comment) {onCommentSelected(feedContext, onDismiss, card)})

                        // isEvent is computed once and guards every later `card as EventCard` cast
                        // in this builder, so those casts only run for event cards.
                        val isEvent = card is EventCard
                        if (isEvent)
                        {
                            val event = (card as EventCard).event
                            // The down-arrow decoration on the label is driven by
                            // event.isRecurring.
                            addAction(ActionWithTitle(getString(R.string.add_to_calendar).withConditionalDownArrow(event.isRecurring)){ addEventToCalendar(event) })
                        }

                        // Save and mute are hidden for course items; their labels switch between
                        // the save/unsave and mute/unmute templates, filled with the card's
                        // friendly post type.
                        if (!card.isCourseItem)
                        {
                            addAction(ActionWithTitle(getStringTemplate(card.hasCurrentUserBookmarked.iff(R.string.unsave_post_template, R.string.save_post_template), card.postTypeFriendly))
                            {
                                toggleBookmark(resultAction, card, onDismiss)
                            })

                            addAction(ActionWithTitle(getStringTemplate(card.hasCurrentUserMuted.iff(R.string.unmute_post_template, R.string.mute_post_template), card.postTypeFriendly))
                            {
                                toggleMute(resultAction, card, onDismiss)
                            })
                        }

                        if (isEvent)
                        {
                            val eventCard = card as EventCard
                            // Messaging attendees needs both the permission and RSVP enabled on
                            // the event; a recurring event then asks whether to message one
                            // instance or all.
                            if (eventCard.canCurrentUserMessage
                                && eventCard.event.rsvpEnabled)
                            {
                                addAction(ActionWithTitle(getString(R.string.send_message).withConditionalDownArrow(eventCard.event.isRecurring)){ sendRecurringEventMessage(card) })
                            }
                        }

                        if (isEvent)
                        {
                            val eventCard = card as EventCard
                            // Event settings appear only when the user can edit settings, and
                            // recurring events go through the single-versus-all chooser first.
                            if (eventCard.canCurrentUserEditSettings)
                            {
                                addAction(ActionWithTitle(getString(R.string.event_settings).withConditionalDownArrow(eventCard.event.isRecurring))
                                {
                                    openEventSettings(card)
                                })
                            }
                        }

                        // Edit is hidden for course items and needs edit permission. The recurring
                        // flag is read again inside the lambda at tap time, and it decides whether
                        // editPost offers the instance-or-series choice.
                        if (!card.isCourseItem
                            && card.canCurrentUserEdit)
                        {
                            val label = getString(R.string.edit).withConditionalDownArrow(isEvent && (card as EventCard).event.isRecurring)
                            addAction(ActionWithTitle(label)
                            {
                                val isRecurringFullSeries =
                                    isEvent && (card as EventCard).event.isRecurring
                                editPost(card, isRecurringFullSeries, onDismiss)
                            })
                        }

                        // The safe cast yields null for cards that are not CourseItemCard, and
                        // null != true holds, so every non-course card passes; course items pass
                        // only when they are not lessons. Share permission is still required.
                        if ((card as? CourseItemCard)?.isCourseLesson != true
                            && card.canCurrentUserShare)
                        {
                            // Four share paths: recurring events in a public community share after
                            // the instance chooser; recurring events elsewhere go to the chooser
                            // and then a confirmation; other cards share at once in public
                            // communities and via confirmation elsewhere. Only the two
                            // non-recurring paths report result code 5.
                            if (isEvent && (card as EventCard).isRecurring)
                            {
                                if (Community.current().isPublic)
                                {
                                    addAction(ActionWithTitle(R.string.share_down_arrow) { shareRecurringEvent(card) })
                                }
                                else
                                {
                                    addAction(ActionWithTitle(R.string.share_down_arrow) { shareRecurringEventOptions(card) })
                                }
                            }
                            else
                            {
                                if (Community.current().isPublic)
                                {
                                    addAction(ActionWithTitle(R.string.share) { shareCardAndNotify(card, onDismiss) })
                                }
                                else
                                {
                                    addAction(ActionWithTitle(R.string.share_down_arrow) { confirmShareAndNotify(card, onDismiss) })
                                }
                            }
                        }

                        // More opens the second menu (delete, report, block, hide, copy id);
                        // course items do not get it.
                        if (!card.isCourseItem)
                        {
                            addAction(ActionWithTitle(R.string.more_down_arrow)
                            {
                                showAdditionalMenuAction(card, feedContext, onDismiss)
                            })
                        }

                        // show() is called inside apply on the builder, so the entries above are
                        // added first and the dialog appears only after the whole list is built.
                        show()
                    }
            }
    }

    // Passed as the join dialog's onSuccess; showRootMoreMenu checks membership again, so if the
    // tag still reports non-member the join dialog simply appears again.
    private fun reopenRootMoreMenu(
        card: PostCard,
        feedContext: Int,
        onDismiss: MNConsumer<MoreMenuResult>,
    )
    {
        showRootMoreMenu(card, feedContext, onDismiss)
    }

    // Runs on every dismissal of the root menu. A value of 100 means the chosen action delivers
    // its own MoreMenuResult, so nothing is sent here; otherwise the stored code, 0 when no action
    // changed it, goes to the caller.
    private fun onRootMenuDismissed(
        resultAction: AtomicInteger,
        onDismiss: MNConsumer<MoreMenuResult>,
        intent: Intent?,
    )
    {
        val result = resultAction.get()
        // 100 marks an action that reports its own result
        if (result == 100) return
        MNCallback.safeInvoke(onDismiss, MoreMenuResult.create(result))
    }

    // resultAction is left unchanged here, so the dismiss listener may still report the stored
    // code while the toggle request is running; completion then reports code 1.
    private fun toggleCheer(card: PostCard, onDismiss: MNConsumer<MoreMenuResult>)
    {
        Timber.d("Toggle Cheer Selected")
        LoadingDialog.showDark()
        card.toggleCheer(FragmentNavigator.getCurrentFragment() as SubscriptionHandler) { onCheerToggled(onDismiss) }
    }

    // Closes the overlay opened in toggleCheer before telling the caller, so the caller can
    // refresh without the overlay in front.
    private fun onCheerToggled(onDismiss: MNConsumer<MoreMenuResult>)
    {
        LoadingDialog.close()
        MNCallback.safeInvoke(onDismiss, MoreMenuResult.create(1))
    }

    // In detail mode the caller gets code 2 and handles commenting on the open post itself; in any
    // other context the app navigates to the post with a new comment started, and no result is
    // sent.
    private fun onCommentSelected(feedContext: Int, onDismiss: MNConsumer<MoreMenuResult>, card: PostCard)
    {
        Timber.d("(New) Comment Selected")
        if (FeedContext.isDetailMode(feedContext))
        {
            MNCallback.safeInvoke(onDismiss, MoreMenuResult.create(2))
        }
        else
        {
            PostNavigationBuilder()
                .withPostCard(card)
                .withStartNewComment()
                .go();
        }
    }

    // Forwards to the event's own calendar handling; no result code is set, so dismissal reports
    // the stored value.
    private fun addEventToCalendar(event: Event)
    {
        event.addToCalendar()
    }

    // Setting 100 before the request starts keeps the dismiss listener silent, and
    // onBookmarkToggled decides what, if anything, to report.
    private fun toggleBookmark(
        resultAction: AtomicInteger,
        card: PostCard,
        onDismiss: MNConsumer<MoreMenuResult>,
    )
    {
        Timber.d("Toggle Bookmark Selected")
        LoadingDialog.showDark()
        resultAction.set(100)
        card.toggleBookmark(FragmentNavigator.getCurrentFragment() as SubscriptionHandler,
            { onBookmarkToggled(card, onDismiss) },
            { showBookmarkError(it) }
        )
    }

    // Branches on the bookmark flag read after the request completes. Saving shows a success toast
    // whose tap opens the saved-posts screen and sends no result; unsaving shows a neutral toast
    // and reports code 3 so the caller can drop the card from a saved list.
    private fun onBookmarkToggled(card: PostCard, onDismiss: MNConsumer<MoreMenuResult>)
    {
        LoadingDialog.close()
        if (card.hasCurrentUserBookmarked)
        {
            ToastUtil.showStyle(
                getStringTemplate(R.string.post_saved_template, card.postTypeFriendly),
                "success",
                { showSavedPosts() })
        }
        else
        {
            ToastUtil.showNeutral(
                getStringTemplate(R.string.post_unsaved_template, card.postTypeFriendly))
            MNCallback.safeInvoke(onDismiss, MoreMenuResult.create(3))
        }
    }

    private fun showSavedPosts()
    {
        SavedPostsFragment.create().show()
    }

    // On failure the overlay is closed and the error appears as a toast; no result code is sent,
    // and since 100 was set the dismiss listener sends none either.
    private fun showBookmarkError(error: CommandError)
    {
        LoadingDialog.close()
        ToastUtil.showError(error)
    }

    // Sets 100 so the root menu's dismissal stays silent, then asks to mute when the card is
    // currently unmuted and to unmute otherwise.
    private fun toggleMute(
        resultAction: AtomicInteger,
        card: PostCard,
        onDismiss: MNConsumer<MoreMenuResult>,
    )
    {
        Timber.d("Toggle Mute Selected")
        resultAction.set(100)
        showMuteDialog(card, !card.hasCurrentUserMuted, onDismiss)
    }

    // Only reached for event cards, so the cast holds. A recurring event shows the chooser with
    // action 5 (single sends to one instance, all sends to every instance); a non-recurring event
    // goes straight to the single-instance path.
    private fun sendRecurringEventMessage(card: PostCard)
    {
        val messageAction = MNAction { sendSingleInstanceMessage(card) }
        if ((card as EventCard).event.isRecurring)
        {
            showSingleVsAllInstanceDialog(5, true, messageAction) {
                sendAllInstancesMessage(card)
            }
        }
        else
        {
            messageAction.run()
        }
    }

    // The true flag passed to the popup goes with the single-instance choice; the instance index
    // is logged for tracing.
    private fun sendSingleInstanceMessage(card: PostCard)
    {
        Timber.d("[EVENT] Send Message (SINGLE) Selected (${(card as EventCard).event.instanceIndex})")
        EventMessageAllPopup.create(card, true).show()
    }

    private fun sendAllInstancesMessage(card: PostCard)
    {
        Timber.d("[EVENT] Send Message (ALL INSTANCES) Selected")
        EventMessageAllPopup.create(card as EventCard).show()
    }

    // Same chooser pattern with action 6: single opens this instance's settings and all opens the
    // series settings; a non-recurring event runs the single path directly.
    private fun openEventSettings(card: PostCard)
    {
        val navAction = MNAction { openSingleInstanceSettings(card) }
        if ((card as EventCard).event.isRecurring)
        {
            showSingleVsAllInstanceDialog(6, true, navAction) {
                openAllInstancesSettings(card)
            }
        }
        else
        {
            navAction.run()
        }
    }

    // Checks recurrence again because openEventSettings also calls this for non-recurring events;
    // those open the plain event settings, while recurring ones open the instance settings page.
    private fun openSingleInstanceSettings(card: PostCard)
    {
        val eventCard = card as EventCard
        Timber.d("[EVENT] Settings (SINGLE) Selected (${eventCard.event.instanceIndex})")
        if (eventCard.event.isRecurring)
        {
            WebUiNavigator.inNetwork().eventInstanceSettings(eventCard.event).show()
        }
        else
        {
            WebUiNavigator.inNetwork().eventSettings(eventCard.event).show()
        }

    }

    private fun openAllInstancesSettings(card: PostCard)
    {
        Timber.d("[EVENT] Settings (ALL INSTANCES) Selected")
        WebUiNavigator.inNetwork().eventSettings((card as EventCard).event).show()
    }

    // Dispatches by card type. A recurring event asks instance versus series (action 4); a
    // non-recurring event and an ArticleCard open their web editors; a QuickPostCard reports code
    // 6 so the caller opens its native editor; any other type reports code 0.
    private fun editPost(card: PostCard, isRecurringFullSeries: Boolean, onDismiss: MNConsumer<MoreMenuResult>)
    {
        Timber.d("Edit Selected")
        when (card)
        {
            is EventCard ->
            {
                if (isRecurringFullSeries)
                {
                    // isTerminalAction is true, so neither chooser entry gets the down-arrow
                    // decoration.
                    showSingleVsAllInstanceDialog(4, true,
                        { editEventInstance(card) }, { editEventSeries(card) })
                }
                else
                {
                    WebUiNavigator.inNetwork().editEvent(card).show()
                }
            }
            is ArticleCard -> WebUiNavigator.inNetwork().editArticle(card).show()
            is QuickPostCard -> MNCallback.safeInvoke(onDismiss, MoreMenuResult.create(6))
            else -> {
                Timber.d("Got a non-valid PostCard type for Edit more menu action! '${card.id}'")
                // A plain MoreMenuResult.create(0) is sent for unsupported card types, so the caller still
                // gets exactly one callback.
                MNCallback.safeInvoke(onDismiss, MoreMenuResult.create(0))
            }
        }
    }

    private fun editEventInstance(card: PostCard)
    {
        WebUiNavigator.inNetwork().editEventInstance(card as EventCard).show()
    }

    private fun editEventSeries(card: PostCard)
    {
        WebUiNavigator.inNetwork().editEvent(card as EventCard).show()
    }

    // Public-community path: the single choice shares just this instance, the all choice shares
    // the whole event card, and neither asks for confirmation.
    private fun shareRecurringEvent(card: PostCard)
    {
        showSingleVsAllInstanceDialog(7, true,
            { shareEventInstance(card) }) { shareCardNow(card) }
    }

    private fun shareEventInstance(card: PostCard)
    {
        AppUtil.launchShareEventInstanceCard(card as EventCard)
    }

    // Non-public path: both choices go through the confirmation dialog, carrying whether only this
    // instance is shared.
    private fun shareRecurringEventOptions(card: PostCard)
    {
        showSingleVsAllInstanceDialog(7, true, { confirmShareInstance(card) }) {
            confirmShareAllInstances(card)
        }
    }

    private fun shareCardNow(card: PostCard)
    {
        AppUtil.launchShareCard(card)
    }

    private fun confirmShareInstance(card: PostCard)
    {
        showShareConfirmationDialog(card, shareSingleInstance = true)
    }

    private fun confirmShareAllInstances(card: PostCard)
    {
        showShareConfirmationDialog(card, shareSingleInstance = false)
    }

    // Launches the share sheet and then reports code 5 straight away; resultAction is left
    // unchanged.
    private fun shareCardAndNotify(card: PostCard, onDismiss: MNConsumer<MoreMenuResult>)
    {
        Timber.d("Share Selected")
        AppUtil.launchShareCard(card)
        MNCallback.safeInvoke(onDismiss, MoreMenuResult.create(5))
    }

    // Code 5 is reported as soon as the confirmation dialog is shown, whether or not the user then
    // continues.
    private fun confirmShareAndNotify(card: PostCard, onDismiss: MNConsumer<MoreMenuResult>)
    {
        Timber.d("Share Selected")
        showShareConfirmationDialog(card, shareSingleInstance = false)
        MNCallback.safeInvoke(onDismiss, MoreMenuResult.create(5))
    }

    private fun showAdditionalMenuAction(
        card: PostCard,
        feedContext: Int,
        onDismiss: MNConsumer<MoreMenuResult>,
    )
    {
        Timber.d("More Selected")
        showAdditionalMoreMenu(card, feedContext, onDismiss)
    }

    // Second-level menu that uses the same resultAction protocol as the root menu. isValidContext
    // limits the hide-post and topic entries to feed contexts that FeedContext accepts; report,
    // block and member-report appear only for other users' posts, and copy-id always appears.
    @JvmStatic
    fun showAdditionalMoreMenu(
        card: PostCard,
        feedContext: Int,
        onDismiss: MNConsumer<MoreMenuResult>,
    )
    {
        val isValidContext = FeedContext.isValidContext(feedContext)
        val resultAction = AtomicInteger(0)
        SmallDialog()
            .apply {
                addOnDismissListener { onAdditionalMenuDismissed(resultAction, onDismiss, it) }
            }
            .let()
            {
                SmallDialogBuilder(it)
                    .apply {
                        if (card.canCurrentUserDelete)
                        {
                            // The delete label gets the down-arrow decoration for recurring
                            // events, because deleting those first asks whether to remove one
                            // instance or the series.
                            val label = getStringTemplate(R.string.delete_post_template, card.postTypeFriendly)
                                .withConditionalDownArrow(card is EventCard && card.isRecurring)
                            addAction(ActionWithTitle(label)
                            {
                                confirmDeletePost(card, resultAction, onDismiss)
                            })
                        }

                        if (!card.isCurrentUserPost)
                        {
                            addAction(ActionWithTitle(
                                getStringTemplate(R.string.report_post_template,
                                    card.postTypeFriendly))
                            { reportPostAction(resultAction, card, onDismiss) })
                        }

                        if (!card.isCurrentUserPost)
                        {
                            addAction(ActionWithTitle(
                                getStringTemplate(R.string.block_member_title_template,
                                    card.creator.firstName))
                            { blockPostCreatorAction(resultAction, card, onDismiss) })
                        }

                        // addReportOption adds a member report entry that leads to its own
                        // confirmation; any string result it produces is mapped to code 10 by
                        // onBlockResultSelected.
                        if (!card.isCurrentUserPost)
                        {
                            addReportOption(Person.create(card.creator))
                            {
                                onBlockResultSelected(onDismiss, it)
                            }
                        }

                        if (!card.isCurrentUserPost && isValidContext)
                        {
                            addAction(ActionWithTitle(
                                getStringTemplate(R.string.hide_from_activity_feed,
                                    card.postTypeFriendly))
                            { hidePostAction(resultAction, card, onDismiss) })
                        }

                        // Topic entries need both a topic on the card and a valid context. The
                        // user's blacklist decides between unhide and hide, and hide also carries
                        // the owning space tag so the confirmation can name the space.
                        if (card.hasTopic && isValidContext)
                        {
                            val topic = card.topicTag
                            val isBlacklisted = User.current().hasBlacklistedTopic(topic.id)
                            if (isBlacklisted)
                            {
                                addAction(ActionWithTitle(R.string.unhide_topic)
                                { unhideTopicAction(resultAction, topic, onDismiss) })
                            }
                            else
                            {
                                val owningSpaceTag = card.owningSpaceTag
                                addAction(ActionWithTitle(R.string.hide_topic)
                                { hideTopicAction(resultAction, topic, owningSpaceTag, onDismiss) })
                            }
                        }

                        // Copy id is always present and sets no result code, so dismissal reports
                        // the stored value, normally 0.
                        addAction(ActionWithTitle(
                            getStringTemplate(R.string.copy_post_id_template,
                                card.postTypeFriendly))
                        { copyPostId(card) })

                        show()
                    }
            }
    }

    // Same rule as onRootMenuDismissed: a stored 100 means the action reports for itself; any
    // other value is sent to the caller when the menu closes.
    private fun onAdditionalMenuDismissed(
        resultAction: AtomicInteger,
        onDismiss: MNConsumer<MoreMenuResult>,
        intent: Intent?,
    )
    {
        val result = resultAction.get()
        // 100 marks an action that reports its own result
        if (result == 100) return
        MNCallback.safeInvoke(onDismiss, MoreMenuResult.create(result))
    }

    // Event cards are checked in order: recurring goes to the chooser (action 3, not terminal, so
    // both entries get down arrows); otherwise a Zoom-type event opens the delete popup as a
    // fragment; otherwise an event whose only RSVP is its creator is deleted directly; any other
    // event opens the message-all popup in delete mode. For example a non-recurring Zoom event
    // with only the creator's RSVP takes the Zoom branch, because that branch is checked first.
    private fun confirmDeletePost(
        card: PostCard,
        resultAction: AtomicInteger,
        onDismiss: MNConsumer<MoreMenuResult>,
    )
    {
        val deleteAction = MNAction { deletePost(resultAction, card, onDismiss) }
        if (card is EventCard)
        {
            when
            {
                card.isRecurring -> showSingleVsAllInstanceDialog(
                    3,
                    false,
                    { deleteSingleInstance(card, onDismiss) }) { deleteAllInstances(card) }
                card.event.isZoomType -> {
                    FragmentNavigator.showFragment(EventDeletePopup.create(card), false, true, 3)
                }
                card.event.creatorOnlyRsvp -> MNCallback.safeInvoke(deleteAction)
                else -> { EventMessageAllPopup.createForDelete(card).show() }
            }
        }
        else
        {
            MNCallback.safeInvoke(deleteAction)
        }
    }

    // Marks 100 before the request so dismissal stays silent; success shows a toast and reports
    // code 7, and failure shows an error toast with no result code.
    private fun deletePost(
        resultAction: AtomicInteger,
        card: PostCard,
        onDismiss: MNConsumer<MoreMenuResult>,
    )
    {
        resultAction.set(100)
        LoadingDialog.showDark()
        card.delete(
            FragmentNavigator.getCurrentFragment() as SubscriptionHandler,
            { onPostDeleted(onDismiss) },
            { showDeletePostError(it) })
    }

    private fun onPostDeleted(onDismiss: MNConsumer<MoreMenuResult>)
    {
        LoadingDialog.close()
        ToastUtil.showNeutral(R.string.deleted)
        MNCallback.safeInvoke(onDismiss, MoreMenuResult.create(7))
    }

    private fun showDeletePostError(it: CommandError)
    {
        LoadingDialog.close()
        ToastUtil.showError(it)
    }

    // For a single instance, an event with only the creator's RSVP is deleted at once (the true
    // argument goes with the instance choice); otherwise the message popup opens in
    // single-instance delete mode so attendees can be told. Failure here uses an error dialog
    // rather than a toast.
    private fun deleteSingleInstance(card: PostCard, onDismiss: MNConsumer<MoreMenuResult>)
    {
        Timber.d("Delete Single Event Selected")
        val eventCard = card as EventCard
        if (eventCard.event.creatorOnlyRsvp)
        {
            LoadingDialog.showDark()
            eventCard.delete(
                FragmentNavigator.getCurrentFragment() as SubscriptionHandler,
                true, { onInstanceDeleted(onDismiss) }, { showDeleteInstanceError(it) })
        }
        else
        {
            EventMessageAllPopup.createForDelete(eventCard, true).show()
        }
    }

    // Reports the same code 7 as a full delete, so callers handle instance and post deletion
    // alike.
    private fun onInstanceDeleted(onDismiss: MNConsumer<MoreMenuResult>)
    {
        LoadingDialog.close()
        ToastUtil.showNeutral(R.string.deleted)
        MNCallback.safeInvoke(onDismiss, MoreMenuResult.create(7))
    }

    private fun showDeleteInstanceError(it: CommandError)
    {
        LoadingDialog.close()
        showError(it)
    }

    // Deleting the whole series always goes through EventDeletePopup, with no direct delete path.
    private fun deleteAllInstances(card: PostCard)
    {
        Timber.d("Delete All Events Selected")
        EventDeletePopup.create(card as EventCard).show()
    }

    // Sets 100 because the follow-up report menu sends code 8 itself once a reason is submitted.
    private fun reportPostAction(
        resultAction: AtomicInteger,
        card: PostCard,
        onDismiss: MNConsumer<MoreMenuResult>,
    )
    {
        resultAction.set(100)
        showReportMenu(card, onDismiss)
    }

    // Sets 100 because the block confirmation reports code 0 on cancel and code 10 after a
    // successful block.
    private fun blockPostCreatorAction(
        resultAction: AtomicInteger,
        card: PostCard,
        onDismiss: MNConsumer<MoreMenuResult>,
    )
    {
        resultAction.set(100)
        showBlockMemberDialog(card, onDismiss)
    }

    // The string from the member report flow is ignored; any result is reported as code 10.
    private fun onBlockResultSelected(onDismiss: MNConsumer<MoreMenuResult>, it: String)
    {
        MNCallback.safeInvoke(onDismiss, MoreMenuResult.create(10))
    }

    // Sets 100 because the hide confirmation reports code 0 on cancel and code 8 once hidden.
    private fun hidePostAction(
        resultAction: AtomicInteger,
        card: PostCard,
        onDismiss: MNConsumer<MoreMenuResult>,
    )
    {
        resultAction.set(100)
        showHidePostDialog(card, onDismiss)
    }

    // Unhides immediately without asking. On success every feed is marked stale, code 9 is
    // reported and a confirmation dialog names the topic; on failure only the error dialog
    // appears.
    private fun unhideTopicAction(
        resultAction: AtomicInteger,
        topic: Tag,
        onDismiss: MNConsumer<MoreMenuResult>,
    )
    {
        resultAction.set(100)
        LoadingDialog.showDark()
        NetworkPresenter.unBlacklistTopic(FragmentNavigator.getCurrentFragment() as SubscriptionHandler, topic.id,
            { onTopicUnhidden(onDismiss, topic) },
            { showUnhideTopicError(it) })
    }

    private fun onTopicUnhidden(onDismiss: MNConsumer<MoreMenuResult>, topic: Tag)
    {
        Feed.markAllStale()
        LoadingDialog.close()
        MNCallback.safeInvoke(onDismiss, MoreMenuResult.create(9))
        showTopicUnhiddenDialog(topic.name)
    }

    private fun showUnhideTopicError(it: CommandError)
    {
        LoadingDialog.close()
        showError(it)
    }

    // Sets 100 and asks for confirmation; code 9 is reported only when the hide actually went
    // through, so a cancelled confirmation reports nothing at all.
    private fun hideTopicAction(
        resultAction: AtomicInteger,
        topic: Tag,
        spaceTag: Tag,
        onDismiss: MNConsumer<MoreMenuResult>,
    )
    {
        resultAction.set(100)
        showHideTopicDialog(topic.id, topic.name, spaceTag.toSpaceType(), spaceTag.name) {
            onTopicHidden(onDismiss, it)
        }
    }

    // The hidden flag comes from the confirmation dialog's return intent and is false when the
    // user cancelled or closed it.
    private fun onTopicHidden(onDismiss: MNConsumer<MoreMenuResult>, hidden: Boolean)
    {
        if (hidden)
        {
            Feed.markAllStale()
            MNCallback.safeInvoke(onDismiss, MoreMenuResult.create(9))
        }
    }

    // Copies the numeric post id as text to the clipboard and confirms with a success toast.
    private fun copyPostId(card: PostCard)
    {
        val str = card.postId.toString()
        AppUtil.setClipboardText(str, null, false)
        ToastUtil.showSuccess(getStringTemplate(R.string.post_type_has_been_copied_template, card.postTypeFriendly))
    }

    // Both choices send the same dismiss request and differ only in the boolean passed, false for
    // remind later and true for stop showing. Only the shared error handler closes the loading
    // dialog; on success the request calls onDismissed directly.
    @JvmStatic
    fun showPromptDismissDialog(
        handler: SubscriptionHandler,
        promptId: String,
        onDismissed: MNAction,
    )
    {
        val errorHandler = MNConsumer<CommandError> {
            LoadingDialog.close()
            showError(it)
        }
        SmallDialogBuilder()
            .apply {
                addAction(ActionWithTitle(R.string.remind_later) { remindLaterAction(handler, promptId, onDismissed, errorHandler) })
                addAction(ActionWithTitle(R.string.stop_showing_this) { stopShowingPromptAction(handler, promptId, onDismissed, errorHandler) })
            }
            .show()
    }

    private fun remindLaterAction(handler: SubscriptionHandler, promptId: String, onDismissed: MNAction, error: MNConsumer<CommandError>)
    {
        LoadingDialog.showDark()
        NetworkPresenter.dismissPrompt(handler, promptId, false, onDismissed, error)
    }

    private fun stopShowingPromptAction(handler: SubscriptionHandler, promptId: String, onDismissed: MNAction, error: MNConsumer<CommandError>)
    {
        LoadingDialog.showDark()
        NetworkPresenter.dismissPrompt(handler, promptId, true, onDismissed, error)
    }

    // Shared by all post share paths outside public communities. Continue shares either a single
    // event instance or the whole card, and shareSingleInstance=true is only valid for an
    // EventCard because of the cast in launchShareForCard.
    @JvmStatic
    fun showShareConfirmationDialog(card: PostCard, shareSingleInstance: Boolean)
    {
        val dialog = SmallDialog()
        SmallDialogBuilder(dialog)
            .withTitleStyle(1)
            .withTitle(R.string.confirm_share)
            .withGutters(ActionWithTitle(R.string.cancel){closeDialog(dialog)}, ActionWithTitle(R.string.continue_text){launchShareForCard(shareSingleInstance, card)})
            .show()
    }

    // Cancel dismisses the captured dialog explicitly; the SmallDialogBuilder was given this same
    // instance, so it is the visible dialog.
    private fun closeDialog(dialog: SmallDialog)
    {
        dialog.dismiss()
    }

    private fun launchShareForCard(shareSingleInstance: Boolean, card: PostCard)
    {
        if(shareSingleInstance)
            AppUtil.launchShareEventInstanceCard(card as EventCard)
        else
            AppUtil.launchShareCard(card)
    }

    // Comment version of the share confirmation; Continue launches the share sheet for the
    // comment.
    @JvmStatic
    fun showShareConfirmationDialog(comment: Comment)
    {
        val dialog = SmallDialog()
        SmallDialogBuilder(dialog)
            .withTitleStyle(1)
            .withTitle(R.string.confirm_share)
            .withGutters(ActionWithTitle(R.string.cancel){dismissCommentShareDialog(dialog)}, ActionWithTitle(R.string.continue_text){shareCommentAfterConfirm(comment)})
            .show()
    }

    private fun dismissCommentShareDialog(dialog: SmallDialog)
    {
        dialog.dismiss()
    }

    private fun shareCommentAfterConfirm(comment: Comment)
    {
        AppUtil.launchShareCard(comment)
    }

    // View event is always listed; messaging needs permission and preselects the caller's option
    // in the popup; the filtered calendar is offered only for recurring events.
    // withCancelIfGutterEmpty(true) is set because no gutter buttons are added.
    @JvmStatic
    fun showRsvpMembersListMoreMenu(card: EventCard, preSelectedOption: String, onShowFilteredCalendar: MNConsumer<String>)
    {
        val builder = SmallDialogBuilder()
            .apply {
                addAction(ActionWithTitle(R.string.view_event) { viewEvent(card) })
                if (card.canCurrentUserMessage)
                {
                    addAction(ActionWithTitle(R.string.send_message) { sendRsvpMessage(card, preSelectedOption) })
                }
                if (card.isRecurring)
                {
                    addAction(ActionWithTitle(R.string.view_filtered_calendar) { viewFilteredCalendar(card, onShowFilteredCalendar) })
                }
                withCancelIfGutterEmpty(true)
            }
        builder.show()
    }

    private fun viewEvent(card: EventCard)
    {
        Timber.d("View Event Selected")
        PostNavigationBuilder().withPostCard(card).go()
    }

    private fun sendRsvpMessage(card: EventCard, preSelectedOption: String)
    {
        Timber.d("Send Message Selected")
        // preSelectedOption is wrapped in a one-element list, so the popup starts with exactly
        // that option selected.
        EventMessageAllPopup.create(card, false, arrayListOf(preSelectedOption)).show()
    }

    // show() on the web UI returns a result id that is logged and handed to the caller, so the
    // caller can match the later web result to this request.
    private fun viewFilteredCalendar(card: EventCard, onShowFilteredCalendar: MNConsumer<String>)
    {
        Timber.d("View Filtered Calendar Selected")
        val resultId = WebUiNavigator.inNetwork().filteredCalendar(card.event).show()
        Timber.d("Launching Web UI with New Result ID: $resultId")
        MNCallback.safeInvoke(onShowFilteredCalendar, resultId)
    }

    // Lists all events plus a profile entry whose label is the plain view-profile text for the
    // current user and the name template for anyone else.
    @JvmStatic
    fun showProfileEventsListMoreMenu(person: Person)
    {
        val options = SmallDialogBuilder()
            .apply {
                addAction(ActionWithTitle(R.string.all_events) { showAllEvents() })
                addAction(
                    ActionWithTitle(
                        person.isCurrentUser
                            .iff(
                                getString(R.string.view_profile),
                                getStringTemplate(R.string.users_profile_template, person.firstName))
                    )
                    { viewProfile(person) })
                withCancelIfGutterEmpty(true)
            }
        options.show()
    }

    private fun showAllEvents()
    {
        Timber.d("All Events Selected")
        EventsFragment.create().show()
    }

    private fun viewProfile(person: Person)
    {
        ProfileFragment.createForUser(person.id).show()
    }

    // Follow, block, report and notification settings are always listed. Mute needs existing
    // messages and the muting feature, and archive needs existing messages. The string passed to
    // onSelectionTapped tells the caller which action finished.
    @JvmStatic
    fun showPairConversationMoreMenu(
        person: Person,
        conversationId: Long,
        isMuted: Boolean,
        onSelectionTapped: MNConsumer<String>,
    )
    {
        val options = SmallDialogBuilder()
        val conversation = Conversations.findConversationById(conversationId)
        val notificationFeatureEnabled = Community.current()
            .isFeatureEnabled(NetworkFeature.CONVERSATION_MUTING)
        // An unknown conversation gives null, and null == false is false, so hasMessages is true
        // only for a found, non-empty conversation; for example a brand-new pair chat gets neither
        // mute nor archive.
        val hasMessages = conversation?.isEmpty == false

        options.addFollowOption(person, onSelectionTapped)

        if (hasMessages)
        {
            if (notificationFeatureEnabled)
            {
                options.addMuteConversationOption(conversationId, isMuted, onSelectionTapped)
            }
            // addArchiveOption returns Unit rather than the builder, so it is called as a
            // statement and not in the chain below.
            options.addArchiveOption(conversationId, onSelectionTapped)
        }

        options
            .addBlockOption(person, onSelectionTapped)
            .addReportOption(person, onSelectionTapped)
            .addAction(ActionWithTitle(R.string.notification_settings)
            { SettingsNotificationsFragment.create().show() })
            .withCancelIfGutterEmpty(true)
            .show()
    }

    // Group chats get the same mute and archive rules as pair chats but no person-based follow,
    // block or report entries.
    @JvmStatic
    fun showGroupConversationMoreMenu(
        conversationId: Long,
        isMuted: Boolean,
        onSelectionTapped: MNConsumer<String>,
    )
    {
        val options = SmallDialogBuilder()
        val conversation = Conversations.findConversationById(conversationId)
        val notificationFeatureEnabled = Community.current()
            .isFeatureEnabled(NetworkFeature.CONVERSATION_MUTING)
        val hasMessages = conversation?.isEmpty == false

        if (hasMessages)
        {
            if (notificationFeatureEnabled)
            {
                options.addMuteConversationOption(conversationId, isMuted, onSelectionTapped)
            }
            options.addArchiveOption(conversationId, onSelectionTapped)
        }

        options
            .addAction(ActionWithTitle(R.string.notification_settings)
            { SettingsNotificationsFragment.create().show() })
            .withCancelIfGutterEmpty(true)
            .show()
    }

    // Looks up no conversation, so mute depends only on the feature flag and archive is never
    // offered.
    @JvmStatic
    fun showAllMemberChatConversationMoreMenu(
        conversationId: Long,
        isMuted: Boolean,
        onSelectionTapped: MNConsumer<String>,
    )
    {
        val notificationFeatureEnabled = Community.current()
            .isFeatureEnabled(NetworkFeature.CONVERSATION_MUTING)

        val options = SmallDialogBuilder()
        if (notificationFeatureEnabled)
        {
            options.addMuteConversationOption(conversationId, isMuted, onSelectionTapped)
        }
        options
            .addAction(ActionWithTitle(R.string.notification_settings)
            { SettingsNotificationsFragment.create().show() })
            .withCancelIfGutterEmpty(true)
            .show()
    }

    // Person profile options; the chat entry opens the pair conversation directly and reports
    // nothing back.
    @JvmStatic
    fun showProfileMoreOptions(person: Person, onSelectionTapped: MNConsumer<String>)
    {
        val options = SmallDialogBuilder()
            .apply {
                addFollowOption(person, onSelectionTapped)
                addBlockOption(person, onSelectionTapped)
                addReportOption(person, onSelectionTapped)
                addAction(ActionWithTitle(R.string.chat) { openChat(person) })
                withCancelIfGutterEmpty(true)
            }
        options.show()
    }

    private fun openChat(person: Person)
    {
        Timber.d("Chat Selected")
        PairConversationDetailFragment.launchForMember(person)
    }

    // Both overloads map their space description to the same join dialog and only differ in how
    // title, type and id are read.
    @JvmStatic
    fun showJoinOwningSpaceDialog(space: SpaceInfo, onSuccess: MNAction)
    {
        showJoinDialog(space.spaceTitle, space.type, space.spaceId, onSuccess)
    }

    @JvmStatic
    fun showJoinOwningSpaceDialog(tag: Tag, onSuccess: MNAction)
    {
        showJoinDialog(tag.name, tag.toSpaceType(), tag.id, onSuccess)
    }

    // The title comes from RepeatEventAction for the action code. For action 2 the entries are
    // only-this-event and then sync-to-calendar, the latter always decorated; for any other code
    // they are all-events and then only-this-event. When isTerminalAction is false both entries
    // get the down-arrow decoration. Within this object, callers pass codes 3 to 7.
    @JvmStatic
    fun showSingleVsAllInstanceDialog(
        action: Int,
        isTerminalAction: Boolean,
        onSingleEventClickHandler: MNAction,
        onAllEventsClickHandler: MNAction
    )
    {
        SmallDialogBuilder()
            .run {
                withTitle(RepeatEventAction.getDisplayString(action))
                if (action == 2)
                {
                    addAction(ActionWithTitle(getString(R.string.only_this_event).withConditionalDownArrow(!isTerminalAction),
                        onSingleEventClickHandler))
                    addAction(ActionWithTitle(getString(R.string.sync_to_calendar).withConditionalDownArrow(true),
                        onAllEventsClickHandler))
                }
                else
                {
                    addAction(ActionWithTitle(getString(R.string.all_events_in_series).withConditionalDownArrow(!isTerminalAction),
                        onAllEventsClickHandler))
                    addAction(ActionWithTitle(getString(R.string.only_this_event).withConditionalDownArrow(!isTerminalAction),
                        onSingleEventClickHandler))
                }
                show()
            }
    }

    fun showCommentMoreDialog(
        card: PostCard,
        comment: Comment,
        onEdit: MNAction,
        onReply: MNAction,
        onDelete: MNAction,
    )
    {
        val dialog = SmallDialog()
        val builder = SmallDialogBuilder(dialog)

        // Space hosts and the comment's author count as owners; only owners get edit and delete,
        // while share and reply are offered to everyone.
        val isOwner = card.owningSpaceTag.isHost || comment.isUserComment

        // Public communities share at once; elsewhere a confirmation dialog is shown first.
        if (Community.current().isPublic)
        {
            builder.addAction(ActionWithTitle(R.string.share) { shareCommentCard(comment) })
        }
        else
        {
            builder.addAction(ActionWithTitle(R.string.share_down_arrow) { confirmShareComment(comment) })
        }

        // Entries appear in the order share, edit, reply, delete, since the builder keeps the
        // order of addAction calls.
        if (isOwner)
        {
            builder.addAction(ActionWithTitle(R.string.edit) { onEditComment(onEdit) })
        }
        builder.addAction(ActionWithTitle(R.string.reply) { onReplyComment(onReply) })
        if (isOwner)
        {
            builder.addAction(ActionWithTitle(R.string.delete) { onDeleteComment(onDelete) })
        }

        Timber.d("Showing Comment More Dialog...")
        builder.show()
    }

    private fun shareCommentCard(comment: Comment)
    {
        Timber.d("Share Comment Selected...")
        AppUtil.launchShareCard(comment)
    }

    private fun confirmShareComment(comment: Comment)
    {
        Timber.d("Share Comment Selected...")
        showShareConfirmationDialog(comment)
    }

    private fun onEditComment(onEdit: MNAction)
    {
        Timber.d("Edit Comment Selected...")
        MNCallback.safeInvoke(onEdit)
    }

    private fun onReplyComment(onReply: MNAction)
    {
        Timber.d("Reply to Comment Selected...")
        MNCallback.safeInvoke(onReply)
    }

    // The analytics event is sent when delete is chosen, before confirmation, and onDelete only
    // runs if the user confirms.
    private fun onDeleteComment(onDelete: MNAction)
    {
        Timber.d("Delete Comment Selected...")
        Analytics.sendGAEvent("user_gesture_interaction",
            "button_pressed",
            "comment_delete")
        showCommentDeleteConfirm { MNCallback.safeInvoke(onDelete) }
    }

    // Cancel dismisses the captured dialog explicitly; Delete runs onConfirm.
    @JvmStatic
    fun showCommentDeleteConfirm(onConfirm: MNAction)
    {
        val dialog = SmallDialog()
        val builder = SmallDialogBuilder(dialog)
            .withTitle(R.string.confirm_delete_comment)
            .withGutters(ActionWithTitle(R.string.cancel) { onCancelCommentDelete(dialog) },
                ActionWithTitle(R.string.delete) { confirmDeleteComment(onConfirm) })

        Timber.d("Showing Comment Delete Confirmation...")
        builder.show()
    }

    private fun onCancelCommentDelete(dialog: SmallDialog)
    {
        Timber.d("Cancel Selected")
        dialog.dismiss()
    }

    private fun confirmDeleteComment(onConfirm: MNAction)
    {
        Timber.d("Delete Selected")
        MNCallback.safeInvoke(onConfirm)
    }

    // No keeps the draft and Yes discards it; each maps to exactly one of the two callbacks.
    @JvmStatic
    fun showCommentDraftDirtyDialog(onDiscard: MNAction, onKeep: MNAction)
    {
        val dialog = SmallDialog()
        val builder = SmallDialogBuilder(dialog)
            .withTitle(R.string.confirm_abandon_changes)
            .withGutters(ActionWithTitle(R.string.no) { onKeepDraft(onKeep) },
                ActionWithTitle(R.string.yes) { onDiscardDraft(onDiscard) })

        builder.show()
    }

    private fun onKeepDraft(onKeep: MNAction)
    {
        MNCallback.safeInvoke(onKeep)
    }

    private fun onDiscardDraft(onDiscard: MNAction)
    {
        MNCallback.safeInvoke(onDiscard)
    }

    // Offers only the post types the user may create in the draft's space, falling back to a
    // default space tag. Ask-question needs tip and poll permission and a draft without the
    // question tag, while quick-post needs the same permissions and a draft with it, so at most
    // one of the two appears. Each choice sends its type code (1, 0, 2 or 3) and then dismisses.
    fun showCreateMenuDialog(draftPost: DraftPost, onTypeChoiceListener: MNConsumer<Int>)
    {
        val owningSpaceTag = draftPost.owningSpaceTagWithFallback

        val dialog = SmallDialog()
        val builder = SmallDialogBuilder(dialog)
        if (User.current().canCreate(owningSpaceTag, "tip") &&
            !draftPost.hasQuestionTag() &&
            User.current().canCreate(owningSpaceTag, "poll"))
        {
            val gutter = ActionWithTitle(StringUtil.getString(R.string.ask_question)) { onAskQuestion(onTypeChoiceListener, dialog) }
            builder.addAction(gutter)
        }
        if (User.current().canCreate(owningSpaceTag, "poll") &&
            draftPost.hasQuestionTag() &&
            User.current().canCreate(owningSpaceTag, "tip"))
        {
            val gutter = ActionWithTitle(StringUtil.getString(R.string.add_quick_post)) { onQuickPost(onTypeChoiceListener, dialog) }
            builder.addAction(gutter)
        }

        if (User.current().canCreate(owningSpaceTag, "event"))
        {
            val gutter = ActionWithTitle(StringUtil.getString(R.string.create_event)) { onCreateEvent(onTypeChoiceListener, dialog) }
            builder.addAction(gutter)
        }

        if (User.current().canCreate(owningSpaceTag, "article"))
        {
            val gutter = ActionWithTitle(StringUtil.getString(R.string.create_article)) { onCreateArticle(onTypeChoiceListener, dialog) }
            builder.addAction(gutter)
        }

        // With no permitted type nothing is shown and the listener is never called; for example a
        // user allowed only events sees a one-entry menu, and a user allowed nothing sees no
        // dialog at all.
        if (!builder.hasActions()) return
        builder.show()
    }

    private fun onAskQuestion(onTypeChoiceListener: MNConsumer<Int>, dialog: SmallDialog)
    {
        onTypeChoiceListener.accept(1)
        dialog.dismiss()
    }

    private fun onQuickPost(onTypeChoiceListener: MNConsumer<Int>, dialog: SmallDialog)
    {
        onTypeChoiceListener.accept(0)
        dialog.dismiss()
    }

    private fun onCreateEvent(onTypeChoiceListener: MNConsumer<Int>, dialog: SmallDialog)
    {
        onTypeChoiceListener.accept(2)
        dialog.dismiss()
    }

    private fun onCreateArticle(onTypeChoiceListener: MNConsumer<Int>, dialog: SmallDialog)
    {
        onTypeChoiceListener.accept(3)
        dialog.dismiss()
    }

    // onDismiss runs on any dismissal through the listener. The follow entry is shown when asked
    // for or when the topic is hidden; the hide/unhide entry is always shown; manage-topic is
    // shown to space hosts. The follow and hide entries dismiss the menu themselves after their
    // requests succeed.
    @JvmStatic
    fun showTopicsMoreMenu(showFollowButton: Boolean, owningSpace: SpaceInfo, topic: TopicData, onDismiss: MNAction?)
    {
        val dialog = SmallDialog()
        val builder = SmallDialogBuilder(dialog)
        dialog.addOnDismissListener { onTopicMenuDismissed(onDismiss, it) }

        val isFollowing = User.current().hasFollowedTopic(topic.id)
        val isHiding = User.current().hasBlacklistedTopic(topic.id)

        if (showFollowButton || isHiding)
        {
            if (isFollowing)
            {
                builder.addAction(ActionWithTitle(R.string.unfollow_topic, { unfollowTopicAction(topic, dialog) }, false))
            }
            else
            {
                builder.addAction(ActionWithTitle(R.string.follow_topic, { followTopicAction(topic, dialog) }, false))
            }
        }
        if (isHiding)
        {
            builder.addAction(ActionWithTitle(R.string.unhide_topic, { unhideTopicFromMenu(topic, dialog) }, false))
        }
        else
        {
            builder.addAction(ActionWithTitle(R.string.hide_topic, { hideTopicInSpace(topic, owningSpace, dialog) }, false))
        }

        if (owningSpace.isHost)
        {
            builder.addAction(ActionWithTitle(R.string.manage_topic) { editTopic(owningSpace, topic) })
        }

        builder.show()
    }

    private fun onTopicMenuDismissed(action: MNAction?, intent: Intent?)
    {
        MNCallback.safeInvoke(action)
    }

    // Success dismisses the menu, closes the overlay and confirms with a toast; failure leaves the
    // menu open and shows the error.
    private fun unfollowTopicAction(topic: TopicData, dialog: SmallDialog)
    {
        LoadingDialog.showDark()
        NetworkPresenter.unfollowTopic(FragmentNavigator.getCurrentFragment() as SubscriptionHandler, topic.id, { onTopicUnfollowed(dialog) }, { showUnfollowTopicError(it) })
    }

    private fun onTopicUnfollowed(dialog: SmallDialog)
    {
        dialog.dismiss()
        LoadingDialog.close()
        ToastUtil.showDefault(R.string.successfully_unfollowed_topic)
    }

    private fun showUnfollowTopicError(commandError: CommandError)
    {
        LoadingDialog.close()
        showError(commandError)
    }

    // followTopics takes a list, so the single topic id is wrapped first. Success marks every feed
    // stale before dismissing, so feeds reload with the newly followed topic.
    private fun followTopicAction(topic: TopicData, dialog: SmallDialog)
    {
        LoadingDialog.showDark()
        val handler = FragmentNavigator.getCurrentFragment() as SubscriptionHandler
        val topicId = HackUtil.createList(topic.id)
        NetworkPresenter.followTopics(handler, topicId, { onTopicFollowed(dialog, it) }, { showFollowTopicError(it) })
    }

    private fun onTopicFollowed(dialog: SmallDialog, it: ListData<TopicData>)
    {
        Feed.markAllStale()
        dialog.dismiss()
        LoadingDialog.close()
        ToastUtil.showDefault(R.string.successfully_followed_topic)
    }

    private fun showFollowTopicError(commandError: CommandError)
    {
        LoadingDialog.close()
        showError(commandError)
    }

    // Unlike the post-menu unhide, success asks the network to check the feed for new activity
    // instead of marking every feed stale, then closes the menu and confirms.
    private fun unhideTopicFromMenu(topic: TopicData, dialog: SmallDialog)
    {
        LoadingDialog.showDark()
        NetworkPresenter.unBlacklistTopic(FragmentNavigator.getCurrentFragment() as SubscriptionHandler, topic.id, { onTopicUnhiddenRefresh(dialog, topic) }, { showUnhideTopicMenuError(it) })
    }

    private fun onTopicUnhiddenRefresh(dialog: SmallDialog, topic: TopicData)
    {
        Network.current().checkFeedForNewActivity()
        LoadingDialog.close()
        dialog.dismiss()
        showTopicUnhiddenDialog(topic.name)
    }

    private fun showUnhideTopicMenuError(it: CommandError)
    {
        LoadingDialog.close()
        showError(it)
    }

    // Opens the confirmation worded for the owning space; the menu closes only after a confirmed
    // hide, so cancelling returns the user to it.
    private fun hideTopicInSpace(topic: TopicData, owningSpace: SpaceInfo, dialog: SmallDialog)
    {
        showHideTopicDialog(topic.id, topic.name, owningSpace.type, owningSpace.spaceTitle)
        {onTopicHideResult(dialog, it)}
    }

    // On a confirmed hide the feeds are marked stale before the menu is dismissed; otherwise
    // nothing happens.
    private fun onTopicHideResult(dialog: SmallDialog, hidden: Boolean)
    {
        if(hidden)
        {
            Feed.markAllStale()
            dialog.dismiss()
        }
    }

    private fun editTopic(owningSpace: SpaceInfo, topic: TopicData)
    {
        WebUiNavigator.inSpace(owningSpace)
            .editTopic(topic)
            .show()
    }

    // Each button runs its listener before dismissing, so the listener acts while the dialog is
    // still on screen.
    @JvmStatic
    fun showTagPostDialog(onAddTagListener: MNAction, onSkipTagListener: MNAction)
    {
        val dialog = SmallDialog()

        SmallDialogBuilder(dialog)
            .withTitle(R.string.tag_post_title)
            .withSubtitle(R.string.tag_post_subtitle_no_circles)
            .withGutters(ActionWithTitle(StringUtil.getString(R.string.just_post)) { skipTagAction(onSkipTagListener, dialog) },
                ActionWithTitle(StringUtil.getString(R.string.add_a_tag)) { addTagAction(onAddTagListener, dialog) })
            .show()
    }

    private fun skipTagAction(onSkipTagListener: MNAction, dialog: SmallDialog)
    {
        onSkipTagListener.run()
        dialog.dismiss()
    }

    private fun addTagAction(onAddTagListener: MNAction, dialog: SmallDialog)
    {
        onAddTagListener.run()
        dialog.dismiss()
    }

    // Delivers exactly one MNOptional per dialog. A file result passes through fileInfoConsumer,
    // and a dismissal without one delivers an empty optional.
    @JvmStatic
    fun showImageChooserDialog(onDismiss: MNConsumer<MNOptional<FileInfo>>)
    {
        val dialog = SmallDialog()
        val builder = SmallDialogBuilder(dialog)

        // tookAction is captured by both lambdas; it is reset for each call because it is a local.
        var tookAction = false
        dialog.addOnDismissListener {
            if (!tookAction)
            {
                onDismiss.accept(MNOptional(null))
            }
        }
        val onActionTaken = { tookAction = true }

        val fileInfoConsumer = MNConsumer<MNOptional<FileInfo>> {
            // The flag must be set before dismiss(), because dismiss() triggers the listener
            // above, which would otherwise also deliver an empty optional.
            onActionTaken()

            // Dismissal is enabled again right before the programmatic dismiss, and only then is
            // the result handed to the caller.
            dialog.enableDismiss(true)
            dialog.dismiss()

            onDismiss.accept(it)
        }

        builder
            .addAction(ActionWithTitle(R.string.take_photo, { launchCamera(dialog, fileInfoConsumer) }, false))
            .addAction(ActionWithTitle(R.string.photo_library, { openPhotoGallery(dialog, fileInfoConsumer) }, false))
            .show()
    }

    // The camera opens only after the permission check reports granted; a refusal shows the
    // permission-denied dialog and leaves the chooser state unchanged.
    private fun launchCamera(
        dialog: SmallDialog,
        resultHandler: MNConsumer<MNOptional<FileInfo>>
    )
    {
        DevicePermissionHandler.handlePermission(false,
            { onCameraPermissionResult(dialog, resultHandler, it) },
            DevicePermissionHandler.Permission.CAMERA)
    }

    private fun onCameraPermissionResult(
        dialog: SmallDialog,
        resultHandler: MNConsumer<MNOptional<FileInfo>>,
        isPermitted: Boolean
    )
    {
        if (isPermitted)
        {
            Timber.d("Launching camera to take picture")
            ExternalServiceHelper.openCameraToTakePhoto(dialog, resultHandler)
        }
        else
        {
            DialogHelper.showPermissionDeniedDialog(DevicePermissionHandler.Permission.CAMERA)
        }
    }

    private fun openPhotoGallery(
        dialog: SmallDialog,
        resultHandler: MNConsumer<MNOptional<FileInfo>>,
    )
    {
        ExternalServiceHelper.openPhotoGallery(dialog, resultHandler)
    }

    // Both choices call onNext with true: saving stores the draft for later, while the second
    // entry (revert for edits, delete for new posts) removes the stored draft and resets the
    // in-memory one.
    fun showSavePostDraftDialog(draftPost: DraftPost, onNext: MNConsumer<Boolean>)
    {
        val builder = SmallDialogBuilder()
            .withTitle(R.string.in_the_middle_of_something)
            .apply {
                addAction(ActionWithTitle(R.string.save_post_for_later) { saveDraftForLater(draftPost, onNext) })
                addAction(ActionWithTitle(draftPost.isEditing.iff(R.string.revert_changes, R.string.delete_post)) { deleteDraftAndReset(draftPost, onNext) })
            }
        builder.show()
    }

    private fun saveDraftForLater(draftPost: DraftPost, onNext: MNConsumer<Boolean>)
    {
        draftPost.saveToSharedPrefs()
        onNext.accept(true)
    }

    private fun deleteDraftAndReset(draftPost: DraftPost, onNext: MNConsumer<Boolean>)
    {
        // The stored draft is chosen by the question-tag flag, so the call must read that flag
        // before reset() clears the draft.
        DraftPost.deleteDraftPost(draftPost.hasQuestionTag())
        draftPost.reset()
        onNext.accept(true)
    }

    // Title and message are optional and skipped when blank; only the title is HTML-stripped. The
    // left gutter reports false and the right gutter reports true, and a blank label falls back to
    // Cancel or Okay.
    @JvmStatic
    fun showConfirmationDialog(
        menuData: JSConfirmDialogData,
        onSelection: MNConsumer<Boolean>
    )
    {
        val dialog = SmallDialog()
        val builder = SmallDialogBuilder(dialog)

        if (menuData.title.isNotBlankOrNull())
        {
            builder.withTitle(HtmlUtil.stripHtml(menuData.title))
        }
        if (menuData.message.isNotBlankOrNull())
        {
            builder.withSubtitle(menuData.message)
        }

        builder.withGutters(ActionWithTitle(getIfNotBlank(menuData.confirmTitle, R.string.cancel)) { onRejectSelected(onSelection) },
            ActionWithTitle(getIfNotBlank(menuData.rejectTitle, R.string.okay)) { onConfirmSelected(onSelection) })

        Timber.d("Showing Confirmation Dialog...")
        builder.show()
    }

    private fun onRejectSelected(onSelection: MNConsumer<Boolean>)
    {
        Timber.d("Reject Action Selected")
        MNCallback.safeInvoke(onSelection, false)
    }

    private fun onConfirmSelected(onSelection: MNConsumer<Boolean>)
    {
        Timber.d("Confirm Action Selected")
        MNCallback.safeInvoke(onSelection, true)
    }

    // onCancel fires from the dismiss listener when Cancel was tapped or when no item was chosen,
    // for example after a back press; an item tap sets itemSelected, so that dismissal stays
    // silent.
    @JvmStatic
    fun showMultiItemMenuDialog(
        menuData: JSMultiItemMenuData,
        onSelection: MNConsumer<String>,
        onCancel: MNAction
    )
    {
        var cancelled = false
        var itemSelected = false

        val dialog = SmallDialog()
        dialog.addOnDismissListener {
            // Cancel sets only cancelled, not itemSelected, so either condition alone is enough to
            // report a cancel.
            if (cancelled || !itemSelected)
            {
                MNCallback.safeInvoke(onCancel)
            }
        }

        val builder = SmallDialogBuilder(dialog)
            .apply {
                if (!menuData.title.isBlank()) withTitle(menuData.title)
                if (!menuData.description.isBlank()) withSubtitle(menuData.description)

                // Without allowCancel no cancel gutter is added and the builder is told not to add
                // one on its own.
                if (menuData.allowCancel)
                    withGutter(ActionWithTitle(R.string.cancel) { cancelled = true })
                else
                    withCancelIfGutterEmpty(false)
            }

        // Items keep the order of menuData.items, and each one reports its own id to onSelection.
        menuData.items.forEach { menuItem ->
            builder.addAction(ActionWithTitle(menuItem.text) {
                Timber.d("Item \"" + menuItem.text + "\" [" + menuItem.id + "] Clicked")
                itemSelected = true
                MNCallback.safeInvoke(onSelection, menuItem.id)
            })
        }


        Timber.d("Showing Multi-Item Menu Dialog...")
        builder.show()
    }

    // Cancel has no action; only the yes-delete gutter runs onDelete.
    fun showDeleteCardDialog(onDelete: MNAction)
    {
        SmallDialogBuilder()
            .withTitle(R.string.confirm_delete_card)
            .withSubtitle(R.string.confirm_delete_card_description)
            .withGutters(ActionWithTitle(R.string.cancel), ActionWithTitle(R.string.yes_delete, onDelete))
            .show()
    }

    // The plan's interval text is lowercased with the default locale before it is inserted into
    // the explanation.
    fun showNoPlanToggleDuringTrialDialog(oppositePlan: PlanData)
    {
        SmallDialogBuilder()
            .withTitle(R.string.alert_no_toggle_trial)
            .withSubtitle(getStringTemplate(R.string.alert_no_toggle_trial_description_template, oppositePlan.getIntervalText().lowercase(Locale.getDefault())))
            .withGutter(ActionWithTitle(R.string.okay))
            .show()
    }

    // Title and subtitle both name the bundle and the subscribe-or-purchase wording for the plan;
    // the subtitle also formats the current user's canceling subscription end date. Cancel reports
    // false and the buy button reports true.
    fun showExpiringNetworkSubscriptionDialog(
        bundle: BundleThinData,
        plan: PlanData,
        onResult: MNConsumer<Boolean>
    )
    {
        SmallDialogBuilder()
            .withTitle(getStringTemplate(R.string.alert_expiring_network_template, PaymentUtils.getSubscribeToOrPurchase(plan), bundle.name))
            .withSubtitle(getStringTemplate(R.string.alert_expiring_network_description_template, TimeKeeper.formatMonthDayYear(User.current().cancelingNetworkSubscriptionEndDate), PaymentUtils.getSubscribeToOrPurchase(plan), bundle.name))
            .withGutters(ActionWithTitle(R.string.cancel) { onResult.accept(false) }, ActionWithTitle(PaymentUtils.getBuyButtonShortDefinitive(plan)) { onResult.accept(true) })
            .show()
    }

    @JvmStatic
    fun showEnableArticlesDialog()
    {
        SmallDialogBuilder(SmallDialog())
            .withTitle(R.string.live_article_must_enabled_title)
            .withGutter(ActionWithTitle(R.string.okay))
            .show()
    }

    // Only Continue runs onConfirmed; Cancel just closes.
    fun showLeaveLivestreamConfirm(onConfirmed: MNAction)
    {
        SmallDialogBuilder()
            .withTitle(R.string.confirm_leave_live_title)
            .withSubtitle(R.string.confirm_leave_live_message)
            .withGutters(ActionWithTitle(R.string.cancel), ActionWithTitle(R.string.continue_text) { onConfirmed.run() })
            .show()
    }

    // Retry maps to onSuccess and Cancel to onCancel; plain dismissal without a tap calls neither.
    fun showUnableStartLivestream(onSuccess: MNAction, onCancel: MNAction)
    {
        SmallDialogBuilder()
            .withTitle(R.string.failed_start_live_title)
            .withGutters(ActionWithTitle(R.string.cancel) { onCancel.run() }, ActionWithTitle(R.string.retry) { onSuccess.run() })
            .show()
    }

    fun showFailedReconnectLivestream(onNext: MNAction, onCancel: MNAction)
    {
        SmallDialogBuilder()
            .withTitle(R.string.failed_reconnect_live_title)
            .withSubtitle(R.string.failed_reconnect_live_message)
            .withGutters(ActionWithTitle(R.string.cancel) { onCancel.run() }, ActionWithTitle(R.string.start_new_livestream) { onNext.run() })
            .show()
    }

    // No automatic cancel gutter is added, so the only two entries are switching to broadcast as
    // the caster or joining as a viewer. Action and style are set after construction through
    // apply.
    @JvmStatic
    fun showTakeoverRejoinLivestreamDialog(liveSpace: LiveSpace)
    {
        val dialog = SmallDialog()
        SmallDialogBuilder(dialog)
            .withTitle(R.string.takeover_rejoin_live_title)
            .withSubtitle(R.string.takeover_rejoin_live_message)
            .withCancelIfGutterEmpty(false)
            .addAction(ActionWithTitle(getString(R.string.switch_livestream).uppercase()).apply {
                action = MNAction { LiveBroadcastDialog.createForCaster(liveSpace).show() }
                style = 510
            })
            .addAction(ActionWithTitle(getString(R.string.join_viewer).uppercase()).apply {
                action = MNAction { LiveBroadcastDialog.createForViewer(liveSpace).show() }
                style = 511
            })
            .show()
    }

    // Flip appears only with more than one camera; flash toggling only when a flash is available
    // and the rear camera is active, with the label from the current flash state. Flip, activate
    // and deactivate report codes 1, 2 and 3. The cancel entry has no action, so it reports
    // nothing.
    @JvmStatic
    fun showLivestreamMoreMenu(
        isFlashEnabled: Boolean,
        isFrontCamera: Boolean,
        hasMultipleCameras: Boolean,
        onDismiss: MNConsumer<MoreMenuResult>
    )
    {
        val dialog = SmallDialog()
        SmallDialogBuilder(dialog)
            .withCancelIfGutterEmpty(false)
            .apply {
                if (hasMultipleCameras)
                {
                    addAction(ActionWithTitle(R.string.flip_camera).apply {
                        action = MNAction { onFlipCamera(onDismiss) }
                        style = 520
                    })
                }
                if (AppUtil.hasFlashCameraAvailable() && !isFrontCamera)
                {
                    if (isFlashEnabled)
                    {
                        addAction(ActionWithTitle(R.string.deactivate_flash).apply {
                            action = MNAction { onDeactivateFlash(onDismiss) }
                            style = 520
                        })
                    }
                    else
                    {
                        addAction(ActionWithTitle(R.string.activate_flash).apply {
                            action = MNAction { onActivateFlash(onDismiss) }
                            style = 520
                        })
                    }
                }
                addAction(ActionWithTitle(R.string.cancel).apply { style = 511 })
            }
            .show()
    }

    private fun onFlipCamera(onDismiss: MNConsumer<MoreMenuResult>)
    {
        onDismiss.accept(MoreMenuResult.create(1))
    }

    private fun onDeactivateFlash(onDismiss: MNConsumer<MoreMenuResult>)
    {
        onDismiss.accept(MoreMenuResult.create(3))
    }

    private fun onActivateFlash(onDismiss: MNConsumer<MoreMenuResult>)
    {
        onDismiss.accept(MoreMenuResult.create(2))
    }

    // The three reasons map to the strings "not_interesting", "offensive" and "spam" and all use
    // the same post blacklist request; confirmAction shows the report-sent notice once a request
    // succeeds.
    private fun showReportMenu(card: PostCard, onDismiss: MNConsumer<MoreMenuResult>)
    {
        val confirmAction = MNAction { showReportSentDialog(card) }
        SmallDialogBuilder()
            .withSubtitle(R.string.why_report_this)
            .addAction(ActionWithTitle(R.string.its_not_interesting) { reportNotInteresting(card, confirmAction, onDismiss) })
            .addAction(ActionWithTitle(R.string.its_offensive) { reportOffensive(card, confirmAction, onDismiss) })
            .addAction(ActionWithTitle(R.string.its_spam) { reportSpam(card, confirmAction, onDismiss) })
            .show()
    }

    private fun reportNotInteresting(card: PostCard, confirmAction: MNAction, onDismiss: MNConsumer<MoreMenuResult>)
    {
        showReportNotInteresting(card, "not_interesting", confirmAction, onDismiss)
    }

    private fun reportOffensive(card: PostCard, confirmAction: MNAction, onDismiss: MNConsumer<MoreMenuResult>)
    {
        showReportNotInteresting(card, "offensive", confirmAction, onDismiss)
    }

    private fun reportSpam(card: PostCard, confirmAction: MNAction, onDismiss: MNConsumer<MoreMenuResult>)
    {
        showReportNotInteresting(card, "spam", confirmAction, onDismiss)
    }

    // Cancel reports code 0 through buildCancelAction; hide blacklists the post with the
    // "not_interesting" reason, shows a toast and reports code 8.
    private fun showHidePostDialog(card: PostCard, onDismiss: MNConsumer<MoreMenuResult>)
    {
        SmallDialogBuilder()
            .withTitle(getStringTemplate(R.string.hide_post_question_template, card.postTypeFriendly))
            .withSubtitle(getStringTemplate(R.string.no_longer_see_post_template, card.postTypeFriendly))
            .withGutters(buildCancelAction(onDismiss),
                ActionWithTitle(R.string.hide) { hidePostConfirmed(card, onDismiss) })
            .show()
    }

    private fun hidePostConfirmed(card: PostCard, onDismiss: MNConsumer<MoreMenuResult>)
    {
        showReportNotInteresting(card, "not_interesting", { showPostHiddenToast(card) }, onDismiss)
    }

    private fun showPostHiddenToast(card: PostCard)
    {
        ToastUtil.showNeutral(getStringTemplate(R.string.you_have_hidden_post_template, card.postTypeFriendly))
    }

    private fun showReportSentDialog(card: PostCard)
    {
        SmallDialogBuilder()
            .withTitle(R.string.report_sent)
            .withSubtitle(getStringTemplate(R.string.no_longer_see_post_report_template, card.postTypeFriendly))
            .withGutter(ActionWithTitle(R.string.okay))
            .show()
    }

    // The result travels back through the dialog's return intent, not a direct callback. Circle
    // and course spaces get a title naming the topic and the space; any other type gets the plain
    // hide-topic title. The hide button leaves the dialog open until the request succeeds.
    private fun showHideTopicDialog(id: Long, name: String, type: String, spaceName: String, onDismiss: MNConsumer<Boolean>)
    {
        val dialog = SmallDialog()
        dialog.addOnDismissListener {onTopicHideDismissed(onDismiss, it)}

        val title =
            if(type == "Circle" || type == "Course")
            {
                getStringTemplate(R.string.stop_seeing_topic_space_confirm_template, name, SiloUtil.getSiloNameFromSpaceType(type), spaceName)
            }
            else
            {
                getStringTemplate(R.string.hide_topic_confirm_template, name)
            }

        SmallDialogBuilder(dialog)
            .withTitle(title)
            .withSubtitle(R.string.stop_seeing_topic_subtitle_confirm)
            .withGutters(ActionWithTitle(R.string.cancel),
                ActionWithTitle(R.string.hide, { blacklistTopic(id, dialog) }, false))
            .show()
    }

    private fun onTopicHideDismissed(onDismiss: MNConsumer<Boolean>, intent: Intent?)
    {
        // A missing intent or a missing extra both give false, so Cancel, back or a failed request
        // all report not hidden.
        MNCallback.safeInvoke(onDismiss, intent?.getBooleanExtra("Key::blacklisted_topic", false) ?: false)
    }

    private fun blacklistTopic(id: Long, dialog: SmallDialog)
    {
        LoadingDialog.showDark()
        NetworkPresenter.blacklistTopic(FragmentNavigator.getCurrentFragment() as SubscriptionHandler, id,
            { onTopicBlacklisted(dialog) },
            { showBlacklistTopicError(it) })
    }

    // The return intent has to be set before dismiss(), because the dismiss listener reads the
    // flag from it.
    private fun onTopicBlacklisted(dialog: SmallDialog)
    {
        LoadingDialog.close()
        val data = Intent()
            .apply { putExtra("Key::blacklisted_topic", true) }
        dialog.setReturnIntent(data)
        dialog.dismiss()
    }

    private fun showBlacklistTopicError(error: CommandError)
    {
        LoadingDialog.close()
        showError(error)
    }

    // Plain confirmation with a single Okay button and no added cancel.
    private fun showTopicUnhiddenDialog(name: String)
    {
        SmallDialogBuilder(SmallDialog())
            .withGutter(ActionWithTitle(R.string.okay))
            .withTitle(getStringTemplate(R.string.unhide_topic_confirm_template, name))
            .withCancelIfGutterEmpty(false)
            .show()
    }

    // Cancel reports code 0; confirming sends the member blacklist request, and success marks
    // feeds stale, shows a toast and reports code 10.
    private fun showBlockMemberDialog(card: PostCard, onDismiss: MNConsumer<MoreMenuResult>)
    {
        SmallDialogBuilder(SmallDialog())
            .withTitle(getStringTemplate(R.string.block_member_title_question_template, card.creator.firstName))
            .withSubtitle(R.string.block_member_subtitle)
            .withGutters(buildCancelAction(onDismiss),
                ActionWithTitle(R.string.block) { blockMemberConfirmed(card, onDismiss) })
            .show()
    }

    private fun blockMemberConfirmed(card: PostCard, onDismiss: MNConsumer<MoreMenuResult>)
    {
        LoadingDialog.showDark()
        NetworkPresenter.blacklistMember(FragmentNavigator.getCurrentFragment() as SubscriptionHandler, card.creator.id,
            { onMemberBlocked(card, onDismiss) },
            { showBlockMemberError(it) })
    }

    private fun onMemberBlocked(card: PostCard, onDismiss: MNConsumer<MoreMenuResult>)
    {
        Feed.markAllStale()
        LoadingDialog.close()

        ToastUtil.showNeutral(getStringTemplate(R.string.you_have_blocked_member_template, card.creator.firstName))
        MNCallback.safeInvoke(onDismiss, MoreMenuResult.create(10))
    }

    private fun showBlockMemberError(error: CommandError)
    {
        LoadingDialog.close()
        showError(error)
    }

    private fun showMuteDialog(
        card: PostCard,
        shouldMuteUser: Boolean,
        onDismiss: MNConsumer<MoreMenuResult>,
    )
    {
        val resultAction = AtomicInteger(0)

        val dialog = SmallDialog()
        val result = resultAction.get()
        if (result != 100)
        {
            MNCallback.safeInvoke(onDismiss, MoreMenuResult.create(result))
        }

        val muteAction = MNAction { togglePostMute(resultAction, card, shouldMuteUser, onDismiss) }

        // The confirmation appears only when muting for the first time. Unmuting, or muting by a
        // user who has muted before, runs the toggle at once; for example a user with
        // hasCurrentUserMutedBefore true mutes without a prompt.
        if (!shouldMuteUser || card.hasCurrentUserMutedBefore)
        {
            MNCallback.safeInvoke(muteAction)
        }
        else
        {
            SmallDialogBuilder(dialog)
                .withTitle(getStringTemplate(R.string.mute_this_post_template, card.postTypeFriendly))
                .withSubtitle(getStringTemplate(R.string.stop_receive_notifications_post_template, card.postTypeFriendly))
                .withGutters(ActionWithTitle(R.string.cancel), ActionWithTitle(R.string.mute, muteAction))
                .show()
        }
    }

    // Muting uses the generic post blacklist with reason "unfollow"; shouldMuteUser decides
    // whether the post is added or removed.
    private fun togglePostMute(
        resultAction: AtomicInteger,
        card: PostCard,
        shouldMuteUser: Boolean,
        onDismiss: MNConsumer<MoreMenuResult>,
    )
    {
        resultAction.set(100)
        LoadingDialog.showDark()

        User.current().togglePostBlacklist(
            FragmentNavigator.getCurrentFragment() as SubscriptionHandler,
            card.postId,
            "unfollow",
            shouldMuteUser,
            { onPostMuteToggled(shouldMuteUser, card, onDismiss) },
            { showMuteError(it) }
        )
    }

    // A successful mute records the first mute, so later mutes skip the confirmation, then shows a
    // toast and reports code 4; an unmute only shows a toast and reports nothing.
    private fun onPostMuteToggled(
        shouldMuteUser: Boolean,
        card: PostCard,
        onDismiss: MNConsumer<MoreMenuResult>,
    )
    {
        LoadingDialog.close()
        if (shouldMuteUser)
        {
            User.current().markFirstMute()
            ToastUtil.showDefault(getStringTemplate(R.string.mute_success_toast_template, card.postTypeFriendly))

            MNCallback.safeInvoke(onDismiss, MoreMenuResult.create(4))
        }
        else
        {
            ToastUtil.showNeutral(getStringTemplate(R.string.unmute_success_toast_template, card.postTypeFriendly))
        }
    }

    private fun showMuteError(error: CommandError)
    {
        LoadingDialog.close()
        ToastUtil.showError(error)
    }

    // Used by both reporting and hiding. It always blacklists (the true argument) with the given
    // reason. On success onReported runs before code 8 is reported; on failure only an error toast
    // appears and no code is sent.
    private fun showReportNotInteresting(
        card: PostCard,
        blacklistReason: String,
        onReported: MNAction,
        onDismiss: MNConsumer<MoreMenuResult>
    )
    {
        LoadingDialog.showDark()
        User.current().togglePostBlacklist(
            FragmentNavigator.getCurrentFragment() as SubscriptionHandler,
            card.postId,
            blacklistReason,
            true,
            {
                LoadingDialog.close()
                MNCallback.safeInvoke(onReported)
                MNCallback.safeInvoke(onDismiss, MoreMenuResult.create(8))
            },
            {
                LoadingDialog.close()
                ToastUtil.showError(it)
            })
    }

    // Cancel gutter that reports code 0 to the supplied consumer; the member block and report
    // dialogs pass consumers that ignore it.
    private fun buildCancelAction(onDismiss: MNConsumer<MoreMenuResult>): ActionWithTitle
    {
        return ActionWithTitle(R.string.cancel) { onCancelSelected(onDismiss) }
    }

    private fun onCancelSelected(onDismiss: MNConsumer<MoreMenuResult>)
    {
        onDismiss.accept(MoreMenuResult.create(0))
    }

    // Follow and unfollow both report "FOLLOW", so the caller refreshes the same state either way.
    // Neither shows a loading overlay, and failures are only logged.
    private fun SmallDialogBuilder.addFollowOption(
        person: Person,
        onSelectionTapped: MNConsumer<String>,
    ): SmallDialogBuilder
    {
        if (User.current().hasFollowedMember(person.id))
        {
            addAction(
                ActionWithTitle(StringUtil.getStringTemplate(R.string.unfollow_name_template, person.firstName))
                { unfollowMember(person, onSelectionTapped) })
        }
        else
        {
            addAction(
                ActionWithTitle(StringUtil.getStringTemplate(R.string.follow_name_template, person.firstName))
                { followMember(person, onSelectionTapped) }
            )
        }
        return this
    }

    private fun unfollowMember(
        person: Person,
        onSelectionTapped: MNConsumer<String>,
    )
    {
        Timber.d("Unfollow Selected")

        NetworkPresenter.unFollowUser(
            FragmentNavigator.getCurrentFragment() as SubscriptionHandler, person.id,
            { onUnfollowed(person, onSelectionTapped) },
            { showUnfollowError(it) })
    }

    private fun onUnfollowed(
        person: Person,
        onSelectionTapped: MNConsumer<String>,
    )
    {
        Timber.d("Successfully unfollowed user " + person.id)

        MNCallback.safeInvoke(onSelectionTapped, "FOLLOW")
    }

    private fun showUnfollowError(error: CommandError)
    {
        Timber.w("Could not unfollow user: " + error.message)
    }

    private fun followMember(person: Person, onSelectionTapped: MNConsumer<String>)
    {
        Timber.d("Follow Selected")

        NetworkPresenter.followUser(
            FragmentNavigator.getCurrentFragment() as SubscriptionHandler, person.id,
            { onFollowed(person, onSelectionTapped) },
            { showFollowError(it) })
    }

    private fun onFollowed(person: Person, onSelectionTapped: MNConsumer<String>)
    {
        Timber.d("Successfully followed user " + person.id)

        MNCallback.safeInvoke(onSelectionTapped, "FOLLOW")
    }

    private fun showFollowError(error: CommandError)
    {
        Timber.w("Could not follow user: " + error.message)
    }

    private fun SmallDialogBuilder.addArchiveOption(
        conversationId: Long,
        onSelectionTapped: MNConsumer<String>
    )
    {
        // Negative ids, which do not name a stored conversation, get no archive entry.
        if (conversationId >= 0)
        {
            addAction(ActionWithTitle(R.string.archive_conversation)
            { archiveConversation(conversationId, onSelectionTapped) })
        }
    }

    private fun archiveConversation(conversationId: Long, onSelectionTapped: MNConsumer<String>)
    {
        NetworkPresenter.archiveConversation(FragmentNavigator.getCurrentFragment() as SubscriptionHandler,
            conversationId,
            { onArchived(onSelectionTapped) },
            { showArchiveError(it) })
    }

    // Success closes the loading overlay and reports "ARCHIVE"; failure shows the error dialog.
    private fun onArchived(onSelectionTapped: MNConsumer<String>)
    {
        LoadingDialog.close()
        MNCallback.safeInvoke(onSelectionTapped, "ARCHIVE")
    }

    private fun showArchiveError(it: CommandError)
    {
        LoadingDialog.close()
        showError(it)
    }

    // The tap sends no request; it only reports "MUTE", and the caller toggles the mute. The
    // isMuted flag passed in as shouldUnmute only picks the label.
    private fun SmallDialogBuilder.addMuteConversationOption(
        conversationId: Long,
        shouldUnmute: Boolean,
        onSelectionTapped: MNConsumer<String>
    ): SmallDialogBuilder
    {
        if (conversationId >= 0)
            addAction(ActionWithTitle(if (shouldUnmute) R.string.unmute_conversation else R.string.mute_conversation)
            { onConversationMuteToggled(onSelectionTapped) })

        return this
    }

    private fun onConversationMuteToggled(onSelectionTapped: MNConsumer<String>)
    {
        MNCallback.safeInvoke(onSelectionTapped, "MUTE")
    }

    // A blocked member is unblocked at once without confirmation, while blocking goes through a
    // confirmation dialog first; both paths report "BLOCK" on success.
    private fun SmallDialogBuilder.addBlockOption(
        person: Person,
        onSelectionTapped: MNConsumer<String>,
    ): SmallDialogBuilder
    {
        if (User.current().hasBlacklistedMember(person.id))
        {
            addAction(ActionWithTitle(StringUtil.getStringTemplate(R.string.unblock_name_template, person.firstName))
            { unblockMember(person, onSelectionTapped) })
        }
        else
        {
            addAction(ActionWithTitle(StringUtil.getStringTemplate(R.string.block_name_template, person.firstName))
            { blockMember(person, onSelectionTapped) })
        }
        return this
    }

    private fun unblockMember(person: Person, onSelectionTapped: MNConsumer<String>)
    {
        NetworkPresenter.unBlacklistMember(FragmentNavigator.getCurrentFragment() as SubscriptionHandler, person.id,
            { onUnblocked(person, onSelectionTapped) },
            { showUnblockError(it) })
    }

    // Success marks feeds stale so content from the unblocked member can appear again, then
    // confirms with a toast.
    private fun onUnblocked(person: Person, onSelectionTapped: MNConsumer<String>)
    {
        LoadingDialog.close()
        Feed.markAllStale()

        ToastUtil.showNeutral(getStringTemplate(R.string.you_have_unblocked_member_template, person.firstName))
        MNCallback.safeInvoke(onSelectionTapped, "BLOCK")
    }

    private fun showUnblockError(error: CommandError)
    {
        LoadingDialog.close()

        showError(error)
    }

    // Cancel's code 0 is dropped by onBlockCancelled, so onSelectionTapped hears nothing when the
    // user backs out.
    private fun blockMember(person: Person, onSelectionTapped: MNConsumer<String>)
    {
        Timber.d("Block Selected")

        SmallDialogBuilder(SmallDialog())
            .withTitle(getStringTemplate(R.string.block_member_title_question_template, person.firstName))
            .withSubtitle(R.string.block_member_subtitle)
            .withGutters(
                buildCancelAction { onBlockCancelled(it) },
                ActionWithTitle(R.string.block) { showBlockMemberConfirm(person, onSelectionTapped) })
            .show()
    }

    private fun showBlockMemberConfirm(
        person: Person,
        onSelectionTapped: MNConsumer<String>,
    )
    {
        LoadingDialog.showDark()
        NetworkPresenter.blacklistMember(FragmentNavigator.getCurrentFragment() as SubscriptionHandler, person.id,
            { onMemberBlockConfirmed(person, onSelectionTapped) },
            { showBlockError(it) })
    }

    // Success marks feeds stale, names the member in a neutral toast and reports "BLOCK".
    private fun onMemberBlockConfirmed(person: Person, onSelectionTapped: MNConsumer<String>)
    {
        LoadingDialog.close()
        Feed.markAllStale()

        ToastUtil.showNeutral(getStringTemplate(R.string.you_have_blocked_member_template, person.firstName))
        MNCallback.safeInvoke(onSelectionTapped, "BLOCK")
    }

    private fun showBlockError(error: CommandError)
    {
        LoadingDialog.close()

        showError(error)
    }

    // Added unconditionally, even for members already blocked. Confirming sends the same member
    // blacklist request used for blocking, then shows the reported toast and reports "REPORT".
    private fun SmallDialogBuilder.addReportOption(
        person: Person,
        onSelectionTapped: MNConsumer<String>,
    ): SmallDialogBuilder
    {
        addAction(ActionWithTitle(getStringTemplate(R.string.report_name_template, person.firstName))
        { reportMember(person, onSelectionTapped) })

        return this
    }

    private fun reportMember(
        person: Person,
        onSelectionTapped: MNConsumer<String>,
    )
    {
        Timber.d("Report Selected")

        SmallDialogBuilder(SmallDialog())
            .withTitle(getStringTemplate(R.string.report_member_title_question_template, person.firstName))
            .withSubtitle(R.string.report_member_subtitle)
            .withGutters(
                buildCancelAction { onReportCancelled(it) },
                ActionWithTitle(R.string.report) { showReportMemberConfirm(person, onSelectionTapped) })
            .show()
    }

    private fun showReportMemberConfirm(
        person: Person,
        onSelectionTapped: MNConsumer<String>,
    )
    {
        LoadingDialog.showDark()
        NetworkPresenter.blacklistMember(FragmentNavigator.getCurrentFragment() as SubscriptionHandler, person.id,
            { onMemberReported(person, onSelectionTapped) },
            { showReportMemberError(it) })
    }

    private fun onMemberReported(person: Person, onSelectionTapped: MNConsumer<String>)
    {
        LoadingDialog.close()
        Feed.markAllStale()

        ToastUtil.showNeutral(getStringTemplate(R.string.you_have_reported_member_template, person.firstName))
        MNCallback.safeInvoke(onSelectionTapped, "REPORT")
    }

    private fun showReportMemberError(error: CommandError)
    {
        LoadingDialog.close()
        showError(error)
    }

    // Member-facing limit notice with the server message as subtitle; onDismiss runs on any
    // dismissal.
    private fun showMemberBoostLimitError(error: CommandError, onDismiss: MNAction?)
    {
        SmallDialog()
            .apply {
                addOnDismissListener { runMemberLimitDismissAction(onDismiss, it) }
            }
            .let {
                SmallDialogBuilder(it)
                    .withTitle(R.string.error_boost_limit_member)
                    .withSubtitle(error.message)
                    .withGutter(ActionWithTitle(R.string.okay))
                    .show()
            }
    }

    // onCancel runs from the dismiss listener on any dismissal and also from the Cancel gutter.
    // Continue unblocks the member first, and on success feeds are marked stale before onUnblock
    // runs; a failed unblock is only logged.
    fun showChatBlockedMemberWarning(member: PersonThinData, onUnblock: MNAction? = null, onCancel: MNAction? = null)
    {
        SmallDialog()
            .apply {
                addOnDismissListener { runChatBlockedDismissAction(onCancel, it) }
            }
            .let {
                SmallDialogBuilder(it)
                    .withTitle(R.string.chat_with_blocked_member_text)
                    .withSubtitle(getStringTemplate(R.string.chat_with_blocked_member_title_template, member.getFullName()))
                    .withGutters(ActionWithTitle(R.string.cancel) { onChatBlockedCancel(onCancel) }, ActionWithTitle(R.string.continue_text) { unblockAndContinueChat(member, onUnblock) })
                    .show()
            }
    }

    private fun unblockAndContinueChat(member: PersonThinData, onUnblock: MNAction?)
    {
        NetworkPresenter.unBlacklistMember(FragmentNavigator.getCurrentFragment() as SubscriptionHandler, member.id, { onChatUnblocked(onUnblock) }, { logUnblockError(member, it) })
    }

    private fun logUnblockError(member: PersonThinData, it: CommandError)
    {
        Timber.e("Failed to unblock the member " + member.id)
    }

    // The dismiss helpers below ignore the dialog's return intent and only run the optional
    // action.
    private fun runDismissAction(dismissAction: MNAction?, intent: Intent?)
    {
        dismissAction?.run()
    }

    private fun runMemberJoinDismissAction(onDismiss: MNAction?, intent: Intent?)
    {
        onDismiss?.run()
    }

    private fun runMemberLimitDismissAction(onDismiss: MNAction?, intent: Intent?)
    {
        onDismiss?.run()
    }

    private fun onChatUnblocked(onUnblock: MNAction?)
    {
        Feed.markAllStale()
        onUnblock?.run()
    }

    private fun runChatBlockedDismissAction(onCancel: MNAction?, intent: Intent?)
    {
        onCancel?.run()
    }

    private fun runBoostDismissAction(dismissAction: MNAction?, intent: Intent?)
    {
        dismissAction?.run()
    }

    // The caller can veto navigation: the billing upgrade page opens only when safeInvoke returns
    // true for onPreUpgradeNavigation.
    private fun openBillingUpgrade(onPreUpgradeNavigation: MNResult<Boolean>?)
    {
        val shouldNavigate = MNCallback.safeInvoke(onPreUpgradeNavigation, true)
        if (shouldNavigate)
        {
            WebUiNavigator.inNetwork()
                .settingsBillingUpgrade()
                .show()
        }
    }

    private fun onChatBlockedCancel(onCancel: MNAction?)
    {
        onCancel?.run()
    }

    private fun onBlockCancelled(it: MoreMenuResult)
    {
        // The cancel result is not passed on from this dialog
    }

    private fun onReportCancelled(it: MoreMenuResult)
    {
        // The cancel result is not passed on from this dialog
    }
}
