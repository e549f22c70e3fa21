/*
 * Stand-in for the AsyncJob library (com.arasthel.asyncjob), which no registry serves: a small
 * working replacement with only the members the app calls. doAsync runs on a background thread,
 * then onResult, when one is set, runs on the main thread with its result.
 */
package com.arasthel.asyncjob;

import android.os.Handler;
import android.os.Looper;

public class AsyncJob<JobResult> {

    private AsyncAction<? extends JobResult> actionInBackground;
    private AsyncResultAction<JobResult> actionOnMainThread;

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final JobResult result = actionInBackground.doAsync();
                if (actionOnMainThread == null)
                    return;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        actionOnMainThread.onResult(result);
                    }
                });
            }
        }).start();
    }

    public interface AsyncAction<ActionResult> {
        ActionResult doAsync();
    }

    public interface AsyncResultAction<ActionResult> {
        void onResult(ActionResult result);
    }

    public static class AsyncJobBuilder<JobResult> {

        private AsyncAction<? extends JobResult> actionInBackground;
        private AsyncResultAction<JobResult> actionOnMainThread;

        public AsyncJobBuilder<JobResult> doInBackground(AsyncAction<? extends JobResult> action) {
            actionInBackground = action;
            return this;
        }

        public AsyncJobBuilder<JobResult> doWhenFinished(AsyncResultAction<JobResult> action) {
            actionOnMainThread = action;
            return this;
        }

        public AsyncJob<JobResult> create() {
            AsyncJob<JobResult> asyncJob = new AsyncJob<>();
            asyncJob.actionInBackground = actionInBackground;
            asyncJob.actionOnMainThread = actionOnMainThread;
            return asyncJob;
        }
    }
}
