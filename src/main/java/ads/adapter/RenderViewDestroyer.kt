package ads.adapter

import ixranix.ViewRegistry
import adapi.AdContract

class RenderViewDestroyer: AdContract.ViewHostApi {
    override fun destroyView(id: String) {
        // Unknown ids are ignored; a found view is removed from the registry and destroyed.
        ViewRegistry.unregister(id)
    }
}
