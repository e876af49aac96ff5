/*
 * Reads and writes PluginFilterInfo rows as FilterInfo objects through the Room database passed to
 * the constructor. The three finders run SELECT * queries, look up each column index by name, and
 * copy each row into a new FilterInfo. insert, update and the two deletes each run inside their
 * own transaction, which is marked successful only after the write returns. Each query or
 * statement object is released in a finally block, so it goes back to Room even when reading or
 * writing throws. None of the reads set the address field, because that field has no column.
 */
package app.filter;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.oplus.peldato.pluginmgr.database.PluginDatabase;

import java.util.ArrayList;

public final class FilterInfoDaoImpl implements PluginFilterDao {
    /**
     * Owns the transaction for every write in this class, and each method first checks that it is
     * not inside a suspending transaction.
     */
    public final RoomDatabase database;
    public final PluginFilterInsertAdapter insertAdapter;
    public final PluginFilterUpdateAdapter updateAdapter;
    /**
     * Prepared delete statements. Each one is acquired per call and released after its transaction
     * ends.
     */
    public final DeleteByFilterAndAppStatement deleteByFilterAndAppStatement;
    public final DeleteByAppStatement deleteByPackageStatement;

    /**
     * All four helpers share the one database passed in, so their writes join the transactions
     * begun by these methods.
     */
    public FilterInfoDaoImpl(PluginDatabase pluginDatabase) {
        this.database = pluginDatabase;
        this.insertAdapter = new PluginFilterInsertAdapter(pluginDatabase);
        this.updateAdapter = new PluginFilterUpdateAdapter(pluginDatabase);
        this.deleteByFilterAndAppStatement = new DeleteByFilterAndAppStatement(pluginDatabase);
        this.deleteByPackageStatement = new DeleteByAppStatement(pluginDatabase);
    }

    /**
     * Returns every row whose pluginPackageName equals the argument, as a possibly empty list.
     * Rows are copied eagerly so that the cursor can be closed before returning.
     */
    @Override
    public final ArrayList findByPluginPackageName(String pluginPackageName) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM PluginFilterInfo WHERE pluginPackageName= ?", 1);
        query.bindString(1, pluginPackageName);
        // This is Room's check that the blocking call is not made inside a suspending transaction,
        // and it runs before the cursor is opened.
        this.database.assertNotSuspendingTransaction();
        // The false argument leaves the cursor uncopied and null passes no cancellation signal, so
        // rows are read live from this cursor until it is closed.
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            // Indexes are looked up by name once, before the loop, so the mapping does not depend
            // on the column order that SELECT * returns. A missing column throws here before any
            // row is read.
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursor, "encAddress");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(cursor, "serviceUuid");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(cursor, "uuidMask");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(cursor, "serviceData");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(cursor, "companyId");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(cursor, "companyData");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(cursor, "companyDataMask");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(cursor, "filterId");
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(cursor, "appId");
            int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(cursor, "pluginPackageName");
            int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(cursor, "isDisabled");
            int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(cursor, "extraData");
            int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(cursor, "iv");
            int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(cursor, "addressType");
            int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(cursor, "irk");
            // Sized from the row count, so an empty result gives an empty list rather than null.
            ArrayList filterInfos = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                FilterInfo filterInfo = new FilterInfo();
                filterInfo.id = cursor.getInt(columnIndexOrThrow);
                // Nullable text and blob columns are tested with isNull first, so a SQL NULL
                // becomes a Java null.
                filterInfo.encAddress = cursor.isNull(columnIndexOrThrow2) ? null : cursor.getString(columnIndexOrThrow2);
                filterInfo.serviceUuid = cursor.isNull(columnIndexOrThrow3) ? null : cursor.getString(columnIndexOrThrow3);
                filterInfo.uuidMask = cursor.isNull(columnIndexOrThrow4) ? null : cursor.getString(columnIndexOrThrow4);
                filterInfo.serviceData = cursor.isNull(columnIndexOrThrow5) ? null : cursor.getBlob(columnIndexOrThrow5);
                // companyId, isDisabled, addressType and _id are read as plain ints with no null
                // check.
                filterInfo.companyId = cursor.getInt(columnIndexOrThrow6);
                filterInfo.companyData = cursor.isNull(columnIndexOrThrow7) ? null : cursor.getBlob(columnIndexOrThrow7);
                filterInfo.companyDataMask = cursor.isNull(columnIndexOrThrow8) ? null : cursor.getBlob(columnIndexOrThrow8);
                filterInfo.filterId = cursor.isNull(columnIndexOrThrow9) ? null : cursor.getString(columnIndexOrThrow9);
                filterInfo.appId = cursor.isNull(columnIndexOrThrow10) ? null : cursor.getString(columnIndexOrThrow10);
                filterInfo.pluginPackageName = cursor.isNull(columnIndexOrThrow11) ? null : cursor.getString(columnIndexOrThrow11);
                // isDisabled is stored as an integer: 0 reads back as false, and any other value,
                // such as 1, reads back as true.
                filterInfo.isDisabled = cursor.getInt(columnIndexOrThrow12) != 0;
                filterInfo.extraData = cursor.isNull(columnIndexOrThrow13) ? null : cursor.getBlob(columnIndexOrThrow13);
                filterInfo.iv = cursor.isNull(columnIndexOrThrow14) ? null : cursor.getString(columnIndexOrThrow14);
                filterInfo.addressType = cursor.getInt(columnIndexOrThrow15);
                filterInfo.irk = cursor.isNull(columnIndexOrThrow16) ? null : cursor.getBlob(columnIndexOrThrow16);
                // Rows are appended in the order the cursor returns them. The query has no ORDER
                // BY, so SQLite decides that order.
                filterInfos.add(filterInfo);
            }
            return filterInfos;
        } finally {
            // Closes the cursor and returns the query to Room's pool even when a column lookup
            // throws. The query must not be used after release.
            cursor.close();
            query.release();
        }
    }

    /**
     * Runs the insert in its own transaction and returns the row id that the adapter reports. If
     * the adapter throws, setTransactionSuccessful is skipped and endTransaction rolls the write
     * back.
     */
    @Override
    public final long insert(FilterInfo filterInfo) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // The id comes from the adapter, and this method does not write it back into
            // filterInfo.id.
            long insertAndReturnId = this.insertAdapter.insertAndReturnId(filterInfo);
            this.database.setTransactionSuccessful();
            return insertAndReturnId;
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Returns every row matching both ids, mapped the same way as findByPluginPackageName.
     */
    @Override
    public final ArrayList findByFilterAndApp(String filterId, String appId) {
        // Placeholder 1 is filterId and placeholder 2 is appId, in the order of the arguments.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM PluginFilterInfo WHERE filterId= ? AND appId= ?", 2);
        query.bindString(1, filterId);
        // A null appId binds SQL NULL. Because appId = NULL is never true in SQLite, such a call
        // matches no rows and returns an empty list.
        if (appId == null) {
            query.bindNull(2);
        } else {
            query.bindString(2, appId);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursor, "encAddress");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(cursor, "serviceUuid");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(cursor, "uuidMask");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(cursor, "serviceData");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(cursor, "companyId");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(cursor, "companyData");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(cursor, "companyDataMask");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(cursor, "filterId");
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(cursor, "appId");
            int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(cursor, "pluginPackageName");
            int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(cursor, "isDisabled");
            int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(cursor, "extraData");
            int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(cursor, "iv");
            int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(cursor, "addressType");
            int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(cursor, "irk");
            // Same row mapping as findByPluginPackageName: each row yields a fresh FilterInfo
            // whose address stays null.
            ArrayList filterInfos = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                FilterInfo filterInfo = new FilterInfo();
                filterInfo.id = cursor.getInt(columnIndexOrThrow);
                filterInfo.encAddress = cursor.isNull(columnIndexOrThrow2) ? null : cursor.getString(columnIndexOrThrow2);
                filterInfo.serviceUuid = cursor.isNull(columnIndexOrThrow3) ? null : cursor.getString(columnIndexOrThrow3);
                filterInfo.uuidMask = cursor.isNull(columnIndexOrThrow4) ? null : cursor.getString(columnIndexOrThrow4);
                filterInfo.serviceData = cursor.isNull(columnIndexOrThrow5) ? null : cursor.getBlob(columnIndexOrThrow5);
                filterInfo.companyId = cursor.getInt(columnIndexOrThrow6);
                filterInfo.companyData = cursor.isNull(columnIndexOrThrow7) ? null : cursor.getBlob(columnIndexOrThrow7);
                filterInfo.companyDataMask = cursor.isNull(columnIndexOrThrow8) ? null : cursor.getBlob(columnIndexOrThrow8);
                filterInfo.filterId = cursor.isNull(columnIndexOrThrow9) ? null : cursor.getString(columnIndexOrThrow9);
                filterInfo.appId = cursor.isNull(columnIndexOrThrow10) ? null : cursor.getString(columnIndexOrThrow10);
                filterInfo.pluginPackageName = cursor.isNull(columnIndexOrThrow11) ? null : cursor.getString(columnIndexOrThrow11);
                filterInfo.isDisabled = cursor.getInt(columnIndexOrThrow12) != 0;
                filterInfo.extraData = cursor.isNull(columnIndexOrThrow13) ? null : cursor.getBlob(columnIndexOrThrow13);
                filterInfo.iv = cursor.isNull(columnIndexOrThrow14) ? null : cursor.getString(columnIndexOrThrow14);
                filterInfo.addressType = cursor.getInt(columnIndexOrThrow15);
                filterInfo.irk = cursor.isNull(columnIndexOrThrow16) ? null : cursor.getBlob(columnIndexOrThrow16);
                filterInfos.add(filterInfo);
            }
            return filterInfos;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Writes the given object inside its own transaction and returns the count from
     * updateAdapter.handle. An exception skips setTransactionSuccessful, so endTransaction rolls
     * the write back.
     */
    @Override
    public final int update(FilterInfo filterInfo) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            int handle = this.updateAdapter.handle(filterInfo);
            this.database.setTransactionSuccessful();
            return handle;
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Returns only the first row of the same query as findByFilterAndApp, or null when nothing
     * matches. Any further rows are ignored.
     */
    @Override
    public final FilterInfo findOneByFilterAndApp(String filterId, String appId) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM PluginFilterInfo WHERE filterId= ? AND appId= ?", 2);
        // Either argument may be null and then binds SQL NULL. Since a comparison with NULL is
        // never true in SQLite, that case returns null.
        if (filterId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, filterId);
        }
        if (appId == null) {
            query.bindNull(2);
        } else {
            query.bindString(2, appId);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursor, "encAddress");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(cursor, "serviceUuid");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(cursor, "uuidMask");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(cursor, "serviceData");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(cursor, "companyId");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(cursor, "companyData");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(cursor, "companyDataMask");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(cursor, "filterId");
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(cursor, "appId");
            int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(cursor, "pluginPackageName");
            int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(cursor, "isDisabled");
            int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(cursor, "extraData");
            int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(cursor, "iv");
            int columnIndexOrThrow15 = CursorUtil.getColumnIndexOrThrow(cursor, "addressType");
            int columnIndexOrThrow16 = CursorUtil.getColumnIndexOrThrow(cursor, "irk");
            // Stays null when moveToFirst finds no row, and that null is what the method returns
            // for no match.
            FilterInfo filterInfo = null;
            if (cursor.moveToFirst()) {
                // Applies the same per-column mapping as the list finders to the single first row.
                FilterInfo filterInfo2 = new FilterInfo();
                filterInfo2.id = cursor.getInt(columnIndexOrThrow);
                filterInfo2.encAddress = cursor.isNull(columnIndexOrThrow2) ? null : cursor.getString(columnIndexOrThrow2);
                filterInfo2.serviceUuid = cursor.isNull(columnIndexOrThrow3) ? null : cursor.getString(columnIndexOrThrow3);
                filterInfo2.uuidMask = cursor.isNull(columnIndexOrThrow4) ? null : cursor.getString(columnIndexOrThrow4);
                filterInfo2.serviceData = cursor.isNull(columnIndexOrThrow5) ? null : cursor.getBlob(columnIndexOrThrow5);
                filterInfo2.companyId = cursor.getInt(columnIndexOrThrow6);
                filterInfo2.companyData = cursor.isNull(columnIndexOrThrow7) ? null : cursor.getBlob(columnIndexOrThrow7);
                filterInfo2.companyDataMask = cursor.isNull(columnIndexOrThrow8) ? null : cursor.getBlob(columnIndexOrThrow8);
                filterInfo2.filterId = cursor.isNull(columnIndexOrThrow9) ? null : cursor.getString(columnIndexOrThrow9);
                filterInfo2.appId = cursor.isNull(columnIndexOrThrow10) ? null : cursor.getString(columnIndexOrThrow10);
                filterInfo2.pluginPackageName = cursor.isNull(columnIndexOrThrow11) ? null : cursor.getString(columnIndexOrThrow11);
                filterInfo2.isDisabled = cursor.getInt(columnIndexOrThrow12) != 0;
                filterInfo2.extraData = cursor.isNull(columnIndexOrThrow13) ? null : cursor.getBlob(columnIndexOrThrow13);
                filterInfo2.iv = cursor.isNull(columnIndexOrThrow14) ? null : cursor.getString(columnIndexOrThrow14);
                filterInfo2.addressType = cursor.getInt(columnIndexOrThrow15);
                filterInfo2.irk = cursor.isNull(columnIndexOrThrow16) ? null : cursor.getBlob(columnIndexOrThrow16);
                filterInfo = filterInfo2;
            }
            return filterInfo;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Deletes through the prepared statement and returns the affected row count from
     * executeUpdateDelete, which is 0 when nothing matched.
     */
    @Override
    public final int deleteByFilterAndApp(String filterId, String appId) {
        this.database.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction begins and must be released on every
        // path, which the finally block below does.
        SupportSQLiteStatement acquire = this.deleteByFilterAndAppStatement.acquire();
        // Position 1 is bound to filterId and position 2 to appId. A null value binds SQL NULL.
        if (filterId == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, filterId);
        }
        if (appId == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindString(2, appId);
        }
        // Binding happens before beginTransaction, so only the execute step sits inside the
        // transaction. A failure there leaves the transaction unmarked, and it is rolled back.
        this.database.beginTransaction();
        try {
            int executeUpdateDelete = acquire.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            this.database.endTransaction();
            // Released only after endTransaction, so the statement goes back for reuse once the
            // write is finished or rolled back.
            this.deleteByFilterAndAppStatement.release(acquire);
        }
    }

    /**
     * Follows the same pattern as deleteByFilterAndApp, with one argument bound at position 1 of
     * the statement held in deleteByPackageStatement. Returns the number of rows removed.
     */
    @Override
    public final int deleteByAppId(String appId) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement acquire = this.deleteByPackageStatement.acquire();
        // A null appId is bound as SQL NULL.
        if (appId == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, appId);
        }
        this.database.beginTransaction();
        try {
            int executeUpdateDelete = acquire.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return executeUpdateDelete;
        } finally {
            // If executeUpdateDelete throws, no count is returned and the delete is rolled back
            // before the statement is released.
            this.database.endTransaction();
            this.deleteByPackageStatement.release(acquire);
        }
    }
}
