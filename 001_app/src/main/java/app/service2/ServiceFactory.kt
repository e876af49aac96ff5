/*
 * Builds a ServiceInstance from an Android Context.
 */
package app.service2

import android.content.Context

interface ServiceFactory {

    fun build(context: Context): ServiceInstance
}
