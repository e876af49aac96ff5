/*
 * Keeps a blacklist of device ids in memory as two lists: full hex strings and the ids' first
 * bytes. It mirrors the strings in the blacklist store under indexed keys "senseless_<i>", plus a
 * size key, a date key, and a flag and date per id. Add and remove update the lists at once and
 * write the store in coroutines. Reset reloads the lists from the store, drops expired entries and
 * schedules a daily alarm to ClearBlackListAlarmReceiver. Every config write goes through
 * saveBlacklistConfig under the store's lock.
 */
package app.senseless

import util.AddressFormatter
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.content.edit
import com.oplus.peldato.connectionservice.senseless.ClearBlackListAlarmReceiver
import com.oplus.peldato.connectionservice.senseless.SenselessBlackListApi
import app.common.CommonHelper.Companion.createDefaultScope
import app.hex.bytesToHex
import hex.hexToBytes
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.logging2.ConnectionLog
import java.time.Duration
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.util.Calendar
import java.util.concurrent.CopyOnWriteArrayList

class SenselessBlacklistPolicy : SenselessBlackListApi {

    /**
     * Work launched here runs on the IO dispatcher, so add, remove, reset and clear return before
     * the store reflects their changes.
     */
    private val scope = CoroutineScope(createDefaultScope() + Dispatchers.IO)
    /**
     * Used only for queryDeviceIndex, whose result becomes the per-id flag that
     * clearExpiredBlacklist compares with 1.
     */
    private val blacklistHelper = SenselessFeatureImpl()
    /**
     * Hex ids with no duplicates, since addBlacklist checks before adding; after a rewrite, list
     * position equals the store index.
     */
    private val blacklistByUser = CopyOnWriteArrayList<String>()
    /**
     * addBlacklist keeps one entry per distinct byte, but reset appends a byte for every loaded
     * id, so copies can appear; ids "0A11" and "0AFF" loaded by reset give two 0x0A entries.
     */
    private val blacklistByDvdByte = CopyOnWriteArrayList<Byte>()
    /**
     * Resolved on first use, which is inside the reset coroutine.
     */
    private val appContext by lazy(ResolveContextFunction)

    /**
     * Runs the expiry check on the caller's thread; only the store rewrite is launched.
     */
    override fun clearBlackList() {
        clearExpiredBlacklist()
    }

    /**
     * An empty deviceId throws at deviceId[0]. The first byte is removed only when no other listed
     * id shares it.
     */
    override fun removeBlacklist(deviceId: ByteArray) {
        ConnectionLog.logConnectionInfoWithTag(
            "SenselessBlacklistPolicy", "removeBlacklist " +
                    "deviceId: ${(deviceId.bytesToHex()).formatAddress()}"
        )
        // Removing an absent id changes nothing here, but the store rewrite below still runs.
        blacklistByUser.remove(deviceId.bytesToHex())
        // Runs after the string removal so that this id no longer keeps its own first byte listed.
        removeDvdByteIfUnshared(deviceId[0])
        ConnectionLog.logConnectionInfoWithTag("SenselessBlacklistPolicy", "after removeBlacklist $blacklistByDvdByte")
        ConnectionLog.logConnectionInfoWithTag("SenselessBlacklistPolicy", "removeBlacklist user: ${blacklistByUser.formatAddress()}")
        // Rewrites the store from the current list: size and date first, then indexes 0 to size-1,
        // then stale indexes. With a stored size of 5 and 4 ids left, it writes senseless_0 to
        // senseless_3 and removes senseless_4.
        scope.launch {
            // Read before saveBlacklistConfig overwrites the size, so the old count is known for
            // removing stale keys.
            val blacklistSize = SenselessStores.blacklistStore().preferences.getInt("senseless_blacklist_size", 0)
            saveBlacklistConfig(
                SenselessBlacklistConfig(
                    LocalDateTime.now().toString(),
                    blacklistByUser.size,
                    -1,
                    null,
                    -1,
                )
            )

            SenselessStores.blacklistStore().preferences.edit {
                for ((index, value) in blacklistByUser.withIndex()) {
                    putString("senseless_" + index, value)
                }

                if (blacklistByUser.size < blacklistSize) {
                    for (removeIndex in blacklistByUser.size until blacklistSize) {
                        remove("senseless_" + removeIndex)
                    }
                }
            }
            ConnectionLog.logConnectionInfoWithTag(
                "SenselessBlacklistPolicy",
                "saveBlacklistByUser blacklistByUser: ${blacklistByUser.formatAddress()}"
            )
        }
    }

    /**
     * Returns false only for an empty id; a new or duplicate id returns true. Updates the lists
     * synchronously and writes the store later.
     */
    override fun addBlacklist(deviceId: ByteArray): Boolean {
        if (deviceId.isEmpty()) {
            ConnectionLog.logConnectionErrorWithTag("SenselessBlacklistPolicy", "addBlacklist, but deviceId is empty!")
            return false
        }
        val deviceKey = deviceId.bytesToHex()
        val hasSameId = blacklistByUser.let { it.isNotEmpty() && it.contains(deviceKey) }
        if (hasSameId) {
            ConnectionLog.logConnectionWarningTagged(
                "SenselessBlacklistPolicy",
                "addBlacklist, blacklistByUser has added same deviceId, return!"
            )
            return true
        }
        blacklistByUser.add(deviceKey)
        ConnectionLog.logConnectionVerboseWithTag("SenselessBlacklistPolicy", "addBlacklist")
        // The lock covers the size read and the write, so two concurrent adds get distinct
        // indexes; the nested lock in saveBlacklistConfig is reentrant. With stored size 3, the id
        // goes to senseless_3 and the size becomes 4.
        scope.launch {
            synchronized(SenselessStores.blacklistStore()) {
                val blacklistSize = SenselessStores.blacklistStore().preferences.getInt("senseless_blacklist_size", 0)
                saveBlacklistConfig(
                    SenselessBlacklistConfig(
                        LocalDateTime.now().toString(),
                        blacklistSize + 1,
                        blacklistSize,
                        deviceId.bytesToHex(),
                        blacklistHelper.queryDeviceIndex(deviceKey),
                    )
                )
            }
        }

        // Still reached for a new id whose first byte is already listed, so the full id is kept
        // while the byte list stays unchanged.
        val isEmpty = blacklistByDvdByte.isEmpty()
        val hasSame = !isEmpty && blacklistByDvdByte.contains(deviceId[0])
        if (hasSame) {
            ConnectionLog.logConnectionWarningTagged(
                "SenselessBlacklistPolicy",
                "addBlacklist, blacklistByDvdByte has added same deviceId, return!"
            )
            return true
        }
        blacklistByDvdByte.add(deviceId[0])
        ConnectionLog.logConnectionInfoWithTag(
            "SenselessBlacklistPolicy", "addBlacklist user blacklistByUser: ${blacklistByUser.formatAddress()}, $blacklistByDvdByte"
        )
        return true
    }

    /**
     * Returns the live list itself, not a copy, so callers see later changes and their changes
     * reach this object.
     */
    override fun getCachedBytes(): CopyOnWriteArrayList<Byte> {
        val copy = blacklistByDvdByte
        ConnectionLog.logConnectionInfoWithTag("SenselessBlacklistPolicy", "getBlacklist blacklistByDvdByte: $copy")
        return copy
    }

    override fun getCachedStrings(): CopyOnWriteArrayList<String> {
        val copy = blacklistByUser
        ConnectionLog.logConnectionInfoWithTag("SenselessBlacklistPolicy", "getBlacklist blacklistByUser: ${copy.formatAddress()}")
        return copy
    }

    /**
     * Everything runs in the coroutine, so the call returns before the reload. Both lists are
     * cleared and then refilled from indexes 0 to size-1, and missing index keys are skipped. The
     * expiry check and the alarm follow.
     */
    override fun reset() {
        scope.launch {
            blacklistByUser.clear()
            blacklistByDvdByte.clear()
            val blacklistSize = SenselessStores.blacklistStore().preferences.getInt("senseless_blacklist_size", 0)
            ConnectionLog.logConnectionInfoWithTag("SenselessBlacklistPolicy", "loadBlacklistByUser blacklistSize: $blacklistSize")
            for (index in 0 until blacklistSize) {
                SenselessStores.blacklistStore().preferences.getString("senseless_" + index, null)?.let {
                    blacklistByUser.add(it)
                    blacklistByDvdByte.add(it.hexToBytes()[0])
                }
            }
            ConnectionLog.logConnectionInfoWithTag("SenselessBlacklistPolicy", "loadBlacklistByUser blacklistByUser: ${blacklistByUser.formatAddress()}")
            ConnectionLog.logConnectionInfoWithTag("SenselessBlacklistPolicy", "loadBlacklistByUser blacklistByDvdByte: $blacklistByDvdByte")
            clearExpiredBlacklist()

            // Daily cleanup alarm at 04:00
            val intent = Intent(appContext, ClearBlackListAlarmReceiver::class.java)
            // Request code 0 with FLAG_UPDATE_CURRENT reuses the same PendingIntent on each reset,
            // so setRepeating replaces the earlier alarm instead of adding one.
            val pendingIntent =
                PendingIntent.getBroadcast(appContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            val alarmManager = appContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // Targets today at 04:00:00, keeping the current milliseconds, and moves a day ahead
            // if that time is not in the future. A reset at 09:30 targets tomorrow, while one at
            // 03:10 targets today.
            val calendar = Calendar.getInstance().apply {
                timeInMillis = System.currentTimeMillis()
                set(Calendar.HOUR_OF_DAY, 4)
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 0)
                if (timeInMillis <= System.currentTimeMillis()) {
                    add(Calendar.DAY_OF_MONTH, 1)
                }
            }
            // RTC_WAKEUP uses wall-clock time and wakes the device; the repeat interval is one
            // day.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.timeInMillis, AlarmManager.INTERVAL_DAY, pendingIntent)
        }
    }

    /**
     * Removes ids whose flag is 1, whose date falls before today's midnight, and which are at
     * least three whole hours old, then rewrites the store like removeBlacklist.
     */
    private fun clearExpiredBlacklist() {
        if (blacklistByUser.isEmpty()) {
            ConnectionLog.logConnectionInfoWithTag("SenselessBlacklistPolicy", "clearBlackListTask, black list is empty")
            return
        }

        val list = mutableListOf<String>()
        val dateTime = LocalDateTime.now()
        val atStartOfDay = LocalDate.now().atStartOfDay()

        // Entries flagged with 1 expire once added before today and more than two hours ago
        blacklistByUser.forEach { deviceId ->
            if (SenselessStores.blacklistStore().preferences.getInt("senseless_$deviceId", 0) == 1) {
                // A missing date defaults to now, which is after midnight, so such an entry never
                // expires.
                val clearDate = SenselessStores.blacklistStore().preferences
                    .getString("senseless_date_" + deviceId, LocalDateTime.now().toString())
                val dateTimeFromStr = LocalDateTime.parse(clearDate)
                val dateCompare = dateTimeFromStr.compareTo(atStartOfDay) < 0
                // toHours truncates, so 2h59m gives 2 and fails the check. An entry added at 23:00
                // yesterday is kept at 01:30 and removed at 02:00 or later.
                val timeValid = Duration.between(dateTimeFromStr, dateTime).toHours() > 2L
                if (dateCompare && timeValid) {
                    list.add(deviceId)
                }
            }
        }

        if (list.isEmpty()) {
            ConnectionLog.logConnectionInfoWithTag("SenselessBlacklistPolicy", "clearBlackList, list is empty")
        } else {
            ConnectionLog.logConnectionInfoWithTag(
                "SenselessBlacklistPolicy", "clearBlackList: ${list.formatAddress()},currentTime:${LocalTime.now()},"
            )
            // Ids are collected first and removed afterwards; each byte check runs after its own
            // id is gone.
            for (deviceId in list) {
                blacklistByUser.remove(deviceId)
                removeDvdByteIfUnshared(deviceId.hexToBytes()[0])
            }

            scope.launch {
                val blacklistSize = SenselessStores.blacklistStore().preferences.getInt("senseless_blacklist_size", 0)
                saveBlacklistConfig(
                    SenselessBlacklistConfig(
                        LocalDateTime.now().toString(),
                        blacklistByUser.size,
                        -1,
                        null,
                        -1,
                    )
                )

                SenselessStores.blacklistStore().preferences.edit {
                    for ((index, value) in blacklistByUser.withIndex()) {
                        putString("senseless_" + index, value)
                    }

                    if (blacklistByUser.size < blacklistSize) {
                        for (removeIndex in blacklistByUser.size until blacklistSize) {
                            remove("senseless_" + removeIndex)
                        }
                    }
                }
                ConnectionLog.logConnectionInfoWithTag(
                    "SenselessBlacklistPolicy",
                    "saveBlacklistByUser blacklistByUser: ${blacklistByUser.formatAddress()}"
                )
            }
        }
    }

    // Drops every copy of firstByte from blacklistByDvdByte unless a listed id still starts with it
    private fun removeDvdByteIfUnshared(firstByte: Byte) {
        // Parses every listed id. removeAll with a set drops all copies that reset may have
        // appended.
        if (blacklistByUser.none { it.hexToBytes()[0] == firstByte }) {
            blacklistByDvdByte.removeAll(setOf(firstByte))
        }
    }

    // Writes date and size; a prefix of -1 skips the per-device entries
    private fun saveBlacklistConfig(config: SenselessBlacklistConfig) {
        val store = SenselessStores.blacklistStore()
        // The store lock serializes these config writes and the add's size read. The index rewrites in the callers'
        // edit blocks run outside it.
        synchronized(store) {
            // androidx edit defaults to apply, so the values are visible in memory at once and
            // written to disk asynchronously.
            store.preferences.edit {
                putString("senseless_blacklist_date", config.blacklistDate)
                putInt("senseless_blacklist_size", config.blacklistSize)
                val prefix = config.prefix
                // Index keys and per-id keys share the "senseless_" prefix. Here the id hex goes
                // under its index, and the flag and date go under keys built from the hex.
                if (prefix != -1) {
                    val prefixData = config.prefixData
                    putString("senseless_" + prefix, prefixData)
                    putInt("senseless_" + prefixData, config.supportResume)
                    putString("senseless_date_" + prefixData, config.blacklistDate)
                }
            }
        }
    }
}

/** Masks an id or a list of ids for the log, the form the calls above read. */
private fun Any?.formatAddress(): String = AddressFormatter.formatAddress(this)
