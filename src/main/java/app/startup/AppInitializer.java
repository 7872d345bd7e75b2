/*
 * Creates the components listed as metadata entries of the startup library's
 * InitializationProvider, building each component's dependencies first and caching every result by
 * its class. discoverAndInitialize reads the provider's metadata. discoverInitializers keeps each
 * key that names an Initializer class whose value matches the startup resource string.
 * initializeWithCycleCheck then builds each component recursively while tracking the classes still
 * under construction. getOrInitialize and initializeComponent serve later requests from the same
 * cache under the shared lock, so a class already created is returned rather than rebuilt.
 */
package app.startup;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.startup.InitializationProvider;
import androidx.startup.R;

import androidx.tracing.Trace;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Discovers and initializes the components registered with the startup library's
 * {@link InitializationProvider}.
 */
public final class AppInitializer {
    /**
     * Volatile so the double-checked read in getInstance sees a fully constructed object; lock
     * guards both the singleton's creation and getOrInitialize.
     */
    public static volatile AppInitializer instance;
    public static final Object lock = new Object();

    @NonNull
    public final Context context;
    /**
     * Holds the result of create, keyed by initializer class; a key present here is not
     * constructed again by initializeWithCycleCheck.
     */
    @NonNull
    public final Map<Class<?>, Object> initialized;
    @NonNull
    public final Set<Class<? extends Initializer<?>>> discovered; // classes found in manifest

    public AppInitializer(@NonNull Context context) {
        this.context = context.getApplicationContext();
        this.discovered = new HashSet<>();
        this.initialized = new HashMap<>();
    }

    @NonNull
    public static AppInitializer getInstance(@NonNull Context context) {
        // Only the first caller's context is used; once instance is set, later context arguments
        // are ignored.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new AppInitializer(context);
                }
            }
        }
        return instance;
    }

    /**
     * Discover all initializers declared in the AndroidManifest and invoke them.
     */
    public void discoverAndInitialize() {
        try {
            Trace.beginSection("Startup");
            ComponentName provider =
                    new ComponentName(context.getPackageName(), InitializationProvider.class.getName());
            // GET_META_DATA is required, otherwise providerInfo.metaData is not filled in and
            // nothing would be discovered.
            ProviderInfo providerInfo =
                    context.getPackageManager()
                            .getProviderInfo(provider, PackageManager.GET_META_DATA);

            Bundle metadata = providerInfo.metaData;
            discoverInitializers(metadata);
        } catch (PackageManager.NameNotFoundException exception) {
            throw new StartupException(exception);
        } finally {
            // Closes the "Startup" section even when the lookup or an initializer throws.
            Trace.endSection();
        }
    }

    @SuppressWarnings("unchecked")
    public void discoverInitializers(@Nullable Bundle metadata) {
        String startupName = context.getString(R.string.androidx_startup);
        if (metadata != null) {
            try {
                Set<Class<?>> initializing = new HashSet<>();
                for (String key : metadata.keySet()) {
                    String value = metadata.getString(key, null);
                    // Only entries whose value equals the startup string count, and their keys
                    // must be fully qualified class names; a class that does not implement
                    // Initializer is skipped without error.
                    if (startupName.equals(value)) {
                        Class<?> clazz = Class.forName(key);
                        if (Initializer.class.isAssignableFrom(clazz)) {
                            discovered.add((Class<? extends Initializer<?>>) clazz);
                        }
                    }
                }
                // One initializing set is shared across the loop; each successful build removes
                // its class again, so the next component starts from an empty path.
                for (Class<? extends Initializer<?>> component : discovered) {
                    initializeWithCycleCheck(component, initializing);
                }
            } catch (ClassNotFoundException e) {
                throw new StartupException(e);
            }
        }
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public <T> T getOrInitialize(@NonNull Class<? extends Initializer<?>> component) {
        synchronized (lock) {
            Object instance = initialized.get(component);
            if (instance == null) {
                // A cache miss starts with an empty cycle-tracking set.
                instance = initializeWithCycleCheck(component, new HashSet<>());
            }
            return (T) instance;
        }
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public final <T> T initializeWithCycleCheck(
            @NonNull Class<? extends Initializer<?>> component, @NonNull Set<Class<?>> initializing) {
        boolean isTracingEnabled = Trace.isEnabled();
        try {
            if (isTracingEnabled) {
                Trace.beginSection(component.getSimpleName());
            }
            // A class already in initializing is on the current dependency path. If A depends on B
            // and B depends on A, the set is {A, B} when A is requested again, so this throws, and
            // each enclosing call wraps the error in another StartupException.
            if (initializing.contains(component)) {
                String message =
                        String.format("Cannot initialize %s. Cycle detected.", component.getName());
                throw new IllegalStateException(message);
            }
            Object result;
            if (!initialized.containsKey(component)) {
                initializing.add(component);
                try {
                    Class<? extends Initializer<?>> aClass = component;
                    // Needs a declared no-argument constructor. Its absence, like any failure in a
                    // dependency or in create, is caught below and rethrown as StartupException.
                    Constructor<?> constructor = aClass.getDeclaredConstructor(new Class[0]);
                    Initializer<?> initializer = (Initializer<?>) constructor.newInstance();
                    List<Class<? extends Initializer<?>>> dependencies = initializer.dependencies();
                    if (!dependencies.isEmpty()) {
                        // Dependencies are built depth-first before create and share the same
                        // initializing set, so a cycle through them is caught.
                        for (Class<? extends Initializer<?>> dependency : dependencies) {
                            if (!initialized.containsKey(dependency)) {
                                initializeWithCycleCheck(dependency, initializing);
                            }
                        }
                    }
                    result = initializer.create(context);

                    // The class leaves the in-progress set only after create succeeds, and its
                    // result is then cached for later lookups.
                    initializing.remove(component);
                    initialized.put(component, result);
                } catch (Throwable throwable) {
                    throw new StartupException(throwable);
                }
            } else {
                result = initialized.get(component);
            }
            return (T) result;
        } finally {
            Trace.endSection();
        }
    }

    /**
     * Manually initialize a specific component.
     *
     * @param component The component to initialize.
     */
    @NonNull
    public <T> T initializeComponent(@NonNull Class<? extends Initializer<T>> component) {
        // Goes through the locked cache, so a component already built during discovery is returned
        // rather than recreated.
        return (T) getOrInitialize(component);
    }

    /**
     * Check if a component was discovered in the manifest.
     */
    public boolean isDiscovered(@NonNull Class<? extends Initializer<?>> component) {
        // Reflects manifest discovery only; a component built on demand through
        // initializeComponent is not added to discovered.
        return discovered.contains(component);
    }
}
