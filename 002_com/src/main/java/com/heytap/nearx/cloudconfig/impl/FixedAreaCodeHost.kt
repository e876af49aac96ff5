package com.heytap.nearx.cloudconfig.impl

import com.heytap.nearx.cloudconfig.CloudConfigCtrl
import com.heytap.nearx.cloudconfig.api.AreaHost

/** Sends update checks to one given url. */
class FixedAreaCodeHost(private val url: String) : AreaHost {
    override fun onAttach(cloudConfig: CloudConfigCtrl) {}

    override fun getConfigUpdateUrl(): String = url
}
