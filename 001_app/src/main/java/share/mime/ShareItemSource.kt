/*
 * Supplies share items as an ArrayList whose element type is left open.
 */
package share.mime

interface ShareItemSource {

    fun getItems(): ArrayList<*>

}
