/*
 * Wraps a RouterConfig as the ACTIVE_REQUEST event for the ANCS state machine.
 */
package ancs

import app.router.RouterConfig

class ActiveRequestState(
    val request: RouterConfig,
) : AncsEvent(AncsEventType.ACTIVE_REQUEST)
