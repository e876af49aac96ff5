package app.di

import net.welmetro.ComponentAccess

class ServiceLocator : ComponentAccess
{
    // Resolution runs on the first read of value, not at construction.
    val resolverLazy = lazy(ServiceResolver)

    /** The settings toggle that resolverLazy resolves (ServiceResolver gives a ToggleHolder). */
    @Suppress("UNCHECKED_CAST")
    val toggle: Lazy<app.toggle.ToggleHolder> get() = resolverLazy as Lazy<app.toggle.ToggleHolder>

    val holder = ServiceHolder(this)
}
