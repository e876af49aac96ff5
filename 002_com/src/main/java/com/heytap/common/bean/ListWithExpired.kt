package com.heytap.common.bean

/** A cached list and whether it has expired, so a caller may still use it while refreshing. */
class ListWithExpired<T>(var list: List<T>? = null, var expired: Boolean = false) {
    override fun toString(): String = "ListWithExpired(expired=$expired, size=${list?.size ?: 0})"
}
