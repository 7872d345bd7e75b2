/*
 * Once config is fetched, stores the given content under the arg_ad_content_url extra on the
 * placement's controller, creating and registering one if needed.
 */
package ads.placement3;

import adconfig.ConfigCallback;

import ad.cache2.AdCacheManager;

public final class ContentUrlSetter implements ConfigCallback {

    public ContentUrlSetter(PlacementRegistry registry, String placementId, Object content) {
        this.registry = registry;
        this.placementId = placementId;
        this.contentUrlKey = "arg_ad_content_url";
        this.content = content;
    }

    @Override
    public void onSuccess() {
        AdCacheManager controller = registry.controllers.get(placementId);
        if (controller == null) {
            controller = PlacementRegistry.add(placementId);
            if (controller == null) {
                // No rule or setting for the placement means no controller, so the content is
                // dropped.
                return;
            }
            registry.controllers.put(placementId, controller);
        }
        controller.putExtra(contentUrlKey, content);
    }

    /**
     * A config failure leaves the content unset.
     */
    @Override
    public void onFailure() {
    }

    public final PlacementRegistry registry;
    public final String placementId;
    public final String contentUrlKey;
    public final Object content;
}
