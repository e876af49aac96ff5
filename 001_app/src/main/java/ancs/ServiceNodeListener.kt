/*
 * A listener receives service nodes paired with a package name; the nested helper always reports
 * them under one fixed linker package.
 */
package ancs

import com.oplus.pantaconnect.sdk.discovery.fusion.ServiceNode

interface ServiceNodeListener {
    fun onServiceNode(serviceNode: ServiceNode, packageName: String)

    object LinkerNodeHelper {

        fun notifyLinker(listener: ServiceNodeListener, serviceNode: ServiceNode) {
            listener.onServiceNode(serviceNode, "com.oplus.linker")
        }
    }
}
