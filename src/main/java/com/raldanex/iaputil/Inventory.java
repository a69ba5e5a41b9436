/*
 * Collects purchases keyed by sku. addPurchase is package-private, so only code in this package,
 * such as IabHelper's query, fills it.
 */
package com.raldanex.iaputil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The verified purchases the user owns, by sku.
 */
public class Inventory {
    private final Map<String, Purchase> _purchases = new HashMap<String, Purchase>();

    void addPurchase(Purchase purchase) {
        // A second purchase with the same sku replaces the first.
        _purchases.put(purchase.getSku(), purchase);
    }

    public List<String> getAllOwnedSkus() {
        return new ArrayList<String>(_purchases.keySet());
    }

    public Purchase getPurchase(String sku) {
        return _purchases.get(sku);
    }
}
