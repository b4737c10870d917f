/*
 * Declares reads and writes over SKU detail rows and purchase rows, implemented in BillingDaoImpl.
 * The reads return LiveData that re-queries when its table changes, and the writes run
 * synchronously, each in its own transaction.
 */
package com.application.runapp.flyruntracker.billing.dao;

import androidx.lifecycle.LiveData;

import com.application.runapp.flyruntracker.model.workout.Lap;
import com.application.runapp.flyruntracker.model.workout.SessionInfo;
import com.application.runapp.flyruntracker.model.workout.Workout;

import java.util.List;

@SuppressWarnings({"UnusedReturnValue", "unused"})
public interface BillingDao {
    LiveData<List<SessionInfo>> getSkuDetails(String skuID1, String skuID2);

    LiveData<SessionInfo> getSkuDetail(String skuId);

    LiveData<List<Workout>> getSkuDetailsWithPurchases(String skuId1, String skuId2);


    void insertSkuDetails(List<SessionInfo> skuDetailsEntities);

    LiveData<List<Lap>> getPurchases(String skuID1, String skuID2);

    // Emits true when a purchase row has either id, false when none does.
    LiveData<Boolean> hasPurchase(String skuID1, String skuID2);

    void deletePurchases();

    void insertPurchases(List<Lap> purchaseEntities);
}
