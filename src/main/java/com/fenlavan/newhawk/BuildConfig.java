package com.fenlavan.newhawk;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean("false");
}
