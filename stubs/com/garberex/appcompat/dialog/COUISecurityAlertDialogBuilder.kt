// Stand-in for the UI kit's COUISecurityAlertDialogBuilder (no registry serves it): an alert
// dialog builder for security prompts.
package com.garberex.appcompat.dialog

import android.content.Context

open class COUISecurityAlertDialogBuilder : COUIAlertDialogBuilder {
    constructor(context: Context) : super(context)
    constructor(context: Context, themeResId: Int) : super(context, themeResId)
}
