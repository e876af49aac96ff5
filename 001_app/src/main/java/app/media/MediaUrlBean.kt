package app.media

data class MediaUrlBean(
    //媒体对应的地址
    val dataSource: String = ""
) {
    /**
     * Declared outside the constructor, so equals, hashCode and copy ignore it.
     */
    var extraLong: Long? = null
    //媒体额外需要的信息
    var extraInt: Int? = null

    /** With component1 (dataSource), lets a bean be taken apart as (dataSource, extraLong, extraInt). */
    operator fun component2(): Long? = extraLong

    operator fun component3(): Int? = extraInt
}
