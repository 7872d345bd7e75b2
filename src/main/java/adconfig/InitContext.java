package adconfig;

import android.content.Context;

/**
 * Bundles the init arguments passed to io.SdkInitializer.initSdkAsync; context is the application context
 * taken in init.
 */
public final class InitContext {
    public final SdkInitializer manager;
    public final Context context;
    public final boolean isDebug;
    public final boolean isAsync;

    public InitContext(SdkInitializer manager, Context context, boolean isDebug, boolean isAsync) {
        this.manager = manager;
        this.context = context;
        this.isDebug = isDebug;
        this.isAsync = isAsync;
    }
}
