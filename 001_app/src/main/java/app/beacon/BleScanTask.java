/*
 * Runs one of two deferred requests when get() is called and turns the outcome into a sealed
 * result for the caller. With kind 0 it asks the processor's controller to stop advertising and
 * maps the outcome to a SealedResult2. With any other kind it runs every discovery filter of the
 * processor's BLE scanner, then starts an Android BLE scan and maps that outcome to a SealedResult
 * in the discovery scope. The four Object fields are cast inside get() according to kind, so the
 * caller must pass the types the chosen branch expects or get() throws ClassCastException.
 */
package app.beacon;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.ParcelUuid;

import com.heytap.accessory.findmy.processor.FindmyCallMethodProcessor;
import com.heytap.accessory.findmy.processor.ScanCallback;
import com.heytap.accessory.findmy.processor.InternalDiscoveryExtKt;
import com.heytap.accessory.findmy.processor.RequestScope;
import com.heytap.accessory.findmy.result.ErrorCode;
import com.heytap.accessory.findmy.result.ResultCode;
import com.heytap.accessory.findmy.result.SealedResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.function.Supplier;

import app.ble.BleScanner;
import app.ble.ScanFilterBuilder;
import app.ble.ScanResultCallback;
import app.blr.EirBluetoothController;
import app.collections.ListUtils2;
import app.error.ResultException;
import app.findmy.FindMyLog;
import app.filter3.Filter;
import app.lang.Result2;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import app.params.ServiceDescriptor;
import app.request.BeaconClient;
import app.request.LinkMode;
import app.request.StopAdvOptions;
import app.result.SealedResult2;
import findmymodel.FindmyClient;

public final class BleScanTask implements Supplier {
    /**
     * Selects the branch in get(): 0 stops advertising, and every other value starts a BLE scan,
     * so kind 1 and kind 7 both take the scan path.
     */
    public final int kind;
    /**
     * Untyped slots whose meaning depends on kind: on the scan path owner is the processor, target
     * the filter spec string, state the scan client and request the service name.
     */
    public final Object owner;
    public final Object target;
    public final Object state;
    public final Object request;

    public BleScanTask(Object owner, Object target, Object state, Object request, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.target = target;
        this.state = state;
        this.request = request;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        // Never assigned after this; it is printed only when firstOrNull finds no filter, so that
        // log line then reads "scanFilter:{null}".
        ParcelUuid uuid = null;
        int kind = this.kind;
        Object request = this.request;
        Object state = this.state;
        Object target = this.target;
        Object owner = this.owner;
        switch (kind) {
            case 0:
                {
                    // Kind 0: owner is the beacon processor, target the client, state the link mode,
                    // and request the descriptor whose service name goes to stopAdvertising.
                    BeaconCallMethodProcessor advertiseInfo = (BeaconCallMethodProcessor) owner;
                    BeaconClient beaconClient = (BeaconClient) target;
                    LinkMode linkMode = (LinkMode) state;
                    ServiceDescriptor serviceDescriptor = (ServiceDescriptor) request;
                    EirBluetoothController controller = advertiseInfo.getController();
                    String serviceName = serviceDescriptor.getServiceName();
                    // Only the failure shape of the returned value is checked below, so any value
                    // that is not a Result.Failure counts as success.
                    Object outcome = controller.stopAdvertising(new StopAdvOptions(beaconClient, linkMode, serviceName));
                    SealedResult2 result;
                    if (!(outcome instanceof Result.Failure)) {
                        com.oplus.pantaconnect.sdk.ResultCode status = com.oplus.pantaconnect.sdk.ResultCode.SUCCESS;
                        result = new SealedResult2(status, null, null, null);
                    } else {
                        // A failure that carries a throwable becomes ERROR with the discovery
                        // error code and that throwable's message, and a failure without one
                        // becomes UNKNOWN.
                        Throwable error = Result2.exceptionOrNull(outcome);
                        if (error != null) {
                            com.oplus.pantaconnect.sdk.ResultCode status = com.oplus.pantaconnect.sdk.ResultCode.ERROR;
                            com.oplus.pantaconnect.sdk.ErrorCode code = com.oplus.pantaconnect.sdk.ErrorCode.ERROR_CODE_FOR_DISCOVERY;
                            String message = error.getMessage();
                            result = new SealedResult2(status, null, code, message);
                        } else {
                            com.oplus.pantaconnect.sdk.ResultCode status = com.oplus.pantaconnect.sdk.ResultCode.UNKNOWN;
                            result = new SealedResult2(status, null, null, null);
                        }
                    }
                    // The exit is logged on every path, after the result has been built.
                    advertiseInfo.logger.debug("stopAdvertising Out.");
                    return result;
                }
            default:
                {
                    FindmyCallMethodProcessor processor = (FindmyCallMethodProcessor) owner;
                    String filterSpec = (String) target;
                    FindmyClient scanClient = (FindmyClient) state;
                    String serviceName = (String) request;
                    // The scanner supplies the filter list, the filter builder, the app context
                    // and the scan callback slot used below.
                    BleScanner bleScanner = processor.getBleDiscoveryAdapter();
                    // The request is built before any filter runs, so every filter and the scan
                    // callback see the same client and service name.
                    ScanCallback startScanRequest = new ScanCallback(scanClient,
                            serviceName, processor);
                    ScanFilterBuilder filterBuilder = bleScanner.filterBuilder;
                    Iterator iterator = bleScanner.filters.iterator();
                    Object outcome;
                    // every interceptor has to pass before the BLE scan is started
                    while (true) {
                        // The scan path runs only once the iterator is exhausted, meaning every
                        // filter returned without a failure; with two filters where the second
                        // fails, the loop stops at the second and no scan is started.
                        if (!iterator.hasNext()) {
                            FindMyLog.logInfo("start findmy ble scan. client=" + startScanRequest.getClient().getClientName()
                                    + ", serviceName=" + startScanRequest.getServiceName());
                            // getSystemService returns an Object, and anything that is not a
                            // BluetoothManager is treated the same as a missing manager.
                            Object systemService = ((Context) bleScanner.appContext.getValue()).getSystemService("bluetooth");
                            BluetoothManager manager;
                            if (systemService instanceof BluetoothManager) {
                                manager = (BluetoothManager) systemService;
                            } else {
                                manager = null;
                            }
                            if (manager != null) {
                                BluetoothAdapter adapter = manager.getAdapter();
                                if (adapter != null) {
                                    BluetoothLeScanner bluetoothLeScanner = adapter.getBluetoothLeScanner();
                                    // The callback is created on the first scan and kept on the
                                    // scanner, so later scans reuse it together with the request
                                    // it was built from.
                                    if (bleScanner.scanCallback == null) {
                                        bleScanner.scanCallback = new ScanResultCallback(startScanRequest);
                                    }
                                    try {
                                        // Filters are built inside the try, so an exception from a
                                        // bad spec becomes a failure outcome and does not escape
                                        // get(); a null scanner also ends here, because calling
                                        // startScan on it throws a NullPointerException.
                                        ArrayList filters = filterBuilder.buildFilters(filterSpec);
                                        // The scan mode is fixed at balanced; the spec controls
                                        // only the filters.
                                        ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_BALANCED).build();
                                        StringBuilder builder = new StringBuilder().append("scanFilter:{");
                                        ScanFilter filter = (ScanFilter) ListUtils2.firstOrNull(filters);
                                        FindMyLog.logInfo(builder.append(filter != null ? filter.getServiceUuid() : uuid)
                                                .append('}').toString());
                                        bluetoothLeScanner.startScan(filters, settings, bleScanner.scanCallback);
                                        FindMyLog.logInfo("start findmy ble scan successfully.");
                                        outcome = Unit.INSTANCE;
                                        break;
                                    } catch (Exception exception) {
                                        FindMyLog.logError("Start scan failed, error: " + exception);
                                        outcome = ResultKt.createFailure(exception);
                                        break;
                                    }
                                }
                            }
                            // Reached only when there is no manager or no adapter, because every
                            // path through the try block breaks out before this line.
                            outcome = ResultKt.createFailure(new ResultException("cannot obtain bluetooth adapter"));
                            break;
                        }
                        // Filters are checked in list order, and the first failed
                        // beforeStartDiscovery result ends the loop and becomes the outcome.
                        Throwable interceptError = Result2.exceptionOrNull(((Filter) iterator.next()).beforeStartDiscovery(startScanRequest));
                        if (interceptError != null) {
                            FindMyLog.logError("beforeStartDiscovery Failed. message=" + interceptError.getMessage());
                            outcome = ResultKt.createFailure(interceptError);
                            break;
                        }
                    }
                    RequestScope scope = RequestScope.DISCOVERY;
                    SealedResult result;
                    // Uses the same three-way mapping as the stop branch, but here the error code
                    // is taken from the DISCOVERY request scope.
                    if (!(outcome instanceof Result.Failure)) {
                        ResultCode code = ResultCode.SUCCESS;
                        result = new SealedResult(code, null, null, null);
                    } else {
                        Throwable error = Result2.exceptionOrNull(outcome);
                        if (error != null) {
                            ResultCode code = ResultCode.ERROR;
                            ErrorCode errorCode = InternalDiscoveryExtKt.getErrorCode(scope);
                            String message = error.getMessage();
                            result = new SealedResult(code, null, errorCode, message);
                        } else {
                            ResultCode code = ResultCode.UNKNOWN;
                            result = new SealedResult(code, null, null, null);
                        }
                    }
                    processor.getLogger().info("startDiscovery Out");
                    return result;
                }
        }
    }
}
