package app.di

import net.welmetro.ComponentAccess

class ServiceLocator : ComponentAccess
{
    // Resolution runs on the first read of value, not at construction.
    val resolverLazy = lazy(ServiceResolver)

    val holder = ServiceHolder(this)
}
