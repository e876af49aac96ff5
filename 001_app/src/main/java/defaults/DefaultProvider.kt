/*
 * Singleton implementation of Provider that adds no members of its own.
 */
package defaults

import app.shared.Provider

internal object DefaultProvider : Provider
