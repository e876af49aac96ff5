/*
 * Gives Gson the generic type ArrayList<Any>, kept through subclassing despite type erasure.
 */
package com.oplus.peldato.gson

import com.google.gson.reflect.TypeToken

internal class ArrayListTypeToken : TypeToken<ArrayList<Any>>() {
}
