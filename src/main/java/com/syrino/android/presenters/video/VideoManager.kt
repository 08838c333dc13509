/*
 * Starts playback of a VideoSource in MediaActivity through three public entry points: a plain
 * launch, a launch whose result status reaches a callback, and a launch that hands back the String
 * returned by AppUtil.startActivityForResult. Each entry point passes its own start step to
 * prepareAndLaunch. That method sends unsupported types to the browser and stops YouTube sources
 * when the app is missing. Otherwise it runs a ChainedExecutor that fetches saved progress and
 * then resolves the streaming URL. The start step runs only when that chain finishes, and an error
 * shows a dialog instead. Every start builds a new Intent that carries the source and a new list
 * of serializable observers for that source.
 */
package com.syrino.android.presenters.video

import android.content.Intent
import com.syrino.android.R
import com.syrino.android.contexts.MBApplication
import com.syrino.android.contexts.MediaActivity
import com.syrino.android.managers.app.AppUtil
import com.syrino.android.models.data.ActionWithTitle
import com.syrino.android.models.data.VideoSource
import com.syrino.android.models.data.VideoStatus
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.network.CommandError
import com.syrino.android.presenters.utils.ChainedExecutor
import com.syrino.android.presenters.utils.SubscriptionHandler
import com.syrino.android.presenters.video.observers.CourseObserver
import com.syrino.android.presenters.video.observers.ProgressObserver
import com.syrino.android.presenters.video.players.YouTubePlayerProxy
import com.syrino.android.views.dialogs.component.SmallDialog
import com.syrino.android.views.utils.DialogUtil
import kotlin.jvm.JvmStatic
import timber.log.Timber

object VideoManager {

  /**
   * Intent extra keys: the source and the observer list are written by createMediaIntent, and
   * RESULT_STATUS is read back from the returned intent.
   */
  const val ARGUMENT_SOURCE = "argument_source"
  const val ARGUMENT_OBSERVERS = "argument_observers"
  const val RESULT_STATUS = "result_status"

  /**
   * JvmStatic lets Java callers invoke these entry points directly on VideoManager.
   */
  @JvmStatic
  fun launch(handler: SubscriptionHandler, source: VideoSource) {
    Timber.d("Launching Video. Source: $source")
    prepareAndLaunch(handler, source) { startVideoActivity(source) }
  }

  /**
   * Observers are built fresh for every launch, so no observer instance is shared between two
   * playbacks.
   */
  private fun startVideoActivity(source: VideoSource) {
    AppUtil.startActivity(createMediaIntent(source, createObservers(source)))
  }

  @JvmStatic
  fun launchForResult(
    handler: SubscriptionHandler,
    source: VideoSource,
    onResult: MNConsumer<VideoStatus?>
  ) {
    Timber.d("Launching Video for Result. Source: $source")

    prepareAndLaunch(handler, source) {
      startActivityForResultWithCallback(source, onResult)
    }
  }

  private fun startActivityForResultWithCallback(
    source: VideoSource,
    onResult: MNConsumer<VideoStatus?>
  ) {
    // The first two callback arguments are ignored, and only the returned intent is used to find
    // the status.
    AppUtil.startActivityForResult(
      createMediaIntent(source, createObservers(source))
    ) { _, _, intent ->
      onActivityResultStatus(onResult, intent)
    }
  }

  private fun onActivityResultStatus(
    onResult: MNConsumer<VideoStatus?>,
    intent: Intent?
  ) {
    // A null intent or an absent RESULT_STATUS extra makes the cast produce null, so onResult
    // receives null.
    MNCallback.safeInvoke(onResult, intent?.extras?.get(RESULT_STATUS) as VideoStatus?)
  }

  @JvmStatic
  fun launchForFragmentResult(
    handler: SubscriptionHandler,
    source: VideoSource,
    onLaunched: MNConsumer<String?>
  ) {
    Timber.d("Launching Video for Result (Fragment Handler). Source: $source")

    prepareAndLaunch(handler, source) { startFragmentResultActivity(onLaunched, source) }
  }

  /**
   * onLaunched receives whatever String AppUtil.startActivityForResult returns, and it is invoked
   * right after the activity is started.
   */
  private fun startFragmentResultActivity(onLaunched: MNConsumer<String?>, source: VideoSource) {
    MNCallback.safeInvoke(
      onLaunched,
      AppUtil.startActivityForResult(createMediaIntent(source, createObservers(source)))
    )
  }

  private fun prepareAndLaunch(
    handler: SubscriptionHandler,
    source: VideoSource,
    onContinue: MNAction
  ) {

    // The checks run in order and each returns early, so a source that fails either check never
    // reaches the async chain or the start step.
    if (!source.isTypeSupported) {
      Timber.w("Video type is not supported by any native player. Launching in browser...")
      AppUtil.launchBrowser(source.uri)
      return
    }

    // The YouTube check applies only to the exact type string "video/youtube".
    if (source.type == "video/youtube" && !YouTubePlayerProxy.isYouTubeInstalled()) {
      Timber.w("YouTube Player required for video. Showing error prompt...")

      SmallDialog.SmallDialogBuilder()
        .withTitle(R.string.error_youtube_not_installed)
        .withGutters(
          ActionWithTitle(R.string.cancel),
          ActionWithTitle(R.string.go_to_app_store, ::openYouTubeInPlayStore)
        ).show()
      return
    }

    // Tasks are added in order, so progress is fetched before the URL is resolved. The first
    // execute lambda runs once the chain completes, and the second receives the CommandError.
    ChainedExecutor() //Do additional async tasks when beginning a video
      .addTask( //Fetch Video Progress
        ChainedExecutor.ChainedTask("Fetch Progress", false)
        { onFinish: MNAction, onError: MNConsumer<CommandError> ->
          fetchSavedProgressTask(source, handler, onFinish, onError)
        })
      .addTask(
        ChainedExecutor.ChainedTask("Resolve Streaming URL (If Needed)", true)
        { onFinish: MNAction, onError: MNConsumer<CommandError> ->
          resolveStreamingUrlTask(source, handler, onFinish, onError)
        })
      .execute(
        { invokeContinuation(onContinue) },
        { error: CommandError -> showErrorDialog(error) }
      )
  }

  private fun openYouTubeInPlayStore() {
    YouTubePlayerProxy.openYouTubeInPlayStore()
  }

  private fun fetchSavedProgressTask(
    source: VideoSource,
    handler: SubscriptionHandler,
    onFinish: MNAction,
    onError: MNConsumer<CommandError>
  ) {
    source.fetchSavedProgress(handler, onFinish)
  }

  private fun resolveStreamingUrlTask(
    source: VideoSource,
    handler: SubscriptionHandler,
    onFinish: MNAction,
    onError: MNConsumer<CommandError>
  ) {
    // Only "video/mighty" sources need a fetched streaming URI. Every other type calls onFinish at
    // once, so the chain goes on without network work.
    if ("video/mighty" == source.type) {
      source.fetchStreamingUri(handler, onFinish, onError)
    } else {
      MNCallback.safeInvoke(onFinish)
    }
  }

  private fun invokeContinuation(onContinue: MNAction) {
    MNCallback.safeInvoke(onContinue)
  }

  private fun showErrorDialog(error: CommandError) {
    DialogUtil.showError(error)
  }

  /**
   * The result depends on two flag pairs. With hasPostId and trackProgress true but
   * completionTrigger false, the list holds only a ProgressObserver. With both pairs false, the
   * list is empty, and MediaActivity still receives it.
   */
  private fun createObservers(source: VideoSource): ArrayList<VideoObserver> {
    val list = ArrayList<VideoObserver>()

    if (source.hasPostId && source.trackProgress)
      list.add(ProgressObserver(source))

    if (source.hasCourseId && source.completionTrigger)
      list.add(CourseObserver(source))

    return list
  }

  /**
   * The ArrayList and its VideoObserver elements are Serializable, so the list can travel as an
   * Intent extra. The intent is built from the main activity as its context.
   */
  private fun createMediaIntent(source: VideoSource, list: ArrayList<VideoObserver>): Intent {
    return Intent(MBApplication.getMainActivity(), MediaActivity::class.java)
      .putExtra(ARGUMENT_SOURCE, source)
      .putExtra(ARGUMENT_OBSERVERS, list)
  }
}
