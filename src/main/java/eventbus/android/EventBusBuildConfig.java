/*
 * Fixed build constants: debug off, release build type and the library's Android package name.
 */
package eventbus.android;

public final class EventBusBuildConfig {
    public static final boolean DEBUG = false;
    public static final String ANDROID_PACKAGE = "org.greenrobot.eventbus.android";
    public static final String BUILD_TYPE = "release";
}
