/*
 * Keeps one AgentsRegisterServer in a companion object, created when the companion is first
 * accessed.
 */
package app.connection.server

@Suppress("unused")
internal class SharedServices {
    companion object {
        val shared = AgentsRegisterServer()
    }
}
