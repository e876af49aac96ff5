/*
 * Hands each Find My discovery result to FindMyConnectableConsumeAction, which runs as a coroutine
 * on a default-dispatcher scope, so consume only logs and returns. The action receives this
 * instance and can reach accessoryServiceLazy through it.
 */
package discovery.output

import app.codec.CommonUtils
import app.di3.ServiceContainer
import app.discovery.result.FindMyDiscoveredResult
import app.filter2.ResultFilter
import app.log5.DiscLog
import di.definition.DefinitionException
import findmy2.FindUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class FindMyConnectableResultOutput : TypedResultOutput<FindMyDiscoveredResult> {
  private val packets: MutableList<ResultFilter> = arrayListOf()
  private val scope = CoroutineScope(Dispatchers.Default)
  /**
   * Throws DefinitionException when the container cannot supply FindUtils.
   */
  val accessoryServiceLazy = CommonUtils.lazyInit {
    ServiceContainer.get<FindUtils>()
      ?: throw DefinitionException("can not resolve class: ".plus(FindUtils::class.java.name))
  }

  override fun consume(result: FindMyDiscoveredResult) {
    DiscLog.logWarningWithTag(TAG, "consumed")
    scope.launch(block = FindMyConnectableConsumeAction(this, result))
  }

  companion object {
    private const val TAG = "FindMyConnectableAccessoryResultOutput"
  }
}
