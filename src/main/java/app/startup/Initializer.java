package app.startup;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Implementations are created reflectively, so they need a no-argument constructor.
 */
public interface Initializer<T> {

    /**
     * Creates and initializes the component.
     */
    @NonNull
    T create(@NonNull Context context);

    /**
     * Returns a list of dependencies that are required to be initialized before this component.
     */
    @NonNull
    List<Class<? extends Initializer<?>>> dependencies();

}
