package app.dispatch

/**
 * Adds the name and channel type its subclass declares to ServiceRequestDispatcher. It is the
 * return type of BundleBuilder.
 */
abstract class BundleRequestBase : ServiceRequestDispatcher() {
    abstract val name: String
    abstract val channelType: ChannelType
}
