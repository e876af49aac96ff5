package app.veldano;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import java.util.List;

/**
 * The unique index on deviceId lets at most one row exist per deviceId, so a lookup by deviceId
 * matches at most one row.
 */
@Entity(indices = @Index(unique = true, value = "deviceId"), tableName = "paired_device")
public final class PairedDevice {
    /**
     * With autoGenerate, leaving rowId at 0 lets Room assign a new id on insert.
     */
    @ColumnInfo(name = "_id")
    @PrimaryKey(autoGenerate = true)
    public int rowId;
    @ColumnInfo(name = "deviceId")
    public String deviceId;
    public int major;
    @ColumnInfo(name = "model_id")
    public String modelId;
    @ColumnInfo(name = "encBleAddress")
    public String bleAddress;
    public String bleIv;
    public String hmacBleAddress;
    @ColumnInfo(name = "encBtAddress")
    public String btAddress;
    public String btIv;
    public String hmacBtAddress;
    @ColumnInfo(name = "encWifiAddress")
    public String wifiAddress;
    public String wifiIv;
    public String hmacWifiAddress;
    /**
     * The DAO reads this column back as one string and splits it on every underscore, for example
     * "a_b" gives ["a", "b"].
     */
    @ColumnInfo(name = "lan_bssids")
    public List<String> lanBssids;
    /**
     * This column is read back by the same underscore split as lan_bssids.
     */
    @ColumnInfo(name = "lan_bssidsIv")
    public List<String> lanBssidsIv;

    /**
     * Only rowId, deviceId, major and modelId come from fields. No stored address, IV or HMAC value
     * is appended.
     */
    @Override
    @NonNull
    public final String toString() {
        StringBuilder builder = new StringBuilder("PairedDeviceDbBean{id=");
        builder.append(rowId);
        builder.append(", deviceId='");
        androidx.constraintlayout.solver.ToStringHelpers.appendField(deviceId, builder, "', major=");
        return builder.append(major).append(", modelId=").append(modelId).append(", bleAddress='").append(util.AddressFormatter.mask(null))
                .append("', btAddress='").append(util.AddressFormatter.mask(null)).append("', wifiAddress='").append(util.AddressFormatter.mask(null))
                .append("'}").toString();
    }
}
