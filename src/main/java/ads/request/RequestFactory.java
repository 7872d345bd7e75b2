package ads.request;

import com.jalvator.ads.bid.bean.BidResponse;
import com.jalvator.ads.optBean.net.AdBidReq;
import com.jalvator.ads.optBean.net.AdConfigReq;
import com.jalvator.ads.optBean.net.AdConfigRsp;

import ads.config.AdSdk;
import http.HttpRequest;
import okhttp3.HttpUrl;

/**
 * Builds the ad server's requests. The config requests go to the adUrl the app configures; the
 * S2S bid goes to "bid" beside it.
 */
public final class RequestFactory {

    private static final RequestFactory INSTANCE = new RequestFactory();

    public final ConfigRequests client = new ConfigRequests();
    public final BidApi api = new BidApi();

    private RequestFactory() {
    }

    public static RequestFactory getInstance() {
        return INSTANCE;
    }

    /** Throws while loadConfig has not set the URL yet, so no request is built without one. */
    static String configUrl() {
        String url = AdSdk.getInstance().getConfig().getAdUrl();
        if (url == null || url.isEmpty()) {
            throw new IllegalStateException("no adUrl set");
        }
        return url;
    }

    public static final class ConfigRequests {
        public HttpRequest build(AdConfigReq req) {
            return new HttpRequest(configUrl(), req, AdConfigRsp.class);
        }

        /** The mediation config request; its answer is read into responseType. */
        public HttpRequest build(Object req, Class<?> responseType) {
            return new HttpRequest(configUrl(), req, responseType);
        }
    }

    public static final class BidApi {
        public HttpRequest bid(AdBidReq req) {
            HttpUrl url = HttpUrl.get(configUrl()).resolve("bid");
            return new HttpRequest(String.valueOf(url), req, BidResponse.class);
        }
    }
}
