package app.dispatch

/**
 * Adds nothing to ServiceRequestDispatcher. It is the return type of BundleBuilder.
 */
internal abstract class BundleRequestBase : ServiceRequestDispatcher()
