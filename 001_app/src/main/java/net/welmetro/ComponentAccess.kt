package net.welmetro

/**
 * The same delegate under the name that its implementation (app.di.ServiceLocator) gives it.
 */
typealias ComponentAccess = delegate.PermissionDelegate
