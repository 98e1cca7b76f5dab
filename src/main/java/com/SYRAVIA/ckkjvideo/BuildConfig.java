package com.SYRAVIA.ckkjvideo;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
