package app.senseless

import android.content.SharedPreferences

/**
 * Keeps the SharedPreferences given at construction in a private field.
 */
class SenselessPrefsStore(
  private val prefs: SharedPreferences,
)
