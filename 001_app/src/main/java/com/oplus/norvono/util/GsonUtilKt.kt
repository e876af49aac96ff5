/*
 * Wraps Gson parsing and serialising so that failures are logged and returned as null or an empty
 * string instead of throwing.
 */
package com.oplus.norvono.util

import android.util.Log
import com.google.gson.Gson

/**
 * gson 解析生成 bean 对象
 */
fun <T> String.jsonToBean(type: java.lang.reflect.Type): T? {
    return try {
        Gson().fromJson<T>(this, type)
    } catch (e: Exception) {
        Log.e("GsonUtil", "toJson $e")
        null
    }
}

/**
 * gson 转换为 Json 字符串
 */
fun Any.toJson(): String {
    return try {
        Gson().toJson(this)
    } catch (e: Exception) {
        Log.e("GsonUtil", "toJson $e")
        ""
    }
}
