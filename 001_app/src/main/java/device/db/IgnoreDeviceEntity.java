/*
 * Room entity for table IgnoreDevice; uniqueDeviceId is unique across all rows.
 */
package device.db;

import androidx.room.Entity;
import androidx.room.Index;

@Entity(
   indices = {@Index(
   unique = true,
   value = {"uniqueDeviceId"}
)},
   tableName = "IgnoreDevice"
)
public final class IgnoreDeviceEntity {
}
