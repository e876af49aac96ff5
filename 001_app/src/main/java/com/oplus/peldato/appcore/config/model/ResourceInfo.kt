/*
 * Groups an image path, a config path and resource data, each possibly null.
 */
package com.oplus.peldato.appcore.config.model

import com.oplus.peldato.appcore.config.model.data.ResourceData

class ResourceInfo(
    val imagePath: String?,
    val configPath: String?,
    val resourceData: ResourceData?
)
