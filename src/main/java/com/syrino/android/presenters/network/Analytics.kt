/*
 * A stateless object of fire-and-forget reporting calls, each logged through Timber first. Google
 * Analytics hits go to every tracker that is present via forEachTracker. Server events and logs go
 * through NetworkPresenter with no handler and no success callback. Conversions call the Facebook
 * and AdWords libraries with the application context from MBApplication.
 */
package com.syrino.android.presenters.network

import com.facebook.appevents.AppEventsLogger
import com.google.ads.conversiontracking.AdWordsConversionReporter
import com.google.android.gms.analytics.HitBuilders
import com.google.android.gms.analytics.Tracker
import com.syrino.android.contexts.MBApplication
import com.syrino.android.managers.app.AppConfig
import com.syrino.android.models.configs.Config
import com.syrino.android.models.json.body.EventLogBody
import com.syrino.android.models.json.body.ServerLogBody
import com.syrino.android.presenters.callbacks.MNConsumer
import timber.log.Timber

/**
 * Sends what the app measures: screens and events to Google Analytics (the app's tracker and the
 * network's own tracker, when their keys are configured), events and logs to the server, and
 * conversions to Facebook and AdWords. Nothing here reports back; a failed send is only logged.
 */
object Analytics
{
    //region Google Analytics
    @JvmStatic
    fun sendGAScreen(screenName: String)
    {
        Timber.v("GA Screen: %s", screenName)
        // The screen name is set on the tracker before sending, so the screen-view hit carries it.
        forEachTracker { tracker ->
            tracker.setScreenName(screenName)
            tracker.send(HitBuilders.ScreenViewBuilder().build())
        }
    }

    @JvmStatic
    fun sendGAEvent(category: String, action: String, label: String?)
    {
        Timber.v("GA Event: %s / %s / %s", category, action, label)
        forEachTracker { tracker ->
            val builder = HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
            // A null label is left unset rather than sent; setLabel changes the builder itself, so
            // its return value can be dropped.
            if (label != null) builder.setLabel(label)
            tracker.send(builder.build())
        }
    }

    private fun forEachTracker(send: (Tracker) -> Unit)
    {
        // A null tracker is skipped, so one call sends zero, one or two identical hits, the app
        // tracker first.
        MBApplication.getTracker()?.let(send)
        MBApplication.getCustomTracker()?.let(send)
    }
    //endregion

    //region Server
    /**
     * An event of the event log, e.g. ("viewed member_funnel", "view", "member_funnel",
     * "sign_up_email"), sent with this installation's id as the visitor.
     */
    @JvmStatic
    fun sendEvent(type: String, action: String, objectType: String, objectId: String?)
    {
        Timber.v("Event: %s / %s / %s / %s", type, action, objectType, objectId)
        // The visitor id is read from Config.getUuid at each call; with no handler and no success
        // callback, only a failure is noticed, through logFailure.
        NetworkPresenter.sendEventLog(
            null,
            EventLogBody(type, action, objectType, objectId, Config.getUuid()),
            null,
            logFailure("event log")
        )
    }

    /**
     * A labelled message for the server's log, e.g. a state the app should never be in.
     */
    @JvmStatic
    fun sendServerLog(label: String, message: String)
    {
        Timber.d("Server Log [%s]: %s", label, message)
        // Logged at debug rather than verbose, then sent the same fire-and-forget way as events.
        NetworkPresenter.sendServerLog(null, ServerLogBody(label, message), null, logFailure("server log"))
    }

    // A fresh consumer for each send names the kind of send in its warning, e.g. "Failed to send
    // server log: ..." followed by the error.
    private fun logFailure(what: String) = MNConsumer<CommandError> { error ->
        Timber.w("Failed to send %s: %s", what, error)
    }
    //endregion

    //region Conversions
    @JvmStatic
    fun sendFbEvent(eventName: String)
    {
        Timber.d("Facebook Event: %s", eventName)
        // A new AppEventsLogger is made for every event, using the application context.
        AppEventsLogger.newLogger(MBApplication.getContext()).logEvent(eventName)
    }

    /**
     * The AdWords "Create Network" conversion, when the configuration names one.
     */
    @JvmStatic
    fun logNetworkCreation()
    {
        // Both the id and the label must be configured; either one alone skips the report and only
        // logs that none is configured.
        if (AppConfig.hasAdWordsCreateNetworkConversionId && AppConfig.hasAdWordsCreateNetworkConversionLabel)
        {
            Timber.d("Reporting AdWords Network Creation Conversion...")
            AdWordsConversionReporter.reportWithConversionId(
                MBApplication.getContext(),
                AppConfig.adWordsCreateNetworkConversionId,
                AppConfig.adWordsCreateNetworkConversionLabel,
                "0",
                false
            )
        }
        else
        {
            Timber.d("No AdWords Network Creation Conversion configured.")
        }
    }

    /**
     * The AdWords registration conversion. Neither the configuration nor the build names a
     * conversion for registrations (only for network creation), so there is nothing to report it
     * to and it is only logged.
     */
    @JvmStatic
    fun sendAdWordsRegistrationConversion()
    {
        Timber.d("No AdWords Registration Conversion configured.")
    }
    //endregion
}
