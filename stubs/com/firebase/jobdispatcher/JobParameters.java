// Stand-in for Firebase JobDispatcher's JobParameters: the job that the dispatcher hands to a
// JobService.
package com.firebase.jobdispatcher;

public interface JobParameters {
}
