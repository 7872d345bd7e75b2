package ads.tradplus;

import static org.junit.Assert.assertEquals;

import com.tradplus.ads.base.adapter.TPBaseAdapter;
import com.tradplus.ads.core.track.LoadAdListener;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The forwarder that the interstitial and splash put before the SDK's load listener passes each event on whole. */
public class AdListenerForwarderTest {
    @Test
    public void countDownReachesTheWrappedListenerWithItsSeconds() {
        List<Integer> seconds = new ArrayList<>();
        LoadAdListener original = new LoadAdListener() {
            @Override
            public void onCountDown(TPBaseAdapter adapter, int left) {
                seconds.add(left);
            }
        };
        new AdListenerForwarder(new Object(), "unit-1", original).onCountDown(null, 3);
        assertEquals(List.of(3), seconds);
    }
}
