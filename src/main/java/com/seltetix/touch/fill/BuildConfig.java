package com.seltetix.touch.fill;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
