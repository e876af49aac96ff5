/*
 * Holds an app's target, action, component and version code, each nullable and null by default.
 */
package com.oplus.peldato.appcore.config.model.data

data class ProductAppInfoData(
    var target: String? = null,
    var action: String? = null,
    var component: String? = null,
    var versionCode: Int? = null,
)
