/*
 * Turns an advertise session's listener settings into the AdvertiseData and
 * AdvertisingSetParameters that the start action passes to startAdvertisingSet. Each parameter is
 * chosen from the ordinal of a listener enum, so the when blocks depend on declaration order.
 * DefaultAdvertiseConfig listeners take a separate path that sets PHY, tx power and
 * connectability. That path then patches the already built parameters through reflection for two
 * named listeners and for legacy ones. Reflection failures are only logged, and the parameters are
 * returned with the builder's values.
 */
package app.ble2

import android.bluetooth.BluetoothDevice
import android.bluetooth.le.AdvertiseData
import android.bluetooth.le.AdvertisingSetParameters
import advertising.DefaultResponseSettings
import advertising.DiscoverySettings
import app.advertise3.DefaultAdvertiseConfig
import app.contract.ErrorCode2 as ErrorCode
import app.contract.ServiceException
import app.log5.DiscLog
import ble.advertise.AdvertiseSession
import ble.advertise.AdvertiseTask
import encoding.ByteCodec

/**
 * Both actions are exposed as plain function values, so callers depend only on the (AdvertiseTask)
 * -> Result<Unit> shape.
 */
val startAdvertisingSetAction: (AdvertiseTask) -> Result<Unit> =
    StartAdvertisingSetAction

val stopAdvertisingSetAction: (AdvertiseTask) -> Result<Unit> =
    StopAdvertisingSetAction

/**
 * The listener's payload bytes go in as manufacturer data under listener.version as the
 * manufacturer id, and are logged in hex at warning level first; the device name is included only
 * when listener.isEnabled is true.
 */
fun buildAdvertiseData(task: AdvertiseSession): AdvertiseData {
  val builder = AdvertiseData.Builder()
  val listener = task.listener
  val code = listener.version
  val data = listener.buildPayload()
  DiscLog.logWarningWithTag(
      "BleExtendedAdvertiserAdapter",
      "ManufactureSpecificData=${ByteCodec.encodeHex(data)}")
  builder.addManufacturerData(code, data)
  val isStandardAdv = listener.isEnabled
  builder.setIncludeDeviceName(isStandardAdv)
  return builder.build()
}

/**
 * Listeners that are not DefaultAdvertiseConfig get a non-connectable, non-scannable extended set
 * with medium tx power and no explicit PHY, so the builder's default PHY applies.
 */
fun buildAdvertisingSetParameters(task: AdvertiseSession): AdvertisingSetParameters {
  val listener = task.listener
  if (listener is DefaultAdvertiseConfig) {
    return buildDefaultParam(listener)
  }
  val builder = AdvertisingSetParameters.Builder()
  builder.setConnectable(false).setScannable(false)

  // Advertise modes are mapped by their declaration order.
  val advIntervalInt =
      when (listener.advertiseMode.ordinal) {
        // For example, ordinal 1 yields INTERVAL_MEDIUM and ordinals 2 and 3 both yield
        // INTERVAL_LOW; an ordinal of 4 or more reaches the else and throws
        // NoWhenBranchMatchedException out of this function.
        0 -> {
          AdvertisingSetParameters.INTERVAL_HIGH
        }
        1 -> {
          AdvertisingSetParameters.INTERVAL_MEDIUM
        }
        2,
        3 -> {
          AdvertisingSetParameters.INTERVAL_LOW
        }
        else -> throw NoWhenBranchMatchedException()
      }

  builder.setInterval(advIntervalInt)
  builder.setTxPowerLevel(AdvertisingSetParameters.TX_POWER_MEDIUM)
  builder.setLegacyMode(false)
  return builder.build()
}

/**
 * Builds connectable extended parameters whose interval, PHY and tx power come from the ordinals
 * of three listener enums, using the same PHY for the primary and secondary channels.
 */
private fun buildDefaultParam(listener: DefaultAdvertiseConfig): AdvertisingSetParameters {
  val builder = AdvertisingSetParameters.Builder()
  builder.setConnectable(true)

  // Interval settings are mapped by their declaration order.
  val advIntervalInt =
      when (listener.responseSettings.ordinal) {
        // The order runs opposite to the non-default path: 0 and 1 give INTERVAL_LOW, 3 gives
        // INTERVAL_HIGH, and any ordinal above 3 throws.
        0,
        1 -> {
          AdvertisingSetParameters.INTERVAL_LOW
        }
        2 -> {
          AdvertisingSetParameters.INTERVAL_MEDIUM
        }
        3 -> {
          AdvertisingSetParameters.INTERVAL_HIGH
        }
        else -> throw NoWhenBranchMatchedException()
      }
  builder.setInterval(advIntervalInt)

  val phy =
      when (listener.connectionSettings.ordinal) {
        // Only two connection settings are handled: 0 selects LE 1M, 1 selects LE Coded, and any
        // further constant throws.
        0 -> {
          BluetoothDevice.PHY_LE_1M
        }
        1 -> {
          BluetoothDevice.PHY_LE_CODED
        }
        else -> throw NoWhenBranchMatchedException()
      }
  builder.setPrimaryPhy(phy)
  builder.setSecondaryPhy(phy)

  val txPower =
      when (listener.discoverySettings.ordinal) {
        // Ordinals 0 to 2 step up from ULTRA_LOW to MEDIUM, 3 and 4 both give TX_POWER_HIGH, and
        // anything above 4 throws.
        0 -> {
          AdvertisingSetParameters.TX_POWER_ULTRA_LOW
        }
        1 -> {
          AdvertisingSetParameters.TX_POWER_LOW
        }
        2 -> {
          AdvertisingSetParameters.TX_POWER_MEDIUM
        }
        3,
        4 -> {
          AdvertisingSetParameters.TX_POWER_HIGH
        }
        else -> throw NoWhenBranchMatchedException()
      }
  builder.setTxPowerLevel(txPower)

  builder.setIncludeTxPower(true)
  builder.setLegacyMode(false)

  // Building must happen before the reflective writes below, because they change fields of this
  // built object in place and so bypass the builder's checks.
  val advertisingSetParameters = builder.build()

  val advKey = listener.name
  // The overrides apply only to these two exact listener names, and each override also requires
  // its own setting to match.
  if (advKey == "taldenia_contract_query" || advKey == "taldenia_contract_reply") {
    if (listener.discoverySettings == DiscoverySettings.TX_POWER_20) {
      // The public builder caps the tx power, so the hidden field is written directly.
      val txPowerResult: Result<Boolean> =
          try {
            val txPowerField =
                Class.forName("android.bluetooth.le.AdvertisingSetParameters")
                    .getDeclaredField("mTxPowerLevel")
            txPowerField.isAccessible = true
            txPowerField.setInt(advertisingSetParameters, 20)
            Result.success(true)
          } catch (e: Exception) {
            Result.failure(ServiceException(ErrorCode.INTERNAL_ERROR, e.message))
          } catch (e: Error) {
            Result.failure(ServiceException(ErrorCode.INTERNAL_ERROR, e.message))
          }
      // On failure the exception is only logged, the builder's value stays in place, and the
      // function still returns normally.
      txPowerResult.exceptionOrNull()?.let {
        androidx.constraintlayout.motion.widget.LogHelpers.logFailure(
            it, StringBuilder("setTaldeNiaContractAdvTxPower failed:"), "AdvertisingSetParametersExt")
      }
    }
    if (listener.responseSettings == DefaultResponseSettings.INTERVAL_ULTRA_LOW_64) {
      // The public builder rejects intervals below 160, so the hidden field is written directly.
      val intervalResult: Result<Boolean> =
          try {
            val intervalField =
                Class.forName("android.bluetooth.le.AdvertisingSetParameters")
                    .getDeclaredField("mInterval")
            intervalField.isAccessible = true
            // Intervals are counted in 0.625 ms units, so 64 means 40 ms.
            intervalField.setInt(advertisingSetParameters, 64)
            Result.success(true)
          } catch (e: Exception) {
            Result.failure(ServiceException(ErrorCode.INTERNAL_ERROR, e.message))
          } catch (e: Error) {
            Result.failure(ServiceException(ErrorCode.INTERNAL_ERROR, e.message))
          }
      intervalResult.exceptionOrNull()?.let {
        androidx.constraintlayout.motion.widget.LogHelpers.logFailure(
            it, StringBuilder("setTaldeNiaContractAdvInterval failed:"), "AdvertisingSetParametersExt")
      }
    }
  }

  // This applies to any legacy listener, whatever its name. Both fields are written inside one
  // try, so if the second lookup fails, the first write has already taken effect.
  if (listener.legacy) {
    // Marks the set as senseless advertising with a vendor-specific own address type.
    val featureFlagResult: Result<Boolean> =
        try {
          val senselessField =
              Class.forName("android.bluetooth.le.AdvertisingSetParameters")
                  .getDeclaredField("mIsSenselessAdv")
          senselessField.isAccessible = true
          senselessField.setBoolean(advertisingSetParameters, true)
          val ownAddressTypeField =
              Class.forName("android.bluetooth.le.AdvertisingSetParameters")
                  .getDeclaredField("mOwnAddressType")
          ownAddressTypeField.isAccessible = true
          ownAddressTypeField.setInt(advertisingSetParameters, 254)
          Result.success(true)
        } catch (e: Exception) {
          Result.failure(ServiceException(ErrorCode.INTERNAL_ERROR, e.message))
        } catch (e: Error) {
          Result.failure(ServiceException(ErrorCode.INTERNAL_ERROR, e.message))
        }
    featureFlagResult.exceptionOrNull()?.let {
      androidx.constraintlayout.motion.widget.LogHelpers.logFailure(
          it, StringBuilder("set feature flag failed:"), "AdvertisingSetParametersExt")
    }
    // The resulting parameters are logged at error level only when both writes succeed.
    featureFlagResult.onSuccess {
      DiscLog.logErrorWithTag(
          "AdvertisingSetParametersExt", "net less adv param: $advertisingSetParameters")
    }
  }

  return advertisingSetParameters
}
