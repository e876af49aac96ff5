/*
 * Empty generic base for result types over T; declares no members.
 */
package app.callback2;

public abstract class AbstractResult<T> {
}
