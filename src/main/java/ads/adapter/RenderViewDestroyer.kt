package ads.adapter

import ixranix.ViewRegistry
import api.AdContract

class RenderViewDestroyer: AdContract.ViewDestroyer {
    override fun destroyView(id: String) {
        // Unknown ids are ignored, and nothing is destroyed for them.
        ViewRegistry.instance.findView(id)?.destroy()
    }
}
