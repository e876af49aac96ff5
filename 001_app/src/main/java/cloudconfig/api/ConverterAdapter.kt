/*
 * Converter contract whose default Factory returns null for every type, so it offers no converter.
 */
package cloudconfig.api

import com.heytap.nearx.cloudconfig.CloudConfigCtrl
import java.lang.reflect.Type

interface ConverterAdapter<F, T> {

    open class Factory {
        open fun get(ctrl: CloudConfigCtrl, type: Type): ConverterAdapter<*, *>? {
            return null
        }
    }

    open class Placeholder
}
