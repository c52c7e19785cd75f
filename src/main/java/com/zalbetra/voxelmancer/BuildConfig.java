package com.zalbetra.voxelmancer;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
