package com.norveren.android.edog;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
