/*
 * Ties an AnimatorSet to a Lifecycle. It pauses the set on ON_PAUSE, resumes it on ON_RESUME, and
 * cancels it with its listeners removed on ON_DESTROY, and each step swallows any exception.
 */
package app.permissions

import android.animation.AnimatorSet
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

// Keeps AnimatorSet lifecycle-safe across Activity/Fragment pause/destroy.
fun AnimatorSet.bindToLifecycle(lifecycle: Lifecycle?) {
    // A null lifecycle leaves the set unbound.
    lifecycle ?: return
    val observer = LifecycleEventObserver { _, event ->
        when (event) {
            Lifecycle.Event.ON_PAUSE -> pauseIfRunning()
            Lifecycle.Event.ON_RESUME -> resumeIfPaused()
            Lifecycle.Event.ON_DESTROY -> cancelAndClear()
            else -> Unit
        }
    }
    lifecycle.addObserver(observer)
}

fun AnimatorSet.pauseIfRunning() {
    runCatching {
        if (isRunning || isStarted) {
            pause()
        }
    }
}

fun AnimatorSet.resumeIfPaused() {
    if (!isPaused) {
        return
    }
    runCatching { resume() }
}

fun AnimatorSet.cancelAndClear() {
    runCatching {
        // Listeners are removed before cancel so their cancel and end callbacks do not fire.
        removeAllListeners()
        cancel()
    }
}
