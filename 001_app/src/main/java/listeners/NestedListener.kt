/*
 * Declares a member-less Listener subtype that nests another member-less Listener subtype.
 */
package listeners

interface NestedListener : Listener {
    interface NestedBaseListener : Listener
}
