package com.application.runapp.flyruntracker.room.database;

import androidx.room.b0;
import androidx.room.h0;
import androidx.room.p0;
import androidx.room.r0;

import b.r.a.g_2;
import b.r.a.h_2;

import com.application.runapp.flyruntracker.billing.dao.BillingDao;
import com.application.runapp.flyruntracker.billing.dao.BillingDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class AppDatabase_Impl extends AppDatabase {
    private volatile BillingDao _billingDao;

    @Override
    protected h_2 f(b0 configuration) {
        // Of the two strings passed after this callback, the first is the same identity_hash the
        // create step writes into room_master_table.
        final r0 _openCallback = new r0(configuration, new r0.a_2(4) {
            @Override
            public void a(g_2 _db) {
                // Every column is NOT NULL and each table is keyed on one TEXT column; IF NOT
                // EXISTS lets these statements run on a file that already has the tables.
                _db.F("CREATE TABLE IF NOT EXISTS `billing_sku_details` (`sku_id` TEXT NOT NULL, `sku_type` TEXT NOT NULL, `sku_price` TEXT NOT NULL, `original_json` TEXT NOT NULL, PRIMARY KEY(`sku_id`))");
                _db.F("CREATE INDEX IF NOT EXISTS `index_billing_sku_details_sku_id` ON `billing_sku_details` (`sku_id`)");
                _db.F("CREATE TABLE IF NOT EXISTS `billing_purchase_details` (`purchase_token` TEXT NOT NULL, `order_id` TEXT NOT NULL, `sku_id` TEXT NOT NULL, `purchase_time` INTEGER NOT NULL, `expire_check_time` INTEGER NOT NULL, PRIMARY KEY(`purchase_token`))");
                _db.F("CREATE INDEX IF NOT EXISTS `index_billing_purchase_details_sku_id` ON `billing_purchase_details` (`sku_id`)");
                _db.F("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The fixed id 42 with INSERT OR REPLACE keeps a single row, overwritten on each
                // run.
                _db.F("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3f3db434a9df8863595aa0040c662979')");
            }

            @Override
            public void b(g_2 _db) {
                // Drops both tables with all stored sku and purchase rows, then hands the database
                // to each entry of h.
                _db.F("DROP TABLE IF EXISTS `billing_sku_details`");
                _db.F("DROP TABLE IF EXISTS `billing_purchase_details`");
                if (AppDatabase_Impl.this.h != null) {
                    for (int _i = 0, _size = AppDatabase_Impl.this.h.size(); _i < _size; _i++) {
                        ((p0.b_2) AppDatabase_Impl.this.h.get(_i)).b(_db);
                    }
                }
            }

            @Override
            protected void c(g_2 _db) {
                if (AppDatabase_Impl.this.h != null) {
                    for (int _i = 0, _size = AppDatabase_Impl.this.h.size(); _i < _size; _i++) {
                        ((p0.b_2) AppDatabase_Impl.this.h.get(_i)).a(_db);
                    }
                }
            }

            @Override
            public void d(g_2 _db) {
                // a is set and t is called before the entries of h are handed the database.
                AppDatabase_Impl.this.a = _db;
                AppDatabase_Impl.this.t(_db);
                if (AppDatabase_Impl.this.h != null) {
                    for (int _i = 0, _size = AppDatabase_Impl.this.h.size(); _i < _size; _i++) {
                        ((p0.b_2) AppDatabase_Impl.this.h.get(_i)).c(_db);
                    }
                }
            }

            @Override
            public void e(g_2 _db) {
            }

            @Override
            public void f(g_2 _db) {
                androidx.room.z0.c_2.a(_db);
            }

            @Override
            protected r0.b_2 g(g_2 _db) {
                // Expected shape of billing_sku_details, column for column as in the CREATE
                // statement; the fourth argument is 1 only for the primary key column.
                final HashMap<String, androidx.room.z0.g_2.a_2> _columnsBillingSkuDetails = new HashMap<String, androidx.room.z0.g_2.a_2>(4);
                _columnsBillingSkuDetails.put("sku_id", new androidx.room.z0.g_2.a_2("sku_id", "TEXT", true, 1, null, 1));
                _columnsBillingSkuDetails.put("sku_type", new androidx.room.z0.g_2.a_2("sku_type", "TEXT", true, 0, null, 1));
                _columnsBillingSkuDetails.put("sku_price", new androidx.room.z0.g_2.a_2("sku_price", "TEXT", true, 0, null, 1));
                _columnsBillingSkuDetails.put("original_json", new androidx.room.z0.g_2.a_2("original_json", "TEXT", true, 0, null, 1));
                final HashSet<androidx.room.z0.g_2.b_2> _foreignKeysBillingSkuDetails = new HashSet<androidx.room.z0.g_2.b_2>(0);
                final HashSet<androidx.room.z0.g_2.d_2> _indicesBillingSkuDetails = new HashSet<androidx.room.z0.g_2.d_2>(1);
                _indicesBillingSkuDetails.add(new androidx.room.z0.g_2.d_2("index_billing_sku_details_sku_id", false, Arrays.asList("sku_id")));
                final androidx.room.z0.g_2 _infoBillingSkuDetails = new androidx.room.z0.g_2("billing_sku_details", _columnsBillingSkuDetails, _foreignKeysBillingSkuDetails, _indicesBillingSkuDetails);
                final androidx.room.z0.g_2 _existingBillingSkuDetails = androidx.room.z0.g_2.a(_db, "billing_sku_details");
                // A mismatch returns false at once with the expected and found descriptions, so
                // billing_purchase_details is not checked after a failing billing_sku_details.
                if (!_infoBillingSkuDetails.equals(_existingBillingSkuDetails)) {
                    return new r0.b_2(false, "billing_sku_details(com.application.runapp.flyruntracker.room.entity.BillingSkuDetails).\n"
                            + " Expected:\n" + _infoBillingSkuDetails + "\n"
                            + " Found:\n" + _existingBillingSkuDetails);
                }
                final HashMap<String, androidx.room.z0.g_2.a_2> _columnsBillingPurchaseDetails = new HashMap<String, androidx.room.z0.g_2.a_2>(5);
                _columnsBillingPurchaseDetails.put("purchase_token", new androidx.room.z0.g_2.a_2("purchase_token", "TEXT", true, 1, null, 1));
                _columnsBillingPurchaseDetails.put("order_id", new androidx.room.z0.g_2.a_2("order_id", "TEXT", true, 0, null, 1));
                _columnsBillingPurchaseDetails.put("sku_id", new androidx.room.z0.g_2.a_2("sku_id", "TEXT", true, 0, null, 1));
                _columnsBillingPurchaseDetails.put("purchase_time", new androidx.room.z0.g_2.a_2("purchase_time", "INTEGER", true, 0, null, 1));
                _columnsBillingPurchaseDetails.put("expire_check_time", new androidx.room.z0.g_2.a_2("expire_check_time", "INTEGER", true, 0, null, 1));
                final HashSet<androidx.room.z0.g_2.b_2> _foreignKeysBillingPurchaseDetails = new HashSet<androidx.room.z0.g_2.b_2>(0);
                final HashSet<androidx.room.z0.g_2.d_2> _indicesBillingPurchaseDetails = new HashSet<androidx.room.z0.g_2.d_2>(1);
                _indicesBillingPurchaseDetails.add(new androidx.room.z0.g_2.d_2("index_billing_purchase_details_sku_id", false, Arrays.asList("sku_id")));
                final androidx.room.z0.g_2 _infoBillingPurchaseDetails = new androidx.room.z0.g_2("billing_purchase_details", _columnsBillingPurchaseDetails, _foreignKeysBillingPurchaseDetails, _indicesBillingPurchaseDetails);
                final androidx.room.z0.g_2 _existingBillingPurchaseDetails = androidx.room.z0.g_2.a(_db, "billing_purchase_details");
                if (!_infoBillingPurchaseDetails.equals(_existingBillingPurchaseDetails)) {
                    return new r0.b_2(false, "billing_purchase_details(com.application.runapp.flyruntracker.room.entity.BillingPurchaseDetails).\n"
                            + " Expected:\n" + _infoBillingPurchaseDetails + "\n"
                            + " Found:\n" + _existingBillingPurchaseDetails);
                }
                // Reached only when both tables match.
                return new r0.b_2(true, null);
            }
        }, "3f3db434a9df8863595aa0040c662979", "bc61d5867e8ad1aa024e094a2803fba8");
        final h_2.b_2 _sqliteConfig = h_2.b_2.a(configuration.b)
                .c(configuration.c)
                .b(_openCallback)
                .a();
        return configuration.a.a(_sqliteConfig);
    }

    @Override
    protected h0 e() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Only the two billing tables are listed; there are no shadow tables or views.
        return new h0(this, _shadowTablesMap, _viewTables, "billing_sku_details","billing_purchase_details");
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> n() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(BillingDao.class, BillingDaoImpl.l());
        return _typeConvertersMap;
    }

    @Override
    public Set<Class<? extends androidx.room.y0.a_2>> m() {
        final HashSet<Class<? extends androidx.room.y0.a_2>> _autoMigrationSpecsSet = new HashSet<Class<? extends androidx.room.y0.a_2>>();
        return _autoMigrationSpecsSet;
    }

    @Override
    public List<androidx.room.y0.b_2> h(
            final Map<Class<? extends androidx.room.y0.a_2>, androidx.room.y0.a_2> autoMigrationSpecs) {
        // No automatic migrations are declared, matching the empty spec set above.
        return Arrays.asList(new androidx.room.y0.b_2[0]);
    }

    @Override
    public BillingDao billingDao() {
        // _billingDao is volatile, so the unlocked read sees a fully built instance; the second
        // null check inside the lock stops two threads each creating one.
        if (_billingDao != null) {
            return _billingDao;
        } else {
            synchronized(this) {
                if(_billingDao == null) {
                    _billingDao = new BillingDaoImpl(this);
                }
                return _billingDao;
            }
        }
    }
}
