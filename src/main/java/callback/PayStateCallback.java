package callback;

/** Gets the product id an order resolves to. */
public interface PayStateCallback {
    void onResult(String productId);
}
