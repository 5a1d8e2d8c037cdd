package com.welsavex.base;

public final class AdsState {

    /**
     * Set once the ads SDK has been initialized.
     */
    public static volatile boolean initialized;
}
