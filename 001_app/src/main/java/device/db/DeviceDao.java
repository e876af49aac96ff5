/*
 * Room DAO for the Device table. Rows are found by the hex digest in hmacTransportAddress,
 * optionally narrowed by transportId and uuidType. Inserts use REPLACE (strategy 1).
 */
package device.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import java.util.ArrayList;

@Dao
public interface DeviceDao {
   /**
    * SQL placeholder order is address, transport, uuid, which differs from the parameter order.
    */
   @Query("DELETE FROM Device WHERE hmacTransportAddress = (:hmacTransportAddress) and transportId=(:transportType) and uuidType=(:uuid)")
   int deleteByAddress(int transportType, int uuid, String hmacTransportAddress);

   @Query("SELECT * FROM Device WHERE hmacTransportAddress = (:hmacTransportAddress) and transportId=(:transportType) and uuidType=(:uuid)")
   ArrayList getByAddress(int transportType, int uuid, String hmacTransportAddress);

   @Insert(onConflict = 1)
   long insert(DeviceEntity device);

   @Query("SELECT * FROM Device WHERE hmacTransportAddress = (:hmacTransportAddress)")
   ArrayList getByHmacAddress(String hmacTransportAddress);
}
