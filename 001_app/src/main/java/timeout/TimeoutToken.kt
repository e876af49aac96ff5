package timeout

/**
 * What a timeout event carries: the value (e.g. the connection id) that the timer was started
 * for, so that a late timeout of an earlier attempt can be told apart.
 */
class TimeoutToken<T>(val value: T)
