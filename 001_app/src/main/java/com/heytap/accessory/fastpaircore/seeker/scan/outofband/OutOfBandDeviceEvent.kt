/*
 * Turns out-of-band "device found" broadcasts into OutOfBandDevice objects and passes them to one
 * registered SearchResponse. The callback lives in a single shared field: registerDeviceFound
 * replaces any earlier callback and unregisterDeviceFound clears it. A broadcast that arrives
 * while no callback is set is still parsed, but the device is then dropped.
 */
package com.heytap.accessory.fastpaircore.seeker.scan.outofband

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import search.SearchResponse
import common.ByteArrayUtils
import util.AddressFormatter as ByteFormat
import logging.Logger2 as DebugLog
import oob.OutOfBandDevice

object OutOfBandDeviceEvent {

    val tag: String? = OutOfBandDeviceEvent::class.simpleName

    /**
     * Holds at most one listener at a time; null means found devices are discarded.
     */
    private var searchResponse: SearchResponse? = null


    class OutOfBandSearchReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            try {
                DebugLog.debug(tag, "onReceive, OutOfBandSearchReceiver $intent")
                // A null intent or any other action is ignored before any extras are read.
                if (intent == null || "com.heytap.accessory.action.OUT_OF_BAND_DEVICE_FOUND" != intent.action) {
                    DebugLog.info(tag, "onReceive, OutOfBand action not match")
                    return
                }

                val deviceId = intent.getByteArrayExtra("extra_device_id")
                val modelId = intent.getByteArrayExtra("extra_model_id")
                val btAddress = intent.getByteArrayExtra("extra_device_address")
                val name = intent.getStringExtra("extra_device_name")
                DebugLog.info(tag, "device:" + ByteFormat.formatBytes(deviceId) + " modelId:"
                        + ByteFormat.formatBytes(modelId) + " bt addr:" + ByteFormat.formatBytes(btAddress)
                        + " btName:" + ByteFormat.formatName(name))
                // If any of the four required values is null or empty, no device is built; the !!
                // calls below rely on this check.
                if (ByteArrayUtils.isNullOrEmpty(deviceId)
                    || ByteArrayUtils.isNullOrEmpty(modelId)
                    || ByteArrayUtils.isNullOrEmpty(btAddress)
                    || TextUtils.isEmpty(name)) {
                    DebugLog.info(tag, "onReceive, missing critical protocol data, return")
                    return
                }

                val device = OutOfBandDevice().apply {
                    setDeviceId(deviceId!!)
                    setModelId(modelId!!)
                    setBtAddress(btAddress!!)
                    setDeviceName(name!!)
                    // When these extras are absent, the version defaults to 1 and the major type
                    // defaults to 8.
                    setOobVersion(intent.getByteExtra("extra_out_of_band_version", 1))
                    setMajorType(intent.getIntExtra("extra_major_type", 8))
                }

                searchResponse?.onDeviceFound(device)
            } catch (e: Exception) {
                // Failures while parsing or inside the callback are logged and not rethrown, so
                // they end only this broadcast.
                DebugLog.warn(tag, "e:$e")
            }
        }
    }


    /**
     * 注册OOB设备搜索回调
     * @param searchResponse 搜索回调
     */
    fun registerDeviceFound(searchResponse: SearchResponse) {
        DebugLog.warn(tag, "register device found event.")
        this.searchResponse = searchResponse
    }

    /**
     * 取消注册OOB设备搜索回调
     */
    fun unregisterDeviceFound() {
        DebugLog.warn(tag, "unregister device found event.")
        this.searchResponse = null
    }
}
