package analytics2

import android.util.Log

/** Records a caught exception that the app goes on without. */
class CrashHandler {
    companion object {
        @JvmStatic
        fun reportException(e: Throwable) {
            Log.e("CrashHandler", "caught exception", e)
        }
    }
}
