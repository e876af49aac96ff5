/*
 * Checks whether a package is installed and converts lists of SharedRecord to and from JSON with
 * Gson, using one list type token for both directions.
 */
package com.coloros.solleto.utils

import android.content.Context
import android.content.pm.PackageManager
import com.coloros.solleto.model.SharedRecord
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

object DeviceUtil {

    @JvmStatic
    fun isPackageInstalled(context: Context?, packageName: String?): Boolean {
        if (context != null && packageName != null) {
            // getPackageInfo throws when the package is absent, so any exception at all is taken
            // to mean not installed.
            val result = runCatching {
                context.packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
            }.exceptionOrNull()

            return result == null
        }
        return false
    }

    @JvmStatic
    fun objectToJson(sharedRecords: ArrayList<SharedRecord>?): String {
        return Gson().toJson(
            sharedRecords,
            object : TypeToken<ArrayList<SharedRecord?>?>() {}.type
        )
    }

    @JvmStatic
    fun toJson(json: String): ArrayList<SharedRecord>? {
        return Gson().fromJson(
            json,
            object : TypeToken<ArrayList<SharedRecord?>?>() {}.type
        )
    }
}
