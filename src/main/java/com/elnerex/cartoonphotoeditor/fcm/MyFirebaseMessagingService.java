/*
 * Receives Firebase Cloud Messaging messages and takes an app package name and banner URL out of
 * the data payload. It turns the notification payload into a system notification that opens
 * MainActivityj with those two values as extras. onMessageReceived reads the data first so that
 * sendNotification can attach them. Both stay null when the data has no package key. Every
 * notification uses request code 0 and notification ID 0, so a new message replaces the one still
 * shown.
 */
package com.elnerex.cartoonphotoeditor.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.elnerex.cartoonphotoeditor.AppUtils;
import com.elnerex.cartoonphotoeditor.MainActivityj;
import com.elnerex.cartoonphotoeditor.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * A notification is shown only when remoteMessage.getNotification() is non-null; messages without
 * it are only logged.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "FloralJewellery";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        String appPkgName = null;
        String appBannerURL = null;

        // The banner URL is read only when the package key is present, so a payload carrying only
        // the banner key leaves both values null.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            Map<String, String> data = remoteMessage.getData();
            if (data.containsKey(MainActivityj.APP_PACKAGE_NAME)){
                appPkgName = data.get(MainActivityj.APP_PACKAGE_NAME);
                appBannerURL = data.get(AppUtils.APP_BANNER_URL);
            }
        }

        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
            sendNotification(appPkgName,appBannerURL,remoteMessage.getNotification().getBody(),remoteMessage.getNotification().getTitle());
        }
    }

    private void sendNotification(String appPkgName, String appBannerURL, String messageBody, String title) {
        Intent intent = new Intent(this, MainActivityj.class);
        intent.putExtra(MainActivityj.APP_PACKAGE_NAME,appPkgName);
        intent.putExtra(AppUtils.APP_BANNER_URL,appBannerURL);

        // FLAG_ACTIVITY_CLEAR_TOP removes the activities above an existing MainActivityj in the
        // task instead of stacking another copy on top of them.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT makes this PendingIntent usable only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.mipmap.cartoon_icon)
                        .setContentTitle(title)
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // Recreating a channel with an existing ID leaves its settings unchanged, so this can
            // run on every message. It must come before notify, because on API 26+ a notification
            // posted to a channel that doesn't exist is not shown.
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Channel human readable title",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }
}
