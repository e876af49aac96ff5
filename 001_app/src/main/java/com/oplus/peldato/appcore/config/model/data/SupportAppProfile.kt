package com.oplus.peldato.appcore.config.model.data

/**
 * Each app is identified twice, by integer and by string id; neither may be null.
 */
data class SupportAppProfile(
    val appInt: Int,              //应用的integer id
    val appStr: String            //应用的string id
)
