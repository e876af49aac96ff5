/*
 * Mutable holder pairing a tag with an array of child items and a separately set count.
 */
package model

import item.ChildItem

class Container {
    var count: Int = 0
    var tag: String? = null
    var items: Array<ChildItem> = emptyArray()
}
