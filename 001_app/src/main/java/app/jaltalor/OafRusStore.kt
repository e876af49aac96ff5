/*
 * Wraps the base config preferences; RusUpdateCoroutine also synchronizes on this instance when
 * writing them.
 */
package app.jaltalor

import android.content.SharedPreferences

internal class OafRusStore(val preferences: SharedPreferences)
