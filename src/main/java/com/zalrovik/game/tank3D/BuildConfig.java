package com.zalrovik.game.tank3D;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
