/*
 * Firebase JobDispatcher service whose job only logs. onStartJob returns false to tell the
 * dispatcher no work is still running, so the job ends at once. onStopJob returns false to ask
 * that the job not be rescheduled.
 */
package com.elnerex.cartoonphotoeditor.fcm;

import android.util.Log;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

public class MyJobService extends JobService {
    private static final String TAG = "MyJobService";

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        Log.d(TAG, "Performing long running task in scheduled job");
        // TODO(developer): add long running task here.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        return false;
    }
}
