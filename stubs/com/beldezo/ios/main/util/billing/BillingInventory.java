// Stand-in for the billing service's inventory: the purchases the stand-in knows of, none.
package com.beldezo.ios.main.util.billing;

import java.util.HashSet;
import java.util.Set;

public class BillingInventory {
    private final Set<String> purchases = new HashSet<>();

    public boolean hasPurchase(String sku) {
        return purchases.contains(sku);
    }
}
