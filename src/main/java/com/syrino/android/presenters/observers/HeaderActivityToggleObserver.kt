/*
 * Keeps the activity dot in a fragment's header in step with header-activity broadcasts for one
 * space. The constructor gives the base observer a lambda that forwards each bundle to
 * onActivityBroadcast. That method checks that the space is the fragment's primary space, that the
 * user is a member and that the bundle's space id matches. If all three hold, it fetches
 * SpaceInfo, and refreshActivityIndicator then sets the gutter indicator from hasNewActivity and
 * marks the title dirty. The fragment must also be a SubscriptionHandler, because it is cast to
 * one for the fetch.
 */
package com.syrino.android.presenters.observers

import android.os.Bundle

import com.syrino.android.appcore.models.spaces.OwnableSpace
import com.syrino.android.appcore.navigation.SpaceContext
import com.syrino.android.features.feed.screens.BaseSpaceFeedFragment
import com.syrino.android.models.component.headers.TitleModel
import com.syrino.android.models.component.subcomponent.title.IconGutterModel
import com.syrino.android.models.data.SpaceInfo
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.utils.CourseHelper
import com.syrino.android.presenters.utils.SubscriptionHandler
import com.syrino.android.views.fragments.MBFragment
import com.syrino.android.views.fragments.content.TableOfContentsFragment
import com.syrino.android.views.fragments.lists.content.EventsFragment

import kotlin.jvm.JvmStatic

class HeaderActivityToggleObserver(private val titleModel: TitleModel,
                                   private val spaceId: Long,
                                   fragment: MBFragment) : BroadcastObserver(
        fragment, "event:data:header_activity", { onActivityBroadcast(spaceId, fragment, titleModel, it) }) {

    companion object {
        @JvmStatic
        fun shouldUpdateIndicator(currentSpaceId: Long, fragment: MBFragment): Boolean {
            val space = SpaceContext.getPrimarySpace(fragment).toLegacySpace()
            return currentSpaceId == space.spaceId && space.isMember
        }

        /**
         * A kind of activity counts only when the fragment is not already showing it. For example,
         * suppose a BaseSpaceFeedFragment is in its primary space and the space has unseen events.
         * New feed activity is ignored there, but hasUnseenEvents still makes the result true.
         */
        fun hasNewActivity(spaceId: Long, fragment: MBFragment): Boolean {
            val isInPrimarySpaceContext = SpaceContext.getPrimarySpace(fragment).id == spaceId
            val space = OwnableSpace.get(spaceId)
            val feedActivity = fragment is BaseSpaceFeedFragment && isInPrimarySpaceContext
            val eventActivity = fragment is EventsFragment && isInPrimarySpaceContext
            // Coursework is excluded only on TableOfContentsFragment, whatever the space context.
            val courseActivity = fragment is TableOfContentsFragment
            return (!feedActivity && space.hasFeedNewActivity()
                    || !eventActivity && space.hasUnseenEvents()
                    || !courseActivity && CourseHelper.hasNewCoursework(spaceId))
        }

        private fun onActivityBroadcast(spaceId: Long,
                                        fragment: MBFragment,
                                        titleModel: TitleModel,
                                        intent: Bundle) {
            // If the key is absent the value is -1, and the event passes only if spaceId is also
            // -1.
            val eventSpaceId = intent.getLong("Key::space_id", -1)

            if (shouldUpdateIndicator(spaceId, fragment) && eventSpaceId == spaceId)
                // If the fragment does not implement SubscriptionHandler, this cast throws
                // ClassCastException.
                SpaceInfo.fetchFromSpaceId(fragment as SubscriptionHandler, spaceId,
                        { refreshActivityIndicator(titleModel, spaceId, fragment, it) })
                { onSpaceInfoFailed(it) }
        }

        private fun refreshActivityIndicator(titleModel: TitleModel,
                                             spaceId: Long,
                                             fragment: MBFragment,
                                             modelInfo: SpaceInfo) {
            // Only an IconGutterModel gets the indicator and theme update; any other gutter is
            // left as it is, but the title is still marked dirty.
            val gutter = titleModel.getLeftItem("ID:Primary_Left_Action")
            if (gutter is IconGutterModel) {
                gutter.isIndicatorShown = hasNewActivity(spaceId, fragment)
                gutter.setThemeContext(modelInfo)
            }

            titleModel.markDirty()
        }

        private fun onSpaceInfoFailed(error: CommandError) {

        }
    }
}
