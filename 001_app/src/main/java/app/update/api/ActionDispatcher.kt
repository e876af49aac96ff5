/*
 * Contract for dispatching an action string with a key-to-value getter function.
 */
package app.update.api

interface ActionDispatcher {
    fun dispatch(action: String, getter: (String) -> Any?);
}
