/*
 * Plain Exception subclass that carries only a message and no extra fields.
 */
package di.definition

class DefinitionException(msg: String) : Exception(msg)
