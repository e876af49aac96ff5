/*
 * Returns the StatisticsTracker registered in the service container when invoked, and throws
 * DefinitionException if none is registered; the companion holds one reusable instance.
 */
package nfc.statistics

import app.di3.ServiceContainer
import di.definition.DefinitionException
import statistics.StatisticsTracker

class UploaderProvider : () -> Any {
  override fun invoke(): Any {
    return ServiceContainer.container.registry.resolve(StatisticsTracker::class.java) ?: throw DefinitionException("can not resolve class: ${StatisticsTracker::class.java.name}")
  }
  companion object {
    val instance = UploaderProvider()
  }
}
