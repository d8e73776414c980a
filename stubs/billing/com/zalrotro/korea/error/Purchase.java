/* Stand-in for the store's in-app billing (no registry here serves it): answers unpaid unless a test sets it to paid. */
package com.zalrotro.korea.error;

public class Purchase {

    private final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    public String getProductId() {
        return sku;
    }

    public String getSku() {
        return sku;
    }
}
