package app.dispatch

/**
 * Adds the channel type its subclass serves to ServiceRequestDispatcher. It is the return type of
 * ErrorRequestBuilder.
 */
abstract class ErrorRequestBase(val channelType: ChannelType) : ServiceRequestDispatcher()
