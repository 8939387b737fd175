package com.elnerex.cartoonphotoeditor;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.elnerex.cartoonphotoeditor.receiver.NotificationReceiver;

/**
 * The base of the launcher screen: sets the given layout, schedules the daily reminder and reads
 * permission results.
 */
public class ParentActivity extends Activity {
    private final int layoutId;

    public ParentActivity(int layoutId) {
        this.layoutId = layoutId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutId);
        scheduleDailyReminder();
    }

    /**
     * Whether every requested permission was granted; an empty result, as from an interrupted
     * request, counts as refused.
     */
    protected boolean isAllPermissionsGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) return false;
        }
        return grantResults.length > 0;
    }

    /**
     * An inexact repeating broadcast to NotificationReceiver, once a day; scheduling it again
     * replaces the earlier one.
     */
    private void scheduleDailyReminder() {
        PendingIntent reminder = PendingIntent.getBroadcast(this, 0,
                new Intent(this, NotificationReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY, reminder);
    }
}
