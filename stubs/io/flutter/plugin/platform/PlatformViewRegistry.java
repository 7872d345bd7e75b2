// Stand-in for the Flutter engine's PlatformViewRegistry, written for this project (not copied from Flutter).
package io.flutter.plugin.platform;

public interface PlatformViewRegistry {
    boolean registerViewFactory(String viewTypeId, PlatformViewFactory factory);
}
