/*
 * Gives Gson the generic type Map<Any, Any>, kept through subclassing despite type erasure.
 */
package com.oplus.peldato.gson

import com.google.gson.reflect.TypeToken

internal class MapTypeToken : TypeToken<Map<Any, Any>>()
