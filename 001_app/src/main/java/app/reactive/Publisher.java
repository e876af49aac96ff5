/*
 * Generic type for a source of T items; declares no methods.
 */
package app.reactive;

public interface Publisher<T> {

}
