/*
 * Area host that registers country-code parsing and an entity adapter on the controller, then
 * delegates host selection to CloudConfigInnerHost. The update URL is the inner host followed by
 * the check-update path.
 */
package com.heytap.nearx.cloudconfig

import com.heytap.nearx.cloudconfig.api.AreaHost
import com.heytap.nearx.cloudconfig.impl.AreaHostAdapter
import com.heytap.nearx.cloudconfig.impl.CountryCodeHandler
import com.heytap.nearx.cloudconfig.util.checkUpdateUrl

/**
 * Description: 根据国家码,提供资源区域化支持
 */
class DynamicAreaHost : AreaHost {

    companion object {

        /**
         * System property names below are built from these bytes at class load.
         */
        private val WHO_IS_YOUR_LOWER = byteArrayOf(111, 112, 112, 111)

        internal val USER_REGION = "persist.sys." + String(WHO_IS_YOUR_LOWER) + ".region"

        internal val TRACK_REGION = "ro." + String(WHO_IS_YOUR_LOWER) + ".regionmark"

        const val USER_OPLUS_REGION = "persist.sys.oplus.region"


        const val TRACK_OP_REGION = "ro.vendor.oplus.regionmark"

        const val USER_PI_REGION = "ro.oplus.pipeline.region"

        const val TAG = "DynamicAreaHost"

        /**
         * Values stored in AreaHostEntity.state.
         */
        const val STATE_UNMATCHED = 0

        const val STATE_MATCHED = 1

        const val STATE_SPLICE = 2
    }

    private val innerHost = CloudConfigInnerHost()


    override fun onAttach(cloudConfig: CloudConfigCtrl) {
        // Parser and adapter (inserted at index 0) are registered before the inner host attaches.
        cloudConfig.registerAnnotationParser(CountryCodeHandler.DEFAULT_PARSER)
        cloudConfig.appendEntityAdapter(0, AreaHostAdapter.FACTORY)
        innerHost.onAttach(cloudConfig)
    }


    override fun getConfigUpdateUrl(): String {
        val hostUrl = innerHost.getConfigUpdateUrl()
        // An empty host stays empty, so the path is never appended on its own.
        if (hostUrl.isEmpty()) return ""
        return hostUrl + checkUpdateUrl()
    }

}
