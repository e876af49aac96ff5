/*
 * Room data-access code for VeldaNoData rows in table lan_sdp_data. Several values sit beside a
 * matching ...Iv text column, and the spDeviceIdHmac blob is the key that deletes use. Insert and
 * delete each run in their own transaction, the delete through a pooled statement; getAll maps all
 * seventeen columns of every row into new VeldaNoData objects. Plain-value fields such as
 * spDeviceIdPlain or routeInfo are not read from the table here.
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

public final class VeldaNoDataDaoImpl implements VeldaNoDataDao {
    public final RoomDatabase __db;
    public final DeleteVeldaNoByHmacStatement __preparedStmtOfDeleteVeldaNoByHmac;
    public final VeldaNoDataInsertAdapter __insertionAdapterOfVeldaNoData;

    public VeldaNoDataDaoImpl(final CaltaVoDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfVeldaNoData = new VeldaNoDataInsertAdapter(__db);
        this.__preparedStmtOfDeleteVeldaNoByHmac = new DeleteVeldaNoByHmacStatement(__db);
    }

    @Override
    public final void insert(final VeldaNoData data) {
        // Blocking call; Room rejects it from inside a suspending transaction on this thread.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfVeldaNoData.insert(data);
            // Commit happens only when the adapter returned normally; an exception skips this line
            // and endTransaction rolls the insert back.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public final int deleteByHmac(final byte[] hmac) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteVeldaNoByHmac.acquire();
        int _argIndex = 1;
        // The hmac is bound as a blob, so only rows whose stored bytes equal it exactly are
        // deleted; a null hmac binds SQL NULL and deletes nothing.
        if (hmac == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindBlob(_argIndex, hmac);
        }
        __db.beginTransaction();
        try {
            // The result is the number of deleted rows, 0 when none matched.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            // Released after endTransaction, so the pooled statement goes back to the pool whether
            // or not the delete succeeded.
            __preparedStmtOfDeleteVeldaNoByHmac.release(_stmt);
        }
    }

    @Override
    public final ArrayList<VeldaNoData> getAll() {
        final String _sql = "SELECT * FROM lan_sdp_data";
        // The query has no placeholders, so the bind-argument count is 0.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Columns are found by name and throw if missing. Several column names differ from
            // their fields: "spDeviceId" fills spDeviceIdEncrypted, "remoteDeviceId" fills
            // remoteDeviceIdEncrypted, "ip_address" fills ipAddress and "nsd_app" fills nsdApp.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
            final int _cursorIndexOfBssid = CursorUtil.getColumnIndexOrThrow(_cursor, "bssid");
            final int _cursorIndexOfBssidIv = CursorUtil.getColumnIndexOrThrow(_cursor, "bssidIv");
            final int _cursorIndexOfSpDeviceIdEncrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "spDeviceId");
            final int _cursorIndexOfSpDeviceIdIv = CursorUtil.getColumnIndexOrThrow(_cursor, "spDeviceIdIv");
            final int _cursorIndexOfSpDeviceIdHmac = CursorUtil.getColumnIndexOrThrow(_cursor, "spDeviceIdHmac");
            final int _cursorIndexOfRemoteDeviceIdEncrypted = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteDeviceId");
            final int _cursorIndexOfRemoteDeviceIdIv = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteDeviceIdIv");
            final int _cursorIndexOfKscAlias = CursorUtil.getColumnIndexOrThrow(_cursor, "kscAlias");
            final int _cursorIndexOfKscAliasIv = CursorUtil.getColumnIndexOrThrow(_cursor, "kscAliasIv");
            final int _cursorIndexOfModelId = CursorUtil.getColumnIndexOrThrow(_cursor, "modelId");
            final int _cursorIndexOfModelIdIv = CursorUtil.getColumnIndexOrThrow(_cursor, "modelIdIv");
            final int _cursorIndexOfIpAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "ip_address");
            final int _cursorIndexOfIpAddressIv = CursorUtil.getColumnIndexOrThrow(_cursor, "ip_addressIv");
            final int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "deviceName");
            final int _cursorIndexOfNsdApp = CursorUtil.getColumnIndexOrThrow(_cursor, "nsd_app");
            final int _cursorIndexOfIsBindRoute = CursorUtil.getColumnIndexOrThrow(_cursor, "is_bind_route");
            // The list is sized from the row count, and an empty table gives an empty list.
            final ArrayList<VeldaNoData> _result = new ArrayList<VeldaNoData>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final VeldaNoData _item;
                _item = new VeldaNoData();
                // _id is read as an int with no null check.
                _item.id = _cursor.getInt(_cursorIndexOfId);
                if (_cursor.isNull(_cursorIndexOfBssid)) {
                    _item.bssid = null;
                } else {
                    _item.bssid = _cursor.getString(_cursorIndexOfBssid);
                }
                if (_cursor.isNull(_cursorIndexOfBssidIv)) {
                    _item.bssidIv = null;
                } else {
                    _item.bssidIv = _cursor.getString(_cursorIndexOfBssidIv);
                }
                // spDeviceId, spDeviceIdHmac, remoteDeviceId, kscAlias and modelId are blobs read
                // as byte arrays; every other nullable column is read as text.
                if (_cursor.isNull(_cursorIndexOfSpDeviceIdEncrypted)) {
                    _item.spDeviceIdEncrypted = null;
                } else {
                    _item.spDeviceIdEncrypted = _cursor.getBlob(_cursorIndexOfSpDeviceIdEncrypted);
                }
                // Each value with an IV has it in a separate text column read into its own field,
                // here spDeviceIdIv next to spDeviceIdEncrypted.
                if (_cursor.isNull(_cursorIndexOfSpDeviceIdIv)) {
                    _item.spDeviceIdIv = null;
                } else {
                    _item.spDeviceIdIv = _cursor.getString(_cursorIndexOfSpDeviceIdIv);
                }
                if (_cursor.isNull(_cursorIndexOfSpDeviceIdHmac)) {
                    _item.spDeviceIdHmac = null;
                } else {
                    _item.spDeviceIdHmac = _cursor.getBlob(_cursorIndexOfSpDeviceIdHmac);
                }
                if (_cursor.isNull(_cursorIndexOfRemoteDeviceIdEncrypted)) {
                    _item.remoteDeviceIdEncrypted = null;
                } else {
                    _item.remoteDeviceIdEncrypted = _cursor.getBlob(_cursorIndexOfRemoteDeviceIdEncrypted);
                }
                if (_cursor.isNull(_cursorIndexOfRemoteDeviceIdIv)) {
                    _item.remoteDeviceIdIv = null;
                } else {
                    _item.remoteDeviceIdIv = _cursor.getString(_cursorIndexOfRemoteDeviceIdIv);
                }
                if (_cursor.isNull(_cursorIndexOfKscAlias)) {
                    _item.kscAlias = null;
                } else {
                    _item.kscAlias = _cursor.getBlob(_cursorIndexOfKscAlias);
                }
                if (_cursor.isNull(_cursorIndexOfKscAliasIv)) {
                    _item.kscAliasIv = null;
                } else {
                    _item.kscAliasIv = _cursor.getString(_cursorIndexOfKscAliasIv);
                }
                if (_cursor.isNull(_cursorIndexOfModelId)) {
                    _item.modelId = null;
                } else {
                    _item.modelId = _cursor.getBlob(_cursorIndexOfModelId);
                }
                if (_cursor.isNull(_cursorIndexOfModelIdIv)) {
                    _item.modelIdIv = null;
                } else {
                    _item.modelIdIv = _cursor.getString(_cursorIndexOfModelIdIv);
                }
                if (_cursor.isNull(_cursorIndexOfIpAddress)) {
                    _item.ipAddress = null;
                } else {
                    _item.ipAddress = _cursor.getString(_cursorIndexOfIpAddress);
                }
                if (_cursor.isNull(_cursorIndexOfIpAddressIv)) {
                    _item.ipAddressIv = null;
                } else {
                    _item.ipAddressIv = _cursor.getString(_cursorIndexOfIpAddressIv);
                }
                // deviceName and nsd_app have no IV column and are copied as stored.
                if (_cursor.isNull(_cursorIndexOfDeviceName)) {
                    _item.deviceName = null;
                } else {
                    _item.deviceName = _cursor.getString(_cursorIndexOfDeviceName);
                }
                if (_cursor.isNull(_cursorIndexOfNsdApp)) {
                    _item.nsdApp = null;
                } else {
                    _item.nsdApp = _cursor.getString(_cursorIndexOfNsdApp);
                }
                // SQLite has no boolean type, so is_bind_route holds an integer: 0 gives false,
                // and any other value, such as 1 or 2, gives true.
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsBindRoute);
                _item.isBindRoute = _tmp != 0;
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closing the cursor and releasing the query in finally frees them even when mapping a
            // row throws.
            _cursor.close();
            _statement.release();
        }
    }
}
