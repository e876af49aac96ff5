/*
 * Upgrades the accessory database from schema 5 to 6 by rebuilding two tables. migrate first
 * rebuilds Device, reading every old row through a cursor, encrypting and HMAC-ing each plain
 * transport address through AddressCrypto, and copying the rows into a temporary table that then
 * replaces the old one. It then drops and recreates ServiceDescription empty. The Device rebuild
 * must finish its reads before the old table is dropped, because the old transportAddress column
 * does not exist in the new layout.
 */
package com.heytap.accessory.base.database

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.text.TextUtils
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import j1.Device
import logging.Logger2
import codec.Base64Codec
import qa.CharsetHolder
import v7.AddressCrypto

object AccessoryDatabaseMig5to6 : Migration(5, 6) {

    override fun migrate(database: SupportSQLiteDatabase) {
        Logger2.info("AccessoryDatabaseMig5to6 DbTrack", "AccessoryDatabaseMig5to6 migrate")
        rebuildDeviceTable(database)
        rebuildServiceTable(database)
    }

    /**
     * 重建 Device 表
     */
    private fun rebuildDeviceTable(database: SupportSQLiteDatabase) {
        Logger2.info("AccessoryDatabaseMig5to6 DbTrack", "rebuild device db, this will keep service table data, except checksum")
        // The new layout has no plain transportAddress column; it adds encTransportAddress,
        // hmacTransportAddress, iv and uuidType in its place.
        database.execSQL("CREATE TABLE Device_tmp(_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,transportId INTEGER NOT NULL,encTransportAddress TEXT,hmacTransportAddress TEXT,iv TEXT,deviceName TEXT NOT NULL,checkSum INTEGER NOT NULL,uuidType INTEGER NOT NULL)")
        // Encryption runs for all devices before any insert, so an exception while encrypting
        // leaves Device_tmp empty. An exception while inserting keeps only the rows inserted
        // before it. Either way the error is only logged, and the swap below still runs.
        try {
            val devices = readDevices(database)
            for (device in devices) {
                encryptTransportAddress(device)
            }
            for (device in devices) {
                insertDevice(database, device)
            }
        } catch (e: Exception) {
            Logger2.error("AccessoryDatabaseMig5to6 DbTrack", "Device data not migrated", e)
        }
        // Runs even after a failed copy, so the old plain addresses are gone once the table is
        // renamed.
        database.execSQL("DROP TABLE Device")
        database.execSQL("ALTER TABLE Device_tmp RENAME TO Device")
    }

    /**
     * 查询 Device 表中的数据
     */
    private fun readDevices(database: SupportSQLiteDatabase): MutableList<Device> {
        val devices = mutableListOf<Device>()
        // The cursor is closed by use even if a getter throws, and the exception then reaches the
        // catch in rebuildDeviceTable.
        val cursor = database.query("select * from Device")
        cursor.use {
            while (cursor.moveToNext()) {
                val device = Device()
                // Indices are looked up again for each row. The result is the same for every row
                // of this query.
                val idIndex = cursor.getColumnIndex("_id")
                val transportIdIndex = cursor.getColumnIndex("transportId")
                val transportAddressIndex = cursor.getColumnIndex("transportAddress")
                val deviceNameIndex = cursor.getColumnIndex("deviceName")
                val checkSumIndex = cursor.getColumnIndex("checkSum")
                device.setId(cursor.getInt(idIndex))
                device.setTransportId(cursor.getInt(transportIdIndex))
                device.setTransportAddress(cursor.getString(transportAddressIndex))
                device.setDeviceName(cursor.getString(deviceNameIndex))
                device.setCheckSum(cursor.getInt(checkSumIndex))
                devices.add(device)
            }
        }
        return devices
    }

    /**
     * 加密 Transport 地址
     */
    private fun encryptTransportAddress(device: Device) {
        // A null or empty address is skipped, so that device keeps null iv, encTransportAddress
        // and hmacTransportAddress.
        if (!TextUtils.isEmpty(device.getTransportAddress())) {
            val ivEncrypt = AddressCrypto.encrypt(device.getTransportAddress().toByteArray(CharsetHolder.DEFAULT_CHARSET))
            // If encrypt returns null, the ciphertext fields stay null. The HMAC below is still
            // computed, so a row can have an HMAC but no ciphertext.
            if(ivEncrypt != null) {
                // first 为 iv，second 为密文
                device.setIv(ivEncrypt.first)
                device.setEncTransportAddress(Base64Codec.encode(ivEncrypt.second))
            }
            // hmac
            val hmac = AddressCrypto.hmac(device.getTransportAddress().toByteArray(CharsetHolder.DEFAULT_CHARSET))
            if (hmac != null) {
                device.setHmacTransportAddress(Base64Codec.encode(hmac))
            }
        }
    }

    private fun insertDevice(database: SupportSQLiteDatabase, device: Device) {
        ContentValues().apply {
            // The old _id is kept, so rows elsewhere that refer to a device by id still match.
            put("_id", device.getId())
            put("transportId", device.getTransportId())
            put("encTransportAddress", device.getEncTransportAddress())
            put("iv", device.getIv())
            put("hmacTransportAddress", device.hmacTransportAddress)
            put("deviceName", device.getDeviceName())
            put("checkSum", device.getCheckSum())
            // Every migrated row gets uuidType 0.
            put("uuidType", 0)
            // CONFLICT_IGNORE skips, without an error, any row that breaks a constraint, such as a
            // null deviceName or a duplicate _id. That device is lost from the new table.
            database.insert("Device_tmp", SQLiteDatabase.CONFLICT_IGNORE, this)
        }
    }

    /**
     * 重建 Service 表
     */
    private fun rebuildServiceTable(database: SupportSQLiteDatabase) {
        Logger2.warn("AccessoryDatabaseMig5to6 DbTrack", "rebuild service db, this will clear service table data")
        // IF EXISTS lets the rebuild run even when the table is missing. When it exists, all of
        // its rows are discarded.
        database.execSQL("DROP TABLE IF EXISTS `ServiceDescription`")
        database.execSQL("CREATE TABLE `ServiceDescription` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `deviceId` INTEGER NOT NULL, `appName` TEXT NOT NULL, `appHash` TEXT NOT NULL, `profileId` TEXT NOT NULL, `agentImplClass` TEXT NOT NULL, `agentId` INTEGER NOT NULL, `role` INTEGER NOT NULL, `transportId` INTEGER NOT NULL, `mexSupport` INTEGER NOT NULL, `socketSupport` INTEGER NOT NULL, `persistence` TEXT NOT NULL, `aspVer` TEXT NOT NULL, `privilegeLevel` INTEGER NOT NULL, `serviceLimitId` INTEGER NOT NULL, `connectionTimeOut` INTEGER NOT NULL, `sdkVersionCode` INTEGER NOT NULL, `awakenable` INTEGER NOT NULL)")
    }
}
