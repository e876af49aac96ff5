/*
 * Wraps the AppConfig2 resolved from the registry's container in a new SystemSettingsReader.
 */
package app.di2

import app.di3.ComponentRegistry
import kotlin.Function1
import config.api.AppConfig2
import peldato.config.SystemSettingsReader

object SystemSettingsReaderFactory : Function1<ComponentRegistry, Any?> {
  override fun invoke(p1: ComponentRegistry): Any {
    val appConfig = p1.container.resolve(AppConfig2::class.java) as? AppConfig2
    // The safe cast turns a missing or wrongly typed registration into null, which this check
    // reports as an IllegalStateException.
    check(appConfig != null) { "can not get the instance: ${AppConfig2::class.java}[COMPONENT]" }
    return SystemSettingsReader(appConfig)
  }
}
