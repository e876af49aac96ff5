/*
 * Gson type token that captures BoundIPhone as a concrete type for deserialization.
 */
package com.oplus.pantaconnect.discovery.ancs

import app.ancs.BoundIPhone
import com.google.gson.reflect.TypeToken

class BoundIPhoneTypeToken : TypeToken<BoundIPhone>()
