package app.veldano;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import device3.DeviceIdentity;

/**
 * One stored shared key (table ksc_info): the key ksc, encrypted, with its iv, for one alias of a
 * device. deviceId and alias are unique together; date is the time the key was stored.
 */
@Entity(tableName = "ksc_info", indices = @Index(unique = true, value = {"deviceId", "alias"}))
public final class KscEntity implements DeviceIdentity {
    /** 0 on a new row, so that the insert lets the database assign the key. */
    @PrimaryKey(autoGenerate = true)
    public long autoId;
    public long date;
    @NonNull
    public String deviceId;
    @NonNull
    public String alias;
    @NonNull
    public String ksc;
    @NonNull
    public String iv;

    public KscEntity(long autoId, long date, @NonNull String deviceId, @NonNull String alias, @NonNull String ksc, @NonNull String iv) {
        this.autoId = autoId;
        this.date = date;
        this.deviceId = deviceId;
        this.alias = alias;
        this.ksc = ksc;
        this.iv = iv;
    }

    /** The row key, the name the repository reads it under. */
    public long getId() {
        return autoId;
    }

    /** The storing time, the name the repository reads it under. */
    public long getCreateTime() {
        return date;
    }

    /** The key's alias, which callers read as the device name of a stored key. */
    @Override
    public String getDeviceName() {
        return alias;
    }

    @Override
    public String getProtocolDeviceId() {
        return deviceId;
    }
}
