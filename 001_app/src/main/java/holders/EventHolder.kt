/*
 * Wraps a non-null SettingsStore, exposed as the read-only event property.
 */
package holders

import settings.SettingsStore

class EventHolder(
    val event: SettingsStore,
)
