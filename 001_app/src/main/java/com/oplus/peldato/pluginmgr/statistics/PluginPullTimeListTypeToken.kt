/*
 * Captures List<PluginPullTime> as a Gson TypeToken, so the element type survives erasure when
 * parsing.
 */
package com.oplus.peldato.pluginmgr.statistics

import com.google.gson.reflect.TypeToken
import pluginstats.PluginPullTime

class PluginPullTimeListTypeToken : TypeToken<List<PluginPullTime>>()
