/*
 * Contract for starting, stopping and attaching a trigger state handler.
 */
package hotspot.control

import app.discovery2.TriggerStateHandler

interface Controller {
	fun start( )
	fun stop( )
	fun attach(triggerHandler: TriggerStateHandler)
}
