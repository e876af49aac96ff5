/*
 * Mutable per-client id list; AdvertiserContainer caps it at ten, oldest first.
 */
package app.advertising.core

import app.contract.ResolvableDeviceId

class ResolvableIdHistory {
    val resolvableIds = ArrayList<ResolvableDeviceId>()
}
