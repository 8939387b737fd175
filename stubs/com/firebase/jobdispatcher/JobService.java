// Stand-in for Firebase JobDispatcher's JobService: a Service whose jobs the dispatcher starts and
// stops through onStartJob and onStopJob.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import d.c.a.q;

public abstract class JobService extends Service {
    public abstract boolean onStartJob(q jobParameters);

    public abstract boolean onStopJob(q jobParameters);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
