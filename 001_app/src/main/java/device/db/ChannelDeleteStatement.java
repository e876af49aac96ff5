/*
 * Shared Room statement that deletes every ChannelDescription row whose agentId equals its single
 * bound parameter.
 */
package device.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class ChannelDeleteStatement extends SharedSQLiteStatement {
   public ChannelDeleteStatement(RoomDatabase database) {
      super(database);
   }

   @Override
   public final String createQuery() {
      return "DELETE FROM ChannelDescription WHERE agentId = ?";
   }
}
