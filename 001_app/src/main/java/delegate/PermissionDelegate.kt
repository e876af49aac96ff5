package delegate

import net.welmetro.Delegate

/**
 * The discovery-permission delegate, as DiscoveryPermissionFactoryImpl returns it.
 */
interface PermissionDelegate : Delegate
