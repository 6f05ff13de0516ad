/*
 * Stand-in for Google Play billing's inventory, written for this project: the purchases owned.
 */
package com.android.vending.billing.util;

import java.util.List;

public class Inventory {
    private final List<Purchase> purchases;

    Inventory(List<Purchase> purchases) {
        this.purchases = purchases;
    }

    public List<Purchase> getAllPurchases() {
        return purchases;
    }
}
