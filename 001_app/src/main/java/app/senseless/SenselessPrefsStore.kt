package app.senseless

import android.content.SharedPreferences

/**
 * Keeps the SharedPreferences given at construction; the blacklist policy reads and writes it.
 */
class SenselessPrefsStore(
  val preferences: SharedPreferences,
)
