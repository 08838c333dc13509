/*
 * Handles incoming Firebase Cloud Messaging data messages and token refreshes. onMessageReceived
 * reads the text, link and unread count from the message's data map. It asks NotificationManager
 * to refetch when MBApplication holds a main activity, then posts a system notification whose tap
 * opens MainActivity with the link as an extra. onNewToken re-registers the device: in the
 * foreground it starts RegistrationIntentService, otherwise it calls that class's static
 * updateFCMInstallation with callbacks that do nothing.
 */
package com.syrino.android.contexts.services;

import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.syrino.android.R;
import com.syrino.android.contexts.MBApplication;
import com.syrino.android.contexts.MainActivity;
import com.syrino.android.managers.app.AppUtil;
import com.syrino.android.models.configs.Config;
import com.syrino.android.models.utils.StringUtil;
import com.syrino.android.presenters.NotificationManager;
import com.syrino.android.presenters.network.CommandError;
import com.syrino.android.presenters.utils.RxUtil;

import java.util.Map;
import java.util.Random;

import timber.log.Timber;

public class MNFCMListenerService extends FirebaseMessagingService
{
	/**
	 * Keys read from the message's data map; NOTIFICATION_LINK is also the extra name under which
	 * the link is put on the intent that MainActivity receives.
	 */
	public static final String NOTIFICATION_TEXT = "text";
	public static final String NOTIFICATION_LINK = "link";
	/**
	 * The unread count is parsed, but in this class it is only logged.
	 */
	public static final String NOTIFICATION_UNREAD_COUNT = "unread_count";

	@Override
	public void onMessageReceived(RemoteMessage message)
	{
		Map<String, String> data = message.getData();
		String text = data.get(NOTIFICATION_TEXT);
		String link = data.get(NOTIFICATION_LINK);
		// Read as Object so both Integer and String values can be handled below; a missing key
		// leaves the count at 0.
		Object unreadCountObj = data.get(NOTIFICATION_UNREAD_COUNT);

		int unreadCount = 0;
		// A String value goes through Integer.parseInt, so a non-numeric string throws
		// NumberFormatException out of this method before any notification is shown.
		if (unreadCountObj instanceof Integer)
			unreadCount = ((Integer) unreadCountObj).intValue();
		else if (unreadCountObj instanceof String)
			unreadCount = Integer.parseInt((String) unreadCountObj);

		Timber.d("From: %s", message.getFrom());
		Timber.d("text: %s, link: %s, unreadCount: %d", text, link, unreadCount);

		// Refresh notifications only while the main activity exists
		if (MBApplication.getMainActivity() != null)
			NotificationManager.fetch(MBApplication.getMainActivity(), RxUtil.getEmptyAction(), RxUtil.getEmptyConsumer());

		// The notification is posted whether or not the refresh above ran; text and link are null
		// if their keys are absent.
		showNotification(text, link);
	}

	@Override
	public void onNewToken(String token)
	{
		super.onNewToken(token);

		// Only the foreground path runs RegistrationIntentService.onHandleIntent, which also
		// subscribes to topics; the background path only fetches the token and sends it to the
		// server.
		if (MBApplication.sIsForeground)
			startService(new Intent(this, RegistrationIntentService.class));
		else
			RegistrationIntentService.updateFCMInstallation(MNFCMListenerService::onRegistrationSuccess, MNFCMListenerService::onRegistrationError);
	}

	/**
	 * Callbacks for the background re-registration; both outcomes are dropped.
	 */
	private static void onRegistrationSuccess() throws Exception
	{
		// Noop
	}

	private static void onRegistrationError(CommandError commandError) throws Exception
	{
		// Noop
	}

	private void showNotification(String text, String link)
	{
		// The same random id is the notification id and the PendingIntent request code, so each
		// notification gets its own PendingIntent and does not reuse one that carries another
		// notification's link.
		int id        = generateNotificationId();
		Intent intent = new Intent(this, MainActivity.class);
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.putExtra(NOTIFICATION_LINK, link);
		// SINGLE_TOP with CLEAR_TOP reuses a MainActivity already in the task instead of stacking
		// a new one, delivering this intent and its link to it.
		intent.setFlags(
				Intent.FLAG_ACTIVITY_SINGLE_TOP |
						Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// FLAG_ONE_SHOT lets this PendingIntent be sent only once.
		PendingIntent pendingIntent
				= PendingIntent.getActivity(this, id, intent,
				PendingIntent.FLAG_ONE_SHOT);

		Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		// The channel id given here must match the channel created below for Android O and later.
		NotificationCompat.Builder notificationBuilder =
				new NotificationCompat.Builder(this, "mighty_channel")
						.setSmallIcon(R.drawable.system_notif)
						.setColor(Config.getMainColor())
						.setContentTitle(StringUtil.getString(R.string.app_name))
						.setContentText(text)
						.setAutoCancel(true)
						.setSound(uri)
						.setContentIntent(pendingIntent)
						.setStyle(new NotificationCompat.BigTextStyle().bigText(text));

		android.app.NotificationManager notificationManager = AppUtil.getNotificationService(this);

		// Creating a channel that already exists is allowed, so this runs before every
		// notification.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
		{
			notificationManager.createNotificationChannel(new NotificationChannel("mighty_channel",
					StringUtil.getString(R.string.all_notifications),
					android.app.NotificationManager.IMPORTANCE_HIGH));
		}

		notificationManager.notify(id, notificationBuilder.build());
	}

	private int generateNotificationId()
	{
		// A new Random on each call; any int, negatives included, is accepted as a notification
		// id.
		return new Random().nextInt();
	}
}
