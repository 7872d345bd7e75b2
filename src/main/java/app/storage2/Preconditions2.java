/*
 * Throws IllegalStateException when a condition is false; String.valueOf turns a null message into
 * "null".
 */
package app.storage2;

import androidx.annotation.Nullable;

public final class Preconditions2 {

    public static void checkState(boolean expression, @Nullable Object errorMessage) {
        if (!expression) {
            throw new IllegalStateException(String.valueOf(errorMessage));
        }
    }
}
