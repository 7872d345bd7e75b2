/*
 * Pairs QueryParams with a Callback. execute() hands the task to the client from PaySdk, which
 * reads both back through the getters. The callback's signature returns the params alongside the
 * success flag and the details, so one callback can tell apart the answers to several queries.
 */
package pay;

import com.android.billingclient.api.ProductDetails;

import java.util.List;

import sdk.PaySdk;

/** A product-details query handed to the pay client, with the callback that gets its result. */
public final class QueryTask {
    public interface Callback {
        void onResult(QueryParams params, boolean success, List<ProductDetails> details);
    }

    private final QueryParams params;
    private final Callback callback;

    private QueryTask(QueryParams params, Callback callback) {
        this.params = params;
        this.callback = callback;
    }

    public QueryParams getParams() { return params; }

    public Callback getCallback() { return callback; }

    public void execute() {
        PaySdk.getClient().query(this);
    }

    public static final class Builder {
        private QueryParams params;
        private Callback callback;

        public Builder setParams(QueryParams params) { this.params = params; return this; }

        public Builder setCallback(Callback callback) { this.callback = callback; return this; }

        /**
         * Neither params nor callback is checked, so a task built without them reaches the client
         * with nulls.
         */
        public QueryTask build() { return new QueryTask(params, callback); }
    }
}
