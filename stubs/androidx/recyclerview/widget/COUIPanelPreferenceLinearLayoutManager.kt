// Stand-in for the UI kit's COUIPanelPreferenceLinearLayoutManager (no registry serves it).
package androidx.recyclerview.widget

import android.content.Context

open class COUIPanelPreferenceLinearLayoutManager(context: Context) : LinearLayoutManager(context)
