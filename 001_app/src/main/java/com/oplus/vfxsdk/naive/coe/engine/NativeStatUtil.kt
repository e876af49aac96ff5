/*
 * Pulls engine statistics from the native side and decodes their little-endian binary form into
 * one JSON object per engine. It then merges them into the per-engine map held by StatUtil and has
 * StatUtil write the stats out. save drives the whole path: NativePerf.serialize, then
 * ByteBufferToJsonArray, then mergeToJavaStats, then StatUtil.save. An exception anywhere in that
 * chain is logged and not rethrown, so StatUtil.save is skipped whenever decoding or merging
 * fails.
 */
package com.oplus.vfxsdk.naive.coe.engine

import android.content.Context
import android.util.Log
import com.oplus.vfxsdk.common.perf.EngineStat
import com.oplus.vfxsdk.common.perf.FileStat
import com.oplus.vfxsdk.common.perf.StatUtil
import java.nio.ByteBuffer
import java.nio.ByteOrder
import org.json.JSONArray
import org.json.JSONObject

class NativeStatUtil {

    companion object {
        /**
         * @param buffer 二进制数据
         * @return the JSONArray
         *
         * 读取二进制数据，包含多个引擎统计ji信息，返回JSONArray对象
         */
        fun ByteBufferToJsonArray(buffer: ByteBuffer): JSONArray {
            // Layout: an int count, then for each entry an int flag. A nonzero flag is followed by
            // a long handle and three sections (int, float, string), each an int count of
            // length-prefixed name/value pairs. Entries whose flag is zero add nothing, so the
            // array can be shorter than the count.
            val engines = JSONArray()
            // 第一个int值为引擎个数
            var engineLength = buffer.int;
            // The post-decrement runs the body exactly engineLength times, and a zero or negative
            // count gives an empty array.
            while (engineLength-- > 0){
                val engine = JSONObject()
                // 是否有引擎
                val hasEngine = buffer.int
                if (hasEngine != 0) {
                    // 第一个long是engine的handle
                    val engineHandle = buffer.long
                    engine.put("engineHandle", engineHandle)
                    // 第二个int值是int统计长度
                    val intLength = buffer.int
                    for (i in 0 until intLength) {
                        // 获取字符串长度
                        val infoLength = buffer.int
                        // 获取字符串
                        val name = String(buffer.array(), buffer.position(), infoLength)
                        buffer.position(buffer.position() + infoLength)
                        // 获取int值
                        val stat = buffer.int
                        // put overwrites on a repeated name, also across sections, so the last
                        // pair read wins.
                        engine.put(name, stat)
                    }
                    // 第三个int值是float统计长度
                    val floatLength = buffer.int
                    // Each float pair is a 4-byte length, the name bytes, then a 4-byte float. A
                    // 3-byte name takes 4 + 3 + 4 = 11 bytes.
                    for (i in 0 until floatLength){
                        // 获取字符串长度
                        val infoLength = buffer.int
                        // 获取字符串
                        val name = String(buffer.array(), buffer.position(), infoLength)
                        buffer.position(buffer.position() + infoLength)
                        // 获取float值
                        val stat = buffer.float
                        engine.put(name, stat)
                    }

                    // 第四个int值是字符串统计长度
                    val stringLength = buffer.int
                    for (i in 0 until stringLength) {
                        // 获取字符串长度
                        val infoLength = buffer.int
                        // 获取字符串
                        val name = String(buffer.array(), buffer.position(), infoLength)
                        buffer.position(buffer.position() + infoLength)

                        // 获取字符串值
                        val str = buffer.int
                        val value = String(buffer.array(), buffer.position(), str)
                        buffer.position(buffer.position() + str)

                        engine.put(name, value)
                    }
                    engines.put(engine)
                }
            }
            return engines
        }

        fun mergeToJavaStats(nativeObj: JSONArray) {
            // Entries are keyed by engine handle, so each native engine updates at most one
            // EngineStat.
            val engineStats = StatUtil.getStats().engineStats
            val length = nativeObj.length()
            for (i in 0 until length) {
                val engineObj = nativeObj.getJSONObject(i)
                val engineHandle = engineObj.getLong("engineHandle")
                // An existing EngineStat is updated in place; otherwise a new one is created and
                // stored under the handle.
                var es = engineStats[engineHandle]
                if (es != null) {
                    es.threadName = engineObj.optString("threadName", "")
                    // A missing key falls back to 0 or "", which overwrites any earlier value.
                    // Doubles are truncated by toInt, so 16.9 becomes 16.
                    es.loopAllTime = engineObj.optDouble("loopAllTime", 0.0).toInt()
                    es.loopAvgUpdateTime = engineObj.optDouble("loopAvgUpdateTime", 0.0).toFloat()
                    es.loopUpdateCount = engineObj.optInt("loopUpdateCount", 0)
                    es.loopLastestUpdateTime = engineObj.optDouble("loopLastestUpdateTime", 0.0).toFloat()
                    // fps is read from the key "loopFps".
                    es.fps = engineObj.optDouble("loopFps", 0.0).toInt()
                    es.effectStartTimestamp = engineObj.optString("effectStartTimestamp", "")
                } else {
                    es =  EngineStat()
                    es.engineHandle = engineHandle
                    es.threadName = engineObj.optString("threadName", "")
                    es.loopAllTime = engineObj.optDouble("loopAllTime", 0.0).toInt()
                    es.loopAvgUpdateTime = engineObj.optDouble("loopAvgUpdateTime", 0.0).toFloat()
                    es.loopUpdateCount = engineObj.optInt("loopUpdateCount", 0)
                    es.loopLastestUpdateTime = engineObj.optDouble("loopLastestUpdateTime", 0.0).toFloat()
                    es.fps = engineObj.optDouble("loopFps", 0.0).toInt()
                    es.effectStartTimestamp = engineObj.optString("effectStartTimestamp", "")
                    engineStats[engineHandle] = es
                }
            }
        }

        fun save(context: Context) {
            try {
                // native统计
                val nativeBinary = NativePerf.serialize()
                // A null result skips merging, but the stats already held are still saved.
                if (nativeBinary != null) {
                    // ByteBuffer defaults to big-endian, so the order must be set before any read.
                    val byteBuffer = ByteBuffer.wrap(nativeBinary).order(ByteOrder.LITTLE_ENDIAN)
                    val nativeJArray = ByteBufferToJsonArray(byteBuffer)
                    mergeToJavaStats(nativeJArray)
                }

                // 将统计结果保存到文件
                StatUtil.save(context)
            } catch (e: Exception) {
                Log.e("VFX:COE_LOGGER", "saveStatToJsonFile error: $e")
            }
        }

        /**
         * @param engineHandle
         * 获取引擎统计
         * @return EngineStat
         */
        fun getEngineStat(engineHandle : Long): EngineStat? {
            // Forwards to StatUtil and returns null when it finds no stat for the handle.
            return StatUtil.getEngineStat(engineHandle)
        }

        /**
         * @param key
         * 获取文件统计
         * @return FileStat
         */
        fun getFileStat(key : String): FileStat {
            return StatUtil.getFileStat(key)
        }
    }
}
