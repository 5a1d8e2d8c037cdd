package com.welsavex.base;

/**
 * The callback AppDatabase registers; it keeps the default (empty) hooks.
 */
public class AppDatabaseCallback extends mj.b {
}
