/*
 * Gives Gson a reusable TypeToken whose captured type is Any.
 */
package com.oplus.pantaconnect.discovery.ext

import com.google.gson.reflect.TypeToken

internal class ObjectTypeToken : TypeToken<Any>()
