// Stand-in for the push SDK's string helper (com.heytap.mcssdk.a, named by its short name a_2),
// which no registry serves. The code passes it a hidden string; the project decodes none (house
// rules), so the call is refused and callers take their fallback.
package com.heytap.mcssdk.a

class a_2 {
    companion object {
        @JvmStatic
        fun b(hidden: String): ByteArray = throw UnsupportedOperationException("hidden strings are not decoded")
    }
}
