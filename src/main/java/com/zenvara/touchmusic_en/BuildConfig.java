package com.zenvara.touchmusic_en;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean("true");
}
