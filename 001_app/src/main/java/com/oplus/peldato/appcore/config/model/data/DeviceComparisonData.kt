/*
 * Holds a version number and an optional, concurrently accessible map from keys to lists of model
 * ids.
 */
package com.oplus.peldato.appcore.config.model.data

import app.codec.CommonUtils
import java.util.concurrent.ConcurrentHashMap

/**
 * 设备比较数据
 * @param version  版本号
 * @param modelIdMap 按键存放的 model id 列表
 */
data class DeviceComparisonData (
    var version: Int,
    var modelIdMap: ConcurrentHashMap<String, List<String>>?
) {
    /**
     * Each map entry is written as key=value, with the list passed through
     * CommonUtils.toJsonOrNull, and entries are joined by ", ".
     */
    override fun toString(): String {
        // A null map leaves map null, printed as "modelIdMap=null". An empty map gives
        // "modelIdMap=".
        val map = modelIdMap?.let { m ->
            m.entries.joinToString(", ") { (k, v) ->
                "$k=${CommonUtils.toJsonOrNull(v)}"
            }
        }
        return "version=$version,modelIdMap=$map"
    }
}
