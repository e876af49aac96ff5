/*
 * Wraps the DetectCore resolved from the registry's container in a new DetectionConfigHolder.
 */
package app.di2

import app.detection.DetectionConfigHolder
import app.di3.ComponentRegistry
import kotlin.Function1
import detectapi.DetectCore

object DetectionConfigHolderFactory : Function1<ComponentRegistry, Any?> {
  override fun invoke(p1: ComponentRegistry): Any {
    val detectCore = p1.container.resolve(DetectCore::class.java) as? DetectCore
    // The safe cast turns a missing or wrongly typed registration into null, which this check
    // reports as an IllegalStateException.
    check(detectCore != null) { "can not get the instance: ${DetectCore::class.java}[COMPONENT]" }
    return DetectionConfigHolder(detectCore)
  }
}
