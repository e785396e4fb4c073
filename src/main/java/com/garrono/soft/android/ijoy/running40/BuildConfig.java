package com.garrono.soft.android.ijoy.running40;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
