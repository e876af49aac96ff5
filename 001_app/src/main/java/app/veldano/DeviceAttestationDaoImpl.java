/*
 * Room data-access code for the device_attestation_info table, whose rows hold a device id, an
 * alias, attestation text and three byte arrays. Writes go through a reusable insert adapter and a
 * pooled DELETE statement, each inside its own transaction. The read builds a one-argument query,
 * maps the first matching row into a DeviceAttestationInfoBean, and frees the cursor and statement
 * afterwards.
 */
package app.veldano;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.oplus.peldato.pair.db.CaltaVoDatabase;

public final class DeviceAttestationDaoImpl implements DeviceAttestationInfoDao {
    public final RoomDatabase __db;
    public final DeviceAttestationDeleteStatement __preparedStmtOfDeleteByDeviceId;
    public final DeviceAttestationInsertAdapter __insertionAdapterOfDeviceAttestationInfoBean;

    public DeviceAttestationDaoImpl(final CaltaVoDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfDeviceAttestationInfoBean = new DeviceAttestationInsertAdapter(__db);
        this.__preparedStmtOfDeleteByDeviceId = new DeviceAttestationDeleteStatement(__db);
    }

    @Override
    public final void insert(final DeviceAttestationInfoBean bean) {
        // Fails fast if the calling thread is inside a suspending Room transaction, where this
        // blocking call must not run.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfDeviceAttestationInfoBean.insert(bean);
            // Commit happens only when insert returned normally; if it throws, this line is
            // skipped and endTransaction in finally rolls the write back.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public final void deleteByDeviceId(final String deviceId) {
        __db.assertNotSuspendingTransaction();
        // The statement is borrowed from a shared pool and must be released, which the finally
        // block does even when the delete fails.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByDeviceId.acquire();
        int _argIndex = 1;
        // A null id is bound as SQL NULL, and since "device_id = NULL" is never true in SQL, such
        // a call deletes nothing.
        if (deviceId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, deviceId);
        }
        __db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDeleteByDeviceId.release(_stmt);
        }
    }

    @Override
    public final DeviceAttestationInfoBean getByDeviceId(final String deviceId) {
        final String _sql = "\n        SELECT * FROM device_attestation_info WHERE device_id = ?\n    ";
        // The 1 is the number of bind arguments, matching the single ? in the query.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        if (deviceId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, deviceId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Column positions are looked up by name once per query and throw if the table lacks a
            // column, so these names must match the entity's columns.
            final int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
            final int _cursorIndexOfAlisa = CursorUtil.getColumnIndexOrThrow(_cursor, "alisa");
            final int _cursorIndexOfAttestationData = CursorUtil.getColumnIndexOrThrow(_cursor, "attestation_data");
            final int _cursorIndexOfSigningCertEntity = CursorUtil.getColumnIndexOrThrow(_cursor, "signing_cert_entity");
            final int _cursorIndexOfAttestationDataSignature = CursorUtil.getColumnIndexOrThrow(_cursor, "attestation_data_signature");
            final int _cursorIndexOfPublicKey = CursorUtil.getColumnIndexOrThrow(_cursor, "public_key");
            final DeviceAttestationInfoBean _result;
            // Only the first matching row is read; when no row matches, the method returns null
            // rather than throwing.
            if (_cursor.moveToFirst()) {
                final String _tmpDeviceId;
                // Every column is checked with isNull before reading, so a NULL cell yields a null
                // field in the bean.
                if (_cursor.isNull(_cursorIndexOfDeviceId)) {
                    _tmpDeviceId = null;
                } else {
                    _tmpDeviceId = _cursor.getString(_cursorIndexOfDeviceId);
                }
                final String _tmpAlias;
                if (_cursor.isNull(_cursorIndexOfAlisa)) {
                    _tmpAlias = null;
                } else {
                    _tmpAlias = _cursor.getString(_cursorIndexOfAlisa);
                }
                final String _tmpAttestationData;
                if (_cursor.isNull(_cursorIndexOfAttestationData)) {
                    _tmpAttestationData = null;
                } else {
                    _tmpAttestationData = _cursor.getString(_cursorIndexOfAttestationData);
                }
                // The last three columns are blobs read as byte arrays, while the first three are
                // read as text.
                final byte[] _tmpSigningCertEntity;
                if (_cursor.isNull(_cursorIndexOfSigningCertEntity)) {
                    _tmpSigningCertEntity = null;
                } else {
                    _tmpSigningCertEntity = _cursor.getBlob(_cursorIndexOfSigningCertEntity);
                }
                final byte[] _tmpAttestationDataSignature;
                if (_cursor.isNull(_cursorIndexOfAttestationDataSignature)) {
                    _tmpAttestationDataSignature = null;
                } else {
                    _tmpAttestationDataSignature = _cursor.getBlob(_cursorIndexOfAttestationDataSignature);
                }
                final byte[] _tmpPublicKey;
                if (_cursor.isNull(_cursorIndexOfPublicKey)) {
                    _tmpPublicKey = null;
                } else {
                    _tmpPublicKey = _cursor.getBlob(_cursorIndexOfPublicKey);
                }
                // Argument order follows the bean's constructor: device id, alias, attestation
                // data, signing cert, signature, public key.
                _result = new DeviceAttestationInfoBean(_tmpDeviceId, _tmpAlias, _tmpAttestationData, _tmpSigningCertEntity, _tmpAttestationDataSignature, _tmpPublicKey);
            } else {
                _result = null;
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
