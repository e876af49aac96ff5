/*
 * Holds a target package, component, action and minimum version, each optional.
 */
package com.oplus.peldato.appcore.config.model.data

data class  AutoReconnectConfigData(
    var targetPackage: String? = null,
    var component: String? = null,
    var action: String? = null,
    var minVersion: Int? = null
)
