// Stand-in for the pay server's purchase verification (POST <pay url>/pay/google/check with the purchase's
// AckModel as JSON), on the shared LocalServer. It verifies a purchase only against the Play Billing
// stand-in's records (TestPlayStore): the token must be one Play issued, for that product and package.
package server;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.TestPlayStore;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public final class PayRoutes {
    public static final String CHECK_PATH = "/pay/google/check";
    /** Answer codes: 0 verified; otherwise the purchase is unknown to Play or doesn't match it. */
    public static final int VERIFIED = 0, NOT_FOUND = 1001, MISMATCH = 1002, BAD_REQUEST = 1003;

    private PayRoutes() {
    }

    public static void register(LocalServer server) {
        server.route(CHECK_PATH, request -> {
            JsonObject ack;
            try {
                ack = JsonParser.parseString(request.text()).getAsJsonObject();
            } catch (RuntimeException e) {
                return answer(BAD_REQUEST, "bad request");
            }
            Purchase purchase = TestPlayStore.find(text(ack, "purchase_token"));
            if (purchase == null) return answer(NOT_FOUND, "purchase not found");
            if (!purchase.getProducts().contains(text(ack, "product_id"))
                    || !purchase.getPackageName().equals(text(ack, "package_name"))) {
                return answer(MISMATCH, "purchase does not match");
            }
            return answer(VERIFIED, "ok");
        });
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static LocalServer.Response answer(int code, String msg) {
        JsonObject data = new JsonObject();
        data.addProperty("result", code == VERIFIED ? 1 : 0);
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("msg", msg);
        body.add("data", data);
        return LocalServer.Response.json(body.toString());
    }
}
