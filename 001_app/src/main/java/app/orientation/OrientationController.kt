/*
 * Sets an activity's requested orientation whenever a ServiceState listener reports a new value.
 */
package app.orientation

import app.state.ServiceState
import com.garberex.appcompat.baseview.base.COUIBaseActivity
import java.lang.ref.WeakReference

class OrientationController(private val activity: COUIBaseActivity) {

    private val messages = ArrayList<String>()
    private var listener: WeakOrientationListener? = null
    class WeakOrientationListener(
        activity: COUIBaseActivity
    ) : ServiceState.Listener {
        /**
         * The weak reference keeps the listener from holding the activity alive; once it is
         * cleared, onChanged does nothing.
         */
        private val activityRef = WeakReference(activity)
        override fun onChanged(value: Int) {
            activityRef.get()?.apply {
                requestedOrientation = d(value)
            }
        }
    }
}
