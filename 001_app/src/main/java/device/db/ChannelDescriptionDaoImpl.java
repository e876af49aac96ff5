/*
 * Implements ChannelDescriptionDao against one RoomDatabase. Each write runs in its own
 * transaction, which commits only if the statement returns. Each read binds a pooled query and
 * maps cursor rows to new ChannelDescription objects. The insert adapter and the shared delete
 * statement are built once in the constructor and reused by every call.
 */
package device.db;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.oplus.pantaconnect.datatrans.temp.base.database.AccessoryDatabase;

import java.util.ArrayList;
import java.util.List;

public final class ChannelDescriptionDaoImpl implements ChannelDescriptionDao {
   public final RoomDatabase __db;
   public final ChannelInsertAdapter __insertAdapterOfChannelDescription;
   public final ChannelDeleteStatement __preparedStmtOfDeleteByAgentId;

   public ChannelDescriptionDaoImpl(AccessoryDatabase __db) {
      this.__db = __db;
      this.__insertAdapterOfChannelDescription = new ChannelInsertAdapter(__db);
      this.__preparedStmtOfDeleteByAgentId = new ChannelDeleteStatement(__db);
   }

   @Override
   public final List insert(ArrayList channels) {
      // Room's guard against this blocking call running inside a suspending transaction; it is
      // checked before the transaction opens.
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();

      List<Long> ids;
      try {
         // Returns one row id per element, in list order; an empty list inserts nothing and
         // commits an empty transaction.
         ids = this.__insertAdapterOfChannelDescription.insertAndReturnIdsList(channels);
         this.__db.setTransactionSuccessful();
      } finally {
         // If the success mark above was never set, ending the transaction rolls it back, so a
         // failed batch leaves no partial rows.
         this.__db.endTransaction();
      }

      return ids;
   }

   @Override
   public final int deleteByAgentId(int agentId) {
      this.__db.assertNotSuspendingTransaction();
      SharedSQLiteStatement deleteStatement = this.__preparedStmtOfDeleteByAgentId;
      // The shared statement keeps its old bindings, so the id is rebound on every call. Releasing
      // it in the finally block lets the next call reuse it.
      SupportSQLiteStatement statement = deleteStatement.acquire();
      statement.bindLong(1, agentId);
      this.__db.beginTransaction();

      int deleted;
      try {
         // Gives the number of rows removed, or 0 when the agent has none.
         deleted = statement.executeUpdateDelete();
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
         deleteStatement.release(statement);
      }

      return deleted;
   }

   @Override
   public final ArrayList getByAgentId(long agentId) {
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM ChannelDescription WHERE agentId = ?", 1);
      query.bindLong(1, agentId);
      this.__db.assertNotSuspendingTransaction();
      Cursor cursor = DBUtil.query(this.__db, query, false, null);

      ArrayList list;
      try {
         // Resolving every index before the loop makes a missing column throw before any row is
         // built.
         int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
         int channelIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "channelId");
         int clazzIndex = CursorUtil.getColumnIndexOrThrow(cursor, "class");
         int priorityIndex = CursorUtil.getColumnIndexOrThrow(cursor, "priority");
         int dataTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "dataType");
         int agentIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "agentId");
         list = new ArrayList<>(cursor.getCount());
         while (cursor.moveToNext()) {
            ChannelDescription channel = new ChannelDescription();
            channel.id = cursor.getInt(idIndex);
            channel.channelId = cursor.getInt(channelIdIndex);
            channel.clazz = cursor.getInt(clazzIndex);
            channel.priority = cursor.getInt(priorityIndex);
            channel.dataType = cursor.getInt(dataTypeIndex);
            channel.agentId = cursor.getLong(agentIdIndex);
            list.add(channel);
         }
      } finally {
         cursor.close();
         query.release();
      }

      return list;
   }
}
