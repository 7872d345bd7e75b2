/*
 * Unchecked exception wrapping a provider lookup, reflection or initializer failure, or carrying a
 * plain message.
 */
package app.startup;

import androidx.annotation.NonNull;

public final class StartupException extends RuntimeException {
    public StartupException(@NonNull Throwable throwable) {
        super(throwable);
    }

    public StartupException(@NonNull String message) {
        super(message);
    }
}
