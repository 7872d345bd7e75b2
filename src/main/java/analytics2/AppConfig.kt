package analytics2

import app.payhelper.PushConfigStore
import com.valneren.verse.R

/** App-side display settings for pushes. */
class AppConfig private constructor() {
    private val portraits = listOf(
        R.drawable.ellipse0, R.drawable.ellipse1, R.drawable.ellipse2, R.drawable.ellipse3,
        R.drawable.ellipse4, R.drawable.ellipse5, R.drawable.ellipse6
    )

    /** The portraits in turn, one per call; the position is kept in PushConfigStore. */
    fun getPortrait(): Int {
        val index = (PushConfigStore.lastPortraitIndex % portraits.size).toInt()
        PushConfigStore.lastPortraitIndex = (index + 1).toLong()
        return portraits[index]
    }

    companion object {
        private val instance = AppConfig()

        @JvmStatic
        fun getInstance(): AppConfig = instance
    }
}
