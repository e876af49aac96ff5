/*
 * Only carries a ServiceLocator reference; it has no behavior.
 */
package app.di

class ServiceHolder(val locator: ServiceLocator)
{

}
