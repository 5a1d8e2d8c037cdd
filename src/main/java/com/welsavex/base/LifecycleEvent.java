package com.welsavex.base;

/**
 * The activity lifecycle events that {@link BaseActivity#bindUntilEvent} takes.
 */
public enum LifecycleEvent {
    CREATE, START, RESUME, PAUSE, STOP, DESTROY
}
