/*
 * Room entity for one channel row of an agent. The unique index on agentId and channelId lets each
 * channelId appear only once per agent.
 */
package device.db;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

@Entity(
   indices = {@Index(
   unique = true,
   value = {"agentId", "channelId"}
)},
   tableName = "ChannelDescription"
)
public final class ChannelDescription {
   @ColumnInfo(
      name = "_id"
   )
   @PrimaryKey(
      autoGenerate = true
   )
   public int id;
   @ColumnInfo(
      name = "channelId"
   )
   public int channelId;
   // The column is named class, which cannot be a Java field name, so the field is clazz.
   @ColumnInfo(
      name = "class"
   )
   public int clazz;
   @ColumnInfo(
      name = "priority"
   )
   public int priority;
   @ColumnInfo(
      name = "dataType"
   )
   public int dataType;
   @ColumnInfo(
      name = "agentId"
   )
   public long agentId;

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("ChannelDescriptionDbBean");
      builder.append("{");
      builder.append("mId=" + this.id);
      builder.append(", mChannelId=" + this.channelId);
      builder.append(", mClazz=" + this.clazz);
      builder.append(", mPriority=" + this.priority);
      builder.append(", mDataType=" + this.dataType);
      builder.append(", mAgentId=" + this.agentId);
      builder.append("}");
      String result = builder.toString();
      return result;
   }
}
