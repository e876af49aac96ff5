/*
 * Limits chosen services to fixed sets of caller packages. A service absent from the map passes
 * unchecked. A listed service passes only when the request's client package is in its set.
 */
package app.filter3

import com.heytap.accessory.findmy.processor.ScanRequest

internal class AccessControlFilter : Filter {

    // 要限制的service及该service的可访问方的集合
    // 如果需要限制的service越来越多，可以考虑在Server创建时填充该参数
    private val serviceAllowList = linkedMapOf<String, Set<String>>().apply {
        this["findmy_link"] = setOf(
            "com.coloros.findmyphone",
            "com.example.peldato.findmy"
        )
    }

    override fun check(request: ScanRequest): Result<Unit> {
        // An unmapped service name short-circuits to success without looking at the caller.
        val allowSet = serviceAllowList[request.serviceName] ?: return Result.success(Unit)
        // A caller outside the allow list gets a failure result carrying an
        // IllegalArgumentException.
        if (!allowSet.contains(request.client.packageName)) {
            return Result.failure(IllegalArgumentException(
                "AccessControlFilter failed. serviceId=${request.serviceName}, pkgName=${request.client.packageName}"
            ))
        }
        return Result.success(Unit)
    }
}
