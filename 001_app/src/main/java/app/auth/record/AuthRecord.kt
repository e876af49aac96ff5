package app.auth.record

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A stored authentication of an app's auth code for one capability (table a_e): whether it is
 * enabled, when it expires, the permission bits it grants and how long (cacheTime, seconds after
 * lastUpdateTime) it may be trusted without checking the code again.
 */
@Entity(tableName = "a_e")
class AuthRecord(
    @ColumnInfo(name = "auth_code") var authCode: String,
    @ColumnInfo(name = "is_enable") var enabled: Boolean,
    @ColumnInfo(name = "uid") var uid: Int,
    @ColumnInfo(name = "capability_name") var capabilityName: String,
    @ColumnInfo(name = "expiration") var expiration: Long,
    @ColumnInfo(name = "permission") var permission: ByteArray,
    @ColumnInfo(name = "last_update_time") var lastUpdateTime: Long,
    @ColumnInfo(name = "cache_time") var cacheTime: Long,
    @ColumnInfo(name = "pid") var pid: Int
) {
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "mId")
    var id: Int = 0
}
