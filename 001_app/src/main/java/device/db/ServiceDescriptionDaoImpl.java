package device.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;

/**
 * What Room's annotation processor makes for ServiceDescriptionDao (the build runs none). Each
 * write runs in its own transaction; reads close the cursor and release the pooled query.
 */
public final class ServiceDescriptionDaoImpl implements ServiceDescriptionDao {
   private static final String[] COLUMNS = {"_id", "deviceId", "appName", "appKey", "connectivityFlags",
         "agentId", "profileId", "version", "role", "channelMask", "capability", "subRole", "subType",
         "state", "extraInfo", "serviceType", "timestamp", "retryCount"};

   public final RoomDatabase __db;
   public final EntityInsertionAdapter __insertionAdapterOfService;

   public ServiceDescriptionDaoImpl(RoomDatabase __db) {
      this.__db = __db;
      this.__insertionAdapterOfService = new EntityInsertionAdapter(__db) {
         @Override
         public String createQuery() {
            StringBuilder columns = new StringBuilder();
            StringBuilder values = new StringBuilder();
            for (String column : COLUMNS) {
               columns.append(columns.length() == 0 ? "" : ",").append('`').append(column).append('`');
               values.append(values.length() == 0 ? "nullif(?, 0)" : ",?");
            }
            return "INSERT OR REPLACE INTO `ServiceDescription` (" + columns + ") VALUES (" + values + ")";
         }

         @Override
         public void bind(SupportSQLiteStatement statement, Object item) {
            ServiceDescriptionEntity entity = (ServiceDescriptionEntity) item;
            statement.bindLong(1, entity.id);
            statement.bindLong(2, entity.deviceId);
            bindText(statement, 3, entity.appName);
            bindText(statement, 4, entity.appKey);
            statement.bindLong(5, entity.connectivityFlags);
            statement.bindLong(6, entity.agentId);
            bindText(statement, 7, entity.profileId);
            bindText(statement, 8, entity.version);
            statement.bindLong(9, entity.role);
            statement.bindLong(10, entity.channelMask);
            statement.bindLong(11, entity.capability);
            statement.bindLong(12, entity.subRole);
            statement.bindLong(13, entity.subType);
            statement.bindLong(14, entity.state);
            bindText(statement, 15, entity.extraInfo);
            statement.bindLong(16, entity.serviceType);
            statement.bindLong(17, entity.timestamp);
            statement.bindLong(18, entity.retryCount);
         }
      };
   }

   private static void bindText(SupportSQLiteStatement statement, int index, String value) {
      if (value == null) {
         statement.bindNull(index);
      } else {
         statement.bindString(index, value);
      }
   }

   private int update(String sql, Object... args) {
      this.__db.assertNotSuspendingTransaction();
      SupportSQLiteStatement statement = this.__db.compileStatement(sql);
      for (int i = 0; i < args.length; i++) {
         Object arg = args[i];
         if (arg == null) {
            statement.bindNull(i + 1);
         } else if (arg instanceof Number) {
            statement.bindLong(i + 1, ((Number) arg).longValue());
         } else {
            statement.bindString(i + 1, arg.toString());
         }
      }
      this.__db.beginTransaction();
      try {
         int count = statement.executeUpdateDelete();
         this.__db.setTransactionSuccessful();
         return count;
      } finally {
         this.__db.endTransaction();
         try {
            statement.close();
         } catch (Exception ignored) {
         }
      }
   }

   private RoomSQLiteQuery query(String sql, Object... args) {
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, args.length);
      for (int i = 0; i < args.length; i++) {
         Object arg = args[i];
         if (arg == null) {
            query.bindNull(i + 1);
         } else if (arg instanceof Number) {
            query.bindLong(i + 1, ((Number) arg).longValue());
         } else {
            query.bindString(i + 1, arg.toString());
         }
      }
      this.__db.assertNotSuspendingTransaction();
      return query;
   }

   // The values of one column of every row, as Integer (isInt) or String.
   private ArrayList column(RoomSQLiteQuery query, boolean isInt) {
      Cursor cursor = DBUtil.query(this.__db, query, false, null);
      try {
         ArrayList list = new ArrayList<>(cursor.getCount());
         while (cursor.moveToNext()) {
            if (cursor.isNull(0)) {
               list.add(null);
            } else {
               list.add(isInt ? (Object) cursor.getInt(0) : cursor.getString(0));
            }
         }
         return list;
      } finally {
         cursor.close();
         query.release();
      }
   }

   @Override
   public final int deleteByAgentId(int agentId, int deviceId) {
      return update("DELETE FROM ServiceDescription WHERE agentId = ? AND deviceId = ?", agentId, deviceId);
   }

   @Override
   public final int deleteByProfile(int agentId, int deviceId, long profileId, String appName, String role) {
      return update("DELETE FROM ServiceDescription WHERE agentId = ? AND profileId = ? AND deviceId = ? AND appName = ? AND role = ?",
            agentId, profileId, deviceId, appName, role);
   }

   @Override
   public final ArrayList getAgentIds() {
      return column(query("SELECT agentId FROM ServiceDescription"), true);
   }

   @Override
   public final ArrayList getIdByProfile(long profileId, int deviceId, String appName, String role) {
      return column(query("SELECT _id FROM ServiceDescription WHERE profileId = ? AND deviceId = ? AND appName = ? AND role = ?",
            profileId, deviceId, appName, role), true);
   }

   @Override
   public final long insert(ServiceDescriptionEntity service) {
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();
      try {
         long rowId = this.__insertionAdapterOfService.insertAndReturnId(service);
         this.__db.setTransactionSuccessful();
         return rowId;
      } finally {
         this.__db.endTransaction();
      }
   }

   @Override
   public final ArrayList getAppNamesByAgentId(int agentId) {
      return column(query("SELECT appName FROM ServiceDescription WHERE agentId = ?", agentId), false);
   }

   @Override
   public final int deleteByDeviceId(int deviceId) {
      return update("DELETE FROM ServiceDescription WHERE deviceId = ?", deviceId);
   }

   @Override
   public final void insertAll(ArrayList services) {
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();
      try {
         this.__insertionAdapterOfService.insert(services);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }
   }

   @Override
   public final ArrayList getByDeviceId(int deviceId) {
      RoomSQLiteQuery query = query("SELECT * FROM ServiceDescription WHERE deviceId = ?", deviceId);
      Cursor cursor = DBUtil.query(this.__db, query, false, null);
      try {
         int[] index = new int[COLUMNS.length];
         for (int i = 0; i < COLUMNS.length; i++) {
            index[i] = CursorUtil.getColumnIndexOrThrow(cursor, COLUMNS[i]);
         }
         ArrayList list = new ArrayList<>(cursor.getCount());
         while (cursor.moveToNext()) {
            ServiceDescriptionEntity entity = new ServiceDescriptionEntity();
            entity.id = cursor.getInt(index[0]);
            entity.deviceId = cursor.getInt(index[1]);
            entity.appName = cursor.getString(index[2]);
            entity.appKey = cursor.getString(index[3]);
            entity.connectivityFlags = cursor.getInt(index[4]);
            entity.agentId = cursor.getInt(index[5]);
            entity.profileId = cursor.getString(index[6]);
            entity.version = cursor.getString(index[7]);
            entity.role = cursor.getInt(index[8]);
            entity.channelMask = cursor.getInt(index[9]);
            entity.capability = cursor.getInt(index[10]);
            entity.subRole = cursor.getInt(index[11]);
            entity.subType = cursor.getInt(index[12]);
            entity.state = cursor.getInt(index[13]);
            entity.extraInfo = cursor.getString(index[14]);
            entity.serviceType = cursor.getInt(index[15]);
            entity.timestamp = cursor.getLong(index[16]);
            entity.retryCount = cursor.getInt(index[17]);
            list.add(entity);
         }
         return list;
      } finally {
         cursor.close();
         query.release();
      }
   }
}
