// Stand-in for the Flutter engine's FlutterEngine, written for this project (not copied from Flutter).
package io.flutter.embedding.engine;

import android.content.Context;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.plugin.platform.PlatformViewsController;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();
    private final PlatformViewsController platformViewsController = new PlatformViewsController();
    private final PluginRegistry plugins;

    /**
     * Unlike Flutter, no native engine starts here and the generated plug-ins are not registered
     * automatically.
     */
    public FlutterEngine(Context context) {
        plugins = new PluginRegistry(new FlutterPlugin.FlutterPluginBinding(
                context.getApplicationContext(), dartExecutor, platformViewsController.getRegistry()));
    }

    public PluginRegistry getPlugins() {
        return plugins;
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public PlatformViewsController getPlatformViewsController() {
        return platformViewsController;
    }

    public void destroy() {
        plugins.removeAll();
    }
}
