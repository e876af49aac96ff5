/*
 * Wraps a selector and two untyped objects in a Runnable so that one call can be made later. run
 * reads kind, casts target and argument to the types that branch expects, and makes one call. The
 * branches are unrelated: window layout forwarding, account requests, a list highlight reset, a
 * LAN broadcast, an accessory service refresh, file receiver teardown, and media event dispatch.
 * All three fields are final and set only in the constructor, so an instance makes the same call
 * every time it runs.
 */
package androidx.room;

import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.window.layout.SidecarWindowBackend;
import androidx.window.layout.WindowLayoutInfo;

import app.functions.ObjectCallback;

import com.calnotec.OldAccountClient;
import com.heytap.usercenter.accountsdk.utils.UCAccountSDKInitProvider;
import com.oplus.cardwidget.serviceLayer.BaseInterfaceLayerProvider;
import com.oplus.interconnect.nfc.ui.HighlightablePreferenceGroupAdapter;
import com.oplus.pantaconnect.transport.file.model.CtrlResponse;
import com.oplus.pantaconnect.transport.file.model.SetupRequest;
import com.oplus.pantaconnect.transport.file.receiver.ReceiveJob;
import com.oplus.pantaconnect.transport.file.receiver.SingleFileConsumer;
import com.oplus.tbl.exoplayer2.audio.AudioRendererEventListener;
import com.oplus.tbl.exoplayer2.decoder.DecoderCounters;
import com.oplus.tbl.exoplayer2.offline.DownloadHelper;
import com.oplus.tbl.exoplayer2.video.VideoRendererEventListener;
import com.oplus.tbl.exoplayer2.video.VideoStuckResult;
import com.platform.usercenter.account.ams.apis.AcCallback;

import accessory.register.AccessoryManager;
import accessory.register.ServiceRepo;

import lv.TransferMonitor;
import lv.TransferObserver;
import lv.TransferObserverImpl;

import mv.TransferResult;

import lan2.LanConnectManager;

import datatrans.logging.DatatransLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Runs one of several deferred calls, chosen by {@link #kind}. */
public final class DeferredCall implements Runnable {
    /**
     * Selects the branch in run. Values 0 to 10 each have a case, and any other value, including a
     * negative one, falls through to the video dispatcher default.
     */
    public final int kind;
    /**
     * Cast only inside run, so a type that does not match the kind fails there as a
     * ClassCastException rather than at construction.
     */
    public final Object target;
    public final Object argument;

    public DeferredCall(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        Object target = this.target;
        Object argument = this.argument;
        switch (this.kind) {
            case 0:
                // Room 2.4.2 runs here a synthetic lambda of QueryInterceptorDatabase that reports the SQL
                // to Room's private query callback; no public member holds it, and nothing in the program
                // creates kind 0, so the call stays out:
                // QueryInterceptorDatabase.e((QueryInterceptorDatabase) target, (String) argument);
                break;
            // Hands the window layout info to the callback held by the wrapper.
            case 1:
                ((SidecarWindowBackend.WindowLayoutChangeCallbackWrapper) target).getCallback().accept((WindowLayoutInfo) argument);
                break;
            case 2:
                OldAccountClient.requestUserInfo((OldAccountClient) target, (AcCallback) argument);
                break;
            case 3:
                UCAccountSDKInitProvider.a((UCAccountSDKInitProvider) target, (Context) argument);
                break;
            case 4:
                // Note the order: the argument is passed first and the target, an ObjectCallback,
                // second.
                BaseInterfaceLayerProvider.a(argument, (ObjectCallback) target);
                break;
            case 5:
                HighlightablePreferenceGroupAdapter adapter = (HighlightablePreferenceGroupAdapter) target;
                View view = (View) argument;
                // A position of -1 clears the stored highlight before the view gets its normal
                // background back.
                adapter.highlightPosition = -1;
                view.setBackground(adapter.normalBackground);
                Log.d("HighlightableAdapter", "Starting fade out animation ");
                break;
            case 6:
                LanConnectManager connectManager = (LanConnectManager) target;
                String sn = (String) argument;
                // The instance returned here is not kept; the broadcast goes through the captured
                // manager, with the serial string as its second argument.
                LanConnectManager.Companion.getInstance();
                connectManager.sendApBroadcast(1, sn);
                break;
            case 7:
                AccessoryManager accessoryManager = (AccessoryManager) target;
                String remoteId = (String) argument;
                ServiceRepo repo = accessoryManager.serviceRepo;
                // Looks up the services for the remote id and collects them with the flag set. An
                // empty result is only logged; anything else is passed on with 0 as the first
                // argument.
                ArrayList services = repo.collectServices(repo.queryServices(remoteId), true);
                boolean isEmpty = services.isEmpty();
                String tag = AccessoryManager.tag;
                if (!isEmpty) {
                    DatatransLog.debugWithTag(tag, "updateRemoteDevices: " + services);
                    accessoryManager.updateRemoteDevices(0, services);
                    break;
                } else {
                    DatatransLog.debugWithTag(tag, "No need to remove local Services for:" + remoteId);
                    break;
                }
            case 8:
                SingleFileConsumer consumer = (SingleFileConsumer) target;
                CtrlResponse ctrlResponse = (CtrlResponse) argument;
                List<Integer> states = SingleFileConsumer.stateList;
                // getClass throws NullPointerException when the target is null, so a missing
                // consumer fails before anything is logged.
                consumer.getClass();
                DatatransLog.debugWithTag("SingleFileConsumer", "Service Connection Closed at:" + System.currentTimeMillis());
                // Each value in taskRecords is visited once. Null records and records without a
                // setup request are only warned about.
                for (SingleFileConsumer.ReceiverTaskRecord item : (Collection<SingleFileConsumer.ReceiverTaskRecord>) consumer.taskRecords.values()) {
                    if (item == null || item.setupRequest == null) {
                        DatatransLog.warnWithTag("SingleFileConsumer", "receiverTaskRecord is null" + (item == null));
                    } else {
                        int state = item.status.code;
                        androidx.activity.SharedHelpers.logValue("current state is :", state, "SingleFileConsumer");
                        SetupRequest setupRequest = item.setupRequest;
                        int transactionId = setupRequest.transactionId;
                        // The shared monitor is stopped for every valid record. Each record's
                        // receive job is cancelled and then set to null, so it is not cancelled a
                        // second time.
                        TransferMonitor monitor = consumer.transferMonitor;
                        if (monitor != null) {
                            monitor.stop();
                        }
                        ReceiveJob job = item.receiveJob;
                        if (job != null) {
                            job.cancel();
                            item.receiveJob = null;
                        }
                        // The current task and the transfer flag are reset before the state check,
                        // so they are cleared even for records that skip on states 1 and 5.
                        consumer.currentTask = null;
                        consumer.isTransferring = false;
                        // The continue moves on to the next record, so later records and the
                        // clearing below still run.
                        if (1 == state || 5 == state) {
                            DatatransLog.debugWithTag("SingleFileConsumer", "Disconnect received while no file transfer/Completion request already received");
                            continue;
                        } else if (7 == state || 8 == state) {
                            // States 7 and 8 tell the observer that the transfer ended. The
                            // observer is cast to TransferObserverImpl, so another implementation
                            // would throw here.
                            TransferObserver observer = consumer.transferObserver;
                            if (observer != null) {
                                ((TransferObserverImpl) observer).onTransferEnded(setupRequest);
                            }
                        } else if (ctrlResponse != null) {
                            // A response supplied by the caller is sent for every record whose
                            // state matches none of the cases above.
                            consumer.sendResponse(ctrlResponse, setupRequest);
                        } else {
                            DatatransLog.errorWithTag("SingleFileConsumer", "Service connection lost while file transfer in progress");
                            // With no response supplied, a cancel response is built from the
                            // record's transaction and session ids. For example, a record in state
                            // 3 with an observer set gets this response sent; with no observer,
                            // only the error is logged.
                            CtrlResponse cancelResponse = new CtrlResponse("filetransfer-cancel-rsp", transactionId, TransferResult.RESULT_FAILURE, 5, setupRequest.sessionId);
                            if (consumer.transferObserver != null) {
                                consumer.sendResponse(cancelResponse, setupRequest);
                            }
                        }
                    }
                }
                // This runs after the loop finishes, once every record has been torn down.
                consumer.taskRecords.clear();
                // Pending tasks are cleared along with the records, and the timeout is set to -1.
                consumer.pendingTasks.clear();
                consumer.setTimeout(-1L);
                break;
            case 9:
                AudioRendererEventListener.EventDispatcher.i((AudioRendererEventListener.EventDispatcher) target, (DecoderCounters) argument);
                break;
            case 10:
                DownloadHelper.a((DownloadHelper) target, (DownloadHelper.Callback) argument);
                break;
            // Reached by kind 11 and by any other value outside 0 to 10.
            default:
                VideoRendererEventListener.EventDispatcher.g((VideoRendererEventListener.EventDispatcher) target, (VideoStuckResult) argument);
                break;
        }
    }
}
