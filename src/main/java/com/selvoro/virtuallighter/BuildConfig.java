package com.selvoro.virtuallighter;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
