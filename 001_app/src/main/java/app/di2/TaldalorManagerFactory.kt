/*
 * Loads a PushDelegateFactory implementation through the host bundle's class loader and builds a
 * PushDelegate from the container's Context; TaldaLorProviderFactory then resolves that
 * PushDelegate type.
 */
package app.di2

import android.content.Context
import app.di3.ClassInstantiator
import app.di3.ComponentBundle
import app.di3.ComponentRegistry
import di.definition.DefinitionException
import taldalor.PushDelegate
import taldalor.PushDelegateFactory

internal class TaldalorManagerFactory(private val host: ComponentBundle) : Function1<ComponentRegistry, PushDelegate?> {

    override fun invoke(param: ComponentRegistry): PushDelegate? {
        // A null class loader or a null loaded factory returns null before any Context lookup.
        return host.javaClass.classLoader?.let {
            return@let ClassInstantiator.loadInstance<PushDelegateFactory>(PushDelegateFactory::class.java, it, "com.oplus.peldato.taldalor.TaldalorManagerFactoryImpl")
        }?.let {
            it.build(
                (param.container.resolve(Context::class.java)
                    ?: throw DefinitionException("can not resolve class: " + Context::class.java.name)) as Context
            )
        }
    }

}
