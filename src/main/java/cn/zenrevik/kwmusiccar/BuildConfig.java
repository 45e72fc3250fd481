package cn.zenrevik.kwmusiccar;

public final class BuildConfig {
    public static final String DEFAULT_PATCH_ID = "";
}
