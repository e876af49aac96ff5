/*
 * Holds a kind code and two untyped arguments, and on run casts the arguments to the types that
 * kind expects and passes them to one call, letting one Runnable class stand for eight different
 * jobs. The casts happen only when run executes, so a wrong pairing of kind and arguments throws
 * ClassCastException when the task runs, not when it is built. Kind 4 does the most work: it winds
 * down every receiver task of a stream consumer and then resets that consumer.
 */
package com.heytap.accessory.discovery;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.oplus.cardwidget.domain.task.CardTaskRunner;
import com.oplus.pantaconnect.transport.stream.model.CtrlResponse;
import com.oplus.pantaconnect.transport.stream.model.SetupRequest;
import com.oplus.pantaconnect.transport.stream.receiver.SingleStreamConsumer;
import com.oplus.pantaconnect.transport.stream.receiver.StreamReceiver;
import com.oplus.tbl.exoplayer2.audio.AudioRendererEventListener;
import com.oplus.tbl.exoplayer2.decoder.DecoderCounters;
import com.oplus.tbl.exoplayer2.drm.DrmSessionEventListener;
import com.oplus.vfxsdk.naive.parse.COERenderer;

import datatrans.logging.DatatransLog;
import lan2.LanConnectManager;
import status.ResultCode;
import streaming.DefaultStreamEventCallback;
import streaming.StreamChannel;
import streaming.StreamEventCallback;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Runs one of several small tasks, chosen by {@link #kind}, on the two stored arguments.
 */
public final class DispatchRunnable implements Runnable {
    /**
     * Selects the branch in run: 0 to 6 each have their own case, and every other value falls to
     * the renderer call.
     */
    public final int kind;
    /**
     * Cast in run to whatever type the chosen kind expects.
     */
    public final Object first;
    /**
     * In kind 4 this may be null, which makes run build a cancel response itself.
     */
    public final Object second;

    public DispatchRunnable(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                BaseManager.initWithContext((BaseManager) this.first, (Context) this.second);
                return;
            case 1:
                CardTaskRunner.post((String) this.first, (kotlin.jvm.functions.Function0<kotlin.Unit>) this.second);
                return;
            case 2:
                ImageView view = (ImageView) this.first;
                Bitmap bitmap = (Bitmap) this.second;
                // The view is shown before it gets the bitmap.
                view.setVisibility(View.VISIBLE);
                view.setImageBitmap(bitmap);
                return;
            case 3:
                LanConnectManager manager = (LanConnectManager) this.first;
                String deviceId = (String) this.second;
                manager.sendApBroadcast(1, deviceId);
                return;
            case 4:
                // Service connection closed: finish every receiver task, then reset the consumer
                SingleStreamConsumer consumer = (SingleStreamConsumer) this.first;
                CtrlResponse ctrlResponse = (CtrlResponse) this.second;
                List<Integer> list = SingleStreamConsumer.stateList;
                DatatransLog.debugWithTag("SingleStreamConsumer", "Service Connection Closed at:" + System.currentTimeMillis());
                ConcurrentHashMap<?, SingleStreamConsumer.ReceiverTaskRecord> concurrentHashMap = consumer.taskRecords;
                for (SingleStreamConsumer.ReceiverTaskRecord next : concurrentHashMap.values()) {
                    // A null record leaves request null too, so the single check below covers both
                    // cases and such entries are only logged.
                    SetupRequest request = next == null ? null : next.setupRequest;
                    if (next == null || request == null) {
                        DatatransLog.warnWithTag("SingleStreamConsumer", "receiverTaskRecord null:" + (next == null));
                    } else {
                        int currentState = next.state.code;
                        androidx.activity.SharedHelpers.logValue("current state is :", currentState, "SingleStreamConsumer");
                        StreamReceiver streamReceiver = next.receiver;
                        // The receiver is closed and dropped for every record that has a request,
                        // whatever its state, before the state decides what else happens.
                        if (streamReceiver != null) {
                            streamReceiver.close();
                            next.receiver = null;
                        }
                        // States 1 and 5 need nothing beyond the log line, 7 and 8 end the stream
                        // locally, and any other state gets a control response sent back.
                        if (1 == currentState || 5 == currentState) {
                            DatatransLog.debugWithTag("SingleStreamConsumer", "Disconnect received while no stream transfer/Completion request already received");
                        } else {
                            if (7 == currentState || 8 == currentState) {
                                StreamEventCallback callback = consumer.streamEventCallback;
                                // onStreamEnd is reached through a cast to
                                // DefaultStreamEventCallback and given 0L as its second argument.
                                if (callback != null) {
                                    ((DefaultStreamEventCallback) callback).onStreamEnd(request, 0L);
                                } else {
                                    DatatransLog.warnWithTag("SingleStreamConsumer", "streamEventCallback is null");
                                }
                            } else {
                                // A response passed in as the second argument is sent unchanged
                                // for every such record; without one, each record gets its own
                                // cancel response.
                                if (ctrlResponse != null) {
                                    consumer.sendResponse(request, ctrlResponse);
                                } else {
                                    DatatransLog.errorWithTag("SingleStreamConsumer", "Service connection lost while stream transfer in progress");
                                    // For example, a record with transferId 12 gets a
                                    // streamtransfer-cancel-rsp for 12 carrying RESULT_FAILURE and
                                    // 5.
                                    consumer.sendResponse(request, new CtrlResponse("streamtransfer-cancel-rsp", request.transferId, ResultCode.RESULT_FAILURE, 5));
                                }
                            }
                        }
                    }
                }
                // Teardown follows the loop because the loop reads the records that the clear call
                // below removes; clearing first would leave no task to end or answer.
                StreamChannel channel = consumer.channel;
                if (channel != null) {
                    channel.close();
                }
                // Dropping the remote, clearing bound and both task collections, and setting the
                // timeout to -1 put the consumer back in its unbound state.
                consumer.remote = null;
                consumer.bound = false;
                concurrentHashMap.clear();
                consumer.pendingTasks.clear();
                consumer.setTimeout(-1L);
                return;
            case 5:
                // Kinds 5 and 6 pass both arguments unchanged to static helpers of the dispatcher
                // classes.
                AudioRendererEventListener.EventDispatcher.c(
                        (AudioRendererEventListener.EventDispatcher) this.first, (DecoderCounters) this.second);
                return;
            case 6:
                DrmSessionEventListener.EventDispatcher.a(
                        (DrmSessionEventListener.EventDispatcher) this.first, (DrmSessionEventListener) this.second);
                return;
            default:
                // Any kind not matched above, negative values included, reaches this renderer
                // call.
                COERenderer.apply((COERenderer) this.first, (String) this.second);
                return;
        }
    }
}
