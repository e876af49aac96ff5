/*
 * Contract receiving untyped result lists, either under a key or as plain items.
 */
package app.update.api

interface ResultCallback {
    fun notifyResult(key: String, results: ArrayList<*>);
    fun notifyItems(items: ArrayList<*>)
}
