package store

/**
 * Base of the stores that keep the state the program's actions work on; storeType tells the
 * stores apart (ONetStateActionStore passes 2).
 */
abstract class ActionStore(val storeType: Int)
