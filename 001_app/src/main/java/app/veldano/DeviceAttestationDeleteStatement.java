/*
 * Reusable DELETE on device_attestation_info keyed by device_id; callers bind the one placeholder
 * before each run, then release it.
 */
package app.veldano;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeviceAttestationDeleteStatement extends SharedSQLiteStatement {
    @Override
    public final String createQuery() {
        return "\n        DELETE FROM device_attestation_info WHERE device_id = ?\n    ";
    }

    public DeviceAttestationDeleteStatement(final RoomDatabase database) {
        super(database);
    }
}
