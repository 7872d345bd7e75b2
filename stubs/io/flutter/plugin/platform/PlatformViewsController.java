// Stand-in for the Flutter engine's PlatformViewsController, written for this project (not copied from Flutter).
// Holds the factories by view type; createView/disposeView do what a Dart-side platform view request would.
package io.flutter.plugin.platform;

import android.content.Context;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class PlatformViewsController {
    private final Map<String, PlatformViewFactory> factories = new HashMap<>();
    private final Map<Integer, PlatformView> views = new HashMap<>();
    private final PlatformViewRegistry registry = (type, factory) -> factories.putIfAbsent(type, factory) == null;

    public PlatformViewRegistry getRegistry() {
        return registry;
    }

    /** params: the creation arguments encoded with the factory's codec, or null. */
    public PlatformView createView(Context context, int id, String viewType, ByteBuffer params) {
        PlatformViewFactory factory = factories.get(viewType);
        if (factory == null) throw new IllegalStateException("No factory for view type " + viewType);
        Object args = params == null || factory.getCreateArgsCodec() == null
                ? null : factory.getCreateArgsCodec().decodeMessage(params);
        PlatformView view = factory.create(context, id, args);
        views.put(id, view);
        return view;
    }

    public void disposeView(int id) {
        PlatformView view = views.remove(id);
        if (view != null) view.dispose();
    }
}
