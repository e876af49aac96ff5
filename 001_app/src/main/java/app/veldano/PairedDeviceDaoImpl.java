/*
 * Reads and writes paired_device rows through Room, turning each cursor row into a PairedDevice
 * field by field. Each read acquires a pooled RoomSQLiteQuery, runs it through DBUtil, and looks
 * up all fifteen columns by name before copying any row. The two list columns are split on
 * underscores, and the cursor and query are released in finally. Each write runs in a database
 * transaction that is marked successful only after its statement returns. The insertion adapter
 * and the delete statement built in the constructor both work against the database passed in.
 */
package app.veldano;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.oplus.peldato.pair.db.CaltaVoDatabase;

import java.util.ArrayList;
import java.util.Arrays;

public final class PairedDeviceDaoImpl implements PairedDeviceDao {
    /**
     * Every method here first calls assertNotSuspendingTransaction on this instance and then opens
     * its cursor or transaction on it.
     */
    public final RoomDatabase database;
    /**
     * Used by insert to bind a PairedDevice and get back the id of the new row.
     */
    public final PairedDeviceInsertAdapter insertionAdapter;
    /**
     * A shared statement that is acquired, bound and released on each deleteByDeviceId call, so it
     * must be released before the next call can reuse it.
     */
    public final DeletePairedDeviceQuery deleteStatement;

    public PairedDeviceDaoImpl(CaltaVoDatabase database) {
        this.database = database;
        insertionAdapter = new PairedDeviceInsertAdapter(database);
        new ClearBtAddressQuery(database);
        new ClearWifiAddressQuery(database);
        new UpdateBleQuery(database);
        new UpdateBtQuery(database);
        new UpdateWifiQuery(database);
        deleteStatement = new DeletePairedDeviceQuery(database);
    }

    /**
     * Returns one PairedDevice per row in table order, or an empty list when the table is empty,
     * never null.
     */
    @Override
    public final ArrayList getAll() {
        // The second argument 0 is the number of bind arguments, since this query has no
        // placeholders.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM paired_device", 0);
        RoomDatabase database = this.database;
        // Room throws here when the call is made inside a suspending transaction, so this blocking
        // read is not mixed with one.
        database.assertNotSuspendingTransaction();
        // false means the cursor is used as returned without being copied, and null means no
        // cancellation signal is attached.
        Cursor cursor = DBUtil.query(database, query, false, null);
        ArrayList list;
        try {
            // Each lookup throws if the column is missing, so a schema without any of these
            // fifteen names fails before any row is built.
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
            int columnIndexOrThrow1 = CursorUtil.getColumnIndexOrThrow(cursor, "deviceId");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursor, "major");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(cursor, "model_id");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(cursor, "encBleAddress");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(cursor, "bleIv");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(cursor, "hmacBleAddress");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(cursor, "encBtAddress");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(cursor, "btIv");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(cursor, "hmacBtAddress");
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(cursor, "encWifiAddress");
            int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(cursor, "wifiIv");
            int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(cursor, "hmacWifiAddress");
            int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(cursor, "lan_bssids");
            int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(cursor, "lan_bssidsIv");
            // Sizing the list from the row count avoids regrowth, and a count of 0 still gives a
            // usable empty list.
            list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                PairedDevice device = new PairedDevice();
                // rowId and major are read without a null check, unlike the string columns below,
                // which become null for SQL NULL.
                device.rowId = cursor.getInt(columnIndexOrThrow);
                if (cursor.isNull(columnIndexOrThrow1)) {
                    device.deviceId = null;
                } else {
                    device.deviceId = cursor.getString(columnIndexOrThrow1);
                }
                device.major = cursor.getInt(columnIndexOrThrow2);
                if (cursor.isNull(columnIndexOrThrow3)) {
                    device.modelId = null;
                } else {
                    device.modelId = cursor.getString(columnIndexOrThrow3);
                }
                if (cursor.isNull(columnIndexOrThrow4)) {
                    device.bleAddress = null;
                } else {
                    device.bleAddress = cursor.getString(columnIndexOrThrow4);
                }
                if (cursor.isNull(columnIndexOrThrow5)) {
                    device.bleIv = null;
                } else {
                    device.bleIv = cursor.getString(columnIndexOrThrow5);
                }
                if (cursor.isNull(columnIndexOrThrow6)) {
                    device.hmacBleAddress = null;
                } else {
                    device.hmacBleAddress = cursor.getString(columnIndexOrThrow6);
                }
                if (cursor.isNull(columnIndexOrThrow7)) {
                    device.btAddress = null;
                } else {
                    device.btAddress = cursor.getString(columnIndexOrThrow7);
                }
                if (cursor.isNull(columnIndexOrThrow8)) {
                    device.btIv = null;
                } else {
                    device.btIv = cursor.getString(columnIndexOrThrow8);
                }
                if (cursor.isNull(columnIndexOrThrow9)) {
                    device.hmacBtAddress = null;
                } else {
                    device.hmacBtAddress = cursor.getString(columnIndexOrThrow9);
                }
                if (cursor.isNull(columnIndexOrThrow10)) {
                    device.wifiAddress = null;
                } else {
                    device.wifiAddress = cursor.getString(columnIndexOrThrow10);
                }
                if (cursor.isNull(columnIndexOrThrow11)) {
                    device.wifiIv = null;
                } else {
                    device.wifiIv = cursor.getString(columnIndexOrThrow11);
                }
                if (cursor.isNull(columnIndexOrThrow12)) {
                    device.hmacWifiAddress = null;
                } else {
                    device.hmacWifiAddress = cursor.getString(columnIndexOrThrow12);
                }
                // List columns are stored as "_"-joined strings
                String joinedBssids;
                if (cursor.isNull(columnIndexOrThrow13)) {
                    joinedBssids = null;
                } else {
                    joinedBssids = cursor.getString(columnIndexOrThrow13);
                }
                // String.split treats "_" as a regex with no special characters and drops trailing
                // empty parts, so "aa_bb_" gives ["aa", "bb"] and "" gives [""]. Arrays.asList
                // returns a fixed-size list, so calling add or remove on lanBssids throws
                // UnsupportedOperationException.
                device.lanBssids = joinedBssids == null ? null : Arrays.asList(joinedBssids.split("_"));
                String joinedBssidsIv;
                if (cursor.isNull(columnIndexOrThrow14)) {
                    joinedBssidsIv = null;
                } else {
                    joinedBssidsIv = cursor.getString(columnIndexOrThrow14);
                }
                // Decoded the same way as lanBssids, so a stored "x_y" gives two entries here.
                device.lanBssidsIv = joinedBssidsIv == null ? null : Arrays.asList(joinedBssidsIv.split("_"));
                list.add(device);
            }
        } finally {
            // Closing the cursor and then releasing the query runs even when a column lookup
            // throws, which returns the pooled query for reuse.
            cursor.close();
            query.release();
        }
        return list;
    }

    /**
     * Returns the id that the insertion adapter reports for the inserted row. A failed insert
     * propagates its exception after the transaction has ended.
     */
    @Override
    public final long insert(PairedDevice device) {
        RoomDatabase database = this.database;
        database.assertNotSuspendingTransaction();
        // The transaction wraps the single insert, so a throw before setTransactionSuccessful
        // rolls it back in endTransaction.
        database.beginTransaction();
        long insertAndReturnId;
        try {
            // insertAndReturnId both binds the device through the adapter and executes the insert
            // in one call.
            insertAndReturnId = insertionAdapter.insertAndReturnId(device);
            // This is reached only when the insert did not throw, and only then does
            // endTransaction commit.
            database.setTransactionSuccessful();
        } finally {
            // endTransaction runs in finally so the transaction is always closed, committing or
            // rolling back depending on whether it was marked successful.
            database.endTransaction();
        }
        return insertAndReturnId;
    }

    /**
     * Returns the number of rows deleted, which is 0 when nothing matched.
     */
    @Override
    public final int deleteByDeviceId(String deviceId) {
        RoomDatabase database = this.database;
        database.assertNotSuspendingTransaction();
        SharedSQLiteStatement deleteStatement = this.deleteStatement;
        // acquire hands out the shared statement, which has to be given back by release in the
        // finally block below.
        SupportSQLiteStatement statement = deleteStatement.acquire();
        // A null deviceId is bound as SQL NULL instead of a string.
        if (deviceId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, deviceId);
        }
        // Binding happens before the transaction begins, and only the execution runs inside it.
        database.beginTransaction();
        int executeUpdateDelete;
        try {
            // executeUpdateDelete returns the count of rows the DELETE changed.
            executeUpdateDelete = statement.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            // Releasing the statement after endTransaction, and also on failure, returns it for
            // the next deleteByDeviceId call.
            deleteStatement.release(statement);
        }
        return executeUpdateDelete;
    }

    /**
     * Returns the first row whose deviceId equals the argument, or null when none matches.
     */
    @Override
    public final PairedDevice findByDeviceId(String deviceId) {
        // The count 1 matches the single ? placeholder, and the argument is bound below before the
        // query runs.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM paired_device where deviceId = ?", 1);
        if (deviceId == null) {
            // In SQL, deviceId = NULL matches no row, so passing null returns null.
            query.bindNull(1);
        } else {
            query.bindString(1, deviceId);
        }
        RoomDatabase database = this.database;
        database.assertNotSuspendingTransaction();
        // As in getAll, the cursor is not copied and no cancellation signal is passed.
        Cursor cursor = DBUtil.query(database, query, false, null);
        PairedDevice device;
        try {
            int columnIndexOrThrow = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
            int columnIndexOrThrow1 = CursorUtil.getColumnIndexOrThrow(cursor, "deviceId");
            int columnIndexOrThrow2 = CursorUtil.getColumnIndexOrThrow(cursor, "major");
            int columnIndexOrThrow3 = CursorUtil.getColumnIndexOrThrow(cursor, "model_id");
            int columnIndexOrThrow4 = CursorUtil.getColumnIndexOrThrow(cursor, "encBleAddress");
            int columnIndexOrThrow5 = CursorUtil.getColumnIndexOrThrow(cursor, "bleIv");
            int columnIndexOrThrow6 = CursorUtil.getColumnIndexOrThrow(cursor, "hmacBleAddress");
            int columnIndexOrThrow7 = CursorUtil.getColumnIndexOrThrow(cursor, "encBtAddress");
            int columnIndexOrThrow8 = CursorUtil.getColumnIndexOrThrow(cursor, "btIv");
            int columnIndexOrThrow9 = CursorUtil.getColumnIndexOrThrow(cursor, "hmacBtAddress");
            int columnIndexOrThrow10 = CursorUtil.getColumnIndexOrThrow(cursor, "encWifiAddress");
            int columnIndexOrThrow11 = CursorUtil.getColumnIndexOrThrow(cursor, "wifiIv");
            int columnIndexOrThrow12 = CursorUtil.getColumnIndexOrThrow(cursor, "hmacWifiAddress");
            int columnIndexOrThrow13 = CursorUtil.getColumnIndexOrThrow(cursor, "lan_bssids");
            int columnIndexOrThrow14 = CursorUtil.getColumnIndexOrThrow(cursor, "lan_bssidsIv");
            // Only the first row is read, which covers every case because the unique deviceId
            // index allows at most one match.
            if (cursor.moveToFirst()) {
                device = new PairedDevice();
                device.rowId = cursor.getInt(columnIndexOrThrow);
                if (cursor.isNull(columnIndexOrThrow1)) {
                    device.deviceId = null;
                } else {
                    device.deviceId = cursor.getString(columnIndexOrThrow1);
                }
                device.major = cursor.getInt(columnIndexOrThrow2);
                if (cursor.isNull(columnIndexOrThrow3)) {
                    device.modelId = null;
                } else {
                    device.modelId = cursor.getString(columnIndexOrThrow3);
                }
                if (cursor.isNull(columnIndexOrThrow4)) {
                    device.bleAddress = null;
                } else {
                    device.bleAddress = cursor.getString(columnIndexOrThrow4);
                }
                if (cursor.isNull(columnIndexOrThrow5)) {
                    device.bleIv = null;
                } else {
                    device.bleIv = cursor.getString(columnIndexOrThrow5);
                }
                if (cursor.isNull(columnIndexOrThrow6)) {
                    device.hmacBleAddress = null;
                } else {
                    device.hmacBleAddress = cursor.getString(columnIndexOrThrow6);
                }
                if (cursor.isNull(columnIndexOrThrow7)) {
                    device.btAddress = null;
                } else {
                    device.btAddress = cursor.getString(columnIndexOrThrow7);
                }
                if (cursor.isNull(columnIndexOrThrow8)) {
                    device.btIv = null;
                } else {
                    device.btIv = cursor.getString(columnIndexOrThrow8);
                }
                if (cursor.isNull(columnIndexOrThrow9)) {
                    device.hmacBtAddress = null;
                } else {
                    device.hmacBtAddress = cursor.getString(columnIndexOrThrow9);
                }
                if (cursor.isNull(columnIndexOrThrow10)) {
                    device.wifiAddress = null;
                } else {
                    device.wifiAddress = cursor.getString(columnIndexOrThrow10);
                }
                if (cursor.isNull(columnIndexOrThrow11)) {
                    device.wifiIv = null;
                } else {
                    device.wifiIv = cursor.getString(columnIndexOrThrow11);
                }
                if (cursor.isNull(columnIndexOrThrow12)) {
                    device.hmacWifiAddress = null;
                } else {
                    device.hmacWifiAddress = cursor.getString(columnIndexOrThrow12);
                }
                String joinedBssids;
                if (cursor.isNull(columnIndexOrThrow13)) {
                    joinedBssids = null;
                } else {
                    joinedBssids = cursor.getString(columnIndexOrThrow13);
                }
                device.lanBssids = joinedBssids == null ? null : Arrays.asList(joinedBssids.split("_"));
                String joinedBssidsIv;
                if (cursor.isNull(columnIndexOrThrow14)) {
                    joinedBssidsIv = null;
                } else {
                    joinedBssidsIv = cursor.getString(columnIndexOrThrow14);
                }
                device.lanBssidsIv = joinedBssidsIv == null ? null : Arrays.asList(joinedBssidsIv.split("_"));
            } else {
                // An empty cursor gives null here, not an empty PairedDevice.
                device = null;
            }
        } finally {
            // Releasing the cursor and the pooled query in finally also covers a throw from any
            // column lookup above.
            cursor.close();
            query.release();
        }
        return device;
    }
}
