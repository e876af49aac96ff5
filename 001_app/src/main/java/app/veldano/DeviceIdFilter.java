package app.veldano;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Objects;

@Entity(tableName = "device_id_filter")
public final class DeviceIdFilter {
    @ColumnInfo(name = "model_id")
    public String modelId;
    /**
     * With autoGenerate, an id of 0 counts as unset on insert and SQLite assigns the next key.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;
    @ColumnInfo(name = "sp_device_id")
    public String spDeviceId;
    @ColumnInfo(name = "remote_device_id")
    public String remoteDeviceId;
    @ColumnInfo(name = "date")
    public long date;
    /**
     * Without a ColumnInfo annotation, Room names this column after the field, role.
     */
    public int role;

    /**
     * Room uses this no-argument constructor to build objects from rows read out of the table.
     */
    public DeviceIdFilter() {}

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if ((obj instanceof DeviceIdFilter) && this.role == ((DeviceIdFilter) obj).role && Objects.equals(this.spDeviceId, ((DeviceIdFilter) obj).spDeviceId) && Objects.equals(this.remoteDeviceId, ((DeviceIdFilter) obj).remoteDeviceId)) {
            return true;
        }
        return false;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // Hashes the same three fields that equals compares, so equal objects always get equal
        // hashes.
        return Objects.hash(this.spDeviceId, this.remoteDeviceId, Integer.valueOf(this.role));
    }

    @Override // java.lang.Object
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("DeviceIdFilterBean{");
        sb.append("modelID='");
        androidx.constraintlayout.solver.ToStringHelpers.appendField(this.modelId, sb, "', id=");
        sb.append(this.id);
        sb.append(", remoteDeviceId=");
        androidx.constraintlayout.solver.ToStringHelpers.appendField(this.remoteDeviceId, sb, ", spDeviceId='");
        androidx.constraintlayout.solver.ToStringHelpers.appendField(this.spDeviceId, sb, "', date=");
        sb.append(this.date);
        sb.append(", role=");
        return androidx.constraintlayout.solver.ToStringHelpers.appendAndClose(sb, this.role, '}');
    }

    // The argument is ignored.
    public DeviceIdFilter(int i) {}
}
