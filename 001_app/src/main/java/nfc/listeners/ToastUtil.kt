/*
 * Shows a short toast with the already-connected string. It resolves the Context from the service
 * container and posts the toast on the main dispatcher, so the function can be called from any
 * thread.
 */
package nfc.listeners

import android.content.Context
import android.widget.Toast
import app.di3.ServiceContainer
import com.oplus.peldato.appcore.R
import di.definition.DefinitionException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun showCastConflictToast() {
    val context: Context by lazy {
        ServiceContainer.container.rootScope.resolveOrNull(Context::class.java) as Context?
            ?: throw DefinitionException("can not resolve class: ${Context::class.java.name}")
    }
    // Reading the lazy Context here resolves it at once, so a missing Context throws
    // DefinitionException to the caller rather than inside the coroutine.
    val text = context.getString(R.string.already_connected_new)
    CoroutineScope(Dispatchers.Main).launch {
        showToast(context,text)
    }
}

fun showToast(context: Context, text: String) {
    Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
}
