/*
 * Converts the plain RS advertising records into platform-backed specs through a
 * BluetoothLeFactory obtained lazily from a provider. build copies the settings fields into an
 * advertise settings builder, buildAdvertiseData turns a hex service data UUID and its bytes into
 * service data, and buildResponseData packs the manufacturer data.
 */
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
fun build(advertiseSettings: RSAdvertiseSettings): AdvertiseSettingsSpec {
    // The as cast throws ClassCastException if the provider yields anything other than a
    // BluetoothLeFactory.
    val bleFactory = CommonUtils.lazyInit(AdvertiseSettingsFactoryProvider).value as BluetoothLeFactory
    val settingsBuilder = bleFactory.buildAdvertiseSettings {
        setAdvertiseMode2(advertiseSettings.advertiseMode)
        setTxPowerLevel2(advertiseSettings.txPowerLevel)
        setConnectable3(advertiseSettings.connectable)
        setTimeout(advertiseSettings.duration)
    }
    settingsBuilder.setConnectable2(advertiseSettings.scannable)
    return settingsBuilder
}

@OptIn(ExperimentalStdlibApi::class)
@Keep
fun buildAdvertiseData(advertiseData: RSAdvertiseData): AdvertiseDataSpec {
    val bleFactory = CommonUtils.lazyInit(AdvertiseDataFactoryProvider).value as BluetoothLeFactory
    return bleFactory.buildAdvertiseData {
        if (advertiseData.serviceDataUuid.isNotEmpty() && advertiseData.serviceData.isNotEmpty()) {
            // The hex service data UUID is expanded onto the Bluetooth base UUID
            addServiceData(
                ParcelUuid.fromString(String.format("0000%04x-0000-1000-8000-00805f9b34fb", advertiseData.serviceDataUuid.hexToInt())),
                advertiseData.serviceData
            )
        } else {
            // If either field is empty, nothing is added, and the returned data carries no service
            // data.
            Logger.warn("buildAdvertiseData unexpected!")
        }
    }
}

@Keep
fun buildResponseData(advertiseData: RSAdvertiseData): AdvertiseDataSpec {
    val bleFactory = CommonUtils.lazyInit(AdvertiseDataFactoryProvider).value as BluetoothLeFactory
    return bleFactory.buildAdvertiseData {
        addManufacturerData(advertiseData.manufacturerId, advertiseData.manufacturerSpecificData)
    }
}
