/*
 * Packs two unrelated roles into one class, where the type chosen by the constructor decides what
 * the four untyped fields hold. Type 1 stores card content in them and reads it back through
 * casting properties and toString. Type 2 keeps a SparseArray of o_2 sessions keyed by id, guards
 * it with a private monitor object and broadcasts to its context's package. The session methods
 * need type 2; on type 3, lock!! throws NullPointerException.
 */
package app.security

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.SparseArray
import app.nfc.card.TextLineViewData
import app.nfc.card.ThumbnailViewData
import com.oplus.interconnect.share.sdk.data.Alignment
import com.oplus.oms.split.splitinstall.o_2
import java.io.Serializable

/**
 * [type] 1 holds card content (title, alignment, thumbnails, text lines),
 * [type] 2 holds split-install sessions for a context, [type] 3 is empty.
 */
class SplitSessionHolder {

    private val type: Int

    private var sessions: Any? = null

    private var context: Any? = null

    private var packageName: Any? = null

    private var lock: Any? = null

    /**
     * Stores the four values as given. For type 1, sessions holds the title, context the
     * alignment, packageName the thumbnails and lock the text lines.
     */
    constructor(sessions: Serializable?, context: Serializable?, packageName: Any?, lock: Any?, type: Int) {
        this.type = type
        this.sessions = sessions
        this.context = context
        this.packageName = packageName
        this.lock = lock
    }

    /** Type 1: card content, the share card's title, its alignment, thumbnails and text lines. */
    constructor(
        title: String?,
        titleAlignment: Alignment?,
        thumbnails: List<ThumbnailViewData>?,
        textLines: List<TextLineViewData>?
    ) : this(title, titleAlignment, thumbnails, textLines, 1)

    /** The card content's fields under their own names; null on a holder of another type. */
    val title: String? get() = sessions as? String
    val alignment: Alignment? get() = context as? Alignment
    @Suppress("UNCHECKED_CAST")
    val thumbnails: List<ThumbnailViewData>? get() = if (type == 1) packageName as List<ThumbnailViewData>? else null
    @Suppress("UNCHECKED_CAST")
    val texts: List<TextLineViewData>? get() = if (type == 1) lock as List<TextLineViewData>? else null

    constructor(context: Context) {
        type = 2
        sessions = SparseArray<o_2>()
        lock = Any()
        this.context = context
        packageName = context.packageName
    }

    constructor() {
        type = 3
        context = null
        packageName = null
        lock = null
    }

    fun getSessionList(): ArrayList<o_2> {
        var list: ArrayList<o_2>
        synchronized(lock!!) {
            // Copies the values into a new list while holding the lock, in the ascending id order
            // SparseArray keeps, so later changes don't reach the caller's list.
            list = ArrayList((sessions as SparseArray<o_2>).size())
            for (i in 0 until (sessions as SparseArray<o_2>).size()) {
                list.add((sessions as SparseArray<o_2>).valueAt(i))
            }
        }
        return list
    }

    fun updateSessionStatus(sessionId: Int, newState: Int) {
        synchronized(lock!!) {
            val splitSession = (sessions as SparseArray<o_2>).get(sessionId)
            if (splitSession != null) {
                if (splitSession.h != newState) {
                    splitSession.h = newState
                }
                // After the new value is set, states 7, 6 and 10 drop the session, so getSession
                // then returns null. The inner synchronized re-enters the lock already held. For
                // example, updateSessionStatus(5, 7) removes id 5, while id 0 is always kept.
                if (newState == 7 || newState == 6 || newState == 10) {
                    synchronized(lock!!) {
                        if (sessionId != 0) {
                            (sessions as SparseArray<o_2>).remove(sessionId)
                        }
                    }
                }
            }
        }
    }

    fun sendSessionBroadcast(sessionState: o_2) {
        val bundle: Bundle = o_2.a(sessionState)
        val intent = Intent()
        intent.putExtra("session_state", bundle)
        // Limits delivery to the stored package name, which a type 2 holder takes from its
        // context.
        intent.setPackage(packageName as String?)
        intent.setAction("com.oplus.oms.play.core.receiver.SplitInstallUpdateIntentService")
        (context as Context).sendBroadcast(intent)
    }

    fun getSession(sessionId: Int): o_2? =
        synchronized(lock!!) {
            (sessions as SparseArray<o_2>).get(sessionId)
        }

    @Suppress("UNCHECKED_CAST")
    override fun toString(): String =
        when (type) {
            // Type 1 prints its fields under card names; other types fall back to Object.toString.
            1 -> "CardContent:title=" + (sessions as String?) +
                ", titleAlign=" + (context as Alignment?) +
                ", thumbnailList=" + (packageName as List<ThumbnailViewData>?)?.map { it.toString() } +
                ", text=" + (lock as List<TextLineViewData>?)?.map { it.toString() }
            else -> super.toString()
        }
}
