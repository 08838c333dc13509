package com.syrino.android.presenters.network

import com.syrino.android.R
import com.syrino.android.extensions.getString
import com.syrino.android.managers.app.AppSession
import com.syrino.android.models.data.Community
import com.syrino.android.models.data.CourseProgressAndContent
import com.syrino.android.models.data.content.DraftPost
import com.syrino.android.models.json.data.CourseContentTinyData
import com.syrino.android.models.json.data.CourseProgressData
import com.syrino.android.models.json.data.LinkData
import com.syrino.android.models.json.data.ListData
import com.syrino.android.models.json.data.MemberData
import com.syrino.android.models.json.data.MorePostsData
import com.syrino.android.models.json.data.PostData
import com.syrino.android.models.json.data.PromptData
import com.syrino.android.models.json.data.ReferralLinkData
import com.syrino.android.models.json.data.SearchResultData
import com.syrino.android.models.json.data.TagData
import com.syrino.android.models.utils.DebugHelper
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNBiConsumer
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.utils.SubscriptionHandler
import io.reactivex.Observable
import kotlin.jvm.JvmStatic
import org.apache.commons.lang3.StringUtils
import timber.log.Timber
import java.util.ArrayList

/*
 * This file holds one section of the NetworkPresenter object: public request helpers that
 * validate session state and forward network calls to the command layer, plus the private
 * guards, callbacks and request builders they rely on.
 *
 * Members used by this section and declared elsewhere in the object:
 * private val userAuth: String
 * private val appAuth: String
 * private fun getCurrentNetworkId(): Long
 * private val commandService2: CommandService
 */
object NetworkPresenter {
    @JvmStatic
    fun getTopCourses(handler: SubscriptionHandler?, page: Int, perPage: Int,
                      onSuccess: MNConsumer<ListData<SearchResultData>>,
                      onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return

        val observable = commandService2.getTopCourses(getCurrentNetworkId(), userAuth, page, perPage)
        sendCommand(handler, observable, onSuccess, onError)
    }

    @JvmStatic
    fun getSpaceArticles(handler: SubscriptionHandler?, spaceId: Long, page: Int, perPage: Int,
                         onSuccess: MNConsumer<ListData<PostData>>,
                         onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return

        val observable = commandService2.getSpaceArticles(getCurrentNetworkId(), spaceId, userAuth, page, perPage)
        sendCommand(handler, observable, onSuccess, onError)
    }

    @JvmStatic
    fun getSpaceQuestions(handler: SubscriptionHandler?, spaceId: Long, page: Int, perPage: Int,
                          onSuccess: MNConsumer<ListData<PostData>>,
                          onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return

        val observable =
            commandService2.getSpaceQuestions(getCurrentNetworkId(), spaceId, userAuth, page, perPage)
        sendCommand(handler, observable, onSuccess, onError)
    }

    @JvmStatic
    fun getSpaceSimplePosts(handler: SubscriptionHandler?, spaceId: Long, page: Int, perPage: Int,
                            onSuccess: MNConsumer<ListData<PostData>>,
                            onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return

        val observable =
            commandService2.getSpaceSimplePosts(getCurrentNetworkId(), spaceId, userAuth, page, perPage)
        sendCommand(handler, observable, onSuccess, onError)
    }

    @JvmStatic
    fun getTags(handler: SubscriptionHandler?, spaceId: Long, excludeSpaceIds: LongArray?,
                tagTypes: Array<String>?, term: String, page: Int, perPage: Int,
                onSuccess: MNConsumer<ListData<TagData>>, onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return

        val observable = commandService2.getTags(getCurrentNetworkId(), spaceId, userAuth,
            excludeSpaceIds, tagTypes, term, page, perPage)
        sendCommand(handler, observable, onSuccess, onError)
    }

    @JvmStatic
    fun getReferralLink(handler: SubscriptionHandler?, spaceId: Long,
                        onSuccess: MNConsumer<ReferralLinkData>,
                        onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return

        val observable = commandService2.getReferralLink(getCurrentNetworkId(), spaceId, userAuth)
        sendCommand(handler, observable, onSuccess, onError)
    }

    @JvmStatic
    fun getDeepLink(handler: SubscriptionHandler?, url: String?,
                    onSuccess: MNConsumer<LinkData>, onError: MNConsumer<CommandError>) {
        if (requireCurrentNetwork(onError)) return

        val observable = commandService2.getDeepLink(appAuth, url)
        sendCommand(handler, observable, onSuccess, onError)
    }

    @JvmStatic
    fun refreshPromptSet(handler: SubscriptionHandler?, promptSetId: String?,
                         onSuccess: MNConsumer<ListData<PromptData>>,
                         onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return

        // The current network id is passed twice, once for each of the first two service
        // parameters.
        val observable = commandService2.refreshPromptSet(getCurrentNetworkId(),
            getCurrentNetworkId(), promptSetId, userAuth)
        sendCommand(handler, observable, onSuccess, onError)
    }

    @JvmStatic
    fun dismissPrompt(handler: SubscriptionHandler?, promptId: String, isPermanent: Boolean,
                      onSuccess: MNAction, onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return

        val observable = commandService2
                .dismissPrompt(getCurrentNetworkId(), promptId, isPermanent, userAuth)
        // dismissPrompt's response body is ignored, and success is signalled through the
        // no-argument action.
        sendCommand(handler, observable, { onSuccess.run() }, onError)
    }

    @JvmStatic
    fun getCourseProgressAndContent(handler: SubscriptionHandler?, courseId: Long,
                                    onSuccess: MNBiConsumer<CourseProgressData,ListData<CourseContentTinyData>>,
                                    onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return
        val metaObservable = commandService2.getCourseProgressMap(getCurrentNetworkId(), courseId, userAuth)
        val contentObservable = commandService2.getCourseContent(getCurrentNetworkId(), courseId, userAuth)

        // zip emits only after both requests emit, pairing progress with content. If either
        // request fails, the combined observable fails and onError receives that failure.
        val observable: Observable<CourseProgressAndContent> =
            Observable.zip(metaObservable, contentObservable,
                { metaData: CourseProgressData, contentData: ListData<CourseContentTinyData> ->
                    combineProgressAndContent(metaData, contentData)
                })

        sendCommand(handler, observable, {
                fullCourseData -> acceptCourseData(onSuccess, fullCourseData) }, onError)
    }

    private fun combineProgressAndContent(progressData: CourseProgressData,
                                          contentData: ListData<CourseContentTinyData>): CourseProgressAndContent =
            CourseProgressAndContent(progressData, contentData)

    /**
     * Splits the combined result back into its two parts so that callers receive the progress and
     * the content as separate arguments.
     */
    private fun acceptCourseData(onSuccess:
                                 MNBiConsumer<CourseProgressData,ListData<CourseContentTinyData>>,
                                 fullCourseData: CourseProgressAndContent) {
        onSuccess.accept(fullCourseData.courseProgressData, fullCourseData.courseContent)
    }

    @JvmStatic
    fun getCourseProgress(handler: SubscriptionHandler?, courseId: Long,
                          onSuccess: MNConsumer<CourseProgressData>,
                          onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return

        val observable = commandService2.getCourseProgressMap(getCurrentNetworkId(), courseId, userAuth)
        sendCommand(handler, observable, onSuccess, onError)
    }

    @JvmStatic
    fun getMorePosts(handler: SubscriptionHandler?, postId: Long,
                     onSuccess: MNConsumer<MorePostsData>, onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return

        val observable = commandService2.getMorePosts(getCurrentNetworkId(), postId, userAuth)
        sendCommand(handler, observable, onSuccess, onError)
    }

    @JvmStatic
    fun updatePostProgress(handler: SubscriptionHandler?, postId: Long, state: String?,
                           onSuccess: MNConsumer<CourseProgressData>,
                           onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return

        val observable = commandService2.updatePostProgress(getCurrentNetworkId(), postId, userAuth, state)
        sendCommand(handler, observable, onSuccess, onError)
    }

    @JvmStatic
    fun getInstructors(handler: SubscriptionHandler?, postId: Long, page: Int, perPage: Int,
                       onSuccess: MNConsumer<ListData<MemberData>>,
                       onError: MNConsumer<CommandError>) {
        if (requireNetworkAndUser(onError)) return
        val observable = commandService2.getInstructors(getCurrentNetworkId(), postId, userAuth, page, perPage)
        sendCommand(handler, observable, onSuccess, onError)
    }

    private fun <T : Any> sendCommand(handler: SubscriptionHandler?, observable: Observable<T>,
                                      success: MNConsumer<T>, failure: MNConsumer<CommandError>) {
        // A command type of 0 is used for every request that does not name its own type.
        sendCommand(0, handler, observable, success, failure)
    }

    private fun <T : Any> sendCommand(commandType: Int, handler: SubscriptionHandler?,
                                      observable: Observable<T>, success: MNConsumer<T>,
                                      failure: MNConsumer<CommandError>) {
        sendCommand(commandType, handler, observable, success, failure, Int.MIN_VALUE)
    }

    // Int.MIN_VALUE as retryMs means the command is sent once, without retry
    private fun <T : Any> sendCommand(commandType: Int, handler: SubscriptionHandler?,
                                      observable: Observable<T>, success: MNConsumer<T>,
                                      failure: MNConsumer<CommandError>, retryMs: Int) {
        val command = Command<T>(commandType)
        if (retryMs != Int.MIN_VALUE) {
            command.sendWithRetry(handler, observable, success, failure, observable, retryMs)
        } else {
            command.send(handler, observable, success, failure)
        }
    }

    private fun requireUserToken(onError: MNConsumer<CommandError>): Boolean {
        return checkUserToken(getCurrentNetworkId(), onError)
    }

    /**
     * Returns true when the request must be abandoned, after onError has received code 13. Callers
     * must return at once on true and must not call onError again.
     */
    private fun checkUserToken(id: Long, onError: MNConsumer<CommandError>): Boolean {
        return if (!AppSession.hasUserToken(id)) {
            Timber.d("App is missing required user! Restarting app!\n"+DebugHelper.getShortStackTrace())
            // Code 13 marks a missing user token, and code 12 marks a missing network. Both show
            // the same restart-app message.
            val commandError = CommandError(13, getString(R.string.error_restart_app))
            onError.accept(commandError)
            true
        } else {
            false
        }
    }

    /**
     * This passes when either a current or an intermediate network exists. It reports the same
     * code 12 as the current-network check, so callers cannot tell which guard failed.
     */
    private fun requireIntermediateNetwork(onError: MNConsumer<CommandError>): Boolean {
        return if (!Community.hasCurrent() && !Community.hasIntermediate()) {
            Timber.d("App is missing required Intermediate Fallback Network! Restarting app!\n"+DebugHelper.getShortStackTrace())
            val commandError = CommandError(12, getString(R.string.error_restart_app))
            onError.accept(commandError)
            true
        } else {
            false
        }
    }

    /**
     * Returns true, after reporting code 12, when no current network is set. getDeepLink relies on
     * this check alone because it sends appAuth and needs no user token.
     */
    private fun requireCurrentNetwork(onError: MNConsumer<CommandError>): Boolean {
        return if (!Community.hasCurrent()) {
            Timber.d("App is missing required Network! Restarting app!\n"+DebugHelper.getShortStackTrace())
            val commandError = CommandError(12, getString(R.string.error_restart_app))
            onError.accept(commandError)
            true
        } else {
            false
        }
    }

    private fun requireNetworkAndUser(onError: MNConsumer<CommandError>): Boolean {
        // Short-circuit order matters: the network check runs first, and the token check runs only
        // when a current network exists, because it reads getCurrentNetworkId(). At most one error
        // is reported.
        return requireCurrentNetwork(onError) || requireUserToken(onError)
    }

    private fun buildPostParams(post: DraftPost): Map<String, Any> {
        val params = hashMapOf<String, Any>()

        // Blank text (empty or whitespace) is left out of the params rather than sent as an empty
        // string.
        var text = post.finalizeContent()
        if (StringUtils.isNotBlank(text)) {
            params["text"] = text
        }

        // There is always an embedded link id ("" = no link, link id otherwise)
        if (post.hasResolvedLink) {
            // An empty string is sent when no link is resolved, so the key is always present and
            // an earlier embedded link can be cleared.
            params["embedded_link_id"] = post.newLink.id
        } else {
            params["embedded_link_id"] = ""
        }

        // Post type should always be included
        params["type"] = post.postType

        // Introduction posts send only text, the link id and the type. Video, image, file, tags
        // and notification settings are never sent for them.
        if ("introduction" != post.postType) {
            // Adding or changing a video
            when {
                // A video value is sent only when an existing video attachment exists. Keeping it
                // re-sends the original asset id, and deleting it sends "", which clears it. With
                // no existing video, the key is absent.
                post.hasExistingVideoAttachment -> {
                    when {
                        post.hasExistingVideoAttachment && !post.deleteExistingAttachment -> {
                            params["main_video_external_asset_id"] = post.originalPost.mainVideoExternalAssetId
                        }
                        post.deleteExistingAttachment -> {
                            params["main_video_external_asset_id"] = ""
                        }
                    }
                }
            }

            // Adding or changing an image
            if (post.hasUploadedImageAsset || post.hasExistingImage) {
                when {
                    // && binds tighter than ||, so this reads as: a new attachment, or an existing
                    // one that is not being deleted.
                    post.hasNewAttachment || post.hasExistingAttachment && !post.deleteExistingAttachment -> {
                        params["main_image_id"] = when {
                            // A new upload takes precedence over the existing image when both are
                            // present.
                            post.newAsset().isNotEmpty() -> post.newAsset().id
                            else -> post.existingImage.id
                        }
                        // If a new cropped image was selected, set the aspect ratio for this upload
                        // to match the cropped image. Otherwise, clear out the aspect ratio
                        // for this upload.
                        params["main_image_aspect_ratio"] = when {
                            // Without a new crop the ratio is sent as "", so a ratio from an
                            // earlier image is not carried over to this one.
                            post.hasCroppedImage -> post.imageAspectRatio
                            else -> ""
                        }
                    }
                    // Reached only when there is no new attachment and the existing one is being
                    // deleted. Both keys are sent empty so the server drops the image and its
                    // ratio.
                    post.deleteExistingAttachment -> {
                        params["main_image_id"] = ""
                        params["main_image_aspect_ratio"] = ""
                    }
                }
            } else if (post.hasUploadedFileAsset || post.hasExistingFile) {
                when {
                    post.hasNewAttachment || post.hasExistingAttachment && !post.deleteExistingAttachment -> {
                        params["file_id"] = when {
                            // As with images, a new upload takes precedence over the existing
                            // file.
                            post.newAsset().isNotEmpty() -> post.newAsset().id
                            else -> post.existingFile.id
                        }
                    }
                    post.deleteExistingAttachment -> {
                        params["file_id"] = ""
                    }
                }
            }

            // Tags are only sent when present; client-side-only tags are left out
            if (post.tagsList.isNotEmpty()) {
                val tags = ArrayList<Any>()
                for (tag in post.tagsList) {
                    if (!tag.isClientSideOnly) {
                        tags.add(tag.tagData)
                    }
                }
                params["tags"] = tags
            }
            // This flag is sent for every non-introduction post, whether it is true or false.
            params["notify_all_members"] = post.notifyAllMembers
        }

        return params
    }
}
