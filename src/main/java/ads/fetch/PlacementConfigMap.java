package ads.fetch;

import java.util.HashMap;

import ads.config.Placement;

/**
 * The placements of one parsed config, by placement id.
 */
public final class PlacementConfigMap {
    public final HashMap<String, Placement> placements = new HashMap<>();
}
