package strategy;

import android.content.Context;
import android.view.View;

import com.anythink.core.api.ATBiddingListener;

import java.util.Map;

/**
 * One TopOn custom-network bid for a format: the custom adapter hands the SDK's bid request to it and
 * answers the SDK's ready, network-info, placement and view questions from it.
 */
public interface AdStrategy {
    void startBiddingRequest(Context context, Map<String, Object> serverExtra, Map<String, Object> localExtra,
                             ATBiddingListener listener);

    boolean isAdReady();

    Map<String, Object> getNetworkInfoMap();

    String getNetworkPlacementId();

    View getBannerView();
}
