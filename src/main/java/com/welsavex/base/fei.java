package com.welsavex.base;

/**
 * A main-process start-up step.
 */
public final class fei {

    public static void c() {
    }
}
