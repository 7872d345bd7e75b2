package pay;

import java.util.List;

/** Picks the product to restore from an order's product ids and the ids the account owns. */
public interface OfferSelector {
    String select(List<String> productIds, List<String> ownedIds);
}
