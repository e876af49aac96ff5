// Stand-in for the scene service SDK's Gson deserializer of a Bundle (the SDK is not served by any
// registry): reads a JSON object into a Bundle, one key per member.
package com.oplus.sceneservice.sdk.utils

import android.os.Bundle
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class BundleDeserializer : JsonDeserializer<Bundle> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Bundle {
        val bundle = Bundle()
        for ((key, value) in json.asJsonObject.entrySet()) {
            when {
                value.isJsonNull -> bundle.putString(key, null)
                value.isJsonObject -> bundle.putBundle(key, deserialize(value, typeOfT, context))
                value.isJsonArray -> bundle.putString(key, value.toString())
                value.asJsonPrimitive.isBoolean -> bundle.putBoolean(key, value.asBoolean)
                value.asJsonPrimitive.isNumber -> {
                    val number = value.asNumber.toString()
                    if (number.contains('.') || number.contains('e') || number.contains('E')) {
                        bundle.putDouble(key, value.asDouble)
                    } else {
                        bundle.putLong(key, value.asLong)
                    }
                }
                else -> bundle.putString(key, value.asString)
            }
        }
        return bundle
    }
}
