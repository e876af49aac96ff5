/*
 * Room insertion adapter for DeviceEntity. It supplies an INSERT OR REPLACE over all eight Device
 * columns and binds one entity's fields to the placeholders. Null strings are bound as SQL NULL.
 * DeviceDaoImpl.insert runs it inside a transaction.
 */
package device.db;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class DeviceInsertAdapter extends EntityInsertionAdapter {
   public DeviceInsertAdapter(RoomDatabase database) {
      super(database);
   }

   @Override
   public final String createQuery() {
      // nullif(?, 0) turns id 0 into NULL so SQLite assigns a fresh _id. For example, id 0 inserts
      // a new row and id 5 replaces row 5.
      return "INSERT OR REPLACE INTO `Device` (`_id`,`transportId`,`encTransportAddress`,`hmacTransportAddress`,`uuidType`,`deviceName`,`checkSum`,`iv`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
   }

   @Override
   public final void bind(SupportSQLiteStatement statement, Object item) {
      // Bind indexes 1 to 8 match the column list above; changing one side alone shifts values
      // into the wrong columns.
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
   }
}
