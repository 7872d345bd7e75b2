// Stand-in for the Flutter engine's ActivityPluginBinding, written for this project (not copied from Flutter).
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

public interface ActivityPluginBinding {
    Activity getActivity();
}
