/*
 * Room entity for table ksc_info; each deviceId and alias pair is unique.
 */
package device.db;

import androidx.room.Entity;
import androidx.room.Index;

@Entity(
   indices = {@Index(
   unique = true,
   value = {"deviceId", "alias"}
)},
   tableName = "ksc_info"
)
public final class KscInfoEntity implements KscInfoDao {
}
