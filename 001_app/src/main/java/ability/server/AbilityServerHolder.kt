/*
 * Holds the single AbilityServerImpl instance that the request processors in this package share.
 */
package ability.server

internal object AbilityServerHolder {

    val abilityServer: AbilityServerImpl = AbilityServerImpl()
}
