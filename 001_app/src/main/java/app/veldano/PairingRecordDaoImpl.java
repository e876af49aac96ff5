/*
 * Room data-access code for EncryptedAccountInfo rows in table s_a_i, each holding an integer id,
 * a model id, an account key with its iv, a remote device id, a date and a role. The constructor
 * builds the adapters and the pooled delete statement once. Insert, update and the role-scoped
 * delete each run inside their own transaction, and getAll reads every row into a fresh list.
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

public final class PairingRecordDaoImpl implements AccountDao {
    public final RoomDatabase __db;
    public final DeleteAccountRoleStatement __preparedStmtOfDeleteByAccountAndRole;
    public final AccountInsertAdapter __insertionAdapterOfEncryptedAccountInfo;
    public final AccountUpdateAdapter __updateAdapterOfEncryptedAccountInfo;

    public PairingRecordDaoImpl(final CaltaVoDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfEncryptedAccountInfo = new AccountInsertAdapter(__db);
        this.__updateAdapterOfEncryptedAccountInfo = new AccountUpdateAdapter(__db);
        this.__preparedStmtOfDeleteByAccountAndRole = new DeleteAccountRoleStatement(__db);
        new DeleteAllAccountsStatement(__db);
    }

    @Override
    public final void insert(final EncryptedAccountInfo... recordBeans) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfEncryptedAccountInfo.insert(recordBeans);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public final int deleteByAccountAndRole(final int role, final String account) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByAccountAndRole.acquire();
        int _argIndex = 1;
        // Account goes to placeholder 1 and role to placeholder 2, an order that must match the
        // statement's query. A null account binds SQL NULL, which matches no row.
        if (account == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, account);
        }
        _argIndex = 2;
        _stmt.bindLong(_argIndex, role);
        __db.beginTransaction();
        try {
            // The deleted-row count is captured before commit and returned after the finally block
            // ends the transaction and releases the statement.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteByAccountAndRole.release(_stmt);
        }
    }

    @Override
    public final void update(final EncryptedAccountInfo recordBean) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Running the adapter inside a transaction means an exception from it leaves the table
            // unchanged.
            __updateAdapterOfEncryptedAccountInfo.handle(recordBean);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public final ArrayList<EncryptedAccountInfo> getAll() {
        final String _sql = "SELECT * FROM s_a_i";
        // The query has no placeholders, so the bind-argument count is 0.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfModelId = CursorUtil.getColumnIndexOrThrow(_cursor, "model_id");
            // The id, date and role columns are read as plain numbers with no null check; the
            // other four columns are nullable text.
            final int _cursorIndexOfRowId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfEncryptedAccountKey = CursorUtil.getColumnIndexOrThrow(_cursor, "account_key");
            final int _cursorIndexOfRemoteDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "remote_device_id");
            final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
            final int _cursorIndexOfRole = CursorUtil.getColumnIndexOrThrow(_cursor, "role");
            final int _cursorIndexOfIv = CursorUtil.getColumnIndexOrThrow(_cursor, "iv");
            // The list is sized from the cursor's row count up front, and an empty table yields an
            // empty list, never null.
            final ArrayList<EncryptedAccountInfo> _result = new ArrayList<EncryptedAccountInfo>(_cursor.getCount());
            // The cursor starts before the first row, so moveToNext visits every row once, in the
            // order SQLite returns them.
            while (_cursor.moveToNext()) {
                final EncryptedAccountInfo _item;
                _item = new EncryptedAccountInfo();
                if (_cursor.isNull(_cursorIndexOfModelId)) {
                    _item.modelId = null;
                } else {
                    _item.modelId = _cursor.getString(_cursorIndexOfModelId);
                }
                _item.rowId = _cursor.getInt(_cursorIndexOfRowId);
                if (_cursor.isNull(_cursorIndexOfEncryptedAccountKey)) {
                    _item.encryptedAccountKey = null;
                } else {
                    _item.encryptedAccountKey = _cursor.getString(_cursorIndexOfEncryptedAccountKey);
                }
                if (_cursor.isNull(_cursorIndexOfRemoteDeviceId)) {
                    _item.remoteDeviceId = null;
                } else {
                    _item.remoteDeviceId = _cursor.getString(_cursorIndexOfRemoteDeviceId);
                }
                _item.date = _cursor.getLong(_cursorIndexOfDate);
                _item.role = _cursor.getInt(_cursorIndexOfRole);
                if (_cursor.isNull(_cursorIndexOfIv)) {
                    _item.iv = null;
                } else {
                    _item.iv = _cursor.getString(_cursorIndexOfIv);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            // The finally block closes the cursor and releases the query even if reading a column
            // throws.
            _cursor.close();
            _statement.release();
        }
    }
}
