/*
 * Holds one process-wide instance that pairs a g_2 with a MainThreadSupport. It is built when the
 * class loads, only if AndroidSupportDetector reports an Android SDK, and is null otherwise;
 * isAvailable tells callers whether getInstance returns an instance.
 */
package eventbus.android;

import org.greenrobot.eventbus.MainThreadSupport;
import org.greenrobot.eventbus.g_2;

public abstract class AndroidEventBusSupport {

    public static final AndroidEventBusSupport instance = AndroidSupportDetector.isAndroidSdkAvailable() ? AndroidSupportDetector.createSupport() : null;

    public final g_2 eventBus;
    public final MainThreadSupport mainThreadSupport;

    public AndroidEventBusSupport(
            g_2 eventBus,
            MainThreadSupport mainThreadSupport) {
        this.eventBus = eventBus;
        this.mainThreadSupport = mainThreadSupport;
    }

    public static boolean isAvailable() {
        return instance != null;
    }

    public static AndroidEventBusSupport getInstance() {
        return instance;
    }
}
