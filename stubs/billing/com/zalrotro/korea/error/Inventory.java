/* Stand-in for the store's in-app billing (no registry here serves it): answers unpaid unless a test sets it to paid. */
package com.zalrotro.korea.error;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The purchases owned and not yet consumed.
 */
public class Inventory {

    private final Map<String, Purchase> purchases = new LinkedHashMap<>();

    Inventory(Map<String, Purchase> owned) {
        purchases.putAll(owned);
    }

    public List<String> getSkuList(String itemType) {
        return new ArrayList<>(purchases.keySet());
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
