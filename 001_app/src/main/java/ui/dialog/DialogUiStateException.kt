/*
 * An Exception subclass that carries only a message and adds no behavior.
 */
package ui.dialog

class DialogUiStateException(message: String) : Exception(message)
