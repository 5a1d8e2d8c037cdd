package com.welsavex.base;

/**
 * A main-process start-up step.
 */
public final class ffb {

    public static void a() {
    }
}
