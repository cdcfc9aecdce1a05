package com.zalvenix.i9211tmci;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.zalvenix.i9211tmci.util.ConnectionManager;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base for screens that need the shared application state and a single place to dispose Rx
 * subscriptions.
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected WificamApplication app;
    protected Context context;
    protected String pageName = "unknown";
    private CompositeDisposable subscriptions = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // app and context are assigned before the hooks, so subclasses can use them there.
        app = (WificamApplication) getApplication();
        context = this;
        ConnectionManager.getInstance().register(this);
    }

    /**
     * The hooks run once the subclass's onCreate has set its layout, so each screen's
     * subscriptions are made and a view lookup done there finds its views.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        initViews();
        registerEvents();
        initEvents();
    }

    protected void initViews() {
    }

    protected void registerEvents() {
    }

    protected void initEvents() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Publishes this screen's pageName as the application's status text each time it comes to
        // the front.
        app.setStatusText(pageName);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After dispose, the CompositeDisposable disposes any subscription added later straight
        // away.
        unsubscribeAll();
        ConnectionManager.getInstance().unregister(this);
    }

    public void addSubscription(Disposable subscription) {
        if (null != subscriptions) {
            subscriptions.add(subscription);
        }
    }

    protected void unsubscribeAll() {
        if (null != subscriptions) {
            subscriptions.dispose();
        }
    }
}
