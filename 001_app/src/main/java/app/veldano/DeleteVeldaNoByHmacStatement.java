/*
 * Reusable Room statement deleting lan_sdp_data rows whose stored spDeviceIdHmac blob equals the
 * value bound at position 1.
 */
package app.veldano;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeleteVeldaNoByHmacStatement extends SharedSQLiteStatement {
    public DeleteVeldaNoByHmacStatement(RoomDatabase database) {
        super(database);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM lan_sdp_data WHERE spDeviceIdHmac = ?";
    }
}
