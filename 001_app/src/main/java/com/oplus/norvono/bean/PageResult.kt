/*
 * Holds the fields gathered from one page analysis; each defaults to an empty string or list, and
 * error carries any failure reason.
 */
package com.oplus.norvono.bean

data class PageResult (var stamp: String = "",
    var id: String = "",
    var package_name: String = "",
    var title: String = "",
    var url: String = "",
    var content: String = "",
    var html: String = "",
    var subTitle: String = "",
    var deeplink: String = "",
    var cover: String = "",
    var type: String = "",
    var images: MutableList<String> = arrayListOf(),
    var error: String = ""
)
