/*
 * Robolectric tests of the app's notification paths. A data-only FCM message posts nothing, while
 * one with a notification part posts a notification whose tap opens MainActivityj with the promo
 * extras. The daily reminder broadcast posts a quote under id 100. Cross promotion saves the
 * host's app list as JSON, and the job service reports its job as already finished.
 */
package com.elnerex.cartoonphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.elnerex.cartoonphotoeditor.fcm.MyFirebaseMessagingService;
import com.elnerex.cartoonphotoeditor.fcm.MyJobService;
import com.elnerex.cartoonphotoeditor.receiver.NotificationReceiver;
import com.elnerex.cartoonphotoeditor.utils.CrossPromotion;
import com.firebase.jobdispatcher.JobParameters;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The push service, the daily reminder, cross promotion and the job service. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest extends AppTestBase {
    /**
     * The application context is shared by the receiver, the preferences and the notification
     * manager, so what each of them posts or writes is visible to the asserts.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private NotificationManager notifications() {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void pushWithANotificationPartPostsOneThatOpensTheJavaScreenWithTheExtras() {
        // a message as FCM delivers it: the data payload, and the notification part under gcm.n.
        Bundle message = new Bundle();
        // With only data keys and no gcm.n entries, the first delivery carries no notification
        // part.
        message.putString("from", "sender");
        message.putString("app_package_name", "com.example.promoted");
        message.putString("app_banner_url", "https://promo-host.example/banner.png");
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);

        service.onMessageReceived(new RemoteMessage(message));
        // The service must ignore a message without a notification part.
        assertEquals(0, shadowOf(notifications()).size());

        // "gcm.n.e" set to "1" marks the same bundle as a notification message, which turns on its
        // title and body.
        message.putString("gcm.n.e", "1");
        message.putString("gcm.n.title", "New app");
        message.putString("gcm.n.body", "Try it");
        service.onMessageReceived(new RemoteMessage(message));
        // The push is posted under notification id 0.
        Notification posted = shadowOf(notifications()).getNotification(0);
        assertEquals("New app", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Try it", posted.extras.getString(Notification.EXTRA_TEXT));
        // The data payload's package name and banner URL must be copied as extras into the intent
        // the notification opens.
        Intent opens = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(MainActivityj.class.getName(), opens.getComponent().getClassName());
        assertEquals("com.example.promoted", opens.getStringExtra(MainActivityj.APP_PACKAGE_NAME));
        assertEquals("https://promo-host.example/banner.png", opens.getStringExtra(MainActivityj.APP_BANNER_URL));
    }

    @Test
    public void reminderBroadcastPostsAQuoteThatOpensTheJavaScreen() {
        NotificationReceiver receiver = new NotificationReceiver();

        // onReceive is called directly, so no broadcast or alarm is involved.
        receiver.onReceive(context, new Intent(context, NotificationReceiver.class));

        // The reminder uses notification id 100, which keeps it apart from the push's id 0.
        Notification posted = shadowOf(notifications()).getNotification(100);
        assertEquals("Cartoon Photoeditor", posted.extras.getString(Notification.EXTRA_TITLE));
        // The text only has to be one of the receiver's text entries, so the test does not depend
        // on which one is picked.
        assertTrue(Arrays.asList(receiver.text).contains(posted.extras.getString(Notification.EXTRA_TEXT)));
        assertEquals(MainActivityj.class.getName(),
                shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void crossPromotionSavesTheHostsList() throws Exception {
        SharedPreferences prefs = context.getSharedPreferences(CrossPromotion.PREFS_NAME, Context.MODE_PRIVATE);

        // The fetch completes asynchronously, so the saved list is polled for below.
        new CrossPromotion(context).crossPromotion();

        waitFor(() -> prefs.contains("apps"));
        // The list is kept as a JSON string under "apps", and it must include the package the test
        // host lists.
        assertTrue(prefs.getString("apps", "").contains("\"package\":\"com.example.sketchcamera\""));
    }

    @Test
    public void jobServiceRunByTheDispatcherIsDoneAtOnce() {
        MyJobService service = Robolectric.setupService(MyJobService.class);

        // Returning false from onStartJob tells the dispatcher that the job is already done and
        // nothing keeps running.
        assertFalse(service.onStartJob(new JobParameters() {
        }));
    }
}
