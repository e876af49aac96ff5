/*
 * Binds a PairedDevice into the insert-or-replace for paired_device, filling fifteen parameters in
 * the order of createQuery. Null strings bind SQL NULL; each address field is bound beside its iv
 * and hmac, and the two LAN BSSID fields are first turned into strings by
 * CaltaVoTypeConverters.encode.
 */
package app.veldano;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class PairedDeviceInsertAdapter extends EntityInsertionAdapter<PairedDevice> {
    public PairedDeviceInsertAdapter(RoomDatabase database) {
        super(database);
    }

    @Override
    public void bind(SupportSQLiteStatement stmt, PairedDevice value) {
        // rowId is bound first for _id; with nullif in the SQL, a rowId of 0 becomes NULL and
        // SQLite picks a fresh key.
        stmt.bindLong(1, (long) value.rowId);
        if (value.deviceId == null) {
            stmt.bindNull(2);
        } else {
            stmt.bindString(2, value.deviceId);
        }
        stmt.bindLong(3, (long) value.major);
        if (value.modelId == null) {
            stmt.bindNull(4);
        } else {
            stmt.bindString(4, value.modelId);
        }
        // Field and column names differ here: bleAddress goes to encBleAddress, btAddress to
        // encBtAddress at 8 and wifiAddress to encWifiAddress at 11.
        if (value.bleAddress == null) {
            stmt.bindNull(5);
        } else {
            stmt.bindString(5, value.bleAddress);
        }
        if (value.bleIv == null) {
            stmt.bindNull(6);
        } else {
            stmt.bindString(6, value.bleIv);
        }
        if (value.hmacBleAddress == null) {
            stmt.bindNull(7);
        } else {
            stmt.bindString(7, value.hmacBleAddress);
        }
        if (value.btAddress == null) {
            stmt.bindNull(8);
        } else {
            stmt.bindString(8, value.btAddress);
        }
        if (value.btIv == null) {
            stmt.bindNull(9);
        } else {
            stmt.bindString(9, value.btIv);
        }
        if (value.hmacBtAddress == null) {
            stmt.bindNull(10);
        } else {
            stmt.bindString(10, value.hmacBtAddress);
        }
        if (value.wifiAddress == null) {
            stmt.bindNull(11);
        } else {
            stmt.bindString(11, value.wifiAddress);
        }
        if (value.wifiIv == null) {
            stmt.bindNull(12);
        } else {
            stmt.bindString(12, value.wifiIv);
        }
        if (value.hmacWifiAddress == null) {
            stmt.bindNull(13);
        } else {
            stmt.bindString(13, value.hmacWifiAddress);
        }
        // The converter's output, not the field, is null-checked, so a null result binds NULL at
        // 14, and likewise at 15 for lanBssidsIv.
        String _tmp = CaltaVoTypeConverters.encode(value.lanBssids);
        if (_tmp == null) {
            stmt.bindNull(14);
        } else {
            stmt.bindString(14, _tmp);
        }
        String _tmp_1 = CaltaVoTypeConverters.encode(value.lanBssidsIv);
        if (_tmp_1 == null) {
            stmt.bindNull(15);
        } else {
            stmt.bindString(15, _tmp_1);
        }
    }

    @Override
    public String createQuery() {
        // OR REPLACE means a row clashing on a key is deleted and this one inserted in its place,
        // instead of the insert failing.
        return "INSERT OR REPLACE INTO `paired_device` (`_id`,`deviceId`,`major`,`model_id`,`encBleAddress`,`bleIv`,`hmacBleAddress`,`encBtAddress`,`btIv`,`hmacBtAddress`,`encWifiAddress`,`wifiIv`,`hmacWifiAddress`,`lan_bssids`,`lan_bssidsIv`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }
}
