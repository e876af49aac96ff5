/*
 * Contract for loading and applying an EirAdvertiseParam update, each call returning a Result.
 */
package app.blr

import app.request.EirAdvertiseParam

interface SecureOperations {
    fun load(): Result<Unit>

    fun update(trustedServices: EirAdvertiseParam): Result<String>
}
