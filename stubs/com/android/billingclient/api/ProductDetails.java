// Stand-in for Google Play Billing's ProductDetails, written for this project: one product of the Play
// catalogue kept by TestPlayStore, a subscription carrying one base-plan offer with one pricing phase.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.List;
import java.util.Locale;
import java.text.NumberFormat;

public final class ProductDetails {
    private final String productId, productType;
    private final List<SubscriptionOfferDetails> offers;

    ProductDetails(String productId, String productType, long priceMicros, String currency, String billingPeriod) {
        this.productId = productId;
        this.productType = productType;
        if (BillingClient.ProductType.SUBS.equals(productType)) {
            // The price string is always built here from the micros with US conventions, so
            // 4_990_000 micros in USD gives $4.99. The library instead hands over Play's own
            // localized string.
            NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
            format.setCurrency(Currency.getInstance(currency));
            PricingPhase phase = new PricingPhase(format.format(priceMicros / 1_000_000.0), priceMicros, currency, billingPeriod);
            offers = Collections.singletonList(new SubscriptionOfferDetails(productId + ":" + billingPeriod, phase));
        } else {
            offers = null;
        }
    }

    public String getProductId() { return productId; }

    public String getProductType() { return productType; }

    /** Null for in-app products, as in the library. */
    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() { return offers; }

    @Override
    public String toString() { return "ProductDetails{productId=" + productId + ", type=" + productType + "}"; }

    public static final class SubscriptionOfferDetails {
        private final String offerToken;
        private final PricingPhases pricingPhases;

        SubscriptionOfferDetails(String offerToken, PricingPhase phase) {
            this.offerToken = offerToken;
            this.pricingPhases = new PricingPhases(new ArrayList<>(Collections.singletonList(phase)));
        }

        public String getOfferToken() { return offerToken; }

        public PricingPhases getPricingPhases() { return pricingPhases; }
    }

    public static final class PricingPhases {
        private final List<PricingPhase> pricingPhaseList;

        PricingPhases(List<PricingPhase> pricingPhaseList) { this.pricingPhaseList = pricingPhaseList; }

        public List<PricingPhase> getPricingPhaseList() { return pricingPhaseList; }
    }

    public static final class PricingPhase {
        private final String formattedPrice, priceCurrencyCode, billingPeriod;
        private final long priceAmountMicros;

        PricingPhase(String formattedPrice, long priceAmountMicros, String priceCurrencyCode, String billingPeriod) {
            this.formattedPrice = formattedPrice; this.priceAmountMicros = priceAmountMicros;
            this.priceCurrencyCode = priceCurrencyCode; this.billingPeriod = billingPeriod;
        }

        public String getFormattedPrice() { return formattedPrice; }

        public long getPriceAmountMicros() { return priceAmountMicros; }

        public String getPriceCurrencyCode() { return priceCurrencyCode; }

        public String getBillingPeriod() { return billingPeriod; }

        /** A base-plan phase recurs for as long as the subscription lasts. */
        public int getBillingCycleCount() { return 0; }

        /**
         * This is a fixed value in this stub: every phase reports infinite recurrence, while the
         * library's phases can also be finite or non-recurring.
         */
        public int getRecurrenceMode() { return ProductDetails.RecurrenceMode.INFINITE_RECURRING; }
    }

    public static final class RecurrenceMode {
        public static final int INFINITE_RECURRING = 1, FINITE_RECURRING = 2, NON_RECURRING = 3;
    }
}
