package app.listener2

/**
 * The base of the discovery result filters (ScopeFilter, ServiceFilter2); type tells which kind
 * of filter it is.
 */
open class FilterBase(val type: Int)
