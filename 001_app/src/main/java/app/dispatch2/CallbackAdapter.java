/*
 * One adapter class serves four unrelated callback interfaces, and each callback casts the stored
 * target to the type it expects. The type code matters only in get(); the other methods ignore it
 * and depend on the creator pairing the target with the interface that will be invoked. A
 * mismatched target fails with a ClassCastException when that callback runs.
 */
package app.dispatch2;

import android.content.Context;
import android.os.RemoteException;

import com.oplus.epona.Call;
import com.oplus.epona.ITransferCallback;
import com.oplus.epona.Response;
import com.oplus.epona.ipc.local.RemoteTransfer;
import com.oplus.statistics.OplusTrack;
import com.oplus.statistics.data.PeriodDataBean;
import com.oplus.statistics.record.ServiceRecorder;
import com.oplus.statistics.util.Supplier;
import com.oplus.tbl.exoplayer2.trackselection.ExoTrackSelection;
import com.oplus.tbl.exoplayer2.trackselection.RandomTrackSelection;
import com.oplus.tbl.exoplayer2.trackselection.TrackSelectionUtil;
import com.oplus.tblplayer.IMediaPlayer;

import logging.Logger2;
import app.listener.PreparedListener;
import prinodor.PrinodorLogger;
import app.media.TBLPlayerConfigBean;
import app.player.TblPlaybackController;

import org.json.JSONException;

public final class CallbackAdapter implements Call.Callback, IMediaPlayer.OnCompletionListener, Supplier, TrackSelectionUtil.AdaptiveTrackSelectionFactory {
    public final Object target;
    public final int type;

    public CallbackAdapter(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final ExoTrackSelection createAdaptiveTrackSelection(ExoTrackSelection.Definition definition) {
        return RandomTrackSelection.Factory.a((RandomTrackSelection.Factory) target, definition);
    }

    @Override
    public final Object get() {
        // Type 3 passes target to OplusTrack.x as a PeriodDataBean, and type 4 returns the
        // JSONException's text. Any other value, including 0, passes target to ServiceRecorder.a
        // as a Context.
        switch (type) {
            case 3:
                return OplusTrack.x((PeriodDataBean) target);
            case 4:
                return ((JSONException) target).toString();
            default:
                return ServiceRecorder.a((Context) target);
        }
    }

    @Override
    public final void onCompletion(IMediaPlayer iMediaPlayer) {
        // Logs the completion, then reports it to the source request's listener through onClosed;
        // a null request or listener ends the call after the log line.
        TblPlaybackController tBLPlayerManager = (TblPlaybackController) target;
        Logger2.logInfo("TBLPlayerManager", "tbl player on completed");
        TBLPlayerConfigBean tBLPlayerConfigBean = tBLPlayerManager.sourceRequest;
        if (tBLPlayerConfigBean == null) {
            return;
        }
        PreparedListener preparedListener = tBLPlayerConfigBean.playerSettings;
        if (preparedListener == null) {
            return;
        }
        preparedListener.onClosed();
    }

    @Override
    public final void onReceive(Response response) {
        ITransferCallback iTransferCallback = (ITransferCallback) target;
        RemoteTransfer remoteTransfer = RemoteTransfer.b;
        // A RemoteException from forwarding the response is logged and swallowed, so it does not
        // propagate to whoever delivered the response.
        try {
            iTransferCallback.onReceive(response);
        } catch (RemoteException e) {
            PrinodorLogger.logFormatted("Prinodor->RemoteTransfer", "failed to asyncCall and exception is %s", new Object[]{e.toString()});
        }
    }
}
