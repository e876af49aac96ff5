/*
 * Wraps a SettingsStore and exposes it unchanged as the public delegate property.
 */
package app.wrapper

import settings.SettingsStore

class ValueHolder(val delegate: SettingsStore) {}
