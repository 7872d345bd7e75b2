/*
 * An immutable pair of one product type and a list of product ids, made through Builder.
 */
package pay;

import java.util.ArrayList;
import java.util.List;

/** A product-details query: one product type and its ids. */
public final class QueryParams {
    private final String productType;
    private final List<String> productIds;

    private QueryParams(String productType, List<String> productIds) {
        this.productType = productType;
        this.productIds = productIds;
    }

    public String getProductType() { return productType; }

    public List<String> getProductIds() { return productIds; }

    public static final class Builder {
        private String productType;
        /**
         * Starts as an empty list, so a builder that never calls setProductIds yields no ids
         * rather than null.
         */
        private List<String> productIds = new ArrayList<>();

        public Builder setProductType(String productType) { this.productType = productType; return this; }

        /**
         * The list is copied, so later changes to the caller's list do not reach the query. A null
         * argument throws NullPointerException.
         */
        public Builder setProductIds(List<String> productIds) { this.productIds = new ArrayList<>(productIds); return this; }

        public QueryParams build() { return new QueryParams(productType, productIds); }
    }
}
