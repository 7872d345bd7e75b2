// Stand-in for the S2S bid server on the shared LocalServer: POST <adUrl's folder>/bid (RequestFactory resolves
// "bid" beside the adUrl) with the SDK's AdBidReq; answers a bid for each entry whose instance has a price set here,
// at that price, with win (nurl), billing (burl) and loss (lurl) notice URLs on this server; records the notices.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class BidRoutes {
    public static final String BID_PATH = "/ad/bid";
    public static final String WIN_PATH = "/ad/bid/win";
    public static final String BILL_PATH = "/ad/bid/bill";
    public static final String LOSS_PATH = "/ad/bid/loss";

    private final LocalServer server;
    private final Map<Long, Double> prices = new ConcurrentHashMap<>();
    private volatile String priceMacro = "${AUCTION_PRICE}";
    private volatile String lossMacro = "${AUCTION_LOSS}";

    private BidRoutes(LocalServer server) {
        this.server = server;
    }

    /** Serves the bid path and records the three notice paths (each answers 200). */
    public static BidRoutes register(LocalServer server) {
        BidRoutes routes = new BidRoutes(server);
        server.route(BID_PATH, request -> LocalServer.Response.json(routes.bid(request.text())));
        LocalServer.Route ok = request -> new LocalServer.Response(200, "text/plain", new byte[0]);
        server.route(WIN_PATH, ok);
        server.route(BILL_PATH, ok);
        server.route(LOSS_PATH, ok);
        return routes;
    }

    /** From now on a bid request for this instance is answered at this price; an unset instance gets no bid. */
    public BidRoutes price(long instanceId, double price) {
        prices.put(instanceId, price);
        return this;
    }

    /** The macros the notice URLs carry for the price and the loss reason (each network's SDK fills its own). */
    public BidRoutes macros(String price, String loss) {
        priceMacro = price;
        lossMacro = loss;
        return this;
    }

    /** The bid requests received so far (their JSON bodies), oldest first. */
    public List<JsonObject> requests() {
        List<JsonObject> out = new ArrayList<>();
        for (LocalServer.Request r : server.requests(BID_PATH)) out.add(JsonParser.parseString(r.text()).getAsJsonObject());
        return out;
    }

    /** The query strings of the notices received on one of the notice paths, oldest first. */
    public List<String> notices(String path) {
        List<String> out = new ArrayList<>();
        for (LocalServer.Request r : server.requests(path)) out.add(r.query);
        return out;
    }

    private String bid(String body) {
        JsonArray results = new JsonArray();
        JsonElement bids = JsonParser.parseString(body).getAsJsonObject().get("bids");
        if (bids != null && bids.isJsonArray()) {
            for (JsonElement e : bids.getAsJsonArray()) {
                long instanceId = e.getAsJsonObject().get("instanceId").getAsLong();
                Double price = prices.get(instanceId);
                if (price == null) continue;
                String notice = "?instance=" + instanceId + "&price=" + priceMacro;
                JsonObject bid = new JsonObject();
                bid.addProperty("price", price);
                bid.addProperty("payload", "payload-" + instanceId);
                bid.addProperty("nurl", server.url() + WIN_PATH + notice);
                bid.addProperty("burl", server.url() + BILL_PATH + notice);
                bid.addProperty("lurl", server.url() + LOSS_PATH + notice + "&reason=" + lossMacro);
                JsonObject data = new JsonObject();
                data.addProperty("cur", "USD");
                data.add("bid", bid);
                JsonObject result = new JsonObject();
                result.addProperty("instanceId", instanceId);
                result.add("data", data);
                results.add(result);
            }
        }
        JsonObject data = new JsonObject();
        data.add("results", results);
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        return answer.toString();
    }
}
