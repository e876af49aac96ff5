/*
 * Rebuilds the Device table so each stored plain transport address becomes an encrypted value with
 * its iv and a hex HMAC, and clears ServiceDescription by recreating it empty. Rows are read from
 * the old Device table and encrypted, then inserted into Device_tmp, which then replaces Device.
 * Reading, encrypting or inserting errors are logged and the rebuild goes on, so Device is
 * replaced even if some or none of its rows were copied.
 */
package com.oplus.pantaconnect.datatrans.temp.base.database

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.text.TextUtils
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import device.db.DeviceEntity as Device
import app.hex.bytesToHex
import app.keystore.BytesCodec
import datatrans.logging.DatatransLog

/**
 * Migrates the accessory database from version 5 to 6.
 */
internal object AccessoryDatabaseMig5to6 : Migration(5, 6) {
    private const val TAG = "AccessoryDatabaseMig5to6 DbTrack"

    override fun migrate(database: SupportSQLiteDatabase) {
        DatatransLog.verboseWithTag("AccessoryDatabaseMig5to6 DbTrack", "AccessoryDatabaseMig5to6 migrate")
        DatatransLog.verboseWithTag(
            TAG,
            "rebuild device db, this will keep service table data, except checksum"
        )

        // The new layout drops the plain transportAddress column and adds encTransportAddress,
        // hmacTransportAddress, iv and a required uuidType.
        database.execSQL(
            "CREATE TABLE Device_tmp(" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                "transportId INTEGER NOT NULL," +
                "encTransportAddress TEXT," +
                "hmacTransportAddress TEXT," +
                "iv TEXT," +
                "deviceName TEXT NOT NULL," +
                "checkSum INTEGER NOT NULL," +
                "uuidType INTEGER NOT NULL" +
                ")"
        )

        // Every address is encrypted before any row is inserted, so an exception in that step
        // leaves Device_tmp empty rather than half filled.
        try {
            val devices = readDevices(database)
            for (device in devices) {
                decryptAddress(device)
            }
            for (device in devices) {
                insertDevice(database, device)
            }
        } catch (e: Exception) {
            DatatransLog.warnWithThrowable(
                "AccessoryDatabaseMig5to6 DbTrack",
                "Device data not migrated", e
            )
        }

        database.execSQL("DROP TABLE Device")
        database.execSQL("ALTER TABLE Device_tmp RENAME TO Device")

        DatatransLog.warnWithTag(TAG, "rebuild service db, this will clear service table data")
        // ServiceDescription is recreated empty, so its old rows are not carried over.
        database.execSQL("DROP TABLE IF EXISTS `ServiceDescription`")
        database.execSQL(
            "CREATE TABLE `ServiceDescription` (" +
                "`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "`deviceId` INTEGER NOT NULL, " +
                "`appName` TEXT NOT NULL, " +
                "`appHash` TEXT NOT NULL, " +
                "`profileId` TEXT NOT NULL, " +
                "`agentImplClass` TEXT NOT NULL, " +
                "`agentId` INTEGER NOT NULL, " +
                "`role` INTEGER NOT NULL, " +
                "`transportId` INTEGER NOT NULL, " +
                "`mexSupport` INTEGER NOT NULL, " +
                "`socketSupport` INTEGER NOT NULL, " +
                "`persistence` TEXT NOT NULL, " +
                "`aspVer` TEXT NOT NULL, " +
                "`privilegeLevel` INTEGER NOT NULL, " +
                "`serviceLimitId` INTEGER NOT NULL, " +
                "`connectionTimeOut` INTEGER NOT NULL, " +
                "`sdkVersionCode` INTEGER NOT NULL, " +
                "`awakenable` INTEGER NOT NULL)"
        )
    }

    private fun readDevices(database: SupportSQLiteDatabase): ArrayList<Device> {
        val devices = ArrayList<Device>()
        // Reads the old table's _id, transportId, transportAddress, deviceName and checkSum
        // columns; the other new fields start unset.
        val cursor: Cursor = database.query("select * from Device")
        try {
            while (cursor.moveToNext()) {
                val device = Device()
                val id = cursor.getColumnIndex("_id")
                val transportIdIndex = cursor.getColumnIndex("transportId")
                val addressIndex = cursor.getColumnIndex("transportAddress")
                val deviceNameIndex = cursor.getColumnIndex("deviceName")
                val checkSumIndex = cursor.getColumnIndex("checkSum")

                device.id = cursor.getInt(id)
                device.transportId = cursor.getInt(transportIdIndex)
                device.transportAddress = cursor.getString(addressIndex)
                device.deviceName = cursor.getString(deviceNameIndex)
                device.checkSum = cursor.getInt(checkSumIndex)
                devices.add(device)
            }
        } finally {
            cursor.close()
        }
        return devices
    }

    private fun decryptAddress(device: Device) {
        // A null or empty address leaves encTransportAddress, hmacTransportAddress and iv unset,
        // and those columns accept null.
        if (TextUtils.isEmpty(device.transportAddress)) {
            return
        }

        // The name says decrypt, but the code encrypts the plain address; on success the first
        // part of the result is kept as the iv and the second is stored as hex.
        val encrypt = BytesCodec.encryptWithIv(null, device.transportAddress!!.toByteArray())
        encrypt.ifPresent { result ->
            device.iv = result.first
            device.encTransportAddress = result.second.bytesToHex()
        }

        // If the HMAC result is absent, hmacTransportAddress stays unset while the encrypted
        // fields may still be filled.
        val hmac = BytesCodec.hmac(device.transportAddress!!.toByteArray())
        hmac.ifPresent { result ->
            device.hmacTransportAddress = result.bytesToHex()
        }
    }

    private fun insertDevice(db: SupportSQLiteDatabase, device: Device) {
        val values = ContentValues()
        // The old _id is copied explicitly, so each device keeps its id in the rebuilt table.
        values.put("_id", device.id)
        values.put("transportId", device.transportId)
        values.put("encTransportAddress", device.encTransportAddress)
        values.put("iv", device.iv)
        values.put("hmacTransportAddress", device.hmacTransportAddress)
        values.put("deviceName", device.deviceName)
        values.put("checkSum", device.checkSum)
        // Each migrated row gets uuidType 0, since the old table had no such column.
        values.put("uuidType", 0)
        // With CONFLICT_IGNORE, a row that breaks a table constraint is skipped instead of raising
        // an error.
        db.insert("Device_tmp", SQLiteDatabase.CONFLICT_IGNORE, values)
    }

}
