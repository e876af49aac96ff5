/*
 * Shared Room delete for Device rows that match a digest address, transportId and uuidType, bound
 * in that placeholder order.
 */
package device.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class DeviceDeleteStatement extends SharedSQLiteStatement {
   public DeviceDeleteStatement(RoomDatabase database) {
      super(database);
   }

   @Override
   public final String createQuery() {
      return "DELETE FROM Device WHERE hmacTransportAddress = (?) and transportId=(?) and uuidType=(?)";
   }
}
