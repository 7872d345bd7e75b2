package app.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;

/**
 * applyOptions receives the builder, and registerComponents receives an already created Glide.
 * Both expect the application context.
 */
@Deprecated
public interface GlideConfigModule {
    /**
     * Applies options to the given builder.
     *
     * @param context Must be the application context.
     * @param builder The builder to configure.
     */
    void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder);

    /**
     * Registers components on the given registry.
     *
     * @param context Must be the application context.
     * @param glide   The {@link Glide} instance.
     * @param registry The registry to populate with registered implementations.
     */
    void registerComponents(@NonNull Context context, @NonNull Glide glide,
                            @NonNull Registry registry);
}
