/*
 * Runs insecure L2CAP server sockets keyed by uuid type, one accept thread each, and routes
 * accepted connections to the registered MessageListener. start stores the listener, opens the
 * server socket and launches an AcceptLoop task. Each accepted socket is bound to an accessory
 * and, unless its uuid type is 3, goes through an AuthHandshake before the listener gets it.
 * closeServer closes the server socket, cancels the task and clears both maps. An AcceptLoop also
 * stops by itself once its listener is gone or accept fails.
 */
package app.bluetooth.insecure

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothServerSocket
import android.bluetooth.BluetoothSocket
import android.bluetooth.OplusBluetoothPerformanceParamsConfigHelper
import android.content.Context
import app.bluetooth.BluetoothSocketHelper
import app.psm.L2capServerApi
import app.psm.MessageListener
import datatrans.logging.DatatransLog
import datatrans.transport.AccessoryController
import galnorix.AuthHandshake
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import blr.BlrConnectionParam as L2capConnectParams
import thread.ThreadManager

class L2capServerListener private constructor() : L2capServerApi {

  /**
   * Both maps are keyed by uuid type. The accept loop re-reads listeners on each pass.
   */
  private val listeners = ConcurrentHashMap<Int, MessageListener>()
  private val servers = ConcurrentHashMap<Int, AcceptLoop>()
  private val adapter: BluetoothAdapter? =
    (BluetoothSocketHelper.getContext()
        .getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager)
        .getAdapter()

  companion object {
    @Volatile
    private var instance: L2capServerListener? = null

    // Uses double-checked locking on the @Volatile field, so only one instance is created across
    // threads.
    fun getInstance(): L2capServerListener {
      if (instance == null) {
        synchronized(L2capServerListener::class.java) {
          if (instance == null) {
            instance = L2capServerListener()
          }
        }
      }
      return instance!!
    }
  }

  /**
   * Closing the server socket makes a blocked accept throw, so the loop reports -1114 and exits.
   * Both map entries are removed even if no server was registered.
   */
  fun closeServer(uuidType: Int) {
    val server = servers[uuidType]
    if (server != null) {
      try {
        server.serverSocket?.close()
        DatatransLog.debugWithTag("L2capServerListener-insecureL2cap", "close bluetoothSocket, uuidType: $uuidType")
      } catch (e: Exception) {
        DatatransLog.errorWithTag("L2capServerListener-insecureL2cap", "close bluetoothSocket error, uuidType: $uuidType, e: $e")
      }
      ThreadManager.getInstance().removeTask("L2CAP_SOCKET_SERVER" + uuidType)
    }
    servers.remove(uuidType)
    listeners.remove(uuidType)
  }

  inner class AcceptLoop(
    var serverSocket: BluetoothServerSocket?,
    val uuidType: Int,
    val role: Int
  ) : Runnable {

    /**
     * Fixed at 64, so the BR optimisation branch below runs for every accepted socket.
     */
    val mode = 64

    private var running = true
    override fun run() {
      while (running) {
        val role = role
        val uuidType = uuidType
        // Looked up on each iteration, so after closeServer removes the listener the loop ends on
        // its next pass.
        val listener = listeners[uuidType]

        if (listener == null) {
          running = false
          DatatransLog.errorWithTag("L2capServerListener-insecureL2cap", "listenForIncomingConnections failed, listener is null, return...")
        } else {
          try {
            val socket: BluetoothSocket? = serverSocket?.accept()
            if (socket == null) {
              running = false
              DatatransLog.errorWithTag("L2capServerListener-insecureL2cap", "listenForIncomingConnections failed, socket is null, return...")
            } else {
              DatatransLog.debugWithTag("L2capServerListener-insecureL2cap", "listenForIncomingConnections uuidType: $uuidType")
              if (mode == 64) {
                DatatransLog.debugWithTag("L2capServerListener-insecureL2cap", "enableBrOptimizeParams")
                OplusBluetoothPerformanceParamsConfigHelper().enableBrOptimizeParams(
                    socket.getRemoteDevice().getAddress(),
                    2,
                    0,
                    true,
                    1000,
                    true,
                    0,
                    0
                )
              }

              // Role 1 creates a new BlrAccessory for the remote address. Other roles must find an
              // existing accessory through AccessoryController; if none is found, the socket is
              // closed.
              val accessory = if (role == 1) {
                BlrAccessory(socket.getRemoteDevice().getAddress(), mode, uuidType)
              } else {
                AccessoryController.getInstance().findAccessory(64, 0, 2, socket.getRemoteDevice().getAddress())
              }

              if (accessory != null) {
                accessory.attachSocket(role, socket)
                accessory.accepted = true

                // uuid type 3 is handed over directly, every other type runs the auth handshake first
                if (uuidType != 3) {
                  try {
                    // The handshake reports through L2capFailureCallback. If constructing it
                    // throws an IOException, that is reported as -1140 and the socket is closed
                    // here instead.
                    AuthHandshake(
                        accessory,
                        socket,
                        L2capFailureCallback(accessory, listener, role, this, socket)
                    )
                  } catch (io: IOException) {
                    DatatransLog.warnWithTag("L2capServerListener-insecureL2cap", "insecure l2cap auth error, e: $io")
                    listener.onAck(-1140, role, accessory)
                    try {
                      socket.close()
                    } catch (closeIo: IOException) {
                      DatatransLog.warnWithTag("L2capServerListener-insecureL2cap", "close socket error, e: $closeIo")
                    }
                  }
                } else {
                  listener.onEvent(role, accessory)
                }
              } else {
                socket.close()
                DatatransLog.errorWithTag("L2capServerListener-insecureL2cap", "accessory cannot found")
              }
            }
          } catch (io: IOException) {
            // An accept failure ends this loop. The listener gets -1114 and the server socket is
            // closed and dropped; if that close fails, -1108 is also reported.
            running = false
            DatatransLog.errorWithTag("L2capServerListener-insecureL2cap", "listenForIncomingConnections exception, e: $io")
            try {
              listener.onAck(-1114, role, null)
              DatatransLog.errorWithTag("L2capServerListener-insecureL2cap", "stop listening")
              serverSocket?.close()
              serverSocket = null
            } catch (closeIo: IOException) {
              DatatransLog.errorWithTag("L2capServerListener-insecureL2cap", "listening error, e: $closeIo")
              listener.onAck(-1108, role, null)
            } catch (cancel: Exception) {
              DatatransLog.errorWithTag("L2capServerListener-insecureL2cap", "cancel error, e: $cancel")
            }
          }
        }
      }
      // The two-argument remove drops the entry only if it still maps to this loop, so a loop
      // started later for the same uuid type stays registered.
      servers.remove(uuidType, this)
    }
  }

  /**
   * Registers the listener first, so it replaces any earlier one for this uuid type. If a loop is
   * already running, start only signals onFrame status 0 and returns whether the adapter is
   * enabled.
   */
  override fun start(id: Int, role: Int, uuidType: Int, listener: MessageListener): Boolean {
    var started = false
    listeners[uuidType] = listener

    val existing = servers[uuidType]
    if (existing != null) {
      DatatransLog.verboseWithTag("L2capServerListener-insecureL2cap", "Already listening on socket")
      val channelParams = L2capConnectParams()
      listeners[uuidType]?.onFrame(channelParams, 64, 0)
      started = adapter != null && adapter.isEnabled()
    } else {
      val channelParams = L2capConnectParams()
      channelParams.realType = role
      val currentListener = listeners[uuidType]
      if (currentListener == null) {
        DatatransLog.errorWithTag("L2capServerListener-insecureL2cap", "start listening failed, listener is null. return...")
      } else {
        if (adapter != null && adapter.isEnabled()) {
          try {
            DatatransLog.debugWithTag("L2capServerListener-insecureL2cap", "start listening")
            val serverSocket = BluetoothSocketHelper.listenInsecureL2cap(adapter)
            currentListener.onFrame(channelParams, 64, 0)
            DatatransLog.debugWithTag("L2capServerListener-insecureL2cap", "start listening ok")
            val loop = AcceptLoop(serverSocket, uuidType, role)
            // The task name carries the uuid type, matching the name that closeServer removes.
            val result = ThreadManager.getInstance().startTask("L2CAP_SOCKET_SERVER" + uuidType, loop)
            servers[uuidType] = loop
            DatatransLog.verboseWithTag("L2capServerListener-insecureL2cap", "Socket startListening result: $result")
          } catch (e: Exception) {
            DatatransLog.error("start listening exception, e: $e")
            // A setup failure is reported as -1113 and onFrame status 1. start still returns true
            // below because the adapter was enabled.
            currentListener.onAck(-1113, role, null)
            currentListener.onFrame(channelParams, 64, 1)
          } finally {
            DatatransLog.debugWithTag("L2capServerListener-insecureL2cap", "start listening finish")
          }
          started = true
        } else {
          DatatransLog.errorWithTag("L2capServerListener-insecureL2cap", "start listening failed, bluetoothAdapter is null. return...")
        }
      }
    }
    return started
  }

  /**
   * Delegates with role 1 and uuid type 2.
   */
  override fun start(
    id: Int,
    uuidType: Int,
    listener: MessageListener
  ) = start(id, 1, 2, listener)

  /**
   * stop(id) closes the uuid type 2 server, and stop(id, extra) closes the type 3 server.
   */
  override fun stop(id: Int) = closeServer(2)

  override fun stop(id: Int, extra: Int) = closeServer(3)
}
