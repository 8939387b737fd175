/*
 * Broadcast receiver that posts a reminder notification on each broadcast. It registers the
 * reminder channel, then picks a random quote as the text and a random banner bitmap as the big
 * picture, and shows a notification that opens MainActivityj. onReceive must store the Context in
 * receiverContext before setLocalNotification runs, because that method reads the field rather
 * than taking a parameter. The fixed ID 100 makes each reminder replace the one before.
 */
package com.elnerex.cartoonphotoeditor.receiver;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.elnerex.cartoonphotoeditor.MainActivityj;
import com.elnerex.cartoonphotoeditor.R;

import java.util.Random;

public class NotificationReceiver extends BroadcastReceiver {
    public Context receiverContext;
    private final String CHANNEL_ID = "reminder_notification";
    /**
     * Candidate texts: one is picked uniformly at random on each broadcast and stored in title,
     * which is both the collapsed text and the expanded summary.
     */
    public String[] text = {"Only photography what you love"," Today everything exists to end in a photography","Good dreaming is what leads to good photographs","You dont take a photograph you make it","No place is boring if u have photography"};
    public String title;
    /**
     * With a single entry the random index is always 0. Adding resources here widens the choice
     * without any other change.
     */
    public int[] banner_images = {
            R.mipmap.cartoon_icon,
    };

    @Override
    public void onReceive(Context context, Intent intent) {
        receiverContext = context;
        createNotificationChannel(context);
        setLocalNotification();
    }


    private void createNotificationChannel(Context receivercontext) {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String description = "Include all the notifications";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Reminder Notification", importance);
            channel.setDescription(description);

            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = receivercontext.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }


    private void setLocalNotification() {

         // nextInt(n) returns 0 to n-1, so any non-empty array is indexed in range; an empty text
         // or banner_images array would throw IllegalArgumentException.
         title = text[new Random().nextInt(text.length)];
        int randomIndex = new Random().nextInt(banner_images.length);

        Bitmap bitmap = BitmapFactory.decodeResource(receiverContext.getResources(), banner_images[randomIndex]);
        NotificationManager notificationManager = (NotificationManager) receiverContext.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent activityIntent = new Intent(receiverContext, MainActivityj.class);

        // The fixed request code 100 with FLAG_UPDATE_CURRENT makes every reminder reuse and
        // update one PendingIntent rather than create a new one.
        PendingIntent pendingIntent = PendingIntent.getActivity(receiverContext, 100, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder notification = new NotificationCompat.Builder(receiverContext, CHANNEL_ID)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.mipmap.cartoon_icon)
                .setContentTitle("Cartoon Photoeditor")
                .setContentText(title);

        // When expanded, the notification shows the bitmap with the quote as summary. When
        // collapsed, it shows the content text set above.
        NotificationCompat.BigPictureStyle big = new NotificationCompat.BigPictureStyle();

        big.bigPicture(bitmap);
        big.setBigContentTitle("Cartoon Photoeditor");
        big.setSummaryText(title);

        notification.setStyle(big);
        notification.setAutoCancel(true);
        notificationManager.notify(100, notification.build());



    }
}
