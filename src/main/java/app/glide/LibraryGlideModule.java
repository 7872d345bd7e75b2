package app.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;

/**
 * Base for modules that only register components. The default does nothing, so subclasses override
 * it only to add to the registry.
 */
public abstract class LibraryGlideModule {
    /**
     * Registers components on the given registry.
     *
     * @param context Must be the application context.
     * @param glide   The {@link Glide} instance.
     * @param registry The registry to populate with registered implementations.
     */
    public void registerComponents(@NonNull Context context, @NonNull Glide glide,
                                   @NonNull Registry registry) {
        // Default empty impl.
    }
}
