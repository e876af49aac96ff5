/*
 * Builds a ServiceHolder from the registry's DbsOperator, the constructor's only argument.
 */
package app.di2

import androidx.datastore.preferences.protobuf.SharedSteps
import com.oplus.peldato.datatrans.dbs.DbsOperator
import com.oplus.peldato.datatrans.dbs.ServiceHolder
import app.di3.ComponentRegistry

object ServiceHolderProvider : (ComponentRegistry) -> Any? {
    override fun invoke(registry: ComponentRegistry): Any {
        val resolved = registry.container.resolve(DbsOperator::class.java)
        // Only a non-null DbsOperator passes through; anything else goes to SharedSteps.failMissingComponent.
        val dbsOperator: DbsOperator = if (resolved !is DbsOperator) {
            SharedSteps.failMissingComponent(DbsOperator::class.java, "can not get the instance: ", "[COMPONENT]")
        } else resolved

        val holder = ServiceHolder(
            dbsOperator
        )

        // The object has no fields, and each invocation constructs a new holder with a non-null
        // return type.
        return holder
    }
}
