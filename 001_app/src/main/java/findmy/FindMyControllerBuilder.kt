/*
 * Declares a single factory method that produces a FindMyController.
 */
package findmy

interface FindMyControllerBuilder {
    fun build(): FindMyController
}
