/*
 * Pairs a button action and state with product app info and a string-to-string config map.
 */
package com.oplus.peldato.appcore.config.model.data

data class  ButtonComponentData(
    var buttonAction: String? = null,
    var buttonState: Int? = null,
    var productAppInfoData: ProductAppInfoData? = null,
    var productConfig: Map<String, String>? = null
)
