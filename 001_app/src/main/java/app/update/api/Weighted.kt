/*
 * Contract for objects that report an integer weight through weight().
 */
package app.update.api

interface Weighted {
    fun weight(): Int;
}
