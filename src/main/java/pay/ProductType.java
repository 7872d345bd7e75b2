package pay;

/** How a purchase is finished with Google Play: a subscription or an in-app product is acknowledged, a consumable is consumed. */
public enum ProductType {
    SUBS, INAPP_CONSUME, INAPP_NON_CONSUME
}
