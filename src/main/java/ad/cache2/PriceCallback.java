/*
 * Callback that receives one price result together with an integer type code.
 */
package ad.cache2;

public interface PriceCallback {
    void onPriceResult(double price, int type);
}
