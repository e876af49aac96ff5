/*
 * Callback that saves its chain through ChainManager's store, if one is set.
 */
package trace.upload

import com.platform.usercenter.account.ams.trace.Chain

internal class SaveChainAction(private val chain: Chain) : () -> Unit {
    override fun invoke() {
        ChainManager.traceConfigStore?.saveTraceChain(chain)
    }
}
