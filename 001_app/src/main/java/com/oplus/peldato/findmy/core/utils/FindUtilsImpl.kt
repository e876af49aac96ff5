/*
 * Decides whether a Bluetooth device is one of the owner's registered accessories, and notifies a
 * system content provider when such a device connects. The registered accessories, the report
 * interval and an on/off switch all come from one JSON string in Settings.System, which is re-read
 * on each call. Public and static random addresses are matched as text, while resolvable private
 * addresses are matched by re-deriving the address hash with each stored IRK through AES.
 * findingDeviceToReport ties these steps together with a per-address cooldown kept in the shared
 * TimestampStore.lastSeen map, and a background handler prunes that map every 30 minutes.
 */
package com.oplus.peldato.findmy.core.utils

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.OplusBluetoothAdapter
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.provider.Settings
import android.util.Base64

import androidx.annotation.Keep

import app.di3.ServiceContainer
import app.findmy.FindMyLog
import di.definition.DefinitionException
import findmy.FindMyController
import logging2.LogLevel2
import timestamps.TimestampStore

import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.util.ArrayList
import java.util.Locale

import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.SecretKeySpec

import org.json.JSONException
import org.json.JSONObject

/**
 * Each instance starts its own HandlerThread during construction, so creating one also starts the
 * half-hourly cleanup cycle.
 */
@Keep
class FindUtilsImpl : FindMyController {

    /**
     * Resolved from the service registry on first use, not at construction; if no Context is
     * registered, the first method that needs it throws DefinitionException.
     */
    private val context: Context by lazy {
        ServiceContainer.registry.instances.resolve(Context::class.java)
            ?: throw DefinitionException("can not resolve class: ${Context::class.java.name}")
    }

    /**
     * The thread must be started before cleanupHandler is built from its looper, so these two
     * field initializers must stay in this order.
     */
    private val cleanupThread = HandlerThread("FindUtilsImpl").apply { start() }
    private val cleanupHandler = Handler(cleanupThread.looper)

    /**
     * Reposts itself after each run, so once init posts it, it repeats every 1,800,000 ms (30
     * minutes) while the looper runs.
     */
    private val mCleanupTask: Runnable = object : Runnable {
        override fun run() {
            cleanExpiredRecords()
            cleanupHandler.postDelayed(this, 1800000L)
        }
    }

    init {
        // Periodically drop expired report timestamps
        cleanupHandler.postDelayed(mCleanupTask, 1800000L)
    }

    /**
     * Drops addresses whose last report is older than the current interval. For example, with
     * lastTimestamp 120000, an entry 150000 ms old is removed and one 90000 ms old stays; removal
     * goes through the iterator so the loop is never invalidated.
     */
    private fun cleanExpiredRecords() {
        val currentTime = System.currentTimeMillis()

        val iterator = TimestampStore.lastSeen.entries.iterator()
        while (iterator.hasNext()) {
            val entry = iterator.next()
            if (currentTime - entry.value > TimestampStore.lastTimestamp) {
                iterator.remove()
            }
        }

        FindMyLog.logInfo("FindUtils", "Cleaned expired records, current size: ${TimestampStore.lastSeen.size}")
    }

    /**
     * Notifies the Find My provider about an owner accessory.
     * [type] is "connectable" or "disconnected".
     */
    override fun callFindMyNetwork(device: BluetoothDevice, type : String) {

        // Nothing is sent unless the settings JSON has switchStatus exactly 1.
        val findBleSwitchOn = checkFindSwitch()
        FindMyLog.logInfo("FindUtils", "findBleSwitchOn: $findBleSwitchOn")
        if (findBleSwitchOn != 1) {
            FindMyLog.logError("FindUtils", "findBleSwitchOn is off")
            return
        }

        val targetUri = Uri.parse("content://com.coloros.findmyphone.provider.SharedProvider")
        // runCatching swallows any exception thrown inside, including the one rethrown below.
        // Because runCatching is inline, a return inside the lambda exits callFindMyNetwork
        // itself.
        runCatching {
            // An unstable client keeps a crash of the provider's process from killing this one;
            // the client has to be closed on every exit path, which each branch below does.
            var pro = context.contentResolver.acquireUnstableContentProviderClient(targetUri)

            if (pro == null) {
                FindMyLog.logError("FindUtils", "callFindMyNetwork, can not find content provider!")
                return
            }
            val extras = Bundle()
            extras.putString("from_package", context.packageName)
            extras.putString("device", device.address)
            extras.putString("type", type)
            // Closes the client before rethrowing so that a failed call does not leave it open.
            val retBund = try {
                pro.call("com.coloros.findmyphone.provider.SharedProvider", "ownerAccessoryConnectChanged", null, extras)
            } catch (t: Throwable) {
                pro.close()
                throw t
            }
            // A null bundle, or any result other than "fail", counts as success.
            if (retBund != null) {
                val ret = retBund.getString("result")
                if (ret == "fail") {
                    FindMyLog.logError("FindUtils", "callFindMyNetwork, result is $ret, due to ${retBund.getString("errMsg")}")
                    pro.close()
                    return
                }
            }

            pro.close()
            FindMyLog.logInfo("FindUtils", "callFindMyNetwork successfully")
        }
    }

    // Checks whether the device's resolvable private address was generated with the given IRK
    fun checkBleAddressByIrk(device: BluetoothDevice, irk: ByteArray): Boolean {
        // Resolves the address as Bluetooth address resolution does. The top three address bytes
        // go at the end of an otherwise zero 16-byte block, the block is AES-encrypted with the
        // IRK, and the last three cipher bytes must equal the bottom three address bytes. For
        // 4A:11:22:33:44:55, the block ends 4A 11 22 and cipher bytes 13..15 must be 33 44 55.
        if (irk.size != 16) {
            return false
        }
        val macAddress = getByteAddress(device)
        val address = ByteArray(16)
        java.util.Arrays.fill(address, 0.toByte())
        address[13] = macAddress[0]
        address[14] = macAddress[1]
        address[15] = macAddress[2]
        val calAddress = parseRpaUseIrk(address, irk)
        // The && chain short-circuits, so an empty result from parseRpaUseIrk yields false without
        // any out-of-range indexing.
        var result: Boolean = calAddress.isNotEmpty() && (calAddress.size == 16)
        result = result && (macAddress[3] == calAddress[13])
        result = result && (macAddress[4] == calAddress[14])
        result = result && (macAddress[5] == calAddress[15])
        return result
    }

    /**
     * A setting that is absent, or that is not a JSON object with an integer switchStatus, ends in
     * JSONException and returns 0.
     */
    override fun checkFindSwitch(): Int {
        val thingSettings = Settings.System.getString(context.contentResolver, "pref.find.ble.config")
        try {
            val findMySettings = JSONObject(thingSettings ?: "")
            val switchStatus = findMySettings.getInt("switchStatus")
            FindMyLog.logInfo("FindUtils", "findBleSwitchOn: $switchStatus")
            return switchStatus
        } catch (e: JSONException) {
            FindMyLog.logError("FindUtils", "find switch json parse failed!")
            return 0
        }
    }

    override fun findingDeviceToReport(device: BluetoothDevice): Boolean {

        // Only accessories whose callType has the connectable bit pass this check; the call may
        // also refresh TimestampStore.lastTimestamp from settings before the cooldown test below.
        if (!isOwnerAccessoryWithType(device, "connectable")) {
            return false
        }

        var isNeed = false
        val currentTime = System.currentTimeMillis()
        val lastSeenMap = TimestampStore.lastSeen
        // Keys are lowercased with Locale.ROOT so that each device has one entry; an unseen
        // address counts as last reported at time 0, so its first check reports.
        val lastTime = lastSeenMap[device.address.lowercase(Locale.ROOT)] ?: 0L

        // The test uses >=: with an interval of 120000, a device reported 100000 ms ago is held
        // back, and one reported 120000 ms ago is reported again.
        isNeed = (currentTime - lastTime >= TimestampStore.lastTimestamp)
        if (isNeed) {
            callFindMyNetwork(device, "connectable")
            // The time is stored even when callFindMyNetwork returns early (switch off, provider
            // missing), so the next attempt still waits a full interval.
            lastSeenMap[device.address.lowercase(Locale.ROOT)] = currentTime
        } else {
            FindMyLog.logInfo("FindUtils", "findingDeviceToReport device cooldown")
        }
        return isNeed
    }


    fun getByteAddress(device: BluetoothDevice?): ByteArray {
        return device?.let { getBytesFromAddress(it.address) } ?: ByteArray(6)
    }

    /**
     * Reads the colon-separated form two hex digits at a time and skips the colons;
     * "AA:BB:CC:DD:EE:FF" becomes six bytes in the same order, stored as signed Kotlin bytes.
     */
    fun getBytesFromAddress(address: String): ByteArray {
        var index = 0
        val returnBytes = ByteArray(6)
        var i = 0
        while (i < address.length) {
            if (address[i] == ':') {
                i++
                continue
            }
            val value = address.substring(i, i + 2).toInt(16).toByte()
            returnBytes[index] = value
            index++
            i += 2
        }
        return returnBytes
    }



    /**
     * Read-only cooldown check that never updates lastSeen; the elapsed time must strictly exceed
     * lastTimestamp, so exactly 120000 ms against an interval of 120000 returns false.
     */
    override fun isNeedToReport(device: BluetoothDevice): Boolean {
        val currentTime = System.currentTimeMillis()
        val lastSeenMap = TimestampStore.lastSeen
        val lastTime = lastSeenMap[device.address.lowercase(Locale.ROOT)] ?: 0L
        val isNeedReport = (currentTime - lastTime > TimestampStore.lastTimestamp)
        return isNeedReport
    }

    @SuppressLint("NewApi")
    override fun isOwnerAccessoryWithType(device: BluetoothDevice, type: String): Boolean {
        // "disconnected" maps to bit 0x1 and "connectable" to 0x2; any other string leaves 0, and
        // with 0 the mask test below passes for every entry.
        var intType = 0
        if (type == "disconnected") {
            intType = 0x1
        } else if (type == "connectable") {
            intType = 0x2
        }
        val findMyConnectList = obtainFindMyConnectList()
        if (findMyConnectList.isEmpty()) {
            return false
        }
        FindMyLog.logInfo("FindUtils", "deviceAddressType: ${device!!.addressType}")
        // Addresses that stay fixed are compared as text; because the static random test comes
        // first, only the other random addresses reach the IRK branch.
        if (device.addressType == BluetoothDevice.ADDRESS_TYPE_PUBLIC || isStaticRandomAddress(device)) {
            FindMyLog.logInfo("FindUtils", "start match public address")
            for (info in findMyConnectList) {
                // Each item is a JSON string whose device field holds the address, optionally
                // followed by '_' and a Base64 IRK; without '_', the whole field is the address
                // and the IRK is empty.
                val json = info?.let { JSONObject(it) }
                val deviceInfo = json?.optString("device", "")
                val deviceAddress = deviceInfo?.substringBefore('_')
                val rpaIrk = deviceInfo?.substringAfterLast('_', "") ?: ""
                val deviceAddressType = json?.optString("addr_type", "0")?.toInt() ?: "0".toInt()
                val callType =
                    json?.optString("callType", "0")?.toInt() ?: "0".toInt()
                // Infix and binds tighter than ==, so this reads (callType and intType) ==
                // intType: callType 3 with intType 2 matches, while callType 1 does not.
                val result = (deviceAddress.equals(device.address, ignoreCase = true)) && ( callType and intType == intType)
                FindMyLog.logInfo("FindUtils", "intType $intType ret: $result")
                if (result) {
                    return true
                }
            }
            return false
        } else if (device.addressType == BluetoothDevice.ADDRESS_TYPE_RANDOM) {
            for(info in findMyConnectList) {
                val json = info?.let { JSONObject(it) }
                val deviceInfo = json?.optString("device", "")
                val thingAddress = deviceInfo?.substringBefore('_')
                val rpaIrk = deviceInfo?.substringAfterLast('_', "") ?: ""
                val deviceAddressType = json?.optString("addr_type", "0")?.toInt() ?: "0".toInt()
                val callType =
                    json?.optString("callType", "0")?.toInt() ?: "0".toInt()

                if (rpaIrk.isEmpty()) {
                    continue
                }

                // The IRK is Base64-decoded without line wrapping; a key that does not decode to
                // 16 bytes makes checkBleAddressByIrk return false.
                val complete = checkBleAddressByIrk(device, Base64.decode(rpaIrk, Base64.NO_WRAP))
                FindMyLog.logInfo("FindUtils", "checkBleAddressByIrk: $complete")
                if (complete &&  (callType and intType == intType)) {
                    return true
                }
            }
        }
        return false
    }

    override fun isPowerOffBleFindingSupport(): Boolean {
        val adapter: OplusBluetoothAdapter = OplusBluetoothAdapter.getOplusBluetoothAdapter()
        val oppoBAClass: Class<out OplusBluetoothAdapter> = adapter.javaClass
        try {
            // getDeclaredMethod sees only methods declared on the adapter's runtime class, not
            // inherited ones; a missing method or any failure during the call is logged and yields
            // false.
            val isPowerOffGattSupport = oppoBAClass.getDeclaredMethod("isPowerOffBleFindingSupport").invoke(adapter)
            return isPowerOffGattSupport as Boolean
        } catch (e: Exception) {
            val errorMsg = e.message ?: ""
            ServiceContainer.logger.log(LogLevel2.ERROR, "PTC.FINDMY.FindUtils", errorMsg)
        }
        return false
    }

    fun isStaticRandomAddress(device: BluetoothDevice): Boolean {
        val address = device.address
        if (address == null || address.isEmpty() || address == "00:00:00:00:00:00") {
            return false
        }
        // A static random address has the two top bits of its first byte set: "C1:..." gives 0xC1
        // and 0xC0 == 0xC0, which is true, while "4A:..." gives 0x40, which is false.
        val firstByte = address.substring(0, 2).toInt(16)
        return (firstByte and 0xC0) == 0xC0
    }

    fun obtainFindMyConnectList(): List<String> {
        val connectLeMacList = ArrayList<String>()
        val thingSettings = Settings.System.getString(context.contentResolver, "pref.find.ble.config")
        try {
            val findMySettings = JSONObject(thingSettings ?: "")
            FindMyLog.logInfo("FindUtils", "findMySettings: $thingSettings")
            // Without findMyThingList, the list is empty and lastTimestamp keeps its value; with
            // it, the interval is set from reportLocationFrequencyMs or falls back to 120000 ms, a
            // side effect that every isOwnerAccessoryWithType call triggers.
            if (findMySettings.has("findMyThingList")) {
                val findMyThingList = findMySettings.getJSONArray("findMyThingList")
                val thingCount = findMyThingList.length()
                for (i in 0..<thingCount) {
                    val item = findMyThingList.getString(i)
                    connectLeMacList.add(item)
                }
                if (findMySettings.has("reportLocationFrequencyMs")) {
                    val reportFrequency = findMySettings.getInt("reportLocationFrequencyMs")
                    TimestampStore.lastTimestamp = reportFrequency.toLong()
                } else {
                    TimestampStore.lastTimestamp = 120000L
                }
            }
        } catch (e: JSONException) {
            // A parse failure yields an empty list and leaves lastTimestamp untouched, which makes
            // isOwnerAccessoryWithType return false.
            FindMyLog.logError("FindUtils", "findMySettings connectList json parse failed!: $e")
            return emptyList()
        }
        FindMyLog.logInfo("FindUtils", "connectLeMacList: $connectLeMacList")
        return connectLeMacList
    }

    /**
     * Encrypts a single block with AES in ECB mode without padding, using the IRK as the key; an
     * invalid key, or input whose length is not a multiple of 16, ends in a caught exception and
     * an empty array.
     */
    fun parseRpaUseIrk(adrRpa: ByteArray, irk: ByteArray): ByteArray {
        try {
            val key = SecretKeySpec(irk, "AES")
            val encrypCipher = Cipher.getInstance("AES/ECB/NoPadding")
            encrypCipher.init(Cipher.ENCRYPT_MODE, key)
            return encrypCipher.doFinal(adrRpa)
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        } catch (e: NoSuchPaddingException) {
            e.printStackTrace()
        } catch (e: InvalidKeyException) {
            e.printStackTrace()
        } catch (e: IllegalBlockSizeException) {
            e.printStackTrace()
        } catch (e: BadPaddingException) {
            e.printStackTrace()
        }
        return ByteArray(0)
    }
}
