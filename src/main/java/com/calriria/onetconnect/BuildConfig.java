package com.calriria.onetconnect;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
