/*
 * Base for activities: onCreate sets the subclass's layout, then makes the layout's toolbar the
 * action bar. Each lifecycle callback pushes its event into a subject that bindUntilEvent watches.
 * Start-side events are pushed after the super call and stop-side events before it, so a stream
 * bound to PAUSE, STOP or DESTROY ends before the framework tears the activity down.
 */
package com.welsavex.base;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toolbar;

import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.RxLifecycle;

import io.reactivex.subjects.BehaviorSubject;

/**
 * Sets the layout and the toolbar, and reports lifecycle events for {@link #bindUntilEvent}.
 */
public abstract class BaseActivity extends Activity {

    /**
     * A BehaviorSubject replays the latest event, so a stream bound late still sees the current
     * state.
     */
    private final BehaviorSubject<LifecycleEvent> lifecycle = BehaviorSubject.create();

    protected Toolbar toolbar;

    public abstract int getLayoutId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycle.onNext(LifecycleEvent.CREATE);
        setContentView(getLayoutId());
        initToolbar();
    }

    /**
     * Uses the layout's toolbar as the action bar; its navigation icon goes back.
     */
    public void initToolbar() {
        // The layout from getLayoutId must contain R.id.toolbar; without it toolbar is null and
        // the listener call below throws.
        toolbar = findViewById(R.id.toolbar);
        setActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
    }

    public FragmentManagerWrapper getSupportFragmentManager() {
        return new FragmentManagerWrapper(getFragmentManager());
    }

    /**
     * Ends the stream when the activity reaches the given event.
     */
    public <T> LifecycleTransformer<T> bindUntilEvent(LifecycleEvent event) {
        return RxLifecycle.bindUntilEvent(lifecycle, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycle.onNext(LifecycleEvent.START);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycle.onNext(LifecycleEvent.RESUME);
    }

    @Override
    protected void onPause() {
        lifecycle.onNext(LifecycleEvent.PAUSE);
        super.onPause();
    }

    @Override
    protected void onStop() {
        lifecycle.onNext(LifecycleEvent.STOP);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        lifecycle.onNext(LifecycleEvent.DESTROY);
        super.onDestroy();
    }
}
