/*
 * Base for fragments that keep the attaching Context and the WificamApplication instance and tie
 * RxJava subscriptions to the view's lifetime: subclasses register Disposables through
 * addDisposable, and onDestroyView disposes all of them.
 */
package com.zalvenix.i9211tmci.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.Fragment;

import com.zalvenix.i9211tmci.WificamApplication;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class BaseFragment extends Fragment {

    protected Context context;
    protected WificamApplication  app;
    private CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.context = context;
        // The cast assumes the application class is WificamApplication; any other class throws
        // ClassCastException here.
        this.app = (WificamApplication)(context.getApplicationContext());
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Below API 23 context and app are taken from the activity here; from 23 on this is left
        // to onAttach(Context).
        if (Build.VERSION.SDK_INT < 23) {
            this.context = activity;
            this.app = (WificamApplication)(activity.getApplicationContext());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after the view is torn down so subscriptions stop along with the views they update.
        disposeAll();
    }

    protected void addDisposable(Disposable disposable) {
        if (disposables != null) {
            disposables.add(disposable);
        }
    }

    /**
     * Disposes everything that was added through addDisposable; the container stays usable for the
     * requests of a rebuilt view.
     */
    protected void disposeAll() {
        if (disposables != null) {
            disposables.clear();
        }
    }

}
