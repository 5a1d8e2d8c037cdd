package com.welsavex.base;

/**
 * The about screen's image loader. Its rows show no remote images, so it loads nothing.
 */
public final class AboutImageLoader {
}
