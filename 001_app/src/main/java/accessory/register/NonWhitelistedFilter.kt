/*
 * Predicate that is true for package names the AccessoryController singleton does not whitelist.
 */
package accessory.register

import datatrans.transport.AccessoryController

object NonWhitelistedFilter : Function1<String, Boolean> {
    override fun invoke(it: String): Boolean {
        return !AccessoryController.getInstance().isWhitelisted(it)
    }
}
