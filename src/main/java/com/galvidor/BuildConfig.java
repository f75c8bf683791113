package com.galvidor;

public final class BuildConfig {

    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.galvidor";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 14;
    public static final String VERSION_NAME = "1.2";
    public static final boolean IMGLY_ENABLED = true;

    private static class IMGLY_PROCESSOR_INIT extends IMGLYEvents {
        IMGLY_PROCESSOR_INIT() {
            super(null);
        }
    }
}
