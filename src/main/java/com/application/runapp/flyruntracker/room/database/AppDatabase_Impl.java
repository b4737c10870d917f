/*
 * Implements AppDatabase on Room's runtime for schema version 4, with two tables:
 * billing_sku_details keyed by sku_id and billing_purchase_details keyed by purchase_token.
 * createOpenHelper supplies the callbacks Room runs when the file is created, opened, migrated or
 * dropped, and these forward to any registered RoomDatabase.Callback. The table statements, the
 * identity hash and the expected columns in onValidateSchema all describe the same schema and must
 * be changed together. clearAllTables empties both tables, createInvalidationTracker watches them,
 * and billingDao hands out one shared BillingDaoImpl.
 */
package com.application.runapp.flyruntracker.room.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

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
    /**
     * Volatile, so the unsynchronized null check in billingDao sees a fully constructed instance
     * published by another thread.
     */
    private volatile BillingDao _billingDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The 4 is the schema version. The first hash passed after the delegate is the identity
        // hash that createAllTables writes into room_master_table, and Room compares the stored
        // value with it on open.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Every column is NOT NULL. sku_id is the primary key and also gets its own index
                // in the next statement.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `billing_sku_details` (`sku_id` TEXT NOT NULL, `sku_type` TEXT NOT NULL, `sku_price` TEXT NOT NULL, `original_json` TEXT NOT NULL, PRIMARY KEY(`sku_id`))");
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_billing_sku_details_sku_id` ON `billing_sku_details` (`sku_id`)");
                // purchase_time and expire_check_time are INTEGER, and every other column is TEXT.
                // purchase_token is the primary key, and sku_id is indexed separately.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `billing_purchase_details` (`purchase_token` TEXT NOT NULL, `order_id` TEXT NOT NULL, `sku_id` TEXT NOT NULL, `purchase_time` INTEGER NOT NULL, `expire_check_time` INTEGER NOT NULL, PRIMARY KEY(`purchase_token`))");
                _db.execSQL("CREATE INDEX IF NOT EXISTS `index_billing_purchase_details_sku_id` ON `billing_purchase_details` (`sku_id`)");
                // Row 42 of room_master_table holds the identity hash. It must equal the hash
                // passed to RoomOpenHelper, otherwise Room rejects the file on open.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3f3db434a9df8863595aa0040c662979')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Drops both tables with all stored sku and purchase rows, then hands the database
                // to each entry of mCallbacks.
                _db.execSQL("DROP TABLE IF EXISTS `billing_sku_details`");
                _db.execSQL("DROP TABLE IF EXISTS `billing_purchase_details`");
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        ((RoomDatabase.Callback) AppDatabase_Impl.this.mCallbacks.get(_i)).onDestructiveMigration(_db);
                    }
                }
            }

            // Only notifies the callbacks; Room runs createAllTables before this, so the tables
            // already exist.
            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        ((RoomDatabase.Callback) AppDatabase_Impl.this.mCallbacks.get(_i)).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase is set and internalInitInvalidationTracker is called before the entries of
                // mCallbacks are handed the database.
                AppDatabase_Impl.this.mDatabase = _db;
                AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
                        ((RoomDatabase.Callback) AppDatabase_Impl.this.mCallbacks.get(_i)).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            // Removes any FTS sync triggers before a migration runs; neither table created here is
            // an FTS table.
            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                androidx.room.util.DBUtil.dropFtsSyncTriggers(_db);
            }

            // Builds the expected TableInfo of each table and compares it with the one read from
            // the file. The first table that differs returns false with both descriptions, which
            // Room reports as an error. In each Column, true means NOT NULL, and the number is the
            // position in the primary key, with 0 meaning the column is not part of it.
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                final HashMap<String, androidx.room.util.TableInfo.Column> _columnsBillingSkuDetails = new HashMap<String, androidx.room.util.TableInfo.Column>(4);
                _columnsBillingSkuDetails.put("sku_id", new androidx.room.util.TableInfo.Column("sku_id", "TEXT", true, 1, null, 1));
                _columnsBillingSkuDetails.put("sku_type", new androidx.room.util.TableInfo.Column("sku_type", "TEXT", true, 0, null, 1));
                _columnsBillingSkuDetails.put("sku_price", new androidx.room.util.TableInfo.Column("sku_price", "TEXT", true, 0, null, 1));
                _columnsBillingSkuDetails.put("original_json", new androidx.room.util.TableInfo.Column("original_json", "TEXT", true, 0, null, 1));
                final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysBillingSkuDetails = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
                final HashSet<androidx.room.util.TableInfo.Index> _indicesBillingSkuDetails = new HashSet<androidx.room.util.TableInfo.Index>(1);
                _indicesBillingSkuDetails.add(new androidx.room.util.TableInfo.Index("index_billing_sku_details_sku_id", false, Arrays.asList("sku_id")));
                final androidx.room.util.TableInfo _infoBillingSkuDetails = new androidx.room.util.TableInfo("billing_sku_details", _columnsBillingSkuDetails, _foreignKeysBillingSkuDetails, _indicesBillingSkuDetails);
                final androidx.room.util.TableInfo _existingBillingSkuDetails = androidx.room.util.TableInfo.read(_db, "billing_sku_details");
                if (!_infoBillingSkuDetails.equals(_existingBillingSkuDetails)) {
                    return new RoomOpenHelper.ValidationResult(false, "billing_sku_details(com.application.runapp.flyruntracker.room.entity.BillingSkuDetails).\n"
                            + " Expected:\n" + _infoBillingSkuDetails + "\n"
                            + " Found:\n" + _existingBillingSkuDetails);
                }
                // Runs the same check for the purchase table; its five columns and its sku_id
                // index must match createAllTables.
                final HashMap<String, androidx.room.util.TableInfo.Column> _columnsBillingPurchaseDetails = new HashMap<String, androidx.room.util.TableInfo.Column>(5);
                _columnsBillingPurchaseDetails.put("purchase_token", new androidx.room.util.TableInfo.Column("purchase_token", "TEXT", true, 1, null, 1));
                _columnsBillingPurchaseDetails.put("order_id", new androidx.room.util.TableInfo.Column("order_id", "TEXT", true, 0, null, 1));
                _columnsBillingPurchaseDetails.put("sku_id", new androidx.room.util.TableInfo.Column("sku_id", "TEXT", true, 0, null, 1));
                _columnsBillingPurchaseDetails.put("purchase_time", new androidx.room.util.TableInfo.Column("purchase_time", "INTEGER", true, 0, null, 1));
                _columnsBillingPurchaseDetails.put("expire_check_time", new androidx.room.util.TableInfo.Column("expire_check_time", "INTEGER", true, 0, null, 1));
                final HashSet<androidx.room.util.TableInfo.ForeignKey> _foreignKeysBillingPurchaseDetails = new HashSet<androidx.room.util.TableInfo.ForeignKey>(0);
                final HashSet<androidx.room.util.TableInfo.Index> _indicesBillingPurchaseDetails = new HashSet<androidx.room.util.TableInfo.Index>(1);
                _indicesBillingPurchaseDetails.add(new androidx.room.util.TableInfo.Index("index_billing_purchase_details_sku_id", false, Arrays.asList("sku_id")));
                final androidx.room.util.TableInfo _infoBillingPurchaseDetails = new androidx.room.util.TableInfo("billing_purchase_details", _columnsBillingPurchaseDetails, _foreignKeysBillingPurchaseDetails, _indicesBillingPurchaseDetails);
                final androidx.room.util.TableInfo _existingBillingPurchaseDetails = androidx.room.util.TableInfo.read(_db, "billing_purchase_details");
                if (!_infoBillingPurchaseDetails.equals(_existingBillingPurchaseDetails)) {
                    return new RoomOpenHelper.ValidationResult(false, "billing_purchase_details(com.application.runapp.flyruntracker.room.entity.BillingPurchaseDetails).\n"
                            + " Expected:\n" + _infoBillingPurchaseDetails + "\n"
                            + " Found:\n" + _existingBillingPurchaseDetails);
                }
                // Both tables match, so opening proceeds.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "3f3db434a9df8863595aa0040c662979", "bc61d5867e8ad1aa024e094a2803fba8");
        // The open helper uses the name from the configuration, which AppDatabase sets to
        // InAppBilling, together with the callback above.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    /**
     * Deletes every row but keeps the tables, unlike dropAllTables, and assertNotMainThread throws
     * when this is called on the main thread. The deletes share one transaction, so either both
     * tables are emptied or neither is. The finally block ends the transaction, forces a full WAL
     * checkpoint, and runs VACUUM only when no transaction is still open, since SQLite does not
     * allow VACUUM inside one.
     */
    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `billing_sku_details`");
            _db.execSQL("DELETE FROM `billing_purchase_details`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    /**
     * Invalidation is tracked for both billing tables. There are no FTS shadow tables or views, so
     * both maps are empty.
     */
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "billing_sku_details","billing_purchase_details");
    }

    /**
     * Lets Room check that the converter classes BillingDaoImpl declares are supplied for
     * BillingDao.
     */
    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(BillingDao.class, BillingDaoImpl.getConverterClasses());
        return _typeConvertersMap;
    }

    /**
     * There are no auto-migration specs or auto migrations. AppDatabase adds no manual migrations
     * and enables destructive fallback, so a version change drops and recreates both tables
     * through dropAllTables and createAllTables.
     */
    @Override
    public Set<Class<? extends androidx.room.migration.AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        final HashSet<Class<? extends androidx.room.migration.AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends androidx.room.migration.AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    @Override
    public List<androidx.room.migration.Migration> getAutoMigrations(
            final Map<Class<? extends androidx.room.migration.AutoMigrationSpec>, androidx.room.migration.AutoMigrationSpec> autoMigrationSpecs) {
        return Arrays.asList(new androidx.room.migration.Migration[0]);
    }

    /**
     * Double-checked locking: the fast path returns the cached dao without locking, and the second
     * null check inside synchronized keeps two threads from each creating a BillingDaoImpl.
     */
    @Override
    public BillingDao billingDao() {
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
