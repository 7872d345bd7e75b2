// Stand-in for the Flutter engine's PluginRegistry, written for this project (not copied from Flutter).
package io.flutter.embedding.engine.plugins;

import android.app.Activity;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import java.util.ArrayList;
import java.util.List;

public class PluginRegistry {
    private final FlutterPlugin.FlutterPluginBinding pluginBinding;
    private final List<FlutterPlugin> plugins = new ArrayList<>();
    private ActivityPluginBinding activityBinding;

    public PluginRegistry(FlutterPlugin.FlutterPluginBinding pluginBinding) {
        this.pluginBinding = pluginBinding;
    }

    public void add(FlutterPlugin plugin) {
        // Duplicates are found by equality here, whereas Flutter's registry keys plug-ins by class
        // and skips a second instance of an already registered class.
        if (plugins.contains(plugin)) return;
        plugins.add(plugin);
        plugin.onAttachedToEngine(pluginBinding);
        if (activityBinding != null && plugin instanceof ActivityAware) {
            ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
        }
    }

    /** The plug-ins added so far (for the app's start command). */
    public List<FlutterPlugin> plugins() {
        return new ArrayList<>(plugins);
    }

    public void attachToActivity(Activity activity) {
        activityBinding = () -> activity;
        for (FlutterPlugin p : plugins) {
            if (p instanceof ActivityAware) ((ActivityAware) p).onAttachedToActivity(activityBinding);
        }
    }

    public void detachFromActivity() {
        if (activityBinding == null) return;
        activityBinding = null;
        for (FlutterPlugin p : plugins) {
            if (p instanceof ActivityAware) ((ActivityAware) p).onDetachedFromActivity();
        }
    }

    public void removeAll() {
        detachFromActivity();
        for (FlutterPlugin p : plugins) p.onDetachedFromEngine(pluginBinding);
        plugins.clear();
    }
}
