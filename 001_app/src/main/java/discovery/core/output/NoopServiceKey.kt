/*
 * Marks a service key that the lost-service output ignores entirely.
 */
package discovery.core.output

internal class NoopServiceKey : AppServicesBean
