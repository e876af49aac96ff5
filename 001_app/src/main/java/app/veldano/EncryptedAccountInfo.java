/*
 * Room entity for table s_a_i holding an encrypted account key per row with its iv, model id,
 * remote device id, date and role; toString passes iv through AddressFormatter.format.
 */
package app.veldano;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import util.AddressFormatter;

@Entity(tableName = "s_a_i")
public final class EncryptedAccountInfo {
    @ColumnInfo(name = "model_id")
    public String modelId;
    @PrimaryKey(autoGenerate = true)
    public int rowId;
    @ColumnInfo(name = "account_key")
    public String encryptedAccountKey;
    @ColumnInfo(name = "remote_device_id")
    public String remoteDeviceId;
    @ColumnInfo(name = "date")
    public long date;
    /**
     * Has no ColumnInfo, so its column takes the field name role.
     */
    public int role;
    @ColumnInfo(name = "iv")
    public String iv;

    @Override
    public String toString() {
        return "EncryptedAccountInfo{modelID='" + this.modelId + "', id=" + this.rowId + ", encryptedAccountKey='" + this.encryptedAccountKey + "', date=" + this.date + ", role=" + this.role + ", iv='" + AddressFormatter.format(this.iv) + "'}";
    }
}
