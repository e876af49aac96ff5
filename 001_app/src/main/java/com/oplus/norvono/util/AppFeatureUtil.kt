/*
 * Loads a rule host and a rule key from the app's own manifest metadata and AppFeatureCache into
 * two public fields. init must run before other code reads RULE_HOST or RULE_KEY, which stay empty
 * until then.
 */
package com.oplus.norvono.util

import android.content.Context
import android.content.pm.PackageManager
import android.util.Log
import appfeature.AppFeatureCache

object AppFeatureUtil : AppFeatureCache() {

    private const val FEATURE_RULE_HOST_T = "com.oplus.norvono.rule_server_host"
    private const val TAG = "AppFeatureUtil"

    var RULE_HOST: String = ""
    var RULE_KEY: String = ""

    /**
     * Passes the manifest's DEFAULT_OVERSEAS_PORTAL string, or empty when that key is absent, as
     * the third argument to AppFeatureCache.getString for the feature key.
     */
    private fun Context.getRuleHost(): String {
        return this.packageManager.getApplicationInfo(
            this.packageName,
            PackageManager.GET_META_DATA
        )
            .let { applicationInfo ->
                AppFeatureCache.getString(
                    contentResolver,
                    FEATURE_RULE_HOST_T,
                    applicationInfo.metaData.getString("DEFAULT_OVERSEAS_PORTAL", "")
                )
            }
    }

    private fun Context.getRuleKey(): String {
        this.packageManager.getApplicationInfo(this.packageName, PackageManager.GET_META_DATA)
            .let { applicationInfo ->
                return applicationInfo.metaData.getString("RULE_HOST_KEY", "")
            }
    }

    /**
     * Only the host is logged; the key is kept out of the log.
     */
    fun init(context: Context) {
        RULE_HOST = context.getRuleHost()
        RULE_KEY = context.getRuleKey()
        Log.i(TAG, "Rule host: $RULE_HOST")
    }
}
