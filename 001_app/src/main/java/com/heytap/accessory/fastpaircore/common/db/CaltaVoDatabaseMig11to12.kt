/*
 * Upgrades the Room database from version 11 to 12 by rebuilding paired_device so that device
 * addresses are stored only as encrypted values, IVs and HMACs. The migration creates
 * paired_device_tmp and loads every old row into a PairedDevice object. It fills each object's
 * encrypted fields in memory and inserts the objects into the temporary table. It then drops the
 * old table, renames the new one and adds a unique deviceId index. The steps must run in that
 * order: rows are read before the drop, and the rename needs the old name to be free.
 */
package com.heytap.accessory.fastpaircore.common.db

import android.content.ContentValues
import android.database.Cursor
import android.text.TextUtils
import android.util.Pair
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import entity.PairedDevice
import codec.Base64Codec
import app.keystore.BytesCodec as HashUtils
import log.DebugLog

/**
 * paired_device表增加加密字段
 */
object CaltaVoDatabaseMig11to12: Migration(11, 12) {
    private val TAG: String = CaltaVoDatabaseMig11to12::class.java.simpleName
    /**
     * Room invokes this for a version 11 database, and recreatePairedDeviceTable does all of the
     * schema and data work.
     */
    override fun migrate(database: SupportSQLiteDatabase) {
        DebugLog.info(TAG, "CaltaVoDatabase migrate from 11 to 12")
        recreatePairedDeviceTable(database)
    }

    private fun recreatePairedDeviceTable(database: SupportSQLiteDatabase) {
        // 1.创建新的表paired_device_tmp, 注意字段必须和PairedDevice里定义的一样
        val createSql: String =
            ("CREATE TABLE paired_device_tmp"
                    + "("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                    + "deviceId TEXT,"
                    + "encBleAddress TEXT,"
                    + "bleIv TEXT,"
                    + "hmacBleAddress TEXT,"
                    + "encBtAddress TEXT,"
                    + "btIv TEXT,"
                    + "hmacBtAddress TEXT,"
                    + "encWifiAddress TEXT,"
                    + "wifiIv TEXT,"
                    + "hmacWifiAddress TEXT"
                    + ")")
        // The new table has no plaintext address columns, so an address survives only in encrypted
        // and hashed form.
        database.execSQL(createSql)

        // 2.从旧的表paired_device中拿到数据并加密
        try {
            // All rows are read and the cursor is closed before anything is written.
            val pairedDevices: List<PairedDevice> = readPairedDevices(database)
            for (pairedDevice in pairedDevices) {
                migrateDeviceAddresses(pairedDevice)
            }

            // 3.把数据插入新的表paired_device_tmp
            for (pairedDevice in pairedDevices) {
                insertMigratedDevice(database, pairedDevice)
            }
        } catch (e: Exception) {
            DebugLog.error(TAG, "paired_device data not migrated", e)
        }

        // 4.旧的表paired_device删除
        database.execSQL("DROP TABLE paired_device")

        // 5.修改表paired_device_tmp为paired_device
        database.execSQL("ALTER TABLE paired_device_tmp RENAME TO paired_device")
        // 6.创建索引
        database.execSQL("CREATE UNIQUE INDEX index_paired_device_deviceId ON paired_device(deviceId)")
    }

    private fun readPairedDevices(database: SupportSQLiteDatabase): List<PairedDevice> {
        val pairedDevices: MutableList<PairedDevice> = ArrayList()
        val cursor: Cursor = database.query("select * from paired_device")
        try {
            while (cursor.moveToNext()) {
                val pairedDevice: PairedDevice = PairedDevice()
                // The old _id is kept so that the inserts reuse the existing ids.
                pairedDevice.id = cursor.getInt(cursor.getColumnIndex("_id"))
                pairedDevice.deviceId = cursor.getString(cursor.getColumnIndex("deviceId"))
                pairedDevice.bleAddress = cursor.getString(cursor.getColumnIndex("ble_address"))
                pairedDevice.btAddress = cursor.getString(cursor.getColumnIndex("bt_address"))
                pairedDevice.wifiAddress = cursor.getString(cursor.getColumnIndex("wifi_address"))
                pairedDevices.add(pairedDevice)
            }
        } finally {
            cursor.close()
        }
        return pairedDevices
    }

    /**
     * For each non-empty address, encrypt returns an IV string and ciphertext, stored as bleIv and
     * Base64 encBleAddress (bt and wifi work the same way), while the HMAC is Base64-encoded
     * separately. An empty Optional leaves only its own fields null: for example, failed
     * encryption with a working HMAC gives null encBleAddress and bleIv but a set hmacBleAddress.
     */
    private fun migrateDeviceAddresses(pairedDevice: PairedDevice) {
        // A null or empty address skips both calls, so all three of its related fields stay null.
        if (!TextUtils.isEmpty(pairedDevice.bleAddress)) {
            HashUtils.encrypt(pairedDevice.bleAddress.toByteArray(Charsets.UTF_8)).ifPresent { entry: Pair<String, ByteArray> ->
                pairedDevice.bleIv = entry.first
                pairedDevice.encBleAddress = Base64Codec.encode(entry.second)
            }
            HashUtils.hmac(pairedDevice.bleAddress.toByteArray(Charsets.UTF_8)).ifPresent { hex: ByteArray ->
                pairedDevice.hmacBleAddress =
                    Base64Codec.encode(hex)
            }
        }
        if (!TextUtils.isEmpty(pairedDevice.btAddress)) {
            HashUtils.encrypt(pairedDevice.btAddress.toByteArray(Charsets.UTF_8)).ifPresent { entry: Pair<String, ByteArray> ->
                pairedDevice.btIv = entry.first
                pairedDevice.encBtAddress = Base64Codec.encode(entry.second)
            }
            HashUtils.hmac(pairedDevice.btAddress.toByteArray(Charsets.UTF_8)).ifPresent { hex: ByteArray ->
                pairedDevice.hmacBtAddress =
                    Base64Codec.encode(hex)
            }
        }
        if (!TextUtils.isEmpty(pairedDevice.wifiAddress)) {
            HashUtils.encrypt(pairedDevice.wifiAddress.toByteArray(Charsets.UTF_8)).ifPresent { entry: Pair<String, ByteArray> ->
                pairedDevice.wifiIv = entry.first
                pairedDevice.encWifiAddress = Base64Codec.encode(entry.second)
            }
            HashUtils.hmac(pairedDevice.wifiAddress.toByteArray(Charsets.UTF_8)).ifPresent { hex: ByteArray ->
                pairedDevice.hmacWifiAddress =
                    Base64Codec.encode(hex)
            }
        }
    }

    /**
     * Writes every encrypted field plus the old _id, and the plaintext address fields are not
     * written.
     */
    private fun insertMigratedDevice(database: SupportSQLiteDatabase, pairedDevice: PairedDevice) {
        val values: ContentValues = ContentValues()
        values.put("_id", pairedDevice.id)
        values.put("deviceId", pairedDevice.deviceId)
        values.put("encBleAddress", pairedDevice.encBleAddress)
        values.put("bleIv", pairedDevice.bleIv)
        values.put("hmacBleAddress", pairedDevice.hmacBleAddress)
        values.put("encBtAddress", pairedDevice.encBtAddress)
        values.put("btIv", pairedDevice.btIv)
        values.put("hmacBtAddress", pairedDevice.hmacBtAddress)
        values.put("encWifiAddress", pairedDevice.encWifiAddress)
        values.put("wifiIv", pairedDevice.wifiIv)
        values.put("hmacWifiAddress", pairedDevice.hmacWifiAddress)
        // Targets the temporary table, which is renamed to paired_device only after all inserts.
        database.insert("paired_device_tmp", 4, values)
    }
}
