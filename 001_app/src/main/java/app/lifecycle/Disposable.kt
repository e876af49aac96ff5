/*
 * A fun interface, so a lambda can serve as the dispose action.
 */
package app.lifecycle

/**
 * 可释放资源。
 */
fun interface Disposable {

    fun dispose()
}
