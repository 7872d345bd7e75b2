/*
 * Callback receiving a result as a category string paired with a ProcessEvent.
 */
package app.callback;

import androidx.annotation.NonNull;

import event.ProcessEvent;

public interface EventCallback2 {
    void onResult(@NonNull String category, @NonNull ProcessEvent event);
}
