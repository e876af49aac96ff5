/*
 * Holds the seeker and provider strings for target, action and component, plus second seeker
 * target and component fields, all nullable and unset by default.
 */
package com.oplus.peldato.appcore.config.model.data

data class  AutoNsdTargetData (
    var seekerTarget: String? = null,
    var providerTarget: String? = null,
    var seekerAction: String? = null,
    var providerAction: String? = null,
    var seekerComponent: String? = null,
    var providerComponent: String? = null,
    var seekerTargetV2: String? = null,
    var seekerComponentV2: String? = null
)
