package app.rx

/**
 * A subscriber was used against the subscription rules, such as subscribing one instance twice.
 */
class SubscriptionProtocolException(message: String) : IllegalStateException(message)
