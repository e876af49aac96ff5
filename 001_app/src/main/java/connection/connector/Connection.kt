package connection.connector

/**
 * An open link that a [Connector] hands back from connect, accept and open calls: the same type as
 * [Connector2], which every socket, GATT and channel connection implements.
 */
typealias Connection = Connector2
