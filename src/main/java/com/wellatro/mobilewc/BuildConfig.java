package com.wellatro.mobilewc;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
