package com.heytap.nearx.cloudconfig.bean

import java.lang.reflect.Type

internal object Util {
    /**
     * The generic form of [supertype] as [context] (of raw type [contextRawType]) extends it:
     * for a parameter declared Map<String, String> that is the parameter's own type.
     */
    fun getSupertype(context: Type, contextRawType: Class<*>, supertype: Class<*>): Type {
        if (contextRawType == supertype) return context
        contextRawType.genericInterfaces.zip(contextRawType.interfaces).forEach { (generic, raw) ->
            if (supertype.isAssignableFrom(raw)) return getSupertype(generic, raw, supertype)
        }
        val superclass = contextRawType.superclass
        if (superclass != null && supertype.isAssignableFrom(superclass)) {
            return getSupertype(contextRawType.genericSuperclass, superclass, supertype)
        }
        return supertype
    }
}
