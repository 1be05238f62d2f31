/*
 * Stand-in for a store purchase of one SKU.
 */
package com.galdaro.pairanimals.inapputil;

public class Purchase {
    private final String sku;

    public Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
