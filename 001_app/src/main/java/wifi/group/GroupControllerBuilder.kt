/*
 * Defines one factory method that creates a GroupController.
 */
package wifi.group

interface GroupControllerBuilder {
    fun build(): GroupController
}
