package app.task

/**
 * A unit of work that a dispatcher hands to its executor. A subclass overrides run with its work;
 * the base task has none.
 */
open class BaseTask : Runnable {
    override fun run() {
    }
}
