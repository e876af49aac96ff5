/*
 * A Gson exclusion rule that drops every field whose value in the owner P2pNegoParameter is a
 * number equal to zero. It reads the private field of FieldAttributes by reflection and then reads
 * that Field from the owner. Classes are never skipped.
 */
package p2p.negotiation

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import java.lang.reflect.Field
import logging.Logger2

class P2pNegoExclusionStrategy(
    val owner: P2pNegoParameter
) : ExclusionStrategy {
    override fun shouldSkipClass(clazz: Class<*>?): Boolean = false

    override fun shouldSkipField(attr: FieldAttributes?): Boolean {
        var result = false
        if (attr != null) {
            var parameterField: Any? = null
            try {
                val field: Field = FieldAttributes::class.java.getDeclaredField("field")
                field.isAccessible = true
                val fieldFromAttr = field.get(attr)
                (fieldFromAttr as? Field)?.isAccessible = true
                val obj: Any? = (fieldFromAttr as? Field)?.get(owner)
                if (obj != null) {
                    parameterField = obj
                } else {
                    Logger2.d("P2pNegoParameter", "-- " +
                        "P2pNego" + " -- " +
                        "P2pNegoParameter toJson, parameterField type error!")
                    // A null field value is logged and the field is kept.
                    return result
                }
            } catch (e: Exception) {
                Logger2.error("P2pNegoParameter",
                    "-- P2pNego -- P2pNegoParameter, toJson Exception!", e)
            }
            // toInt truncates, so a Double of 0.5 counts as zero and is skipped, while non-numbers
            // are always kept.
            result = (parameterField as? Number)?.toInt() == 0
        }
        return result
    }
}
