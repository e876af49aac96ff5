/*
 * On every content change, asks EffectsLogger to re-read the assert flags that gate its debug
 * logging.
 */
package effects.engine

import android.database.ContentObserver
import android.os.Handler

class AssertFlagObserver (handler: Handler?) : ContentObserver(handler) {
  override fun onChange(selfChange: Boolean) {
    EffectsLogger.refreshAssertFlags()
  }
}
