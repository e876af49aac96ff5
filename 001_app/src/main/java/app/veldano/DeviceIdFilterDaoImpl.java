/*
 * Gives the device_id_filter table its Room data access. Writes go through the insert and update
 * adapters or a reusable delete statement, each inside its own transaction on the held database,
 * while getAll runs a plain SELECT and maps each row into a DeviceIdFilter. Every entry point
 * first checks it is not called from within a suspending transaction. A statement taken with
 * acquire is handed back with release in a finally block, even when execution throws.
 */
package app.veldano;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.oplus.peldato.pair.db.CaltaVoDatabase;

import java.util.ArrayList;

public final class DeviceIdFilterDaoImpl implements DeviceIdFilterDao {
    public final RoomDatabase database;
    public final DeviceIdFilterInsertAdapter deviceIdFilterInsertAdapter;
    public final DeviceIdFilterUpdateAdapter deviceIdFilterUpdateAdapter;
    public final DeleteDeviceIdFilterBySpDeviceAndRoleQuery deleteBySpDeviceAndRoleStatement;

    public DeviceIdFilterDaoImpl(CaltaVoDatabase database) {
        this.database = database;
        this.deviceIdFilterInsertAdapter = new DeviceIdFilterInsertAdapter(database);
        this.deviceIdFilterUpdateAdapter = new DeviceIdFilterUpdateAdapter(database);
        this.deleteBySpDeviceAndRoleStatement = new DeleteDeviceIdFilterBySpDeviceAndRoleQuery(database);
        // Created but not kept; nothing here uses it
        new DeleteAllDeviceIdFiltersQuery(database);
    }

    /**
     * Binds sp_device_id as parameter 1 and role as 2, following the SQL rather than the argument
     * order; deleteByRoleAndSpDeviceId(2, "abc") removes the rows with sp_device_id 'abc' and role
     * 2 and returns how many went. A null id binds NULL, and since NULL = NULL is not true in SQL,
     * nothing is deleted and 0 comes back.
     */
    @Override
    public int deleteByRoleAndSpDeviceId(int role, String spDeviceId) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.deleteBySpDeviceAndRoleStatement.acquire();
        if (spDeviceId == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, spDeviceId);
        }
        _stmt.bindLong(2, (long) role);
        this.database.beginTransaction();
        try {
            int _result = _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
            this.deleteBySpDeviceAndRoleStatement.release(_stmt);
        }
    }

    @Override
    public void insert(DeviceIdFilter... filters) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.deviceIdFilterInsertAdapter.insert(filters);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * The row is matched by filter.id; the count of changed rows from handle is dropped, so an id
     * absent from the table updates nothing and the caller is not told.
     */
    @Override
    public void update(DeviceIdFilter filter) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.deviceIdFilterUpdateAdapter.handle(filter);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public ArrayList<DeviceIdFilter> getAll() {
        // No bind arguments; the query object comes from Room's pool and goes back through release
        // in the finally block.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM device_id_filter", 0);
        this.database.assertNotSuspendingTransaction();
        // false asks DBUtil not to copy the cursor into memory and null passes no cancellation
        // signal, so the live cursor must be closed here.
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            // Column indexes are looked up once by name before the loop; a missing column throws
            // instead of reading a wrong index.
            int _cursorIndexOfModelId = CursorUtil.getColumnIndexOrThrow(_cursor, "model_id");
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfSpDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "sp_device_id");
            int _cursorIndexOfRemoteDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "remote_device_id");
            int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
            int _cursorIndexOfRole = CursorUtil.getColumnIndexOrThrow(_cursor, "role");
            // getCount only sizes the list up front; an empty table yields an empty list, not
            // null.
            ArrayList<DeviceIdFilter> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                DeviceIdFilter _item = new DeviceIdFilter();
                // Text columns keep SQL NULL as Java null; id, date and role are read as numbers
                // with no null check.
                if (_cursor.isNull(_cursorIndexOfModelId)) {
                    _item.modelId = null;
                } else {
                    _item.modelId = _cursor.getString(_cursorIndexOfModelId);
                }
                _item.id = _cursor.getInt(_cursorIndexOfId);
                if (_cursor.isNull(_cursorIndexOfSpDeviceId)) {
                    _item.spDeviceId = null;
                } else {
                    _item.spDeviceId = _cursor.getString(_cursorIndexOfSpDeviceId);
                }
                if (_cursor.isNull(_cursorIndexOfRemoteDeviceId)) {
                    _item.remoteDeviceId = null;
                } else {
                    _item.remoteDeviceId = _cursor.getString(_cursorIndexOfRemoteDeviceId);
                }
                _item.date = _cursor.getLong(_cursorIndexOfDate);
                _item.role = _cursor.getInt(_cursorIndexOfRole);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
