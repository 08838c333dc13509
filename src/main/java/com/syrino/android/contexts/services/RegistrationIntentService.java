/*
 * Registers this device's Firebase token with the app's server and keeps the user's push setting
 * in line with it. Both entry points fetch the instance id through fetchInstanceId, then pass the
 * token to the String overload of updateFCMInstallation, which calls AppConfig.updateDeviceToken.
 * The static flag tokenUpdateInProgress is shared by every caller and blocks a second server
 * update while one is pending. Both results clear it and run validateNotificationSettings before
 * the caller's callback. When run as an IntentService it also subscribes to the topics in the
 * topics array.
 */
package com.syrino.android.contexts.services;

import android.app.IntentService;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.syrino.android.managers.app.AppConfig;
import com.syrino.android.models.data.User;
import com.syrino.android.presenters.callbacks.MNAction;
import com.syrino.android.presenters.callbacks.MNCallback;
import com.syrino.android.presenters.callbacks.MNConsumer;
import com.syrino.android.presenters.network.CommandError;

import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.lang3.StringUtils;

import timber.log.Timber;

public class RegistrationIntentService extends IntentService
{
	/**
	 * Topics subscribed to each time onHandleIntent receives a token.
	 */
	private static final String[] topics = { "global" };
	/**
	 * Static so the guard covers every caller, including the static calls made from
	 * MNFCMListenerService.
	 */
	private static AtomicBoolean tokenUpdateInProgress = new AtomicBoolean(false);

	public RegistrationIntentService()
	{
		super(RegistrationIntentService.class.getSimpleName());
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		// The fetch is asynchronous: onHandleIntent returns before the token arrives, and
		// onTokenReceived runs from the Firebase success listener.
		fetchInstanceId(this::onTokenReceived, RegistrationIntentService::logTokenError);
	}

	private void onTokenReceived(InstanceIdResult result) throws Exception
	{
		String token = result.getToken();
		Timber.d("FCM Registration Token: %s", token);

		// The update's outcome is ignored here, and subscribeToTopics runs right after the update
		// starts, without waiting for the server.
		updateFCMInstallation(token, RegistrationIntentService::doNothing, RegistrationIntentService::ignoreCommandError);

		subscribeToTopics();
	}

	private static void logTokenError(Exception e) throws Exception
	{
		Timber.d("Failed to complete token refresh: %s", e.getMessage());
	}

	public static void updateFCMInstallation(MNAction onSuccess, MNConsumer<CommandError> onError)
	{
		// Overload without a token: it fetches one first. A fetch failure never reaches the server
		// call and goes to handleUpdateFailure instead.
		fetchInstanceId(instanceIdResult -> updateWithResult(onSuccess, onError, instanceIdResult), e -> handleUpdateFailure(onError, e));
	}

	private static void updateWithResult(MNAction onSuccess, MNConsumer onError, InstanceIdResult result) throws Exception
	{
		RegistrationIntentService.updateFCMInstallation(result.getToken(), onSuccess, onError);
	}

	private static void handleUpdateFailure(MNConsumer onError, Exception e) throws Exception
	{
		Timber.e(e);
		// Passing null makes validateNotificationSettings turn push delivery off for the current
		// user, because no token was obtained.
		RegistrationIntentService.validateNotificationSettings(null);
		onError.accept(CommandError.genericError(2));
	}

	public static void updateFCMInstallation(String fcmId, MNAction onSuccess, MNConsumer<CommandError> onError)
	{
		// A call made while an update is pending returns here without invoking onSuccess or
		// onError.
		if(tokenUpdateInProgress.get())
			return;

		tokenUpdateInProgress.set(true);
		AppConfig.updateDeviceToken(fcmId,
			() -> onUpdateSuccess(fcmId, onSuccess),
			e -> onUpdateError(fcmId, onError, e));
	}

	private static void onUpdateSuccess(String fcmId, MNAction onSuccess) throws Exception
	{
		// The flag is cleared before the callbacks run, so an update started from onSuccess is not
		// blocked by this one.
		tokenUpdateInProgress.set(false);
		RegistrationIntentService.validateNotificationSettings(fcmId);
		MNCallback.safeInvoke(onSuccess);
	}

	private static void onUpdateError(String fcmId, MNConsumer onError, CommandError error) throws Exception
	{
		tokenUpdateInProgress.set(false);
		RegistrationIntentService.validateNotificationSettings(fcmId);
		MNCallback.safeInvoke(onError, error);
	}

	/**
	 * A NullPointerException thrown while reaching the Firebase instance goes to onFailure, the
	 * same way a failed task does.
	 */
	private static void fetchInstanceId(MNConsumer<InstanceIdResult> onSuccess, MNConsumer<Exception> onFailure)
	{
		try
		{
			FirebaseInstanceId.getInstance()
				.getInstanceId()
				.addOnSuccessListener(instanceIdResult -> dispatchResult(onSuccess, instanceIdResult))
				.addOnFailureListener(e -> dispatchError(onFailure, e));
		}
		catch (NullPointerException e)
		{
			MNCallback.safeInvoke(onFailure, e);
		}
	}

	private static void dispatchResult(MNConsumer onSuccess, InstanceIdResult result)
	{
		MNCallback.safeInvoke(onSuccess, result);
	}

	private static void dispatchError(MNConsumer onFailure, Exception e)
	{
		MNCallback.safeInvoke(onFailure, e);
	}

	private void subscribeToTopics()
	{
		for(String topic : topics)
			FirebaseMessaging.getInstance().subscribeToTopic(topic);
	}

	private static void validateNotificationSettings(String fcmId)
	{
		Timber.d("Validate Notification Settings From Token: %s", fcmId);

		// Blank covers null, empty and whitespace-only tokens; a non-blank token leaves the
		// setting unchanged, so this never turns push back on.
		if (StringUtils.isBlank(fcmId))
			User.current().setNotificationDeliverySetting("push", false);
	}

  /**
   * No-op callbacks that onTokenReceived passes to updateFCMInstallation.
   */
  private static void ignoreCommandError(CommandError error) throws Exception {}

  private static void doNothing() throws Exception {}

}
