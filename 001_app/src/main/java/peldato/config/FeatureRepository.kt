/*
 * Holds a non-null NotificationConfig, visible only inside this module.
 */
package peldato.config

import config.api.NotificationConfig

class FeatureRepository(internal val delegate: NotificationConfig) {
}
