/*
 * Gives access to the private sentTagList preferences file, which OperationTask reads and updates
 * to remember sent tags.
 */
package app.operation

import android.content.Context
import android.content.SharedPreferences

class SentTagStore(context: Context) {
    val preferences: SharedPreferences

    init {
        this.preferences = context.getSharedPreferences("sentTagList", Context.MODE_PRIVATE)
    }
}
