package com.oplus.peldato.bluetooth.rs_adapter

import android.os.ParcelUuid
import androidx.annotation.Keep
import app.ble3.LeServiceProvider1 as AdvertiseDataFactoryProvider
import app.ble3.LeServiceProvider2 as AdvertiseSettingsFactoryProvider
import com.oplus.peldato.bluetooth.le.AdvertiseDataSpec
import com.oplus.peldato.bluetooth.le.AdvertiseSettingsSpec
import com.oplus.peldato.bluetooth.le.BluetoothLeFactory
import app.codec.CommonUtils
import log.Logger

@Keep
fun build(d: RSAdvertiseSettings): AdvertiseSettingsSpec {
    // The cast throws ClassCastException if the provider yields another factory type.
    val bleFactory = CommonUtils.lazyInit(AdvertiseSettingsFactoryProvider).value as BluetoothLeFactory
    val settingsBuilder = bleFactory.buildAdvertiseSettings {
        setAdvertiseMode2(d.advertiseMode)
        setTxPowerLevel2(d.txPowerLevel)
        setConnectable3(d.connectable)
        setTimeout(d.duration)
    }
    // Scannable is set on the returned spec after the builder block has run.
    settingsBuilder.setConnectable2(d.scannable)
    return settingsBuilder
}

@OptIn(ExperimentalStdlibApi::class)
@Keep
fun buildAdvertiseData(d: RSAdvertiseData): AdvertiseDataSpec {
    val bleFactory = CommonUtils.lazyInit(AdvertiseDataFactoryProvider).value as BluetoothLeFactory
    return bleFactory.buildAdvertiseData {
        // Both fields must be non-empty, or the data is built without service data. For example,
        // "fe2c" becomes 0000fe2c-0000-1000-8000-00805f9b34fb, and hexToInt throws on non-hex
        // text.
        if (d.serviceDataUuid.isNotEmpty() && d.serviceData.isNotEmpty()) {
            // The hex service data UUID is expanded onto the Bluetooth base UUID
            addServiceData(
                ParcelUuid.fromString(String.format("0000%04x-0000-1000-8000-00805f9b34fb", d.serviceDataUuid.hexToInt())),
                d.serviceData
            )
        } else {
            Logger.warn("buildAdvertiseData unexpected!")
        }
    }
}

@Keep
fun buildResponseData(d: RSAdvertiseData): AdvertiseDataSpec {
    val bleFactory = CommonUtils.lazyInit(AdvertiseDataFactoryProvider).value as BluetoothLeFactory
    return bleFactory.buildAdvertiseData {
        // The scan response carries only the manufacturer data.
        addManufacturerData(d.manufacturerId, d.manufacturerSpecificData)
    }
}
