/*
 * Single callback that receives a NamingService as its result.
 */
package app.service.api

import app.contract.NamingService

interface ResultListener {
    fun onResult(result: NamingService)
}
