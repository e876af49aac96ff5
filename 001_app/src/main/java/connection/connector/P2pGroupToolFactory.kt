/*
 * Builds P2pGroupTool instances for callers that need a fresh tool.
 */
package connection.connector

interface P2pGroupToolFactory {
    fun buildP2pGroupTool(): P2pGroupTool
}
