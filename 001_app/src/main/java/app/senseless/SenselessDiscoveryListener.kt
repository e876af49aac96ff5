/*
 * Reacts to each changed device in the senseless discovery scope by deciding whether to start a
 * senseless connection to it. onChanged first runs the precondition check. It then skips the
 * device while a PC or general connect deferred is active or a pair conflict was refused, and it
 * skips any device whose dvd the wait-list cache reports as cached. Otherwise it launches
 * openSenselessConnection on the networking scope. passesPreconditions has a reduced path for a
 * system user. In every other case it rejects while the callback is passed and remembers failed
 * device keys, so those devices are rejected again without rerunning the checks.
 */
package app.senseless

import account2.AccountInfo
import app.contract.DeviceType2
import config.api.WaitListCache
import peldato.config.RequestHolder
import peldato.config.SystemSettingsReader
import app.logging2.ConnectionLog
import encoding.ParsingUtils
import com.oplus.peldato.connectionservice.DisplayDevice
import com.oplus.pantaconnect.connectionservice.senseless.SenselessNetworkingImpl
import connection.disc.DeviceListener
import connection.disc.EventScope
import connection.processor.ActiveUtils
import kotlinx.coroutines.launch
import precondition.AccountServiceHolder
import precondition.AdvertisePrecondition
import precondition.BlacklistPrecondition
import precondition.ConnectionPrecondition
import precondition.ConnectionPrecondition2
import precondition.ConnectionSettingsResolver
import precondition.DelegatingPrecondition
import precondition.SameTypeConnectionPrecondition
import precondition.SenselessConditions

/**
 * Discovery device callback
 */
class SenselessDiscoveryListener(
    private val networking: SenselessNetworkingImpl
) : DeviceListener(scope = EventScope.SENSELESS_DISC) {

    override fun onChanged(displayDevice: DisplayDevice) {
        val preconditions = networking.preconditions
        if (!passesPreconditions(displayDevice, preconditions)) {
            // A device that fails preconditions is reported as unpaired only when its dvd is
            // empty; with a non-empty dvd it is dropped silently.
            if (displayDevice.dvd.length == 0) {
                networking.featureHelper.onDeviceUnpaired(displayDevice)
            }
            return
        }

        // Only PC devices are held back by the PC deferred, and only while it is still active; an
        // absent or finished deferred lets them through.
        if (displayDevice.deviceType == DeviceType2.PC &&
            networking.pcConnectDeferred != null &&
            networking.pcConnectDeferred?.isActive == true
        ) {
            return
        }

        // An active general connect or a refused pair conflict blocks devices of every type;
        // PairConflictCoroutine clears the flag after 10000 ms.
        if ((networking.connectDeferred != null &&
                networking.connectDeferred?.isActive == true) ||
            networking.pairConflictRefused
        ) {
            return
        }

        val connectionSettingsResolver = lazy(ConnectionSettingsResolver)
        if (displayDevice.dvd.length > 0) {
            val connectionSettings = connectionSettingsResolver.value as RequestHolder
            // dvd is hex text and is parsed to bytes for the cache lookup.
            val deviceIdBytes = ParsingUtils.parseHex(displayDevice.dvd)
            val delegate: WaitListCache? = connectionSettings.value
            val checkResult: Result<Boolean> = if (delegate != null) {
                Result.success(delegate.isCached(deviceIdBytes) == true)
            } else {
                Result.failure(Exception("check device failed, delegate is null"))
            }
            // A missing delegate yields a failure, getOrNull gives null, and the connect goes
            // ahead; only a confirmed cached id stops it here.
            if (checkResult.getOrNull() == true) {
                return
            }
        } else {
            ConnectionLog.logConnectionInfoWithTag("PreconditionsForConnection", "Current deviceId is Empty")
        }

        ConnectionLog.logConnectionInfoWithTag(
            "SenselessNetworkingImpl",
            "start do senseless connect. device is ${displayDevice.displayName}"
        )

        // The change-device check runs inside the launched coroutine, so it is read when the
        // coroutine starts, not when the callback fires.
        networking.scope.launch {
            if (ActiveUtils.isChangeDeviceGoing()) {
                return@launch
            }
            // Reset before each new attempt, so an earlier attempt's exhausted state does not
            // carry over.
            networking.authRetryExhausted = false
            networking.openSenselessConnection(displayDevice = displayDevice)
        }
    }

    private fun passesPreconditions(displayDevice: DisplayDevice, conditions: SenselessConditions): Boolean {
        // When the settings reader reports a system user, the log calls it Market mode. That path
        // skips the callback check, the account refresh, the filter set and
        // ConnectionPrecondition().
        val isPrileTor = (conditions.screenStateLazy.value as SystemSettingsReader).isSystemUser()
        val senselessService = conditions.senselessService
        val deviceType = conditions.deviceType

        if (isPrileTor) {
            ConnectionLog.logConnectionWarningWithTag("SenselessConditionsImpl", "checkPreconditionForConnect, current is Market mode")
            // all() stops at the first check that refuses, and a failure on this path is not added
            // to the filter set.
            return listOf(
                DelegatingPrecondition(inner = ConnectionPrecondition2()),
                DelegatingPrecondition(inner = AdvertisePrecondition()),
                DelegatingPrecondition(
                    inner = ConnectionPrecondition2(
                        device = displayDevice,
                        deviceType = deviceType
                    )
                ),
                DelegatingPrecondition(
                    inner = SameTypeConnectionPrecondition(
                        device = displayDevice,
                        connectionContext = networking.connectionManager.value
                    )
                ),
                DelegatingPrecondition(
                    inner = BlacklistPrecondition(
                        device = displayDevice,
                        blacklist = senselessService
                    )
                )
            ).all { it.inner.isAllowed() }
        }

        // A passed callback rejects every device (logged as the qrCode showing) and is checked
        // before the filter set, so such a rejection is never remembered.
        if (conditions.callback.isPassed) {
            ConnectionLog.logConnectionWarningWithTag("PreconditionsForConnect", "qrCode is showing, reject connect.")
            return false
        }

        val account = (AccountServiceHolder.accountServiceLazy.value as AccountInfo).account
        // A kicked-off account only has its state refreshed. It does not block the connect.
        if (account != null && account.isAccountKickOff()) {
            ConnectionLog.logConnectionInfoWithTag("SenselessConditionsImpl", "track_senseless account is kick off, notification.")
            (AccountServiceHolder.accountServiceLazy.value as AccountInfo).account?.refresh()
        }

        val filterSet = conditions.logFilter
        // The key joins tempId, BLE id and senselessSwitch, so a change in any of them produces a
        // new key and the device is checked afresh.
        val filterKey = displayDevice.tempId + displayDevice.getBleId() + displayDevice.senselessSwitch

        // A remembered key rejects the device without running any check; this method only ever
        // adds to the set.
        if (filterSet.contains(filterKey)) {
            return false
        }

        val result = listOf(
            DelegatingPrecondition(inner = ConnectionPrecondition2()),
            DelegatingPrecondition(inner = ConnectionPrecondition()),
            DelegatingPrecondition(inner = AdvertisePrecondition()),
            DelegatingPrecondition(
                inner = ConnectionPrecondition2(
                    device = displayDevice,
                    deviceType = deviceType
                )
            ),
            DelegatingPrecondition(
                inner = SameTypeConnectionPrecondition(
                    device = displayDevice,
                    connectionContext = networking.connectionManager.value
                )
            ),
            DelegatingPrecondition(
                inner = BlacklistPrecondition(
                    device = displayDevice,
                    blacklist = senselessService
                )
            )
        ).all { it.inner.isAllowed() }

        // Only failures are remembered; a device that passes is checked again on every callback.
        if (!result) {
            filterSet.add(filterKey)
        }
        return result
    }
}
