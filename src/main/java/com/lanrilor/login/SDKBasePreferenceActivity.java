/*
 * Gives a framework PreferenceActivity AppCompat features by routing content views, the action
 * bar, menus, titles and several lifecycle callbacks through an AppCompatDelegate. It also feeds
 * input and lifecycle events to an ActivityTimeoutHandler. Each of the five input dispatch methods
 * notifies the timeout handler first and then returns the framework's own result. The delegate is
 * created on first use by getAppCompatDelegate, so it can be reached at any point. The timeout
 * handler stays null until onCreate has run. Subclasses respond to a timeout by overriding
 * onTimeOut.
 */
package com.lanrilor.login;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.KeyEvent;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

/**
 * PreferenceActivity backed by an AppCompatDelegate that forwards input and lifecycle
 * events to an ActivityTimeoutHandler.
 */
public class SDKBasePreferenceActivity extends PreferenceActivity implements ActivityTimeoutHandler.TimeoutListener {

    /**
     * Created lazily in getAppCompatDelegate; every delegate call in this class goes through that
     * getter rather than reading this field directly.
     */
    private AppCompatDelegate appCompatDelegate;
    /**
     * Assigned in onCreate and used by the dispatch and lifecycle overrides, which therefore
     * assume onCreate has already run; protected so subclasses can use the same handler.
     */
    protected ActivityTimeoutHandler timeoutHandler;

    @Override
    public void setContentView(int layoutResID) {
        getAppCompatDelegate().setContentView(layoutResID);
    }

    @Override
    public void setContentView(View view) {
        getAppCompatDelegate().setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        getAppCompatDelegate().setContentView(view, layoutParams);
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // After the framework handles the title change, the same title is pushed to the delegate
        // so its action bar shows it too.
        getAppCompatDelegate().setTitle(title);
    }

    /**
     * Creates the delegate on the first call, with this activity as host and no AppCompatCallback,
     * and returns that same instance on every later call.
     */
    protected AppCompatDelegate getAppCompatDelegate() {
        if (appCompatDelegate == null) {
            appCompatDelegate = AppCompatDelegate.create(this, null);
        }
        return appCompatDelegate;
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams layoutParams) {
        getAppCompatDelegate().addContentView(view, layoutParams);
    }

    public ActionBar getSupportActionBar() {
        return getAppCompatDelegate().getSupportActionBar();
    }

    public void setSupportActionBar(Toolbar toolbar) {
        getAppCompatDelegate().setSupportActionBar(toolbar);
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        // Reporting the event before normal dispatch means input counts toward the timeout even
        // when a view consumes it; the same pattern repeats for key, shortcut, touch and trackball
        // events.
        timeoutHandler.dispatchGenericMotionEvent(event);
        return super.dispatchGenericMotionEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        timeoutHandler.dispatchKeyEvent(event);
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        timeoutHandler.dispatchKeyShortcutEvent(event);
        return super.dispatchKeyShortcutEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        timeoutHandler.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent event) {
        timeoutHandler.dispatchTrackballEvent(event);
        return super.dispatchTrackballEvent(event);
    }

    @Override
    public MenuInflater getMenuInflater() {
        return getAppCompatDelegate().getMenuInflater();
    }

    @Override
    public void invalidateOptionsMenu() {
        getAppCompatDelegate().invalidateOptionsMenu();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The timeout handler sees the result only after the framework has processed it.
        timeoutHandler.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getAppCompatDelegate().onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The view factory and the delegate's onCreate must run before super.onCreate, so that
        // views inflated later are AppCompat versions; the timeout handler is built only after
        // super.onCreate and is then given the saved state.
        getAppCompatDelegate().installViewFactory();
        getAppCompatDelegate().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        timeoutHandler = new ActivityTimeoutHandler(this);
        timeoutHandler.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getAppCompatDelegate().onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        timeoutHandler.onPause();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getAppCompatDelegate().onPostCreate(savedInstanceState);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        getAppCompatDelegate().onPostResume();
    }

    @Override
    protected void onResume() {
        super.onResume();
        timeoutHandler.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        timeoutHandler.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The delegate is stopped before the timeout handler is told about the stop.
        getAppCompatDelegate().onStop();
        timeoutHandler.onStop();
    }

    @Override
    public void onTimeOut(ActivityTimeoutHandler handler) {

    }
}
