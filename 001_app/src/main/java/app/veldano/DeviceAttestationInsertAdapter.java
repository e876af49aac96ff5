/*
 * Binds one DeviceAttestationInfoBean into a reusable INSERT OR REPLACE statement for
 * device_attestation_info; the Room adapter prepares the query from createQuery and calls bind
 * once per entity.
 */
package app.veldano;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class DeviceAttestationInsertAdapter extends EntityInsertionAdapter<DeviceAttestationInfoBean> {
    @Override
    public final String createQuery() {
        // OR REPLACE means a row that clashes with an existing key is deleted and replaced instead
        // of making the insert fail.
        return "INSERT OR REPLACE INTO `device_attestation_info` (`device_id`,`alisa`,`attestation_data`,`signing_cert_entity`,`attestation_data_signature`,`public_key`) VALUES (?,?,?,?,?,?)";
    }

    public DeviceAttestationInsertAdapter(final RoomDatabase database) {
        super(database);
    }

    @Override
    public final void bind(final SupportSQLiteStatement statement, final DeviceAttestationInfoBean entity) {
        // Positions 1 to 6 follow the column list in createQuery; null fields become SQL NULL, the
        // first three fields bind as text and the last three as blobs.
        if (entity.getDeviceId() == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, entity.getDeviceId());
        }
        if (entity.getAlisa() == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, entity.getAlisa());
        }
        if (entity.getAttestationData() == null) {
            statement.bindNull(3);
        } else {
            statement.bindString(3, entity.getAttestationData());
        }
        if (entity.getSigningCertEntity() == null) {
            statement.bindNull(4);
        } else {
            statement.bindBlob(4, entity.getSigningCertEntity());
        }
        if (entity.getAttestationDataSignature() == null) {
            statement.bindNull(5);
        } else {
            statement.bindBlob(5, entity.getAttestationDataSignature());
        }
        if (entity.getPublicKey() == null) {
            statement.bindNull(6);
        } else {
            statement.bindBlob(6, entity.getPublicKey());
        }
    }
}
