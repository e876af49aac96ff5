/*
 * Holds a non-null Updater, visible only inside this module.
 */
package peldato.config

import config.api.Updater

class DeviceDelegateWrapper(internal val delegate: Updater) {
}
