/*
 * Room entity for table lan_sdp_data. Its persisted fields hold stored byte or string values, each
 * paired with an Iv column, while its @Ignore fields hold plain values and route state that Room
 * never writes or reads. The unique index stops two rows from sharing the same remoteDeviceId and
 * spDeviceId pair. equals and hashCode use only spDeviceIdPlain, so a row loaded from the table
 * has no identity of its own until other code fills that field.
 */
package app.veldano;

import androidx.annotation.Nullable;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import util.AddressFormatter;
import app.hex.ByteArrayExtKt2;

import java.util.Arrays;
import java.util.Objects;

@Entity(tableName = "lan_sdp_data",indices = {@Index(value = {"remoteDeviceId", "spDeviceId"}, unique = true)})
public final class VeldaNoData {
    // autoGenerate works with the insert adapter's nullif, so an id of 0 lets SQLite assign the
    // key.
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    public int id;
    @Ignore
    public String routeInfo;
    @ColumnInfo(name = "bssid")
    public String bssid;
    @ColumnInfo(name = "bssidIv")
    public String bssidIv;
    @ColumnInfo(name = "spDeviceId")
    public byte[] spDeviceIdEncrypted;
    @ColumnInfo(name = "spDeviceIdIv")
    public String spDeviceIdIv;
    @ColumnInfo(name = "spDeviceIdHmac")
    public byte[] spDeviceIdHmac;
    @Ignore
    public byte[] spDeviceIdPlain;
    @ColumnInfo(name = "remoteDeviceId")
    public byte[] remoteDeviceIdEncrypted;
    @ColumnInfo(name = "remoteDeviceIdIv")
    public String remoteDeviceIdIv;
    @Ignore
    public byte[] remoteDeviceIdPlain;
    @ColumnInfo(name = "kscAlias")
    public byte[] kscAlias;
    @ColumnInfo(name = "kscAliasIv")
    public String kscAliasIv;
    @Ignore
    public byte[] kscAliasPlain;
    @ColumnInfo(name = "modelId")
    public byte[] modelId;
    @ColumnInfo(name = "modelIdIv")
    public String modelIdIv;
    @Ignore
    public byte[] modelIdPlain;
    @ColumnInfo(name = "ip_address")
    public String ipAddress;
    @ColumnInfo(name = "ip_addressIv")
    public String ipAddressIv;
    @Ignore
    public String ipAddressPlain;
    @ColumnInfo(name = "deviceName")
    public String deviceName;
    @ColumnInfo(name = "nsd_app")
    public String nsdApp;
    @Ignore
    public boolean isRouteInfoSet;
    @ColumnInfo(name = "is_bind_route")
    public boolean isBindRoute;

    // Equality is based on the plain sp device id only.
    @Override
    public final boolean equals(@Nullable Object other) {
        if (this == other) return true;
        if (!(other instanceof VeldaNoData)) return false;
        VeldaNoData that = (VeldaNoData) other;
        // Arrays.equals compares contents, so two objects whose spDeviceIdPlain are both null
        // count as equal, as freshly loaded rows do; differing ids or stored columns do not
        // matter.
        return Arrays.equals(spDeviceIdPlain, that.spDeviceIdPlain);
    }

    @Override
    public final int hashCode() {
        // Hashes the hex form of spDeviceIdPlain so that equal byte contents give equal hashes,
        // which keeps hashCode consistent with equals.
        return Objects.hash(ByteArrayExtKt2.bytesToHex(spDeviceIdPlain));
    }

    @Override
    public final String toString() {
        // Prints the formatted plain ids and plain IP address instead of the stored columns, along
        // with id, deviceName, nsdApp and isBindRoute.
        return "VeldaNoDataBean{" +
                "id=" + id +
                ", route info='" + routeInfo + "'" +
                ", spDeviceId='" + AddressFormatter.format(spDeviceIdPlain) + "'" +
                ", remoteDeviceId='" + AddressFormatter.format(remoteDeviceIdPlain) + "'" +
                ", modelId='" + AddressFormatter.format(modelIdPlain) + "'" +
                ", kscAlias='" + AddressFormatter.format(kscAliasPlain) + "'" +
                ", ipAddress='" + ipAddressPlain + "'" +
                ", deviceName='" + deviceName + "'" +
                ", nsdJumpToApp='" + nsdApp + "'" +
                ", isBindToCurrentRoute='" + isBindRoute + "'" +
                '}';
    }
}
