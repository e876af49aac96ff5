package com.heytap.common.iinterface

import com.heytap.nearx.taphttp.core.HeyCenter

/** Sets the User-Agent that the client's requests carry when they set none. */
fun HeyCenter.setDefaultUserAgent(userAgent: String?) {
    defaultUserAgent = userAgent
}
