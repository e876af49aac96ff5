package app.veldano;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import java.util.List;

/**
 * deviceId is unique across rows. Several rows can still hold NULL there, because SQLite unique
 * indexes treat NULLs as distinct.
 */
@Entity(indices = @Index(unique = true, value = "deviceId"), tableName = "paired_device")
public final class PairedDeviceEntity {
    /**
     * Left at 0 on a new entity so the database assigns the key.
     */
    @ColumnInfo(name = "_id")
    @PrimaryKey(autoGenerate = true)
    public int id;
    @ColumnInfo(name = "deviceId")
    public String deviceId;
    public int major;
    @ColumnInfo(name = "model_id")
    public String modelId;
    public String encBleAddress;
    public String bleIv;
    public String hmacBleAddress;
    public String encBtAddress;
    public String btIv;
    public String hmacBtAddress;
    public String encWifiAddress;
    public String wifiIv;
    public String hmacWifiAddress;
    /**
     * Stored as one "_"-joined string. An element containing "_" comes back split into several.
     */
    @ColumnInfo(name = "lan_bssids")
    public List<String> lanBssids;
    @ColumnInfo(name = "lan_bssidsIv")
    public List<String> lanBssidsIv;

    /**
     * Only id, deviceId, major and modelId come from fields. No stored address, IV or HMAC value
     * is appended.
     */
    @Override
    @NonNull
    public final String toString() {
        StringBuilder builder = new StringBuilder("PairedDeviceDbBean{id=");
        builder.append(id);
        builder.append(", deviceId='");
        androidx.constraintlayout.solver.b_2.o(deviceId, builder, "', major=");
        return builder.append(major).append(", modelId=").append(modelId).append(", bleAddress='").append(util.AddressMasker.mask(null))
                .append("', btAddress='").append(util.AddressMasker.mask(null)).append("', wifiAddress='").append(util.AddressMasker.mask(null))
                .append("'}").toString();
    }
}
