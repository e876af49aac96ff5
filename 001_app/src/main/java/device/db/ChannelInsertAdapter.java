package device.db;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Binds a ChannelDescription to an INSERT OR IGNORE, so a row clashing on (agentId, channelId) is
 * skipped.
 */
public final class ChannelInsertAdapter extends EntityInsertionAdapter {
   public ChannelInsertAdapter(RoomDatabase database) {
      super(database);
   }

   @Override
   public final String createQuery() {
      // nullif turns an id of 0 into NULL, so SQLite assigns a fresh _id.
      return "INSERT OR IGNORE INTO `ChannelDescription` (`_id`,`channelId`,`class`,`priority`,`dataType`,`agentId`) VALUES (nullif(?, 0),?,?,?,?,?)";
   }

   @Override
   public final void bind(SupportSQLiteStatement statement, Object item) {
      ChannelDescription channel = (ChannelDescription) item;
      statement.bindLong(1, channel.id);
      statement.bindLong(2, channel.channelId);
      statement.bindLong(3, channel.clazz);
      statement.bindLong(4, channel.priority);
      statement.bindLong(5, channel.dataType);
      statement.bindLong(6, channel.agentId);
   }
}
