// Stand-in for the Flutter engine's PlatformView, written for this project (not copied from Flutter).
package io.flutter.plugin.platform;

import android.view.View;

public interface PlatformView {
    View getView();

    void dispose();
}
