/*
 * Runs a scheduled job that builds a SessionUploadTask from the job's extras and runs it on the
 * shared executor when one exists, or through the task's plain execute otherwise. The job stays
 * open until the task's callback calls jobFinished. If the system stops the job early, its id is
 * cancelled with the scheduler.
 */
package com.alrirex.android.sdk.internal.offline;

import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.Context;
import android.os.PersistableBundle;

import com.alrirex.android.sdk._internal.SessionUploadTask;
import com.alrirex.android.sdk._internal.TaskExecutors;

import java.util.concurrent.ExecutorService;

public class DataUploadService extends JobService {
    @Override
    public boolean onStartJob(final JobParameters params) {
        final PersistableBundle bundle = params.getExtras();

        SessionUploadTask.UploadCallback callback = new SessionUploadTask.UploadCallback() {
            @Override
            public final void onUploadComplete() {
                // Passing false tells the scheduler not to reschedule, so each job ends once its
                // upload reports completion.
                jobFinished(params, false);
            }
        };

        // Missing keys give null for the strings and arrays and 0 for the longs.
        SessionUploadTask uploadTask = new SessionUploadTask(getApplicationContext(), callback,
                bundle.getString("UPLOAD_BASE_URL"),
                bundle.getStringArray("UPLOAD_AUTH_HEADERS"),
                bundle.getStringArray("UPLOAD_AUTH_HEADER_VALUES"),
                bundle.getLong("UPLOAD_MAX_AGE"),
                bundle.getLong("UPLOAD_EXPIRES"),
                bundle.getString("activeLogFile"));

        ExecutorService executorService = TaskExecutors.getExecutor();
        if (executorService != null) {
            uploadTask.executeOnExecutor(executorService);
        } else {
            uploadTask.execute();
        }
        return true; //Still working in background, notify jobFinished later
    }

    @Override
    public boolean onStopJob(JobParameters parameters) {
        JobScheduler scheduler = (JobScheduler)
                getApplicationContext().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Cancelling by this job's id drops it from the scheduler, and returning false asks the
        // system not to retry it.
        scheduler.cancel(parameters.getJobId());
        return false;
    }
}
