/*
 * Room update adapter for DeviceEntity. It uses an UPDATE OR ABORT that rewrites all eight Device
 * columns of the row whose _id equals the entity's id. Null strings are bound as SQL NULL.
 */
package device.db;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class DeviceUpdateAdapter extends EntityDeletionOrUpdateAdapter {
   public DeviceUpdateAdapter(RoomDatabase database) {
      super(database);
   }

   @Override
   public final String createQuery() {
      // With UPDATE OR ABORT, a constraint violation aborts the statement and undoes its change.
      // An _id with no row updates zero rows.
      return "UPDATE OR ABORT `Device` SET `_id` = ?,`transportId` = ?,`encTransportAddress` = ?,`hmacTransportAddress` = ?,`uuidType` = ?,`deviceName` = ?,`checkSum` = ?,`iv` = ? WHERE `_id` = ?";
   }

   @Override
   public final void bind(SupportSQLiteStatement statement, Object item) {
      DeviceEntity entity = (DeviceEntity) item;
      statement.bindLong(1, entity.id);
      statement.bindLong(2, entity.transportId);
      String encTransportAddress = entity.encTransportAddress;
      if (encTransportAddress == null) {
         statement.bindNull(3);
      } else {
         statement.bindString(3, encTransportAddress);
      }

      String hmacTransportAddress = entity.hmacTransportAddress;
      if (hmacTransportAddress == null) {
         statement.bindNull(4);
      } else {
         statement.bindString(4, hmacTransportAddress);
      }

      statement.bindLong(5, entity.uuidType);
      String deviceName = entity.deviceName;
      if (deviceName == null) {
         statement.bindNull(6);
      } else {
         statement.bindString(6, deviceName);
      }

      statement.bindLong(7, entity.checkSum);
      String iv = entity.iv;
      if (iv == null) {
         statement.bindNull(8);
      } else {
         statement.bindString(8, iv);
      }

      // Index 9 is the WHERE key, bound again from entity.id. Because index 1 writes the same
      // value to _id, the row keeps its key.
      statement.bindLong(9, entity.id);
   }
}
