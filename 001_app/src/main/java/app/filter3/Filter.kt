package app.filter3

import com.heytap.accessory.findmy.processor.ScanRequest

interface Filter {

    /**
     * Success means the request passes this check. A failure holds the reason.
     */
    fun check(request: ScanRequest): Result<Unit>

    /** [check] as Java callers take it: the Result boxed. */
    fun beforeStartDiscovery(request: ScanRequest): Any? = check(request)
}
