/*
 * Receives billing response codes on errors and the SKU of each purchase still pending.
 */
package com.application.runapp.flyruntracker.billing;

public interface BillingCallback {
    void onBillingError(int responseCode);
    void onPendingPurchase(String sku);
}
