package adconfig

import ads.util.AdCollectUtil
import android.content.Context

class WarmUpThread(val context: Context) : Thread() {
    override fun run() {
        super.run()
        // setStoragePath is always called before init, and both run on this background thread.
        AdCollectUtil.configLazy.value.setStoragePath("")
        AdCollectUtil.configLazy.value.init(context)
    }
}
