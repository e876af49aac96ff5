// Stand-in for the maker's statistics SDK (OplusTrack), which no registry serves: the app's
// identity handed to OplusTrack.init.
package com.oplus.statistics

class OTrackConfig private constructor(
    val versionName: String?,
    val appName: String?,
    val packageName: String?
) {
    class Builder {
        private var versionName: String? = null
        private var appName: String? = null
        private var packageName: String? = null

        fun setVersionName(value: String?): Builder = apply { versionName = value }

        fun setAppName(value: String?): Builder = apply { appName = value }

        fun setPackageName(value: String?): Builder = apply { packageName = value }

        fun build(): OTrackConfig = OTrackConfig(versionName, appName, packageName)
    }
}
