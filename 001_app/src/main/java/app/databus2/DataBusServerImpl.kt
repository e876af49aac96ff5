/*
 * Bridges SDK client requests to the data bus. Each suspend operation puts the caller's
 * customizedId into an options Bundle, wraps the InternalTopic as an ONetTopic and hands both to
 * the DbsManager singleton. It then suspends until a callback resumes it with a SealedResult.
 * Event callbacks passed to subscribe and observe are stored in subCallbacks and pubCallbacks
 * under "pid-customizedId" keys, which PubResponseCallback and SubResponseCallback look up when
 * later events arrive. init starts the router and session layers, each guarded by its own
 * initialized flag. release clears every callback and session participant tied to a process id and
 * then broadcasts the remaining sessions.
 */
package app.databus2

import android.content.IntentFilter
import android.os.Bundle
import app.worker.WorkExecutor
import appcontext.AppContext
import com.oplus.peldato.datatrans.dbr.DbrClientManager
import com.oplus.peldato.datatrans.dbr.DbrRoleManager
import com.oplus.peldato.datatrans.dbs.DbsManager
import com.oplus.peldato.datatrans.dbs.DbsMessage
import com.oplus.peldato.datatrans.dbs.ONetTopic
import com.oplus.pantaconnect.sdk.ErrorCode
import com.oplus.peldato.sdk.InternalTopic
import com.oplus.pantaconnect.sdk.ResultCode
import com.oplus.pantaconnect.sdk.SealedResult
import datatrans.logging.DatatransLog
import participant.ParticipantRole
import participant.SdkParticipant
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.Dispatchers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.EventBusException
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap

class DataBusServerImpl: DataBusService {

    /**
     * init and release also reach this same singleton through DbsManager.SingletonHolder.instance,
     * so both paths act on one shared state.
     */
    val dbsManager: DbsManager = DbsManager.SingletonHolder.instance;
    /**
     * Message callbacks keyed "pid-customizedId", for example pid 1234 with customizedId 7 gives
     * "1234-7". subscribe fills it, SubResponseCallback reads it, and removeSubscriber and release
     * clear it.
     */
    val subCallbacks = ConcurrentHashMap<String, Function2<String, ByteArray, Boolean>>();
    /**
     * Uses the same key format. observe fills it, PubResponseCallback reads it to report whether
     * subscribers are available, and removePublisher and release clear it.
     */
    val pubCallbacks = ConcurrentHashMap<String, Function2<String, ByteArray, Boolean>>();

    /**
     * Every operation passes the caller's customizedId to DbsManager under
     * options_key_customized_id.
     */
    private fun createOptionsBundle(customizedId: Int): Bundle {
        val bundle = Bundle();
        bundle.putInt("options_key_customized_id", customizedId);
        return bundle;
    }

    /**
     * Internal so the response callbacks can call it. Only the exact string "success" counts as
     * success. A null bundle, a missing key or any other value yields ERROR with the data bus
     * error code and the raw value in the message, for example "error result with : null".
     */
    internal fun parseOperationResult(bundle: Bundle?): SealedResult {
        val result = bundle?.getString("operation_key_result");
        DatatransLog.verboseMsg("DataBusServerImpl", "data bus operate result: $result");
        return when(result) {
            "success" -> SealedResult.newBuilder()
                .setResultCode(ResultCode.SUCCESS)
                .build()
            else -> SealedResult.newBuilder()
                .setResultCode(ResultCode.ERROR)
                .setErrorCode(ErrorCode.ERROR_CODE_FOR_DATA_BUS)
                .setMessage("error result with : $result")
                .build()
        }
    }

    private fun removeFromEventCallbackMap(
        pid: Int,
        customizedId: Int,
        eventCallbackMap: ConcurrentHashMap<String, Function2<String, ByteArray, Boolean>>
    ) {
        DatatransLog.debugWithTag("DataBusServerImpl", "removeFromEventCallbackMap: [$pid-$customizedId]"); 
        eventCallbackMap.remove("$pid-$customizedId")
    }

    private fun addToEventCallbackMap(
        pid: Int,
        customizedId: Int,
        eventCallbackMap: ConcurrentHashMap<String, Function2<String, ByteArray, Boolean>>,
        callback: Function2<String, ByteArray, Boolean>?
    ) {
        DatatransLog.debugWithTag("DataBusServerImpl", "addToEventCallbackMap: [$pid-$customizedId], callback:$callback");
        // A null callback leaves any existing entry for the key untouched rather than clearing it.
        if (callback != null) {
            // Registering again with the same pid and customizedId replaces the earlier callback.
            eventCallbackMap["$pid-$customizedId"] = callback;
        }
    }

    /**
     * Tells whether a map key was built for the given pid. The key must be two runs of word
     * characters joined by one hyphen; "1234-7" matches and yields "1234", while a key with no
     * hyphen returns false.
     */
    private fun matchesPid(pid: Int, key: String): Boolean {
        val regex = Regex("^(\\w+)-(\\w+)$");
        val result = regex.matchEntire(key);
        if (result != null) {
            val (pidStr, customizedIdStr) = result.destructured;
            // Comparison is on the decimal text, so pid 12 does not match key "123-4".
            return "$pid" == pidStr;
        } else {
            return false;
        }
    }

    /**
     * The third ONetTopic argument is always null here. PubResponseCallback builds the same shape
     * when it looks up its subscriber map.
     */
    private fun InternalTopic.toOnetTopic(): ONetTopic {
        return ONetTopic(this.name, this.tag, null);
    }

    override fun init() {
        // Role information is requested on a worker thread, so it runs apart from the rest of
        // init.
        WorkExecutor.submit("GetLocalInfo") { DbrRoleManager.informDbrRoleType() };
        val clientManager = DbrClientManager.InstanceHolder.INSTANCE;
        DatatransLog.debugWithTag("DBR_DbrClientManager", "DBR init");
        if (clientManager.initialized) {
            DatatransLog.verboseWithTag("DBR_DbrClientManager", "Dbr is already initialized, ignore!");
        } else {
            // The flag is set before registration is attempted, so a later init skips this block
            // even if registration below failed.
            clientManager.initialized = true;
            val protocolManager = clientManager.protocolManager;
            DatatransLog.debugWithTag("DBR_DbrProtocolManager", "DbrProtocolManager, init()");
            // protocolManager.start() is only submitted when the manager was not yet registered. A
            // registration error is logged and start is still submitted.
            if (!EventBus.getDefault().isRegistered(protocolManager)) {
                DatatransLog.debugWithTag("DBR_DbrProtocolManager", "DbrProtocolManager, EventBus register!");
                try {
                    EventBus.getDefault().register(protocolManager);
                } catch (e: EventBusException) {
                    DatatransLog.errorWithTag("DBR_DbrProtocolManager", "EventBus, register err=${e.message}");
                }
                WorkExecutor.submit("Init topo and router layer") { protocolManager.start() };
            } else {
                DatatransLog.errorWithTag("DBR_DbrProtocolManager", "DbrProtocolManager, Init twice is not allowed!");
            }
        }
        // Session layer setup: links the connection manager's listener to router events, adds the
        // device listener once and registers the package change receiver once.
        if (dbsManager.initialized) {
            DatatransLog.verboseWithTag("DbsManager", "DbsManager is already initialized");
        } else {
            val dataReceiver = dbsManager.connectionManager;
            dataReceiver.dbrManager.registerEventCallback(dataReceiver.dbsListener);
            val callbacks = dataReceiver.listeners;
            val dataCallback = dbsManager.deviceListener;
            // The contains check keeps the device listener from being added twice.
            if (callbacks.contains(dataCallback)) {
                DatatransLog.errorWithTag("DbsDataReceiver", "registerCallback,already contain!");
            } else {
                callbacks.add(dataCallback);
                DatatransLog.debugWithTag("DbsDataReceiver", "registerCallback,callbacks size: ${callbacks.size}");
            }
            if (!dbsManager.appChangeReceiverRegistered) {
                DatatransLog.debugWithTag("DbsManager", "registerAppChangeReceiver");
                // Matches package install and removal broadcasts. These intents carry package
                // data, so the filter needs the package scheme to match them.
                val filter = IntentFilter();
                filter.addAction("android.intent.action.PACKAGE_ADDED");
                filter.addAction("android.intent.action.PACKAGE_REMOVED");
                filter.addDataScheme("package");
                AppContext.getContext().registerReceiver(dbsManager.appChangeReceiver, filter);
                dbsManager.appChangeReceiverRegistered = true;
            }
            // Saved sessions are restored asynchronously on the IO dispatcher. initialized is set
            // right after the launch, without waiting for the restore to finish.
            dbsManager.coroutineScope.launch(Dispatchers.IO) { DbsManager.SingletonHolder.instance.restoreSessions() };
            dbsManager.initialized = true;
        }
        // A new lazy is created on each call, so .value runs the resolver at once and looks up
        // ListenerProxy from the service container every time init runs. If no ListenerProxy is
        // registered, DefinitionException is thrown. The proxy's listener is initialized only when
        // it is non-null.
        lazy(DataBusServerResolver.resolver).value.listener?.init();
    }

    override fun release(pid: Int) {
        DatatransLog.debugWithTag("DataBusServerImpl", "removeEventCallbackFromPid: [$pid], pubResponseMap:$pubCallbacks, subResponseMap:$subCallbacks");
        // Removing entries while iterating the key view of a ConcurrentHashMap does not throw
        // ConcurrentModificationException, because the view is weakly consistent.
        pubCallbacks.keys.forEach { key ->
            if (matchesPid(pid, key)) {
                pubCallbacks.remove(key);
            }
        }
        subCallbacks.keys.forEach { key ->
            if (matchesPid(pid, key)) {
                subCallbacks.remove(key);
            }
        }
        // remove publishers or subscribers when data bus service session disconnect!
        DatatransLog.verboseWithTag("DbsManager", "handleClientDeath: $pid");
        for (session in dbsManager.sessions.values) {
            // Participants of this pid are collected into a set from the publisher and SDK
            // subscriber maps before any removal. Only their keys are used, so entries shared by
            // both maps collapse into one.
            val deadParticipants = (session.getPublisherTopics() + session.getSdkSubscribers()).keys
                .filter { it is SdkParticipant && it.pid == pid }
                .toSet();
            if (deadParticipants.isNotEmpty()) {
                for (participant in deadParticipants) {
                    DatatransLog.verboseWithTag("DbsManager", "$pid dead,clear: $participant");
                    // the role's ordinal selects the session map holding this participant
                    val participantMap = when (participant.role.ordinal) {
                        0 -> session.getPublisherTopics()
                        // Ordinal 1 has no map in this lookup, so a participant with that role is
                        // left in place.
                        1 -> null
                        2 -> session.getSdkSubscribers()
                        3 -> session.getStaticSubscribers()
                        else -> throw NoWhenBranchMatchedException()
                    };
                    if (participantMap != null) {
                        DatatransLog.debugWithTag("DbsSession", "removeParticipant: $participant");
                        participantMap.remove(participant);
                        // Once all three participant maps are empty, the session is dropped from
                        // DbsManager by its packageName.
                        if (session.getPublisherTopics().isEmpty() && session.getSdkSubscribers().isEmpty() && session.getStaticSubscribers().isEmpty()) {
                            DbsManager.SingletonHolder.instance.sessions.remove(session.packageName);
                            DatatransLog.debugWithTag("DbsSession", "removeParticipant, remove session");
                        }
                    }
                }
            }
        }
        // The session map is broadcast once after all removals, even when nothing changed for this
        // pid.
        dbsManager.broadcastSessions(dbsManager.sessions);
    }

    /**
     * Only records the callback in subCallbacks; no DbsManager call is made here.
     */
    override fun subscribe(pid: Int, customizedId: Int, callback: Function2<String, ByteArray, Boolean>?) {
        addToEventCallbackMap(pid, customizedId, subCallbacks, callback);
    }

    /**
     * Only records the subscriber-availability callback in pubCallbacks; no DbsManager call is
     * made here.
     */
    override fun observe(pid: Int, customizedId: Int, callback: Function2<String, ByteArray, Boolean>?) {
        addToEventCallbackMap(pid, customizedId, pubCallbacks, callback);
    }

    /**
     * Suspends until PubResponseCallback receives operation_result_event. The same callback
     * object, handed to dbsManager.publish, also handles later state_sub_available events for this
     * pid and customizedId.
     */
    override suspend fun createPublisher(pid: Int, customizedId: Int, topic: InternalTopic): SealedResult =
        suspendCancellableCoroutine { continuation ->
            DatatransLog.debugWithTag("DataBusServerImpl", "createPublisher: [$customizedId, $topic]");
            val bundle = createOptionsBundle(customizedId);
            val topics = Collections.singletonList(topic.toOnetTopic());
            val callback = PubResponseCallback(
                pid,
                customizedId,
                this,
                topic,
                continuation,
            )
            dbsManager.publish(pid, topics, bundle, callback);
        }

    /**
     * Suspends until SubResponseCallback receives operation_result_event. That callback object,
     * handed to dbsManager.subscribe, also forwards later received messages for this pid and
     * customizedId.
     */
    override suspend fun createSubscriber(pid: Int, customizedId: Int, topic: InternalTopic): SealedResult =
        suspendCancellableCoroutine { continuation ->
            DatatransLog.debugWithTag("DataBusServerImpl", "createSubscriber: [$customizedId, $topic]");
            val bundle = createOptionsBundle(customizedId);
            val topics = Collections.singletonList(topic.toOnetTopic());
            val callback = SubResponseCallback(
                pid,
                customizedId,
                this,
                topic,
                continuation,
            )
            dbsManager.subscribe(pid, topics, bundle, callback);
        }

    override suspend fun removePublisher(pid: Int, customizedId: Int, topic: InternalTopic): SealedResult =
        suspendCancellableCoroutine { continuation ->
            DatatransLog.debugWithTag("DataBusServerImpl", "removePublisher: [$customizedId, $topic]");
            val bundle = createOptionsBundle(customizedId);
            val topics = Collections.singletonList(topic.toOnetTopic());
            val callback = OperationResultListener(
                this,
                continuation,
            )
            dbsManager.unpublish(pid, topics, bundle, callback);
            // The observe callback entry is removed as soon as unpublish is requested, without
            // waiting for its result.
            removeFromEventCallbackMap(pid, customizedId, pubCallbacks);
        }

    override suspend fun publish(pid: Int, customizedId: Int, topic: InternalTopic, msg: String): SealedResult =
        suspendCancellableCoroutine { continuation ->
            DatatransLog.debugWithTag("DataBusServerImpl", "publish: [$customizedId, $topic], msg: $msg");
            val bundle = createOptionsBundle(customizedId);
            val dbsMessage =
                DbsMessage.Builder().setTopic(topic.toOnetTopic()).setPayload(msg);
            val callback = OperationResultListener(
                this,
                continuation,
            );
            dbsManager.sendMessage(pid, dbsMessage.build(), bundle, callback);
        }

    override suspend fun removeSubscriber(pid: Int, customizedId: Int, topic: InternalTopic): SealedResult =
        suspendCancellableCoroutine { continuation ->
            DatatransLog.debugWithTag("DataBusServerImpl", "removeSubscriber: [$customizedId, $topic]");
            val bundle = createOptionsBundle(customizedId);
            val topics = Collections.singletonList(topic.toOnetTopic());
            val callback = OperationResultListener(
                this,
                continuation,
            )
            DatatransLog.logWithModule("DbsManager", "ONET_DBS_OPERATION", "removePublisher, pid:$pid, topics:$topics");
            // Subscriber removal goes through sdkOperationHandler with the SUBSCRIBER_SDK role,
            // unlike the other operations, which call DbsManager methods directly.
            dbsManager.sdkOperationHandler.startOperation(pid, topics, ParticipantRole.SUBSCRIBER_SDK, bundle, callback);
            // The subscribe callback entry is removed right after the removal is started, before
            // its result arrives.
            removeFromEventCallbackMap(pid, customizedId, subCallbacks);
        }
}
