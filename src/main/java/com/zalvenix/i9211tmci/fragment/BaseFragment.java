package com.zalvenix.i9211tmci.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.Fragment;

import com.zalvenix.i9211tmci.WificamApplication;

import a.a.b.a_2;
import a.a.b.b_2;

public abstract class BaseFragment extends Fragment {

    protected Context context;
    protected WificamApplication  app;
    private a_2 disposables = new a_2();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.context = context;
        // The application object must be a WificamApplication, or this cast throws.
        this.app = (WificamApplication)(context.getApplicationContext());
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Below API 23 this overload fills context and app. From API 23 on, onAttach(Context)
        // does.
        if (Build.VERSION.SDK_INT < 23) {
            this.context = activity;
            this.app = (WificamApplication)(activity.getApplicationContext());
        }
    }

    @Override
    public void s() {
        super.s();
        disposeAll();
    }

    protected void addDisposable(b_2 disposable) {
        if (disposables != null) {
            disposables.a(disposable);
        }
    }

    /**
     * Disposes everything that was added through addDisposable.
     */
    protected void disposeAll() {
        if (disposables != null) {
            disposables.dispose();
        }
    }

}
