package com.valneren.verse;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import com.jalvator.ads.optAdApi.OptApplicationProvider;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;

/**
 * The app's start command (README): Robolectric plays the host. It creates the Application from the
 * manifest with its providers, launches KinjMainActivity, whose engine gets the plug-ins, and prints
 * what got registered.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        // Android creates the manifest's providers as the app starts; Robolectric leaves that to the host.
        Robolectric.buildContentProvider(OptApplicationProvider.class).create();
        KinjMainActivity activity = Robolectric.buildActivity(KinjMainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        FlutterEngine engine = activity.getFlutterEngine();
        System.out.println("Application: " + app.getClass().getName());
        System.out.println("Activity: " + activity.getClass().getName());
        for (FlutterPlugin plugin : engine.getPlugins().plugins()) {
            System.out.println("Plug-in: " + plugin.getClass().getName());
        }
        for (String channel : engine.getDartExecutor().channels()) {
            System.out.println("Channel: " + channel);
        }
    }
}
