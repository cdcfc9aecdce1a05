/*
 * An AsyncTask base that holds its target weakly. Subclasses implement the overload that receives
 * the target, and the final doInBackground calls it only while the target has not been
 * garbage-collected.
 */
package com.zalvenix.i9211tmci.task;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

/**
 * An AsyncTask that holds its target (usually an activity) weakly: the work runs only while the
 * target is still alive.
 */
public abstract class WeakAsyncTask<Params, Progress, Result, Target> extends AsyncTask<Params, Progress, Result> {
    /**
     * Only a weak reference is held, so a running task never keeps a finished activity in memory.
     */
    private final WeakReference<Target> target;

    public WeakAsyncTask(Target target) {
        this.target = new WeakReference<>(target);
    }

    @SafeVarargs
    @Override
    protected final Result doInBackground(Params... params) {
        Target t = target.get();
        // When the target is gone, the result is null and the subclass method never runs.
        // onPostExecute then receives that null.
        return t == null ? null : doInBackground(t, params);
    }

    protected abstract Result doInBackground(Target target, Params... params);
}
