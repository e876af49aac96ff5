package app.dispatch

/**
 * Adds nothing to ServiceRequestDispatcher. It is the return type of BundleBuilder.
 */
abstract class BundleRequestBase : ServiceRequestDispatcher()
