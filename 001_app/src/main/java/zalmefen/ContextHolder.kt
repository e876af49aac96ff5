/*
 * Keeps a single Android Context as a read-only property.
 */
package zalmefen

import android.content.Context

class ContextHolder(val context: Context)
