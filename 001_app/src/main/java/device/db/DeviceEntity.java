package device.db;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * One stored device (table Device). The transport address is kept only encrypted
 * (encTransportAddress with its iv) and as an HMAC digest to look it up by; transportAddress holds
 * the decrypted address in memory and is no column.
 */
@Entity(tableName = "Device")
public final class DeviceEntity {
   // An id of 0 tells Room to generate the key on insert.
   @ColumnInfo(name = "_id")
   @PrimaryKey(autoGenerate = true)
   public int id;
   @ColumnInfo(name = "transportId")
   public int transportId;
   @ColumnInfo(name = "encTransportAddress")
   public String encTransportAddress;
   @ColumnInfo(name = "hmacTransportAddress")
   public String hmacTransportAddress;
   @ColumnInfo(name = "uuidType")
   public int uuidType;
   @ColumnInfo(name = "deviceName")
   public String deviceName = "";
   @ColumnInfo(name = "checkSum")
   public int checkSum;
   @ColumnInfo(name = "iv")
   public String iv;
   @Ignore
   public String transportAddress;

   @Override
   public final String toString() {
      return "DeviceEntity{id=" + id + ", transportId=" + transportId + ", uuidType=" + uuidType
            + ", deviceName=" + deviceName + ", checkSum=" + checkSum + '}';
   }
}
