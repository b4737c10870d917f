/*
 * Stores and reads SKU detail rows and purchase rows in a Room database through hand-written SQL,
 * mapping SessionInfo fields title, date, location and comment to columns sku_id, sku_type,
 * sku_price and original_json, and Lap fields label, detail, note, startTime and endTime to
 * purchase_token, order_id, sku_id, purchase_time and expire_check_time. The constructor prepares
 * two insertion adapters and one shared delete statement that the write methods reuse, each write
 * in its own transaction. Read methods bind their ids into a pooled query and return LiveData from
 * the invalidation tracker, which reruns the query whenever a watched table changes.
 * getSkuDetailsWithPurchases joins the two tables in memory through fetchPurchasesBySkuIds.
 */
package com.application.runapp.flyruntracker.billing.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import com.application.runapp.flyruntracker.model.workout.Lap;
import com.application.runapp.flyruntracker.model.workout.SessionInfo;
import com.application.runapp.flyruntracker.model.workout.Workout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Database access for SKU details and purchases.
 */
@SuppressWarnings("unchecked")
public final class BillingDaoImpl implements BillingDao {
  /**
   * Every adapter, statement and query here runs against this one database, and the invalidation
   * tracker behind the read methods comes from it too.
   */
  private final RoomDatabase database;
  /**
   * Writes SessionInfo rows into billing_sku_details; built once here and reused by every
   * insertSkuDetails call.
   */
  private final EntityInsertionAdapter<SessionInfo> skuDetailsInsertionAdapter;
  /**
   * Writes Lap rows into billing_purchase_details; used only by insertPurchases.
   */
  private final EntityInsertionAdapter<Lap> purchaseInsertionAdapter;
  /**
   * One compiled DELETE that deletePurchases borrows with acquire() and hands back with release(),
   * so the SQL is not recompiled on each call.
   */
  private final SharedSQLiteStatement deletePurchasesStatement;


  public BillingDaoImpl(RoomDatabase database) {
    this.database = database;
    this.skuDetailsInsertionAdapter = new EntityInsertionAdapter<SessionInfo>(database) {
      @Override
      public void bind(SupportSQLiteStatement stmt, SessionInfo value) {
        // Bind indices 1 to 4 follow the column order in createQuery, so title lands in sku_id and
        // comment in original_json; a null field is written as SQL NULL.
        if (value.title == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.title);
        }

        if (value.date == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.date);
        }

        if (value.location == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.location);
        }

        if (value.comment == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.comment);
        }
      }

      @Override
      public String createQuery() {
        // INSERT OR REPLACE turns a clash on a unique or primary key into replacing the existing
        // row instead of failing the insert.
        return "INSERT OR REPLACE INTO `billing_sku_details` (`sku_id`,`sku_type`,`sku_price`,`original_json`) VALUES (?,?,?,?)";
      }
    };
    this.purchaseInsertionAdapter = new EntityInsertionAdapter<Lap>(database) {
      @Override
      public void bind(SupportSQLiteStatement stmt, Lap value) {
        // Indices 1 to 5 follow the column list in createQuery; the three strings may be NULL,
        // while the two times go in through bindLong with no null check.
        if (value.label == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.label);
        }

        if (value.detail == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.detail);
        }

        if (value.note == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.note);
        }

        stmt.bindLong(4, value.startTime);

        stmt.bindLong(5, value.endTime);
      }

      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `billing_purchase_details` (`purchase_token`,`order_id`,`sku_id`,`purchase_time`,`expire_check_time`) VALUES (?,?,?,?,?)";
      }
    };
    this.deletePurchasesStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        // No WHERE clause, so every purchase row goes.
        final String _query = "DELETE FROM billing_purchase_details";
        return _query;
      }
    };
  }

  @Override
  public void insertSkuDetails(List<SessionInfo> skuDetailsEntities) {
    database.assertNotSuspendingTransaction();
    // The whole list goes in one beginTransaction()/setTransactionSuccessful()/endTransaction() bracket.
    // setTransactionSuccessful() is reached only if insert() returns, and endTransaction() always runs
    // from finally.
    database.beginTransaction();
    try {
      // The adapter binds and executes its statement once per list element; an empty list inserts
      // nothing and commits an empty transaction.
      skuDetailsInsertionAdapter.insert(skuDetailsEntities);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void deletePurchases() {
    database.assertNotSuspendingTransaction();
    // The statement is taken before the bracket and handed back through release() in finally, after
    // endTransaction(), even when executeUpdateDelete() throws.
    final SupportSQLiteStatement _stmt = deletePurchasesStatement.acquire();
    database.beginTransaction();
    try {
      // The commit invalidates billing_purchase_details, so LiveData from getPurchases,
      // hasPurchase and getSkuDetailsWithPurchases re-queries afterwards.
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deletePurchasesStatement.release(_stmt);
    }
  }

  @Override
  public void insertPurchases(List<Lap> purchaseEntities) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // All elements share this transaction, so if one insert throws, setTransactionSuccessful is
      // skipped and the rows already inserted from this list roll back.
      purchaseInsertionAdapter.insert(purchaseEntities);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public LiveData<List<SessionInfo>> getSkuDetails(String skuID1, String skuID2) {
    // A null id is bound as NULL and sku_id = NULL is never true in SQL, so one null argument
    // leaves only the other id matching; passing the same id twice returns its rows once.
    final String _sql = "select * from billing_sku_details where sku_id = ? OR sku_id = ? ";
    // The pooled query object is sized for two arguments and stays bound for the life of the
    // returned LiveData, so every refresh reuses the ids given here.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (skuID1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, skuID1);
    }
    _argIndex = 2;
    if (skuID2 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, skuID2);
    }
    // Only writes to billing_sku_details rerun call(); purchase writes leave this LiveData alone.
    // The false flag runs the query outside a transaction.
    return database.getInvalidationTracker().createLiveData(new String[]{"billing_sku_details"}, false, new Callable<List<SessionInfo>>() {
      @Override
      public List<SessionInfo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // Missing columns make the run throw here rather than read a wrong index.
          final int _cursorIndexOfSkuId = CursorUtil.getColumnIndexOrThrow(_cursor, "sku_id");
          final int _cursorIndexOfSkuType = CursorUtil.getColumnIndexOrThrow(_cursor, "sku_type");
          final int _cursorIndexOfSkuPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "sku_price");
          final int _cursorIndexOfOriginalJson = CursorUtil.getColumnIndexOrThrow(_cursor, "original_json");
          final List<SessionInfo> _result;
          // Presized to the row count; no match yields an empty list, never null.
          _result = new ArrayList<SessionInfo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SessionInfo _item;
            _item = new SessionInfo();
            if (_cursor.isNull(_cursorIndexOfSkuId)) {
              _item.title = null;
            } else {
              _item.title = _cursor.getString(_cursorIndexOfSkuId);
            }
            if (_cursor.isNull(_cursorIndexOfSkuType)) {
              _item.date = null;
            } else {
              _item.date = _cursor.getString(_cursorIndexOfSkuType);
            }
            if (_cursor.isNull(_cursorIndexOfSkuPrice)) {
              _item.location = null;
            } else {
              _item.location = _cursor.getString(_cursorIndexOfSkuPrice);
            }
            if (_cursor.isNull(_cursorIndexOfOriginalJson)) {
              _item.comment = null;
            } else {
              _item.comment = _cursor.getString(_cursorIndexOfOriginalJson);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Returns the query object to Room's pool only when the callable is garbage collected,
      // because the LiveData may rerun it any number of times before then.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<SessionInfo> getSkuDetail(String skuId) {
    final String _sql = "select * from billing_sku_details where sku_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (skuId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, skuId);
    }
    return database.getInvalidationTracker().createLiveData(new String[]{"billing_sku_details"}, false, new Callable<SessionInfo>() {
      @Override
      public SessionInfo call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfSkuId = CursorUtil.getColumnIndexOrThrow(_cursor, "sku_id");
          final int _cursorIndexOfSkuType = CursorUtil.getColumnIndexOrThrow(_cursor, "sku_type");
          final int _cursorIndexOfSkuPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "sku_price");
          final int _cursorIndexOfOriginalJson = CursorUtil.getColumnIndexOrThrow(_cursor, "original_json");
          final SessionInfo _result;
          // Only the first matching row is read; with no match the LiveData emits null rather than
          // an empty SessionInfo.
          if(_cursor.moveToFirst()) {
            _result = new SessionInfo();
            if (_cursor.isNull(_cursorIndexOfSkuId)) {
              _result.title = null;
            } else {
              _result.title = _cursor.getString(_cursorIndexOfSkuId);
            }
            if (_cursor.isNull(_cursorIndexOfSkuType)) {
              _result.date = null;
            } else {
              _result.date = _cursor.getString(_cursorIndexOfSkuType);
            }
            if (_cursor.isNull(_cursorIndexOfSkuPrice)) {
              _result.location = null;
            } else {
              _result.location = _cursor.getString(_cursorIndexOfSkuPrice);
            }
            if (_cursor.isNull(_cursorIndexOfOriginalJson)) {
              _result.comment = null;
            } else {
              _result.comment = _cursor.getString(_cursorIndexOfOriginalJson);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<Lap>> getPurchases(String skuID1, String skuID2) {
    final String _sql = "select * from billing_purchase_details where sku_id = ? OR sku_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (skuID1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, skuID1);
    }
    _argIndex = 2;
    if (skuID2 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, skuID2);
    }
    // Watches billing_purchase_details, so insertPurchases or deletePurchases makes it emit a
    // fresh list.
    return database.getInvalidationTracker().createLiveData(new String[]{"billing_purchase_details"}, false, new Callable<List<Lap>>() {
      @Override
      public List<Lap> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfPurchaseToken = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_token");
          final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "order_id");
          final int _cursorIndexOfSkuId = CursorUtil.getColumnIndexOrThrow(_cursor, "sku_id");
          final int _cursorIndexOfPurchaseTime = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_time");
          final int _cursorIndexOfExpireCheckTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expire_check_time");
          final List<Lap> _result;
          _result = new ArrayList<Lap>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Lap _item;
            _item = new Lap();
            if (_cursor.isNull(_cursorIndexOfPurchaseToken)) {
              _item.label = null;
            } else {
              _item.label = _cursor.getString(_cursorIndexOfPurchaseToken);
            }
            if (_cursor.isNull(_cursorIndexOfOrderId)) {
              _item.detail = null;
            } else {
              _item.detail = _cursor.getString(_cursorIndexOfOrderId);
            }
            if (_cursor.isNull(_cursorIndexOfSkuId)) {
              _item.note = null;
            } else {
              _item.note = _cursor.getString(_cursorIndexOfSkuId);
            }
            _item.startTime = _cursor.getLong(_cursorIndexOfPurchaseTime);
            _item.endTime = _cursor.getLong(_cursorIndexOfExpireCheckTime);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<Boolean> hasPurchase(String skuID1, String skuID2) {
    // exists(...) yields one row holding 1 when any purchase has either id and 0 otherwise, which
    // call() turns into true or false.
    final String _sql = "select exists(select * from billing_purchase_details where sku_id = ? OR sku_id = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (skuID1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, skuID1);
    }
    _argIndex = 2;
    if (skuID2 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, skuID2);
    }
    return database.getInvalidationTracker().createLiveData(new String[]{"billing_purchase_details"}, false, new Callable<Boolean>() {
      @Override
      public Boolean call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // Stays null only if the cursor has no row or the value is NULL.
          Boolean _result = null;
          if(_cursor.moveToFirst()) {
            final Integer _tmp;
            if (_cursor.isNull(0)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(0);
            }
            if (_tmp != null) {
              // Any nonzero value counts as true, e.g. 1 gives true and 0 gives false.
              _result = _tmp.intValue() != 0;
            }
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<Workout>> getSkuDetailsWithPurchases(String skuId1, String skuId2) {
    final String _sql = "select * from billing_sku_details where sku_id = ? OR sku_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (skuId1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, skuId1);
    }
    _argIndex = 2;
    if (skuId2 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, skuId2);
    }
    // Both tables are listed because each result combines a SKU row with its purchase rows. Both
    // reads sit in one beginTransaction()/endTransaction() bracket, and setTransactionSuccessful() is
    // reached only after the whole list is built.
    return database.getInvalidationTracker().createLiveData(new String[]{"billing_purchase_details","billing_sku_details"}, true, new Callable<List<Workout>>() {
      @Override
      public List<Workout> call() throws Exception {
        // Holding the transaction across both queries makes the SKU rows and the purchase rows
        // come from the same database state.
        database.beginTransaction();
        try {
          final Cursor _cursor = DBUtil.query(database, _statement, true, null);
          try {
            final int _cursorIndexOfSkuId = CursorUtil.getColumnIndexOrThrow(_cursor, "sku_id");
            final int _cursorIndexOfSkuType = CursorUtil.getColumnIndexOrThrow(_cursor, "sku_type");
            final int _cursorIndexOfSkuPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "sku_price");
            final int _cursorIndexOfOriginalJson = CursorUtil.getColumnIndexOrThrow(_cursor, "original_json");
            // Keys are the distinct sku_id values of the SKU rows, each with one list that
            // fetchPurchasesBySkuIds fills and the second pass hands out, so two SKU rows with the
            // same sku_id would share a single list object.
            final androidx.collection.ArrayMap<String, ArrayList<Lap>> _collectionPurchases = new androidx.collection.ArrayMap<String, ArrayList<Lap>>();
            while(_cursor.moveToNext()) {
              // The first pass only gathers keys; a NULL sku_id becomes a null key, which ArrayMap
              // accepts.
              final String _tmpKey = _cursor.getString(_cursorIndexOfSkuId);
              ArrayList<Lap> _tmpPurchasesCollection = _collectionPurchases.get(_tmpKey);
              if (_tmpPurchasesCollection == null) {
                _tmpPurchasesCollection = new ArrayList<Lap>();
                _collectionPurchases.put(_tmpKey, _tmpPurchasesCollection);
              }
            }
            // Rewinds to before the first row so the second loop's moveToNext starts again at row
            // one; without it the second pass would read nothing.
            _cursor.moveToPosition(-1);
            // Runs inside the same transaction and fills the lists in place; a key with no
            // purchases keeps its empty list.
            fetchPurchasesBySkuIds(_collectionPurchases);
            final List<Workout> _result;
            _result = new ArrayList<Workout>(_cursor.getCount());
            while(_cursor.moveToNext()) {
              final Workout _item;
              final SessionInfo _item_1;
              _item_1 = new SessionInfo();
              if (_cursor.isNull(_cursorIndexOfSkuId)) {
                _item_1.title = null;
              } else {
                _item_1.title = _cursor.getString(_cursorIndexOfSkuId);
              }
              if (_cursor.isNull(_cursorIndexOfSkuType)) {
                _item_1.date = null;
              } else {
                _item_1.date = _cursor.getString(_cursorIndexOfSkuType);
              }
              if (_cursor.isNull(_cursorIndexOfSkuPrice)) {
                _item_1.location = null;
              } else {
                _item_1.location = _cursor.getString(_cursorIndexOfSkuPrice);
              }
              if (_cursor.isNull(_cursorIndexOfOriginalJson)) {
                _item_1.comment = null;
              } else {
                _item_1.comment = _cursor.getString(_cursorIndexOfOriginalJson);
              }
              // Looked up with the same sku_id string as the first pass, so the filled list is
              // found. Example: SKU rows a and b with two purchases for a only give Workout(a,
              // those two laps) and Workout(b, empty list).
              ArrayList<Lap> _tmpPurchasesCollection_1 = _collectionPurchases.get(_cursor.getString(_cursorIndexOfSkuId));
              if (_tmpPurchasesCollection_1 == null) {
                _tmpPurchasesCollection_1 = new ArrayList<Lap>();
              }
              _item = new Workout();
              _item.info = _item_1;
              _item.laps = _tmpPurchasesCollection_1;
              _result.add(_item);
            }
            database.setTransactionSuccessful();
            // Returning here still runs both finally blocks, closing the cursor first and ending
            // the transaction after it.
            return _result;
          } finally {
            _cursor.close();
          }
        } finally {
          database.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Fills each list in _map with the purchase rows whose sku_id equals its key, using one IN query
   * per batch of keys. The lists are changed in place, which is how the results reach
   * getSkuDetailsWithPurchases, and an empty key set returns before any SQL with an empty IN () is
   * built.
   */
  private void fetchPurchasesBySkuIds(final androidx.collection.ArrayMap<String, ArrayList<Lap>> _map) {
    final Set<String> __mapKeySet = _map.keySet();
    if (__mapKeySet.isEmpty()) {
      return;
    }
    // Split large key sets into batches of at most 999 bind parameters
    if (_map.size() > 999) {
      // Each chunk copies keys together with the same list objects, so purchases the recursive
      // call adds land in the caller's lists. Example: 2000 keys make calls with 999, 999 and 2
      // keys.
      androidx.collection.ArrayMap<String, ArrayList<Lap>> _tmpInnerMap = new androidx.collection.ArrayMap<String, ArrayList<Lap>>(999);
      int _tmpIndex = 0;
      int _mapIndex = 0;
      final int _limit = _map.size();
      while (_mapIndex < _limit) {
        _tmpInnerMap.put(_map.keyAt(_mapIndex), _map.valueAt(_mapIndex));
        _mapIndex++;
        _tmpIndex++;
        if (_tmpIndex == 999) {
          fetchPurchasesBySkuIds(_tmpInnerMap);
          _tmpInnerMap = new androidx.collection.ArrayMap<String, ArrayList<Lap>>(999);
          _tmpIndex = 0;
        }
      }
      // Flushes the remainder; with exactly 1998 keys it is skipped, as the last chunk was already
      // sent inside the loop.
      if (_tmpIndex > 0) {
        fetchPurchasesBySkuIds(_tmpInnerMap);
      }
      return;
    }
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `purchase_token`,`order_id`,`sku_id`,`purchase_time`,`expire_check_time` FROM `billing_purchase_details` WHERE `sku_id` IN (");
    final int _inputSize = __mapKeySet.size();
    // Writes one placeholder per key, comma separated, e.g. three keys give IN (?,?,?).
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Equals the key count, which the batching above keeps at 999 or fewer.
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Keys are bound in key-set order, one per placeholder; a null key is bound as NULL, which no
    // row matches under IN.
    for (String _item : __mapKeySet) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    final Cursor _cursor = DBUtil.query(database, _stmt, false, null);
    try {
      // time to fetch `sku_id`
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "sku_id");
      // getColumnIndex gives -1 instead of throwing, and then every list is left as it was.
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfPurchaseToken = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_token");
      final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "order_id");
      final int _cursorIndexOfSkuId = CursorUtil.getColumnIndexOrThrow(_cursor, "sku_id");
      final int _cursorIndexOfPurchaseTime = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_time");
      final int _cursorIndexOfExpireCheckTime = CursorUtil.getColumnIndexOrThrow(_cursor, "expire_check_time");
      while(_cursor.moveToNext()) {
        // Rows are grouped by their own sku_id; a row whose sku_id is not a key finds no list and
        // is skipped.
        final String _tmpKey = _cursor.getString(_itemKeyIndex);
        final ArrayList<Lap> _tmpRelation = _map.get(_tmpKey);
        if (_tmpRelation != null) {
          final Lap _item_1;
          _item_1 = new Lap();
          if (_cursor.isNull(_cursorIndexOfPurchaseToken)) {
            _item_1.label = null;
          } else {
            _item_1.label = _cursor.getString(_cursorIndexOfPurchaseToken);
          }
          if (_cursor.isNull(_cursorIndexOfOrderId)) {
            _item_1.detail = null;
          } else {
            _item_1.detail = _cursor.getString(_cursorIndexOfOrderId);
          }
          if (_cursor.isNull(_cursorIndexOfSkuId)) {
            _item_1.note = null;
          } else {
            _item_1.note = _cursor.getString(_cursorIndexOfSkuId);
          }
          _item_1.startTime = _cursor.getLong(_cursorIndexOfPurchaseTime);
          _item_1.endTime = _cursor.getLong(_cursorIndexOfExpireCheckTime);
          // Appended in cursor order, so a key with several purchases collects all of them in one
          // list.
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }

  // This DAO needs no type converters
  public static List<Class<?>> getConverterClasses() {
    return Collections.emptyList();
  }
}
