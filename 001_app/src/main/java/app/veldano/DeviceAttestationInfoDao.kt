/*
 * Room data-access interface for device_attestation_info keyed on device_id: insert writes a row
 * or overwrites the row with that key, and the two queries delete or fetch by that key, with the
 * fetch returning null when no row matches.
 */
package app.veldano

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

/**
 * 认证信息数据访问接口
 */
@Dao
internal interface DeviceAttestationInfoDao {

    /**
     * 向数据库插入一条新数据
     * 如果已存在deviceId相同字段，则进行更新
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(deviceAttestationInfo: DeviceAttestationInfoBean)

    /**
     * 根据deviceId键删除数据
     */
    @Query("""
        DELETE FROM device_attestation_info WHERE device_id = :deviceId
    """)
    fun deleteByDeviceId(deviceId: String)

    /**
     * 根据deviceId键查询数据
     */
    @Query("""
        SELECT * FROM device_attestation_info WHERE device_id = :deviceId
    """)
    fun getByDeviceId(deviceId: String): DeviceAttestationInfoBean?
}
