/*
 * Wraps one optional TaskHandle, settings, which defaults to null.
 */
package peldato.usecase

import app.timestamps.TaskHandle

class P2pGroupConfig(
    val settings: TaskHandle? = null
)
