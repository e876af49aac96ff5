package device.db;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One stored service of a device (table ServiceDescription): the fields of a
 * FrameworkServiceDescription less its channels, which are stored by agentId in ChannelDescription.
 */
@Entity(tableName = "ServiceDescription")
public final class ServiceDescriptionEntity {
   // An id of 0 tells Room to generate the key on insert.
   @ColumnInfo(name = "_id")
   @PrimaryKey(autoGenerate = true)
   public int id;
   @ColumnInfo(name = "deviceId")
   public int deviceId;
   @ColumnInfo(name = "appName")
   public String appName = "";
   @ColumnInfo(name = "appKey")
   public String appKey = "";
   @ColumnInfo(name = "connectivityFlags")
   public int connectivityFlags;
   @ColumnInfo(name = "agentId")
   public int agentId;
   @ColumnInfo(name = "profileId")
   public String profileId = "";
   @ColumnInfo(name = "version")
   public String version = "1";
   @ColumnInfo(name = "role")
   public int role;
   @ColumnInfo(name = "channelMask")
   public int channelMask;
   @ColumnInfo(name = "capability")
   public int capability;
   @ColumnInfo(name = "subRole")
   public int subRole;
   @ColumnInfo(name = "subType")
   public int subType;
   @ColumnInfo(name = "state")
   public int state;
   @ColumnInfo(name = "extraInfo")
   public String extraInfo = "";
   @ColumnInfo(name = "serviceType")
   public int serviceType;
   @ColumnInfo(name = "timestamp")
   public long timestamp;
   @ColumnInfo(name = "retryCount")
   public int retryCount;
}
