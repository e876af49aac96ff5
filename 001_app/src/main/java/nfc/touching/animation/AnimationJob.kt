/*
 * Contract for a resettable, cancellable job with a task and optional result.
 */
package nfc.touching.animation

interface AnimationJob {

    fun getResult(): AppServicesBean?

    fun getTask(): AppServicesBean

    fun reset()

    fun cancel()

    fun isDone(): Boolean
}
