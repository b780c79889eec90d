package com.dorvaza.social.fragments;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
