/*
 * Listener that receives the AdvertiseResult of an advertise request.
 */
package app.advertise

import app.contract.AdvertiseResult

interface ResultListener {
    fun onResult(result: AdvertiseResult)
}
