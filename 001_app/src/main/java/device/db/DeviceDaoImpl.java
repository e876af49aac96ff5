/*
 * Implements DeviceDao over the Device table. Writes run the shared delete statement or the insert
 * adapter inside a transaction, which commits only if the call returns. Reads bind a pooled
 * RoomSQLiteQuery, walk the cursor and map each row to a new DeviceEntity. The two read methods
 * share one column mapping and differ only in their WHERE clause.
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

public final class DeviceDaoImpl implements DeviceDao {
   public final RoomDatabase __db;
   public final DeviceInsertAdapter __insertionAdapterOfDeviceEntity;
   public final DeviceDeleteStatement __preparedStmtOfDeleteByAddress;

   public DeviceDaoImpl(AccessoryDatabase __db) {
      this.__db = __db;
      this.__insertionAdapterOfDeviceEntity = new DeviceInsertAdapter(__db);
      new DeviceUpdateAdapter(__db);
      this.__preparedStmtOfDeleteByAddress = new DeviceDeleteStatement(__db);
   }

   @Override
   public final int deleteByAddress(int transportType, int uuid, String hmacTransportAddress) {
      this.__db.assertNotSuspendingTransaction();
      SharedSQLiteStatement deleteStatement = this.__preparedStmtOfDeleteByAddress;
      SupportSQLiteStatement statement = deleteStatement.acquire();
      // A null address binds SQL NULL; since = NULL never matches in SQLite, nothing is deleted
      // and 0 is returned.
      if (hmacTransportAddress == null) {
         statement.bindNull(1);
      } else {
         statement.bindString(1, hmacTransportAddress);
      }

      // Bind indexes follow the placeholders in the SQL (address, transportId, uuidType), not the
      // method's parameter order.
      statement.bindLong(2, transportType);
      statement.bindLong(3, uuid);
      this.__db.beginTransaction();

      int deleted;
      try {
         deleted = statement.executeUpdateDelete();
         this.__db.setTransactionSuccessful();
      } finally {
         // The finally block rolls back on failure and hands the statement back; without the
         // release, every later call would have to compile a fresh statement.
         this.__db.endTransaction();
         deleteStatement.release(statement);
      }

      return deleted;
   }

   @Override
   public final ArrayList getByAddress(int transportType, int uuid, String hmacTransportAddress) {
      // Pooled query sized for three arguments; the finally block releases it only after the
      // cursor is closed.
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM Device WHERE hmacTransportAddress = (?) and transportId=(?) and uuidType=(?)", 3);
      query.bindString(1, hmacTransportAddress);
      query.bindLong(2, transportType);
      query.bindLong(3, uuid);
      this.__db.assertNotSuspendingTransaction();
      // false means the cursor is read directly without copying, and null means no cancellation
      // signal.
      Cursor cursor = DBUtil.query(this.__db, query, false, null);

      ArrayList list;
      try {
         int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
         int transportIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "transportId");
         int encAddressIndex = CursorUtil.getColumnIndexOrThrow(cursor, "encTransportAddress");
         int hmacAddressIndex = CursorUtil.getColumnIndexOrThrow(cursor, "hmacTransportAddress");
         int uuidTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "uuidType");
         int deviceNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "deviceName");
         int checkSumIndex = CursorUtil.getColumnIndexOrThrow(cursor, "checkSum");
         int ivIndex = CursorUtil.getColumnIndexOrThrow(cursor, "iv");
         // The list is pre-sized to the row count; no match gives an empty list, not null.
         list = new ArrayList<>(cursor.getCount());
         while (cursor.moveToNext()) {
            DeviceEntity device = new DeviceEntity();
            device.id = cursor.getInt(idIndex);
            device.transportId = cursor.getInt(transportIdIndex);
            // Text columns check isNull first, so SQL NULL becomes Java null rather than going
            // through getString.
            device.encTransportAddress = cursor.isNull(encAddressIndex) ? null : cursor.getString(encAddressIndex);
            if (cursor.isNull(hmacAddressIndex)) {
               device.hmacTransportAddress = null;
            } else {
               device.hmacTransportAddress = cursor.getString(hmacAddressIndex);
            }
            device.uuidType = cursor.getInt(uuidTypeIndex);
            device.deviceName = cursor.isNull(deviceNameIndex) ? null : cursor.getString(deviceNameIndex);
            device.checkSum = cursor.getInt(checkSumIndex);
            device.iv = cursor.isNull(ivIndex) ? null : cursor.getString(ivIndex);
            list.add(device);
         }
      } finally {
         cursor.close();
         query.release();
      }

      return list;
   }

   @Override
   public final long insert(DeviceEntity device) {
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();

      long rowId;
      try {
         // The adapter's INSERT OR REPLACE with nullif(?, 0) gives id 0 a new row, while a nonzero
         // id overwrites that row; the returned value is SQLite's row id.
         rowId = this.__insertionAdapterOfDeviceEntity.insertAndReturnId(device);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }

      return rowId;
   }

   @Override
   public final ArrayList getByHmacAddress(String hmacTransportAddress) {
      RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM Device WHERE hmacTransportAddress = (?)", 1);
      // Filters on the digest alone, so devices of any transport or uuid type that share the
      // address are all returned.
      query.bindString(1, hmacTransportAddress);
      this.__db.assertNotSuspendingTransaction();
      Cursor cursor = DBUtil.query(this.__db, query, false, null);

      ArrayList list;
      try {
         int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
         int transportIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "transportId");
         int encAddressIndex = CursorUtil.getColumnIndexOrThrow(cursor, "encTransportAddress");
         int hmacAddressIndex = CursorUtil.getColumnIndexOrThrow(cursor, "hmacTransportAddress");
         int uuidTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "uuidType");
         int deviceNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "deviceName");
         int checkSumIndex = CursorUtil.getColumnIndexOrThrow(cursor, "checkSum");
         int ivIndex = CursorUtil.getColumnIndexOrThrow(cursor, "iv");
         list = new ArrayList<>(cursor.getCount());
         while (cursor.moveToNext()) {
            DeviceEntity device = new DeviceEntity();
            device.id = cursor.getInt(idIndex);
            device.transportId = cursor.getInt(transportIdIndex);
            device.encTransportAddress = cursor.isNull(encAddressIndex) ? null : cursor.getString(encAddressIndex);
            if (cursor.isNull(hmacAddressIndex)) {
               device.hmacTransportAddress = null;
            } else {
               device.hmacTransportAddress = cursor.getString(hmacAddressIndex);
            }
            device.uuidType = cursor.getInt(uuidTypeIndex);
            device.deviceName = cursor.isNull(deviceNameIndex) ? null : cursor.getString(deviceNameIndex);
            device.checkSum = cursor.getInt(checkSumIndex);
            device.iv = cursor.isNull(ivIndex) ? null : cursor.getString(ivIndex);
            list.add(device);
         }
      } finally {
         cursor.close();
         query.release();
      }

      return list;
   }
}
