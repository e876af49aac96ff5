/*
 * Puts the given time into a preferences editor under the key SenselessConnectionTimeStore reads;
 * it never applies or commits the edit itself.
 */
package app.senseless

import android.content.SharedPreferences

internal class ConnectedTimeWriter(
  private val connectedTime: Long,
) : Function1<SharedPreferences.Editor, Unit> {
  private val connectedTimeKey = "senseless_connected_time"

  override operator fun invoke(editor: SharedPreferences.Editor) {
    editor.putLong(connectedTimeKey, connectedTime)
  }
}
