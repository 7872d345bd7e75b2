package adconfig

import ads.util.AdCollectUtil
import android.content.Context

class WarmUpThread(val context: Context) : Thread() {
    override fun run() {
        super.run()
        // configure is always called before initialize, and both run on this background thread.
        AdCollectUtil.sdkApi.value.configure("")
        AdCollectUtil.sdkApi.value.initialize(context)
    }
}
