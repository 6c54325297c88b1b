package com.ic.myfueltracker;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
