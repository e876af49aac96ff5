/*
 * Holds a selector and three untyped objects. Selector 0 casts them to a QueryInterceptorDatabase,
 * a SupportSQLiteQuery and a QueryInterceptorProgram for static s; any other value treats them as
 * a video event dispatcher, a Format and a reuse evaluation for static f.
 */
package androidx.room;

import androidx.sqlite.db.SupportSQLiteQuery;

import com.oplus.tbl.exoplayer2.Format;
import com.oplus.tbl.exoplayer2.decoder.DecoderReuseEvaluation;
import com.oplus.tbl.exoplayer2.video.VideoRendererEventListener;

public final class g_2 implements Runnable {
    public final int b;
    public final Object c;
    public final Object d;
    public final Object e;

    /**
     * The selector is the third parameter, between query and program, while the fields store it
     * first.
     */
    public g_2(Object owner, Object query, int kind, Object program) {
        this.b = kind;
        this.c = owner;
        this.d = query;
        this.e = program;
    }

    @Override
    public final void run() {
        switch (this.b) {
            case 0:
                QueryInterceptorDatabase.s((QueryInterceptorDatabase) this.c, (SupportSQLiteQuery) this.d, (QueryInterceptorProgram) this.e);
                break;
            default:
                VideoRendererEventListener.EventDispatcher.f((VideoRendererEventListener.EventDispatcher) this.c, (Format) this.d, (DecoderReuseEvaluation) this.e);
                break;
        }
    }
}
