/*
 * Base for linked connection steps. Subclasses supply `handle` and `handleDecision`, and `next`
 * holds the following step, set before `handle` is called.
 */
package connect.chain

import app.logging2.ConnectionLog
import app.p2p.PantaP2pManager
import connect.error.P2pManagerException
import connection.connector.ConnectionMesh
import java.util.Locale
import p2p.negotiation.P2pNegoParameters

abstract class P2pChain {
    var next: P2pChain? = null
    abstract suspend fun handle(): Result<ConnectionMesh>
    abstract fun handleDecision(decision: P2pNegoParameters)

    @Synchronized
    fun getP2pManager(): Result<PantaP2pManager> {
        try {
            PantaP2pManager.Holder.instance.initIfNeeded()
        } catch (e: P2pManagerException) {
            ConnectionLog.logConnectionInfoWithTag("P2pChain-p2ptrack", "cannot get panta p2p manager, because " + e.reason)
            return Result.failure(e)
        }
        return Result.success(PantaP2pManager.Holder.instance)
    }

    companion object {
        @JvmStatic
        fun countDifferingChars(string1: String, string2: String): Int {
            val str1 = string1.lowercase(Locale.getDefault()).replace(":", "").replace("：", "")
            val str2 = string2.lowercase(Locale.getDefault()).replace(":", "").replace("：", "")
            // Addresses whose lengths differ after stripping differ in every position.
            if (str1.length != str2.length) return maxOf(str1.length, str2.length)
            var differingCount = 0
            for (i in str1.indices) {
                if (str1[i] != str2[i])
                    differingCount++
            }
            return differingCount
        }
    }
}
