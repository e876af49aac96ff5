/*
 * Holds the onAction callback that ActionForwarder runs for every bus event it receives.
 */
package quickconnect2

import app.codec.CommonUtils
import app.scan.filter.DozeStatusLogLambda
import java.util.concurrent.atomic.AtomicBoolean

class ActionObserver(val onAction: DozeStatusLogLambda) {
	private val eventBus by CommonUtils.lazyInit(ActionEventBusProvider)
	private val started = AtomicBoolean(false)
}
