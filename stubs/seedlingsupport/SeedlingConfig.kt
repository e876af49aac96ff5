// Stand-in for the seedling card support SDK's configuration (outside code that no registry
// serves): whether the SDK runs actions.
package seedlingsupport

object SeedlingConfig {
    @JvmField
    var enabled: Boolean = true
}
