/*
 * Callback contract that receives a Bundle at each of five lifecycle stages.
 */
package hotspot.control

import android.os.Bundle

interface BundleListener {
	fun onCreated(bundle: Bundle)
	fun onStarted(bundle: Bundle)
	fun onResumed(bundle: Bundle)
	fun onPaused(bundle: Bundle)
	fun onStopped(bundle: Bundle)
}
