/*
 * Gathers app-wide helpers in one singleton: version and build data, system services, keyboard and
 * clipboard access, bitmap loading, thread hopping, and launching external activities such as the
 * browser, maps, sharing, calendar, settings and the store page. Almost every helper resolves the
 * main activity through the private mainActivity getter at the moment of the call, so the helpers
 * assume a main activity exists whenever they run. Most outbound launches go through
 * startActivitySafely, which logs a failure instead of throwing. The share helpers each send an
 * analytics event and then hand a link to the plain-text launchShareCard.
 */
package com.syrino.android.managers.app

import android.app.DownloadManager
import android.app.NotificationManager
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.Intent.ACTION_SEND
import android.content.Intent.ACTION_VIEW
import android.content.Intent.EXTRA_TEXT
import android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.hardware.SensorManager
import android.hardware.camera2.CameraManager
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.provider.CalendarContract
import android.provider.MediaStore
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.app.NotificationManagerCompat
import androidx.exifinterface.media.ExifInterface
import com.amazonaws.services.chime.sdk.meetings.device.MediaDevice
import com.syrino.android.R
import com.syrino.android.contexts.MBApplication
import com.syrino.android.contexts.MainActivity
import com.syrino.android.extensions.doIfNotBlank
import com.syrino.android.extensions.getString
import com.syrino.android.extensions.getStringTemplate
import com.syrino.android.extensions.isNotBlankOrNull
import com.syrino.android.extensions.rotate
import com.syrino.android.extensions.startsWithAny
import com.syrino.android.models.configs.Config
import com.syrino.android.models.data.Event
import com.syrino.android.models.data.cards.EventCard
import com.syrino.android.models.data.cards.PostCard
import com.syrino.android.models.data.content.Comment
import com.syrino.android.models.json.data.EventExportData
import com.syrino.android.models.utils.ToastUtil
import com.syrino.android.models.utils.UrlUtil
import com.syrino.android.presenters.callbacks.MNAction
import com.syrino.android.presenters.callbacks.MNCallback
import com.syrino.android.presenters.callbacks.MNConsumer
import com.syrino.android.presenters.callbacks.MNOptional
import com.syrino.android.presenters.callbacks.MNTriConsumer
import com.syrino.android.presenters.network.Analytics
import com.syrino.android.presenters.threads.AsyncExecutor
import com.syrino.android.presenters.time.TimeKeeper
import com.syrino.android.presenters.utils.SubscriptionHandler
import com.syrino.android.views.dialogs.LoadingDialog
import com.syrino.android.views.dialogs.component.FullScreenContainerDialog
import com.syrino.android.views.fragments.bootstrap.NetworkLoadDialog
import com.syrino.android.views.navigation.FragmentNavigator
import io.reactivex.Observable
import java.util.concurrent.FutureTask
import timber.log.Timber

object AppUtil {

    @JvmStatic
    val version: String
        get() = "7.7.9"

    /**
     * Created with Kotlin's default synchronized lazy, so VersionCodeProvider runs at most once,
     * on the first read of versionCode, and every later read reuses that value.
     */
    private val versionCodeLazy = lazy(VersionCodeProvider)

    @JvmStatic
    val appName: String
        get() = R.string.app_name.getString()

    @JvmStatic
    val appId: Int
        get() = MBApplication.getContext().applicationInfo.uid

    @JvmStatic
    val packageName: String
        get() = MBApplication.getContext().packageName

    @JvmStatic
    val versionCode: Int
        get() = versionCodeLazy.value

    @JvmStatic
    val buildNumber: Int
        get() {
            // Debug builds report the raw version code, and other builds subtract 500000. For
            // example, a versionCode of 500042 gives 42 in a release build and 500042 in a debug
            // build.
            return when {
                Config.isDebug -> versionCode
                else -> versionCode - 500000
            }
        }

    @JvmStatic
    val fullVersionInfo: String
        get() {
            // Combines the fixed version string with the build number, e.g. "7.7.9 (42)" when
            // buildNumber is 42.
            return "$version ($buildNumber)"
        }

    @JvmStatic
    fun restartApplication() {
        Timber.d("Application Restart Requested...")
        // The full-screen dialog is dismissed before the activity is finished.
        FullScreenContainerDialog.dismissIfShowing(true)
        mainActivity.finish()
        // The package's launch intent gets CLEAR_TOP and NEW_TASK, so it starts a fresh task from
        // the activity that is finishing. finishAffinity then closes the remaining activities of
        // the old task.
        mainActivity.startActivity(mainActivity.baseContext.packageManager.getLaunchIntentForPackage(mainActivity.baseContext.packageName)?.addFlags(FLAG_ACTIVITY_CLEAR_TOP)?.addFlags(FLAG_ACTIVITY_NEW_TASK))
        mainActivity.finishAffinity()
    }

    @JvmStatic
    fun closeGlobalLoadingDialogs() {
        Timber.d("Closing any open loading dialogs...")

        // Both dialog types are closed unconditionally, so this can be called even when neither is
        // showing.
        LoadingDialog.close()
        NetworkLoadDialog.close()
    }

    @JvmStatic
    fun clearCurrentFocus() {
        MBApplication.getMainActivity().currentFocus?.clearFocus()
    }

    @JvmStatic
    fun startActivity(intent: Intent) = MBApplication.getMainActivity().startActivity(intent)

    @JvmStatic
    fun startActivityForResult(intent: Intent, onResult: MNTriConsumer<Int, Int, Intent?>) = MBApplication.getMainActivity().startActivityForFragmentResult(intent, onResult)

    /**
     * Starts an activity for a result without a callback.
     *
     * @param intent   The intent to start for the requested result
     * @return         The value returned by `MainActivity.startActivityForFragmentResult`
     */
    @JvmStatic
    fun startActivityForResult(intent: Intent): String {
        // Unlike the overload above, no result callback is registered.
        return MBApplication.getMainActivity().startActivityForFragmentResult(intent)
    }

    @JvmStatic
    val inflater: LayoutInflater
        get() = mainActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    @JvmStatic
    fun getNotificationService(context: Context = mainActivity): NotificationManager {
        return context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    @JvmStatic
    val sensorService: SensorManager
        get() = mainActivity.getSystemService(Context.SENSOR_SERVICE) as SensorManager

    @JvmStatic
    val inputMethodService: InputMethodManager
        get() = mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

    @JvmStatic
    val clipboardService: ClipboardManager
        get() = mainActivity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

    @JvmStatic
    val downloadService: DownloadManager
        get() = mainActivity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

    @JvmStatic
    val locationService: LocationManager
        get() = mainActivity.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    @JvmStatic
    @JvmOverloads
    fun setClipboardText(text: String, label: String? = "", showToast: Boolean = true) {
        // The clip is written even when text is empty or blank. Only the success toast is skipped
        // in that case, or when showToast is false.
        clipboardService.also {
            //setup the system clipboard
            val clip = ClipData.newPlainText(label, text)

            //write the text to the clipboard
            it.setPrimaryClip(clip)
            if (showToast && text.isNotBlank()) {
                ToastUtil.showSuccess(R.string.copied_to_clipboard)
            }
        }
    }

    @JvmStatic
    fun getClipboardText(): String {
        return clipboardService.run {
            // With no primary clip present, an empty string is returned instead of reading an
            // item.
            if (!hasPrimaryClip()) {
                return@run ""
            }

            // Only the first item of the clip is read, and it is coerced to text with the
            // application context, so non-text clips such as URIs still yield a string.
            primaryClip?.getItemAt(0)?.coerceToText(MBApplication.getContext()).toString()
        }
    }

    @JvmStatic
    fun showKeyboard() = showKeyboard(mainActivity.currentFocus)

    @JvmStatic
    fun showKeyboard(target: View?) {
        Timber.d("Showing Keyboard")
        // When nothing has focus, a new unattached View built on the main activity is passed as
        // the target.
        inputMethodService.showSoftInput(target ?: View(mainActivity), 0)
    }

    fun showKeyboardWithDelay() {
        Timber.d("Showing Keyboard after 500 Millisecond Delay")
        FragmentNavigator.getCurrentFragment().runWithDelay({ showKeyboard() }, 500)
    }

    @JvmStatic
    fun hideKeyboard() = hideKeyboard(mainActivity.currentFocus)

    @JvmStatic
    fun hideKeyboard(target: View?) {
        Timber.d("Hiding Keyboard")
        // With no focused view, the token comes from a fresh View that has not been attached to a
        // window.
        val token: IBinder? = target?.windowToken ?: View(mainActivity).windowToken
        inputMethodService.hideSoftInputFromWindow(token, 0)
    }

    @JvmStatic
    fun getDrawableId(resourceName: String): Int = MBApplication.getResource()
        .getIdentifier(resourceName, "drawable", MBApplication.getContext().packageName)

    @JvmStatic
    fun loadLocalBitmapAsync(handler: SubscriptionHandler, path: String, onLoad: MNConsumer<MNOptional<Bitmap>>) {
        // The observable emits exactly one value wrapping loadLocalBitmap's result. Because that
        // method returns null instead of throwing, a failed load normally arrives as an empty
        // MNOptional.
        Observable.create<MNOptional<Bitmap>> {
            it.onNext(MNOptional(loadLocalBitmap(path)))
        }.also {
            AsyncExecutor.execute(
                handler,
                it,
                { optional -> onLoad.accept(optional) },
                { onLoad.accept(MNOptional<Bitmap>(null)) }
            )
        }
    }

    @JvmStatic
    fun loadLocalBitmap(path: String): Bitmap? {
        val transformedPath = when {
            path.startsWithAny("file://", "content://") -> path
            else -> "file://$path"
        }

        val uri = Uri.parse(transformedPath)
        val contentResolver = mainActivity.contentResolver

        return try {
            // The stream opened here is used only to read the EXIF data, and `use` closes it. The
            // bitmap itself is decoded separately through MediaStore from the same URI.
            contentResolver.openInputStream(uri).use {
                val image = MediaStore.Images.Media.getBitmap(contentResolver, uri)
                // A null stream throws here and is caught by the Throwable branch below, so the
                // method returns null.
                val exifInterface = ExifInterface(it!!)
                val orientation =
                    exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)

                image.rotate(orientation)

            }
        } catch (error: OutOfMemoryError) {
            Timber.e("Ran out of memory while loading the bitmap: $path")

            null
        } catch (error: Throwable) {
            Timber.w("Failed to load the bitmap: ${error.message}")

            null
        }
    }

    @JvmStatic
    fun launchBrowser(url: String?) = when {
        // Null or blank URLs fall through to Unit, and nothing is launched or logged.
        url.isNotBlankOrNull -> {
            Timber.d("Launching Web URI: %s", url)
            // The URL is passed through UrlUtil.prefixUrlWithHttp before it is parsed.
            val link = Intent(ACTION_VIEW, Uri.parse(UrlUtil.prefixUrlWithHttp(url)))

            startActivitySafely(link)
        }
        else -> Unit
    }

    @JvmStatic
    fun launchEmailClient(mailTo: String) {
        Timber.d("Launching Email URI: %s", mailTo)
        // The address is wrapped in a mailto URI with no fragment, and the new local shadows the
        // parameter name.
        val mailTo = Intent(ACTION_VIEW, Uri.fromParts("mailto", mailTo, null))
        startActivitySafely(mailTo)
    }

    @JvmStatic
    fun launchChatClient(chatLink: String) {
        Timber.d("Launching Chat URI: %s", chatLink)
        val chatTo = Intent(ACTION_VIEW, Uri.parse(chatLink))
        startActivitySafely(chatTo)
    }

    @JvmStatic
    fun launchMap(address: String) {
        Timber.d("Launching Map with Address: %s", address)
        // The address is inserted directly into a geo URI at 0,0 as the q parameter, so the map
        // app resolves the location from that query.
        val intent = Intent(ACTION_VIEW, Uri.parse(String.format("geo:0,0?q=%s", address)))

        startActivitySafely(intent)
    }

    @JvmStatic
    fun launchShareCard(link: String) {
        Timber.d("Launching Share Card: %s", link)
        val sharingIntent = Intent(ACTION_SEND)
        sharingIntent.type = "text/plain"
        sharingIntent.putExtra(EXTRA_TEXT, link)

        val chooserTitle: CharSequence? = R.string.share_via_ellipsis.getString()
        // The system chooser is always shown with a translated title, even if only one app could
        // handle the share.
        val chooserIntent = Intent.createChooser(sharingIntent, chooserTitle)
        startActivitySafely(chooserIntent)
    }

    @JvmStatic
    fun launchShareCard(card: PostCard) {
        Analytics.sendGAEvent(
            "user_gesture_interaction",
            "button_pressed",
            "post_share"
        )

        launchShareCard(card.shareLink)
    }

    @JvmStatic
    fun launchShareEventInstanceCard(card: EventCard) {
        // This sends the same "post_share" label as post sharing, so analytics does not tell event
        // shares apart from post shares.
        Analytics.sendGAEvent(
            "user_gesture_interaction",
            "button_pressed",
            "post_share"
        )

        // The card's instance index is added to its share link, so the shared URL points at one
        // occurrence of the event.
        val instanceUrl = UrlUtil.appendInstanceIndexToUrl(card.shareLink, card.instanceIndex)
        launchShareCard(instanceUrl)
    }

    @JvmStatic
    fun launchShareCard(comment: Comment) {
        Analytics.sendGAEvent("user_gesture_interaction", "button_pressed", "comment_share")
        launchShareCard(comment.shareLink)
    }

    @JvmStatic
    fun launchCalendarToAdd(event: Event, eventExport: EventExportData) {
        Timber.d("Launching Calendar to Add: '%s'", eventExport.exportTitle)
        val calendarIntent = Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI)
        // Title, description and location are added only when not blank, so the calendar app's own
        // defaults stay in place for missing fields.
        eventExport.exportTitle.doIfNotBlank { calendarIntent.putExtra(CalendarContract.Events.TITLE, this) }

        eventExport.exportDescription.doIfNotBlank { calendarIntent.putExtra(CalendarContract.Events.DESCRIPTION, this) }

        eventExport.exportLocation.doIfNotBlank { calendarIntent.putExtra(CalendarContract.Events.EVENT_LOCATION, this) }

        // Start and end are always sent, as epoch milliseconds taken from the event's start and
        // end times.
        calendarIntent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, event.eventStart.toInstant().toEpochMilli())
        calendarIntent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, event.eventEnd.toInstant().toEpochMilli())
        startActivitySafely(calendarIntent)
    }

    /**
     * Launches the detailed android settings page for our app
     */
    @JvmStatic
    fun launchAppSettings() {
        Timber.d("Launching OS-Level Application Settings")
        // The intent opens the app's details page for this package. NEW_TASK, NO_HISTORY and
        // EXCLUDE_FROM_RECENTS start it in its own task, keep it out of the back stack and keep it
        // out of recents.
        Intent().apply {
            action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            data = Uri.parse(String.format("package:%s", mainActivity.packageName))
            addCategory(Intent.CATEGORY_DEFAULT)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)

            startActivitySafely(this)
        }
    }

    @JvmStatic
    fun launchPlayStorePage() = launchPlayStorePage(AppConfig.packageName)

    @JvmStatic
    fun launchPlayStorePage(packageName: String) {
        Timber.d("Launching Play Store Page for Package: %s", packageName)
        // Only the primary store URL is tried inside the try. An ActivityNotFoundException
        // switches to the compat URL, and a failure there is not caught, so it propagates to the
        // caller.
        try {
            val storeIntent = Intent(ACTION_VIEW, Uri.parse(UrlUtil.getPlayStoreURL(packageName)))
            mainActivity.startActivity(storeIntent)
        } catch(error: ActivityNotFoundException) {
            Timber.d("Could not open Play Store with primary URL. Attempting fallback URI...")
            val storeIntent = Intent(ACTION_VIEW, Uri.parse(UrlUtil.getPlayStoreURLCompat(packageName)))
            mainActivity.startActivity(storeIntent)
        }
    }

    /**
     * Launches the notification settings page for our app
     */
    @JvmStatic
    fun launchNotificationSettings() {
        val intent = Intent().apply {
            // The branch is chosen by API level: 26 and up uses the official notification-settings
            // constants; 21 to 25 uses the same action as a raw string with "app_package" and
            // "app_uid" extras; older devices fall back to the app details page.
            when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> {
                    action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                    // Inside this apply block, packageName resolves to AppUtil's own packageName
                    // property.
                    putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
                }
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP -> {
                    action = "android.settings.APP_NOTIFICATION_SETTINGS"
                    putExtra("app_package", packageName)
                    putExtra("app_uid", appId)
                }
                else -> {
                    action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                    addCategory(Intent.CATEGORY_DEFAULT)
                    data = Uri.parse("package:$packageName")
                }
            }
        }

        startActivitySafely(intent)
    }

    @JvmStatic
    fun hasCameraAvailable(): Boolean = mainActivity.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)

    @JvmStatic
    fun hasCameraFront(): Boolean = mainActivity.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)

    @JvmStatic
    fun hasCameraRear(): Boolean = mainActivity.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)

    @JvmStatic
    fun hasFlashCameraAvailable(): Boolean = mainActivity.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)

    @JvmStatic
    fun areNotificationsEnabled(): Boolean =
        when {
            // On API 26 and up the platform NotificationManager is queried with the application
            // context. Older versions go through NotificationManagerCompat.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> getNotificationService(MBApplication.getContext()).areNotificationsEnabled()
            else -> NotificationManagerCompat.from(MBApplication.getContext()).areNotificationsEnabled()
        }

    @JvmStatic
    fun getCameraDevices(): List<MediaDevice> = MediaDevice
        .listVideoDevices(MBApplication.getContext().getSystemService(Context.CAMERA_SERVICE) as CameraManager)

    @JvmStatic
    fun runOnThread(action: MNAction) {
        // Each call starts a new raw thread. There is no pooling and no way to join or cancel it.
        Thread { MNCallback.safeInvoke(action) }.start()
    }

    @JvmStatic
    fun runOnUiThread(action: MNAction) {
        when {
            // On the main thread the action runs immediately and synchronously. From any other
            // thread it is posted through the activity and runs later.
            Looper.myLooper() == Looper.getMainLooper() -> MNCallback.safeInvoke(action)
            else -> mainActivity.runOnUiThread { MNCallback.safeInvoke(action) }
        }
    }

    @JvmStatic
    fun runOnUiThread(action: () -> Unit) = runOnUiThread(MNAction { action() })

    @JvmStatic
    fun <T> runOnUiThreadWithResult(action: () -> T): T = when {
        // From a background thread the task is posted to the main looper and get() blocks the
        // caller until it finishes. An exception thrown by the action comes back wrapped in
        // ExecutionException.
        Looper.myLooper() == Looper.getMainLooper() -> action()
        else -> FutureTask<T> { action() }.also(Handler(Looper.getMainLooper())::post).get()
    }

    @JvmStatic
    fun runAfterDelay(delay: Long, action: MNAction) = runOnUiThread {
        DelayedActionTimer(action, delay).start()
    }

    @JvmStatic
    fun buildCopyright(): String = R.string.copyright_template.getStringTemplate(TimeKeeper.getCurrentYear())

    /**
     * Any Exception from startActivity, including ActivityNotFoundException, is logged as a
     * warning and swallowed, so callers never see a failed launch.
     */
    private fun startActivitySafely(intent: Intent) =
        try {
            mainActivity.startActivity(intent)
        } catch (error: Exception) {
            Timber.w(error)
        }

    /**
     * Re-read from MBApplication on every access, so helpers always use the current main activity
     * and never hold a stale one.
     */
    private val mainActivity: MainActivity get() = MBApplication.getMainActivity()
}
