/*
 * Room entity for table a_e; it declares no columns here.
 */
package device.db;

import androidx.room.Entity;

@Entity(
   tableName = "a_e"
)
public final class AgentEntity implements AgentDao {
}
