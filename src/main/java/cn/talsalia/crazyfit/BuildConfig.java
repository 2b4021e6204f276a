package cn.talsalia.crazyfit;

/**
 * Build constants of this debug build. CrazyFitApp turns logging off when BUILD_TYPE is "release".
 */
public final class BuildConfig {
    public static final String BUILD_TYPE = "debug";
}
