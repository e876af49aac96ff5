/*
 * Declares an ANCS event whose event type is null, with a protected constructor.
 */
package ancs

class UnknownStateEvent protected constructor() : AncsEvent(null)
