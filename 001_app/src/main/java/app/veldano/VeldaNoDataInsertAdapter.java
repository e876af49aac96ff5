/*
 * Builds the INSERT OR REPLACE for one VeldaNoData into lan_sdp_data and binds its persisted
 * fields in column order. Byte-array fields bind as blobs, string fields as text, null values as
 * SQL NULL and the boolean as an integer. Fields marked @Ignore in the entity, such as the plain
 * values and routeInfo, are never bound.
 */
package app.veldano;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class VeldaNoDataInsertAdapter extends EntityInsertionAdapter {
    public VeldaNoDataInsertAdapter(RoomDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        // nullif turns an id of 0 into NULL so SQLite assigns a new _id. OR REPLACE removes any
        // existing row that matches the new one on _id or on the unique remoteDeviceId and
        // spDeviceId pair, so saving a device again with the same stored ids replaces the old row,
        // and with id 0 the replacement gets a fresh _id.
        return "INSERT OR REPLACE INTO `lan_sdp_data` (`_id`,`bssid`,`bssidIv`,`spDeviceId`,`spDeviceIdIv`,`spDeviceIdHmac`,`remoteDeviceId`,`remoteDeviceIdIv`,`kscAlias`,`kscAliasIv`,`modelId`,`modelIdIv`,`ip_address`,`ip_addressIv`,`deviceName`,`nsd_app`,`is_bind_route`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object obj) {
        VeldaNoData value = (VeldaNoData) obj;
        // The 17 positions are 1-based and must follow the column list in createQuery, with _id
        // first; a shift would put values into the wrong columns.
        statement.bindLong(1, value.id);
        if (value.bssid == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, value.bssid);
        }
        if (value.bssidIv == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, value.bssidIv);
        }
        if (value.spDeviceIdEncrypted == null) {
            statement.bindNull(4);
        } else {
            statement.bindBlob(4, value.spDeviceIdEncrypted);
        }
        if (value.spDeviceIdIv == null) {
            statement.bindNull(5);
        } else {
            statement.bindString(5, value.spDeviceIdIv);
        }
        if (value.spDeviceIdHmac == null) {
            statement.bindNull(6);
        } else {
            statement.bindBlob(6, value.spDeviceIdHmac);
        }
        if (value.remoteDeviceIdEncrypted == null) {
            statement.bindNull(7);
        } else {
            statement.bindBlob(7, value.remoteDeviceIdEncrypted);
        }
        if (value.remoteDeviceIdIv == null) {
            statement.bindNull(8);
        } else {
            statement.bindString(8, value.remoteDeviceIdIv);
        }
        if (value.kscAlias == null) {
            statement.bindNull(9);
        } else {
            statement.bindBlob(9, value.kscAlias);
        }
        if (value.kscAliasIv == null) {
            statement.bindNull(10);
        } else {
            statement.bindString(10, value.kscAliasIv);
        }
        if (value.modelId == null) {
            statement.bindNull(11);
        } else {
            statement.bindBlob(11, value.modelId);
        }
        if (value.modelIdIv == null) {
            statement.bindNull(12);
        } else {
            statement.bindString(12, value.modelIdIv);
        }
        if (value.ipAddress == null) {
            statement.bindNull(13);
        } else {
            statement.bindString(13, value.ipAddress);
        }
        if (value.ipAddressIv == null) {
            statement.bindNull(14);
        } else {
            statement.bindString(14, value.ipAddressIv);
        }
        if (value.deviceName == null) {
            statement.bindNull(15);
        } else {
            statement.bindString(15, value.deviceName);
        }
        if (value.nsdApp == null) {
            statement.bindNull(16);
        } else {
            statement.bindString(16, value.nsdApp);
        }
        // SQLite has no boolean type, so true is stored as 1 and false as 0.
        statement.bindLong(17, value.isBindRoute ? 1L : 0L);
    }
}
