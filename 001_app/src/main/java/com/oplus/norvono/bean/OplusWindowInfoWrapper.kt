/*
 * Wraps an OplusWindowInfo so that equality and hashing use only the package name, making windows
 * from one package count as one entry.
 */
package com.oplus.norvono.bean

import com.oplus.app.OplusWindowInfo

class OplusWindowInfoWrapper(info:OplusWindowInfo) :OplusWindowInfo(info){

    override fun equals(other: Any?): Boolean {
        if (other !is OplusWindowInfo){
            return false
        }
        return other.packageName == packageName
    }

    override fun hashCode(): Int {
        return packageName.hashCode()
    }
}
