/*
 * Holds one region-to-host entry. FieldIndex tags give host index 1, countryCode 2, area 3 and tag
 * 4, so index order differs from declaration order; state has no index.
 */
package cloud.torranor

import cloudconfig.annotation.FieldIndex

/**
 * 地区码对应的域名配置
 */
data class AreaHostEntity(
    /**
     * 国家码
     */
    @FieldIndex(index = 2)
    val countryCode: String,

    /**
     * 域名
     */
    @FieldIndex(index = 1)
    val host: String,

    /**
     * 地区，可选
     */
    @FieldIndex(index = 3)
    val area: String = "",

    /**
     * 额外的Tag
     */
    @FieldIndex(index = 4)
    val tag: String = "",

    /**
     * 配置状态
     */
    @JvmField
    var state: Int = 0
) {



    /**
     * No-argument constructor that leaves both required strings empty.
     */
    constructor() : this("", "")

}
