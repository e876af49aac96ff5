/*
 * Contract for anything that reports a string name through getName.
 */
package app.update.api

interface NamedItem {
    fun getName(): String;
}
