/*
 * Adapts two callbacks to one java Consumer, chosen by the type code. Type 0 pushes each received
 * WindowFeature into the ResponsiveUIFeature's live data, and any other type passes the target and
 * value to SwitchesProvider.a.
 */
package app.responsive

import android.os.Looper
import app.log.LogBuilder
import com.garberex.component.responsiveui.ResponsiveUIFeature
import com.garberex.component.responsiveui.status.WindowFeature
import com.oplus.settingstilelib.application.SwitchesProvider
import java.util.function.Consumer

class WindowFeatureConsumer(private val target: Any, private val type: Int) : Consumer<Any> {
  override fun accept(value: Any) {
    // Both casts in the chosen branch throw ClassCastException if target or value does not match
    // the type code.
    when (type) {
      0 -> {
        val feature = target as ResponsiveUIFeature
        val windowFeature = value as WindowFeature
        val liveData = feature.b
        // setValue is only allowed on the main thread; other threads post.
        if (Looper.getMainLooper().thread == Thread.currentThread()) {
          liveData.setValue(windowFeature)
        } else {
          liveData.postValue(windowFeature)
        }
      }
      else -> SwitchesProvider.a(target as SwitchesProvider, value as LogBuilder)
    }
  }
}
