package cn.talrolor.bt.pet;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
